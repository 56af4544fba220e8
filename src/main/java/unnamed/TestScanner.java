package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

/** Finds the tests in a folder: files {@code *.test} holding a test's {@code id}, {@code name} and {@code model}. */
public final class TestScanner {

    static final String EXTENSION = ".test";

    private TestScanner() {
    }

    /**
     * @param output    the task's output file, never taken as a test
     * @param recursive whether the sub-folders are searched too
     * @param source    the folder searched
     * @return the tests found, in the order of their files' paths
     */
    public static List<TestEntry> scan(Path output, boolean recursive, Path source) throws IOException {
        List<TestEntry> tests = new ArrayList<>();
        // Depth 1 visits only the folder's direct entries, and MAX_VALUE means no depth limit. The
        // walk holds folders open, so the stream must be closed.
        try (Stream<Path> files = Files.walk(source, recursive ? Integer.MAX_VALUE : 1)) {
            // Sorting the paths gives the result its path order, whatever order the file system
            // lists them in.
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                // The output file is skipped even when it ends in .test, so it is never read back
                // as a test.
                if (Files.isRegularFile(file) && file.getFileName().toString().endsWith(EXTENSION) && !file.equals(output))
                    tests.add(read(file));
            }
        }
        return tests;
    }

    private static TestEntry read(Path file) throws IOException {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(file)) {
            p.load(in);
        }
        String id = p.getProperty("id");
        String model = p.getProperty("model");
        // A missing id or model stops the whole scan with this exception; a missing name falls
        // back to the id.
        if (id == null || model == null)
            throw new IOException(file + ": a test needs an id and a model");
        return new TestEntry(new TestEntry.Test(id, p.getProperty("name", id)), model);
    }
}
