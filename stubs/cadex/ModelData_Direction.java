/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

/** A direction (a unit vector) of doubles. */
public class ModelData_Direction {

    private final double x, y, z;

    public ModelData_Direction(double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        this.x = x / length;
        this.y = y / length;
        this.z = z / length;
    }

    public double X() {
        return x;
    }

    public double Y() {
        return y;
    }

    public double Z() {
        return z;
    }
}
