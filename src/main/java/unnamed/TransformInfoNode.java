/*
 * A scene node holding a transform, three offsets and a scale, which createState turns into a
 * SelectionRegion whose properties list those values as text. createState also copies the node's
 * name, attributes and children onto the region and calls finish only when asked. The LABELS table
 * built by the static initializer supplies the text passed to the superclass constructor and most
 * of the property keys.
 */
package unnamed;

public class TransformInfoNode extends BaseSceneNode
{
    /**
     * Six texts, assigned once at the end of the static initializer.
     */
    private static final String[] LABELS;
    /**
     * The offsets and the scale are published by createState as strings.
     */
    public double offsetX;
    public double offsetY;
    public double offsetZ;
    public double scale;
    
    public TransformInfoNode() {
        super(TransformInfoNode.LABELS[5]);
    }
    
    @Override
    protected DeviceInfo createState(final boolean b, final AppContext7 appContext7, final PackageBase packageBase, final boolean b2, final boolean b3) {
        final SelectionRegion selectionRegion = new SelectionRegion(appContext7, packageBase);
        selectionRegion.setName(this.nodeName, false);
        final PropertyMap propertyMap = selectionRegion.getProperties();
        // Each entry joins three transform values with single spaces; for example, values 1.0, 0.0
        // and 0.0 give "1.0 0.0 0.0".
        propertyMap.put((Object)"", (Object)(this.transform.m00 + " " + this.transform.m10 + " " + this.transform.m20));
        propertyMap.put((Object)"", (Object)(this.transform.m01 + " " + this.transform.m11 + " " + this.transform.m21));
        // The third entry is built from m03, m13 and m23.
        propertyMap.put((Object)TransformInfoNode.LABELS[1], (Object)(this.transform.m03 + " " + this.transform.m13 + " " + this.transform.m23));
        // String.valueOf(double) uses Java's standard double text, so 2.5 gives "2.5" and 1.0E7
        // stays in exponent form.
        propertyMap.put((Object)TransformInfoNode.LABELS[4], (Object)String.valueOf(this.offsetX));
        propertyMap.put((Object)TransformInfoNode.LABELS[2], (Object)String.valueOf(this.offsetY));
        propertyMap.put((Object)TransformInfoNode.LABELS[0], (Object)String.valueOf(this.offsetZ));
        propertyMap.put((Object)TransformInfoNode.LABELS[3], (Object)String.valueOf(this.scale));
        selectionRegion.setAttributes(this.attributes, false);
        selectionRegion.setChildren(this.children);
        SceneNodeSupport.apply(selectionRegion, this.attributes);
        // finish runs only when b2 is true; otherwise the region is returned unfinished.
        if (b2) {
            selectionRegion.finish();
        }
        return selectionRegion;
    }
    
    static {
        // Six slots, filled segment by segment. The first part starts with a length of 11 and key
        // 99, and each later length is read from the character that follows a segment.
        final String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 11;
        int position = -1;
        int key = 99;
        boolean lastPart = false;
        // two packed strings, each a sequence of length-prefixed segments;
        // each character is XORed with the part's key and a position-dependent mask
        if (packed.isEmpty()) {
            // With nothing packed, every slot gets the same value, so LABELS never holds null.
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second part uses its own first length and key, and lastPart stops the loop after
            // it.
            packed = "";
            packedLength = "".length();
            segmentLength = 8;
            position = -1;
            key = 115;
            lastPart = true;
        }
        LABELS = decoded;
    }
}
