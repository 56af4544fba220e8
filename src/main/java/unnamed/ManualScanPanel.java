package unnamed;

import javax.swing.JFrame;

/**
 * A 3D panel that shows the scans of a source the user picks by hand.
 */
public class ManualScanPanel extends NavigableView3D {

    /**
     * @param window the window the panel stands in
     * @param project the project shown
     * @param trigger what starts a scan
     * @param multiViewStyle whether the panel is one of several views shown together
     * @param name the panel's name, or null
     */
    public ManualScanPanel(JFrame window, AppContext project, ScanTrigger trigger, boolean multiViewStyle, String name) {
        // A null name becomes an empty string, and the panel is bound to no main window and uses
        // the MANUAL view setting.
        super((MainWindow) null, ViewConfig.MANUAL, multiViewStyle, name == null ? "" : name);
    }
}
