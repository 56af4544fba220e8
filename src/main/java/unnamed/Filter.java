package unnamed;

/** A model of the scene's data that is rendered into a package's render target. */
public interface Filter {

    /** @return the document the model belongs to */
    Owner getOwner();

    /** @return the package the model is rendered into */
    PackageBase getRenderTarget();

    /** The document a model belongs to. */
    interface Owner {
        Filter getModel();
    }
}
