package unnamed;

import app.image.FrameStyle;

/**
 * How an item's label box is laid out in a view: its scale and offset from the item, whether it keeps its size,
 * can be resized or moved, its frame and the styles of its fill, lines and text.
 */
public class LayoutProps {

    private double scaleX = 1.0;
    private double scaleY = 1.0;
    private double offsetX;
    private double offsetY;
    public double rotation;
    public boolean fixedSize;
    public boolean resizable = true;
    /** how the box is anchored to the item */
    public int mode;
    public FrameStyle frameStyle = FrameStyle.STANDARD;
    public boolean locked;
    public boolean shadowed;
    public int fillStyle;
    public int lineStyle;
    public int textStyle;

    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }
}
