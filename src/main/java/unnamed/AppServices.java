package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The debug input of the program: when enabled, the views take their input from a chosen file instead of the live
 * source. {@link #getInput()} describes what that file holds.
 */
public class AppServices {

    private static final AppServices INSTANCE = new AppServices();

    private boolean enabled;
    /**
     * Weak keys, so an entry does not keep its node alive; each single map call is synchronized.
     */
    private final java.util.Map<Object, java.util.List<Message>> commands =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
    private File inputFile;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** @return the chosen input file, or null when none was chosen */
    public File getInputFile() {
        return inputFile;
    }

    /** Takes {@code file} as the input file. */
    public void setInputFile(File file) {
        this.inputFile = file;
    }

    /** @return the input now in use (the chosen file, if any, while enabled) */
    public Input getInput() {
        // A chosen file is ignored while disabled, so the views fall back to the live source.
        return new Input(enabled ? inputFile : null);
    }

    /**
     * One input of the views: a file, or the live source when there is none.
     */
    public static class Input {

        private final File file;

        Input(File file) {
            this.file = file;
        }

        /**
         * @return the file's path, size in bytes and time of last change, one a line; empty for the live source
         */
        public String getDescription() {
            if (file == null) {
                return "";
            }
            Path path = file.toPath();
            StringBuilder text = new StringBuilder(path.toAbsolutePath().toString());
            try {
                // Size and time are added only for a regular file; a directory or missing path
                // gives the path line alone.
                if (Files.isRegularFile(path)) {
                    text.append('\n').append(Files.size(path)).append('\n').append(Files.getLastModifiedTime(path));
                }
            } catch (java.io.IOException e) {
                // The text built so far is still returned, possibly ending in a newline when the
                // size read failed.
                Log.logger.warn(e.toString());
            }
            return text.toString();
        }
    }

    /** @return the program's one instance */
    public static AppServices getInstance() {
        return INSTANCE;
    }

    /** @return how much the program logs: 3 for trace, 2 for debug, 1 for info, else 0 */
    public int getVerbosity() {
        // Checked from finest to coarsest: a logger at debug gives 2, since trace is off and debug
        // is on.
        return Log.logger.isTraceEnabled() ? 3 : Log.logger.isDebugEnabled() ? 2 : Log.logger.isInfoEnabled() ? 1 : 0;
    }

    /**
     * Gives each command attached to {@code node} to {@code consumer}.
     *
     * @return whether the node has commands
     */
    public boolean forEachCommand(java.util.function.Consumer<Message> consumer, Object node) {
        // A node with no entry reads as an empty list, so the consumer is never called and false
        // is returned.
        java.util.List<Message> list = commands.getOrDefault(node, java.util.List.of());
        list.forEach(consumer);
        return !list.isEmpty();
    }

    /** @return the column of {@code page} that {@code command} names, or null when it names none */
    public static Match findMatch(Command2 command, Page2 page) {
        // Only the command's column is used; the page is not consulted.
        return command == null || command.getColumn() == null ? null : new Match(command.getColumn());
    }

    /** @return whether a value is set: not null and, for a text, not blank */
    public static boolean isSet(Object value) {
        // For example, "  " is not set, while 0, false and "x" are set.
        return value != null && !(value instanceof CharSequence text && text.toString().isBlank());
    }

    /** @return how much the program logs (as {@link #getVerbosity}) */
    public int getLogLevel() {
        return getVerbosity();
    }

    private final PropertyStore propertyStore = new PropertyStore();

    /** @return the node properties the program knows */
    public PropertyStore getPropertyStore() {
        return propertyStore;
    }

    private volatile boolean extraOption;

    /** @return whether imports take their extra option (the import dialog's last check box) */
    public boolean isExtraOption() {
        return extraOption;
    }

    public void setExtraOption(boolean extraOption) {
        this.extraOption = extraOption;
    }
}
