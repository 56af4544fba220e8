/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

/** A direction (a unit vector) of doubles. */
public class ModelData_Direction {

    public ModelData_Direction(double x, double y, double z) {
    }
}
