/*
 * Builds a modal Swing dialog that lists a Layer's items in an ItemTable and lets the user pick
 * one. The constructor loads the items from the layer, preselects the row matching the layer's
 * current selection and registers the dialog with the App instance. OK writes the chosen item back
 * to the layer, refreshes the view and sets the confirmed flag. Cancel, the Esc key or the close
 * button dispose without writing anything, and dispose always unregisters from the App.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class SelectionDialog extends JDialog implements ChangeEventListener, KeyHandler {
	
	private static final long serialVersionUID = 1L;
	
	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;
	private JLabel titleLabel;
	private JLabel messageLabel;
	private Layer chooser;
	
	private ItemTable itemTable;
	ActionListener escapeAction;
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	
	/**
	 * True only after confirm(); cancel() resets it, so callers read isConfirmed() once the dialog
	 * is gone.
	 */
	private boolean confirmed;

	private static final String[] STRINGS;

	static {
		// Decodes the string table: each block holds length-prefixed, XOR-encoded chunks
		String[] decoded = new String[27];
		// Running index into decoded across both blocks, advanced once per decoded chunk.
		int count = 0;
		String[] blocks = { "", "" };
		char[] firstLengths = { '\u0011', '\u001c' };
		int[] seeds = { 22, 91 };
		int[] mask = { 121, 65, 52, 104, 36, 22, 38 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int length = data.length();
			char chunkLength = firstLengths[block];
			int pos = -1;
			if (data.isEmpty()) {
				java.util.Arrays.fill(decoded, "");
			} else
			do {
				// On the first pass this moves pos from -1 to 0, because the first chunk's length
				// comes from firstLengths. On later passes it steps over the length char that was
				// read at the end of the previous chunk.
				pos++;
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				int index = 0;
				do {
					// Each char is XORed with the block's seed and a mask entry that cycles every
					// 7 positions.
					chars[index] = (char) (chars[index] ^ (seeds[block] ^ mask[index % 7]));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos < length) {
					// The char right after a chunk holds the next chunk's length.
					chunkLength = data.charAt(pos);
				}
			} while (pos < length);
		}
		STRINGS = decoded;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public SelectionDialog(@NotNull Layer layer, @Nullable Window owner) {
		// Application-modal, so setVisible(true) blocks the caller until the dialog is disposed,
		// and isConfirmed() can be read right after.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		escapeAction = e -> {
			cancel();
		};
		
		confirmed = false;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(Messages2.translate(STRINGS[16]));
		
		try {
			chooser = layer;
			
	        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	        // WHEN_IN_FOCUSED_WINDOW makes Esc cancel whichever child component has focus.
	        rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(
					STRINGS[20],
					STRINGS[9],
					STRINGS[13]
			));
			
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, STRINGS[14]);
			contentPanel.setLayout(new MigLayout(
					STRINGS[3],
					STRINGS[24],
					STRINGS[12]
			));
			
			titleLabel = new JLabel(Messages2.translate(STRINGS[22]));
			titleLabel.setFont(new Font(STRINGS[5], Font.BOLD, 12));
			contentPanel.add(titleLabel, STRINGS[1]);
			
			tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			contentPanel.add(tablePanel, STRINGS[25]);
			tablePanel.setLayout(new MigLayout(
					STRINGS[3],
					STRINGS[13],
					STRINGS[15]
			));
			
			JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, STRINGS[23]);
			
			itemTable = new ItemTable();
			scrollPane.setViewportView(itemTable.getTable());
			
			messageLabel = new JLabel(STRINGS[6]);
			contentPanel.add(messageLabel, STRINGS[8]);
			
			itemTable.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
			
			TableColumnModel columnModel = itemTable.getTable().getColumnModel();
			columnModel.getColumn(ItemColumn.activeColumn.index()).setPreferredWidth(30);
			columnModel.getColumn(ItemColumn.inDataSysColumn.index()).setPreferredWidth(30);
			columnModel.getColumn(ItemColumn.itemNameColumn.index()).setPreferredWidth(100);
			columnModel.getColumn(ItemColumn.nameColumn.index()).setPreferredWidth(100);
			columnModel.getColumn(ItemColumn.commentColumn.index()).setPreferredWidth(100);
			itemTable.getTable().setAutoCreateRowSorter(true);
			
			setLocationRelativeTo(owner);
			
			Pair key = chooser.getSelection();
			// Stays -1 when there is no current selection or no row matches.
			int selected = -1;
			List itemList = chooser.getItems();
			
			if (!CollectionUtils.isEmpty(itemList)) {
				for (int i =0; i < itemList.size(); i++) {
					Pair it = (Pair) itemList.get(i);
					itemTable.addItem(it);
					
					if (key != null) {
						try {
							// Compares key and value by reference with ==, so only the very same
							// objects match. If several rows match, the last index wins.
							if (it.getKey() == key.getKey() &&
								it.getValue() == key.getValue()) {
								selected = i;
							}
						} catch (Exception e) {
							// Returns the exception unchanged, so the throw lands in the outer
							// catch and is only logged.
							throw wrapException(e);
						}
					}
				}
			}
			
			itemTable.setSelectedIndex(selected);
			
			buttonPanel = new JPanel();
			contentPanel.add(buttonPanel, STRINGS[0]);
			buttonPanel.setLayout(new MigLayout(
					STRINGS[3],
					STRINGS[26],
					STRINGS[13]
			));
			
			cancelButton = new JButton(Messages2.translate(STRINGS[7]));
			cancelButton.addActionListener(e -> {
				cancel();
			});
			cancelButton.setIcon(IconLoader.loadIcon(STRINGS[11], 
					STRINGS[2], 16));
			buttonPanel.add(cancelButton, STRINGS[4]);
			
			okButton = new JButton(Messages2.translate(STRINGS[19]));
			
			okButton.addActionListener(e -> {
				confirm();
			});
			okButton.setIcon(IconLoader.loadIcon(STRINGS[17],
					STRINGS[18], 16));
			buttonPanel.add(okButton, STRINGS[10]);
			
			App.getInstance().register(this);
		} catch (Exception e) {
			Log.logger.error(STRINGS[21], e.getMessage());
		}
	}

	private ListSelectionListener createSelectionListener() {
		return new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events fired while a mouse drag is still changing the
				// selection, so the hook runs once per finished change.
				if(!e.getValueIsAdjusting()) {
					onSelectionChanged();
				}
			}
		};
	}
	
	/**
	 * Protected hook that subclasses can override to react to a new selection.
	 */
	protected void onSelectionChanged() {
		itemTable.getTable().getSelectedRow();
	}

	public void cancel() {
		// Leaves the layer's selection untouched.
		confirmed = false;
		dispose();
	}
	
	public void confirm() {
		// Writes the selection back to the layer before the view refresh, so the refreshed view
		// sees the new choice.
		chooser.setSelection(itemTable.getSelectedItem());
		AppContext7.getInstance().refreshView();
		
		confirmed = true;
		dispose();
	}
	
	@Override
	public void pathChanged(Pair2 info) {
		// ChangeEventListener callback that reloads the table's rows.
		itemTable.refreshData();
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		// Returns true for every key event, whatever the key.
		return true;
	}

	@Override
	public void dispose() {
		// Both cancel() and confirm() go through here, so the registration made in the constructor
		// is undone on every close path.
		App.getInstance().unregister(this);
		super.dispose();
	}

	private static Exception wrapException(Exception e) {
		return e;
	}
}
