package unnamed;

/**
 * A kind of source the program reads entries of the scene from (a model format, ...).
 */
public interface EntrySource {

    /** The source of the program's own model files ({@link DataFormat#MSZ}). */
    EntrySource DEFAULT = DataFormat.MSZ;
}
