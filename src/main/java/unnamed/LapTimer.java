package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Utility for measuring elapsed time between defined intervals.
 * On close() the recorded laps are logged, provided that the
 * timer is enabled and the minimum elapsed time has been reached.
 */
public class LapTimer implements AutoCloseable {
	final long[] stamps;
	final String[] labels;
	private long startTime;
	private int count;
	
	static boolean tracing;
	static final boolean enabled;
	private static final boolean legacyMode = false;

	private long minElapsed = 0, elapsed;
	
	private static String label;
	private static int level;
	private static final String[] texts;

	static {
		// decodes the packed segments; each segment after the first is preceded by its length
		String[] decoded = new String[2];
		int next = 0;
		String packed = "";
		int packedLength = "".length();
		setLevel(48);
		char segmentLength = '\u0003';
		int offset = -1;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 22;
					break;
				case 4:
					key = 126;
					break;
				case 5:
					key = 49;
					break;
				default:
					key = 84;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (106 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[next++] = new String(chars).intern();
			offset += segmentLength;
			if (offset >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(offset);
		}
		texts = decoded;
		tracing = false;
		enabled = false;
	}
	
	/**
	 * Creates a timer with room for the given number of laps.
	 * Laps that are not given a label are labelled with their index.
	 * 
	 * @param id the text the logged message starts with
	 * @param maxLaps the maximum number of laps to be recorded
	 */
	public LapTimer(String id, int maxLaps) {
		label = id;
		stamps = new long[maxLaps];
		restart();
		labels = new String[maxLaps];
		Arrays.setAll(labels, Integer::toString);
	}
	
	/**
	 * Only log on close() if at least this many milliseconds
	 * have elapsed.
	 * @param ms milliseconds
	 */
	public void setMinElapsed(long ms){
		minElapsed = ms;
	}
	
	private static List<Long> synchronizedLongList() {
		return Collections.synchronizedList(new ArrayList<>());
	}
	
	/**
	 * Constructor specifying labels for the expected intervals,
	 * applied in order to the laps.
	 * 
	 * @param id the text the logged message starts with
	 * @param lapLabels labels for the intervals
	 */
	private LapTimer(String id, String... lapLabels) {
		this(id, lapLabels.length);
		int i = 0;
		// at level 0 the first label is copied before the bounds check
		boolean check = getLevel() != 0;
		while (!check || i < lapLabels.length) {
			labels[i] = lapLabels[i];
			i++;
			check = true;
		}
	}
	
	/**
	 * Forget all recorded laps, and restart the timer;
	 * in order to stop it, call close()
	 */
	public void restart() {
		startTime = System.currentTimeMillis();
		this.count = 0;
	}
	
	public void recordLabel(String sequentialKey){
		if(count < stamps.length){
			labels[count] = sequentialKey;
			mark();
		}
	}
	
	/**
	 * Record and save an elapsed time-lap.  Once the limit set in the
	 * LapTimer's constructor is reached, this has no effect.
	 */
	public void mark() {
		if (count < stamps.length) {
			long mark = System.currentTimeMillis();
			stamps[count++] = mark;
		}
	}

	private boolean exceedsMinimum(){
		return ((elapsed >= minElapsed) ? true : false);
	}
	
	/**
	 * Ends the LapTimer's sampling and issues log message.
	 */
	@Override
	public void close() {
		int level = getLevel();
		if (!enabled) return;	
		elapsed = System.currentTimeMillis() - startTime;
		if (exceedsMinimum()) {
			StringBuilder msg = new StringBuilder(label);
			long last = startTime;
			int index = 0;
			// at level 0 the first lap is appended before the bounds check
			boolean check = level != 0;
			while (!check || index < labels.length) {
				String lb = labels[index];
				msg.append('\n');
				msg.append(lb);
				msg.append(texts[0]);
				long next = stamps[index];
				msg.append(Log.formatInterval(last, next));
				last = next;
				index++;
				check = true;
			}
			msg.append(texts[1]);
			msg.append(Log.formatDuration(elapsed));
			Log.logger.debug(msg.toString());
		}
	}
	
	/**
	 * Sets the tracing flag, which lets {@link RollingTimer#create}
	 * build real timers.
	 *
	 * @param value the new setting
	 */
	public static void setTracing(boolean value) {
		tracing = value;
	}
	
	public static void setLevel(int value){
		level = value;
	}
	
	public static int getLevel(){
		return level;
	}
	
	public static int levelCode(){
		if (getLevel() == 0) return 115;
		return 0;
	}
}
