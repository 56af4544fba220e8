/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

/** A colour of red, green, blue and alpha components (0 to 255). */
public class ModelData_Color {

    private int r, g, b, a = 255;

    public void Set(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public int R() {
        return r;
    }

    public int G() {
        return g;
    }

    public int B() {
        return b;
    }

    public int A() {
        return a;
    }
}
