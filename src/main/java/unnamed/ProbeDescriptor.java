package unnamed;

public class ProbeDescriptor extends DetectionBase {

    private double scale;

    public ProbeDescriptor(ScanTask task) {
        super( task );
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public String describe( boolean cached ) {
        String msg = new Messages( strings[7] ).toString() + strings[15];

        switch( phase ) {
            case DETECT:
                msg += new Messages( strings[9] ).toString() + " ";
                break;
            case PROPAG:
                msg += new Messages( strings[5] ).toString() + " ";
                break;
            case TEXTURING:
                msg += new Messages( strings[16] ).toString() + " ";
                break;
            default:
                break;
        }

        String progress = null;
        switch( status ) {
            case ONGOING:
                progress = msg + " " + new Messages( strings[0] ).toString();
                if ( phase != Phase.TEXTURING ) {
                    String scalingStr = String.format( strings[11], scale );
                    progress += strings[1] + scalingStr + strings[14];
                }
                if ( elapsed > 0.0 ) {
                    progress += strings[12] + (int) elapsed + strings[2];
                }
                break;
            case DONE_SUCCESS:
                progress = msg + " " + new Messages( strings[6] ).toString();
                if ( phase != Phase.TEXTURING ) {
                    String scalingStr = String.format( strings[4], scale );
                    progress += strings[3] + scalingStr + strings[8];
                }
                break;
            case DONE_FAIL:
                progress = msg + " " + new Messages( strings[10] ).toString() + "";
                break;
            default:
                break;
        }

        if ( cached && (detail != null) ) {
            progress += strings[13] + detail;
        }

        return progress;
    }

    @Override
    public int getKind() {
        return 2;
    }

    private static final String[] strings;
    static {
        // Decodes the string table
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = '\u001b';
        int offset = -1;
        int key = 40;
        boolean lastPart = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            // a chunk of at most one char is decoded once before the bounds are checked
            boolean checkBounds = chars.length > 1;
            while (!checkBounds || pos < chars.length) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
                checkBounds = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0002';
            offset = -1;
            key = 113;
        }
        strings = decoded;
    }

}
