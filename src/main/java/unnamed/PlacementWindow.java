package unnamed;

import geometry.Vector3f;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class PlacementWindow extends JFrame implements KeyHandler, MouseListener{

	private JPanel mainPanel;
	private JTextField valueField;
	JTable table;
	Project scene = null;
	private DefaultTableModel tableModel;
	
	ItemSelection helper;
	private List<SceneObject> objects;
	private Vector3f origin = new Vector3f();
	private double lastAngles[] = new double[3];
	HashMap<String, SceneObject> objectsByName = new HashMap<>();
	private HashMap<String, PropertyMap> transformsByName = new HashMap<>();
	HashMap<String, ItemData> pointsByName = new HashMap<>();
	private JTextField noteField;
	ItemData group = null;
	
	public Project getScene() {
		return scene;
	}
	
	public void setScene(Project scene) {
		this.scene = scene;
	}
	
	public HashMap<String, SceneObject> getObjectsByName(){
		return objectsByName;
	}
	
	public HashMap<String, ItemData> getPointsByName(){
		return pointsByName;
	}
	
	public List<ItemData> getStations(){
		return scene.getItemDataList();
	}
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new StartupTask());
	}
	
	public List<ItemData> getStationList(){
		return scene.getItemDataList();
	}
	
	/**
	 * Create the frame.
	 */
	public PlacementWindow(Project scene, ItemData group) {
		setTitle(labels[5]);
		this.scene = scene;
		this.group = group;
		
		if (this.group == null) {
			this.group = this.scene.createItemData();
		}
		
		setAlwaysOnTop(true);
		
		setBounds(100, 100, 450, 300);
		
		mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);
		mainPanel.setLayout(new MigLayout("", labels[24], labels[9]));
		
		addWindowFocusListener(new WindowFocusHandler3(this, scene));
		
		
		JPanel panel = new JPanel();
		mainPanel.add(panel, labels[6]);
		panel.setLayout(new MigLayout("", labels[48], labels[2]));
		
		objects = null;
		
		if (scene != null) {
			objects = scene.getSceneObjects();
		}
		
		panel.add(new JLabel(labels[4]), labels[15]);
		
		JTextField titleField = new JTextField();
		titleField.setText(this.group.getTitle());
		titleField.setColumns(10);
		panel.add(titleField, labels[12]);

		
		
		String sortedNames[] = null;
		
		if (objects != null) {
			sortedNames = new String[objects.size()];
		
			for (int index = 0; index < objects.size(); ++index) {
				SceneObject object = objects.get(index);
				sortedNames[index] = object.getName();
				objectsByName.put(object.getName(), object);
				transformsByName.put(object.getName(), object.getPropertyMap());
			}
		}

		
		JComboBox comboBox = null;
		
		if (sortedNames != null && 
			sortedNames.length > 0) {
			
			comboBox = new JComboBox(sortedNames);
		}
		else {
			comboBox = new JComboBox();
		}
		
		final JComboBox objectBox = comboBox;
		
		comboBox.addActionListener(event -> {
			String name = (String)objectBox.getSelectedItem();
			SceneObject object = objectsByName.get(name);
			
			if (object instanceof Layer) {
				lastAngles = computeAngles(object, origin);
				return;
			}
			
			
			Services.Transform2 transform2 = null;
			
			transform2 = object.getLocalTransform();
			
			origin.set(transform2.m03, transform2.m13, transform2.m23);
			
			Services.Transform transform3 = new Services.Transform(transform2);
			
			lastAngles = AngleConverter.toEulerAngles(transform3);
		});
		
		
		JLabel objectLabel = new JLabel(labels[44]);
		panel.add(objectLabel, labels[1]);
		panel.add(comboBox, labels[25]);
		
		JButton showButton = new JButton(labels[19]);
		
		
		final JComboBox showBox = comboBox;
		showButton.addActionListener(event -> {
			String name = (String)showBox.getSelectedItem();
			
			ObjectViewer.show(objectsByName.get(name));
		});
		
		panel.add(showButton, labels[11]);
		
		
		JButton coordinatesButton = new JButton(labels[52]);
		
		final JComboBox detailBox = comboBox;
		
		coordinatesButton.addActionListener(event -> {
			showCoordinates(detailBox);
		});
		
		panel.add(coordinatesButton, labels[35]);
		
		
		
		JLabel axisLabel = new JLabel(labels[14]);
		panel.add(axisLabel, labels[3]);
		
		
		String axisArray[] = new String[] {
				"",
				"",
				""
		};
		
		JComboBox axisBox = new JComboBox(axisArray);
		panel.add(axisBox, labels[7]);
		
		JLabel intervalLabel = new JLabel(labels[50]);
		panel.add(intervalLabel, labels[32]);
		
		valueField = new JTextField();
		panel.add(valueField, labels[39]);
		valueField.setColumns(10);
		valueField.setText("");
		
		JComboBox unitBox = new JComboBox(IntervalUnit.values());
		panel.add(unitBox, labels[10]);
		
		JLabel noteLabel = new JLabel(labels[18]);
		panel.add(noteLabel, labels[20]);
		
		noteField = new JTextField();
		panel.add(noteField, labels[55]);
		noteField.setColumns(10);
		
		
		JButton addButton = new JButton(labels[23]);
		
		
		final JComboBox computeBox = comboBox;
		
		addButton.addActionListener(event -> {
			int groupNumber = tableModel.getRowCount();
		
			String name = (String)computeBox.getSelectedItem();
			SceneObject object = objectsByName.get(name);
			String axis;
			long intervalY;
			float intervalX = 0;
			double thisAngles[] = new double[3];
			Vector3f location = new Vector3f();
				
			double[] rot = null;
			
			if (object instanceof Layer) {
				rot = computeAngles(object, location);
			}
			else {
			
				Services.Transform2 transform2 = null;
				
				transform2 = object.getLocalTransform();
				
				location.set(transform2.m03, transform2.m13, transform2.m23);
				
				Services.Transform transform3 = new Services.Transform(transform2);
				
				rot = AngleConverter.toEulerAngles(transform3);
			}
			
			double seconds;
			try {
				seconds = Double.parseDouble(valueField.getText());
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), intervalLabel.getText(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			IntervalUnit unit = (IntervalUnit)unitBox.getSelectedItem();
			intervalY = (long)IntervalUnit.scale(seconds, unit);
			String note = noteField.getText();
			
			axis = (String)axisBox.getSelectedItem();
			
			String test = axis;
			
			// angle change around the chosen axis since the previous entry
			if (test.equalsIgnoreCase("")) {
				intervalX = (float)((float)rot[0] - lastAngles[0]);
			}
			else if (test.equalsIgnoreCase("")) {
				intervalX = (float)((float)rot[1] - lastAngles[1]);
			}
			else if (test.equalsIgnoreCase("")) {
				intervalX = (float)((float)rot[2] - lastAngles[2]);
			}
			
			
			Vector3f relativeRourLocation = new Vector3f();
			
			relativeRourLocation.set((location.x - origin.x), 
							         (location.y - origin.y), 
							         (location.z - origin.z) );
			
			PlacedObject ld = this.group.addPlacedObject(groupNumber, 
											  relativeRourLocation, 
											  intervalX,
											  axis, intervalY, note);
			
			double x = ld.getLocation().x;
			double y = ld.getLocation().y;
			double z = ld.getLocation().z;
			
			Object[] rowData = new Object[] {
				groupNumber,
				x,
				y,
				z,
				intervalX * 180.0F / Math.PI,
				axis,
				MoneyUtil.formatDuration(intervalY),
				note,
			};
			
			tableModel.addRow(rowData);
			
			origin.set(location);
			lastAngles = rot;
		});
		
		panel.add(addButton, labels[30]);
		
		
		JScrollPane scrollPane = new JScrollPane();
		mainPanel.add(scrollPane, labels[53]);
		
		Object tableData[] = {
				
				labels[56],
				labels[34],
				labels[47],
				labels[29],
				labels[40],
				labels[51],
				labels[37],
				labels[54]
		};
		
		tableModel = new ResultTableModel(this, null, tableData);
		
		
		if (this.group.getPlacedObjects().size() > 0) {
			for (PlacedObject ld : this.group.getPlacedObjects()) {
				
				double x = ld.getLocation().x;
				double y = ld.getLocation().y;
				double z = ld.getLocation().z;			
				double angle = ld.getAngle();
				String axy = ld.getAxis();
				
				Object[] rowData = new Object[] {
					ld.getIndex(),
					x,
					y,
					z,
					angle,
					axy,
					MoneyUtil.formatDuration(ld.getInterval()),
					ld.getNote(),
				};
				
				tableModel.addRow(rowData);
				
			}
		}
		
		table = new ResultTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new CellPopupListener(this));
		
		
		JPanel okcancelPanel = new JPanel();
		mainPanel.add(okcancelPanel, labels[26]);
		
		
		JButton okButton = new JButton(labels[8]);
		
		okButton.addActionListener(event -> {
			this.group.setTitle(titleField.getText());
			this.group.update();
			
			if (group == null) {
				if (getStationList() != null) {
					scene.addItemData(this.group);
				}
			}
			else {
				this.scene.updateItemData(this.group);
			}
			
			applyTransforms();
			setVisible(false);
		});
		
		okcancelPanel.setLayout(new MigLayout("", labels[46], labels[57]));
		okcancelPanel.add(okButton, labels[45]);
		
		
		
		JButton cancelButton = new JButton(labels[28]);
		cancelButton.addActionListener(event -> {
			applyTransforms();
			setVisible(false);
		});
		
		okcancelPanel.add(cancelButton, labels[49]);
		
		if (ArrayUtil.getCurrent() == null) {
			StringStore.setString("");
		}
	}
	
	
	private double [] computeAngles(SceneObject object, Vector3f location) {
		Services.Transform2 transform2 = null;
		double [] rot = null;
		Layer layer = (Layer)object;
		Services.Transform2 transform = layer.getParentObject().getLocalTransform();
		
		Services.Transform2 transform4 = object.getGlobalTransform();
		
		transform2 = transform;
		
		location.set(transform4.m03, transform4.m13, transform4.m23);
		
		Services.Transform transform3 = new Services.Transform(transform2);
		
		rot = AngleConverter.toEulerAngles(transform3);
		
		
		return rot;
	}
	
	private void showCoordinates(JComboBox objectBox){
		String name = (String)objectBox.getSelectedItem();
		SceneObject object = objectsByName.get(name);
		
		
		
		Services.Transform2 transform2 = null;
		double [] rot = null;
		Services.Vector3d coordinates = null;
		
		if (object instanceof Layer) {
			Vector3f location = new Vector3f();
			rot = computeAngles(object, location);
			coordinates = CommandFactory.toCoordinates(location.x, location.y, location.z);
		}
		else {
				
			Vector3f location = new Vector3f();
			
			transform2 = object.getGlobalTransform();
			
			location.set(transform2.m03, transform2.m13, transform2.m23);
			
			Services.Transform transform3 = new Services.Transform(transform2);
			rot = AngleConverter.toEulerAngles(transform3);
			
			coordinates = CommandFactory.toCoordinates(location.x, location.y, location.z);
		}
		
		JFrame frame = new JFrame(labels[16]);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		frame.getContentPane().setLayout(new MigLayout("", labels[31], labels[17]));
		
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", labels[24], labels[36]));
		
		Border titleBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
								   									labels[52], 
									   								TitledBorder.CENTER, TitledBorder.TOP, 
									   								null, null);
		panel.setBorder(titleBorder);
		
		frame.getContentPane().add(panel, labels[13]);
		
		JLabel vectorLabel = new JLabel(labels[27]);
		panel.add(vectorLabel, labels[15]);
		
		JTextField xField = new JTextField();
		xField.setText(""+MoneyUtil.round3(coordinates.x));
		xField.setColumns(10);
		panel.add(xField, labels[21]);
		
		JTextField yField = new JTextField();
		yField.setText(""+MoneyUtil.round3(coordinates.y));
		yField.setColumns(10);
		panel.add(yField, labels[41]);
		
		JTextField zField = new JTextField();
		zField.setText(""+MoneyUtil.round3(coordinates.z));
		zField.setColumns(10);
		panel.add(zField, labels[42]);
		
		
		JLabel anglesLabel = new JLabel(labels[43]);
		panel.add(anglesLabel, labels[38]);
		
		JTextField xAngleField = new JTextField();
		xAngleField.setText(""+MoneyUtil.round3(rot[0] * 180.0 / Math.PI));
		xAngleField.setColumns(10);
		panel.add(xAngleField, labels[22]);
		
		JTextField yAngleField = new JTextField();
		yAngleField.setText(""+MoneyUtil.round3(rot[1] * 180.0 / Math.PI));
		yAngleField.setColumns(10);
		panel.add(yAngleField, labels[33]);
		
		JTextField zAngleField = new JTextField();
		zAngleField.setText(""+MoneyUtil.round3(rot[2] * 180.0 / Math.PI));
		zAngleField.setColumns(10);
		panel.add(zAngleField, labels[0]);
		
		frame.pack();
        frame.setVisible(true);
	}
	
	private void applyTransforms() {
		for (int index = 0; index < objects.size(); ++index) {
			SceneObject object = objects.get(index);
			
			PropertyMap transform = transformsByName.get(object.getName());
			Services.Transform identity = new Services.Transform();
			identity.setIdentity();
			object.applyTransform(identity, transform, true, true, true);
		}
	
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		
		boolean consumed = true;
		
		switch(event.getKeyCode()){
		case KeyEvent.VK_CONTROL:
			break;
		default:
			break;
		}
		
		return consumed;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		
	}
	@Override
	public void mousePressed(MouseEvent e) {
		
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
	@Override
	public void mouseEntered(MouseEvent e) {
		
	}
	@Override
	public void mouseExited(MouseEvent e) {
		
	}
	
	private static final  String[] labels;
	
	// decodes the string table, first part with key 115, second part with key 41
	static  {
		String[] table = new String[58];
		int count = 0;
		String data = "";
		int length = data.length();
		char size = '\u000e';
		int pos = -1;
		int key = 115;
		boolean secondPart = false;
		if (data.isEmpty()) {
			java.util.Arrays.fill(table, "");
		} else
		while (true) {
			String chunk = data.substring(++pos, pos + size);
			char[] chars = chunk.toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 54;
					break;
				default:
					mask = 93;
					break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += size) < length) {
				size = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			length = data.length();
			size = '\u0002';
			pos = -1;
			key = 41;
			secondPart = true;
		}
		labels = table;
	}
}
