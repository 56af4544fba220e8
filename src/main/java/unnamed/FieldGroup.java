package unnamed;

import javax.swing.JPanel;

/**
 * A panel that groups a few related input fields of a settings panel under one heading.
 */
public class FieldGroup extends JPanel {

    private static final long serialVersionUID = 1L;
}
