/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

import java.util.ArrayList;

/** A list of points. */
public class ModelData_PointList extends ArrayList<ModelData_Point> {

    private static final long serialVersionUID = 1L;
}
