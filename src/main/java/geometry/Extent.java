/*
 * Keeps a mutable width and height as doubles, which can be copied, overwritten from another
 * extent, and compared by exact value.
 */
package geometry;

import java.util.Objects;

/** A width and a height (of an image, or of what a page covers). */
public class Extent {

    private double width;
    private double height;

    public Extent(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Copies the two values, so later changes to either extent leave the other as it was.
     */
    public Extent(Extent other) {
        this(other.width, other.height);
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void set(Extent other) {
        width = other.width;
        height = other.height;
    }

    @Override
    public boolean equals(Object o) {
        // Compares with exact double equality, so an extent of 1.0 by 2.0 differs from one of
        // 1.0000001 by 2.0.
        return o instanceof Extent && ((Extent) o).width == width && ((Extent) o).height == height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }
}
