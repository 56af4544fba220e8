package Services;

/**
 * The pose of a scene shape (where its volume stands) under the name some files use for it: a
 * {@link geometry.Account}.
 */
public class TVolume extends geometry.Account {

    private static final long serialVersionUID = 1L;

    /**
     * The pose comes from a 4x4 double matrix handed straight to geometry.Account.
     */
    public TVolume(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }
}
