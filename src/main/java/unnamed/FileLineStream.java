/*
 * Supplies a file's data lines, after the source's header lines, as an iterator or as a sampled
 * Stream of parsed records. iterator2 opens a reader, skips the header and hands the reader and
 * its counter to FileLineIterator. Errors while opening are logged and yield an empty result.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

final class FileLineStream implements LineSource {
	
	final File file;
	
	private final int skipLines;
	private final int lineCount;
	
	FileLineStream(Source source, File file) throws IOException {
		int count = FileUtil.countLines(file, source);
		// countLines signals failure with -1, so construction stops before lineCount is set.
		if(count == -1)  throw new IOException(strings[5] + file);
		
		this.lineCount = count;
		this.skipLines = FileUtil.getHeaderLines(source);
		this.file = file;
	}
	
	//interface
	
	@Override
	public CompletableFuture<Boolean> completedFuture() {
		return CompletableFuture.completedFuture(true);
	}

	@Override
	public Iterator<LineRecord> iterator2(final int linesPerCluster) {
		String start = Clock.status();
		
		BufferedReader reader = null;
		final AtomicInteger lineOrdinal = new AtomicInteger();
		
		try {
			reader = new BufferedReader(new FileReader(file));
			// With no clock status, one extra leading line is dropped before the header lines are
			// counted.
			if(start == null) reader.readLine();
			//skip the header lines
			while(true) {
				// getAndIncrement tests the old value. Example: with skipLines 2, checks 0 and 1
				// each read a line and check 2 returns, leaving the counter at 3.
				if(lineOrdinal.getAndIncrement() >= skipLines) {
					SkipState  skip   = new SkipState();
					return new FileLineIterator(this, skip, reader, lineOrdinal, linesPerCluster);
				}
				else reader.readLine();
			}
		}
		catch (FileNotFoundException e) {
			Log.logger.error   (strings[6] + file);
		}
		catch (IOException e) {
			if(reader != null) try{reader.close();} catch(IOException e0) {}
			Log.logger.error   (strings[0] + skipLines + strings[1] + file);
		}
		
		// Reached only after an error was logged.
		return new ArrayList<LineRecord>().iterator();
	}
	
	@Override
	public Stream<LineRecord> lines2(int step, boolean interruptParallel) {
		final AtomicInteger lineOrdinal = new AtomicInteger(0);
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			// The stream is lazy; the reader stays open until the caller closes the stream, which
			// runs onClose.
			return reader.lines()
					.onClose(() -> {try{reader.close();} catch(IOException e0) {}})
					.skip(skipLines)
					.filter(x -> lineOrdinal.incrementAndGet() % step == 0)
					.map(x ->
							FileUtil.parseLine(x, lineOrdinal.get() == 1));
			}
			catch (
					ArrayIndexOutOfBoundsException |
					FileNotFoundException e
			) {
				Log.logger.error(strings[3] + file);
				Log.logger.error(strings[4] + lineOrdinal.get());
				Log.logger.error(Log.stackTraceOf(e));
			}
		catch (Exception e) {
			Log.logger.error(Log.stackTraceOf(e));
		}
		return Stream.of();
	}

	@Override
	public long getRemainingLines() {return lineCount - skipLines;}
	
	@Override
	public boolean isSeekable() {return true;}
	
	@Override
	public boolean isRandomAccess() {return true;}
	
	@Override
	public String getDescription() {return strings[2] + file;}
	
	private static final String[] strings;
	
	static {
		final String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 15;
		int mask = 5;
		boolean lastBlock = false;
		int pos = -1;
		if (data.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while(true) {
			pos++;
			char[] c = data.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do {
				int key;
				switch(i%7) {
					case 0: key= 11; break;
					case 1: key= 67; break;
					case 2: key= 8;  break;
					case 3: key= 123; break;
					case 4: key= 63; break;
					case 5: key= 104;  break;
					default:
						key= 118;}
				c[i]= (char)(c[i] ^ (mask ^ key));
				i++;
			} while(i < c.length);
			decoded[count++]= new String(c).intern();
			pos += segmentLength;
			if(pos < dataLength) {
				//each further segment is preceded by its length
				segmentLength = data.charAt(pos);
				continue;
			}
			if(lastBlock) break;
			//second block
			data = "";
			dataLength = data.length();
			segmentLength = '$';
			mask = 15;
			lastBlock = true;
			pos = -1;
		}
		strings = decoded;
	}
}
