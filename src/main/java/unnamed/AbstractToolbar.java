package unnamed;

import java.awt.Font;

import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * A toolbar of the main window: it knows the window's context, the size of its buttons and the font of the
 * buttons' texts, and fills itself in {@link #init()}. Its commands run through the program's front end
 * ({@link #getApplication()}).
 */
public abstract class AbstractToolbar extends JToolBar {

    private static final long serialVersionUID = 1L;

    /** the font of the texts on the buttons */
    protected Font buttonFont;

    private final AppContext10 context;
    private final int buttonSize;

    /**
     * @param context the context of the main window
     * @param buttonSize the size of the buttons' icons in pixels
     */
    protected AbstractToolbar(AppContext10 context, int buttonSize) {
        this.context = context;
        this.buttonSize = buttonSize;
        // Read once from the look and feel. A later change of look and feel does not reach this
        // font.
        this.buttonFont = UIManager.getFont("Button.font");
        // Fixed in place: the user cannot drag the toolbar out of the window.
        setFloatable(false);
    }

    /**
     * Adds the toolbar's buttons.
     *
     * @return false when they could not all be added
     */
    public abstract boolean init();

    /** @return the context of the main window */
    public AppContext10 getContext() {
        return context;
    }

    /** @return the front end whose commands the buttons run */
    public AppContext7 getApplication() {
        // Falls back to the program-wide front end when there is no context or the context has no
        // app.
        App app = context != null ? context.getApp() : null;
        return app != null ? app : AppContext7.getInstance();
    }

    /** @return the size of the buttons' icons in pixels */
    public int getButtonSize() {
        return buttonSize;
    }

    /** @return the controller of the main window's modes: its context */
    public AppContext10 getController() {
        return getContext();
    }

    /** @return the size of the buttons' icons in pixels (see {@link #getButtonSize()}) */
    public int getIconSize() {
        return getButtonSize();
    }

    /** @return the text shown on buttons without a text of their own: none, the buttons show icons */
    public String getButtonStyle() {
        return null;
    }

    /**
     * Shows and enables the buttons whose features are available; nothing to do by default.
     *
     * @return true
     */
    public boolean refreshVisibility() {
        return true;
    }

    /** @return the text shown on the buttons without a text of their own: none, the buttons show icons */
    public String getLabelText() {
        return null;
    }

    /** @return the split pane of the main window (the first one in it), or null */
    public javax.swing.JSplitPane getSplitPane() {
        java.awt.Container root = context != null ? context.getFrame() : null;
        return root == null ? null : findSplitPane(root);
    }

    /**
     * Depth-first in component order; the first split pane found wins. The search does not look
     * inside a split pane it has found.
     */
    private static javax.swing.JSplitPane findSplitPane(java.awt.Container container) {
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof javax.swing.JSplitPane) {
                return (javax.swing.JSplitPane) child;
            }
            if (child instanceof java.awt.Container) {
                javax.swing.JSplitPane found = findSplitPane((java.awt.Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sizes a button for the size of the entries in the views and enables it.
     *
     * @param viewMode the size of the entries: 16 (compact), 32 (standard) or 48 (full)
     */
    protected void updateButton(javax.swing.AbstractButton button, int viewMode, boolean enabled) {
        // 8 pixels of margin around the larger of icon and entry size. For example, icon 24 and
        // view mode 48 give a 56 x 56 button.
        int side = Math.max(getButtonSize(), viewMode) + 8;
        button.setPreferredSize(new java.awt.Dimension(side, side));
        button.setEnabled(enabled);
    }

    /**
     * Brings the buttons in line with the state of the window; nothing to do by default.
     *
     * @return true
     */
    public boolean updateState() {
        return true;
    }

    /** Obfuscation leftover read by the toolbars' listeners: 0 on the normal path. */
    public static int getFlag() {
        return 0;
    }
}
