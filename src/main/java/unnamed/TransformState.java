/*
 * Holds one object's placement (offsets, scale, size, layer and index), set one field at a time
 * from name/value pairs and turned back into text. setProperty maps each recognised name from the
 * labels table to a field. toString and describe format those fields with format strings taken
 * from the same table. The table is decoded once, when the class is initialised.
 */
package unnamed;

class TransformState {
    /**
     * Sized 11 to cover the highest index used, labels[10].
     */
    private static final String[] labels = decodePool(11);
    double offsetX;
    double offsetY;
    double offsetZ;
    double scale;
    double width;
    double height;
    double depth;
    int layer;
    int index;

    /**
     * An unrecognised name leaves every field unchanged. For a matched name, value must be
     * non-null, because its value method is called directly.
     */
    public void setProperty(String name, Number value) {
        switch(name.hashCode()) {
        case -1815290480:
            if (name.equals(labels[0])) {
                this.offsetX = value.doubleValue();
            }
            break;
        case -1815290479:
            if (name.equals(labels[6])) {
                this.offsetY = value.doubleValue();
            }
            break;
        case -1815290478:
            if (name.equals(labels[5])) {
                this.offsetZ = value.doubleValue();
            }
            break;
        case -855241956:
            if (name.equals(labels[8])) {
                // index and layer take intValue, so 3.9 stores 3; the other fields keep full
                // double precision.
                this.index = value.intValue();
            }
            break;
        case -628837842:
            if (name.equals(labels[3])) {
                this.width = value.doubleValue();
            }
            break;
        case 23238424:
            if (name.equals(labels[10])) {
                this.layer = value.intValue();
            }
            break;
        case 499324979:
            if (name.equals(labels[7])) {
                this.scale = value.doubleValue();
            }
            break;
        case 1267455328:
            if (name.equals(labels[2])) {
                this.height = value.doubleValue();
            }
            break;
        case 1980394077:
            if (name.equals(labels[4])) {
                this.depth = value.doubleValue();
            }
        }

    }

    // Decodes the label table from two length-prefixed pools.
    private static String[] decodePool(int size) {
        // Each character is XORed with key XOR a mask picked by its position modulo 7, then
        // interned. The char after each chunk sets the next chunk's length. The first pool starts
        // with length 10 and key 12, the second with 20 and 77.
        String[] decoded = new String[size];
        int count = 0;
        String pool = "";
        int chunkLength = '\n';
        int key = 12;
        boolean secondPool = false;
        int pos = -1;

        // An empty pool returns at once with every slot filled, so callers never see null labels.
        if (pool.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
            return decoded;
        } else
        while (true) {
            ++pos;
            char[] chars = pool.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; ++k) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 89;
                }
                chars[k] = (char)(chars[k] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < pool.length()) {
                chunkLength = pool.charAt(pos);
                continue;
            }
            // Once the second pool is used up, this return is the loop's only exit.
            if (secondPool) {
                return decoded;
            }
            secondPool = true;
            pool = "";
            chunkLength = '\u0014';
            key = 77;
            pos = -1;
        }
    }

    @Override
    public String toString() {
        // Arguments go in the order index, layer, scale, so the format string's specifiers must
        // accept an int, an int and a double in that order.
        return String.format(labels[1], this.index, this.layer, this.scale);
    }

    public String describe() {
        // The three size fields are cast to int before formatting, which truncates toward zero:
        // 12.8 prints as 12 and -0.5 as 0.
        String out = String.format(labels[9], this.offsetX, this.offsetY, this.offsetZ, this.scale, (int)this.width, (int)this.height, (int)this.depth);
        return out.replace("", "");
    }
}
