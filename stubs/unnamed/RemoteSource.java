package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the subscription server the {@link EntryManager} fetches its files from (the server can't be had):
 * it serves the files of a local folder, named by the system property {@code unnamed.subscriptions.server}; without
 * it the server has no files.
 */
public class RemoteSource {

    public static final String FOLDER_PROPERTY = "unnamed.subscriptions.server";

    /**
     * @param name the file's name
     * @return the file's content on the server
     * @throws IOException when the server has no such file
     */
    public byte[] download(String name) throws IOException {
        String folder = System.getProperty(FOLDER_PROPERTY);
        if (folder == null) {
            throw new IOException("no subscription server: " + name);
        }
        Path file = Paths.get(folder).resolve(name);
        return Files.readAllBytes(file);
    }
}
