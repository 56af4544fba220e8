package unnamed;

/** Packs a unit normal into an int, {@code bits} bits a coordinate. */
public final class Quantizer {

    private Quantizer() {
    }

    public static int quantize(double x, double y, double z, int bits) {
        // For bits = 10, max is 511 and mask is 1023; -1.0 becomes -511, masked to 513.
        int max = (1 << (bits - 1)) - 1;
        int mask = (1 << bits) - 1;
        int qx = (int) Math.round(x * max) & mask;
        int qy = (int) Math.round(y * max) & mask;
        int qz = (int) Math.round(z * max) & mask;
        // x takes the top field; all three fit in 32 bits only for bits of 10 or less.
        return (qx << (2 * bits)) | (qy << bits) | qz;
    }
}
