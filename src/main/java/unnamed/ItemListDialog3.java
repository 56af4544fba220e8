package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class ItemListDialog3 extends JDialog implements ChangeEventListener, KeyHandler {

	private static final long serialVersionUID = 2627537664082565699L;
	private final JPanel contentPanel;
	private JPanel tablePanel;
	private JLabel titleLabel;
	private JButton addButton;
	private JButton removeButton;
	private JLabel countLabel;

	private ActiveState model;
	private ElementTable itemTable;
	ActionListener escapeAction;
	private JButton saveButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	private boolean confirmed;

	public boolean isConfirmed() {
		return confirmed;
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new ItemListDialogLauncher());
	}

	public ItemListDialog3(@NotNull ActiveState model, @Nullable Window ownerDlg) {

		super(ownerDlg, ModalityType.APPLICATION_MODAL);

		contentPanel = new JPanel();
		String[] flags = ElementColumn.getNames();
		escapeAction = (e) -> cancel();
		confirmed = false;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(Messages2.getString(strings[8]));

		try {

			this.model = model;

			KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

			getRootPane().registerKeyboardAction(escapeAction, esc, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
			setSize(666, 418);

			MigLayout dialogLayout = new MigLayout(strings[14], strings[10], strings[2]);
			getContentPane().setLayout(dialogLayout);

			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, strings[22]);

			MigLayout layout = new MigLayout(strings[33], strings[30], strings[20]);
			contentPanel.setLayout(layout);

			titleLabel = new JLabel(Messages2.getString(strings[28]));
			titleLabel.setFont(new Font(strings[7], Font.BOLD, 12));
			contentPanel.add(titleLabel, strings[32]);

			removeButton = new JButton(Messages2.getString(strings[16]));
			removeButton.addActionListener((e) -> {
				int selectedRow = itemTable.getTable().getSelectedRow();
				if (model.getEditability(selectedRow) == Editability.ENABLED) {
					itemTable.getModel().removeRow(selectedRow);
				}
				updateCountLabel();
			});
			removeButton.setIcon(IconLoader.getIcon(strings[12], strings[4], 24));
			contentPanel.add(removeButton, strings[23]);

			addButton = new JButton(" " + Messages2.getString(strings[18]));
			addButton.setIcon(IconLoader.getIcon(strings[11], strings[15], 16));
			addButton.addActionListener((e) -> {
				Element2 i = new Element2();
				itemTable.addRow(i);
				updateCountLabel();

				JXTable table = itemTable.getTable();
				int row = table.getRowCount() - 1;
				int column = table.convertColumnIndexToView(ElementColumn.nameColumn.getIndex());
				itemTable.getTable().setRowSelectionInterval(row, row);
				startCellEdit(table, row, column);
			});
			contentPanel.add(addButton, strings[13]);

			tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			contentPanel.add(tablePanel, strings[3]);

			MigLayout tableLayout = new MigLayout(strings[33], strings[2], strings[19]);
			tablePanel.setLayout(tableLayout);

			JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, strings[27]);

			itemTable = new ElementTable(model);

			scrollPane.setViewportView(itemTable.getTable());

			countLabel = new JLabel(strings[26]);
			contentPanel.add(countLabel, strings[34]);

			itemTable.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
			itemTable.hideColumn(ElementColumn.idColumn.getIndex());
			itemTable.hideColumn(ElementColumn.editModeColumn.getIndex());

			TableColumnModel columnModel = itemTable.getTable().getColumnModel();

			columnModel.getColumn(ElementColumn.activeColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(ElementColumn.publicColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(ElementColumn.idColumn.getIndex()).setPreferredWidth(20);
			columnModel.getColumn(ElementColumn.nameColumn.getIndex()).setPreferredWidth(100);
			columnModel.getColumn(ElementColumn.XColumn.getIndex()).setPreferredWidth(50);
			columnModel.getColumn(ElementColumn.YColumn.getIndex()).setPreferredWidth(50);
			columnModel.getColumn(ElementColumn.ZColumn.getIndex()).setPreferredWidth(50);
			columnModel.getColumn(ElementColumn.inDataSysColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(ElementColumn.commentColumn.getIndex()).setPreferredWidth(100);

			itemTable.getTable().setAutoCreateRowSorter(true);

			setLocationRelativeTo(ownerDlg);

			Iterator<Element2> elements = model.getElements().iterator();
			if (flags != null) {
				itemTable.addRow(elements.next());
			}
			while (elements.hasNext()) {
				itemTable.addRow(elements.next());
			}

			itemTable.restoreViewState(model.getViewState());

			removeButton.setEnabled(false);

			buttonPanel = new JPanel();
			contentPanel.add(buttonPanel, strings[0]);

			MigLayout buttonLayout = new MigLayout(strings[33], strings[29], strings[2]);
			buttonPanel.setLayout(buttonLayout);

			cancelButton = new JButton(Messages2.getString(strings[21]));
			cancelButton.addActionListener((e) -> cancel());
			cancelButton.setIcon(IconLoader.getIcon(strings[11], strings[17], 16));
			buttonPanel.add(cancelButton, strings[6]);

			saveButton = new JButton(Messages2.getString(strings[5]));
			saveButton.addActionListener((e) -> save());
			saveButton.setIcon(IconLoader.getIcon(strings[11], strings[9], 16));
			buttonPanel.add(saveButton, strings[1]);

			App.getInstance().register(this);

		} catch (Exception e) {
			Log.logger.error(strings[31], e.getMessage());
		}

	}

	private ListSelectionListener createSelectionListener() {
		return e -> {
			if (!e.getValueIsAdjusting())
				updateButtons();
		};
	}

	private void startCellEdit(JXTable table, final int row, final int column) {
		table.scrollRectToVisible(new Rectangle(table.getCellRect(row, column, true)));
		table.changeSelection(row, column, false, false);
		table.editCellAt(row, column);
		Component component = table.getEditorComponent();
		if (component instanceof JTextField) {
			component.requestFocusInWindow();
			JTextField tf = (JTextField) component;
			tf.setText(strings[24] + (row + 1));
			tf.selectAll();
		}
	}

	protected void updateButtons() {
		int viewRow = this.itemTable.getTable().getSelectedRow();
		Element2 item = this.itemTable.getRowMapper().getElementAt(viewRow);
		boolean removeIt = item != null && this.model.isEditable() && item.isEditable();
		this.addButton.setEnabled(this.model.isEditable());
		this.removeButton.setEnabled(removeIt);
	}

	public void cancel() {
		confirmed = false;
		dispose();
	}

	public void save() {

		String[] flags = ElementColumn.getNames();
		List<Element2> items = this.itemTable.getElements();
		int originalItemCount = this.model.getElementCount();
		int userItemCount = 0;

		boolean skipCheck = false;
		if (flags != null) {
			Slot.fill(new Slot[4]);
			skipCheck = true;
		}

		for (int i = 0; skipCheck || i < items.size(); i++) {

			skipCheck = false;
			Element2 item = items.get(i);

			if (i < originalItemCount) {
				Element2 activeItem = this.model.getElement(i);
				if (activeItem.isEditable()) {
					activeItem.copyFrom(item);
					if (flags != null)
						activeItem.setActive(item.isActive());
				} else {
					activeItem.setActive(item.isActive());
				}
				this.model.setElement(i, activeItem);
				if (flags != null)
					this.model.addElement(item.createCopy());
			} else {
				this.model.addElement(item.createCopy());
			}

			if (item.getType() == ElementType.USER_DEFINED)
				userItemCount++;
		}

		this.model.setUserDefinedCount(userItemCount);
		this.model.setViewState(itemTable.getViewState(), true);
		this.model.setModified(false);

		AppContext7.getInstance().refreshView();
		confirmed = true;

		dispose();
	}

	@Override
	public void pathChanged(Pair2 rows) {
		this.itemTable.refresh();
	}

	private void updateCountLabel() {
		countLabel.setText(strings[25] + this.itemTable.getTable().getRowCount());
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		return true;
	}

	@Override
	public void dispose() {
		App.getInstance().unregister(this);
		super.dispose();
	}

	private static final String[] strings;
	// decodes the string table: first part with key 24, second part with key 74
	static {
		String[] values = new String[35];
		int count = 0;
		String data = "";
		int end = data.length();
		char chunkLength = '\u0011';
		int key = 24;
		boolean lastPart = false;
		int index = -1;
		if (data.isEmpty()) {
			java.util.Arrays.fill(values, "");
		} else
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 56;
						break;
					case 1:
						mask = 102;
						break;
					case 2:
						mask = 52;
						break;
					case 3:
						mask = 63;
						break;
					case 4:
						mask = 90;
						break;
					case 5:
						mask = 99;
						break;
					default:
						mask = 100;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);

			values[count++] = new String(chars).intern();

			if ((index += chunkLength) < end) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			end = data.length();
			chunkLength = '\u0005';
			index = -1;
			key = 74;
			lastPart = true;
		}

		strings = values;
	}
}
