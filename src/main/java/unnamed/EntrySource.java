package unnamed;

import java.io.File;

import geometry.Ray3;

/**
 * A kind of source the program reads entries of the scene from (a model format, ...).
 */
public interface EntrySource {

    /** The source of the program's own model files ({@link DataFormat#MSZ}). */
    EntrySource DEFAULT = DataFormat.MSZ;

    /** The texts a source shows when it has none of its own. */
    Messages MESSAGES = Messages.EMPTY;

    String getDescription();

    Messages getFormat();

    /** @return the file types of the source */
    ConsoleSink[] getEntries();

    String getLabel();

    Kind getKind();

    boolean isReadOnly();

    boolean isHidden();

    boolean acceptsFilter(LicenseFileFilter filter);

    boolean supportsFilter(LicenseFileFilter filter);

    /** @return the layer read from the entry's file, or null when it can't be read */
    Layer createNode(FileEntry entry);

    /** Writes {@code target} to {@code file}; @return whether it was written */
    boolean exportTo(File file, DisplayTarget target, Handle tracker, Ray3 activationRay);

    boolean isEmpty();
}
