package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.Account;

/** The image pages of a project: where their conversions go, the pages converted, and the view showing them. */
public class PageList {

    /** What shows the pages. */
    public interface Display {
        void refresh();
    }

    private final String title;
    private final Path folder;
    private final Display display;
    private final List<PageElement> pages = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();

    public PageList(String title, Path folder, Display display) {
        this.title = title;
        this.folder = folder;
        this.display = display;
    }

    public String getTitle() {
        return title;
    }

    public Display getDisplay() {
        return display;
    }

    /** @return the file a page's conversion in that state is written as: a folder per state */
    public Path getPath(PageElement page, PageState state) {
        // Each state gets its own subfolder named by its lowercased name; for example, PUBLISHED
        // gives published/ plus the file name from ImageItem.NAMING. Locale.ROOT keeps that
        // lowercase the same in every locale.
        return folder.resolve(state.name().toLowerCase(Locale.ROOT))
                .resolve(ImageItem.NAMING.resolveName(page.getBaseName(), true));
    }

    public List<Account> getAccounts() {
        // This is the live list, so changes made by callers show here.
        return accounts;
    }

    public void addPage(PageElement page) {
        pages.add(page);
    }
}
