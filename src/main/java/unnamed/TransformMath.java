package unnamed;

import geometry.Account;
import geometry.Ray3;

/** Products and inverses of the 4x4 transforms the renderer uploads. */
public final class TransformMath {

    private TransformMath() {
    }

    /** @return the product of the transforms in order (the first applied last); null entries are skipped */
    public static Ray3 combine(Ray3[] transforms) {
        // An empty array, or one holding only nulls, returns the transform as constructed.
        Ray3 result = new Ray3();
        for (Ray3 t : transforms) {
            if (t != null) {
                // Multiplying on the right means the last entry acts first on a point.
                result.mul(t);
            }
        }
        return result;
    }

    /** @return the inverse of {@code transform}: the secondary transform the kernels take points back with */
    public static Account toSecondary(Account transform) {
        // Unlike Transforms.invert, a failure to invert is not caught here.
        Account inverse = new Account(transform);
        inverse.invert();
        return inverse;
    }
}
