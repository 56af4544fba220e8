package unnamed;

/**
 * Junk type left by the obfuscator: its call does nothing.
 */
public final class nE {

    /**
     * No instance can exist, so b only ever sees null or arrays of nulls.
     */
    private nE() {
    }

    /**
     * Does nothing.
     */
    public static void b(nE[] values) {
    }
}
