package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The debug input of the program: when enabled, the views take their input from a chosen file instead of the live
 * source. {@link #getInput()} describes what that file holds.
 */
public class AppServices {

    private boolean enabled;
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

        public File getFile() {
            return file;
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
                if (Files.isRegularFile(path)) {
                    text.append('\n').append(Files.size(path)).append('\n').append(Files.getLastModifiedTime(path));
                }
            } catch (java.io.IOException e) {
                Log.logger.warn(e.toString());
            }
            return text.toString();
        }
    }
}
