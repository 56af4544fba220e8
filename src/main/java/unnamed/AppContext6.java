package unnamed;

import org.jogamp.vecmath.Tuple3d;

/**
 * Holds the geometry types some files name through it ({@code AppContext6.Point3}): each is the type of package
 * {@code geometry} under this name.
 */
public final class AppContext6 {

    private AppContext6() {
    }

    /**
     * A point of the scene: a {@link geometry.Point3}.
     */
    public static class Point3 extends geometry.Point3 {

        private static final long serialVersionUID = 1L;

        public Point3() {
            super();
        }

        public Point3(double x, double y, double z) {
            super(x, y, z);
        }

        public Point3(Tuple3d t) {
            super(t);
        }

        public Point3(org.jogamp.vecmath.Tuple3f t) {
            super(t.x, t.y, t.z);
        }
    }
}
