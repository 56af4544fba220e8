package unnamed;

/**
 * A BitSetOp that copies the words of one bitset into another.
 */
public class AssignOp extends BitSetOp {
	protected AssignOp() {
	}
	@Override
	protected int getWordCount() {
		return 5;
	}
	@Override
	protected boolean accepts(final BitSetReport report) {
		return true;
	}
	@Override
	protected boolean applyWord(final int offset, final int i, 
			final long[] tBits,final long[] dBits, final long lastMask) {
		return (tBits[i] = dBits[i]&lastMask) == 0L;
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
			result &= (tBits[i] = dBits[i])==0L;
			i++;
		} while (i != tEnd);
		return result;
	}
}
