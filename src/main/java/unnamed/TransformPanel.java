package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

import Services.Vector3d;

public class TransformPanel
	extends JPanel
{

	private static final long serialVersionUID = 1L;
	private JPanel sliderPanel;
	private boolean firing;

	public void addUpdateListener(UpdateListener l)
	{

		listeners.add(UpdateListener.class, l);
	}

	public void removeUpdateListener(UpdateListener l)
	{

		listeners.remove(UpdateListener.class, l);
	}

	public UpdateListener[] getUpdateListeners()
	{

		return listeners.getListeners(UpdateListener.class);
	}

	public ColorFilterState getModel()
	{

		return this.model;
	}

	public void setModel(ColorFilterState model)
	{

		this.model = model;
	}

	public Double getDisplayValue()
	{

		Conversion q = this.slider.getEditorValue();
		switch (this.transformType)
		{

			case TRANSLATE:
				q = q.toLength(Unit.METRE);
				break;
			case ROTATE:
				q = q.toAngle(AngleUnit.RADIAN);
				if (TransformPanel.cache == null)
				{
					q = q.toLength(Unit.METRE);
				}
				break;
		}
		return q != null ? q.doubleValue() : null;
	}

	public double getScale()
	{

		return this.scale;
	}

	public TransformPanel(AppContext7 unitSystem, String appState, int col, int charCount, TransformMode type)
	{

		this.firing = false;
		this.modeKey = strings[20];
		this.index = 1;
		this.unitSystem = null;
		this.listeners = new EventListenerList();
		this.step = 1;
		this.scale = 1.0;
		this.modeGroup = new ButtonGroup();
		this.model = AppContext3.getColorFilterState();
		setBorder(null);
		this.transformType = type;
		this.unitSystem = unitSystem;
		try
		{

			this.sliderPanel = new JPanel();
			setLayout(new MigLayout(strings[30], strings[42], strings[27]));
			setPreferredSize(new Dimension(159, 86));
			this.sliderPanel.setLayout(new MigLayout(strings[34], strings[24], strings[49]));
			add(this.sliderPanel, strings[17]);
			this.zoomOutButton = new JButton("");
			this.zoomOutButton.setIcon(IconLoader.load(strings[7], strings[39], 16));
			this.zoomOutButton.setMargin(new Insets(0, this.step, 0, this.step));
			this.zoomOutButton.addActionListener(e -> TransformPanel.this.adjustValue(-1));
			this.buttonPanel = new JPanel();
			this.sliderPanel.add(this.buttonPanel, strings[36]);
			this.buttonPanel.setLayout(new MigLayout(strings[34], strings[33], strings[3]));
			String path = strings[28];
			this.snapButton = new JToggleButton("");
			this.snapButton.setToolTipText(new Messages(strings[37]).toString());
			this.snapButton.setSelected(false);
			this.snapButton.setOpaque(true);
			this.snapButton.setMargin(new Insets(0, 0, 0, 0));
			this.snapButton.setContentAreaFilled(true);
			this.snapButton.setBorderPainted(true);
			this.snapButton.setIcon(IconLoader.load(path, strings[44], 24));
			this.snapButton.setSelectedIcon(IconLoader.load(path, strings[31], 24));
			this.buttonPanel.add(this.snapButton, strings[8]);
			this.snapButton.addActionListener(TransformPanel.sharedAction);
			this.snapButton.setSelected(TransformPanel.sharedFlag);
			this.translateButton = new JToggleButton("");
			this.translateButton.setSelected(true);
			this.modeKey = KEY_PRIMARY;
			this.modeGroup.add(this.translateButton);
			this.translateButton.setIcon(IconLoader.load(path, strings[47], 24));
			this.translateButton.setSelectedIcon(IconLoader.load(path, strings[53], 24));
			this.translateButton.setToolTipText(strings[35]);
			this.translateButton.setMargin(new Insets(0, 0, 0, 0));
			this.translateButton.setBorderPainted(false);
			this.translateButton.setOpaque(true);
			this.translateButton.setContentAreaFilled(false);
			this.translateButton.addActionListener((ActionEvent e) -> {
				TransformPanel.this.modeKey = strings[48];
				TransformPanel.this.updateLabel();
			});
			this.buttonPanel.add(this.translateButton, strings[21]);
			this.rotateButton = new JToggleButton("");
			this.modeGroup.add(this.rotateButton);
			this.rotateButton.setIcon(IconLoader.load(path, strings[19], 24));
			this.rotateButton.setSelectedIcon(IconLoader.load(path, strings[29], 24));
			this.rotateButton.setToolTipText(strings[5]);
			this.rotateButton.setMargin(new Insets(0, 0, 0, 0));
			this.rotateButton.setBorderPainted(false);
			this.rotateButton.setFocusPainted(true);
			this.rotateButton.setOpaque(true);
			this.rotateButton.setContentAreaFilled(false);
			this.rotateButton.addActionListener((ActionEvent e) -> {
				TransformPanel.this.modeKey = strings[40];
				TransformPanel.this.updateLabel();
			});
			this.buttonPanel.add(this.rotateButton, strings[43]);
			this.defaultButton = new JToggleButton("");
			this.modeGroup.add(this.defaultButton);
			this.defaultButton.setIcon(IconLoader.load(path, strings[54], 24));
			this.defaultButton.setSelectedIcon(IconLoader.load(path, strings[45], 24));
			this.defaultButton.setToolTipText(strings[51]);
			this.defaultButton.setMargin(new Insets(0, 0, 0, 0));
			this.defaultButton.setBorderPainted(false);
			this.defaultButton.setFocusPainted(true);
			this.defaultButton.setOpaque(true);
			this.defaultButton.setContentAreaFilled(false);
			this.defaultButton.addActionListener(e -> {
				TransformPanel.this.modeKey = strings[10];
				TransformPanel.this.updateLabel();
			});
			this.buttonPanel.add(this.defaultButton, strings[25]);
			this.sliderPanel.add(this.zoomOutButton, strings[0]);
			AppContext8.getSelectedObject();
			buildSlider((float) 1.0);
			this.zoomInButton = new JButton("");
			this.zoomInButton.addActionListener(e -> TransformPanel.this.adjustValue(1));
			this.zoomInButton.setMargin(new Insets(0, this.step, 0, this.step));
			this.zoomInButton.setIcon(IconLoader.load(strings[4], strings[15], 16));
			this.sliderPanel.add(this.zoomInButton, strings[9]);
			this.labelPanel = new JPanel();
			this.sliderPanel.add(this.labelPanel, strings[56]);
			this.labelPanel.setLayout(new MigLayout(strings[34], strings[52], strings[55]));
			this.infoLabel = new JLabel("");
			this.labelPanel.add(this.infoLabel, strings[41]);
			LocaleManager.addObserver((Observer) this::onUnitChanged, ObservableKind.LENGTH.getKey());
			LocaleManager.addObserver((Observer) this::onUnitChanged, ObservableKind.ANGLE.getKey());
			updateLabel();
			addHierarchyListener(e -> {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0L && isShowing())
				{
					TransformPanel.this.snapButton.setSelected(TransformPanel.sharedFlag);
				}
			});
		}
		catch (Exception e)
		{
			Log.logger.debug(Log.stackTraceOf(e));
		}
	}

	public void refreshFields(Observable obs, Object arg)
	{

		Component[] components = this.slider.getComponent().getComponents();
		int count = components.length;
		for (int i = 0; i < count; ++i)
		{
			Component c = components[i];
			if (c instanceof JTextField)
			{
				((JTextField) c).setText(this.slider.getEditorValue().getMagnitude().format());
			}
		}
	}

	public void onUnitChanged(Observable obs, Object arg)
	{

		this.sliderPanel.remove(this.slider.getView());
		buildSlider(this.slider.getEditorValue().getMagnitude().floatValue());
		updateLabel();
	}

	private void buildSlider(float val)
	{

		if (this.transformType == TransformMode.TRANSLATE)
		{
			this.slider = SwingUi.createInputField(ComponentFactory.LENGTH, Unit.getPreferred(),
					val, strings[6], null);
			LocaleManager.addObserver((Observer) this::refreshFields, ObservableKind.LENGTH.getKey());
		}
		if (this.transformType == TransformMode.ROTATE)
		{
			this.slider = SwingUi.createInputField(ComponentFactory.ANGLE, AngleUnit.getPreferred(),
					val, strings[32], null);
			LocaleManager.addObserver((Observer) this::refreshFields, ObservableKind.ANGLE.getKey());
		}
		((SliderComponent) this.slider.getComponent()).addChangeListener(new ChangeHandler(this));
		this.sliderPanel.add(this.slider.getComponent(), strings[18]);
	}

	public void updateLabel()
	{

		TransformConstraints tc = TransformConstraints.getInstance();
		String m = "";
		switch (tc.mode)
		{

			case TRANSLATE:
				m = strings[12];
				break;
			case ROTATE:
				m = strings[1];
				break;
		}
		Conversion dq = this.slider.getEditorValue();
		String text = strings[14] + Messages2.get(strings[26]) + strings[50];
		text = String.format(
				text,
				dq.getMagnitude().format(),
				this.modeKey.replace(strings[22], ""));

		this.infoLabel.setText(text);
		setToolTipText(new Messages(m, ((Enum<?>) dq.getUnit()).name()).toString());

		if (TransformPanel.cache == null)
		{
			ArrayUtil.setCache(new ArrayUtil[4]);
		}
	}

	public JFormattedTextField getSpinnerTextField(JSpinner spin)
	{

		JComponent editor = spin.getEditor();
		if (editor instanceof JSpinner.DefaultEditor)
		{
			return ((JSpinner.DefaultEditor) editor).getTextField();
		}
		System.err.println(strings[23] + spin.getEditor().getClass() + strings[13]);
		return null;
	}

	public void adjustValue(int step)
	{

		Calculator calc = this.unitSystem.getCalculator();
		if (calc == null)
		{
			return;
		}
		Context ctx = Context.getCurrent();
		if (ctx == null)
		{
			return;
		}
		TransformConstraints tc = TransformConstraints.getInstance();

		DisplayTarget dt = AppContext8.getDisplayTarget();
		if (dt == null)
		{
			return;
		}
		Log.logger.debug(strings[46] + dt.getLabel());
		Log.logger.debug(strings[2]
				+ (AppContext8.getSelectedObject() != null ? AppContext8.getSelectedObject().describe() : ""));
		TransformMode type = tc.mode;
		if (type == TransformMode.DEFAULT)
		{
			return;
		}
		Mesh q = calc.getMesh();
		Vector3d offset = null;
		String s = this.modeKey;
		if (s.equals(strings[48]))
		{
			offset = new Vector3d(q.getPrimaryAxis());
			offset.negate();
		}
		else if (s.equals(strings[16]))
		{
			offset = new Vector3d(q.getSecondaryAxis());
		}
		else if (s.equals(strings[11]))
		{
			offset = new Vector3d(q.getTertiaryAxis());
		}
		if (offset == null)
		{
			return;
		}
		if (!dt.canTransform(type, null))
		{
			return;
		}
		Double cq = getDisplayValue();
		if (cq == null)
		{
			return;
		}
		calc.beginTransform(dt, type, tc.getOptions());
		calc.applyTransform(dt, offset, step * cq.doubleValue(), ctx);
		Calculator.refresh(dt, ctx.getSelection(), true);
	}

	private void fireListeners()
	{

		try
		{
			if (!this.firing)
			{
				this.firing = true;
				Pair3 pair = null;
				UpdateListener[] updateListeners = this.getUpdateListeners();
				int count = updateListeners.length;
				for (int i = 0; i < count; ++i)
				{
					UpdateListener l = updateListeners[i];
					if (pair == null)
					{
						pair = new Pair3(this);
					}
					l.onUpdate(pair);
				}
				this.firing = false;
			}
		}
		catch (Exception e)
		{
			Log.logger.error(strings[38] + e.getMessage());
		}
		this.firing = false;
	}

	public static final String KEY_PRIMARY;
	public static final String KEY_SECONDARY;
	public static final String KEY_TERTIARY;

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	private String modeKey;
	private int index;
	private AppContext7 unitSystem;
	private final EventListenerList listeners;
	public PickerEditor slider;
	private JButton zoomInButton;
	private JButton zoomOutButton;
	private int step;
	private double scale;
	private JPanel buttonPanel;
	private JToggleButton translateButton;
	private JToggleButton rotateButton;
	private JToggleButton defaultButton;
	private final ButtonGroup modeGroup;
	private JPanel labelPanel;
	private JLabel infoLabel;
	private final TransformMode transformType;
	private ColorFilterState model;
	private JToggleButton snapButton;
	public static boolean sharedFlag;
	private static Action sharedAction;
	private static ArrayUtil[] cache;
	private static final String[] strings;

	static
	{
		// Decodes the string table from two encoded blocks, each chunk prefixed by its length
		String[] array = new String[57];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = '\r';
		setCache(new ArrayUtil[1]);
		int pos = -1;
		int key = 28;
		boolean secondBlob = false;
		if (blob.isEmpty()) {
			java.util.Arrays.fill(array, "");
		} else
		while (true)
		{
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 58;
						break;
					case 2:
						mask = 71;
						break;
					case 3:
						mask = 43;
						break;
					case 4:
						mask = 87;
						break;
					case 5:
						mask = 81;
						break;
					default:
						mask = 73;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			array[count++] = new String(chars).intern();
			if ((pos += chunkLength) < blobLength)
			{
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (secondBlob)
			{
				break;
			}
			secondBlob = true;
			blob = "";
			blobLength = "".length();
			chunkLength = '\u0006';
			pos = -1;
			key = 18;
		}
		strings = array;
		KEY_TERTIARY = strings[11];
		KEY_PRIMARY = strings[48];
		KEY_SECONDARY = strings[16];
		TransformPanel.sharedFlag = false;
		TransformPanel.sharedAction = new ActionHandler4(null);
	}

	public static void setCache(ArrayUtil[] values)
	{

		TransformPanel.cache = values;
	}

	public static ArrayUtil[] getCache()
	{

		return TransformPanel.cache;
	}

}
