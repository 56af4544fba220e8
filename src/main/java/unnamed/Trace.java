package unnamed;

import java.awt.Dimension;

/** What tiling made of an image: its sizes, its tiles and their border, kept on the image. */
public class Trace {

    /**
     * @return the name of a file of a tiled image: the title, followed by the kind when {@code marked}
     */
    public static String fileName2(FileKind kind, String title, boolean marked) {
        // The root locale keeps the lower-casing independent of the system language. With marked
        // set, title "scan" and a kind named ABC give "scan_abc"; unmarked gives "scan".
        return marked ? title + "_" + kind.name().toLowerCase(java.util.Locale.ROOT) : title;
    }

    public void setSourceSize(Dimension sourceSize) {
    }

    public void setImageSize(Dimension imageSize) {
    }

    public void setTitle(String title) {
    }

    public void setTileCount(int tileCount) {
    }

    public void setBorder(int border) {
    }

    public void setSkew(double skew) {
    }

    public void setOffset(int offset) {
    }

    public void setTag(String tag) {
    }
}
