/*
 * Runs real external commands (echo, false, seq) through the process helpers, so these must be on
 * the path; it also checks the console prompt against supplied streams, the naming and cleanup of
 * lock files, and the process probe.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessTest {

    @Test
    void runsAProcessAndReadsItsOutputAndExitCode() {
        StringWriter output = new StringWriter();
        // Each argument is passed separately; the output goes to the writer and the exit code is
        // returned, so echo gives 0 and false gives 1.
        assertEquals(0, ProcessRunner.runCommandTo(output, "echo", "hello", "world"));
        assertEquals("hello world", output.toString().trim());
        assertEquals(1, ProcessRunner.runCommand("false"));
    }

    @Test
    void consolePromptReadsTheAnswerLine() throws Exception {
        // The answer line comes back without its surrounding spaces and its newline.
        assertEquals("yes", ProcessRunner.readLine(new ByteArrayInputStream("  yes \n".getBytes(StandardCharsets.UTF_8))));
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // A blank answer takes the default given, TRUE here, and the question is written to the
        // supplied stream.
        assertTrue(ProcessRunner.confirmPrompt("go on", Boolean.TRUE, new PrintStream(shown),
                new ByteArrayInputStream("\n".getBytes(StandardCharsets.UTF_8))), "an empty answer takes the default");
        assertTrue(shown.toString().contains("go on"));
    }

    @Test
    void consolePromptEndsAtTheEndOfInput() {
        // A preemptive timeout turns a hang at end of input into a failure: input with no newline
        // still yields its text, and empty input yields the default.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            assertEquals("no", ProcessRunner.readLine(new ByteArrayInputStream("no".getBytes(StandardCharsets.UTF_8))));
            assertTrue(ProcessRunner.confirmPrompt("go on", Boolean.TRUE, new PrintStream(new ByteArrayOutputStream()),
                    new ByteArrayInputStream(new byte[0])));
        });
    }

    @Test
    @SuppressWarnings("deprecation")
    void capturesALongOutput() {
        StringBuilder output = new StringBuilder();
        // The command is one string; all 100000 lines must be drained within ten seconds, ending
        // with the last number and a newline.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertEquals(0, ProcessRunner.execCapture("seq 100000", output)));
        assertTrue(output.toString().endsWith("100000\n"));
    }

    @Test
    void lockFilesAreNamedByProcessAndAnEmptyFolderHasNoStaleOnes(@TempDir Path cache) {
        // The lock file's name starts with this process's id; an empty cache folder and a folder
        // that doesn't exist both report that nothing was removed.
        assertTrue(MainLauncher.licenceFileFor(cache).getName().startsWith(Long.toString(ProcessProbe.getPid())));
        assertFalse(MainLauncher.removeStaleFiles(cache));
        assertFalse(MainLauncher.removeStaleFiles(cache.resolve("missing")));
        assertTrue(ProcessProbe.getAvailableCores() >= 1);
    }
}
