package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * The program's log: one log4j2 logger (configured by log4j2.xml), known as both {@link #logger} and
 * {@link #LOGGER}, plus the file appenders that the start attaches and a few text helpers for exceptions and times.
 */
public class Log {

    public static final Logger logger = LogManager.getLogger("unnamed");
    /**
     * Both names refer to the same logger, so their output and levels are shared.
     */
    public static final Logger LOGGER = logger;
    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level [%t] %msg%n";
    /** Time stamp (ms) of the last step of the start, see {@link #record}. */
    public static long stamp = currentStamp();
    /** Time (ms) the program started. */
    public static final long startTime = System.currentTimeMillis();

    /**
     * stamp and startTime are both set when Log is first loaded, not when main starts.
     */
    public static long currentStamp() {
        return System.currentTimeMillis();
    }

    /** Logs how long the step named by {@code label} took since {@code since}. */
    public static void record(String label, long since) {
        logger.info("{} {}", label, formatDuration(currentStamp() - since));
    }

    /** Creates {@code <baseDir>/<appName>.log} and sends the log there from {@code level} on. */
    public static Path createFile(Path baseDir, String appName, Level level) {
        // A null or empty appName gives "app.log".
        return attachFile(baseDir.resolve((appName == null || appName.isEmpty() ? "app" : appName) + ".log"), level);
    }

    /** Sends the log of a program's own {@code main()} to {@code <java.io.tmpdir>/<appName>.log} as well. */
    public static Path setup(String appName) {
        // This file takes everything from DEBUG up.
        return createFile(java.nio.file.Paths.get(System.getProperty("java.io.tmpdir")), appName, Level.DEBUG);
    }

    /** Sends the log to {@code file} as well, from {@code level} on; returns the file, or null if it can't be made. */
    public static synchronized Path attachFile(Path file, Level level) {
        // The path is made absolute first, so a bare name such as "a.log" still has a parent
        // folder.
        File parent = file.toAbsolutePath().getParent().toFile();
        if (!parent.exists() && !parent.mkdirs()) {
            // When the folder cannot be made, logging goes on to the existing appenders only.
            return null;
        }
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration config = context.getConfiguration();
        // The appender is named after the absolute path, so attaching the same file again, even by
        // a relative path, adds nothing and still returns the file.
        String name = "file:" + file.toAbsolutePath();
        if (config.getAppender(name) == null) {
            FileAppender appender = FileAppender.newBuilder().setName(name).withFileName(file.toString())
                    .setLayout(PatternLayout.newBuilder().withPattern(PATTERN).withConfiguration(config).build())
                    .setConfiguration(config).build();
            if (appender == null) {
                // A null from the builder means it refused the settings; nothing is attached.
                return null;
            }
            // The appender is started before it is added, so it can take events at once.
            appender.start();
            config.addAppender(appender);
            // When no logger of this name is configured, log4j2 returns the nearest parent config
            // (the root), so the appender and level go there.
            LoggerConfig loggerConfig = config.getLoggerConfig(logger.getName());
            // The level filters events for this file only.
            loggerConfig.addAppender(appender, level, null);
            // A logger level stricter than the requested one would drop events before they reach
            // the file, so it is lowered: INFO with a DEBUG file becomes DEBUG.
            if (loggerConfig.getLevel().isMoreSpecificThan(level)) {
                loggerConfig.setLevel(level);
            }
            // Loggers do not see the changed configuration until updateLoggers runs.
            context.updateLoggers();
        }
        return file;
    }

    public static String stackTrace(Throwable e) {
        StringWriter text = new StringWriter();
        // The text includes the chained causes.
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    public static String describe(Throwable e) {
        // A null message shows as "Name: null".
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    public static String format(Throwable e) {
        return stackTrace(e);
    }

    public static void error(String message) {
        logger.error(message);
    }

    /** Logs a message at info level. */
    public static void print(String message) {
        logger.info(message);
    }

    /** Logs an error message. */
    public static void printError(String message) {
        logger.error(message);
    }

    public static void info(String message, Object... args) {
        logger.info(message, args);
    }

    public static void debug(String message, Object... args) {
        logger.debug(message, args);
    }

    /** A duration in ms as {@code h:mm:ss.mmm} (hours left out when zero). */
    public static String formatDuration(long millis) {
        // Hours do not wrap at 24. 3723456 ms gives "1:02:03.456"; 65432 ms gives "01:05.432".
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        String text = String.format("%02d:%02d.%03d", minutes, seconds, millis % 1000);
        return hours > 0 ? hours + ":" + text : text;
    }

    public static String formatInterval(long from, long to) {
        return formatDuration(to - from);
    }

    /** The level of the finest log lines (caller traces of resource look-ups). */
    public static final Level traceLevel = Level.TRACE;

    /** The stack trace of {@code e} as text. */
    public static String stackTraceText(Throwable e) {
        return stackTrace(e);
    }

    /** The stack trace of {@code e} as text. */
    public static String stackTraceOf(Throwable e) {
        return stackTrace(e);
    }

    /** Logs {@code message} and what {@code e} is as an error, and its stack trace at debug level. */
    public static void logException(Throwable e, String message) {
        // The message and the description are joined without a separator; a null message counts as
        // "".
        logger.error("{}{}", message == null ? "" : message, describe(e));
        logger.debug(stackTrace(e));
    }

    /** Logs {@code message} (a log4j pattern with {@code {}} places for {@code args}) and {@code e} as an error. */
    public static void error(Throwable e, String message, Object... args) {
        // The formatted message is logged first, then the exception as a separate error with its
        // stack trace at debug level.
        logger.error(message, args);
        logException(e, "");
    }

    /**
     * Logs what a 3D view draws with: its Java3D graphics context and, when one is current, the OpenGL renderer.
     *
     * @param label what is logged
     * @param context the graphics context of the view's canvas, or null
     * @param gl the current OpenGL interface, or null
     */
    public static void logGraphics(String label, Object context, com.jogamp.opengl.GL gl) {
        StringBuilder text = new StringBuilder(label == null ? "" : label);
        // Only the context's class name is logged.
        text.append(" context=").append(context == null ? "none" : context.getClass().getSimpleName());
        if (gl != null) {
            // glGetString can throw when no context is current; the rest of the line is still
            // logged.
            try {
                text.append(" renderer=").append(gl.glGetString(com.jogamp.opengl.GL.GL_RENDERER));
                text.append(" version=").append(gl.glGetString(com.jogamp.opengl.GL.GL_VERSION));
            } catch (RuntimeException e) {
                text.append(" (no renderer information)");
            }
        }
        logger.debug(text.toString());
    }

    /**
     * The folder of the program's log files, or null: then the folders of the files the log is written to (see
     * {@link #attachFile}) are the ones searched by {@link #listLogFiles}.
     */
    public static volatile File logDirectory;

    /**
     * Lists the newest log files.
     *
     * @param directory the folder searched, or null for the folders of the files the log is written to
     * @param max the most files listed
     * @return the {@code .log} files found, newest first (none when there are none)
     */
    public static File[] listLogFiles(File directory, int max) {
        // The linked set searches each folder once, even when several appenders share it.
        java.util.Set<File> folders = new java.util.LinkedHashSet<>();
        if (directory != null) {
            folders.add(directory);
        } else {
            Configuration config = ((LoggerContext) LogManager.getContext(false)).getConfiguration();
            for (org.apache.logging.log4j.core.Appender appender : config.getAppenders().values()) {
                // Only FileAppender instances count; log4j2's RollingFileAppender is another class
                // and is skipped.
                if (appender instanceof FileAppender) {
                    File parent = new File(((FileAppender) appender).getFileName()).getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        folders.add(parent);
                    }
                }
            }
        }
        java.util.List<File> found = new java.util.ArrayList<>();
        for (File folder : folders) {
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".log"));
            // listFiles gives null for a missing or unreadable folder, which is then skipped.
            if (files != null) {
                found.addAll(java.util.Arrays.asList(files));
            }
        }
        // Files whose time cannot be read report 0 and so come last.
        found.sort(java.util.Comparator.comparingLong(File::lastModified).reversed());
        // max is clamped: a negative value lists none, a value past the count lists all.
        return found.subList(0, Math.min(Math.max(max, 0), found.size())).toArray(new File[0]);
    }

    /** @return the exception's stack trace as text, for the log */
    public static String formatException(Throwable e) {
        return stackTrace(e);
    }
    /** Logs a warning; each {} in the message takes the next argument. */
    public static void warn(String message, Object... args) {
        logger.warn(message, args);
    }

    /** Logs an error with the exception that caused it. */
    public static void error(Throwable e, String message) {
        // With no extra arguments Java picks this overload over the varargs one, so the exception
        // is logged with its stack trace.
        logger.error(message, e);
    }

    /** Logs {@code message} at trace level. */
    public static void trace(String message) {
        logger.trace(message);
    }

    /** Logs {@code message} with its {@code {}} placeholders filled from {@code args} as an error. */
    public static void error(String message, Object... args) {
        // error("x") with no arguments resolves to error(String), not to this method.
        logger.error(message, args);
    }

    /** @return a time in milliseconds as seconds */
    public static double toSeconds(long millis) {
        // 1500 ms gives 1.5.
        return millis / 1000.0;
    }

    /** @return the stack trace of {@code e} as text (see {@link #stackTrace}) */
    public static String getStackTrace(Throwable e) {
        return stackTrace(e);
    }
    /** Starts the log of a command-line tool: to the console and to {@code <java.io.tmpdir>/<appName>.log}. */
    public static void init(String appName) {
        setup(appName);
    }

    /** @see #getStackTrace */
    public static String formatThrowable(Throwable e) {
        return getStackTrace(e);
    }
}
