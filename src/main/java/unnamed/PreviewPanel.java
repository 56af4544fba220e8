package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The summary of the session window ({@link MainWindow4}): a line for the entry it was opened on, or for each camera
 * sequence of the workspace when it was opened on none.
 */
public class PreviewPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final int LINE = 20;
    private static final int MARGIN = 10;

    private final MainWindow4 window;
    private final SelectableEntry entry;
    private JScrollPane scrollPane;

    /**
     * @param window the session window
     * @param entry the entry summed up, or null for the workspace's camera sequences
     */
    public PreviewPanel(MainWindow4 window, SelectableEntry entry) {
        this.window = window;
        this.entry = entry;
        setBackground(Color.WHITE);
    }

    /** @param scrollPane the scroll pane the summary is shown in */
    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    private List<String> lines() {
        List<String> lines = new ArrayList<>();
        if (entry != null) {
            lines.add(entry.describe());
        } else {
            for (CameraSequence sequence : window.getController().getSequences()) {
                lines.add(sequence.describe());
            }
        }
        return lines;
    }

    /** @return the height the summary needs: a line each, at least the visible part of its scroll pane */
    public int getPreferredHeight() {
        int height = 2 * MARGIN + LINE * lines().size();
        if (scrollPane != null) {
            height = Math.max(height, scrollPane.getViewport().getExtentSize().height);
        }
        return height;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.BLACK);
        int y = MARGIN + LINE;
        for (String line : lines()) {
            g.drawString(line, MARGIN, y);
            y += LINE;
        }
    }
}
