package unnamed;

import java.util.concurrent.CancellationException;

/** Thrown when the image a caller waits for was cancelled before it was read. */
public class ImageCancellationException extends CancellationException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, like any CancellationException, so callers need not declare it.
     */
    public ImageCancellationException(String message) {
        super(message);
    }
}
