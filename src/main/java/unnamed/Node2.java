package unnamed;

import java.nio.file.Path;

/**
 * A node of the scene a scene view shows: its overlay settings ({@link Settings2}), and the image it may carry
 * with the directory the image lives in.
 */
public class Node2 {

    /**
     * Made with the node and never replaced, so callers may keep the returned settings object.
     */
    private final Settings2 hudNotifier = new Settings2();
    private NodeImage image;
    private Path directory;

    /** @return the overlay settings of this node */
    public Settings2 getHudNotifier() {
        return hudNotifier;
    }

    /** @return true when the node carries an image */
    public boolean hasImage() {
        // Test this before getImage, which returns null when the node carries no image.
        return image != null;
    }

    /** @return the node's image, or null */
    public NodeImage getImage() {
        return image;
    }

    /** @return the directory of the node's files */
    public Path getDirectory() {
        return directory;
    }
}
