package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The item combo box of the axis-constraint bar: the item chosen becomes the one applied.
 */
public class ComboListener implements ActionListener {

    private final ColorFilterPanel panel;

    public ComboListener(ColorFilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ListItem item = (ListItem) panel.comboBox.getSelectedItem();
        // The box returns null when nothing is selected; the current item is then left as it is.
        if (item != null) {
            AppContext8.current().setCurrentItem(item);
        }
    }
}
