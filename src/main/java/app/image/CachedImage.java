/*
 * Adapts an image computed asynchronously to the resource-image contract. The constructor takes a
 * future from a FutureCache for the key, and loadImage later waits on that future and passes its
 * result through the load policy. A cancelled or interrupted load gives a null image, and a failed
 * computation becomes an IOException.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import unnamed.CollectionUtils;
import app.image.FutureCache;
import unnamed.ImageCancellationException;
import app.image.ImageFuture;

class CachedImage extends ResourceImage {

    @annotations.NotNull
    ImageFuture<BufferedImage> imageFuture;
    @annotations.NotNull
    private LoadPolicy loadPolicy;

    <TKey> CachedImage(
        FutureCache<TKey, BufferedImage> cache,
        TKey key, LoadPolicy loadPolicy) {

        super(DefaultCache.key(), loadPolicy, DefaultCache.factory);
        // The field is marked NotNull, so a null argument falls back to LoadPolicy.ANY here, while
        // the superclass receives the argument unchanged.
        this.loadPolicy = CollectionUtils.orDefault(loadPolicy, LoadPolicy.ANY);

        imageFuture = cache.getFuture(key);
    }

    @Override
    protected BufferedImage loadImage() throws IOException {
        try {
            return loadPolicy.apply(imageFuture.get());
        } catch (ImageCancellationException ignored) {
            // a cancelled load yields no image
        } catch (InterruptedException ignored) {
            // Sets the interrupt flag again so callers can still see the interruption; the method
            // then falls through to return null.
            Thread.currentThread().interrupt();
        } catch (ExecutionException ex) {
            final String imageData = imageFuture.toString();
            // The future's own text follows the prefix, and the original failure is kept as the
            // cause.
            throw new IOException(failurePrefix + imageData, ex);
        }

        return null;

    }

    private static final String failurePrefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // The length check stops the do-while from reaching index 0 of an empty array.
        if (chars.length > 0)
        do {
            chars[index] = (char) (chars[index] ^ (79 ^ mask(index)));
            index++;
        } while (index < chars.length);
        failurePrefix = new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 31;
            case 1:
                return 30;
            case 2:
                return 79;
            case 3:
                return 62;
            case 4:
                return 70;
            case 5:
                return 4;
            default:
                return 28;
        }
    }
}
