/*
 * Holds one image page's metadata and the two point correspondences that place it in space. It
 * reads and writes them as XML attributes, and turns them into a 2D rotation-scale-translation
 * matrix. Each corner set pairs pixel offsets A and C with 3D points A and C. computeTransform
 * solves for the matrix coefficients from the primary set, and updateTransform caches that forward
 * matrix and its inverse for mapToDevice, mapToSource and mapPoint. Code that changes the primary
 * corners calls updateTransform(true) afterwards so the cached matrices match them. The page state
 * decides how the stored path is resolved against a Model.
 */
package unnamed;

import Services.AngleRange;
import geometry.Matrix3;
import Services.Point2;
import Services.Point32;
import Services.Transform;
import geometry.UnitRotation;
import Services.Vector3;
import geometry.Vector4;
import geometry.Extent;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Page  {
    private static final double ZERO = 0.0;
    public static final int DEFAULT_SIZE = 512;
    /**
     * 512 / 10 = 51.2, the same pixels-to-units divisor that setDimensions applies; both default
     * width and height getters return it.
     */
    public static final float DEFAULT_SCALE = DEFAULT_SIZE / 10f;

    private boolean valid;
    /**
     * True after construction; readXml sets it from the corner read, and needsConversion treats
     * false as needing conversion.
     */
    private boolean loaded;

    /**
     * Filled lazily from the path by getName when empty.
     */
    private String displayName;
    private String label;

    /**
     * Empty by default; readXml replaces it only when the nested element carries the expected
     * attributes.
     */
    private String group;

    /**
     * Maps a point's (x, z, 1) to pixel offsets; built by updateTransform, which the constructors
     * reach through applyDefaultSize or copyFrom.
     */
    @Nullable
    private Matrix3 forwardMatrix;

    /**
     * Kept in step with forwardMatrix by updateTransform; while null, mapPoint returns a zero
     * vector and mapToSource leaves its input untransformed.
     */
    @Nullable
    private Matrix3 inverseMatrix;


    @Nullable
    private Path path;

    /**
     * When non-null, writeXml skips the corner and offset attributes and writes this value
     * instead.
     */
    @Nullable
    private String source;
    /**
     * Read only by getRotation and copied or compared elsewhere; it does not feed the transform.
     */
    @Nullable
    @Deprecated
    private UnitRotation rotation;

    @Deprecated
    private double scale;
    @Deprecated
    private Point2 offset;

    /**
     * Active correspondence: the only input computeTransform receives from updateTransform.
     */
    @NotNull
    private CornerSet primaryCorners;

    /**
     * Staging area edited through the setSecondary methods; it has no effect on the matrices until
     * applySecondary promotes it.
     */
    @NotNull
    private CornerSet secondaryCorners;

    /**
     * Used as the y coordinate of both corner points in setDimensions, so it must be set before
     * that call; computeTransform ignores y.
     */
    private double resolution;
    private Extent extent;
    /**
     * True only when readXml finds finite values for both extent axes; the extent setters do not
     * change it.
     */
    private boolean extentSet;

    private PageState state;

    /**
     * Read from XML, copied and compared, but not used by the transform.
     */
    private int orientation;

    /**
     * Splits on tabs when any tab is present, otherwise on single spaces, so "12\t34" gives ["12",
     * "34"] and "1 2\t3" gives ["1 2", "3"].
     */
    private String[] splitValues(String value) {
        String input = value.trim().replaceAll("", "");
        while (input.contains(Page.strings[37])) {
            input = input.replaceAll(Page.strings[15], " ");
        }
        if (input.contains("\t")) {
            return input.split("\t");
        } else {
            return input.split(" ");
        }
    }

    /**
     * Reads names, orientation, path and state first, then corners, extent, resolution and source.
     * The corners must be valid before the transform is recomputed.
     */
    public void readXml(Element source) {
        displayName = XmlUtil.getString(source, strings[45]);
        label = XmlUtil.getString(source, strings[8]);

        orientation = XmlUtil.getInt(source, strings[21]);

        String pathAttr = XmlUtil.getString(source, strings[29]);

        String statusAttr = XmlUtil.getString(source, strings[14]);
        // A missing or unrecognised state attribute falls back to PUBLISHED, which is also the
        // state writeXml leaves unwritten.
        state = CollectionUtils.parseEnum(PageState.class, statusAttr, PageState.PUBLISHED);

        if (!CollectionUtils.isEmpty(pathAttr)) {
            // setPath never reloads the image size, so reading XML does not touch the file system
            // here.
            setPath(Paths.get(pathAttr));
        }


        //groups
        Element mosaic = (Element)source.getElementsByTagName(Page.strings[4]).item(0);

        if (mosaic != null && mosaic.hasAttribute(Page.strings[35]) && mosaic.getAttribute(Page.strings[39]).equals(Page.strings[32])) {
            if (mosaic.hasAttribute(Page.strings[6])) {
                setGroup(mosaic.getAttribute(Page.strings[44]));
            }
        }

        // Reset first so that a failed corner read leaves the page marked not loaded; the matrices
        // are then recomputed only on success and otherwise keep their previous values.
        loaded = false;
        loaded = readCorners(source);
        if (loaded) {
            refresh();
        }

        // Each extent axis tries one attribute and falls back to a second when the first is absent
        // or not a number.
        double extX = XmlUtil.getDouble(source, Page.strings[31], Double.NaN);
        if (Double.isNaN(extX)) {
            extX = XmlUtil.getDouble(source, Page.strings[38], Double.NaN);
        }
        double extY = XmlUtil.getDouble(source, Page.strings[48], Double.NaN);
        if (Double.isNaN(extY)) {
            extY = XmlUtil.getDouble(source, Page.strings[26], Double.NaN);
        }

        // The extent is replaced only when both axes are finite; otherwise the earlier extent
        // object stays and extentSet is false.
        extentSet = false;
        if (Double.isFinite(extX) && Double.isFinite(extY)) {
            extent = new Extent(extX, extY);
            extentSet = true;
        }

        resolution = XmlUtil.getDouble(source, Page.strings[2], Double.NaN);
        // A missing resolution falls back to the extent width, whether that extent came from the
        // XML or is the earlier one.
        if (Double.isNaN(resolution) && extent != null) {
            resolution = extent.getWidth();
        }

        String newSource = XmlUtil.getString(source, Page.strings[0]);
        // An absent source attribute keeps the current source rather than clearing it.
        if (newSource != null) {
            setSource(newSource);
        }
    }

    /**
     * Reads point A, offset A, point C and offset C in that order and returns false at the first
     * one that is missing or cannot be parsed, logging the page name. Values read before the
     * failure have already been written into primaryCorners.
     */
    private boolean readCorners(Element source) {
        Point32 primaryA = parsePoint(XmlUtil.getString(source, Page.strings[34]));
        if (primaryA != null) {
            primaryCorners.pointA = primaryA;
        } else {
            Log.logger.error(Page.strings[43] + getName() + Page.strings[11]);
            return false;
        }

        Point2 offsetA = parseOffset(XmlUtil.getString(source, Page.strings[36]));
        if (offsetA != null) {
            primaryCorners.offsetA = offsetA;
        } else {
            Log.logger.error(Page.strings[16] + getName() + Page.strings[30]);
            return false;
        }

        Point32 primaryC = parsePoint(XmlUtil.getString(source, Page.strings[7]));
        if (primaryC != null) {
            primaryCorners.pointC = primaryC;
        } else {
            Log.logger.error(Page.strings[16] + getName() + Page.strings[49]);
            return false;
        }

        Point2 offsetC = parseOffset(XmlUtil.getString(source, Page.strings[20]));
        if (offsetC != null) {
            primaryCorners.offsetC = offsetC;
        } else {
            Log.logger.error(Page.strings[16] + getName() + Page.strings[13]);
            return false;
        }
        return true;
    }

    /**
     * Parses "x y" or "x y z"; for example "1.5 2 3" sets x=1.5, y=2, z=3, and without a third
     * value z keeps Point32's default. The point is passed through CommandFactory.normalize before
     * it is returned; null input returns null.
     */
    private Point32 parsePoint(String input) {
        String[] split = input != null ? splitValues(input) : null;
        if (!CollectionUtils.isEmpty(split)) {
            final Point32 point = new Point32();
            point.x = Float.parseFloat(split[0].trim());
            point.y = Float.parseFloat(split[1].trim());
            if (split.length > 2) {
                point.z = Float.parseFloat(split[2].trim());
            }
            return CommandFactory.normalize(point);
        }
        return null;
    }

    /**
     * Needs at least two values; "12 34" gives (12, 34), extra values are ignored, and fewer than
     * two or null input returns null.
     */
    private Point2 parseOffset(String input) {
        Point2 output;
        String[] split = input != null ? splitValues(input) : null;
        if (split == null || split.length <= 1) {
            return null;
        }
        output = new Point2();
        output.x = Float.parseFloat(split[0].trim());
        output.y = Float.parseFloat(split[1].trim());
        return output;
    }

    /**
     * Named aliases into the string table, bound at the end of the static initializer.
     */
    private static final String pageTag;
    private static final String sizeTag;
    private static final String tagMode;
    private static final String pointTag;
    private static final String tagSource;
    private static final String tagTransform;
    private static final String nameTag;
    private static final String tagLabel;
    private static final String tagFileName;
    private static final String tagGroup;
    private static final String tagResolution;
    private static final String tagPath;
    private static final String tagExtent;
    private static final String tagOffset;
    private static final String tagIndex;
    public static final String valueTag;
    private static final String tagCorners;
    private static final String tagOrigin;
    private static final String tagState;

    /**
     * Shared table of attribute names and message fragments indexed by fixed positions throughout
     * the class.
     */
    private static final String[] strings;

    static {
        // decodes the string table
        String[] decoded = new String[51];
        int count = 0;
        // Clears the shared static cache before any instance exists; the default constructor
        // allocates it later.
        setCache(null);
        String data = "";
        int length = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        int key = 88;
        boolean secondPart = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = ';';
            position = -1;
            key = 126;
            secondPart = true;
        }
        // The named tag constants can only be bound once the table is filled.
        strings = decoded;
        String[] x6 = Page.strings;
        tagIndex = x6[5];
        tagOrigin = x6[22];
        pageTag = x6[4];
        tagFileName = x6[24];
        pointTag = x6[19];
        tagPath = x6[46];
        tagTransform = x6[33];
        tagMode = x6[10];
        tagOffset = x6[40];
        tagGroup = x6[42];
        sizeTag = x6[28];
        tagSource = x6[1];
        tagExtent = x6[17];
        tagCorners = x6[27];
        nameTag = x6[23];
        tagResolution = x6[12];
        valueTag = x6[18];
        tagState = x6[9];
        tagLabel = x6[25];
    }

    /**
     * Applies defaults, then sets the extent and resolution before applyDefaultSize, because
     * setDimensions reads resolution for the corner points. A new page therefore has a 512x512
     * layout and computed matrices.
     */
    public Page() {
        valid = true;
        loaded = true;
        displayName = null;

        label = null;

        group = "";

        forwardMatrix = null;
        inverseMatrix = null;

        path = null;
        source = null;
        rotation = null;
        scale = 1;

        offset = new Point2(0, 0);

        primaryCorners = new CornerSet();
        secondaryCorners = new CornerSet();

        extentSet = false;
        orientation = 0;

        state = PageState.UNCONVERTED;

        displayName = "";
        label = Page.strings[41];

        rotation = new UnitRotation(1, 0);
        orientation = 0;
        extentSet = false;
        extent = new Extent(0, 5);
        resolution = extent.getWidth();

        applyDefaultSize();
        // Allocates a five-element shared cache only when ArrayUtil reports none; otherwise
        // construction ends here.
        if (ArrayUtil.getCache() != null) {
            return;
        } else {
            setCache(new int[5]);
        }
    }

    /**
     * Returns setDimensions' result, which is true because 512 passes its positive-size check.
     */
    private boolean applyDefaultSize() {
        return setDimensions(DEFAULT_SIZE, DEFAULT_SIZE);
    }

    /**
     * Returns false for a null project or a missing resolved path. An unreadable size falls back
     * to the 512x512 layout; otherwise the image's own pixel size is used.
     */
    public boolean loadSizeFromImage(@Nullable Model project) {
        if (project == null) {
            return false;
        }
        Path path = resolvePath(project);

        if (CollectionUtils.isMissing(path)) {
            return false;
        }

        Dimension d = ImageUtils.readSize(path.toFile());

        if (d == null) {
            return applyDefaultSize();
        }
        return setDimensions(d.width, d.height);
    }

    /**
     * Rejects non-positive sizes with a log entry and no change. It then maps pixel (0,0) to point
     * (0, resolution, 0) and pixel (w-1, h-1) to (-w/10, resolution, -h/10). For 512x512 this
     * gives offset C (511, 511) and point C (-51.2, resolution, -51.2), after which the matrices
     * are recomputed.
     */
    private boolean setDimensions(int width, int height) {
        if (width <= 0 || height <= 0) {
            Log.logger.error(String.format(Page.strings[50], width, height));
            return false;
        }

        float dpmm = 10f;
        float widthInMm = width / dpmm;
        float heightInMm = height / dpmm;

        primaryCorners.offsetA = new Point2(0.0f, 0.0f);
        primaryCorners.pointA = new Point32(0.0f, (float) resolution, 0.0f);

        primaryCorners.offsetC = new Point2(width - 1.0f, height - 1.0f);

        primaryCorners.pointC = new Point32(-widthInMm, (float) resolution, -heightInMm);

        updateTransform(true);

        return true;
    }

    /**
     * Resets fields, then copyFrom overwrites them and recomputes the matrices from the copied
     * corners. Unlike the default constructor, it skips the default layout and the cache
     * allocation.
     */
    public Page(Page copy) {
        valid = true;
        loaded = true;

        displayName = null;

        label = null;

        group = "";

        forwardMatrix = null;
        inverseMatrix = null;

        path = null;
        source = null;
        rotation = null;
        scale = 1;

        offset = new Point2(0, 0);

        primaryCorners = new CornerSet();
        secondaryCorners = new CornerSet();

        extentSet = false;
        orientation = 0;

        copyFrom(copy);
    }

    /**
     * Builds a default page, including its 512x512 layout and matrices, and then replaces
     * everything with copyFrom.
     */
    public static Page copyOf(Page copy) {
        Page page = new Page();
        page.copyFrom(copy);
        return page;
    }

    /**
     * Returns the constant 51.2 whatever the page's actual size.
     */
    public double getDefaultHeight() {
        return DEFAULT_SCALE;
    }

    public double getDefaultWidth() {
        return DEFAULT_SCALE;
    }

    /**
     * Same value as getForwardScale; both read forwardMatrix without a null check.
     */
    public double getBaseScale() {
        return matrixScale(forwardMatrix);
    }

    public void clearSecondary() {
        secondaryCorners.clear();
    }

    /**
     * Promotes the staged corners to primary, empties the staging set and rebuilds the matrices
     * from the new primary corners.
     */
    public void applySecondary() {
        primaryCorners.set(secondaryCorners);
        clearSecondary();
        updateTransform(true);
    }

    public void refresh() {
        updateTransform(true);
    }

    /**
     * Gives this page its own rotation, offset, corner sets and extent objects, so later in-place
     * edits such as setExtentWidth do not reach the copy. The matrices are rebuilt rather than
     * copied.
     */
    public void copyFrom(Page copy) {
        displayName = copy.displayName;
        label = copy.label;
        group = copy.group;
        path = copy.path;
        source = copy.source;
        rotation = new UnitRotation(copy.rotation);

        offset = new Point2(copy.offset);

        primaryCorners = new CornerSet(copy.primaryCorners);
        secondaryCorners = new CornerSet(copy.secondaryCorners);

        extent = new Extent(copy.extent);

        valid = copy.valid;
        loaded = copy.loaded;
        scale = copy.scale;
        resolution = copy.resolution;
        orientation = copy.orientation;
        extentSet = copy.extentSet;
        state = copy.state;
        updateTransform(true);
    }

    public double getForwardScale() {
        return matrixScale(forwardMatrix);
    }

    /**
     * computeTransform fills m00 = a and m10 = b with m01 = -b and m11 = a, so the first-column
     * length sqrt(a^2 + b^2) is the uniform scale; for example a=3, b=4 gives 5.
     */
    private static double matrixScale(Matrix3 matrix) {
        final double x = matrix.m00;
        final double y = matrix.m10;
        return Math.sqrt((x * x) + (y * y));
    }

    /**
     * Writes page attributes only when the page has a path or needs conversion; the source
     * attribute is written in either case. State is omitted when PUBLISHED, matching readXml's
     * fallback, and resolution and extent are written only when finite.
     */
    public void writeXml(Document document, Element element, int index) {
        if (path != null || needsConversion()) {
            NumberParser.addValue(document, element, strings[25], String.valueOf(index));
            String name = getName();
            if (!CollectionUtils.isEmpty(name)) {
                NumberParser.addValue(document, element, strings[17], name);
            }
            NumberParser.addValue(document, element, Page.strings[46], Page.strings[23]);
            NumberParser.addValue(document, element, Page.strings[4], getPath());

            if (state != PageState.PUBLISHED) {
                NumberParser.addValue(document, element, Page.strings[19], state.name());
            }
            if (Double.isFinite(resolution)) {
                NumberParser.addValue(document, element, Page.strings[9], String.valueOf(resolution));
            }
            if (extent != null && Double.isFinite(getExtent().getWidth())) {
                NumberParser.addValue(document, element, Page.strings[22], String.valueOf(getExtent().getWidth()));
            }
            if (extent != null && Double.isFinite(getExtent().getHeight())) {
                NumberParser.addValue(document, element, Page.strings[5], String.valueOf(getExtent().getHeight()));
            }

            // Corner attributes are written only when there is no source, mirroring readXml, which
            // keeps the corners alongside a source.
            if (source == null) {
                final int decimalPlaces = 3;
                // factor is 1000: offsets are rounded to three decimals and then truncated to int,
                // so 510.9996 becomes 511.0 and is written as "511", while 510.6 stays 510.6 and
                // is written as "510".
                final double factor = Math.pow(10, decimalPlaces);


                NumberParser.addValue(document, element, Page.strings[24], LicenseInfo.format(getPrimaryPointA()));
                final float formattedOffsetA_x = (float) (Math.round(getPrimaryOffsetA().x * factor) / factor);
                final float formattedOffsetA_y = (float) (Math.round(getPrimaryOffsetA().y * factor) / factor);
                NumberParser.addValue(document, element, Page.strings[42], String.valueOf((int) (formattedOffsetA_x)) + " " +
                        String.valueOf((int) (formattedOffsetA_y)));

                NumberParser.addValue(document, element, Page.strings[12], LicenseInfo.format(getPrimaryPointC()));
                final float formattedOffsetC_x = (float) (Math.round(getPrimaryOffsetC().x * factor) / factor);
                final float formattedOffsetC_y = (float) (Math.round(getPrimaryOffsetC().y * factor) / factor);
                NumberParser.addValue(document, element, Page.strings[27], String.valueOf((int) (formattedOffsetC_x)) + " " +
                        String.valueOf((int) (formattedOffsetC_y)));

                document.createElement(Page.strings[47]);

                NumberParser.addValue(document, element, Page.strings[1], String.valueOf((int) (offset.x)) + " " +
                        String.valueOf((int) (offset.y)));
            }
        }

        if (source != null) {
            NumberParser.addValue(document, element, Page.strings[33], source);
        }
    }

    /**
     * Compares the fields that hashCode hashes; group, state, extentSet and the cached matrices
     * are not part of equality.
     */
    public boolean isEqualTo(Page other) {
        if (other == null) {
            return false;
        }
        if (CollectionUtils.areEqual(valid, other.valid) && CollectionUtils.areEqual(loaded, other.loaded) && CollectionUtils.areEqual(offset, other.offset) && CollectionUtils.areEqual((Object) displayName, (Object) other.displayName) && CollectionUtils.areEqual((Object) label, (Object) other.label) && CollectionUtils.areEqual(path, other.path) && CollectionUtils.areEqual((Object) source, (Object) other.source) && CollectionUtils.areEqual(rotation, other.rotation) && CollectionUtils.areEqual(scale, other.scale) && CollectionUtils.areEqual(primaryCorners, other.primaryCorners) && CollectionUtils.areEqual(secondaryCorners, other.secondaryCorners) && CollectionUtils.areEqual(resolution, other.resolution) && CollectionUtils.areEqual(extent, other.extent) && CollectionUtils.areEqual(orientation, other.orientation)) {
            return true;
        }
        return false;
    }

    /**
     * Treats (x, y) as a homogeneous pixel, maps it through the inverse and returns the plane
     * result as x and z with y = 0. updateTransform(false) recomputes only when the forward matrix
     * is missing.
     */
    public @NotNull Vector3 mapPoint(double x, double y) {
        if (inverseMatrix == null) {
            return new Vector3();
        }

        final Vector3 result = new Vector3(x, y, 1);
        updateTransform(false);
        inverseMatrix.transform(result);
        return new Vector3(result.x, 0, result.y);
    }

    /**
     * Converts the 3D point to homogeneous form through CommandFactory and applies the forward
     * matrix when present, otherwise passing the point through unmapped.
     */
    public AngleRange mapToDevice(Vector3 point) {
        final Vector3 result = CommandFactory.toHomogeneous(point);
        if (forwardMatrix != null) {
            forwardMatrix.transform(result);
        }
        return new AngleRange(result.x, result.y);
    }

    /**
     * Reverse of mapToDevice: the pixel pair becomes (x, y, 1), goes through the inverse when
     * present and is converted back through CommandFactory.
     */
    public Vector3 mapToSource(AngleRange point) {
        final Vector3 x = new Vector3(point.x, point.y, 1);
        if (inverseMatrix != null) {
            inverseMatrix.transform(x);
        }
        return CommandFactory.fromHomogeneous(x);
    }

    public static BufferedImage loadThumbnail(Path input) {
        BufferedImage image = ImageUtils.load(input);
        // 1024 is the limit passed to ImageUtils.scaleDown.
        image = ImageUtils.scaleDown(image, 1024);

        return image;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getLabel() {
        return label;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setState(PageState state) {
        this.state = state;
    }

    public PageState getState() {
        return state;
    }

    public Path getPath() {
        return path;
    }

    public boolean hasPath() {
        return path != null;
    }

    /**
     * Forces the y component positive before atan2, so the result lies in [0, pi]; (0, 1) and (0,
     * -1) both give pi/2.
     */
    public double getRotation() {
        if (this.rotation.y > 0) {
            return Math.atan2(rotation.y, rotation.x);
        }
        return Math.atan2(-rotation.y, rotation.x);
    }

    public void setPathWithProject(Path path, Model project) {
        setPathAndRefresh(path, project,false);
    }

    public void setPath(Path path) {
        setPathWithProject(path,null);
    }

    /**
     * Only the true flag reloads the size from the image, and that needs a non-null project;
     * setPath and setPathWithProject pass false.
     */
    public void setPathAndRefresh(Path path, Model project, boolean refreshGeometry) {
        this.path = path;

        if (refreshGeometry) {
            loadSizeFromImage(project);
        }
    }

    public boolean needsConversion() {
        return (!isLoaded() || getState() == PageState.UNCONVERTED);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLocalRaw() {
        return getState() == PageState.LOC_RAW;
    }

    public boolean isPublished() {
        return getState() == PageState.PUBLISHED;
    }

    /**
     * UNCONVERTED pages use the stored path as is. LOC_RAW and PUBLISHED need a project to resolve
     * against and give null without one, and any other state gives null.
     */
    @Nullable
    public Path resolvePath(@Nullable Model project) {
        switch(state) {
            case UNCONVERTED:
                return getPath();
            case LOC_RAW:
            case PUBLISHED:
                return project == null ? null : project.resolve(getPath(), state);
            default:
                return null;
        }
    }

    public @Nullable String getFileName() {
        return hasPath() ? path.getFileName().toString() : null;
    }

    public @Nullable
    String getBaseName() {
        // Strips the suffix taken from the string table; null when there is no path.
        return hasPath() ? FileUtils2.removeSuffix(path.getFileName().toString(), strings[3]) : null;
    }

    public Point32 getPrimaryPointA() {
        return primaryCorners.pointA;
    }

    public Point2 getPrimaryOffsetA() {
        return primaryCorners.offsetA;
    }

    public Point32 getPrimaryPointC() {
        return primaryCorners.pointC;
    }

    public Point2 getPrimaryOffsetC() {
        return primaryCorners.offsetC;
    }

    public Point32 getSecondaryPointA() {
        return secondaryCorners.pointA;
    }

    public Point32 getSecondaryPointC() {
        return secondaryCorners.pointC;
    }

    public Point2 getSecondaryOffsetA() {
        return secondaryCorners.offsetA;
    }

    public Point2 getSecondaryOffsetC() {
        return secondaryCorners.offsetC;
    }

    /**
     * The staging setters leave the matrices unchanged; applySecondary is what puts the staged
     * corners into effect.
     */
    public void setSecondaryPointA(Point32 point) {
        secondaryCorners.setPointA(point);
    }

    public void setSecondaryPointC(Point32 point) {
        secondaryCorners.setPointC(point);
    }

    public void setSecondaryOffsetA(Point2 offset) {
        secondaryCorners.setOffsetA(offset);
    }

    public void setSecondaryOffsetC(Point2 offset) {
        secondaryCorners.setOffsetC(offset);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a plain Page.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        Page page = (Page) other;
        return isEqualTo(page);
    }

    @Override
    public int hashCode() {
        return Objects.hash(valid, loaded, offset, displayName, label, path, source, rotation, scale, primaryCorners, secondaryCorners, resolution, extent, orientation);
    }

    /**
     * Derives the name from the path on first use, or from an empty string when there is no path,
     * and caches it. Once the cached name is non-empty, later path changes do not alter it.
     */
    public String getName() {
        if (CollectionUtils.isEmpty(displayName)) {
            displayName = FileUtils2.toDisplayName(CollectionUtils.defaultIfNull(path, "").toString());
        }
        return (String) CollectionUtils.defaultIfNull((Object) displayName, (Object) "");
    }

    public Path getAbsolutePath(Model project) {
        final Path resolved = resolvePath(project);
        // A relative resolved path is joined to the project directory; a missing resolution gives
        // null.
        return CollectionUtils.isMissing(resolved) ? null : resolved.isAbsolute() ? resolved : project.getDirectory().resolve(resolved);
    }

    /**
     * UNCONVERTED pages report success without deleting anything. A missing resolved path and an
     * IOException from the delete both return false, and the exception is logged.
     */
    public boolean deleteFile(Model project) {
        if (getState() == PageState.UNCONVERTED) {
            return true;
        }

        Path resolved = resolvePath(project);

        try {
            if (CollectionUtils.isMissing(resolved)) {
                return false;
            }

            Files.delete(resolved);
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }

        return true;
    }

    /**
     * Solves for a, b, tx, ty in pixel = [a -b; b a]·(x, z) + (tx, ty) from the two pairs, with
     * one row per equation and only the points' x and z used. With the default layout, pixel (0,0)
     * at (0,0) and (511,511) at (-51.2,-51.2) give tx=ty=0, b=0 and a = -511/51.2 ≈ -9.98. Points
     * A and C must differ in x or z for the system to have a unique solution.
     */
    protected static @NotNull Matrix3 computeTransform(Point2 a1, Point2 c1, Point32 a2, Point32 c2) {
        Transform matrix = new Transform();

        matrix.m00 = a2.getX();
        matrix.m01 = -a2.getZ();

        matrix.m02 = 1.0;
        matrix.m10 = a2.getZ();
        matrix.m11 = a2.getX();

        matrix.m13 = 1.0;

        matrix.m20 = c2.getX();
        matrix.m21 = -c2.getZ();
        matrix.m22 = 1.0;

        matrix.m30 = c2.getZ();
        matrix.m31 = c2.getX();

        matrix.m33 = 1.0;

        matrix = AngleConverter.invertTransform(matrix);

        Vector4 inputVector = new Vector4(a1.getX(), a1.getY(), c1.getX(), c1.getY());

        Vector4 outputVector = new Vector4(inputVector);

        matrix.transform(outputVector);

        // Arranges the solution as [a -b tx; b a ty; 0 0 1], the layout that matrixScale and the
        // mapping methods read.
        Matrix3 result = new Matrix3();
        result.m00 = (outputVector.x);
        result.m01 = -(outputVector.y);
        result.m02 = (outputVector.z);

        result.m10 = (outputVector.y);
        result.m11 = (outputVector.x);
        result.m12 = (outputVector.w);

        result.m22 = 1;

        if (getCache() != null) {
            ArrayUtil.setCache(new ArrayUtil[5]);
        }

        return result;
    }

    /**
     * With refresh true the forward matrix is always rebuilt; with false it is built only when
     * missing. The inverse is recomputed together with it, so the two stay paired.
     */
    public @NotNull void updateTransform(boolean refresh) {
        if (refresh || forwardMatrix == null) {
            forwardMatrix = computeTransform(getPrimaryOffsetA(), getPrimaryOffsetC(), getPrimaryPointA(), getPrimaryPointC());
            inverseMatrix = AngleConverter.invert(forwardMatrix);
        }
    }

    public boolean isExtentSet() {
        return extentSet;
    }

    public Extent getExtent() {
        return extent;
    }

    public int getOrientation() {
        return orientation;
    }

    public double getResolution() {
        return resolution;
    }

    public void setResolution(double resolution) {
        this.resolution = resolution;
    }

    /**
     * The extent setters modify the current extent object in place and leave extentSet unchanged.
     */
    public void setExtentWidth(double value) {
        extent.setWidth(value);
    }

    public void setExtentHeight(double value) {
        extent.setHeight(value);
    }

    public void setExtent(Extent value) {
        extent.set(value);
    }

    /**
     * Static, so every Page shares one array; the static initializer clears it and the default
     * constructor may allocate it.
     */
    private static int[] cache;

    public static void setCache(int[] arg) {
        cache = arg;
    }

    public static int[] getCache() {
        return cache;
    }

}
