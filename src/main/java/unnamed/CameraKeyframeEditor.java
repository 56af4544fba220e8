package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.Account;
import geometry.Point3;
import geometry.Vertex;
import net.miginfocom.swing.MigLayout;

public class CameraKeyframeEditor extends BaseDialog {
	private ItemPropertiesPanel selector = null;

	JTable table;
	DefaultTableModel tableModel;
	CameraSequence sequence;
	private List<ScheduleNode> keyframes = new ArrayList<ScheduleNode>();
	private JTextField xLabelField = new JTextField();
	private JTextField yLabelField = new JTextField();
	private JTextField zLabelField = new JTextField();
	private JTextField zField = new JTextField();
	private JTextField yField = new JTextField();
	private JTextField xField = new JTextField();
	private JTextField nameField = new JTextField();
	private Point3 position = new Point3();
	private final EventListenerList listenerList2 = new EventListenerList();

	public void addPositionListener(PositionListener listener) {
		for (PositionListener existing : listenerList2.getListeners(PositionListener.class)) {
			if (existing == listener)
				return;
		}
		listenerList2.add(PositionListener.class, listener);
	}

	public void removePositionListener(PositionListener listener) {
		listenerList2.remove(PositionListener.class, listener);
	}

	public PositionListener[] getPositionListeners() {
		return (PositionListener[]) listenerList2.getListeners(PositionListener.class);
	}

	public CameraKeyframeEditor(String title, MainWindow4 parent, CameraSequence sequence) {
		super(title, parent, (byte) 6);
		this.sequence = sequence;

		if (this.sequence == null) {
			Account m = new Account();
			m.setIdentity();
			this.sequence = new CameraSequence(getEditorHost(this).getTimeSource(),
					getCameras() == null ? "0" : getCameras().size() + "", "", 0L, m);
			Account t = new Account();
			t.setIdentity();
			this.sequence.setTransform(t);
		}
		buildUi();
	}


	@Override
	protected void buildMiddlePanel() {
		middlePanel = new ToolbarPanel(this, (byte) 7);
		mainPanel.add(middlePanel, strings[2]);
		afterMiddlePanel();
	}

	@Override
	protected void onOk() {
		okButton.setName(strings[39]);
		List<NodeBase> existingList = sequence.getNodes();
		if ((existingList.size() == 0) && (keyframes.size() == 0) && (JOptionPane.showConfirmDialog(this, strings[62], strings[35],
				JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)) {
			return;
		}
		applyValues();
		sequence.replaceNodes(keyframes);
		if (!getEditorHost(this).getCameraSequences().contains(sequence)) {
			if (getCameras() != null) {
				getEditorHost(this).addCamera(sequence);
				if (currentKey != null)
					getEditorHost(this).removeCamera(sequence);
			}
		} else {
			getEditorHost(this).updateSequence(sequence);
		}
		setVisible(false);
	}

	@Override
	protected void onCancel() {
		int ret = JOptionPane.showConfirmDialog(this, strings[9], strings[24], JOptionPane.YES_NO_OPTION);
		if (ret == JOptionPane.YES_OPTION) {
			setVisible(false);
		}

	}

	private void applyValues() {
		sequence.setName(nameField.getText());
		float x = Float.parseFloat(xField.getText());
		float y = Float.parseFloat(yField.getText());
		float z = Float.parseFloat(zField.getText());
		IConfig config = AppContext8.getServices().getConfig();

		Point3 origin = config.toWorldPoint(x, y, z, true);
		Vertex pos = new Vertex(origin);
		Account transform = new Account();
		transform.setIdentity();
		transform.m03 = pos.x;
		transform.m13 = pos.y;
		transform.m23 = pos.z;
		sequence.setTransform(transform);

		List<NodeBase> existingList = sequence.getNodes();
		for (NodeBase n : existingList) {
			ScheduleNode s = (ScheduleNode) n;
			s.applyOrigin();
			s.updateTransform();
		}

		String selected = getSelectedRadio().getText();
		if (selected == strings[69]) {
			sequence.setMode(ModeType.valueOf(strings[26]));
			if (currentKey == null) {
				return;
			}
		}
		sequence.setMode(ModeType.valueOf(strings[46]));
	}

	private JPanel innerPanel;

	public List<CameraSequence> getCameras() {
		return getEditorHost(this).getCameraSequences();
	}

	public JRadioButton getSelectedRadio() {
		Enumeration<AbstractButton> r = modeGroup.getElements();
		while (r.hasMoreElements()) {
			AbstractButton b = r.nextElement();
			if (b.isSelected()) {
				return (JRadioButton) b;
			}
		}
		return null;
	}


	JPanel sequencePanel;

	private ButtonGroup modeGroup = null;


	public void buildKeyframeTable(JPanel section, JPanel panel) {
		section.add(panel, strings[8]);
		panel.setLayout(new MigLayout("", strings[41], strings[56]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[47],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));

		JScrollPane scroll = new JScrollPane();
		panel.add(scroll, strings[10]);

		Object[] columnNames = { strings[13], strings[54], strings[67], strings[49], strings[58], strings[3], strings[27], strings[57] };
		tableModel = new KeyframeTableModel(this, null, columnNames);

		if (sequence.getNodes().size() > 0) {
			for (NodeBase n : sequence.getNodes()) {
				try {
					ScheduleNode s = (ScheduleNode) n;
					addTableRow(s);
				} catch (Throwable ee) {
					System.out.println(ee.toString());
				}
			}
		}

		table = new KeyframeTable(this, tableModel);
		scroll.setViewportView(table);

		table.addMouseListener(new RowDeleteListener(this));
	}

	public void buildCameraSection(JPanel menu) {
		menu.setLayout(new MigLayout("", strings[34], strings[68]));
		menu.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[20],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));

		innerPanel = new JPanel();
		innerPanel.setLayout(new MigLayout("", strings[34], strings[68]));
		menu.add(innerPanel, strings[59]);

		JCheckBox v = new JCheckBox(strings[22]);
		menu.add(v, strings[43]);
		v.addActionListener(new ToggleComponentListener(this, menu));
		sequencePanel = new PropagatingPanel(this);
		sequencePanel.setLayout(new MigLayout("", strings[34], strings[68]));

		buildNameField(innerPanel);
		buildCoordinateFields(sequencePanel, true);
	}

	private void buildNameField(JPanel menu) {
		JLabel l = new JLabel(strings[16]);
		menu.add(l, strings[21]);
		nameField = new JTextField();
		nameField.setText(sequence.getName());
		menu.add(nameField, strings[28]);
		nameField.setColumns(10);
	}

	private void buildCoordinateFields(JPanel menu, boolean b) {
		JLabel s = new JLabel(strings[32]);
		s.setEnabled(b);
		menu.add(s, strings[0]);

		Account t = sequence.getTransform();
		Point3 origin = new Point3();
		IConfig config = AppContext8.getServices().getConfig();
		if (t != null) {
			origin = config.toPoint(t.getM03(), t.getM13(), t.getM23(), true);
		}

		position = new Point3(origin.x, origin.y, origin.z);
		xField.setEnabled(b);
		menu.add(xField, strings[23]);
		xField.setColumns(10);
		xField.setText(position.x + "");

		ChangeListener changeListener1 = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				position.x = Float.parseFloat(xField.getText());
				xLabelField.setText("" + FloatFormat.round3(position.x));
				fireChange();
			}
		};
		SwingUi.addTextChangeListener(xField, changeListener1);

		yField.setEnabled(b);
		menu.add(yField, strings[36]);
		yField.setColumns(10);
		yField.setText(position.y + "");

		ChangeListener changeListener2 = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				position.y = Float.parseFloat(yField.getText());
				yLabelField.setText("" + FloatFormat.round3(position.y));
				fireChange();
			}
		};
		SwingUi.addTextChangeListener(yField, changeListener2);

		zField.setEnabled(b);
		menu.add(zField, strings[64]);
		zField.setColumns(10);
		zField.setText(position.z + "");

		ChangeListener changeListener3 = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				position.z = Float.parseFloat(zField.getText());
				zLabelField.setText("" + FloatFormat.round3(position.z));
				fireChange();
			}
		};
		SwingUi.addTextChangeListener(zField, changeListener3);

		JLabel m = new JLabel(strings[44]);
		m.setEnabled(b);
		menu.add(m, strings[12]);

		JRadioButton fixed = new JRadioButton(strings[63]);
		JRadioButton anim = new JRadioButton(strings[4]);
		if (sequence.getModeType() == ModeType.Sequenceur_Camera) {
			anim.setSelected(true);
			if (currentKey != null) {
				fixed.setSelected(true);
			}
		} else {
			fixed.setSelected(true);
		}
		modeGroup = new ButtonGroup();
		modeGroup.add(fixed);
		modeGroup.add(anim);

		fixed.setEnabled(b);
		anim.setEnabled(b);
		menu.add(fixed, strings[15]);
		menu.add(anim, strings[18]);
	}

	public void buildSelector(JPanel section, JPanel panel) {
		panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[34], strings[68]));
		section.add(panel, strings[33]);

		selector = new ItemPropertiesPanel(this, new ScheduleNode(sequence));
		addPositionListener(selector);
		addListener(selector);
		panel.add(selector, strings[0]);

		buildAddButton(panel);
	}


	private void buildAddButton(JPanel panel) {
		JButton a = new JButton(strings[11]);
		a.addActionListener(e -> {
			ScheduleNode node = new ScheduleNode(sequence);
			selector.applyChanges(node);
			node.setLabel(tableModel.getRowCount() + 1 + "");
			addTableRow(node);
			keyframes.add(node);

		});
		panel.add(a, strings[33]);
	}

	private void addTableRow(ScheduleNode s) {
		String label = s.getTitle();
		String forward = s.getSubtitle();
		String p = s.getTarget().getName();
		String v = s.getSchedule().describe();
		String spd = s.getSchedule() != null ? FloatFormat.round3(s.getSchedule().getAmount()) : "";
		String time = s.formatOffset();
		String inc = s.getNote();
		String dep = s.getDependencyName() != null ? s.getDependencyName() : "";
		tableModel.addRow(new Object[] { label, forward, p, v, spd, time, inc, dep });
	}

	@Override
	public String buildTitle() {
		String name = strings[60];
		String ret = strings[5] + strings[42];
		if (name != null) {
			ret = ret + strings[17] + name + strings[38];
		}
		ret += strings[55];
		ret += strings[6];
		ret += strings[53];
		ret += strings[52];
		ret += strings[19];
		ret += strings[45];
		ret += strings[14];
		ret += strings[40];
		ret += strings[61];
		ret += strings[30];
		ret += strings[48];
		ret += strings[40];
		ret += strings[7];
		ret += strings[31];
		ret += strings[51];
		ret += strings[40];
		ret += strings[25];
		ret += strings[50];
		ret += strings[40];
		ret += strings[1];
		ret += strings[37];
		ret += strings[40];
		ret += strings[66];
		ret += strings[65];
		if (currentKey != null) {
			EntryNode.process(new EntryNode[2]);
		}
		return ret;
	}

	private void fireChange() {
		EventPayload payload = new EventPayload();
		payload.put(strings[70], position);
		for (PositionListener listener : getPositionListeners()) {
			listener.onPositionChanged(payload);
		}
	}

	private void fireIfConfigured() {
		if ((getListeners() == null) || (!(getListeners().length > 0))) {
			return;
		}
		EventPayload payload = new EventPayload();
		payload.put(strings[29], position);
		for (PositionListener listener : getPositionListeners()) {
			listener.onPositionChanged(payload);
		}
	}


	static Workspace getEditorHost(CameraKeyframeEditor editor) {
		return editor.settings;
	}

	private static String currentKey = null;

	public static void setCurrentKey(String s) {
		currentKey = s;
	}

	public static String getCurrentKey() {
		return currentKey;
	}

	private static final String[] strings;

	// Decodes the packed string table: length-prefixed segments, each XOR-masked with a key and a 7-step cycle.
	static {
		String[] decoded = new String[71];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u000e';
		int offset = -1;
		setCurrentKey((String) null);
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
			strings = decoded;
		} else
		outer: while (true) {
			int key = 92;
			offset++;
			String segment = packed.substring(offset, offset + segmentLength);
			int stage = -1;
			while (true) {
				char[] chars = segment.toCharArray();
				int pos = 0;
				do {
					int mask;
					switch (pos % 7) {
					case 0:
						mask = 40;
						break;
					case 1:
						mask = 3;
						break;
					case 2:
						mask = 92;
						break;
					case 3:
						mask = 125;
						break;
					case 4:
						mask = 88;
						break;
					case 5:
						mask = 123;
						break;
					default:
						mask = 127;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				String value = new String(chars).intern();
				if (stage == 0) {
					decoded[count++] = value;
					if ((offset += segmentLength) < packedLength) {
						segmentLength = packed.charAt(offset);
					} else {
						strings = decoded;
						break outer;
					}
				} else {
					decoded[count++] = value;
					if ((offset += segmentLength) < packedLength) {
						segmentLength = packed.charAt(offset);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					segmentLength = '\u0015';
					offset = -1;
				}
				key = 104;
				offset++;
				segment = packed.substring(offset, offset + segmentLength);
				stage = 0;
			}
		}
	}
}
