package unnamed;

/**
 * A kind of file the program reads, known by its file name suffix.
 */
public class FileFormat {

    private final String suffix;

    public FileFormat(String suffix) {
        // The suffix is kept as given, without normalising.
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }
}
