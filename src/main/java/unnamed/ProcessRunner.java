/*
 * Console and subprocess helpers. confirmPrompt asks a yes/no question over the given streams,
 * reads each reply with readLine, and allows a limited number of invalid replies before returning
 * false. promptAndSkipCr and waitForAck print a prompt and consume a single keypress. runProcess
 * builds a command from the non-null arguments and starts it with stderr merged into stdout. It
 * can capture that output into a StringWriter, and it returns the exit code; runCommand and
 * runCommandTo are shortcuts for it. The static messages table, filled once by the static
 * initializer, supplies the prompt and log texts, and the static cache array is shared through
 * getCache and setCache.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ProcessRunner
{
    private static final int MAX_RETRIES = 3;
    /**
     * Shared array that several methods read to decide how their loops start; the static
     * initializer makes it non-null when the class is initialised.
     */
    private static ArrayUtil[] cache;
    /**
     * Seventeen texts, indexed by the methods below and assigned once at the end of the static
     * initializer.
     */
    private static final String[] messages;
    
    /**
     * Returns the user's yes/no answer, or the default b when the reply is empty and b is
     * non-null. An IOException from reading propagates to the caller.
     */
    public static boolean confirmPrompt(final String s, final Boolean b, final PrintStream printStream, final InputStream inputStream) throws IOException {
        final ArrayUtil[] cache = getCache();
        // The suffix printed after the question s. When a default b is given it is replaced by one
        // of two alternates, so the prompt text reflects which default applies.
        String s2 = ProcessRunner.messages[11];
        if (b != null) {
            String s3;
            if (b) {
                s3 = ProcessRunner.messages[14];
            }
            else {
                s3 = ProcessRunner.messages[15];
            }
            s2 = s3;
        }
        // Retry counter. After each invalid reply n is printed and then decremented. Starting from
        // 3, three invalid replies bring it to 0, and the next pass prints messages[10] and
        // returns false.
        int n = 3;
        boolean checkRetries = cache != null;
        while (true) {
            if (checkRetries) {
                if (n <= 0) {
                    printStream.println(ProcessRunner.messages[10]);
                    if (ArrayUtil.getCache() == null) {
                        setCache(new ArrayUtil[2]);
                    }
                    return false;
                }
                checkRetries = false;
                continue;
            }
            // The prompt is the question, a space, the suffix chosen above and a trailing text.
            printStream.println(s + " " + s2 + ProcessRunner.messages[4]);
            final String answer = readLine(inputStream);
            final String lowerCase = answer.toLowerCase();
            // Dispatches on the String hashCode and then confirms with equals, so a reply only
            // matches when the text is exact. Because the reply was lowercased first, the match is
            // case-insensitive.
            switch (lowerCase.hashCode()) {
                case 0:
                    // The empty string hashes to 0, so a bare Enter lands here. It returns the
                    // default when one exists; with b null it counts as an invalid reply.
                    if (lowerCase.equals("") && b != null) {
                        return b;
                    }
                    break;
                case 110:
                    if (lowerCase.equals("")) {
                        return false;
                    }
                    break;
                case 111:
                    if (lowerCase.equals("")) {
                        return true;
                    }
                    break;
                case 121:
                    if (lowerCase.equals("")) {
                        return true;
                    }
                    break;
                case 3521:
                    if (lowerCase.equals(ProcessRunner.messages[5])) {
                        return false;
                    }
                    break;
                case 109261:
                    if (lowerCase.equals(ProcessRunner.messages[6])) {
                        return false;
                    }
                    break;
                case 110403:
                    if (lowerCase.equals(ProcessRunner.messages[2])) {
                        return true;
                    }
                    break;
                case 119527:
                    if (lowerCase.equals(ProcessRunner.messages[7])) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            // Reached when no case returned. The method echoes the raw reply, restates the default
            // if there is one, and then prints the remaining attempts.
            printStream.println(ProcessRunner.messages[3] + answer + ProcessRunner.messages[8]);
            if (b != null) {
                String s4;
                if (b) {
                    s4 = ProcessRunner.messages[13];
                }
                else {
                    s4 = ProcessRunner.messages[1];
                }
                printStream.println(ProcessRunner.messages[0] + s4);
            }
            printStream.println(n + ProcessRunner.messages[9]);
            n--;
            checkRetries = true;
        }
    }
    
    private static IOException rethrow(final IOException ex) {
        return ex;
    }
    
    /**
     * Same as promptAndSkipCr, but writes the prompt to System.out.
     */
    public static boolean waitForAck(final InputStream inputStream, final String s) {
        return promptAndSkipCr(inputStream, s, System.out);
    }
    
    public static boolean promptAndSkipCr(final InputStream inputStream, final String format, final PrintStream printStream) {
        // printf is called with no arguments, so the text is still parsed as a format string and a
        // literal percent sign must be written as %%.
        printStream.printf(format, new Object[0]);
        try {
            // Reads one byte. If it is a carriage return (13), the following byte is consumed too,
            // so a CR LF pair counts as one keypress. Only an IOException yields false.
            final int read = (char)inputStream.read();
            if (read == 13) {
                inputStream.read();
            }
            return true;
        }
        catch (IOException ex) {
            Log.logger.error(Log.describe(ex));
            return false;
        }
    }
    
    /**
     * Reads one byte at a time, each taken as a char, until '\n' or end of stream. The result is
     * trimmed, which drops a trailing '\r' from CRLF input along with surrounding spaces. An
     * exhausted stream gives whatever was collected, possibly nothing.
     */
    public static String readLine(final InputStream inputStream) throws IOException {
        final ArrayUtil[] cache = getCache();
        final StringBuilder sb = new StringBuilder();
        while (true) {
            final int read = inputStream.read();
            if (read != -1) {
                final char c = (char) read;
                if (c == '\n') {
                    final String s = sb.toString().trim();
                    if (cache == null) {
                        ArrayUtil.setCache(new ArrayUtil[5]);
                    }
                    return s;
                }
                sb.append(c);
            }
            else {
                return sb.toString().trim();
            }
            Thread.yield();
        }
    }
    
    /**
     * Runs the command in the current working directory with inherited I/O, so the child's output
     * goes straight to this process's console.
     */
    public static int runCommand(final String... array) {
        return runProcess(null, null, array);
    }
    
    /**
     * Runs the command and appends its combined stdout and stderr text to stringWriter instead of
     * the console.
     */
    public static int runCommandTo(final StringWriter stringWriter, final String... array) {
        return runProcess(stringWriter, null, array);
    }
    
    /**
     * Returns the child's exit code, or 999 when the process cannot be started or the wait is
     * interrupted.
     */
    public static int runProcess(@Nullable final StringWriter output, @Nullable final File directory, final String... array) {
        final ArrayUtil[] cache = getCache();
        final List<String> list = new ArrayList<>(array.length);
        int n = 0;
        boolean checkEnd = cache != null;
        // null arguments are skipped
        while (true) {
            if (checkEnd) {
                if (n >= array.length) {
                    break;
                }
                checkEnd = false;
                continue;
            }
            final String s = array[n];
            // Null entries are dropped, so {"ls", null, "-l"} runs as [ls, -l].
            if (s != null) {
                list.add(s);
            }
            ++n;
            checkEnd = true;
        }
        Log.logger.debug(ProcessRunner.messages[16], list);
        try {
            final ProcessBuilder command = new ProcessBuilder().command(list);
            // Without a writer the child shares this process's standard streams; with one, its
            // output stays piped so it can be read below.
            if (output == null) {
                command.inheritIO();
            }
            if (directory != null) {
                command.directory(directory);
            }
            // Merges stderr into stdout, so captured text holds both streams in the order the
            // child wrote them.
            command.redirectErrorStream(true);
            final Process start = command.start();
            if (output != null) {
                // Reads the whole stream, decoded as UTF-8, before waitFor, so the child cannot
                // stall on a full output pipe. The text is appended after anything the writer
                // already holds.
                output.append(IOUtils.toString(start.getInputStream(), StandardCharsets.UTF_8));
            }
            return start.waitFor();
        }
        catch (IOException ex) {
            Log.logger.error(Log.describe(ex));
        }
        catch (InterruptedException ex) {
            Log.logger.error(Log.describe(ex));
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
        return 999;
    }
    
    @Deprecated
    public static int execCapture(final String msg, final StringBuilder sb) {
        int exitValue = -2;
        try {
            final Process exec = Runtime.getRuntime().exec(msg);
            final InputStream inputStream = exec.getInputStream();
            while (true) {
                // A read of -1 cast to char becomes 65535, which the test below uses to end the
                // loop.
                final char c = (char)inputStream.read();
                if (c - 65535 != 0) {
                    sb.append(c);
                }
                else {
                    break;
                }
            }
            exitValue = exec.waitFor();
            inputStream.close();
        }
        catch (Exception ex) {
            Log.logger.error(ProcessRunner.messages[12] + ex.getMessage() + "\n" + ex.getStackTrace());
        }
        return exitValue;
    }
    
    public static void setCache(final ArrayUtil[] cache) {
        ProcessRunner.cache = cache;
    }
    
    public static ArrayUtil[] getCache() {
        return ProcessRunner.cache;
    }
    
    static {
        // One slot for each messages index used above; count advances once per segment.
        final String[] decoded = new String[17];
        setCache(new ArrayUtil[1]);
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Settings for the first part; every later segment's length is read from the character
        // just after the previous segment.
        int segmentLength = 28;
        int position = -1;
        int key = 3;
        boolean lastPart = false;
        // two packed strings, each a sequence of length-prefixed segments;
        // each character is XORed with the part's key and a position-dependent mask
        if (packed.isEmpty()) {
            // With nothing packed, every slot is filled with the same value, so lookups into
            // messages never see null.
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            // Skips the length character. For example, the first segment covers chars 0 to 27,
            // which leaves position at 28, the index of the next length, and the next pass starts
            // at 29.
            position++;
            final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Switches to the second part, with its own first segment length and key; lastPart
            // makes the loop stop after this part.
            packed = "";
            packedLength = "".length();
            segmentLength = 3;
            position = -1;
            key = 92;
            lastPart = true;
        }
        messages = decoded;
    }
}
