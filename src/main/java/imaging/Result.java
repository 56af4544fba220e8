package imaging;

import java.io.File;

import unnamed.ConsoleSink;
import unnamed.ImageFormat;
import unnamed.ResultPanel;
import unnamed.ResultType;

/** A panorama to tile: its file, title, page and kind, and the progress and status its tiling reports. */
public class Result {

    private final File file;
    private final ResultType type;
    private final String title;
    private int pageIndex;
    private int progress;
    /**
     * Status starts empty rather than null, so a result made by the short constructor still has a
     * status to show.
     */
    private String status = "";

    public Result(File file, ResultType type, String title, int pageIndex) {
        this.file = file;
        this.type = type;
        this.title = title;
        this.pageIndex = pageIndex;
    }

    /**
     * A row of a result table: it is added to the panel's rows.
     *
     * @param panel the panel listing it, or null
     */
    public Result(ResultPanel panel, File file, ResultType type, String title, int pageIndex, int progress,
            String status) {
        // All fields are set before the panel gets the row, so the table only ever holds a fully
        // built result.
        this(file, type, title, pageIndex);
        this.progress = progress;
        this.status = status;
        // A null panel makes a result that no table lists.
        if (panel != null) {
            panel.getTableModel().add(this);
        }
    }

    /** @return null: no row name stands out as the default */
    public static String getDefault() {
        return null;
    }

    public File getFile() {
        return file;
    }

    /**
     * This returns the same value as getType.
     */
    public ResultType getOptions() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** @return the format of the panorama's file */
    public ImageFormat getFormat() {
        // The format is worked out from the file on each call, not stored.
        return ImageFormat.fromFile(file);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ResultType getType() {
        return type;
    }

    /** @return the kind of the result's file (its extension) */
    public ConsoleSink getTypeName() {
        // The kind is worked out from the file on each call.
        return ConsoleSink.fromFile(file);
    }

    public void setIndex(int index) {
        // This sets the page index, the same field getPageIndex reads.
        this.pageIndex = index;
    }

    public int getProgress() {
        return progress;
    }

    public String getStatus() {
        return status;
    }
}
