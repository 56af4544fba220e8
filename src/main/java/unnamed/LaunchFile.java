package unnamed;

/**
 * The state of the file the program was launched with, as support reports give it by its code.
 */
public enum LaunchFile {
    /** No file was given, or its state is not known. */
    UNDEFINED;

    /**
     * @return the code of the state in reports
     */
    public int getCode() {
        // The code is the constant's position in the declaration, so inserting or reordering
        // constants changes the codes that reports give.
        return ordinal();
    }
}
