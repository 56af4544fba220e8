/*
 * Exercises ImageCache as a store keyed by name that counts holds. acquire reads a file once and
 * shares the image, each release drops one hold, and the image leaves the cache with its last
 * hold; an unreadable file caches nothing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageCacheTest {

    @Test
    void imagesAreLoadedSharedAndReleasedByCount(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("a.png");
        // Writes a real PNG to disk because acquire reads the image from a path string.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        ImageCache cache = new ImageCache();

        BufferedImage first = cache.acquire("a", file.toString());
        assertEquals(3, first.getWidth());
        assertSame(first, cache.acquire("a", file.toString()), "a second hold shares the image");

        // Two acquires made two holds, so after one release getImage still returns the same image.
        cache.release("a");
        assertSame(first, cache.getImage("a"), "still held once");
        cache.release("a");
        assertNull(cache.getImage("a"), "gone with its last hold");
    }

    @Test
    void anUnreadableFileLeavesNothingCached(@TempDir Path dir) {
        ImageCache cache = new ImageCache();
        // loadImage returns null for a path with no file, and the name is not entered in the
        // cache.
        assertNull(cache.loadImage("missing", dir.resolve("none.png").toString()));
        assertNull(cache.getImage("missing"));
    }
}
