package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The settings window of an entry of the workspace (the action command "open editor"): its name and whether it is
 * locked. It shows itself when made; its button applies the settings to the entry and closes it.
 */
public class SettingsFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final EntryNode entry;
    final JTextField nameField;
    final JCheckBox lockedBox;

    /**
     * @param workspace the workspace the entry belongs to (the window is one of its dialogs)
     * @param entry     the entry set up
     */
    public SettingsFrame(Workspace workspace, EntryNode entry) {
        super(entry.getName());
        this.entry = entry;
        // Closing the window disposes it without applying anything typed in it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        nameField = new JTextField(entry.getName(), 20);
        lockedBox = new JCheckBox();
        lockedBox.setSelected(entry.isLocked());
        // The button takes the look and feel's OK text, so it follows the language the platform is
        // set to.
        JButton applyButton = new JButton(javax.swing.UIManager.getString("OptionPane.okButtonText"));
        applyButton.addActionListener(event -> apply());
        JPanel fields = new JPanel();
        fields.add(nameField);
        fields.add(lockedBox);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(applyButton, BorderLayout.SOUTH);
        // The window is registered with the workspace before it is shown.
        workspace.addDialog(this);
        pack();
        // Making the window opens it; no separate call is needed.
        setVisible(true);
    }

    /** Applies the name and the lock to the entry and closes the window. */
    void apply() {
        String name = nameField.getText().trim();
        // A blank or whitespace-only name keeps the entry's old name, but the lock is always
        // applied.
        if (!name.isEmpty()) {
            entry.setName(name);
        }
        entry.setLocked(lockedBox.isSelected());
        dispose();
    }
}
