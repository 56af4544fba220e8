package unnamed;

/**
 * A notice that follows a long piece of work: its status line and the failures it meets.
 */
public interface ProgressListener3 extends ActionRecord {

    /** @param status what the work is doing now */
    void setStatus(String status);

    /** @param running false once the work is over: the listener finishes */
    default void setRunning(boolean running) {
        // Only false finishes. Passing true does nothing.
        if (!running) {
            finish();
        }
    }

    /** @param e a failure that ended the work */
    void reportException(Throwable e);

    /** @param message a failure of the work, told as an error */
    default void reportError(String message) {
        error(message);
    }
    // ---- as the OpenCL renderers report (OclProjectionRenderer, OpenClImageProcessor) ----

    /**
     * @param percent how far the work is (0 to 100), or null / negative when unknown
     * @param message what it does
     */
    default void accept(Float percent, String message) {
        // 42.6 with "Reading" gives "43% Reading". Null or a negative value gives just "Reading".
        // Zero gives "0% Reading".
        setStatus(percent == null || percent < 0 ? message : Math.round(percent) + "% " + message);
    }

    default void status(String status) {
        setStatus(status);
    }

    default void warn(String message) {
        log(message);
    }

    default void report(Throwable e) {
        reportException(e);
    }

    /** Tells that the work failed. */
    default void fail(String message) {
        error(message);
    }

    default void fail(String message, Throwable e) {
        error(message);
        // The error is told first, then the exception is reported.
        reportException(e);
    }

    /** @return this listener with its progress ({@link #accept(Float, String)}) going to {@code progress} instead */
    default ProgressListener3 scaled(java.util.function.BiConsumer<Float, String> progress) {
        ProgressListener3 target = this;
        // Each call on the proxy is routed: two-argument accept calls go to progress, all other
        // calls go to this listener.
        return (ProgressListener3) java.lang.reflect.Proxy.newProxyInstance(ProgressListener3.class.getClassLoader(),
                new Class<?>[] {ProgressListener3.class}, (proxy, method, args) -> {
                    // Matched by method name and argument count only, not by parameter types.
                    if (method.getName().equals("accept") && args != null && args.length == 2) {
                        progress.accept((Float) args[0], (String) args[1]);
                        return null;
                    }
                    try {
                        return method.invoke(target, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // The reflection wrapper is removed, so callers see the listener's own
                        // exception.
                        throw e.getCause();
                    }
                });
    }

    /** @param message a note on the work followed */
    default void info(String message) {
        log(message);
    }

    /** @param message a note on the work followed, after {@code prefix} */
    default void log(String prefix, String message) {
        // No separator is added between prefix and message.
        log(prefix + message);
    }

    /** @return this listener with its progress going to {@code progress} (as {@link #scaled}) */
    default ProgressListener3 withCallback(java.util.function.BiConsumer<Float, String> progress) {
        // The same proxy as scaled.
        return scaled(progress);
    }

    /** @param text the state of the work, told to the user */
    default void setStatusText(String text) {
        setStatus(text);
    }
}
