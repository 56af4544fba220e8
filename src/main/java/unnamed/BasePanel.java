/*
 * Builds an always-on-top Swing window for editing the reservations attached to one ScheduleNode.
 * The constructor takes the Workspace and its catalog from the MainWindow4 and creates the nested
 * MigLayout containers and both date pickers, but adds no input widgets. Callers must then call
 * build(), which fills the title row, the description and date row and the table, then adds the
 * button bar. Adding a reservation appends a Reservation to the node's constraint list and a
 * matching row to the table model, so the two stay in step. A static item array shared by all
 * instances decides whether the pickers are seeded from the schedule's calendar.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class BasePanel extends JFrame implements KeyHandler, MouseListener {

	/**
	 * Table of every label, layout constraint and date format used below, looked up by position;
	 * it is filled once when the class loads and sized for 73 entries.
	 */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[73];
		// The second run writes from the slot after the first run's last entry, so both packed
		// inputs share one array; the returned count chains them.
		int count = decodeAll("", 5, 120, decoded, 0);
		decodeAll("", 'J', 37, decoded, count);
		STRINGS = decoded;
	}

	/**
	 * Splits a packed string into length-prefixed chunks and decodes each chunk into {@code out},
	 * starting at {@code count}. Returns the next free index.
	 */
	private static int decodeAll(String packed, int firstLength, int key, String[] out, int count) {
		int length = packed.length();
		int chunkLength = firstLength;
		int pos = 0;
		// With empty input the whole of out is overwritten with empty strings, including slots
		// filled by earlier calls, and count comes back unchanged.
		if (packed.isEmpty()) {
			java.util.Arrays.fill(out, "");
			return count;
		} else
		while (true) {
			// The first chunk's length comes from the argument; each later chunk's length is the
			// single char stored just before it. For firstLength 5 the chunk is chars 0 to 4, char
			// 5 holds the next length, and that chunk starts at 6.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				// Each char is XORed with the key combined with a per-position mask that repeats
				// every seven chars, so index 9 uses the same mask as index 2, which is 28.
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			// Interning makes equal decoded values share one instance.
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			// Decoding stops once the position reaches the end, so out needs room for every chunk
			// in the input.
			if (pos >= length) {
				return count;
			}
			chunkLength = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * Picks one of seven fixed values by index modulo 7; the default arm covers remainder 6.
	 */
	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 49;
			case 1:
				return 119;
			case 2:
				return 28;
			case 3:
				return 22;
			case 4:
				return 113;
			case 5:
				return 75;
			default:
				return 81;
		}
	}

	private JPanel contentPanel;
	private JTextField inputField;
	protected JTable table;

	protected Workspace store = null;
	protected AppContext7 catalog = null;
	
	protected DefaultTableModel tableModel;
	
	protected MainWindow4 context;

	/**
	 * Sequence taken from the ledger, left null when no ledger is given; here it is only used to
	 * seed the pickers.
	 */
	protected CameraSequence currentSchedule;
	/**
	 * Node whose constraint list the table shows and the add button appends to; when null the
	 * title starts empty and no rows load.
	 */
	protected ScheduleNode ledger;
	protected HashMap<String,ScheduleNode> recordMap = new HashMap<String,ScheduleNode>();
	
	protected JComboBox comboBox;
	protected JTextField titleField;

	protected DateTimePickerDialog startPicker;
	protected DateTimePickerDialog endPicker;
	protected JTextField descriptionField;	
	/**
	 * Created at field initialization, unlike the other panels, so the constructor can lay it out
	 * before build() adds its buttons.
	 */
	protected JPanel buttonPanel = new JPanel();
    protected JPanel inputPanel;
    protected JPanel optionPanel;
    protected JPanel tablePanel;
	protected JScrollPane tableScroll;
	protected JPanel groupPanel;
	private JScrollPane rootScroll;
	protected JCheckBox flagBox;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher());
	}

	public Workspace getStore() {
		return store;
	}

	public void setStore(Workspace store) {
		this.store = store;
	}
	public HashMap<String,ScheduleNode> getRecords() {
		return recordMap;
	}
	/**
	 * Delegates to the workspace, so store must be non-null.
	 */
	public List<CameraSequence> getItems() {
		return store.getSequences();
	}
	/**
	 * Create the frame.
	 */
	public BasePanel(String sequenceTitle, MainWindow4 tool, ScheduleNode ledger) {
		// Read first, once, so the picker choice below sees the global items as they stand at
		// construction time.
		ArrayUtil[] items = getGlobalItems();
		this.context = tool;
		store = this.context.getController();
		catalog = store.getCatalog();
		this.ledger = ledger;
		if (this.ledger != null ) {
			// The ledger's sequence is cast to CameraSequence; any other type throws
			// ClassCastException here.
			this.currentSchedule = (CameraSequence)this.ledger.getSequence();
		}
		setTitle(sequenceTitle);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		rootScroll = new JScrollPane(contentPanel);
		// The content panel sits inside a scroll pane so the window can stay at 450 by 300 while
		// its contents grow.
		setContentPane(rootScroll);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", STRINGS[67], STRINGS[44]));
		// the pickers start undated when global items are set
		if ( ! ( currentSchedule == null ) && items == null) {
			startPicker = new DateTimePickerDialog(2,currentSchedule.getCalendar().getTime(),false);		
			endPicker = new DateTimePickerDialog(2,currentSchedule.getCalendar().getTime(),false);	
		} else {
			startPicker = new DateTimePickerDialog(2,false);
			endPicker = new DateTimePickerDialog(2,false);
		}
			
			// Only containers are created here; tableScroll must exist before buildTable sets its
			// viewport.
			groupPanel = new JPanel();
			contentPanel.add(groupPanel,STRINGS[43]);
			groupPanel.setLayout(new MigLayout("", STRINGS[67], STRINGS[45]));
			
			inputPanel = new JPanel();
			inputPanel.setLayout(new MigLayout("", STRINGS[67], STRINGS[45]));
			inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[22], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			groupPanel.add(inputPanel,STRINGS[66]);
			
			optionPanel = new JPanel();
			optionPanel.setLayout(new MigLayout("", STRINGS[67], STRINGS[45]));
			optionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[6], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			groupPanel.add(optionPanel,STRINGS[35]);
			
			tablePanel = new JPanel();
			tablePanel.setLayout(new MigLayout("", STRINGS[67], STRINGS[45]));
			tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[42], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			
			tableScroll = new JScrollPane();
			tablePanel.add(tableScroll,STRINGS[66]);
			
			groupPanel.add(tablePanel,STRINGS[34]);
			buttonPanel.setLayout(new MigLayout("", STRINGS[49], STRINGS[59]));
			contentPanel.add(buttonPanel,STRINGS[30]);
			
			
			addWindowFocusListener(new FocusHandler2(this));
			validate();
			repaint(50);
	}
	/**
	 * Call once after construction; the panels come first because buildTable needs the scroll pane
	 * made in the constructor, and the button row follows them.
	 */
	public void build() {
		buildPanels();
		layoutButtons();
	}
		
	protected void buildPanels() {
		buildTitleRow();
		buildDateRow();
		buildTable();
		
	}
	
	protected void buildTitleRow() {		
		JLabel titleLabel = new JLabel(STRINGS[19]);
		inputPanel.add(titleLabel,STRINGS[24]);
		titleField = new JTextField();
		titleField.setText((ledger != null ? ledger.getTargetName() : "" ));		
		inputPanel.add(titleField,STRINGS[41]);
		titleField.setColumns(10);
	}
	
	protected void buildDateRow() {
		
		JLabel descriptionLabel = new JLabel(STRINGS[25]);
		optionPanel.add(descriptionLabel,STRINGS[3]);
		
		descriptionField = new JTextField();
		descriptionField.setText("");
		optionPanel.add(descriptionField,STRINGS[50]);
		descriptionField.setColumns(10);
		
		JPanel datePanel = new JPanel();
		datePanel.setLayout(new MigLayout("", STRINGS[31], STRINGS[56]));
		
		JLabel rangeLabel = new JLabel(STRINGS[29]);
		optionPanel.add(rangeLabel,STRINGS[48]);
		
		// Starts checked while the date panel starts enabled.
		flagBox = new JCheckBox(STRINGS[32],true);
		optionPanel.add(flagBox,STRINGS[60]);
		flagBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {			
				// The new state is the inverse of the date panel's own enabled flag, not the
				// checkbox value, so they stay in step only while every change goes through this
				// listener. The first click from the checked state disables the panel and both
				// date buttons.
				boolean toggle = ! datePanel.isEnabled();
				Component[] comps = datePanel.getComponents();
				for (int i = 0; i < comps.length; i++) {
					comps[i].setEnabled(toggle);
				}
				datePanel.setEnabled(toggle);
			}});
		
		
		JButton showStartButton = new JButton(STRINGS[37]);
		showStartButton.addActionListener((event)->{
			startPicker.setVisible(true);
		}
		);

		datePanel.add(showStartButton,STRINGS[68]);
		
		JButton showEndButton = new JButton(STRINGS[13]);
		showEndButton.addActionListener((event)-> {
			endPicker.setVisible(true);
		});
		datePanel.add(showEndButton,STRINGS[55]);
		optionPanel.add(datePanel);
		
		JButton addButton = new JButton(STRINGS[51]);
		addButton.addActionListener((event)->{
	
			String description = descriptionField.getText();
			boolean absFlag = flagBox.isSelected();
	
			Date sDate = startPicker.getDate();

			Date eDate = endPicker.getDate();	
		
			// Both pickers must hold a date here; the times are epoch milliseconds.
			long duration= eDate.getTime() - sDate.getTime();
			// The id is one more than the current constraint count, so with three existing
			// reservations the new one gets "4". The ledger's calendar time is passed along with
			// the flag and both picker times.
			Reservation r = new Reservation((ledger.getConstraints().size()+1)+"",description,ledger.getCalendar().getTimeInMillis(),absFlag,sDate.getTime(),eDate.getTime());
			
			// The list and the table model are updated together so row order matches list order.
			ledger.getConstraints().add(r);
			
			tableModel.addRow(new Object[] {  r.getId(), r.getDescription(), MoneyUtil.formatDuration(r.getDuration()), 
					DateUtils.formatDateWith(new Date(r.getStartTime()),STRINGS[62]), 
					DateUtils.formatDateWith(new Date(r.getEndTime()),STRINGS[57])});
		
		}
		);
		optionPanel.add(addButton,STRINGS[28]);
		
		JSeparator separator = new JSeparator();
		optionPanel.add(separator,STRINGS[65]);
		
		JSeparator secondSeparator = new JSeparator();
		optionPanel.add(secondSeparator,STRINGS[39]);
		
	}
	
	protected void buildTable() {
		
		Object[] cols = columnNames();
		
		// The model is created empty with the column headers, filled by loadRows, and only then
		// wrapped in the table.
		tableModel = new RecordTableModel(this,null,cols);
		
		
		loadRows();
			
		table = new RecordTable(this,tableModel);
		
		tableScroll.setViewportView(table);
		addTableListener();
	}
	
	protected void addTableListener() {
		table.addMouseListener(new TableMouseListener2(this));
	}
	
	protected void loadRows() {
		
		// Skips when there is no ledger or its list is empty, leaving only the headers.
		if ( ledger != null && ledger.getConstraints().size() > 0 ) {
			for(Reservation reservation : ledger.getConstraints()) {
				tableModel.addRow(new Object[] { reservation.getId(), reservation.getDescription(),MoneyUtil.formatDuration(reservation.getDuration()), 
								DateUtils.formatDateWith(new Date(reservation.getStartTime()),STRINGS[57]),
								DateUtils.formatDateWith(new Date(reservation.getEndTime()),STRINGS[57])}); 
			}
		}
	}
	
	/**
	 * Five headers, matching the five values each row gets: id, description, formatted duration,
	 * start and end.
	 */
	protected Object[] columnNames() {
		return new Object[] { STRINGS[7], STRINGS[9], STRINGS[0], STRINGS[47], STRINGS[20] };
	}	
	

	protected void layoutButtons() {
		contentPanel.add(buttonPanel, STRINGS[1]);		
		addButtons();
		addSelectButton();
	}
	
	protected void addButtons() {
		{
			JButton okButton = new JButton(STRINGS[4]);
			// OK and Cancel both only hide the window; the frame is not disposed, so it can be
			// shown again with its fields intact.
			okButton.addActionListener((event)->{
					this.setVisible(false);
			});
			buttonPanel.add(okButton, STRINGS[27]);

		}
		{
			JButton cancelButton = new JButton(STRINGS[23]);
			cancelButton.addActionListener((event)->{
					this.setVisible(false);
			});
			buttonPanel.add(cancelButton, STRINGS[15]);
		}
	}

	private void addSelectButton() {
		String group = "";
		String helpText = "";
		int iconWidth = 32;
		String title = STRINGS[14];
		String iconSrc = STRINGS[11];
		JButton button = null;
		
		// The same title fills all four text slots; the factory also gets the search action, a
		// Messages built from getDescription, and a 32-pixel icon width.
		button = ButtonFactory.createButton(
				null,
				title,title,title,title,
				iconSrc,
				null,
				new SearchAction(this,helpText),
				new Messages(null,getDescription()),
				iconWidth);
		button.setSelected(false);
		buttonPanel.add(button,STRINGS[36]);
	}
	
	public String getDescription() {
		// Concatenates fixed table entries in a set order, with entry 72 placed before each of the
		// last five groups.
		StringBuilder sb = new StringBuilder();
		String name = STRINGS[63];
		sb.append(STRINGS[52] + STRINGS[58]);
		if ( name != null ) {
			sb.append(STRINGS[26]).append(name).append(STRINGS[61]);
		}

			sb.append(STRINGS[2]).append(STRINGS[54]).append(STRINGS[53]).append(STRINGS[70])
					.append(STRINGS[8]).append(STRINGS[71]).append(STRINGS[69]);
			sb.append(STRINGS[72]).append(STRINGS[21]).append(STRINGS[16]).append(STRINGS[33]);
			sb.append(STRINGS[72]).append(STRINGS[38]).append(STRINGS[10]).append(STRINGS[64]);
			sb.append(STRINGS[72]).append(STRINGS[18]).append(STRINGS[12]);
			sb.append(STRINGS[72]).append(STRINGS[17]).append(STRINGS[5]);
			sb.append(STRINGS[72]).append(STRINGS[46]).append(STRINGS[40]);
		
		return sb.toString();
	}
	@Override
	public boolean handleKeyEvent(KeyEvent e) {
			
		// Every key, Control included, reports true.
		switch(e.getKeyCode()) {

			case KeyEvent.VK_CONTROL:
				return true;

		}
		return true;
	}
	
	/**
	 * Mouse events on the frame are accepted but ignored; clicks on the table go to the listener
	 * added in addTableListener.
	 */
	public void mouseClicked(MouseEvent event) { }
	public void mouseEntered(MouseEvent event) { }
	public void mouseExited(MouseEvent event) { }
	public void mousePressed(MouseEvent event) {}
	public void mouseReleased(MouseEvent event) { }

	/**
	 * Shared by all instances; it must be set before a panel is constructed, since the constructor
	 * reads it only once.
	 */
	private static ArrayUtil[] ourItems = null;

	public static void setGlobalItems(ArrayUtil[] items) {
		ourItems = items;
	}
	public static ArrayUtil[] getGlobalItems() {
		return ourItems;
	}

}
