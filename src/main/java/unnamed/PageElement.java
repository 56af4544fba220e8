package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.commons.io.FilenameUtils;

/**
 * An image page to convert: its original file, the file it is read from now ({@link #getPath()}), the file its
 * conversion is written as ({@link #getFile()}), and where the page stands.
 */
public class PageElement extends ImageItem {

    private final Path original;
    private Path current;
    private Path target;
    private PageState state = PageState.UNCONVERTED;
    private ViewType2 viewType = ViewType2.UHD;

    public PageElement(Path original) {
        super(original);
        this.original = original;
        this.current = original;
    }

    /** @return why the page can't be converted, empty when it can */
    public String getError() {
        // This checks the current file, not the original, so a page moved by setCurrent is judged
        // where it now is.
        return Files.isReadable(current) ? "" : "The image " + current + " can't be read";
    }

    public Path getOriginal() {
        return original;
    }

    /** @param current the file the page is read from */
    public void setCurrent(Path current) {
        this.current = current;
    }

    /** @return the file the page is read from */
    @Override
    public Path getPath() {
        return current;
    }

    /** @return the file the page's conversion is written as */
    @Override
    public Path getFile() {
        // Until a target is set, the conversion is written to the current file's path.
        return target != null ? target : current;
    }

    /** @param copy whether the page's current file is copied there now */
    public void setPath(Path target, boolean copy) throws IOException {
        // The copy runs before the target is set. If it fails (Files.copy throws when the target
        // exists), the old target stays.
        if (copy)
            Files.copy(current, target);
        this.target = target;
    }

    /** @return the original file's name without extension */
    public String getBaseName() {
        // The name is taken from the original, so a changed current file doesn't change it.
        return FilenameUtils.getBaseName(original.getFileName().toString());
    }

    public String getKey() {
        return getName();
    }

    public ViewType2 getViewType() {
        return viewType;
    }

    public void setViewType(ViewType2 viewType) {
        this.viewType = viewType;
    }

    public void setWriter(ImageTiler writer) {
    }

    public void setState(PageState state) {
        this.state = state;
    }

    /** @return whether the page stands in one of the states */
    public boolean hasState(PageState[] states) {
        // An empty array matches no state.
        return Arrays.asList(states).contains(state);
    }
}
