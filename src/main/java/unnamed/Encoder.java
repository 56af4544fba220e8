package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import geometry.Ray3;

/** Writes a transformation ({@link Ray3}, a 4x4 matrix) as 16 doubles, 128 bytes, and reads it back. */
public final class Encoder {

    private Encoder() {
    }

    /** @return the bytes written (128) */
    public static int write(DataOutput out, Ray3 transform) throws IOException {
        // Null is written as a new Ray3, so the record is always 128 bytes.
        Ray3 m = transform == null ? new Ray3() : transform;
        for (int row = 0; row < 4; row++) {
            // Row by row. read must use the same order.
            for (int col = 0; col < 4; col++) {
                out.writeDouble(m.getElement(row, col));
            }
        }
        // 16 doubles at 8 bytes each is 128.
        return 16 * Double.BYTES;
    }

    public static Ray3 read(DataInput in) throws IOException {
        Ray3 m = new Ray3();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                m.setElement(row, col, in.readDouble());
            }
        }
        return m;
    }
}
