/*
 * Shows a dialog that lists the items from AppContext8 and, beside the list, a detail panel for
 * the selected item, with a right-click menu to open, apply or trash an item. The constructor
 * passes this dialog to the list's selection listener and mouse handler, then fills the list.
 * updateDetail, reached through refreshDetail, swaps the detail panel only when a different item
 * is selected. Applying an item makes it current in AppContext8 and redraws the list. refresh
 * reloads the model, keeping the selection where it can, and then rebuilds the detail panel.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;
	private static final String[] texts;
	JList<ListItem> list;
	private JComponent detailPanel;
	/**
	 * The item whose detail panel is showing; updateDetail compares it by identity to skip
	 * rebuilding.
	 */
	private ListItem currentItem;

	public ItemListDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		Container pane = getContentPane();
		pane.setLayout(new MigLayout("", texts[4], texts[3]));
		list = new JList<>();
		JScrollPane scrollPane = new JScrollPane(list);
		getContentPane().add(scrollPane, texts[0]);
		list.setCellRenderer(new ItemRenderer());
		list.addListSelectionListener(new SelectionListener2(this));
		list.addMouseListener(new MouseHandler(this));
		setPreferredSize(new Dimension(600, 600));
		// Must come after list is created, because reloadItems reads the list's selection and
		// replaces its model.
		reloadItems();
		setLocationRelativeTo(parent);
	}

	/**
	 * Builds a new menu on each call from the current selection: open and apply are always added,
	 * and trash is added only for a FileItem. Each lambda captures the selection at this moment,
	 * so a later change of selection does not change what it acts on. Always returns true.
	 */
	protected final boolean showContextMenu(MouseEvent e) {
		ListItem selected = list.getSelectedValue();
		Messages title1 = new Messages(texts[7]);
		MenuItem mi1 = new MenuItem(title1, false, texts[2], () -> openItem(selected));
		Messages title2 = new Messages(texts[6]);
		MenuItem mi2 = new MenuItem(title2, true, texts[1], () -> applyItem(selected));
		List<MenuItem> items = new ArrayList<>();
		items.add(mi1);
		items.add(mi2);
		if (selected instanceof FileItem fi) {
			Messages title3 = new Messages(texts[8]);
			MenuItem mi3 = new MenuItem(title3, false, texts[9], () -> AppContext7.getInstance().moveToTrash(fi));
			items.add(mi3);
		}

		Context2 cm = new Context2(list, MenuBuilder.of(items), e.getPoint(), false);
		cm.show();
		return true;
	}

	/**
	 * A FileItem opens through FolderRef with its path, and an Environment opens through
	 * FileItem.open. Every path then ends in openSelected, which applies the list's current
	 * selection, not necessarily item.
	 */
	protected void openItem(ListItem item) {
		SessionState state = SessionState
				.current();
		ClassLoaderRef loader = state.getRoot();
		if (item instanceof FileItem file) {
			FolderRef.open(file, loader, file.getPath());
			openSelected();
			return;
		}
		if (item instanceof Environment env) {
			FileItem.open(env, loader);
		}
		openSelected();
	}

	/**
	 * For a modal dialog, setVisible blocks until the dialog hides, so unregister runs after it
	 * closes. For a modeless dialog, unregister runs at once.
	 */
	public void showDialog() {
		AppContext7.getInstance().register(this);
		setVisible(true);
		AppContext7.getInstance().unregister(this);
	}

	/**
	 * Fills a new model from AppContext8.getItems(true). The previous selection is restored by
	 * equals. If nothing was selected, the first element equal to the current Environment is
	 * selected, and if none matches, nothing is.
	 */
	void reloadItems() {
		ListItem[] items;
		ListItem selected = null;
		if (!list.isSelectionEmpty()) {
			selected = list.getSelectedValue();
		}
		Environment environment = Environment.getInstance();
		items = AppContext8.getItems(true);
		DefaultListModel<ListItem> model = new DefaultListModel<>();
		for (ListItem item : items) {
			model.addElement(item);
		}
		list.setModel(model);
		if (selected == null) {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				ListItem candidate = list.getModel().getElementAt(i);
				if (environment.equals(candidate)) {
					list.setSelectedIndex(i);
					return;
				}
			}
			return;
		}
		// setModel has already cleared the selection, so if the old item is absent from the new
		// list, nothing stays selected. false means the list does not scroll to the item.
		list.setSelectedValue(selected, false);
	}

	private void updateDetail() {
		ListItem selection = list.getSelectedValue();
		// A null selection keeps the old panel, and the identity check avoids rebuilding the panel
		// for the same object.
		if (currentItem == selection || selection == null) {
			return;
		}
		Container pane = getContentPane();
		if (detailPanel != null) {
			pane.remove(detailPanel);
		}
		currentItem = selection;
		detailPanel = PanelFactory.createDetails(currentItem);
		pane.add(detailPanel, texts[5]);
		// pack resizes the dialog to fit the new panel, then validate and repaint lay out and
		// redraw the content pane.
		this.pack();
		pane.validate();
		pane.repaint();
	}

	final void openSelected() {
		applyItem(list.getSelectedValue());
	}

	/**
	 * updateUI reinstalls the list's UI delegate so that every cell is drawn again after the
	 * current item changes.
	 */
	private void applyItem(ListItem item) {
		AppContext8.current().setCurrentItem(item);
		list.updateUI();
	}

	final void refreshDetail() {
		updateDetail();
	}

	@Override
	public boolean handleKeyEvent(KeyEvent ke) {
		return false;
	}

	public void refresh() {
		reloadItems();
		refreshDetail();
	}

	// Decodes the string table chunk by chunk from two encoded parts.
	static {
		// Ten slots, enough for the highest index read above, texts[9].
		String[] decrypted = new String[10];
		int decryptedIndex = 0;
		String obj = "";
		int i = "".length();
		char c = 13;
		int count = -1;
		int key = 112;
		boolean secondPart = false;
		if (obj.isEmpty()) {
			java.util.Arrays.fill(decrypted, "");
			texts = decrypted;
		} else
		for (;;) {
			count += 1;
			char[] tempChars = obj.substring(count, count + c).toCharArray();
			int j = 0;
			do {
				int keyInt;
				switch (j % 7) {
					case 0:
						keyInt = 5;
						break;
					case 1:
						keyInt = 90;
						break;
					case 2:
						keyInt = 119;
						break;
					case 3:
						keyInt = 71;
						break;
					case 4:
						keyInt = 49;
						break;
					case 5:
						keyInt = 122;
						break;
					default:
						keyInt = 73;
						break;
				}
				tempChars[j] = (char) (tempChars[j] ^ (key ^ keyInt));
				j += 1;
			} while (j < tempChars.length);
			String tempString = new String(tempChars).intern();
			decrypted[decryptedIndex++] = tempString;
			count += c;
			if (count < i) {
				c = obj.charAt(count);
				continue;
			}
			if (secondPart) {
				texts = decrypted;
				break;
			}
			obj = "";
			i = "".length();
			c = 37;
			count = -1;
			key = 95;
			secondPart = true;
		}
	}

}
