package unnamed;

/**
 * A loaded map: whether it carries the site data that site local areas need.
 */
public class SiteMap {

    /**
     * Fixed at construction; callers ask hasSiteData before building site local areas from this
     * map.
     */
    private final boolean siteData;

    public SiteMap(boolean siteData) {
        this.siteData = siteData;
    }

    public boolean hasSiteData() {
        return siteData;
    }

    /** the root node of the map's tree of nodes, or null */
    private Model rootNode;

    /** @return the root node of the map's tree of nodes, or null */
    public Model getRootNode() {
        return rootNode;
    }
}
