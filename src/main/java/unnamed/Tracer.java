package unnamed;

/** Traces the steps of an edit when tracing is switched on ({@link ResourceLoader#debug}). */
public enum Tracer {
    /**
     * The single instance; there is no other way to get a Tracer.
     */
    INSTANCE;

    public void log(String message) {
        // Messages go out at debug level, so they show only when that level is enabled.
        Log.LOGGER.debug(message);
    }
}
