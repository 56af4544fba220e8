package unnamed;

/**
 * Obfuscation leftover read by the dialogs before they forward an event: its answer is not used.
 */
public final class ItemRegistry {

    private ItemRegistry() {
    }

    /** @return null: no items are registered */
    public static ArrayUtil[] getGlobalItems() {
        // This always returns null, so callers must not index the result.
        return null;
    }
}
