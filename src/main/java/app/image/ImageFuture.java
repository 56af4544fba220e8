package app.image;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import unnamed.ImageCancellationException;

/**
 * An image being read: {@link #get()} waits for it, and tells a cancelled read by an
 * {@link ImageCancellationException}.
 *
 * @param <V> the image type
 */
public class ImageFuture<V> extends FutureTask<V> {

    private final Object key;

    ImageFuture(Object key, Callable<V> reader) {
        super(reader);
        this.key = key;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        try {
            // Cancellation comes out as ImageCancellationException with the key, so a caller can
            // tell which read was cancelled. Read failures still come as ExecutionException, and
            // the timed get is not changed.
            return super.get();
        } catch (CancellationException e) {
            throw new ImageCancellationException(String.valueOf(key));
        }
    }

    @Override
    public String toString() {
        return String.valueOf(key);
    }
}
