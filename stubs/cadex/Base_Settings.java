/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

import java.util.EnumMap;
import java.util.Map;

/** The SDK's global settings. */
public final class Base_Settings {

    /** The settings the program sets. */
    public enum Id { UseExceptions }

    private static final Base_Settings DEFAULT = new Base_Settings();
    private final Map<Id, Boolean> values = new EnumMap<>(Id.class);

    public static Base_Settings Default() {
        return DEFAULT;
    }

    public void SetValue(Id id, boolean value) {
        values.put(id, value);
    }
}
