package unnamed;

/**
 * Loads the map of the scene and holds the loaded one; {@link #getMap()} is null until a map is loaded.
 */
public class MapLoader {

    private SiteMap map;

    /** @return the loaded map, or null */
    public SiteMap getMap() {
        return map;
    }

    /** @return the root node of the loaded map, or null when no map (or an empty one) is loaded */
    public Model getRootNode() {
        // The missing map is checked here, so callers need not check it themselves.
        return map == null ? null : map.getRootNode();
    }
}
