package unnamed;

import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;

/**
 * The pane that shows a node's page as HTML for a {@link HtmlPageEditor}.
 */
public class HtmlPane extends JEditorPane {

    private static final long serialVersionUID = 1L;

    /**
     * @param editor the editor the pane belongs to
     */
    public HtmlPane(HtmlPageEditor editor) {
        setContentType("text/html");
        setEditable(false);
    }

    /**
     * Scrolls so that a position of the text shows.
     *
     * @param position the offset in the document; -1 for the top
     */
    public void scrollTo(int position) {
        // Clamped into 0..length so that modelToView and setCaretPosition get a valid offset; for
        // example, -1 gives 0.
        int pos = position < 0 ? 0 : Math.min(position, getDocument().getLength());
        try {
            Rectangle r = modelToView(pos);
            if (r != null) {
                scrollRectToVisible(r);
            }
        } catch (BadLocationException | RuntimeException e) {
            // nothing to scroll to yet
        }
        // The caret is moved even when the view could not be computed, such as before layout.
        setCaretPosition(pos);
    }
}
