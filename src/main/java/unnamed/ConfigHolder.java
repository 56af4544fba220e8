package unnamed;

/** The layout a group of property items is laid out with (see {@link LayoutBuilder}). */
public interface ConfigHolder {

    /** @return the property-page flag; none (null), which takes the normal path */
    static String[] getFlags() {
        // Null is the normal answer, so callers must handle null rather than expect an empty
        // array.
        return null;
    }
}
