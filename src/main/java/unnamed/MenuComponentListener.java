package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractButton;

/**
 * Keeps the settings dialog's navigation tab in step: when it is shown its values are refreshed, when it is
 * hidden the changed values are applied to the views; the profile buttons' choice goes to the state.
 */
public class MenuComponentListener extends ComponentAdapter {

    private final Runnable apply;
    private final Runnable refresh;

    public MenuComponentListener(SettingsDialog2 dialog, Runnable apply, Runnable refresh, AbstractButton firstButton,
        AbstractButton secondButton, MenuStateListener state) {
        this.apply = apply;
        this.refresh = refresh;
        // The buttons are attached once, when the listener is made; the dialog argument is not
        // kept.
        state.attach(firstButton, secondButton);
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // Showing refreshes and hiding applies, so values edited in the tab reach the views only
        // when the tab is hidden.
        refresh.run();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        apply.run();
    }
}
