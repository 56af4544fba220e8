package unnamed;

import java.util.Arrays;

/** A file format the CAD exchange plug-in reads, with its file types; registered in {@link Kind#GROUP}. */
public abstract class CadFormatReader {

    private final ConsoleSink[] types;

    protected CadFormatReader(ConsoleSink[] types) {
        this.types = types;
    }

    /** @return whether files of {@code type} are of this format */
    public boolean reads(ConsoleSink type) {
        return Arrays.asList(types).contains(type);
    }
}
