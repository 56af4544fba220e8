package unnamed;

import javax.swing.JButton;

/**
 * A button of a settings panel's row of list actions (add, remove, edit, move up/down, refresh).
 */
public class ActionButton extends JButton {

    private static final long serialVersionUID = 1L;

    /** the check row it stands for in the transform editor (see FormBuilder#addCheckRow), or null */
    CheckRow row;
}
