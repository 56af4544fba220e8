/*
 * Gathers statistics over the words of a bitset. accepts resets the running values and returns
 * false. applyWord and applyRange pass each nonzero word, with its absolute index offset + i, to
 * accumulate. publishStats then writes the totals into result.stats. The fields carry state
 * between these calls, so accepts must run before each pass.
 */
package unnamed;

/**
 * A BitSetOp that computes the hash, first, and last set bits
 * for BitSets.
 */
public class StatsOp extends BitSetOp {

	protected transient int firstIndex;
	protected transient long firstBits;
	protected transient int lastIndex;
	protected transient long lastBits;
	protected transient long hash;
	protected transient int count;
	protected transient int bitTotal;
	final BitSetReport result;

	protected StatsOp(final BitSetReport result) {
		this.result = result;
	}
	@Override
	protected int getWordCount() {
		return 3;
	}
	@Override
	protected boolean accepts(final BitSetReport report) {
		// The hash starts at 1234; a firstIndex of -1 marks that no nonzero word has been seen
		// yet.
		hash = 1234;
		firstIndex = -1;
		firstBits = 0;
		lastIndex = 0;
		lastBits = 0;
		count = 0;
		bitTotal = 0;
		return false;
	}
	@Override
	protected boolean applyWord(final int offset, final int i, 
			final long[] bits, final long[] unused, final long lastMask) {
		final long thisBits = bits[i];
		// Only the bits inside lastMask are counted for this word.
		long scan = thisBits&lastMask;
		if(scan!=0L) {
			accumulate(offset + i, scan);
		}
		return thisBits==0L;
	}
	@Override
	protected boolean applyRange(final int offset,
			final int begin, final int end, final long[] bits, final long[] unused) {
		boolean result = true;
		int i = begin;
		// with tags set, the first word is handled before the bound is checked
		if (BitSetOp.getTags() == null && i == end) {
			return result;
		}
		do {
			final long scan = bits[i];
			if(scan!=0) {
				accumulate(offset + i, scan);
				result = false;
			}
			i++;
		} while (i != end);
		return result;
	}
	@Override
	protected void publishStats(final int begin, final int end) {
		result.stats.begin = begin;
		result.stats.end = end;
		result.stats.nonZeroWords = count;
		result.stats.cardinality = bitTotal;
		// Length is one past the highest set bit: lastIndex 2 with highest bit 3 gives 3*64 - 60 =
		// 132. With no nonzero words, both length and span come out as 0.
		result.stats.length = (lastIndex+1)*64 - Long.numberOfLeadingZeros(lastBits);
		// Span counts positions from the lowest to the highest set bit: firstIndex 0 with lowest
		// bit 5 gives 132 - 0 - 5 = 127.
		result.stats.span = result.stats.length - firstIndex*64 - Long.numberOfTrailingZeros(firstBits);
		// Folds the 64-bit hash into an int by xoring its high half into its low half.
		result.stats.hash = (int) (hash ^ (hash >> 32));
		if (Marker.getMarkers() == null) {
			BitSetOp.setTags(new String[5]);
		}
	}
	private void accumulate(final int offset, final long scan) {
		count++;
		// Each word is weighted by its index plus one before the xor, so equal words at different
		// indices change the hash differently.
		hash ^= scan*(offset+1);
		if(firstIndex<0) {
			firstIndex = offset;
			firstBits = scan;
		} lastIndex = offset;
		lastBits = scan;
		bitTotal += Long.bitCount(scan);
	}
}
