package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * The entries of a menu with its title, from which a Swing popup menu is made. Unless its option flag is set, the
 * popup is tidied: separators at its start or end, or next to another separator, are left out.
 */
public class MenuModel {

    private final List<MenuEntry> entries = new ArrayList<>();
    private String title;
    /**
     * Starts true: entries are kept exactly as given until tidying is asked for.
     */
    private boolean optionFlag = true;

    /**
     * @param keepAll true to show the entries exactly as given, false to tidy the separators
     */
    public void setOptionFlag(boolean keepAll) {
        this.optionFlag = keepAll;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Replaces the entries.
     */
    public void setEntries(Collection<? extends MenuEntry> entries) {
        this.entries.clear();
        if (entries != null) {
            this.entries.addAll(entries);
        }
    }

    /**
     * @return the entries (the list itself)
     */
    public List<MenuEntry> getEntries() {
        // The live list: changes made through it show in the next popup.
        return entries;
    }

    /**
     * @return the popup menu of the entries (empty when there are none)
     */
    public JPopupMenu createPopupMenu() {
        JPopupMenu popup = new JPopupMenu(title);
        // Starting as if after a separator drops separators at the top when tidying.
        boolean lastWasSeparator = true;
        for (MenuEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            boolean separator = entry instanceof MenuSeparator;
            // When tidying, a run of separators shrinks to its first one.
            if (separator && lastWasSeparator && !optionFlag) {
                continue;
            }
            JComponent component = entry.createJMenu();
            if (component != null) {
                popup.add(component);
                // Only an entry that gave a component moves this state, so separators on both
                // sides of an entry without one are still merged.
                lastWasSeparator = separator;
            }
        }
        int n = popup.getComponentCount();
        // Runs were already merged above, so removing one trailing separator is enough.
        if (!optionFlag && n > 0 && popup.getComponent(n - 1) instanceof JPopupMenu.Separator) {
            popup.remove(n - 1);
        }
        return popup;
    }
}
