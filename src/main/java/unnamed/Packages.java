package unnamed;

/**
 * Access to the package the session works on (see {@link Workspace#currentPackage()}).
 */
public final class Packages {

    private Packages() {
    }

    /** @return the package the session works on */
    public static PackageBase current() {
        // Nothing is cached here; each call asks Workspace again.
        return Workspace.currentPackage();
    }
}
