package Services;

/** A point under the name some files use for it: a {@link geometry.Point3}. */
public class Point3 extends geometry.Point3 {

    /**
     * No constructor is declared, so the default one calls super() without arguments.
     */
    private static final long serialVersionUID = 1L;
}
