package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.text.JTextComponent;

/**
 * Shows a greyed hint in an empty text field or area while it has no focus (what to type there). The hint is
 * painted over the field, never put into its text.
 */
public class HintDecorator implements FocusListener {

    private final JTextComponent field;
    private final String hint;
    private final String emptyText;

    /**
     * @param field the field to decorate
     * @param hint the hint shown while the field is empty
     * @param emptyText the text that counts as empty besides no text at all
     */
    public HintDecorator(JTextComponent field, String hint, String emptyText) {
        this.field = field;
        this.hint = hint;
        this.emptyText = emptyText;
        // The hint border sits inside the field's own border, so its look and insets are kept. A
        // field with no border gets the hint border alone.
        Border border = field.getBorder();
        HintBorder hintBorder = new HintBorder();
        field.setBorder(border != null ? new CompoundBorder(border, hintBorder) : hintBorder);
        field.addFocusListener(this);
    }

    /**
     * @return true while the hint shows: the field is empty and has no focus
     */
    public boolean isShowing() {
        String text = field.getText();
        // emptyText counts as empty as well, for example a placeholder value. A null emptyText
        // matches no text.
        boolean empty = text == null || text.isEmpty() || text.equals(emptyText);
        // A null or empty hint is never shown.
        return empty && !field.hasFocus() && hint != null && !hint.isEmpty();
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Whether the hint shows depends on focus, so the field is repainted whenever focus
        // changes.
        field.repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        field.repaint();
    }

    /** Paints the hint within the field's insets. */
    private final class HintBorder extends AbstractBorder {

        private static final long serialVersionUID = 1L;

        @Override
        public void paintBorder(java.awt.Component c, Graphics g, int x, int y, int width, int height) {
            // The hint is drawn only by this border, so the field's text is never touched.
            if (!isShowing()) {
                return;
            }
            Insets insets = field.getInsets();
            g.setColor(Color.GRAY);
            g.setFont(field.getFont());
            // The baseline is set at the top inset plus the font's ascent, so the tops of the
            // letters meet the inset.
            g.drawString(hint, insets.left, insets.top + g.getFontMetrics().getAscent());
        }

        @Override
        public Insets getBorderInsets(java.awt.Component c) {
            // Zero insets, so adding the decorator never shifts the field's text.
            return new Insets(0, 0, 0, 0);
        }
    }
}
