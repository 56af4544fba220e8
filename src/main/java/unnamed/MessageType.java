package unnamed;

import javax.swing.JOptionPane;

/**
 * The kind of a notice or prompt shown to the user; it picks the icon of the message box in the GUI and the prefix
 * of the line on the console.
 */
public enum MessageType implements Notifiable {
    ERROR(JOptionPane.ERROR_MESSAGE),
    WARNING(JOptionPane.WARNING_MESSAGE),
    QUESTION(JOptionPane.QUESTION_MESSAGE),
    INFORMATION(JOptionPane.INFORMATION_MESSAGE),
    MESSAGE(JOptionPane.PLAIN_MESSAGE),
    /**
     * These last two share the information icon with INFORMATION; only the constant itself tells
     * them apart.
     */
    MESSAGEWITHACTION(JOptionPane.INFORMATION_MESSAGE),
    SUBSCRIPTIONNOTIFICATION(JOptionPane.INFORMATION_MESSAGE);

    private final int optionPaneType;

    MessageType(int optionPaneType) {
        this.optionPaneType = optionPaneType;
    }

    /**
     * @return the {@link JOptionPane} message type that shows this kind
     */
    public int toOptionPaneType() {
        return optionPaneType;
    }
}
