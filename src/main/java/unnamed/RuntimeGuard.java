package unnamed;

/**
 * Obfuscation leftover read by the item menus: its token is null on the normal path.
 */
public final class RuntimeGuard {

    private RuntimeGuard() {
    }

    public static String getToken() {
        // Always null, so callers must accept null.
        return null;
    }
}
