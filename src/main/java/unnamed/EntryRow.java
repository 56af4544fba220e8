package unnamed;

import java.awt.BorderLayout;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A row of an import report dialog: a category and the text of its items.
 */
public class EntryRow extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel title = new JLabel();
    private final JLabel content = new JLabel();

    /**
     * @param category the row's category
     */
    public EntryRow(EntryCategory category) {
        // Gaps of 5 pixels across and 2 down between title and content.
        super(new BorderLayout(5, 2));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // String.valueOf shows a null category as "null" instead of failing.
        title.setText(String.valueOf(category));
        add(title, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
    }

    /**
     * @param text the text of the category's items
     */
    public void setContent(String text) {
        content.setText(text);
    }

    /**
     * @param count the number of items
     * @return its text
     */
    public static String formatCount(int count) {
        // E.g. 3 gives "(3) "; the trailing space parts it from what follows.
        return "(" + count + ") ";
    }

    /**
     * @param reference a file
     * @return its text, empty for none
     */
    public static String formatReference(String reference) {
        // Null and empty both give ""; otherwise "a.obj" gives "a.obj: ".
        return reference == null || reference.isEmpty() ? "" : reference + ": ";
    }

    /**
     * @param ids numbers of files
     * @return their text
     */
    public static String formatIds(List<Integer> ids) {
        // E.g. [1, 2] gives "1, 2 "; an empty list gives a single space.
        return ids.stream().map(String::valueOf).collect(Collectors.joining(", ")) + " ";
    }
}
