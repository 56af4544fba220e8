package unnamed;

import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * A text (plain or HTML) shown in a message dialog, given where a {@link Messages} is expected: a button made by
 * {@link ButtonFactory} with such a text and no action shows it when pressed.
 */
public class Dialog extends Messages {

    private final String text;

    /**
     * @param text the text, plain or HTML
     */
    public Dialog(String text) {
        super(text);
        // Null becomes "", so getText() and show() never see null; super still gets the value as
        // passed.
        this.text = text == null ? "" : text;
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * Shows the text in a message dialog.
     *
     * @param parent the component the dialog is placed over, or null
     */
    public void show(Component parent) {
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        // The HTML check is case-insensitive and looks only at the first five characters: "<HTML>"
        // renders as HTML, but a leading space or "<!DOCTYPE" shows as plain text.
        pane.setContentType(text.regionMatches(true, 0, "<html", 0, 5) ? "text/html" : "text/plain");
        pane.setText(text);
        pane.setBackground(UIManager.getColor("Panel.background"));
        // Moves the caret back to the start so the scroll pane opens at the top of the text.
        pane.setCaretPosition(0);
        JScrollPane scroll = new JScrollPane(pane);
        // A fixed preferred size makes long texts scroll instead of enlarging the dialog.
        scroll.setPreferredSize(new java.awt.Dimension(520, 420));
        JOptionPane.showMessageDialog(parent, scroll, "", JOptionPane.PLAIN_MESSAGE);
    }
}
