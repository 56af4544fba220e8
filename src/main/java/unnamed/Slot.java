package unnamed;

/** The target of a junk call of the obfuscation (on a path the working program never took): does nothing. */
public final class Slot {

    private Slot() {
    }

    /**
     * Ignores its argument, null included; calling it has no effect.
     */
    public static void fill(Slot[] slots) {
    }
}
