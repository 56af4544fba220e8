/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

/** The look of a part: here only its colour. */
public class ModelData_Appearance {

    private ModelData_Color color;

    public void Set(ModelData_Color color) {
        this.color = color;
    }

    /** Copies the appearance's colour into {@code target}; leaves it as it is when the appearance has none. */
    public boolean ToColor(ModelData_Color target) {
        if (color == null) {
            return false;
        }
        target.Set(color.R(), color.G(), color.B(), color.A());
        return true;
    }
}
