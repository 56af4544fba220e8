package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.stage.FileChooser.ExtensionFilter;

/** A file format the CAD exchange plug-in reads, with its file types; registered in {@link Kind#GROUP}. */
public abstract class CadFormatReader implements ImportableFile {

    private final ConsoleSink[] types;

    protected CadFormatReader(ConsoleSink[] types) {
        this.types = types;
    }

    /** @return whether files of {@code type} are of this format */
    public boolean reads(ConsoleSink type) {
        // Linear search by equals over the format's types.
        return Arrays.asList(types).contains(type);
    }

    @Override
    public boolean supportsFormat(File file) {
        // The file is wrapped as a type and checked against this format's types.
        return reads(new ConsoleSink(file));
    }

    /** @return the format, named by its class */
    @Override
    public Messages getFormat() {
        return new Messages(getClass().getSimpleName());
    }

    /** @return the chooser filter of the format's file types */
    public ExtensionFilter getFilter() {
        // Each extension gets a leading "*"; an extension ".x" gives the pattern "*.x".
        List<String> patterns = Arrays.stream(types).map(type -> "*" + type.getExtension()).collect(Collectors.toList());
        return new ExtensionFilter(getClass().getSimpleName(), patterns);
    }
}
