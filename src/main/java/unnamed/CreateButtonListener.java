package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The "create item" button of a toolbar: pressed, it puts the front end in the mode that creates items of its
 * class ({@link Command#SET_ITEM_CREATE_MODE_CLASS}).
 */
public class CreateButtonListener implements ActionListener {

    private final AbstractToolbar toolbar;
    private final AppContext7 context;
    private final String itemClass;
    private final JButton button;

    /**
     * @param toolbar the toolbar of the button
     * @param context the front end the command runs in, or null for the toolbar's
     * @param itemClass the class of the items created
     * @param button the button
     */
    public CreateButtonListener(AbstractToolbar toolbar, AppContext7 context, String itemClass, JButton button) {
        this.toolbar = toolbar;
        this.context = context;
        this.itemClass = itemClass;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without its own context, the toolbar's front end is looked up at each press, so a change
        // of application is followed.
        AppContext7 target = context != null ? context : toolbar.getApplication();
        if (target == null) {
            // With no front end, the press only logs a warning naming the button.
            Log.logger.warn("no front end to run the create command of " + button.getText());
            return;
        }
        target.execute(Command.SET_ITEM_CREATE_MODE_CLASS, itemClass);
    }
}
