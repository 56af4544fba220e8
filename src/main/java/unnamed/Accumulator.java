package unnamed;

/** Keeps the largest x and y of the points added: the extent they span from the origin. */
public class Accumulator {

    /**
     * Starting at negative infinity, the first point sets both values. With no points, isValid is
     * false.
     */
    private double x = Double.NEGATIVE_INFINITY;
    private double y = Double.NEGATIVE_INFINITY;

    public void add(double px, double py) {
        x = Math.max(x, px);
        y = Math.max(y, py);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /** @return whether the points span an area */
    public static boolean isValid(Accumulator accumulator) {
        // Both maxima must be positive. Points only on an axis or on the negative side span no
        // area.
        return accumulator.x > 0 && accumulator.y > 0;
    }
}
