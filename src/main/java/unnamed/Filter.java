package unnamed;

/** A model of the scene's data that is rendered into a package's render target. */
public interface Filter {

    /** @return the document the model belongs to */
    Owner getOwner();

    /** @return the package the model is rendered into */
    PackageBase getRenderTarget();

    /**
     * @param world whether the box is wanted in the world (otherwise in the model's own frame)
     * @return the box that holds the model's data (empty when it knows none)
     */
    default AuxiliaryData getAuxiliary(boolean world) {
        // Each call gives a new empty box, so a caller that changes it changes no other caller's
        // box.
        return new AuxiliaryData();
    }

    /**
     * @param source   the attributes of the points read, or null for {@code fallback}
     * @param first    the first of the source's layouts wanted
     * @param fallback the attributes read when no source is given
     * @return the buffer layouts of the points, from {@code first} on
     */
    static BufferSizer[] createSizers(InputSource source, int first, InputSource fallback) {
        // Only one layout is ever built, so first 0 gives it, first 1 gives an empty array, and
        // any other value throws.
        BufferSizer[] all = { source != null ? source : fallback };
        return java.util.Arrays.copyOfRange(all, first, all.length);
    }

    /** @return whether the file is there and can be read as a model */
    static boolean canOpen(java.nio.file.Path file) {
        // A null path gives false instead of throwing; the file may still change before it is
        // opened.
        return file != null && java.nio.file.Files.isRegularFile(file) && java.nio.file.Files.isReadable(file);
    }

    /** The document a model belongs to. */
    interface Owner {
        Filter getModel();
    }
}
