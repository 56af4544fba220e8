package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A form for editing the transform of an object in a structure.
 */
public class TransformEditor extends BasePanel {
	private JPanel basePanel;
	SceneObject target = null;
	PropertyMap anchor = null;
	private ScheduleNode model = null;
	private HashMap<String, ItemData> choices = new HashMap<>();

	private AppContext6.Account transform = null;

	private ActionButton fieldA = null;
	private ActionButton fieldB = null;
	private ActionButton fieldC = null;
	private ActionButton fieldD = null;
	private ActionButton fieldE = null;
	private ActionButton fieldF = null;

	private SelectorControls selectorControls;
	private FieldGroup positionFields;
	private FieldGroup offsetFields;
	private List<ScheduleNode> modelList;

	public HashMap<String, ItemData> getChoices() {
		return choices;
	}

	/**
	 * Constructor. Pass in a ScheduleNode with a preselected target.
	 * 
	 * @param node
	 *            A model with an object selected as its target.
	 */
	public TransformEditor(MainWindow4 window, ScheduleNode node) {
		super(strings4[37], window, null);
		model = node;

		if (model == null) {
			return;
		}

		inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings4[22], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		optionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings4[33], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings4[13], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		target = model.getTarget();
		if (target == null) {
			return;
		}
		modelList = store.getElements();

		anchor = target.getAnchor();

		build();

		AppContext6.Account baseTransform = model.getTransform();
		Config config = ConfigProvider.getInstance().getConfig();

		if (baseTransform != null) {
			Log.logger.error(strings4[32]);

			AppContext6.Ray3 r1 = Config.createRay(config, true);
			transform = new AppContext6.Account(r1);
			transform.mul(baseTransform);
		}

		positionFields.xField.setText(baseTransform != null ? "" + FormBuilder.round3(transform.m03) : "");
		positionFields.yField.setText(baseTransform != null ? "" + FormBuilder.round3(transform.m13) : "");
		positionFields.zField.setText(baseTransform != null ? "" + FormBuilder.round3(transform.m23) : "");

		if (transform != null) {
			AppContext6.Point3 offset = config.computeOffset(model.getPosition(), true);
			offsetFields.xField.setText("" + FormBuilder.round3(transform.m03 + offset.x));
			offsetFields.yField.setText("" + FormBuilder.round3(transform.m13 + offset.y));
			offsetFields.zField.setText("" + FormBuilder.round3(transform.m23 + offset.z));
			offsetFields.xLabel
					.setText(strings4[11] + (offset.x >= 0.0 ? strings4[14] : "") + FormBuilder.round3(offset.x) + "");
			offsetFields.yLabel
					.setText(strings4[28] + (offset.y >= 0.0 ? strings4[40] : "") + FormBuilder.round3(offset.y) + "");
			offsetFields.zLabel
					.setText(strings4[38] + (offset.z >= 0.0 ? strings4[40] : "") + FormBuilder.round3(offset.z) + "");
		}

		Attribute attributeA = model.getAttributes().first;
		Attribute attributeB = model.getAttributes().second;
		Attribute attributeC = model.getAttributes().third;
		Attribute attributeD = model.getAttributes().fourth;
		Attribute attributeE = model.getAttributes().fifth;
		Attribute attributeF = model.getAttributes().sixth;

		FormBuilder.fillCheckRow(attributeA, fieldA);
		FormBuilder.fillCheckRow(attributeB, fieldB);
		FormBuilder.fillCheckRow(attributeC, fieldC);
		FormBuilder.fillCheckRow(attributeD, fieldD);
		FormBuilder.fillCheckRow(attributeE, fieldE);
		FormBuilder.fillCheckRow(attributeF, fieldF);

		if (model.getSchedule() != null) {
			selectorControls.enableBox.setSelected(true);
			selectorControls.selectedItem = model.getSchedule();
			selectorControls.scheduleBox.setSelectedItem(model.getSchedule().getName());
			selectorControls.enableBox.setEnabled(true);
			selectorControls.scheduleBox.setEnabled(true);
			selectorControls.tableButton.setEnabled(true);
		}
	}

	@Override
	protected void buildTitleRow() {
		JLabel lblName = new JLabel(strings4[4]);

		inputPanel.add(lblName, strings4[18]);
		JLabel name = new JLabel(target.getName());
		inputPanel.add(name, strings4[10]);

		JButton convert = new JButton(strings4[16]);
		convert.addActionListener((ActionEvent event) -> {
			AppContext6.Ray3 r1 = new AppContext6.Ray3();
			r1.setIdentity();
			target.applyTransform(r1, anchor, true, true, true);

			MainWindow4.routeEvent(target);
		});
		inputPanel.add(convert, strings4[0]);

		AppContext6.Account baseTransform = target.getTransform();
		Config connection = ConfigProvider.getInstance().getConfig();

		AtomicInteger counter = new AtomicInteger(1);

		if (baseTransform != null) {
			Log.logger.error(strings4[24]);

			AppContext6.Ray3 r1 = Config.createRay(connection, true);
			transform = new AppContext6.Account(r1);
			transform.mul(baseTransform);
		}

		positionFields = FormBuilder.addPointRow(inputPanel, strings4[12], "", transform, counter, false);
		positionFields.layoutFields();
		positionFields.setFieldsEditable(true);
		positionFields.setLabelsVisible(true);

		JButton position = new JButton(strings4[5]);
		position.addActionListener((ActionEvent event) -> {

			AppContext6.Point3 offset = ((Config) connection).convertPosition(
					Float.parseFloat(positionFields.xField.getText()),
					Float.parseFloat(positionFields.yField.getText()),
					Float.parseFloat(positionFields.zField.getText()), true);
			AppContext6.Account identity = new AppContext6.Account();
			identity.setIdentity();
			identity.m03 = (float) offset.x;
			identity.m13 = (float) offset.y;
			identity.m23 = (float) offset.z;

			MainWindow4.routeEvent(target);
		});
		inputPanel.add(position, strings4[39]);

		if (baseTransform != null) {
			Log.logger.error(strings4[32]);

			AppContext6.Ray3 r1 = Config.createRay(connection, true);
			transform = new AppContext6.Account(r1);
			transform.mul(baseTransform);
		}

		offsetFields = FormBuilder.addPointRow(inputPanel, strings4[45], strings4[7], transform, counter, true);
		offsetFields.layoutFields();
		offsetFields.setFieldsEditable(true);
		offsetFields.setLabelsVisible(true);

		positionFields.link(offsetFields);
	}

	@Override
	protected void buildDateRow() {
		JLabel day = new JLabel(strings4[42]);
		optionPanel.add(day, strings4[9]);

		JLabel date = new JLabel(strings4[15]);
		optionPanel.add(date, strings4[30]);

		JLabel status = new JLabel(strings4[1]);
		optionPanel.add(status, strings4[21]);

		fieldA = FormBuilder.addCheckRow(optionPanel, strings4[3], 1, "", "", "", false, true);
		fieldB = FormBuilder.addCheckRow(optionPanel, strings4[41], 2, "", "", "", false, true);
		fieldC = FormBuilder.addCheckRow(optionPanel, strings4[20], 3, "", "", "", false, true);
		fieldD = FormBuilder.addCheckRow(optionPanel, strings4[46], 4, "", "", "", false, true);
		fieldE = FormBuilder.addCheckRow(optionPanel, strings4[19], 5, "", "", "", false, true);
		fieldF = FormBuilder.addCheckRow(optionPanel, strings4[29], 6, "", "", "", false, true);
	}

	@Override
	protected void buildTable() {
		selectorControls = createSelector();
	}

	@Override
	protected void addButtons() {
		JButton ok = new JButton(strings4[25]);
		ok.addActionListener((ActionEvent event) -> {
			model.setName(target.getName());

			model.setTarget(target);

			float posX = Float.parseFloat(positionFields.xField.getText());
			float posY = Float.parseFloat(positionFields.yField.getText());
			float posZ = Float.parseFloat(positionFields.zField.getText());

			float offsetX = Float.parseFloat(offsetFields.xField.getText());
			float offsetY = Float.parseFloat(offsetFields.yField.getText());
			float offsetZ = Float.parseFloat(offsetFields.zField.getText());

			Log.logger.error(strings4[6]);
			AppContext6.Account identity = new AppContext6.Account();
			identity.setIdentity();
			identity.m03 = posX;
			identity.m13 = posY;
			identity.m23 = posZ;
			model.setTransform(identity);

			AppContext6.Point3 offsetPoint = new AppContext6.Point3(offsetX - posX, offsetY - posY, offsetZ - posZ);
			Element2 r1 = new Element2(ElementType.STRUCTURE, "", 0L, offsetPoint.x, offsetPoint.y, offsetPoint.z,
					false, "", true);
			model.setDependency(r1);

			if (selectorControls.enableBox.isSelected()) {
				model.setSchedule(selectorControls.selectedItem);
			}

			Attribute attrA = model.getAttributes().first;
			Attribute attrB = model.getAttributes().second;
			Attribute attrC = model.getAttributes().third;
			Attribute attrD = model.getAttributes().fourth;
			Attribute attrE = model.getAttributes().fifth;
			Attribute attrF = model.getAttributes().sixth;

			FormBuilder.readCheckRow(fieldA, attrA);
			FormBuilder.readCheckRow(fieldB, attrB);
			FormBuilder.readCheckRow(fieldC, attrC);
			FormBuilder.readCheckRow(fieldD, attrD);
			FormBuilder.readCheckRow(fieldE, attrE);
			FormBuilder.readCheckRow(fieldF, attrF);

			if (store.findNode(target) == null) {
				modelList.add(model);
			}
			setVisible(false);
		});
		buttonPanel.setLayout(new MigLayout("", strings4[8], strings4[26]));
		buttonPanel.add(ok, strings4[17]);

		JButton cancel = new JButton(strings4[27]);
		cancel.addActionListener((ActionEvent event) -> {

			int n = JOptionPane.showConfirmDialog(this, strings4[2], strings4[31], JOptionPane.YES_NO_OPTION);
			if (n == 0) {
				setVisible(false);
			}
		});
		buttonPanel.add(cancel, strings4[35]);
	}

	/**
	 * Adds the controls to enable or disable the schedule, select a schedule
	 * and open a table for it to the table panel.
	 * 
	 * @return The controls.
	 */
	private SelectorControls createSelector() {
		ArrayUtil[] globalItems = BasePanel.getGlobalItems();
		SelectorControls controls = new SelectorControls();

		List<ItemData> schedules = store == null ? null : store.getGroups();
		String[] list = null;
		if (schedules != null) {
			list = new String[schedules.size()];
			// with global items the first entry is read before the size is checked
			for (int i = 0; (globalItems != null && i == 0) || i < schedules.size(); ++i) {
				ItemData d = schedules.get(i);
				list[i] = d.getName();
				choices.put(d.getName(), d);
			}
		}

		// the names are only offered when there are no global items
		if (list == null || list.length <= 0 || globalItems != null) {
			controls.scheduleBox = new JComboBox<>();
		} else {
			controls.scheduleBox = new JComboBox<>(list);
		}
		controls.scheduleBox.setEnabled(false);
		controls.scheduleBox.addActionListener((ActionEvent event) -> {
			String name = (String) controls.scheduleBox.getSelectedItem();
			controls.selectedItem = choices.get(name);
		});

		controls.tableButton = new JButton(strings4[36]);
		controls.tableButton.setEnabled(false);

		controls.enableBox = new JCheckBox(strings4[23], false);
		controls.enableBox.addActionListener((ActionEvent event) -> {
			JCheckBox checkBox = (JCheckBox) event.getSource();
			controls.scheduleBox.setEnabled(checkBox.isSelected());
			controls.tableButton.setEnabled(checkBox.isSelected());
			String name = (String) controls.scheduleBox.getSelectedItem();
			controls.selectedItem = choices.get(name);
		});
		tablePanel.add(controls.enableBox, strings4[43]);
		tablePanel.add(controls.scheduleBox, strings4[44]);

		controls.tableButton.addActionListener((ActionEvent event) -> {
			String name = (String) controls.scheduleBox.getSelectedItem();
			ItemData data = choices.get(name);
			if (data == null) {
				return;
			}
			RouteTableFrame tf = new RouteTableFrame(store, data);
			tf.setVisible(true);
		});
		tablePanel.add(controls.tableButton, strings4[34]);

		return controls;
	}

	private static final String[] strings4;

	// Decodes the string table in chunks; the second part uses another key.
	static {
		String[] strings = new String[47];
		int stringsCount = 0;
		String value = "";
		int valueLength = value.length();
		char chunkLength = '\u0014';
		int key = 120;
		boolean lastPart = false;
		int index = -1;
		if (value.isEmpty()) {
			java.util.Arrays.fill(strings, "");
		} else
		while (true) {
			index++;
			char[] chars = value.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 77;
					break;
				case 3:
					mask = 34;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 112;
					break;
				default:
					mask = 55;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[stringsCount++] = new String(chars).intern();

			index += chunkLength;
			if (index < valueLength) {
				chunkLength = value.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			value = "";
			valueLength = value.length();
			chunkLength = '\u0006';
			key = 42;
			lastPart = true;
			index = -1;
		}
		strings4 = strings;
	}
}
