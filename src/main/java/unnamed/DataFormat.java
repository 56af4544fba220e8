package unnamed;

import java.util.Locale;

/**
 * The model file formats of the program, each known by its file type (its extension is the format's name).
 */
public enum DataFormat implements EntrySource {
    MSZ,
    MSZ2,
    VSZ;

    private final ConsoleSink sink = new ConsoleSink(name().toLowerCase(Locale.ROOT));

    /**
     * @param format a file type (a chooser's filter)
     * @return whether it is this format's file type
     */
    public boolean matches(LicenseFileFilter format) {
        return format != null && sink.getExtension().equalsIgnoreCase(format.getExtension());
    }
}
