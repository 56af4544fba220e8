package unnamed;

/**
 * Where the XML region of a file lies ({@link #offset} to {@link #limit}, in bytes), how many bytes of it the XML
 * last written takes and how long the file was then.
 */
public class XmlFileState {

    public long offset;
    /**
     * Exclusive end: limit - offset is the region's length in bytes.
     */
    public long limit;
    public long byteCount;
    public long fileSize;
}
