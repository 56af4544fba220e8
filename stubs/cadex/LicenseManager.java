/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

/** The SDK's licence activation. This stand-in refuses every key. */
public final class LicenseManager {

    private LicenseManager() {
    }

    /** @return false: no key activates this stand-in */
    public static boolean Activate(String key) {
        return false;
    }
}
