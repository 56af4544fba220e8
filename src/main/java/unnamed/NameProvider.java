package unnamed;

/** Names the files of a tagged file: the base name, the name of each block, and their file type. */
public interface NameProvider {

    String baseName();

    String nameAt(int index);

    /**
     * One file type serves both the base name and every block's name.
     */
    ConsoleSink fileType();
}
