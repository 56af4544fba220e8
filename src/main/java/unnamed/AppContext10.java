package unnamed;

import javax.swing.JFrame;

/**
 * The context of the program's main window: its frame, the session settings it works with and the registry of
 * the dialogs open over it. Dialogs and panels take it to reach their owner.
 */
public class AppContext10 extends AppContext {

    private final JFrame frame;
    private final AppContext3 settings;
    private final DialogRegistry manager;

    /**
     * @param frame the main window
     * @param settings the session settings
     */
    public AppContext10(JFrame frame, AppContext3 settings) {
        this.frame = frame;
        this.settings = settings;
        this.manager = new DialogRegistry(frame);
    }

    /** @return the main window */
    public JFrame getFrame() {
        return frame;
    }

    /** @return the session settings */
    public AppContext3 getSettings() {
        return settings;
    }

    /** @return the registry of the dialogs open over the main window */
    public DialogRegistry getManager() {
        return manager;
    }

    private final SessionAccessor sessionAccessor = new SessionAccessor();
    private volatile boolean guidesEnabled = true;
    private volatile boolean guidesVisible = true;

    /** @return the working session of the program */
    public AppContext2 getSession() {
        return AppContext2.getInstance();
    }

    /** @return the main window (what the dialogs are placed over) */
    public java.awt.Component getMainWindow() {
        return frame;
    }

    /** @return the access to the page editor of the main window */
    public SessionAccessor getSessionAccessor() {
        return sessionAccessor;
    }

    public boolean isGuidesEnabled() {
        return guidesEnabled;
    }

    /** Turns the guides of the views on or off; the main window is repainted. */
    public void setGuidesEnabled(boolean enabled) {
        this.guidesEnabled = enabled;
        if (frame != null) {
            frame.repaint();
        }
    }

    public boolean isGuidesVisible() {
        return guidesVisible;
    }

    /** Shows or hides the guides of the views; the main window is repainted. */
    public void setGuidesVisible(boolean visible) {
        this.guidesVisible = visible;
        if (frame != null) {
            frame.repaint();
        }
    }

    /** @return the GUI front end the main window belongs to, or null while there is none */
    public App getApp() {
        return App.getInstance();
    }

    /** @return the program's folders and kept settings */
    public AppContext2 getEnvironment() {
        return AppContext2.getInstance();
    }
}
