/*
 * Handles mouse presses on a tree table of links, using the table's current selection rather than
 * the pressed point. A left press in column 1 flips the row's checkbox at once, then queues
 * through the window's runLater the matching link or unlink on the model and a refresh of the
 * link. A right press opens a context menu at the press point. Other buttons and mouse events do
 * nothing.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import org.jdesktop.swingx.JXTreeTable;

import Services.Point2;

class TreeTableMouseListener implements MouseListener {

	final Commands owner;

	TreeTableMouseListener(Commands owner, JXTreeTable treeTable, ActionItem model, Workspace controller,
			MainWindow2 popupHandler) {
		this.owner = owner;
		this.treeTable = treeTable;
		this.model = model;
		this.controller = controller;
		this.popupHandler = popupHandler;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		Point2 pt = new Point2(event.getX(), event.getY());

		int selx = treeTable.getSelectedRow();
		int sely = treeTable.getSelectedColumn();

		CheckTreeNode node = (CheckTreeNode) treeTable.getPathForRow(selx).getLastPathComponent();
		LinkItem link = (LinkItem) node.getUserObject();
		if (link == null) {
			return;
		}

		switch (event.getButton()) {
		case MouseEvent.BUTTON1:
			ArrayList<ListNode> nodes = new ArrayList<ListNode>();
			ArrayList<NodeData> items = null;
			int count = 0;

			if (sely == 1) {

				// Current value of checkbox
				boolean checked = false;

				// The value is read before the flip, so false means the row is being checked; an
				// unchecked row then gets its link added and marked linked.
				checked = (Boolean) treeTable.getValueAt(selx, sely);

				node.setChecked(!checked);

				final boolean checked2 = checked;
				final ActionItem model2 = model;
				final Workspace controller2 = controller;
				Runnable runner = () -> {

					if (!checked2) {
						model2.addLink(link);
						link.setLinked(model2, true);
					} else {
						model2.removeLink(link);
						link.setUnlinked(model2, true);
					}
					controller2.refreshItem(link);
				};
				// Only the model change and refresh are deferred, since the checkbox has already
				// changed.
				this.popupHandler.runLater(runner);
			}
			break;

		case MouseEvent.BUTTON2:
			break;

		case MouseEvent.BUTTON3:
			int x = (int) pt.x;
			int y = (int) pt.y;
			Context2 cxContext = new Context2(event.getComponent(), link, x, y);
			cxContext.show();
		}
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
	}

	@Override
	public void mouseEntered(MouseEvent evt) {
	}

	@Override
	public void mouseExited(MouseEvent evt) {
	}

	private final JXTreeTable treeTable;
	private final ActionItem model;
	private final Workspace controller;
	private final MainWindow2 popupHandler;

}
