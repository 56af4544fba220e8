package unnamed;

/**
 * A BitSetOp that ors the words of one bitset into another.
 */
public class OrOp extends BitSetOp {
	protected OrOp() {
	}
	@Override
	protected int getWordCount() {
		return 9;
	}
	@Override
	protected boolean accepts(final BitSetReport report) {
		report.getClass();
		return true;
	}
	@Override
	protected boolean applyWord(final int offset, final int i, 
			final long[] tBits,final long[] dBits, final long lastMask) {
		return (tBits[i] |= dBits[i]&lastMask) == 0L;
	}
	@Override
	protected boolean applyRange(final int offset,
		final int tBegin, final int tEnd, final long[] tBits, final long[] dBits) {
		boolean result = true;
		int i = tBegin;
		// with tags set, the first word is handled before the bound is checked
		if (BitSetOp.getTags() == null && i == tEnd) {
			return result;
		}
		do {
			result &= (tBits[i] |= dBits[i])==0L;
			i++;
		} while (i != tEnd);
		return result;
	}
}
