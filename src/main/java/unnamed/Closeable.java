package unnamed;

/**
 * A window that the session closes on a key: the session's key handlers receive it while it is shown.
 */
public interface Closeable extends KeyHandler {
}
