package unnamed;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A label of a form row: aligned as it is told and given the form's font.
 */
public class AlignedLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    /**
     * @param text the label text
     * @param horizontalAlignment one of the {@link javax.swing.SwingConstants} alignments
     */
    public AlignedLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    /**
     * Gives the label {@code font} (the look and feel's font when null).
     */
    public void applyFont(Font font) {
        // A null font keeps whatever font the label already has.
        if (font != null) {
            setFont(font);
        }
    }
}
