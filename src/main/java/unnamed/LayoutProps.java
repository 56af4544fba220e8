package unnamed;

import app.image.FrameStyle;

/**
 * How an item's label box is laid out in a view: its scale and offset from the item, whether it keeps its size,
 * can be resized or moved, its frame and the styles of its fill, lines and text.
 */
public class LayoutProps {

    public double rotation;
    public boolean fixedSize;
    /**
     * Boxes can be resized unless this is turned off.
     */
    public boolean resizable = true;
    /** how the box is anchored to the item */
    public int mode;
    public FrameStyle frameStyle = FrameStyle.STANDARD;
    public boolean locked;
    public boolean shadowed;
    public int fillStyle;
    public int lineStyle;
    public int textStyle;
    /** a region's box: its height above the item, whether its outline and fill show, and its bounds' look */
    public double offsetZ;
    public boolean showOutline;
    public boolean showFill;
    public boolean showBounds;
    public int boundsLevel;
    public double boundsRatio;
    public int boundsCount;
    /** the weights of a region's box along its four sides */
    private final double[] weights = {1.0, 1.0, 1.0, 1.0};

    /**
     * The weights hold W, X, U and V at indexes 0 to 3 in that order. Each starts at 1.0.
     */
    public void setWeightW(double weight) {
        weights[0] = weight;
    }

    public void setWeightX(double weight) {
        weights[1] = weight;
    }

    public void setWeightU(double weight) {
        weights[2] = weight;
    }

    public void setWeightV(double weight) {
        weights[3] = weight;
    }

    public void setScaleX(double scaleX) {
    }

    public void setScaleY(double scaleY) {
    }

    public void setOffsetX(double offsetX) {
    }

    public void setOffsetY(double offsetY) {
    }

    /** a part's generated build: whether it is generated, where it is written and read, in which format */
    public boolean generated;
    public java.nio.file.Path outputPath;
    public java.nio.file.Path sourcePath;
    public String format;
    public boolean closed;
    public int passes;
    private Mesh packageFrame;

    /** @param frame the frame the part's box stands in */
    public void setFrame(Mesh frame) {
    }

    /** Keeps the frame the part's box stands in as the package sees it: moved into the package's coordinates. */
    public void setFrameIn(Mesh frame, PackageBase packageBase) {
        // The origin set below is set on the new Mesh rather than on frame.
        packageFrame = new Mesh(frame);
        // The frame's origin is converted into packageBase's coordinates before it is stored.
        packageFrame.setOrigin(Config.convert(frame.getOrigin(), packageBase, null));
    }
}
