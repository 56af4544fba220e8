package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Writes one section of entries (all the entries that share a name) to its own file in a folder.
 */
public class EntryWriter {

    private EntryWriter() {
    }

    /**
     * Writes the body of each entry to the file named after the section.
     *
     * @param folder  the output folder
     * @param key     the section's name (the file's name)
     * @param entries the entries of the section
     * @param status  where the step and its failure are told
     * @return whether the file was written
     */
    public static boolean write(Path folder, String key, List<ActiveState> entries, StatusSinks status) {
        // The section name is resolved against the folder as given, so it must be a usable file
        // name.
        Path file = folder.resolve(key);
        // Creates or truncates the file and writes UTF-8; try-with-resources closes it even on
        // failure.
        try (BufferedWriter writer = Files.newBufferedWriter(file)) {
            for (ActiveState entry : entries) {
                entry.writeBody(writer);
            }
            // Logged only after every body is written.
            status.log(file.toString());
            return true;
        } catch (IOException e) {
            status.error(file + ": " + e.getMessage());
            return false;
        }
    }
}
