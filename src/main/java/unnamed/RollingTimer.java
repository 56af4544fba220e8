package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.stream.IntStream;

public class RollingTimer {
	final long[] durations;
	private final long[] values;
	private final int windowSize;
	private final String name;
	
	// next write position and number of samples rolled out of the window
	private int position = 0;
	private int evicted = 0;
	
	protected final TimerHandle stopper = this::stop;
	private long startNanos = -1;
	private static RollingTimer instance;
	private static final String[] messages;
	
	RollingTimer(String timerName, int length) {
		durations = new long[length];
		values = new long[length];
		windowSize = length;
		name = timerName;
	}
	
	
	static {
		// decodes the packed segments; each segment after the first is preceded by its length
		String[] decoded = new String[2];
		int next = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0004';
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
					key = 50;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 67;
					break;
				case 4:
					key = 97;
					break;
				case 5:
					key = 74;
					break;
				default:
					key = 89;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (95 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[next++] = new String(chars).intern();
			offset += segmentLength;
			if (offset >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(offset);
		}
		messages = decoded;
		instance = new DefaultTimer(messages[0], 0);
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Query whether the current position is a multiple of nth
	 * @return true if position is divisible by nth
	 */
	public boolean isEvery(int nth) {
		return (position % nth == 0);
	}
	
	public final TimerHandle start() {
		return startAt(1);
	}

	public TimerHandle startAt(long i) {
		if (startNanos != -1) {
			throw new IllegalStateException(messages[1]);
		}
		startNanos = System.nanoTime();
		values[position % durations.length] = i;
		if (evicted > windowSize) {
			evicted -= windowSize;
			position -= windowSize;
		}
		return stopper;
	}

	public void stop() {
		long elapsed = System.nanoTime() - startNanos;
		int labelKey = LapTimer.levelCode();
		durations[position % durations.length] = elapsed;
		position++;
		if (position > windowSize) {
			evicted++;
		}
		startNanos = -1;
		if (ArrayUtil.current() == null) {
			labelKey++;
			LapTimer.setLevel(labelKey);
		}
	}
	
	public void reset() {
		position = 0;
		evicted = 0;
	}

	public DoubleSummaryStatistics summarize() {
		return IntStream
				.range(
						0, position - evicted)
				// skip samples still running or without a weight
				.filter(u-> ((durations[u] == -1) || (values[u] == 0)) ? false : true)
				.mapToDouble(u-> durations[u] / (1_000_000. * values[u]))
				.summaryStatistics();
	}
	
	/**
	 * Return a timer for recording durations
	 * @param s name of the new timer
	 * @param windowsize number of samples kept by the new timer
	 * @param guard interlock for activating the timer
	 * @return a new timer if guard is set, timing is enabled or traced
	 * and windowsize is positive; otherwise the shared default timer
	 */
	public static RollingTimer create(String s, int windowsize, boolean guard) {
		return ((guard && (LapTimer.enabled || LapTimer.tracing) &&
				(windowsize > 0)) ? new RollingTimer(s, windowsize) : instance);
	}
	
	/**
	 * Begin timing with a default weight
	 * @return a handle for the sample
	 */
	public final TimerHandle begin() {
		return beginAt(1);
	}

	/**
	 * Begin timing with a specified weight
	 * @param weight divisor applied to the recorded duration
	 * @return a handle for the sample
	 */
	public TimerHandle beginAt(long weight) {
		int labelKey = LapTimer.levelCode();
		int index;
		synchronized (durations) {
			index = position % windowSize;
			// increment position before updating original
			// ensures that position is always the index past
			// last recorded entry
			position++;
			if (evicted > windowSize) {
				evicted -= windowSize;
				position -= windowSize;
			}
			if (position > windowSize) {
				evicted++;
			}
		}
		// begin timing the sample
		durations[index] = -1;
		values[index] = weight;
		SampleHandle sample = new SampleHandle(this, index);
		if (labelKey != 0) {
			ArrayUtil.check(new ArrayUtil[4]);
		}
		return sample;
	}
}
