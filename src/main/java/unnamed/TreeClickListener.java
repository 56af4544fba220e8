/*
 * Handles mouse presses on a tree table of check nodes that belongs to one camera sequence. A
 * press first unchecks every row except the selected one and then acts on the selected row's node
 * data. A left click in column 1 toggles an ActionItem and schedules the sequence update on the
 * frame, or shows a message for a TextNode. A right click opens a Context2 menu at the press
 * point. The other MouseListener methods do nothing.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

import Services.Point2;

class TreeClickListener implements MouseListener {
	private final MainWindow2 frame;
	private final CameraSequence model;
	private final Workspace view;
	private final JXTreeTable treeTable;
	private final ActionItem groupNode;
	private static final String[] messages;

	TreeClickListener(JXTreeTable table, CameraSequence m, Workspace v, ActionItem g, MainWindow2 f) {
		treeTable = table;
		view = v;
		frame = f;
		model = m;
		groupNode = g;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		String[] table = NodeBase.getTable();
		Point2 p = new Point2(e.getX(), e.getY());

		int i, selectedRow = treeTable.getSelectedRow();
		int selectedColumn = treeTable.getSelectedColumn();
		// Unchecking happens before the selection check, so a press with no selected row (index
		// -1) still clears the check on every row.
		for (i = 0; i < treeTable.getRowCount(); i++) {
			if (i == selectedRow)
				continue;
			TreePath tp = treeTable.getPathForRow(i);
			CheckTreeNode node2 = (CheckTreeNode) tp.getLastPathComponent();
			node2.setChecked(false);
		}

		if (selectedRow < 0)
			return;
		TreePath tp = treeTable.getPathForRow(selectedRow);
		CheckTreeNode treeNode = (CheckTreeNode) tp.getLastPathComponent();
		NodeData data = (NodeData) treeNode.getData();
		if (data == null)
			return;

		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			new ArrayList<>();
			if (selectedColumn == 1) {
				if (data instanceof ActionItem) {
					// checked holds the value from before the toggle. The runnable captures it and
					// uses it to choose between adding and removing.
					boolean checked = (boolean) treeTable.getValueAt(selectedRow, selectedColumn);
					treeNode.setChecked(!checked);
					Workspace wsp = view;
					CameraSequence msl = model;
					ActionItem g = groupNode;

					Runnable r = () -> {
						String[] table2 = NodeBase.getTable();
						// For a newly checked item, the item joins the sequence and is attached.
						// When NodeBase.getTable() is non-null, the sequence is then rebuilt and
						// the item detached, as in the unchecking branch.
						if (!checked) {
							msl.addItem((Item2) data);
							data.attach(msl);
							if (table2 != null) {
								msl.rebuild();
								data.detach(msl);
							}
						} else {
							msl.rebuild();
							data.detach(msl);
						}
						// After either branch the workspace refreshes the sequence. It then
						// selects the group node, detached from the sequence first, when one was
						// given, and selects the item last.
						wsp.refresh(msl);
						if (g != null) {
							g.detach(msl);
							wsp.select(g);
						}
						wsp.select((ActionItem) data);
					};

					// The sequence changes run through frame.runLater rather than directly inside
					// this handler.
					frame.runLater(r);

					// With a null table the handler ends here. Otherwise it goes on to the
					// TextNode check and returns at the end of the case.
					if (table == null)
						return;
				}
				if (data instanceof TextNode) {
					new JOptionPane();
					JOptionPane.showMessageDialog(frame, messages[0], messages[1], JOptionPane.INFORMATION_MESSAGE);
					// with the table set this goes on to the context menu
					if (table != null)
						break;
				}
			}
			return;
		// For the right button, control leaves the switch and reaches the context menu below.
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}
		// The menu is placed at the press coordinates, relative to the component that received the
		// event.
		new Context2(e.getComponent(), data, (int) p.x, (int) p.y).show();
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	// decodes the string table, segment by segment
	static {
		String[] tmp = new String[2];

		int idx = 0, sidx = -1;
		String s = "";
		int s_len = "".length();
		char m = 47;
		char c1 = 111;

		if (s.isEmpty()) {
			java.util.Arrays.fill(tmp, "");
		} else
		while (true) {
			sidx++;
			char[] array = s.substring(sidx, sidx + m).toCharArray();
			int t = 0;

			do {
				char xor;
				switch (t % 7) {
				case 0:
					xor = (char) 116;
					break;
				case 1:
					xor = (char) 70;
					break;
				case 2:
					xor = (char) 122;
					break;
				case 3:
					xor = (char) 88;
					break;
				case 4:
					xor = (char) 106;
					break;
				case 5:
					xor = (char) 99;
					break;
				default:
					xor = (char) 11;
					break;
				}
				array[t] = (char) (array[t] ^ (c1 ^ xor));
				t++;
			} while (t < array.length);

			// Segments are interned and stored in order. The char after each segment gives the
			// next segment's length.
			tmp[idx++] = new String(array).intern();
			if ((sidx += m) >= s_len)
				break;
			m = s.charAt(sidx);
		}
		messages = tmp;
	}
}
