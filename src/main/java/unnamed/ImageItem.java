package unnamed;

import geometry.AngleRange;
import geometry.Transform;
import geometry.Vector3;

/**
 * A panoramic image placed in the scene: its name and title, the position it was taken from, the transform of its
 * view, and the size of the image, by which an image pixel is turned into a viewing direction.
 */
public class ImageItem {

    private final String name;
    private String title;
    private final Vector3 position;
    private Transform transform;
    private final int width;
    private final int height;

    /**
     * @param name the image's name
     * @param position where it was taken from (the origin when null)
     * @param width the image's width in pixels
     * @param height the image's height in pixels
     */
    public ImageItem(String name, Vector3 position, int width, int height) {
        this.name = name;
        this.position = position == null ? new Vector3() : position;
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
    }

    /** @return the image's name */
    public String getName() {
        return name;
    }

    /** @return the image's title, its name when none was set */
    public String getTitle() {
        return title != null ? title : name;
    }

    /** @param title the image's title */
    public void setTitle(String title) {
        this.title = title;
    }

    /** @return where the image was taken from */
    public Vector3 getPosition() {
        return position;
    }

    /** @return the transform of the image's view, or null for none */
    public Transform getTransform() {
        return transform;
    }

    /** @param transform the transform of the image's view, or null */
    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    /** @return the image's width in pixels */
    public int getWidth() {
        return width;
    }

    /** @return the image's height in pixels */
    public int getHeight() {
        return height;
    }

    /**
     * The viewing direction of a pixel of the (equirectangular) image: the azimuth runs a full turn over the
     * width, right to left, and the elevation from +90 degrees at the top row to -90 at the bottom.
     *
     * @param col the pixel's column
     * @param row the pixel's row
     * @return the direction (azimuth, elevation) in radians
     */
    public AngleRange getDirection(int col, int row) {
        float azimuth = (float) ((width - 1 - col) * (2.0 * Math.PI) / width);
        float elevation = (float) (Math.PI * (0.5 - (double) row / height));
        return new AngleRange(azimuth, elevation);
    }

    @Override
    public String toString() {
        return name;
    }

    private PackageBase source;
    private NodeTarget target;
    private final java.util.Map<Tags, Object> tags = new java.util.EnumMap<>(Tags.class);
    private final java.util.Set<MetadataKeys> modes = java.util.EnumSet.allOf(MetadataKeys.class);

    /** @return the image's file name: its name */
    public String getFileName() {
        return name;
    }

    /** @return the project package the image comes from, or null */
    public PackageBase getSource() {
        return source;
    }

    public void setSource(PackageBase source) {
        this.source = source;
    }

    /** @return what the image points at in the scene, or null */
    public NodeTarget getTarget() {
        return target;
    }

    public void setTarget(NodeTarget target) {
        this.target = target;
    }

    /** @return the value of a tag of the image, or null */
    public Object getTag(Tags tag) {
        return tags.get(tag);
    }

    public void setTag(Tags tag, Object value) {
        if (value == null) {
            tags.remove(tag);
        } else {
            tags.put(tag, value);
        }
    }

    /** @return whether the image can be shown in a mode (all modes, unless restricted) */
    public boolean supportsMode(MetadataKeys mode) {
        return modes.contains(mode);
    }

    /** @return whether the image may be switched to a mode: as {@link #supportsMode} */
    public boolean allowsMode(MetadataKeys mode) {
        return supportsMode(mode);
    }

    private java.awt.image.BufferedImage image;

    /** @return the image's pixels once loaded, or null */
    public java.awt.image.BufferedImage getImage() {
        return image;
    }

    /** @param image the image's pixels */
    public void setImage(java.awt.image.BufferedImage image) {
        this.image = image;
    }
}
