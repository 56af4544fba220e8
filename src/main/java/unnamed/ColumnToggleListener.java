package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows or hides an edition column of the feature table ({@link MainFrame3}) when its check box is clicked.
 */
public class ColumnToggleListener implements ActionListener {

    /** The width a shown edition column takes, as the table first lays it out. */
    private static final int MIN_WIDTH = 70;
    private static final int MAX_WIDTH = 100;

    private final MainFrame3 frame;
    private final int column;

    /**
     * @param frame  the table's frame
     * @param column the index of the column (and of its check box)
     */
    public ColumnToggleListener(MainFrame3 frame, int column) {
        this.frame = frame;
        this.column = column;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Every click sends the same index and widths; the frame decides from them whether the
        // column is now shown or hidden.
        frame.setColumnWidths(column, MIN_WIDTH, MAX_WIDTH);
    }
}
