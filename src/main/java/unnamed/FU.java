package unnamed;

import java.util.Collection;

/**
 * Collection check left by the obfuscator: whether a collection holds nothing.
 */
public final class FU {

    private FU() {
    }

    /**
     * @return true when {@code c} is null or empty
     */
    public static boolean a(Collection<?> c) {
        // Null counts as empty, so callers need no null check of their own.
        return c == null || c.isEmpty();
    }
}
