/*
 * Walks a file record by record. hasNext reads one record into the shared schema, then moves the
 * reader past the rest of the cluster. next only builds a RecordEntry from that schema, so hasNext
 * must come before each next.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import org.jogamp.java3d.loaders.IncorrectFormatException;

class FileLineIterator implements Iterator<LineRecord> {
	
	final FileLineStream owner;
	
	private final PickResult schema;
	
	private final BufferedReader reader;
	
	private final AtomicInteger counter;
	
	private final int limit;
	
	/**
	 * Stays false until the first hasNext, so calling next first throws.
	 */
	boolean hasCurrent;
	
	FileLineIterator(FileLineStream owner0, PickResult schema0, BufferedReader reader0, AtomicInteger counter0, final int lineLimit) {
		owner	= owner0;
		schema	= schema0;
		reader= reader0;
		counter= counter0;
		limit	= lineLimit;
		hasCurrent = false;
	}
	
	@Override
	public LineRecord next() {
		if(hasCurrent) return new RecordEntry(schema);
		else throw new NoSuchElementException(strings[0] + owner.file + strings[1]);
	}
	
	@Override
	public boolean hasNext() {
		String start = Clock.status();
		try {
			// counter is never changed here, so this flag has the same value on every call; with
			// no header lines the stream leaves it at 1.
			hasCurrent = FileUtil.readRecord(reader, schema, counter.get() == 1);
			boolean endOfFile = !hasCurrent;
			int linesRead = 1;
			// A null status consumes and counts one extra line, matching the extra line iterator2
			// drops in the same case.
			if(start == null) {
				endOfFile = reader.readLine() == null;
				linesRead++;
			}
			//skip the lines up to the next sampled record
			while(linesRead < limit && !endOfFile) {
				endOfFile = reader.readLine() == null;
				linesRead++;
			}
			
			// Closing here releases the file without any action from the caller.
			if(!hasCurrent || endOfFile)
				reader.close();
		}
		catch(IncorrectFormatException | IOException |
					ArrayIndexOutOfBoundsException ex) {
			throw new ParseException2(owner, ex.getMessage(), owner.file, counter.get());
		}
		return hasCurrent;
	}

	private static final String[] strings;
	
	static {
		// Two segments are decoded, the first five chars long; next places owner.file between
		// them.
		final String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 5;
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
					case 0: key= 43; break;
					case 1: key= 52; break;
					case 2: key= 42;  break;
					case 3: key= 100; break;
					case 4: key= 91;  break;
					case 5: key= 94;  break;
					default:
						key= 55;}
				c[i]= (char)(c[i] ^ (76 ^ key));
				i++;
			} while(i < c.length);
			decoded[count++]= new String(c).intern();
			pos += segmentLength;
			if(pos >= dataLength) break;
			//each further segment is preceded by its length
			segmentLength = data.charAt(pos);
		}
		strings = decoded;
	}

}
