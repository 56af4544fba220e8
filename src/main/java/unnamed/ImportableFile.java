package unnamed;

import java.io.File;

/**
 * A file format a model can be imported from, with the import options it takes; the settings an import
 * ({@link ConversionPipeline}) runs with.
 */
public interface ImportableFile {

    Messages getFormat();

    /** @return whether {@code file} is of this format */
    boolean supportsFormat(File file);

    /** @return whether the format's files take the axis option of an import */
    default boolean supportsFirstOption() {
        // Options default to taken; a format whose files don't take one must override the method
        // to answer false.
        return true;
    }

    /** @return whether the format's files take a source unit and coordinate format */
    default boolean supportsUnits() {
        return true;
    }

    /** @return whether the format's files take the indices option of an import */
    default boolean supportsExport() {
        return true;
    }

    /** @return what reads the format's files */
    default Class<?> getSource() {
        // By default the format's own class reads its files; a format read by a separate class
        // must override this.
        return getClass();
    }
}
