package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import patch.PatchManager;

/**
 * The view of the open patch files ({@link PatchManager}): their list, and the text of the current one, which
 * the user edits and the manager saves.
 */
public class PatchView implements ToolView {

    private final DefaultListModel<File> files = new DefaultListModel<>();
    private final JList<File> list = new JList<>(files);
    private final JTextArea text = new JTextArea();
    private final JPanel panel = new JPanel(new BorderLayout());

    /** @param manager the manager of the files */
    public PatchView(PatchManager manager) {
        // The list sits on the left and the text on the right, and each scrolls on its own.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), new JScrollPane(text));
        // The list gets a quarter of any extra width when the split grows.
        split.setResizeWeight(0.25);
        panel.add(split, BorderLayout.CENTER);
    }

    /**
     * Shows the open files and the text of the current one.
     *
     * @param open the open files
     * @param current the current file, or null
     * @param content its text
     */
    public void show(List<File> open, File current, String content) {
        // The list is rebuilt from scratch, so files closed since the last call disappear.
        files.clear();
        for (File f : open) {
            files.addElement(f);
        }
        // Selects current and scrolls it into view; a null current leaves nothing selected.
        list.setSelectedValue(current, true);
        text.setText(content);
        // The caret moves to the start, so a newly shown file opens at its first line.
        text.setCaretPosition(0);
    }

    /** @return the text shown (as the user edited it) */
    public String getText() {
        return text.getText();
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }
}
