package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import javax.swing.Icon;

/**
 * The front end for a start without windows: notices are printed on the console, prompts wait for Enter, choices
 * are answered with yes or no, and the project folder is typed in. It is chosen when there is no display, or when
 * an argument is {@code -console} (or {@code --console}).
 */
public class ConsoleRunner extends App {

    /** The arguments that choose the console front end. */
    static final String[] CONSOLE_ARGUMENTS = {"-console", "--console"};

    private static InputStream readerSource;
    private static BufferedReader reader;

    /**
     * @return true when the start runs without a display, or an argument asks for the console
     */
    public static boolean accepts(String[] args) {
        // Without a display the console is taken whatever the arguments say.
        if (GraphicsEnvironment.isHeadless()) {
            return true;
        }
        if (args != null) {
            for (String arg : args) {
                for (String option : CONSOLE_ARGUMENTS) {
                    // The match ignores case, so -CONSOLE also chooses the console. A null
                    // argument matches nothing.
                    if (option.equalsIgnoreCase(arg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void showNotice(Messages title, Messages message, MessageType type, Icon icon) {
        // Only errors go to standard error. A null type prints on standard output.
        PrintStream out = type == MessageType.ERROR ? System.err : System.out;
        String heading = text(title);
        String body = text(message);
        // The line reads, for example, "[ERROR] Title: body". A null type drops the brackets, and
        // an empty title drops "Title: ".
        out.println((type == null ? "" : "[" + type + "] ") + (heading.isEmpty() ? "" : heading + ": ") + body);
        out.flush();
    }

    /**
     * Prints the message and waits until Enter is pressed (or the input ends).
     */
    @Override
    public void showPrompt(Messages title, Messages message, MessageType type, Icon icon) {
        showNotice(title, message, type, icon);
        System.out.println("(Enter)");
        System.out.flush();
        // The line read is thrown away. At the end of the input this returns at once.
        readAnswer();
    }

    /**
     * Prints the question and reads the answer: {@code y} or {@code yes} confirm, anything else (or the end of the
     * input) does not.
     */
    @Override
    public boolean confirmChoice(Messages title, Messages message, MessageType type) {
        showNotice(title, message, type, null);
        System.out.println("(y/n)");
        System.out.flush();
        String answer = readAnswer();
        if (answer == null) {
            return false;
        }
        // " YES " confirms too: the answer is trimmed and compared without case.
        String word = answer.trim().toLowerCase(Locale.ROOT);
        return word.equals("y") || word.equals("yes");
    }

    /**
     * @return false: a task can't be broken off on the console
     */
    @Override
    public boolean supportsAbort() {
        return false;
    }

    /**
     * @return a view that prints the start's progress on the console
     */
    @Override
    protected StatusView createHandler(InstallContext context, String version, ExtensionPackage pkg) {
        return new StatusView() {
            @Override
            public void setStatus(String status) {
                System.out.println(status);
            }

            @Override
            public void setProgress(double progress) {
                // Clamped to 0..1 and rounded: 0.456 prints 46%. Every call prints a line, even
                // when the percentage has not changed.
                System.out.println(Math.round(Math.max(0, Math.min(1, progress)) * 100) + "%");
            }

            @Override
            public void hideWindow() {
            }
        };
    }

    /**
     * Reads the project folder from the console (an empty line takes the folder of the latest entry).
     */
    @Override
    protected ExtensionPackage selectTarget(InstallContext context, EntryLibrary entries, ExtensionPackage existing) {
        Path proposed = existing != null ? existing.manifest() : null;
        // The proposed folder is shown in brackets, or "?" when there is none.
        System.out.println(proposed == null ? "?" : "[" + proposed + "]");
        System.out.flush();
        String answer = readAnswer();
        if (answer == null) {
            return null;
        }
        try {
            // A blank line takes the proposed folder. With none proposed, the result is null.
            Path chosen = answer.isBlank() ? proposed : Paths.get(answer.trim());
            return chosen == null ? null : ExtensionPackage.forPath(chosen, false);
        } catch (InvalidPathException e) {
            System.err.println(e.getMessage());
            // A path that can't be parsed prints the reason and asks again.
            return selectTarget(context, entries, existing);
        }
    }

    /**
     * @return one line typed on the console, or null when the input has ended
     */
    static synchronized String readAnswer() {
        try {
            // The reader is rebuilt when System.in has been replaced, so lines come from the
            // current stream. Input the old reader had buffered is lost.
            if (reader == null || readerSource != System.in) {
                readerSource = System.in;
                reader = new BufferedReader(new InputStreamReader(System.in));
            }
            return reader.readLine();
        } catch (IOException e) {
            // A read error is treated like the end of the input.
            Log.logger.error(Log.describe(e));
            return null;
        }
    }

    private static String text(Messages message) {
        return message == null ? "" : message.toString();
    }
}
