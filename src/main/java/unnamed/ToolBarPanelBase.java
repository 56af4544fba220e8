package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.util.Path;

/**
 * A docked panel with a toolbar over the views it shows: the toolbar starts with the panel's description, the
 * views are chosen by their tabs ({@link ViewTabs}) and shown below it. Subclasses add their buttons
 * ({@link #createToolBar()}) and their views ({@link #refreshToolBar()}); {@code setup} in the subclass calls
 * the steps in order: panel, layout, toolbar, views, content, title actions.
 */
public abstract class ToolBarPanelBase extends DockView {

    /** the toolbar */
    protected JToolBar toolBar;
    /** the views of the panel and their tabs */
    protected ViewTabs settings;
    /** where the chosen view is shown */
    protected JPanel viewPanel;
    /** what the panel's table draws its rows with (none: the table's own) */
    protected Object sampler;

    /**
     * @param context the context of the main window
     * @param id the id of the panel
     * @param settings the settings of the panel
     */
    protected ToolBarPanelBase(AppContext10 context, Path id, PropertyMap settings) {
        // Only the context and id reach DockView. toolBar, settings and viewPanel stay null until
        // setup runs its steps.
        super(context, id);
    }

    /** @return the folder the panel works in when none was chosen */
    protected abstract java.nio.file.Path getDefaultPath();

    /** @return what the panel is, as its toolbar shows it */
    public abstract String getDescription();

    /** Makes the panel the chosen view is shown in. */
    protected void initPanel() {
        // This must run before initContent, which adds viewPanel.
        viewPanel = new JPanel(new BorderLayout());
    }

    /** Lays the panel out: the toolbar on top, the view below. */
    protected void initLayout() {
        setLayout(new BorderLayout());
    }

    /** @return the toolbar, holding the panel's description */
    protected JToolBar createToolBar() {
        JToolBar bar = new JToolBar();
        // Not floatable, so the bar can't be dragged out of the panel.
        bar.setFloatable(false);
        // getDescription is called while the bar is built, so a subclass must be able to answer it
        // during setup.
        bar.add(new JLabel(getDescription()));
        return bar;
    }

    /**
     * @param panelSettings the settings of the panel
     * @return the views of the panel, none yet
     */
    protected ViewTabs createSettings(PropertyMap panelSettings) {
        return new ViewTabs(panelSettings);
    }

    /** Puts the toolbar and the view panel in place and builds the views. */
    protected void initContent() {
        // toolBar (from createToolBar) and viewPanel (from initPanel) must be set before this
        // step; adding null would throw.
        add(toolBar, BorderLayout.NORTH);
        add(viewPanel, BorderLayout.CENTER);
        // Views are built last, once the toolbar and view panel are in place.
        refreshToolBar();
    }

    /** @return the actions of the panel's title */
    protected DockActionSource createActionOffers() {
        return createActionSource();
    }

    /** Builds the panel's views and their tabs; a panel without views has nothing to build. */
    public void refreshToolBar() {
    }

    /** @return the toolbar */
    public JToolBar getToolBar() {
        // This is null until setup has created the toolbar.
        return toolBar;
    }

    /** @return the views of the panel */
    public ViewTabs getViews() {
        return settings;
    }
}
