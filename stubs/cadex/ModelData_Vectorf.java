/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

/** A vector of floats. */
public class ModelData_Vectorf {

    public ModelData_Vectorf(float x, float y, float z) {
    }
}
