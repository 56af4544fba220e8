package unnamed;

/**
 * What a view tells about a package: a line of information, and its tree of nodes. It also holds the switch the
 * targets' context menus offer after the targets' own entries ({@link #toggle()}).
 */
public class EntryProvider {

    /**
     * Volatile so a flip made on one thread is seen by menus built on another.
     */
    private static volatile boolean toggled;

    /**
     * Flips the switch of the targets' menus.
     */
    public static void toggle() {
        toggled = !toggled;
    }

    public static boolean isToggled() {
        return toggled;
    }

    /**
     * @return the package's location and the number of its layers
     */
    public String getInfo(PackageBase pb) {
        // No package gives an empty line rather than failing.
        if (pb == null) {
            return "";
        }
        FolderRef folder = pb.getFolder();
        // A package without a folder counts 0 layers, e.g. "path (0)".
        return pb.getLocation() + " (" + (folder == null ? 0 : folder.getLayers().size()) + ")";
    }

    /**
     * @return the package's tree of nodes
     */
    public NodeLayer getNodeLayer(PackageBase pb) {
        // A null package still gives a node layer, over a null root.
        return new NodeLayer(pb == null ? null : pb.getRootNode());
    }
}
