package geometry;

/**
 * A pose kept by a keyframe or a placed object (where it stands and how it is turned): a 4x4 matrix of doubles, an
 * {@link Account}.
 */
public class Transform2 extends Account {

    private static final long serialVersionUID = 1L;

    /** Creates the identity pose. */
    public Transform2() {
        // The Account constructor already sets the identity.
        super();
    }

    /**
     * @param m the matrix copied
     */
    public Transform2(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }
}
