package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Refreshes the settings dialog's navigation tab when it gains the focus and applies its values when it
 * loses it.
 */
public class FocusRefreshListener implements FocusListener {

    private final Runnable apply;
    private final Runnable refresh;

    /**
     * The dialog is not kept. Only the two callbacks are used.
     */
    public FocusRefreshListener(SettingsDialog2 dialog, Runnable apply, Runnable refresh) {
        this.apply = apply;
        this.refresh = refresh;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Refresh on entry, so the tab shows current values before the user edits them.
        refresh.run();
    }

    @Override
    public void focusLost(FocusEvent e) {
        apply.run();
    }
}
