package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

/**
 * Reads values packed at a bit width that is not a whole word: bits are taken from words of {@code wordBits}
 * bits, low bits first; bits left over from the previous buffer's reader are used first.
 */
public class ChainedValueReader extends ValueReader {

    /** bits read from the words but not yet taken by a value */
    int carryBits;
    private final int bitWidth;
    private final int wordBits;
    private final double bias;
    private final double scale;
    private BigInteger bits;

    public ChainedValueReader(int bitWidth, Supplier<Number> words, int totalValues, int wordBits,
                              ChainedValueReader previous, double bias, double scale) {
        super(words, totalValues);
        this.bitWidth = bitWidth;
        this.wordBits = wordBits;
        this.bias = bias;
        this.scale = scale;
        // Taking over the previous reader's leftover bits keeps a value that spans two buffers
        // whole.
        this.bits = previous != null ? previous.bits : BigInteger.ZERO;
        this.carryBits = previous != null ? previous.carryBits : 0;
    }

    @Override
    public Number next() {
        checkNext();
        // Whole words are pulled until enough bits are held; each new word goes above the carried
        // bits.
        while (carryBits < bitWidth) {
            BigInteger word = BigInteger.valueOf(source.get().longValue()).and(mask(wordBits));
            bits = bits.or(word.shiftLeft(carryBits));
            carryBits += wordBits;
        }
        // Example: width 12 with 8-bit words: the first value takes word one and the low 4 bits of
        // word two, leaving 4 carried.
        long raw = bits.and(mask(bitWidth)).longValue();
        bits = bits.shiftRight(bitWidth);
        carryBits -= bitWidth;
        read++;
        // The bias is added before scaling: raw 10, bias -5, scale 2 gives 10.0.
        return (raw + bias) * scale;
    }

    private static BigInteger mask(int width) {
        return BigInteger.ONE.shiftLeft(width).subtract(BigInteger.ONE);
    }
}
