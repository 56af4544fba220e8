package unnamed;

/**
 * Something the program can take screen captures of (a view of the scene).
 */
public interface CaptureSource {
}
