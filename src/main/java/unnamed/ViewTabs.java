package unnamed;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The views of a {@link ToolBarPanelBase} with their tabs: one view of each kind (a view added in place of one of
 * its kind replaces it), the chosen one shown in the panel. The first view is chosen when none is.
 */
public class ViewTabs {

    private final List<ViewTab> tabs = new ArrayList<>();
    private final JPanel strip = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    /**
     * Not final: rebuild replaces the group, so a tab that was swapped out stays in no group.
     */
    private ButtonGroup group = new ButtonGroup();
    private ToolView selected;

    /** @param settings the settings of the panel */
    public ViewTabs(PropertyMap settings) {
        strip.setOpaque(false);
    }

    /**
     * Adds a view with its tab, in place of the view of its kind.
     *
     * @param view the view
     * @param panel where it is shown
     * @param tab its tab
     */
    public void add(ToolView view, JPanel panel, ViewTab tab) {
        // Two views are of one kind only when their classes are identical; a subclass counts as a
        // kind of its own.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getView().getClass() == view.getClass()) {
                // When the replaced view was the chosen one, the new view becomes the chosen one.
                // Nothing shows it until select or update runs.
                if (selected == tabs.get(i).getView()) {
                    selected = view;
                }
                tabs.set(i, tab);
                rebuild();
                // Only the new tab gets a listener; the dropped tab keeps its own listener but
                // leaves the strip.
                tab.addActionListener(e -> select(view));
                return;
            }
        }
        tabs.add(tab);
        tab.addActionListener(e -> select(view));
        rebuild();
    }

    private void rebuild() {
        // The strip is rebuilt from tabs, so it keeps the list's order and a replacing tab takes
        // the old slot.
        strip.removeAll();
        group = new ButtonGroup();
        for (ViewTab tab : tabs) {
            group.add(tab);
            strip.add(tab);
        }
    }

    /** @return the chosen view, or null while none is */
    public ToolView getSelectedView() {
        return selected;
    }

    /**
     * Shows a view in the panel and marks its tab.
     *
     * @param view one of the views
     */
    public void select(ToolView view) {
        // A view that has no tab here is ignored, and selected stays as it was.
        for (ViewTab tab : tabs) {
            if (tab.getView() == view) {
                selected = view;
                // Because the tab is in the group, selecting it unselects the tab that was
                // selected before.
                tab.setSelected(true);
                tab.showView();
                return;
            }
        }
    }

    /** Shows the chosen view again (the first one when none is chosen). */
    public void update() {
        if (tabs.isEmpty()) {
            return;
        }
        // With none chosen, the first tab's view is shown and becomes the chosen one.
        select(selected != null ? selected : tabs.get(0).getView());
        strip.revalidate();
        strip.repaint();
    }

    /** @return the strip of the tabs */
    public JComponent getComponent() {
        return strip;
    }

    private JComponent installed;

    /**
     * Puts a view of its own in place of the tabs: the content with a header over it, a side bar and a footer
     * under it (each may be null).
     */
    public void install(JComponent content, JComponent header, JComponent side, JComponent footer) {
        // Each call builds a new panel; a view installed before is dropped, not reused.
        JPanel view = new JPanel(new java.awt.BorderLayout());
        view.add(content, java.awt.BorderLayout.CENTER);
        if (header != null) {
            view.add(header, java.awt.BorderLayout.NORTH);
        }
        if (side != null) {
            view.add(side, java.awt.BorderLayout.EAST);
        }
        if (footer != null) {
            view.add(footer, java.awt.BorderLayout.SOUTH);
        }
        installed = view;
    }

    /** @return the view installed, or else the strip of the tabs */
    public JComponent getInstalled() {
        // Until install has run, the tab strip is what gets shown.
        return installed != null ? installed : strip;
    }
}
