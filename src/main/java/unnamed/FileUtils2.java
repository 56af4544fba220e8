package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** File helpers of the program. */
public class FileUtils2 {

    /** The path that stands for "no path chosen". */
    public static final Path DEFAULT_PATH = Paths.get("");

    public static String readText(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
    }

    /** Whether {@code file} can be read, creating it empty first when it does not exist yet. */
    public static boolean isReadable(File file) {
        try {
            if (!file.exists()) {
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
        } catch (IOException e) {
            Log.logger.debug(e.getMessage());
        }
        return file.canRead();
    }

    public static String toPathString(Path path) {
        return path == null ? "" : path.toString().replace(File.separatorChar, '/');
    }

    /** {@code arg} with {@code ${NAME}} replaced by environment variables and {@code {0}}, {@code {1}}... by {@code values}. */
    public static String expandArgs(String arg, String[] values) {
        String result = arg;
        for (var variable : System.getenv().entrySet()) {
            result = result.replace("${" + variable.getKey() + "}", variable.getValue());
        }
        for (int i = 0; i < values.length; i++) {
            result = result.replace("{" + i + "}", values[i]);
        }
        return result;
    }

    /** Whether the file name of {@code path} ends with one of {@code extensions} (given without the dot; "*" is any). */
    public static boolean hasExtension(Path path, String... extensions) {
        String name = path.getFileName() == null ? "" : path.getFileName().toString().toLowerCase(java.util.Locale.ROOT);
        for (String extension : extensions) {
            if ("*".equals(extension) || name.endsWith("." + extension.toLowerCase(java.util.Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * {@code path} as an absolute path with the extension {@code extension} (given without the dot): added after the
     * whole name when {@code append}, otherwise put in place of the name's last extension.
     */
    public static Path withExtension(Path path, String extension, boolean append) {
        Path absolute = path.toAbsolutePath();
        String name = absolute.getFileName() == null ? "" : absolute.getFileName().toString();
        int dot = name.lastIndexOf('.');
        if (!append && dot > 0) {
            name = name.substring(0, dot);
        }
        return absolute.resolveSibling(name + "." + extension);
    }

    /**
     * The files in {@code dir} whose names end with the extension of {@code type}, sorted by name.
     *
     * @param dir       the folder
     * @param type      the file type
     * @param recursive whether sub-folders are searched as well
     * @return the files, empty when the folder can't be read
     */
    public static java.util.List<File> listFiles(File dir, LicenseFileFilter type, boolean recursive) {
        java.util.List<File> result = new java.util.ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return result;
        }
        java.util.Arrays.sort(files);
        String extension = type.getExtension().toLowerCase(java.util.Locale.ROOT);
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    result.addAll(listFiles(file, type, true));
                }
            } else if (file.getName().toLowerCase(java.util.Locale.ROOT).endsWith(extension)) {
                result.add(file);
            }
        }
        return result;
    }
}
