package unnamed;

import org.jogamp.vecmath.Tuple3d;

/**
 * Holds the geometry types some files name through it ({@code AppContext6.Point3}): each is the type of package
 * {@code geometry} under this name.
 */
public final class AppContext6 {

    /**
     * No instances: the class only holds the nested geometry types.
     */
    private AppContext6() {
    }

    /**
     * A point of the scene: a {@link geometry.Point3}.
     */
    public static class Point3 extends geometry.Point3 {

        /**
         * A fixed identifier, so the serial form does not hang on a computed one.
         */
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
            // The float components widen to double exactly as stored, so 0.1f arrives as
            // 0.10000000149011612, not 0.1.
            super(t.x, t.y, t.z);
        }
    }

    /**
     * A vertex of a shape: a {@link geometry.Vertex}.
     */
    public static class Vertex extends geometry.Vertex {

        private static final long serialVersionUID = 1L;

        public Vertex(double x, double y, double z) {
            super(x, y, z);
        }

        public Vertex(Tuple3d t) {
            super(t);
        }
    }
    /**
     * A direction (or a plane's normal) of the scene: a {@link geometry.Plane}.
     */
    public static class Plane extends geometry.Plane {

        private static final long serialVersionUID = 1L;

        public Plane(double x, double y, double z) {
            super(x, y, z);
        }
    }

    /**
     * A pose of the scene: a {@link geometry.Account}.
     */
    public static class Account extends geometry.Account {

        private static final long serialVersionUID = 1L;

        public Account() {
            super();
        }

        public Account(org.jogamp.vecmath.Matrix4d m) {
            super(m);
        }
    }

    /**
     * A transform of the scene: a {@link geometry.Ray3}.
     */
    public static class Ray3 extends geometry.Ray3 {

        private static final long serialVersionUID = 1L;

        public Ray3() {
            super();
        }

        public Ray3(org.jogamp.vecmath.Matrix4d m) {
            super(m);
        }
    }
}
