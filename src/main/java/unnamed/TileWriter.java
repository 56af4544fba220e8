/*
 * Puts the tile set's figures into a Properties table under fixed keys and stores it as XML in the
 * given file, returning false after logging when the file can't be written instead of throwing.
 * Each value becomes text with String.valueOf, so a null title, tag, enum or other object is
 * written as the text "null"; the placement alone goes through AngleConverter.format.
 */
package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

import geometry.Ray3;
import imaging.ImageState;

/** Registers a tiled image: writes the description of its tile set next to the tiles, as an XML properties file. */
public final class TileWriter {

    /**
     * No instances: the class only offers the static write.
     */
    private TileWriter() {
    }

    /** @return whether the description was written to {@code file} */
    public static boolean write(int pageIndex, ViewType2 viewType, Path file, String title, Ray3 placement,
            Dimension sourceSize, Dimension size, int tileCount, int border, double skew, int offset, boolean done,
            String tag, String group, int layer, int lineWidth, int alpha, String description, String caption,
            int rotation, String pageId, Date timestamp, Object preview, ResultType type, String pageName,
            ImageState state, Object extra) {
        // Properties does not keep the order the keys are set in, so readers must find each value
        // by its key.
        Properties p = new Properties();
        p.setProperty("pageIndex", String.valueOf(pageIndex));
        p.setProperty("viewType", String.valueOf(viewType));
        p.setProperty("title", String.valueOf(title));
        p.setProperty("placement", AngleConverter.format(placement));
        p.setProperty("sourceWidth", String.valueOf(sourceSize.width));
        p.setProperty("sourceHeight", String.valueOf(sourceSize.height));
        p.setProperty("width", String.valueOf(size.width));
        p.setProperty("height", String.valueOf(size.height));
        p.setProperty("tileCount", String.valueOf(tileCount));
        p.setProperty("border", String.valueOf(border));
        p.setProperty("skew", String.valueOf(skew));
        p.setProperty("offset", String.valueOf(offset));
        p.setProperty("done", String.valueOf(done));
        p.setProperty("tag", String.valueOf(tag));
        p.setProperty("group", String.valueOf(group));
        p.setProperty("layer", String.valueOf(layer));
        p.setProperty("lineWidth", String.valueOf(lineWidth));
        p.setProperty("alpha", String.valueOf(alpha));
        p.setProperty("description", String.valueOf(description));
        p.setProperty("caption", String.valueOf(caption));
        p.setProperty("rotation", String.valueOf(rotation));
        p.setProperty("pageId", String.valueOf(pageId));
        // A missing timestamp is written as 0; otherwise it is the milliseconds since 1970, e.g.
        // one second past midnight UTC on 1 January 1970 gives "1000".
        p.setProperty("timestamp", String.valueOf(timestamp == null ? 0 : timestamp.getTime()));
        p.setProperty("type", String.valueOf(type));
        p.setProperty("pageName", String.valueOf(pageName));
        p.setProperty("state", String.valueOf(state));
        // With no open options the file is created or emptied first, so an earlier description in
        // it is replaced.
        try (OutputStream out = Files.newOutputStream(file)) {
            // A null comment writes no comment element; storeToXML encodes the file in UTF-8.
            p.storeToXML(out, null);
            return true;
        } catch (IOException e) {
            // Only the message is logged, not the stack trace.
            Log.logger.error("The tile set " + file + " can't be registered: " + e.getMessage());
            return false;
        }
    }
}
