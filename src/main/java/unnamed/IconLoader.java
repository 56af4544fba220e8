package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the program's icons by set (folder) and name through {@link ResourceLocator}, scaled to the size asked
 * for and cached. An icon that can't be found is a blank (transparent) placeholder of that size, so that the
 * layout stays as it would be.
 */
public class IconLoader {

    private static final String EXTENSION = ".png";
    private static final Map<String, Icon> cache = new ConcurrentHashMap<>();

    private IconLoader() {
    }

    /**
     * @param set the icon set (a folder below the resource base path; may be empty)
     * @param name the icon's name, with or without its extension
     * @param size the width and height in pixels
     * @return the icon, or a blank placeholder when there is none
     */
    public static Icon load(String set, String name, int size) {
        // A null or empty set means no folder prefix.
        String path = (set == null || set.isEmpty() ? "" : set + "/") + (name == null ? "" : name);
        // The extension is added only to a path without a dot, and only for the cache key. For
        // example, set "tools", name "move" and size 16 give the key "tools/move.png@16".
        if (!path.isEmpty() && !path.contains(".")) {
            path += EXTENSION;
        }
        // The size is part of the key, so each size of an icon is cached separately.
        String key = path + "@" + size;
        // create runs once per key. Placeholders are cached as well, so a missing icon is not
        // looked for again under that key. A null or empty name skips the lookup entirely.
        return cache.computeIfAbsent(key, k -> create(size, name == null || name.isEmpty() ? null : find(set, name)));
    }

    /** The icon {@code name} of the default set, at {@code size} pixels. */
    public static Icon getIcon(String name, int size) {
        return load(null, name, size);
    }

    /** The icon {@code name} of {@code set}, at {@code size} pixels. */
    public static Icon getIcon(String set, String name, int size) {
        return load(set, name, size);
    }

    /** The URL of an icon, trying the name as given and with the PNG extension; null when there is none. */
    private static URL find(String set, String name) {
        String base = (set == null || set.isEmpty() ? "" : set + "/") + name;
        URL url = ResourceLocator.resolveUrl(base);
        // The name as given is tried first; the PNG extension is tried only when the name has no
        // dot.
        if (url == null && !name.contains(".")) {
            url = ResourceLocator.resolveUrl(base + EXTENSION);
        }
        return url;
    }

    private static Icon create(int size, URL url) {
        // Sizes below 1 become 1, because a BufferedImage can't have a zero or negative side.
        int side = Math.max(size, 1);
        if (url != null) {
            ImageIcon icon = new ImageIcon(url);
            // An image that failed to load reports a non-positive size and falls through to the
            // placeholder.
            if (icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
                return new ImageIcon(icon.getImage().getScaledInstance(side, side, Image.SCALE_SMOOTH));
            }
        }
        // A new TYPE_INT_ARGB image is fully transparent, which makes the placeholder blank.
        return new ImageIcon(new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB));
    }

    /**
     * @param set the icon set (may be empty)
     * @param name the icon's name
     * @param size the width and height in pixels
     * @return the icon as an image icon, or a blank placeholder when there is none
     */
    public static ImageIcon loadIcon(String set, String name, int size) {
        Icon icon = load(set, name, size);
        // The cache only holds what create returns, and that is always an ImageIcon, so the
        // fallback is only reached for other Icon types.
        return icon instanceof ImageIcon ? (ImageIcon) icon : new ImageIcon(new BufferedImage(Math.max(size, 1),
                Math.max(size, 1), BufferedImage.TYPE_INT_ARGB));
    }

    /**
     * @param name the name of an image among the program's resources
     * @return the image, or null when there is none of that name
     */
    public static BufferedImage load(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        URL url = find(null, name);
        if (url == null) {
            return null;
        }
        try {
            // A read error is treated as no image.
            return javax.imageio.ImageIO.read(url);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * @param name the name of an image among the program's resources
     * @return the image, or null when there is none of that name (see {@link #load(String)})
     */
    public static BufferedImage loadImage(String name) {
        return load(name);
    }
}
