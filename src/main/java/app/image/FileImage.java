package app.image;

import unnamed.FrameStats;

public class FileImage extends ImageRequest<FileData> {

    @annotations.NotNull
    private final FrameStats file;

    protected FileImage(FrameStats file) {
        this(FileData.class, file);
    }

    protected FileImage(Class<FileData> type, FrameStats file) {
        super(type, Context2.DEFAULT);
        this.file = file;
    }

    protected static FileImage create(FrameStats file) {
        return new FileImage(file);
    }

    @Override
    protected FileData loadImage() {
        return new FileData(file);
    }

    @Override
    protected <G> boolean isSameSource(ImageRequest<G> o) {
        if (o instanceof FileImage) {
            var another = ((FileImage) o).file;
            return file.equals(another);
        }

        return false;
    }

    @Override
    public long getByteSize(boolean loading) {
        if (getData() != null) {
            return getData().getByteSize(loading);
        }
        return 0;
    }

    @Override
    public String toString() {
        String description = super.toString();
        String file = this.file.getKey().toString();
        return messages[1] + description + messages[0] + file;
    }

    @Override
    public boolean isAvailable(boolean load) {
        return file.getPath().toFile().exists();
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.FILE;
    }

    @Override
    public ImageKey getKey() {
        return file.getKey();
    }

    @Override
    void releaseImage() {
        FileData fileData;
        if ((fileData = getData()) != null) {
            fileData.dispose();
        }
        super.releaseImage();
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        unpack("", '\u0004', 29, decoded, 0);
        messages = decoded;
    }

    /**
     * Decodes the length-prefixed, XOR-masked chunks of {@code packed} into
     * {@code target}, starting at {@code count}; returns the next free slot.
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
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

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 109;
            case 1:
                return 67;
            case 2:
                return 102;
            case 3:
                return 28;
            case 4:
                return 47;
            case 5:
                return 90;
            default:
                return 11;
        }
    }
}
