package geometry;

/**
 * A pose of the scene (where an object stands and how it is turned) as a 4x4 matrix of doubles (a vecmath
 * {@link org.jogamp.vecmath.Matrix4d}).
 */
public class Account extends org.jogamp.vecmath.Matrix4d {

    private static final long serialVersionUID = 1L;

    /** Creates the identity pose. */
    public Account() {
        super();
        // The vecmath no-argument constructor gives the zero matrix, so the identity is set
        // explicitly.
        setIdentity();
    }

    /**
     * @param m the matrix copied (a transform, another pose)
     */
    public Account(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }
}
