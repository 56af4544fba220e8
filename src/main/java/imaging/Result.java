package imaging;

import java.io.File;

import unnamed.ImageFormat;
import unnamed.ResultType;

/** A panorama to tile: its file, title, page and kind, and the progress and status its tiling reports. */
public class Result {

    private final File file;
    private final ResultType type;
    private final String title;
    private final int pageIndex;
    private int progress;
    private String status = "";

    public Result(File file, ResultType type, String title, int pageIndex) {
        this.file = file;
        this.type = type;
        this.title = title;
        this.pageIndex = pageIndex;
    }

    public File getFile() {
        return file;
    }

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
        return ImageFormat.fromFile(file);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
