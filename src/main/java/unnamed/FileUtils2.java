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
        // Decoded as UTF-8; surrounding whitespace, including a final line break, is dropped.
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
    }

    /** Whether {@code file} can be read, creating it empty first when it does not exist yet. */
    /** @return the file with an absolute, normalized path (null stays null) */
    public static File normalize(File file) {
        // A relative path resolves against the working folder; "a/../b" becomes "b".
        return file == null ? null : file.toPath().toAbsolutePath().normalize().toFile();
    }

    public static boolean isReadable(File file) {
        try {
            // A missing file is created empty, together with its folders, before the check;
            // failures are only logged, and canRead is false for a file that is still missing.
            if (!file.exists()) {
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    // The result of mkdirs is ignored; createNewFile then throws if the folder is
                    // still missing.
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
        // Separators become '/', so the text reads the same on every platform; "a\b\c.png" becomes
        // "a/b/c.png" on Windows, and null gives "".
        return path == null ? "" : path.toString().replace(File.separatorChar, '/');
    }

    /** {@code arg} with {@code ${NAME}} replaced by environment variables and {@code {0}}, {@code {1}}... by {@code values}. */
    public static String expandArgs(String arg, String[] values) {
        String result = arg;
        // Environment variables are replaced first, so a variable's value that holds "{0}" is then
        // replaced by values[0] as well.
        for (var variable : System.getenv().entrySet()) {
            result = result.replace("${" + variable.getKey() + "}", variable.getValue());
        }
        for (int i = 0; i < values.length; i++) {
            // With arg "{0}.tif" and values {"out"}, the result is "out.tif".
            result = result.replace("{" + i + "}", values[i]);
        }
        return result;
    }

    /** Whether the file name of {@code path} ends with one of {@code extensions} (given without the dot; "*" is any). */
    public static boolean hasExtension(Path path, String... extensions) {
        // Lower case in the root locale, so "IMG.JPG" matches "jpg" whatever the default locale
        // is; a path with no file name matches only "*".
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
        // For "shots/a.tar.gz" and "zip" the result is ".../shots/a.tar.zip", or
        // ".../shots/a.tar.gz.zip" when append is set.
        Path absolute = path.toAbsolutePath();
        String name = absolute.getFileName() == null ? "" : absolute.getFileName().toString();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot, such as ".cfg", whole.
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
        // Sorted by path before the loop, so a sub-folder's files are added at the place where
        // that folder sorts.
        java.util.Arrays.sort(files);
        // Case is ignored on both sides.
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

    /**
     * Readies {@code dir} to be written to.
     *
     * @param create whether a missing folder is made
     * @return whether the folder exists (or was made) and can be written
     */
    public static boolean prepareDirectory(Path dir, boolean create) {
        if (dir == null) {
            return false;
        }
        File folder = dir.toFile();
        // Only a missing folder is made, and only when create is set; a failed make is logged.
        // Without create, a missing folder gives false below.
        if (!folder.exists() && create && !folder.mkdirs()) {
            Log.logger.error(dir.toString());
            return false;
        }
        return folder.isDirectory() && folder.canWrite();
    }

    /**
     * @return whether {@code path} can be used as a target: a writable folder, or a new one whose closest
     *         existing parent is a writable folder
     */
    public static boolean isUsable(Path path) {
        // The empty path stands for no path chosen, so it is never usable.
        if (path == null || path.toString().isEmpty()) {
            return false;
        }
        File f = path.toAbsolutePath().toFile();
        // Climbs to the nearest existing ancestor: for /data/new/sub, with only /data present,
        // /data is checked.
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        // f is null only when no ancestor exists, not even the root.
        return f != null && f.isDirectory() && f.canWrite();
    }
    /** @return whether {@code path} is an existing folder (false for null) */
    public static boolean isDirectory(Path path) {
        return path != null && java.nio.file.Files.isDirectory(path);
    }

    /**
     * Deletes a file, or a folder with all it holds. What can't be deleted is logged and left.
     *
     * @param path the file or folder (nothing happens when it does not exist)
     */
    public static void deleteRecursively(Path path) {
        if (path == null || !java.nio.file.Files.exists(path)) {
            return;
        }
        // The walk lists a folder before its contents; reverse path order puts the contents first,
        // so each folder is already empty when its turn comes.
        try (java.util.stream.Stream<Path> walk = java.nio.file.Files.walk(path)) {
            walk.sorted(java.util.Comparator.reverseOrder()).forEach(p -> {
                try {
                    // One failure does not stop the others, but a folder whose contents were left
                    // behind also stays.
                    java.nio.file.Files.delete(p);
                } catch (IOException e) {
                    Log.logger.warn("Can't delete " + p + ": " + e.getMessage());
                }
            });
        } catch (IOException e) {
            Log.logger.warn("Can't delete " + path + ": " + e.getMessage());
        }
    }

    /** The empty path (the same as {@link #DEFAULT_PATH}): no path chosen. */
    public static final Path EMPTY_PATH = DEFAULT_PATH;

    /** The empty path (the same as {@link #DEFAULT_PATH}): no path chosen. */
    public static final Path defaultPath = DEFAULT_PATH;

    /**
     * Deletes a file, if there is one.
     *
     * @param file the file, or null
     * @return true when a file was deleted
     */
    public static boolean delete(java.io.File file) {
        // Null gives false without any delete.
        return file != null && delete(file.toPath());
    }

    /**
     * Deletes a file, if there is one.
     *
     * @param file the file, or null
     * @return true when a file was deleted
     */
    public static boolean delete(Path file) {
        try {
            // A missing file gives false; a folder that is not empty throws, which is logged and
            // gives false.
            return file != null && java.nio.file.Files.deleteIfExists(file);
        } catch (IOException e) {
            Log.logger.warn("Not deleted: " + file + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * @param path a path, or null
     * @return true when there is no path (null or empty)
     */
    public static boolean isPathEmpty(Path path) {
        return CollectionUtils.isNullOrEmpty(path);
    }

    /** @return whether the file or folder is there (false for null) */
    public static boolean exists(Path path) {
        return path != null && Files.exists(path);
    }

    /** @return the name with the characters file names can't hold replaced by '_' (empty for null), trimmed */
    public static String sanitize(String name) {
        // "a/b:c?" becomes "a_b_c_"; the trim comes after the replacing, so a '_' added at either
        // end stays.
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
    }

    /**
     * @param path a file's path
     * @return the path without the extension of its name
     */
    public static String stripExtension(String path) {
        // A dot before the last separator belongs to a folder name: "dir.v2/file" stays whole, and
        // "dir/file.txt" gives "dir/file".
        int dot = path.lastIndexOf('.');
        int separator = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
        // A name that starts with a dot loses everything from that dot: ".cfg" gives "".
        return dot > separator ? path.substring(0, dot) : path;
    }

    /**
     * @param dir    a folder
     * @param create whether it is made when missing
     * @return whether the folder exists (or was made) and can be written
     */
    public static boolean ensureDirectory(Path dir, boolean create) {
        return prepareDirectory(dir, create);
    }

    /**
     * @param path a file path's text
     * @return its file name (the text itself when it has none)
     */
    public static String getText(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        // getFileName is null for a root such as "/", and the text is then returned as given.
        Path name = Paths.get(path).getFileName();
        return name == null ? path : name.toString();
    }

    /**
     * @param source a project package
     * @param scalePercent the scale of the images wanted (100: as taken)
     * @return the folder of the package's images
     * @throws java.nio.file.FileAlreadyExistsException when a file stands where that folder is
     */
    public static Path resolveInput(PackageBase source, float scalePercent) throws java.nio.file.FileAlreadyExistsException {
        Path dir = source.getLocation();
        // Only a regular file at that place is refused; a location that does not exist is returned
        // as it is.
        if (Files.isRegularFile(dir)) {
            throw new java.nio.file.FileAlreadyExistsException(dir.toString());
        }
        return dir;
    }

    /** @return the name without {@code suffix} at its end (the name itself when it doesn't end so) */
    public static String removeSuffix(String name, String suffix) {
        // An empty suffix leaves the name unchanged.
        return !suffix.isEmpty() && name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
    }

    /** @return the file name of a path without its extension, as shown to the user */
    public static String toDisplayName(String path) {
        // "/x/scan.v1.ply" gives "scan.v1".
        return stripExtension(Paths.get(path).getFileName() == null ? "" : Paths.get(path).getFileName().toString());
    }

    /** The folder files go to when no other can be found: the working folder. */
    public static final Path DEFAULT_DIRECTORY = DEFAULT_PATH;
    /** Stands for a path not chosen yet. */
    public static final Path UNSET_PATH = DEFAULT_PATH;

    /** Makes the folder (and its parents) when it is missing; a failure is logged. */
    public static void createDirectories(Path dir) {
        ensureDir(dir);
    }

    /** Makes the folder (and its parents) when it is missing; a failure is logged. */
    public static void ensureDir(Path dir) {
        try {
            // An existing folder is accepted; any other failure is only logged, so callers are not
            // told about it.
            Files.createDirectories(dir);
        } catch (IOException e) {
            Log.logger.error("The folder " + dir + " can't be made: " + e.getMessage());
        }
    }

    /** @return the path as text, its start left out (as "...") when longer than {@code max} characters */
    public static String abbreviate(Path path, int max) {
        String text = String.valueOf(path);
        // The "..." counts toward max, so max must be at least 3 once the path is longer;
        // "/aa/bbbb/c.txt" with max 10 gives "...b/c.txt".
        return text.length() <= max ? text : "..." + text.substring(text.length() - max + 3);
    }
    /** @return the path of {@code first} and the names {@code more} in it */
    public static Path getPath(String first, String[] more) {
        return java.nio.file.Paths.get(first, more);
    }

    /**
     * @param base      a file name without extension
     * @param mustExist whether only a file that exists is returned
     * @return the first file {@code base} + a format's extension that exists; else, unless {@code mustExist},
     *         the one of the first format; else null
     */
    public static File findExisting(File base, boolean mustExist, ImageFormat... formats) {
        for (ImageFormat format : formats) {
            // The format's extension is appended as given, with no dot added.
            File file = new File(base.getPath() + format.getExtension());
            if (file.exists())
                return file;
        }
        // With no formats the result is null either way.
        return mustExist || formats.length == 0 ? null : new File(base.getPath() + formats[0].getExtension());
    }

    /** Copies {@code from} over {@code to}. */
    public static void copy(File to, File from) throws IOException {
        // The target comes first in the arguments; an existing target is replaced.
        Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Makes the file's folder and removes an older file of that name, so it can be written anew. */
    public static void prepareFile(java.io.File file) throws java.io.IOException {
        // The folder is made first so the later write cannot fail on a missing folder; the old
        // file is gone even if nothing new is ever written.
        java.nio.file.Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        java.nio.file.Files.deleteIfExists(file.toPath());
    }

    /**
     * Deletes a file, or a folder with what it holds when {@code recursive}.
     *
     * @return whether nothing is left at {@code path}
     */
    public static boolean delete(Path path, boolean recursive) {
        // Without recursive, a folder can be deleted only when it is empty.
        if (recursive && Files.isDirectory(path)) {
            deleteRecursively(path);
            return !Files.exists(path);
        }
        return delete(path);
    }

    /**
     * @return a file of {@code type} in {@code dir} named {@code baseName}, with a number added when that name is
     *         taken (not created)
     */
    public static File createUniqueFile(String baseName, Path dir, ConsoleSink type) {
        // With "shot" and ".png" it tries shot.png, then shot_1.png, shot_2.png and so on; the
        // extension is appended as given.
        File file = dir.resolve(baseName + type.getExtension()).toFile();
        for (int i = 1; file.exists(); i++) {
            file = dir.resolve(baseName + "_" + i + type.getExtension()).toFile();
        }
        return file;
    }

    /**
     * Creates a folder in the system's temporary folder.
     *
     * @param minFreeMegabytes the free space the folder must have
     * @throws IOException when it can't be created or has too little space
     */
    public static Path createTempDirectory(String prefix, float minFreeMegabytes) throws IOException {
        Path dir = Files.createTempDirectory(prefix);
        // A megabyte is counted as 1024 * 1024 bytes, so 500 needs 524288000 usable bytes; the
        // folder is removed before the throw.
        if (dir.toFile().getUsableSpace() < minFreeMegabytes * 1024L * 1024L) {
            deleteRecursively(dir);
            throw new IOException("Too little space for " + dir);
        }
        return dir;
    }

    /**
     * Deletes what a directory holds (and the directory itself when {@code andSelf}); null or missing: nothing.
     */
    public static void cleanDirectory(Path dir, boolean andSelf) {
        // A path that is not a folder is left alone, even when andSelf is set.
        if (dir == null || !java.nio.file.Files.isDirectory(dir)) {
            return;
        }
        if (andSelf) {
            deleteRecursively(dir);
            return;
        }
        // Each child is deleted with what it holds; the directory itself stays.
        try (java.util.stream.Stream<Path> children = java.nio.file.Files.list(dir)) {
            children.forEach(FileUtils2::deleteRecursively);
        } catch (IOException e) {
            Log.logger.error(Log.getStackTrace(e));
        }
    }

    /** Marks a file or directory to be deleted when the program ends ({@code keep}: left). */
    public static void markTemporary(Path path, boolean keep) {
        if (path != null && !keep) {
            // deleteOnExit acts only when the JVM ends normally, and removes a folder only if it
            // is empty by then.
            path.toFile().deleteOnExit();
        }
    }

    /** @return the zip file opened, or null (logged) when it can't be read as one */
    public static java.util.zip.ZipFile openZip(File file) {
        try {
            // The caller must close the ZipFile returned.
            return new java.util.zip.ZipFile(file);
        } catch (IOException e) {
            Log.logger.error(Log.getStackTrace(e));
            return null;
        }
    }
}
