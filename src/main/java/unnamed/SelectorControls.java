package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/** The schedule controls of a transform editor: the switch, the schedule picked and the button opening its table. */
class SelectorControls {

    /**
     * Nothing here creates the controls; every field starts null.
     */
    JCheckBox enableBox;
    JComboBox<String> scheduleBox;
    JButton tableButton;
    ItemData selectedItem;
}
