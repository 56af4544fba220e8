package unnamed;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/** The table of the session's loaded models (a {@link SceneDialog} browses it). */
public class ModelTable extends ItemTable {

	private static final long serialVersionUID = 1L;

	public ModelTable() {
		// Starts with an empty table model; setTableData replaces it as a whole.
		super(null, new DefaultTableModel());
	}

	public void setTableData(TableModel data) {
		setModel(data);
	}
}
