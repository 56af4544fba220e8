/*
 * Reads one layer's settings from XML into fixed fields: a scale pair, a grid size, a 3x3 matrix,
 * a 3D origin, and the positions of named columns in the inherited `columns` list. The constructor
 * does all parsing at once, so every public final field is set before any method can run.
 * Afterwards the object answers queries, builds a Transform from the matrix and origin, and builds
 * a FrameRenderer from the resolved column indices. Several branches depend on whether
 * ParamParser.getFlags() returns null, which swaps in fallback scale and grid values and changes
 * how matched columns are assigned.
 */
package unnamed;

import geometry.Matrix3;
import geometry.Position2;
import geometry.Transform;
import geometry.Vector3d;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LayerDefinition extends ColumnSchema {

    /**
     * Column indices of the "active" triple; createRenderer and fillIndices pick these over the
     * base triple whenever useAlt is true.
     */
    public final int activeCol;
    public final int activeRow;
    public final int activeDepth;
    /**
     * Column indices of the base triple, used when useAlt is false.
     */
    public final int baseCol;
    public final int baseRow;
    public final int baseDepth;
    /**
     * Column indices for the range triple; like every index field, each keeps its numbered default
     * unless a matching column name is found.
     */
    public final int rangeStart;
    public final int rangeEnd;
    public final int rangeStep;
    public final int stepX;
    public final int stepY;
    public final int offsetX;
    public final int offsetY;
    public final int sizeX;
    public final int sizeY;
    public final boolean useAlt;
    public final boolean hasBorder;
    public final boolean isLoop;
    public final boolean isMirrored;
    public final boolean isReverse;
    /**
     * Left non-final because the constructor computes them in several steps and falls back to 255
     * and 0.
     */
    public float scaleX;
    public float scaleY;
    private final String name;
    private final String sourcePath;
    /**
     * Scale factor taken from the dimensions channel and multiplied into both scaleX and scaleY.
     */
    private float baseScale;
    /**
     * Highest grid column and row indices; -1 marks an undefined grid, which isGridDefined checks.
     */
    private int lastColumn;
    private int lastRow;
    /**
     * Package-private and replaced in the constructor by either the parsed values or identity and
     * zero defaults.
     */
    Matrix3 matrix;
    Vector3d offset;
    private Node rootNode;
    private NumericChannel dimensions;
    /**
     * Parser that created this layer; getFileBaseName reads its file.
     */
    final ParamParser owner;
    /**
     * Lookup table of names, indexed by number, used as XML tag names, as column names to match
     * and as suffixes for parse-error labels.
     */
    private static final String[] STRINGS;

    static {
        // Sized for indices 0 to 33, the highest index the constructor reads.
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first part; each later part's length is read from the character just
        // before it in the data.
        char partLength = '\u0012';
        int key = 56;
        boolean secondPart = false;
        int position = -1;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            // The position steps past the length character, a part of partLength characters is
            // read, then the position moves past that part.
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            // each part is XOR-decoded with the key and a seven-step mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                // Each character is XORed with the key combined with one of seven masks chosen by
                // its index modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            // After the first data string ends, the loop restarts once on a second string with its
            // own key and length, and secondPart ends it after that.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0013';
            key = 117;
            secondPart = true;
            position = -1;
        }
        STRINGS = decoded;
    }
    
    /**
     * Reads the dimensions, grid and custom transform elements from rootNode, then scans the
     * column names found by the superclass to fill the index fields; a dimensions element without
     * its channel child, or non-numeric grid text, makes a lookup or parse call throw.
     */
    public LayerDefinition(ParamParser paramParser, Element channelInfoEl, 
            Element rootNode, String name, String sourcePath) throws IOException {
        super(paramParser, channelInfoEl);
        
        this.owner = paramParser;
        this.name = name;
        this.sourcePath = sourcePath;
        
        // A null result selects fallback values below and makes the column switch fall through.
        int[] flags = ParamParser.getFlags();
        // Positional defaults 0 to 14, kept for any column whose name is not found.
        int activeColTmp = 0;
        int activeRowTmp = 1;
        int activeDepthTmp = 2;
        int stepXTmp = 3;
        int stepYTmp = 4;
        int offsetXTmp = 5;
        int offsetYTmp = 6;
        int sizeXTmp = 7;
        int sizeYTmp = 8;
        boolean useAltTmp = false;
        int baseColTmp = 9;
        int baseRowTmp = 10;
        int baseDepthTmp = 11;
        boolean hasBorderTmp = false;
        int rangeStartTmp = 12;
        int rangeEndTmp = 13;
        int rangeStepTmp = 14;
        boolean isLoopTmp = false;
        boolean isMirroredTmp = false;
        boolean isReverseTmp = false;
        
        // Only the first matching element is used; a missing one sends scale to the 255 and 0
        // fallback.
        NodeList nodes = rootNode.getElementsByTagName(STRINGS[31]);
        Element dimensionsEl = (Element) nodes.item(0);
        if (dimensionsEl != null) {
            nodes = dimensionsEl.getElementsByTagName(STRINGS[28]);
            dimensions = new NumericChannel((Element) nodes.item(0));
            scaleX = dimensions.extent;
            scaleY = dimensions.offset;
            // The channel's extent and offset are both multiplied by its scale; an extent of 2,
            // offset of 4 and scale of 1.5 give scaleX 3 and scaleY 6.
            scaleX *= baseScale = (float) dimensions.scale;
            scaleY *= baseScale;
            // A zero scaled extent makes the code read scaleX and scaleY from two separate child
            // elements instead.
            if (scaleX == 0.0f) {
                scaleX = ParamParser.parseFloat(dimensionsEl.getElementsByTagName(STRINGS[24])
                        .item(0).getTextContent(), name + STRINGS[4], false);
                scaleY = ParamParser.parseFloat(dimensionsEl.getElementsByTagName(STRINGS[25])
                        .item(0).getTextContent(), name + STRINGS[20], false);
                if (flags == null) {
                    scaleX = 255.0f;
                    scaleY = 0.0f;
                }
            }
        } else {
            scaleX = 255.0f;
            scaleY = 0.0f;
        }

        nodes = rootNode.getElementsByTagName(STRINGS[7]);
        Element gridEl = (Element) nodes.item(0);
        if (gridEl != null) {
            nodes = gridEl.getElementsByTagName(STRINGS[2]);
            // Integer.parseInt throws NumberFormatException on non-numeric grid text.
            lastColumn = Integer.parseInt(nodes.item(0).getTextContent());
            nodes = gridEl.getElementsByTagName(STRINGS[10]);
            lastRow = Integer.parseInt(nodes.item(0).getTextContent());
            if (flags == null) {
                lastRow = -1;
                lastColumn = -1;
            }
        } else {
            // No grid element leaves both bounds at -1, so getColumns and getRows return 0.
            lastRow = -1;
            lastColumn = -1;
        }

        Element matrixEl = null;
        Element originEl = null;

        nodes = rootNode.getElementsByTagName(STRINGS[17]);
        Element customTransformEl = (Element) nodes.item(0);
        if (customTransformEl != null) {

            nodes = customTransformEl.getElementsByTagName(STRINGS[6]);
            matrixEl = (Element) nodes.item(0);

            if (matrixEl != null) {
                // The matrix is built from four parsed floats, each labelled with the layer name
                // plus a suffix for error reporting.
                matrix = ParamParser.createMatrix(
                        ParamParser.parseFloat(matrixEl.getElementsByTagName("")
                                .item(0).getTextContent(), name + STRINGS[33], false),
                        ParamParser.parseFloat(matrixEl.getElementsByTagName("")
                                .item(0).getTextContent(), name + STRINGS[1], false),
                        ParamParser.parseFloat(matrixEl.getElementsByTagName("")
                                .item(0).getTextContent(), name + STRINGS[15], false),
                        ParamParser.parseFloat(matrixEl.getElementsByTagName("")
                                .item(0).getTextContent(), name + STRINGS[27], false));

            }

            nodes = customTransformEl.getElementsByTagName(STRINGS[22]);
            originEl = (Element) nodes.item(0);

            if (originEl != null) {

                double originX = ParamParser.parseDouble(
                        originEl.getElementsByTagName("")
                        .item(0).getTextContent(), name + STRINGS[26], false);

                double originY = ParamParser.parseDouble(
                        originEl.getElementsByTagName("")
                        .item(0).getTextContent(), name + STRINGS[11], false);

                double originZ = ParamParser.parseDouble(
                        originEl.getElementsByTagName("")
                        .item(0).getTextContent(), name + STRINGS[32], false);

                // The origin becomes the offset vector only when its element is present.
                offset = new Vector3d(originX, originY, originZ);
            }
        }

        // Identity matrix and zero offset are the defaults whenever the transform element or its
        // child is absent.
        if (matrixEl == null) {
            matrix = new Matrix3();
            matrix.setIdentity();
        }
        
        if (originEl == null) {
            offset = new Vector3d(0.0, 0.0, 0.0);
        }
    
        // With flags present the loop is bounded by the column count from the start; otherwise the
        // first pass skips the bound test and sets checkBounds for later passes.
        boolean checkBounds = flags != null;
        if (!checkBounds) {
            Entry.setEntries(new Entry[4]);
        }
        for (int index = 0; !checkBounds || index < columns.size(); index++) {
            checkBounds = true;
            String next = columns.get(index);
            int slot = -1;
            // Names are compared exactly; the first matching branch sets the slot, and an
            // unmatched name leaves slot at -1 and changes nothing.
            if (next.equals(STRINGS[13])) {
                useAltTmp = true;
                // Only this branch sets activeCol and useAlt, so useAlt is true exactly when this
                // column name is present.
                activeColTmp = index;
                if (flags == null) {
                    slot = 0;
                }
            } else if (next.equals(STRINGS[18])) {
                slot = 0;
            } else if (next.equals(STRINGS[8])) {
                slot = 1;
            } else if (next.equals(STRINGS[16])) {
                slot = 2;
            } else if (next.equals(STRINGS[12])) {
                slot = 3;
            } else if (next.equals(STRINGS[14])) {
                slot = 4;
            } else if (next.equals(STRINGS[30])) {
                slot = 5;
            } else if (next.equals(STRINGS[3])) {
                slot = 6;
            } else if (next.equals(STRINGS[23])) {
                slot = 7;
            } else if (next.equals(STRINGS[19])) {
                slot = 8;
            } else if (next.equals(STRINGS[5])) {
                slot = 9;
            } else if (next.equals(STRINGS[0])) {
                slot = 10;
            } else if (next.equals(STRINGS[29])) {
                slot = 11;
            } else if (next.equals(STRINGS[9])) {
                slot = 12;
            } else if (next.equals(STRINGS[21])) {
                slot = 13;
            }
            // without flags, an assignment falls through to all following slots
            switch (slot) {
                // With flags, each slot stores the current column index in one field; slot 2 also
                // sets isReverse, slot 3 isMirrored, slot 8 hasBorder and slot 11 isLoop.
                case 0:
                    activeRowTmp = index;
                    if (flags != null) {
                        break;
                    }
                case 1:
                    activeDepthTmp = index;
                    if (flags != null) {
                        break;
                    }
                case 2:
                    stepXTmp = index;
                    isReverseTmp = true;
                    if (flags != null) {
                        break;
                    }
                case 3:
                    isMirroredTmp = true;
                    stepYTmp = index;
                    if (flags != null) {
                        break;
                    }
                case 4:
                    offsetXTmp = index;
                    if (flags != null) {
                        break;
                    }
                case 5:
                    offsetYTmp = index;
                    if (flags != null) {
                        break;
                    }
                case 6:
                    sizeXTmp = index;
                    if (flags != null) {
                        break;
                    }
                case 7:
                    sizeYTmp = index;
                    if (flags != null) {
                        break;
                    }
                case 8:
                    hasBorderTmp = true;
                    baseColTmp = index;
                    if (flags != null) {
                        break;
                    }
                case 9:
                    baseRowTmp = index;
                    if (flags != null) {
                        break;
                    }
                case 10:
                    baseDepthTmp = index;
                    if (flags != null) {
                        break;
                    }
                case 11:
                    isLoopTmp = true;
                    rangeStartTmp = index;
                    if (flags != null) {
                        break;
                    }
                case 12:
                    rangeEndTmp = index;
                    if (flags != null) {
                        break;
                    }
                case 13:
                    rangeStepTmp = index;
                    break;
                default:
                    break;
            }
        }
        // The final fields are copied from the temporaries only after the scan, since a later
        // column may overwrite an earlier assignment.
        activeCol = activeColTmp;
        activeRow = activeRowTmp;
        activeDepth = activeDepthTmp;
        baseCol = baseColTmp;
        baseRow = baseRowTmp;
        baseDepth = baseDepthTmp;
        stepX = stepXTmp;
        stepY = stepYTmp;
        offsetX = offsetXTmp;
        offsetY = offsetYTmp;
        sizeX = sizeXTmp;
        sizeY = sizeYTmp;
        useAlt = useAltTmp;
        rangeStart = rangeStartTmp;
        rangeEnd = rangeEndTmp;
        rangeStep = rangeStepTmp;
        hasBorder = hasBorderTmp;
        isLoop = isLoopTmp;
        isMirrored = isMirroredTmp;
        isReverse = isReverseTmp;
    }
    
    /**
     * Writes the active triple when useAlt is true and flags exist, otherwise the base triple; the
     * return value is always useAlt, so without flags a true result still leaves the base indices
     * in the array.
     */
    public boolean fillIndices(int[] indices) {
        int[] flags = ParamParser.getFlags();
        boolean result = useAlt;
        if (result) {
            indices[0] = activeCol;
            indices[1] = activeRow;
            indices[2] = activeDepth;
            if (flags != null) {
                return result;
            }
        }
        indices[0] = baseCol;
        indices[1] = baseRow;
        indices[2] = baseDepth;
        return result;
    }
    
    public boolean isGridDefined() {
        // Both bounds must be non-negative; the -1 fallback on either one makes this false.
        return (lastColumn >= 0 && lastRow >= 0);
    }
    
    public int getColumns() {
        // Converts the highest index to a count, so a last column of 7 gives 8 columns.
        return lastColumn + 1;
    }
    
    public int getRows() {
        return lastRow + 1;
    }

    public Matrix3 getMatrix() {
        return matrix;
    }

    public Vector3d getOffset() {
        return offset;
    }
    
    /**
     * Applies the matrix and then the offset to a new transform; the offset is cast to Position2
     * before use.
     */
    public Transform toTransform() {
        Transform image = Transforms.create();
        Transforms.applyMatrix(image, getMatrix());
        Transforms.applyPosition(image, (Position2) getOffset());

        return image;
    }

    /**
     * Uses the parser's default bit shift.
     */
    public FrameRenderer createRenderer(
            Consumer<Double> renderCallback) {
        return createRenderer(renderCallback, ParamParser.defaultBitshift);
    }
    
    public FrameRenderer createRenderer(
            Consumer<Double> renderCallback, int bitshift) {
        // A null callback is replaced with a no-op lambda and the call repeats, so FrameRenderer
        // always gets a callback.
        if (renderCallback == null) {
            return createRenderer(d -> { }, bitshift);
        }
        // The column triple follows useAlt as in fillIndices, and stepY is passed ahead of the
        // offsets while stepX follows them.
        return new FrameRenderer(this,
                useAlt ? activeCol : baseCol,
                useAlt ? activeRow : baseRow,
                useAlt ? activeDepth : baseDepth,
                stepY,
                offsetX,
                offsetY,
                stepX,
                sizeX,
                sizeY,
                renderCallback,
                bitshift,
                useAlt,
                isMirrored,
                isReverse);
    }

    public String getName() {
        return name;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getFileBaseName() {
        // Returns the owner's file name without its directory or extension, so a file called
        // layer.xml gives "layer".
        return FilenameUtils.getBaseName(owner.file.getName());
    }
}
