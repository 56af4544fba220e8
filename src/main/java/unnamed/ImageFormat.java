package unnamed;

import java.io.File;
import java.util.Locale;


/**
 * The image file formats the program reads and writes, each with its file extension.
 */
public enum ImageFormat {
    PNG("png"),
    JPG("jpg", "jpeg"),
    UNKNOWN("");

    private final String[] extensions;

    ImageFormat(String... extensions) {
        this.extensions = extensions;
    }

    /** @return the file extension, without the dot */
    public String extension() {
        // The first extension is the one written; the others are only accepted when reading. For
        // example, JPG writes "jpg" but also matches "jpeg".
        return extensions[0];
    }

    /** @return the file extension with its dot, as its callers append it straight to a name */
    public String getExtension() {
        return "." + extension();
    }

    /** @return the file extension with its dot, as the tile pages append the format to their names */
    @Override
    public String toString() {
        // This text goes into file names, so changing it changes the names of the tile pages.
        return getExtension();
    }

    /** @return whether the format keeps transparency */
    public boolean isTransparent() {
        return this == PNG;
    }

    /** @return a file chooser filter for the format's files */
    public FileFilter2 getFilter() {
        // The filter is named after the constant, for example JPG, and accepts all of its
        // extensions.
        return new FileFilter2(name(), extensions);
    }

    /**
     * @param name a file name without extension
     * @param withDot unused: the name and extension are always joined by a dot
     * @return the name with this format's extension
     */
    public String toFileName(String name, boolean withDot) {
        return name + "." + extension();
    }

    /**
     * @param format a format name or file extension (any case, with or without a dot), or a format
     * @return the format, {@link #UNKNOWN} when none matches
     */
    public static ImageFormat of(Object format) {
        if (format instanceof ImageFormat f) {
            return f;
        }
        if (format == null) {
            return UNKNOWN;
        }
        String text = format.toString().toLowerCase(Locale.ROOT);
        // Only the text after the last dot counts, so "photo.JPEG", ".png" and "png" all match;
        // text without a dot is taken whole.
        text = text.substring(text.lastIndexOf('.') + 1);
        for (ImageFormat f : values()) {
            // A format matches by its constant name or by any of its extensions, ignoring case;
            // UNKNOWN is only the fallback.
            if (f != UNKNOWN && (f.name().equalsIgnoreCase(text) || java.util.Arrays.asList(f.extensions).contains(text))) {
                return f;
            }
        }
        return UNKNOWN;
    }

    /** As {@link #of(Object)}. */
    public static ImageFormat fromString(String format) {
        return of(format);
    }

    /** @return the format of a file, by its extension */
    public static ImageFormat fromFile(File file) {
        String name = file.getName();
        // A file name without a dot is UNKNOWN here, even though of() would match a bare "png".
        return name.indexOf('.') < 0 ? UNKNOWN : of(name);
    }
}
