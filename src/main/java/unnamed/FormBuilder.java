package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the parts of the program's files and forms.
 */
public final class FormBuilder {

    private FormBuilder() {
    }

    /**
     * Writes the header of a project file, as {@link Workspace#load} reads it first.
     *
     * @param out the file
     * @param header the header (format and version of the project)
     * @throws IOException when it can't be written
     */
    public static void write(DataOutputStream out, String header) throws IOException {
        out.writeUTF(header == null ? "" : header);
    }

    /**
     * @param millis a duration in ms
     * @return it written in days, hours, minutes, seconds and ms, as the forms show durations
     */
    public static String formatDuration(long millis) {
        return MoneyUtil.formatDuration(millis);
    }
}
