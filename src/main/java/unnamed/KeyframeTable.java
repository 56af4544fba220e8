package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of keyframes of the camera keyframe editor: one row a keyframe, one selected at a time.
 */
public class KeyframeTable extends JTable {

    private static final long serialVersionUID = 1L;

    /**
     * @param editor the editor the table belongs to
     * @param model  the rows
     */
    public KeyframeTable(CameraKeyframeEditor editor, TableModel model) {
        super(model);
        // Only one keyframe can be selected at a time.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The table stretches to the viewport height, so the empty area below the rows belongs to
        // the table.
        setFillsViewportHeight(true);
    }
}
