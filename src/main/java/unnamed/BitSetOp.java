package unnamed;

/**
 * An operation over the words of a bit set (the target), reading those of a second one (the source) when it
 * takes one: whole words go through {@link #applyRange} once there are at least {@link #getWordCount()} of them,
 * else one by one through {@link #applyWord}; the last, partial word goes through {@link #applyWord} with the mask
 * of its bits.
 */
public abstract class BitSetOp {

	/**
	 * Static, so one array is shared by every operation.
	 */
	private static String[] tags;

	public static String[] getTags() {
		return tags;
	}

	public static void setTags(final String[] value) {
		tags = value;
	}

	/** @return the number of whole words from which they are handled as one range */
	protected abstract int getWordCount();

	/** @return true when the operation reads the source's words, false when it only scans the target */
	protected abstract boolean accepts(BitSetReport source);

	/** @return true when the target's word {@code i} is zero afterwards */
	protected abstract boolean applyWord(int offset, int i, long[] target, long[] source, long lastMask);

	/** @return true when the target's words from {@code begin} to {@code end} are all zero afterwards */
	protected abstract boolean applyRange(int offset, int begin, int end, long[] target, long[] source);

	/** Called once the words from {@code begin} to {@code end} were handled. */
	protected void publishStats(final int begin, final int end) {
	}
}
