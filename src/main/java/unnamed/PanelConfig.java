package unnamed;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The folders the program works with (named paths), as the settings dialog's paths tab shows them.
 */
public final class PanelConfig {

    private static final PanelConfig INSTANCE = new PanelConfig();

    private final Map<String, Path> paths = new LinkedHashMap<>();

    private PanelConfig() {
    }

    public static PanelConfig getInstance() {
        return INSTANCE;
    }

    /** @return the named paths, in the order they were set */
    public Map<String, Path> getPaths() {
        // This is the live map, not a copy: what any caller puts here every caller sees, in
        // insertion order.
        return paths;
    }
}
