package unnamed;

import java.nio.file.Path;

/**
 * Path helpers of the program's dialogs.
 */
public final class FileUtil {

    /** The empty path: no path chosen (see {@link CollectionUtil#isEmptyPath}). */
    public static final Path EMPTY_PATH = FileUtils2.DEFAULT_PATH;

    private FileUtil() {
    }

    /** The folder the program runs from (the working folder it was started in). */
    public static final Path baseDir = java.nio.file.Paths.get("").toAbsolutePath();

    /**
     * @param path a file's path
     * @return true when the file can be written: it is writable, or it does not exist and its folder is writable
     */
    public static boolean isWritable(String path) {
        // Null or empty text is no path, so it is not writable.
        if (path == null || path.isEmpty()) {
            return false;
        }
        // Made absolute so that a bare file name still has a parent folder to check.
        java.io.File file = new java.io.File(path).getAbsoluteFile();
        if (file.exists()) {
            // An existing folder counts as not writable.
            return file.isFile() && file.canWrite();
        }
        java.io.File dir = file.getParentFile();
        // Only the direct parent is checked; missing parent folders are not created, so the answer
        // is false.
        return dir != null && dir.isDirectory() && dir.canWrite();
    }

    /**
     * @return the number of lines of the file, -1 when it can't be read
     */
    public static int countLines(java.io.File file, Source source) {
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(file))) {
            int count = 0;
            // A last line without a line break still counts; an empty file gives 0.
            while (reader.readLine() != null) {
                count++;
            }
            return count;
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    /** @return how many header lines stand before the data lines */
    public static int getHeaderLines(Source source) {
        return source.getHeaderLines();
    }

    /**
     * Reads the next line as a record into {@code into}.
     *
     * @param first whether it is the file's first line (a byte order mark is dropped)
     * @return false at the end of the file, or when the reader is already closed
     * @throws org.jogamp.java3d.loaders.IncorrectFormatException when the line is no record
     */
    public static boolean readRecord(java.io.BufferedReader reader, PickResult into, boolean first)
            throws java.io.IOException {
        String line;
        try {
            line = reader.readLine();
        } catch (java.io.IOException e) {
            // A reader closed elsewhere is treated as the end of the file; this case is told apart
            // only by the exception's message.
            if (!"Stream closed".equals(e.getMessage())) {
                throw e;
            }
            line = null;
        }
        if (line == null) {
            return false;
        }
        // A bad line throws from here, after it has already been consumed from the reader.
        parseInto(line, first, into);
        return true;
    }

    /** @return the line read as a record (see {@link #readRecord}) */
    public static LineRecord parseLine(String line, boolean first) {
        PickResult read = new PickResult();
        parseInto(line, first, read);
        return new RecordEntry(read);
    }

    /** A record line: x, y, z, then the segment and the index if given, split by blanks, commas or semicolons. */
    private static void parseInto(String line, boolean first, PickResult into) {
        // Only the first line of a file can start with a byte order mark.
        String text = first && line.startsWith("\uFEFF") ? line.substring(1) : line;
        // Trimmed first so leading blanks don't give an empty first part; "1.5, 2;3 7" gives x
        // 1.5, y 2, z 3, segment 7, index -1.
        String[] parts = text.trim().split("[\\s,;]+");
        try {
            into.x = Float.parseFloat(parts[0]);
            into.y = Float.parseFloat(parts[1]);
            into.z = Float.parseFloat(parts[2]);
            // With no segment it is 0, and with no index it is -1; parts after the fifth are
            // ignored.
            into.segment = parts.length > 3 ? Integer.parseInt(parts[3]) : 0;
            into.index = parts.length > 4 ? Integer.parseInt(parts[4]) : -1;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            throw new org.jogamp.java3d.loaders.IncorrectFormatException(line);
        }
    }
}
