package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

import geometry.AngleRange;
import geometry.Transform;
import geometry.Vector3;

/**
 * A panoramic image placed in the scene: its name and title, the position it was taken from, the transform of its
 * view, and the size of the image, by which an image pixel is turned into a viewing direction.
 */
public class ImageItem implements Page2 {

    private String name;
    private String title;
    private final Vector3 position;
    private Transform transform;
    private final int width;
    private final int height;
    private Path file;
    private final java.util.Map<String, String> metadata = new java.util.HashMap<>();

    /**
     * @param name the image's name
     * @param position where it was taken from (the origin when null)
     * @param width the image's width in pixels
     * @param height the image's height in pixels
     */
    public ImageItem(String name, Vector3 position, int width, int height) {
        this.name = name;
        this.position = position == null ? new Vector3() : position;
        // Clamped to at least 1, so getDirection never divides by zero, even for a size of 0 or
        // less.
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
    }

    /**
     * An image read from a file, or a set of frames in a folder.
     *
     * @param file the image file or the folder
     */
    public ImageItem(Path file) {
        // Only the last extension is cut: "pano.jpg" gives "pano", "a.b.c" gives "a.b", and a
        // folder keeps its whole name. The 1 x 1 size stands until load reads the image.
        this(file.getFileName().toString().replaceFirst("\\.[^.]*$", ""), null, 1, 1);
        this.file = file;
        // Taken once here, so a later setName leaves this entry as it was.
        metadata.put(MetadataKeys.NAME, getName());
    }

    private volatile boolean marked;

    /** @return whether the image is marked (a tagged file's statistics count the marked locators) */
    public boolean isMarked() {
        return marked;
    }

    /** @return the kind of item an image is, for the files that take it */
    public Visitor getVisitor() {
        return Visitor.IMAGE_ITEM;
    }

    /** @return the image's name */
    public String getName() {
        return name;
    }

    /** @return the image's title, its name when none was set */
    public String getTitle() {
        return title != null ? title : name;
    }

    /** @return where the image was taken from */
    public Vector3 getPosition() {
        return position;
    }

    /** @return the transform of the image's view, or null for none */
    public Transform getTransform() {
        return transform;
    }

    /** @return the image's width in pixels */
    public int getWidth() {
        // Once an image is loaded its own size wins over the constructor's, and getDirection
        // follows it.
        return image != null ? image.getWidth() : width;
    }

    /** @return the image's height in pixels */
    public int getHeight() {
        // As getWidth: the loaded image's height wins.
        return image != null ? image.getHeight() : height;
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
        // The azimuth falls as the column rises. For a width of 4, column 0 gives 3 pi/2 and
        // column 3 gives 0, so the values stay in [0, 2 pi).
        float azimuth = (float) ((getWidth() - 1 - col) * (2.0 * Math.PI) / getWidth());
        // For a height of 4, rows 0 to 3 give pi/2, pi/4, 0 and -pi/4; -pi/2 would be row 4, one
        // past the last row.
        float elevation = (float) (Math.PI * (0.5 - (double) row / getHeight()));
        return new AngleRange(azimuth, elevation);
    }

    @Override
    public String toString() {
        return name;
    }

    private PackageBase source;
    private NodeTarget target;
    private final java.util.Map<Tags, Object> tags = new java.util.EnumMap<>(Tags.class);
    /**
     * Starts with every key, so supportsMode is true for every mode until one is taken out.
     */
    private final java.util.Set<MetadataKeys> modes = java.util.EnumSet.allOf(MetadataKeys.class);

    /** @return the image's file name: its name */
    public String getFileName() {
        return name;
    }

    /** @return the project package the image comes from, or null */
    public PackageBase getSource() {
        return source;
    }

    /** @return what the image points at in the scene, or null */
    public NodeTarget getTarget() {
        return target;
    }

    /** @return the value of a tag of the image, or null */
    public Object getTag(Tags tag) {
        return tags.get(tag);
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

    /**
     * Reads the image from its file.
     *
     * @param handle unused
     * @param config unused
     * @param progress unused
     */
    public void load(Handle handle, Config config, Progress progress) {
        // A file that can't be read leaves the image null, and the sizes fall back to the
        // constructor's.
        image = ImageUtils.load(file);
    }

    /** @return the transform of the image's view, the identity when it has none */
    public Transform transform() {
        // Without a transform each call builds a new identity, so changes made to the returned one
        // are not kept.
        return transform != null ? transform : new Transform();
    }

    /** @return whether the image's file or folder is missing */
    public boolean isUnavailable() {
        return file == null || !Files.exists(file);
    }

    /** @return whether the item is a folder of frames */
    public boolean isMultiImage() {
        return Files.isDirectory(file);
    }

    /** @return the folder of the item: the item itself when it is a folder of frames */
    public Path getDirectory() {
        // For a single file this is the absolute path's parent, so a relative file name still
        // yields a folder.
        return isMultiImage() ? file : file.toAbsolutePath().getParent();
    }

    /** @return the image's metadata, by key ({@link MetadataKeys#NAME}, ...) */
    public java.util.Map<String, String> getMetadata() {
        return metadata;
    }

    /** How the description of a tiled image is named: its title with this extension. */
    public static final ConsoleSink NAMING = new ConsoleSink(".xml");

    private int pageIndex;
    private ResultType resultType = ResultType.UHD;
    private final Trace trace = new Trace();

    /** @return how a tiled image is named to the user: its title */
    public static String getDisplayName(ImageItem item) {
        return item.getTitle();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public ResultType getResultType() {
        return resultType;
    }

    /** @return the image's file */
    public Path getPath() {
        return file;
    }

    /** @return the image's file */
    public Path getFile() {
        return file;
    }

    public String getTitleText() {
        return getTitle();
    }

    /** @return where the image was taken from, as a point */
    public geometry.Point3 getLocation() {
        return new geometry.Point3(position);
    }

    /** As {@link #getLocation()}. */
    public geometry.Point3 getOrigin() {
        return getLocation();
    }

    /** @return the view's x axis, the first column of its transform */
    public geometry.Plane getVectorX() {
        return axis(0);
    }

    public geometry.Plane getVectorY() {
        return axis(1);
    }

    public geometry.Plane getVectorZ() {
        return axis(2);
    }

    private geometry.Plane axis(int column) {
        Transform t = transform();
        // An axis is a column of the transform: its rows 0 to 2 in that column.
        return new geometry.Plane(t.getElement(0, column), t.getElement(1, column), t.getElement(2, column));
    }

    /** @return what tiling made of the image */
    public Trace getTrace() {
        return trace;
    }

    public void setRay(geometry.Ray3 ray) {
    }

    /** @param ready whether the image's tiles are written */
    public void setReady(boolean ready) {
    }

    public void setLayer(int layer) {
    }

    public void setLineWidth(int lineWidth) {
    }

    public void setAlpha(int alpha) {
    }

    public void setDescription(String description) {
    }

    public void setConverter(ValueConverter converter) {
    }

    public void setTimestamp(java.util.Date timestamp) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean visible) {
    }

    /**
     * Synchronized, so each get or put on its own is atomic.
     */
    private final java.util.Map<Object, Object> values = java.util.Collections.synchronizedMap(new java.util.HashMap<>());
    private final java.util.Set<PageState> states = java.util.EnumSet.noneOf(PageState.class);
    private ImageItem linkedImage;

    /** @return the value the image's page holds under {@code key} (its rotation, its UHD source...), or null */
    @Override
    public Object getValue(Object key) {
        return values.get(key);
    }

    @Override
    public void setValue(Object key, Object value, boolean notify) {
        values.put(key, value);
    }

    /** @return whether the image has a UHD source */
    public boolean isUhd() {
        // True only when the page holds a UHD source value that AppServices.isSet accepts.
        return AppServices.isSet(getValue(LocationKey.UHD_SOURCE));
    }

    /** @return whether the image is in one of the states */
    public boolean hasState(PageState[] any) {
        // An empty array gives false.
        for (PageState state : any) {
            if (states.contains(state)) {
                return true;
            }
        }
        return false;
    }

    /** As {@link #getResultType()}. */
    public ResultType getType() {
        return getResultType();
    }

    /** @return the image this one links to (whose locations it shows too), or null */
    public ImageItem getLinkedImage() {
        return linkedImage;
    }
}
