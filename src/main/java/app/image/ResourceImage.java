/*
 * Serves an image whose bytes come from a shared cache entry, found by this request's source
 * locator through the model cache cast to Factory. loadImage acquires the entry's input, resolves
 * the format and reads the pixels with ImageUtils. The width and height come from loaded data if
 * there is any, otherwise from a header probe whose result is kept in dimensions. The loaded flag
 * is copied into the entry, and release hands the acquisition back to an entry that already
 * exists.
 */
package app.image;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import unnamed.CollectionUtils;
import unnamed.ImageFormat;
import unnamed.ImageUtils;
import unnamed.Log;

class ResourceImage extends Context implements Constants<Input> {

    /**
     * This field is required. The constructor rejects null with a NullPointerException whose text
     * is messages[12].
     */
    @annotations.NotNull
    final KeyHolder key;

    /**
     * Holds the size read from the stream header. It is filled only by getWidth2 and getHeight2
     * while no data is loaded, and those two methods then reuse it.
     */
    private Dimension dimensions;

    private static final String[] messages;

    static {
        String[] decoded = new String[14];
        // The second call starts at the slot returned by the first, so the two chunk sets fill the
        // 14-slot table one after the other.
        int count = unpack("", '\u0010', 17, decoded, 0);
        unpack("", '/', 110, decoded, count);
        messages = decoded;
    }

    ResourceImage(
        @annotations.NotNull KeyHolder key,
        @annotations.Nullable LoadPolicy loadPolicy,
        @annotations.NotNull Factory imageDataFactory) {

        super(loadPolicy, imageDataFactory);
        this.key = Objects.requireNonNull(key, messages[12]);
    }

    /**
     * Returns resource locator of the associated external input stream resource.
     *
     * @return the resource locator
     */
    Locator<?> getSourceKey() {
        // The locator identifies the source for entry lookups, for isSameSource and for matches.
        return key.locator;
    }

    @annotations.NotNull
    @Override
    public KeyHolder getKey() {
        return key;
    }

    @Override
    public void setLoaded(boolean loaded) {
        // The shared entry's flag is updated before this request's own flag.
        getEntry().setLoaded(loaded);
        super.setLoaded(loaded);
    }

    @annotations.Nullable
    protected CacheEntry findCachedEntry() {
        @SuppressWarnings("unchecked")
        Factory factory = (Factory) modelCache;
        // findEntry may return null, which suits release; getEntry below is marked NotNull and is
        // used on every load and query path.
        return factory.findEntry(getSourceKey());
    }

    @annotations.NotNull
    protected CacheEntry getEntry() {
        @SuppressWarnings("unchecked")
        Factory factory = (Factory) modelCache;
        return factory.getEntry(getSourceKey());
    }

    @Override
    protected BufferedImage loadImage() throws IOException {

        // Acquires with this request as the owner; release later passes the same object back to
        // the entry.
        final Input inputStreamResource = getEntry().acquire((Constants) this).getInput();
        final var ambiguousImageFormat = inputStreamResource.getFormat();
        final ImageFormat imageFormat = ImageFormat.of(ambiguousImageFormat);

        // An unknown format is logged and clears the loaded state, and the method returns null
        // before any stream is opened.
        if (imageFormat == ImageFormat.UNKNOWN) {
            Log.logger.error(messages[3] + ambiguousImageFormat.toString() +
                messages[1] + this);
            setLoaded(false);
            return null;
        }

        try (var inputStream = inputStreamResource.openStream()) {

            final BufferedImage bufferedImage = ImageUtils.read(
                inputStream, imageFormat, getLoadOptions(), getKey().getResource());

            // A null result from read is logged but returned as is, so the caller gets null rather
            // than an exception.
            if (bufferedImage == null) {
                final String inputSource = getSourceKey().toString();
                Log.logger.error(messages[9] + inputSource);
            }

            return bufferedImage;

        } catch (OutOfMemoryError oom) {
            Log.logger.error(messages[5] + this);
            setLoaded(false);
            throw new IOException(messages[2], oom);
        } catch (Exception ex) {
            Log.logger.error(messages[10] + this);
            Log.logger.error(Log.stackTrace(ex));
            setLoaded(false);
            throw new IOException(messages[0], ex);
        }
    }

    @Override
    public boolean isTransparentSource() {
        return getSourceKey().getResourceType().isTransparent();
    }

    @Override
    public boolean isAvailable(boolean executor) {

        if (executor) {
            // The multiple-requests check only adds a debug log; the answer comes from the entry
            // alone.
            final boolean areMultipleRequestsPresent = modelCache.hasMultipleRequests(getSourceKey());
            if (areMultipleRequestsPresent) {
                Log.logger.debug(messages[11]);
            }
        }

        return getEntry().isAvailable(executor);
    }

    @Override
    public SourceType getSourceType() {
        return getEntry().getSourceType();
    }

    @Override
    public Path getPath() {
        // Only FILE sources give a path, taken from the entry key's resource through asInstance;
        // every other source type returns null.
        if (getSourceType() == SourceType.FILE) {
            var path = CollectionUtils.asInstance(
                getEntry()
                    .getKey()
                    .getResource(),
                Path.class);
            return path;
        }
        return null;
    }

    @Override
    public long getByteSize(boolean gpu) {
        if (isLoaded()) {
            final var dataBuffer = getData()
                .getRaster()
                .getDataBuffer();

            // The cast to long before multiplying keeps large buffers from overflowing int. For
            // example, 10,000 int elements of 32 bits each give 320,000 bits, which is 40,000
            // bytes.
            final long bits = (long) dataBuffer.getSize() *
                DataBuffer.getDataTypeSize(dataBuffer.getDataType());
            final long bytes = bits / Byte.SIZE;

            return bytes;
        }
        return 0;
    }

    @Override
    protected <G> boolean isSameSource(ImageRequest<G> o) {
        if (o instanceof ResourceImage) {
            ResourceImage rs = (ResourceImage) o;
            return getSourceKey().equals(rs.getSourceKey());
        }
        return false;
    }

    @Override
    protected void release() {
        // findCachedEntry only looks up an entry, and a null result skips the release.
        final var entry = findCachedEntry();
        if (entry != null) {
            entry.release((Constants) this);
        }
    }

    @Override
    public String toString() {
        return String.format(messages[8], super.toString(), getKey().toString());
    }

    @Override
    public int getWidth2() {

        // The width is taken from loaded data first, then from the cached dimensions, and only
        // then from a header probe.
        if (getData() != null) {
            return getData().getWidth();
        } else if (dimensions != null) {
            return dimensions.width;
        }

        try {
            final Input inputStreamResource = getEntry().acquire((Constants) this).getInput();
            if (inputStreamResource == null) {
                return 0;
            }

            final var imageFormat = ImageFormat.of(getEntry().getFormat());

            try (final var stream = inputStreamResource.openRawStream()) {
                // The probe result is stored even when its width is 0. In that case this call logs
                // and returns 0, and later calls return 0 from dimensions without probing again.
                dimensions = ImageUtils.readSize(stream, imageFormat);
            }

            if (dimensions.width != 0) {
                return dimensions.width;
            }
        } catch (NullPointerException | IOException ex) {
            Log.logger.debug(messages[13] + toString());
            Log.logger.debug(Log.stackTrace(ex));
        }

        Log.logger.debug(messages[7] + toString());

        return 0;
    }

    @Override
    public int getHeight2() {

        if (getData() != null) {
            return getData().getHeight();
        } else if (dimensions != null) {
            return dimensions.height;
        }

        // Here the acquire sits outside the try, so exceptions from it reach the caller instead of
        // being logged.
        final Input inputStreamResource = getEntry().acquire((Constants) this).getInput();
        if (inputStreamResource != null) {
            try (final var stream = inputStreamResource.openRawStream()) {
                dimensions = ImageUtils.readSize(
                    stream, ImageFormat.of(getEntry().getFormat()));
                if (dimensions.height != 0) {
                    return dimensions.height;
                }
            } catch (NullPointerException | IOException ex) {
                Log.logger.debug(messages[4] + toString());
                Log.logger.debug(Log.stackTrace(ex));
            }
        }
        Log.logger.debug(messages[6]);
        return 0;
    }

    @Override
    public boolean matches(ImageRequest<? extends Input> o) {
        // The other request's key is compared with this request's locator, not with the KeyHolder,
        // and only when this request is cacheable.
        return isCacheable() && o != null && o.getKey().equals(getSourceKey());
    }

    /**
     * Decodes the length-prefixed, XOR-masked chunks of {@code packed} into
     * {@code target}, starting at {@code count}; returns the next free slot.
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        // Starting at -1 lets the increment at the top of the loop put the first chunk at 0. Later
        // increments step past each length character: with a first length of 3, the chunk covers 0
        // to 2, the length is read at 3 and the next chunk starts at 4.
        int offset = -1;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(target, "");
            return count;
        } else
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= length) {
                return count;
            }
            chunkLength = packed.charAt(offset);
        }
    }

    /**
     * The seven values repeat with the position modulo 7, so index 8 uses the same value as index
     * 1.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 52;
            case 1:
                return 48;
            case 2:
                return 125;
            case 3:
                return 34;
            case 4:
                return 51;
            case 5:
                return 22;
            default:
                return 2;
        }
    }
}
