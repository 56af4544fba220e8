/*
 * Tests three image request types: ResourceImage reads through a file-backed Locator, CachedImage
 * takes its image from a FutureCache future, and FileImage loads raw file data. Each test checks
 * size and availability before loading, then the loaded result, then what release clears. Failures
 * are checked too, because each type reports them differently. A missing file throws, an unknown
 * or unreadable file gives null, and a cancelled future gives null.
 */
package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apphost.SrcType;
import unnamed.FrameStats;

/** The image requests: read from a stream (ResourceImage), from the cache (CachedImage) and from a file (FileImage). */
class ImageRequestTest {

    /**
     * JUnit injects a fresh temporary directory for each test method.
     */
    @TempDir
    Path dir;

    private Path png(String name, int width, int height) throws IOException {
        Path file = dir.resolve(name);
        // The PNG's pixels are left at their defaults; only the size and the ARGB type matter to
        // the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
        return file;
    }

    private static ResourceImage request(Path file) {
        // The request gets a user-data file source for the path, a null second argument and a
        // fresh Factory.
        return new ResourceImage(new KeyHolder(new Locator<>(file, FileSource.open(SrcType.USER_DATA, file))), null,
                new Factory());
    }

    @Test
    void resourceImageReadsItsSizeLoadsAndReleases() throws IOException {
        Path file = png("a.png", 30, 20);
        ResourceImage image = request(file);

        // The size is available before any load, read from the file itself.
        assertTrue(image.isAvailable(true));
        assertEquals(30, image.getWidth2());
        assertEquals(20, image.getHeight2());
        assertEquals(SourceType.FILE, image.getSourceType());
        assertEquals(file, image.getPath());
        // The source counts as transparent because the PNG was written from an ARGB image.
        assertTrue(image.isTransparentSource());
        // The byte size stays 0 until the image is loaded.
        assertEquals(0, image.getByteSize(false));

        BufferedImage loaded = image.loadImage();
        assertEquals(30, loaded.getWidth());
        // Loading takes a reference on the cache entry; releasing it brings the count back to 0
        // below.
        assertTrue(image.getEntry().getReferenceCount() > 0);

        image.releaseImage();
        assertNull(image.getData());
        assertFalse(image.isLoaded());
        assertEquals(0, image.getEntry().getReferenceCount());
    }

    @Test
    void resourceImageReportsMissingUnknownAndUnreadableSources() throws IOException {
        // For a missing file the width is 0, and loadImage throws an IOException rather than
        // returning null.
        ResourceImage missing = request(dir.resolve("missing.png"));
        assertFalse(missing.isAvailable(false));
        assertEquals(0, missing.getWidth2());
        assertThrows(IOException.class, missing::loadImage);
        assertFalse(missing.isLoaded());

        Path unknown = Files.writeString(dir.resolve("a.xyz"), "text");
        // An unknown extension gives null, not an exception.
        assertNull(request(unknown).loadImage());

        Path unreadable = Files.writeString(dir.resolve("bad.png"), "not an image");
        ResourceImage bad = request(unreadable);
        // A file with a .png name but content that is not an image also gives null and leaves the
        // request unloaded.
        assertNull(bad.loadImage());
        assertFalse(bad.isLoaded());
    }

    @Test
    void cachedImageTakesTheImageOfItsFuture() throws Exception {
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        // The loader function computes each key's value; the key "fails" throws inside it.
        FutureCache<String, BufferedImage> cache = new FutureCache<>(key -> {
            if (key.equals("fails")) {
                throw new IllegalStateException(key);
            }
            return image;
        });
        assertSame(image, new CachedImage(cache, "ok", null).loadImage());
        // Asking twice for the same key returns the same future, so the loader runs once per key.
        assertSame(cache.getFuture("ok"), cache.getFuture("ok"));
        IOException failure = assertThrows(IOException.class,
                () -> new CachedImage(cache, "fails", LoadPolicy.ANY).loadImage());
        // The loader's exception sits two levels down the cause chain of the IOException.
        assertTrue(failure.getCause().getCause() instanceof IllegalStateException);

        // The latch is never counted down, so the loader blocks until it is interrupted.
        CountDownLatch never = new CountDownLatch(1);
        FutureCache<String, BufferedImage> slow = new FutureCache<>(key -> {
            try {
                never.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return image;
        });
        CachedImage cancelled = new CachedImage(slow, "slow", null);
        // cancel(true) interrupts the waiting loader, which restores the interrupt flag and
        // returns.
        cancelled.imageFuture.cancel(true);
        // A cancelled future yields null, not an exception.
        assertNull(cancelled.loadImage());
    }

    @Test
    void fileImageLoadsTheFileAndReleasesIt() throws IOException {
        Path file = png("frame.png", 8, 8);
        FileImage image = FileImage.create(new FrameStats(file));
        assertTrue(image.isAvailable(false));
        // The key's id is the file path itself.
        assertEquals(file, image.getKey().id());
        assertEquals(SourceType.FILE, image.getSourceType());
        assertEquals(0, image.getByteSize(false));

        FileData data = image.loadImage();
        // The loaded data's byte size equals the file's size on disk.
        assertEquals(Files.size(file), data.getByteSize(false));
        // Two requests built for the same file count as the same source.
        assertTrue(image.isSameSource(FileImage.create(new FrameStats(file))));

        image.releaseImage();
        assertEquals(0, image.getByteSize(false));
        assertFalse(FileImage.create(new FrameStats(dir.resolve("gone.png"))).isAvailable(false));
    }
}
