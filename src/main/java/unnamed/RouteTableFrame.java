package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the accounts of one group as a table with one row per account, plus OK and Cancel buttons.
 */
public class RouteTableFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel root;
	private JTextField filterField;
	private JTable table;
	
	private Project project = null;
	private Group2 group = null;
	private DefaultTableModel model;
	/**
	 * Returned by reference from getLinkItems, so callers fill and read this map directly; nothing
	 * in this class adds to it.
	 */
	private HashMap<String, LinkItem> linkItems = new HashMap<>();
	private HashMap<String, Group2> groups = new HashMap<>();
	/**
	 * Static, so one value is shared by every frame through setText and getText.
	 */
	private static String text = "";

	public static void main(String[] args) {
		EventQueue.invokeLater(new AppStarter());
	}
	
	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public HashMap<String, LinkItem> getLinkItems() {
		return linkItems;
	}
	
	public HashMap<String, Group2> getGroups() {
		return groups;
	}	
	
	/**
	 * Needs project to be non-null; the constructor sets it from its argument.
	 */
	public List<ItemSelection> getSelections() {
		return project.getItemSelections();
	}	

	/**
	 * Create the frame.
	 */
	public RouteTableFrame(Project project, Group2 g) {
		
		// The title, MigLayout constraints, column names and button texts are all taken from
		// labels by index, so the static block must have filled every slot used here, up to index
		// 22.
		setTitle(labels[13]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		root = new JPanel();
		root.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(root);
		root.setLayout(new MigLayout("", labels[19], labels[5]));

		//
		// add focus listener
		//
		this.addWindowFocusListener( new FocusRefresher( this, project ) );
		
		JPanel labelPanel = new JPanel();
		root.add(labelPanel, labels[22]);
		labelPanel.setLayout(new MigLayout("", labels[10], labels[11]));

		this.project = project;
		this.group = g;
		
		// g must not be null: its name is read here and its accounts are read below.
		JLabel lblNewLabel = new JLabel(this.group.getName());
		labelPanel.add(lblNewLabel, labels[9]);
		
		JScrollPane scrollPane = new JScrollPane();
		root.add(scrollPane, labels[3]);
		root.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "", TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		Object[] columnNames = new Object[] {labels[18], labels[14], labels[15], labels[7], labels[8], labels[1], labels[2], labels[17]};
		// The model starts with no rows and gets one row per account in the loop below; the column
		// order here must match the order of the row array built there.
		model = new RouteTableModel(this, null, columnNames );
		table = new RouteTable( this, model );
		
		for (Account it : this.group.getAccounts()) {
			int counter = it.getCounter();
			double x = it.getPosition().x;
			double y = it.getPosition().y;
			double z = it.getPosition().z;
			
			// radians to degrees
			double heading = (double)it.getHeading() * 180/Math.PI;
			
			String gate = it.getGate();
			long timeValue = it.getTime();
			String tag = it.getTag();
			// Only the formatted duration goes into the table; the raw time value is not kept in
			// the row.
			String duration = MoneyUtil.formatDuration(timeValue);
			Object[] row = new Object[] {counter, x, y, z, heading, gate, duration, tag};
			model.addRow(row);
		}

		scrollPane.setViewportView(table);
		table.addMouseListener( new IdleMouseListener( this ) );
		
		JPanel panel = new JPanel();
		root.add(panel, labels[20]);
		
		JButton btnOK = new JButton(labels[6]);
		// Both buttons only hide the frame; neither reads back the table contents.
		btnOK.addActionListener(e -> setVisible(false) );
		panel.setLayout(new MigLayout("", labels[21], labels[16]));
		panel.add(btnOK, labels[4]);
		
		JButton btnCancel = new JButton(labels[12]);
		btnCancel.addActionListener(e -> setVisible(false) );
		panel.add(btnCancel, labels[0]);
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		switch ( e.getKeyCode() ) {
		case KeyEvent.VK_CONTROL:
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	public static void setText(String text2) {
		text = text2;
	}
	
	public static String getText() {
		return text;
	}

	private static final String[] labels;

	static {
		String[] decoded = new String[23];
		// The second call starts writing at the index the first call returned, so both blobs fill
		// one array in order.
		int count = decodeChunks("", '\u001f', 65, decoded, 0);
		decodeChunks("", '\f', 115, decoded, count);
		labels = decoded;
	}

	/**
	 * Splits a blob into length-prefixed chunks, decodes each one and stores it
	 * in the output array starting at the given index; returns the next free index.
	 */
	private static int decodeChunks(String blob, char firstLength, int mask, String[] out, int count) {
		// The first chunk's length comes from firstLength; each later length is the single char
		// that follows the previous chunk.
		int length = firstLength;
		int offset = -1;
		if (blob.isEmpty()) {
			java.util.Arrays.fill(out, "");
			return count;
		} else
		while (true) {
			offset++;
			// offset starts at -1, so the first increment lands on 0; later increments step past
			// the length char. For example, with a first length of 3, chars 0–2 form chunk one,
			// char 3 holds the next length, and chunk two starts at char 4.
			char[] data = blob.substring(offset, offset + length).toCharArray();
			for (int i = 0; i < data.length; i++) {
				// Each char is XORed with the mask combined with a key that repeats every 7
				// positions and restarts at position 0 for each chunk.
				data[i] ^= (char)(mask ^ keyAt(i));
			}
			// intern() makes equal decoded strings share one instance.
			out[count++] = new String(data).intern();
			offset += length;
			// Decoding stops once a chunk ends at or past the end of the blob, so a blob must end
			// exactly after its last chunk.
			if (offset >= blob.length()) {
				return count;
			}
			length = blob.charAt(offset);
		}
	}

	private static int keyAt(int index) {
		switch (index % 7) {
		case 0:
			return 51;
		case 1:
			return 51;
		case 2:
			return 98;
		case 3:
			return 38;
		case 4:
			return 123;
		case 5:
			return 49;
		default:
			return 20;
		}
	}

	/** The frame of a schedule of the workspace, in the current project (see {@link Project#getCurrent()}). */
	public RouteTableFrame(Workspace store, ItemData schedule) {
		// Delegates to the main constructor, using the project from Project.getCurrent and a group
		// made from schedule by Group2.of.
		this(Project.getCurrent(), Group2.of(schedule));
	}
}
