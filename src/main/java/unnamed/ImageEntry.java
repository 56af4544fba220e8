/*
 * Builds one image record from an XML element and later reads the picture or its thumbnail out of
 * the archive's byte stream. The constructor walks the element's children. It hands
 * image-reference groups to parseImageRefs and transform groups to parseTransform, which fill
 * offsets, lengths, dimensions, format, position and rotation on the same object. loadImage and
 * loadThumbnail then reopen the archive, seek to a stored offset and decode only the stored number
 * of bytes. Child names are compared against the names table, which the static initializer fills
 * before any constructor runs.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.input.BoundedInputStream;
import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ImageEntry {
    private static final String[] names;
    final ParamParser archive;
    private final String name;
    final String description;
    private int width;
    private int height;
    /**
     * Byte position of the full image as read from the metadata; loading starts reading 16 bytes
     * past it.
     */
    private long imageOffset;
    /**
     * Number of bytes handed to the image decoder, parsed as an int.
     */
    private int imageLength;
    private long thumbOffset;
    private int thumbLength;
    /**
     * Set to JPG only when the full-image reference element is present; otherwise it stays null.
     */
    ImageFormat format;
    Quat4d rotation;
    Services.Vector3 transform;
    /**
     * Becomes true only when the child matched by names[1] is seen; isUsable requires it.
     */
    private boolean enabled;

    ImageEntry(ParamParser archive, Node source) {
        this.enabled = false;
        NodeList entries = source.getChildNodes();
        String tempName = "";
        String tempDesc = "";

        // Children are handled in document order. If both reference groups appear, the later group
        // overwrites any field both groups set.
        for (int i = 0; i < entries.getLength(); ++i) {
            Node entry = entries.item(i);
            // The hash only narrows the candidates, and each case still confirms with equals, so a
            // different name that shares a hash falls through unmatched.
            switch (entry.getNodeName().hashCode()) {
                case -238084094:
                    // Uses the same parser as the names[1] group but leaves enabled false, so its
                    // byte ranges can load while isUsable stays false.
                    if (entry.getNodeName().equals(names[23])) {
                        this.parseImageRefs(entry);
                    }
                    break;
                case 340392074:
                    if (entry.getNodeName().equals(names[1])) {
                        this.enabled = true;
                        this.parseImageRefs(entry);
                    }
                    break;
                case 3446929:
                    if (entry.getNodeName().equals(names[19])) {
                        this.parseTransform(entry);
                    }
                    break;
                case 3373707:
                    if (entry.getNodeName().equals(names[14])) {
                        tempDesc = entry.getTextContent();
                    }
                    break;
                case 3184265:
                    if (entry.getNodeName().equals(names[12])) {
                        tempName = entry.getTextContent();
                    }
                    break;
            }
        }

        // Fields are assigned from temporaries after the loop, so a missing name or description
        // child leaves an empty default rather than null.
        this.archive = archive;
        this.name = tempName;
        this.description = tempDesc;
    }

    /**
     * Opens a fresh stream on every call and closes it with try-with-resources, so repeated loads
     * never share a read position.
     */
    public BufferedImage loadImage() throws FileNotFoundException, IOException {
        try (SeekableStream data = new SeekableStream(this.archive.openStream(), this.archive.source.path)) {
            // Reading starts 16 bytes past the stored offset: an offset of 1000 begins decoding at
            // byte 1016.
            data.seek(this.imageOffset + 16L);
            // Bounding the stream to imageLength keeps ImageIO from reading into the data that
            // follows. ImageIO.read returns null when no installed reader recognises the bytes.
            BufferedImage image = ImageIO.read(new BoundedInputStream(data, (long)this.imageLength));
            return image;
        }
    }

    public BufferedImage loadThumbnail() throws FileNotFoundException, IOException {
        try (SeekableStream data = new SeekableStream(this.archive.openStream(), this.archive.source.path)) {
            // Same 16-byte shift and bounded read as loadImage, using the thumbnail range.
            data.seek(this.thumbOffset + 16L);
            BufferedImage image = ImageIO.read(new BoundedInputStream(data, (long)this.thumbLength));
            return image;
        }
    }

    /**
     * Only element children are inspected, so text and comment nodes are skipped. A group lacking
     * one of the two elements leaves that field as it was, which is null on a fresh entry.
     */
    private void parseTransform(Node resource) {
        NodeList children = resource.getChildNodes();

        for (int i = 0; i < children.getLength(); ++i) {
            Node x = children.item(i);
            if (x instanceof Element) {
                Element shape = (Element)x;
                switch (shape.getNodeName().hashCode()) {
                    case -1840647503:
                        if (shape.getNodeName().equals(names[5])) {
                            this.transform = XmlUtil.readVector(shape);
                        }
                        break;
                    case -40300674:
                        if (shape.getNodeName().equals(names[16])) {
                            this.rotation = XmlUtil.readQuaternion(shape);
                        }
                }
            }
        }

    }

    /**
     * An entry whose vector and quaternion pass the CollectionUtils checks is still unusable
     * unless the enabled group was parsed.
     */
    public boolean isUsable() {
        return this.enabled && !CollectionUtils.isInvalidVector(this.transform) && !CollectionUtils.isInvalidQuaternion(this.rotation);
    }

    /**
     * Fills dimensions and byte ranges from one reference group. The group's own node name, joined
     * with a fixed suffix, forms the label passed to parseOffset.
     */
    private void parseImageRefs(Node source) {
        NodeList children = source.getChildNodes();

        for (int i = 0; i < children.getLength(); ++i) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element e = (Element)child;
                switch (e.getNodeName().hashCode()) {
                    case -1450494677:
                        if (e.getNodeName().equals(names[18])) {
                            // The NumericChannel value is truncated by intValue, so a width of
                            // 640.7 becomes 640.
                            this.width = (new NumericChannel(e)).getValue().intValue();
                        }
                        break;
                    case -878379289:
                        if (e.getNodeName().equals(names[0])) {
                            // Offset and length come from two attributes of one element. A missing
                            // or non-numeric length makes parseInt throw NumberFormatException,
                            // which aborts the constructor.
                            this.thumbOffset = ParamParser.parseOffset(e.getAttribute(names[15]), source.getNodeName() + names[11], true);
                            this.thumbLength = Integer.parseInt(e.getAttribute(names[7]));
                        }
                        break;
                    case 1772739027:
                        if (e.getNodeName().equals(names[20])) {
                            this.imageOffset = ParamParser.parseOffset(e.getAttribute(names[8]), source.getNodeName() + names[6], true);
                            this.imageLength = Integer.parseInt(e.getAttribute(names[9]));
                            this.format = ImageFormat.JPG;
                        }
                        break;
                    case 1846310498:
                        if (e.getNodeName().equals(names[13])) {
                            this.height = (new NumericChannel(e)).getValue().intValue();
                        }
                }
            }
        }

    }

    // Decodes the name table from two length-prefixed pools.
    static {
        // Each character of a chunk is XORed with key XOR a mask chosen by its position modulo 7,
        // and the result is interned. The char right after a chunk gives the next chunk's length.
        // Positions: pos starts at -1, so the first read begins at 0; a 9-char chunk spans 0 to 8;
        // pos becomes 9 and the next length is read there; the next chunk starts at 10.
        String[] decoded = new String[24];
        int count = 0;
        String pool = "";
        int chunkLength = '\t';
        int key = 118;
        boolean secondPool = false;
        int pos = -1;

        // An empty pool skips decoding and fills every slot, so no entry is null.
        if (pool.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            ++pos;
            char[] chars = pool.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; ++k) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 106;
                }
                chars[k] = (char)(chars[k] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < pool.length()) {
                chunkLength = pool.charAt(pos);
                continue;
            }
            // When the first pool runs out, decoding switches to the second pool with its own
            // first length and key. When the second runs out, the loop ends.
            if (secondPool) {
                break;
            }
            secondPool = true;
            pool = "";
            chunkLength = '\u0013';
            key = 101;
            pos = -1;
        }

        names = decoded;
    }
}
