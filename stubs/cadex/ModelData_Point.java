/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

/** A point of doubles. */
public class ModelData_Point {

    public ModelData_Point(double x, double y, double z) {
    }
}
