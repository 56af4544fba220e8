/*
 * Builds a tabbed Swing settings dialog and keeps its widgets in step with the scene settings of
 * the active editor. The constructor fills a 165-entry static string table first, then builds the
 * general and display tabs, adds optional tabs according to feature flags, and finally pulls
 * current values into the widgets. Values come in through updateSliders and reloadValues and go
 * out through pushToModel and writeSettings, which reach the node's Settings2 through the chain
 * host, session accessor, editor, scene view and node. The instance flag `updating` stops these
 * two directions from feeding each other, and the static lastTabIndex carries the selected tab
 * over to later dialogs.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog2 extends JDialog implements Closeable
{
	/**
	 * Static, so every instance shares it. onTabChanged writes it and updateVisiblePanels selects
	 * it again, so a newly built dialog opens on the tab that was last viewed.
	 */
	private static int lastTabIndex;

	private static final long serialVersionUID = 1L;

	/**
	 * Checked with requireNonNull in the constructor. Every session, window and editor lookup in
	 * this class goes through it.
	 */
	private @NotNull
	AppContext10 host;
	private JPanel contentPanel;
	private JTabbedPane tabs;
	private JPanel generalPanel;
	private JRadioButton firstRadio;
	private JRadioButton secondRadio;
	private JRadioButton thirdRadio;
	private JPanel radioPanel;
	private JPanel detailPanel;
	private JPanel groupPanel;
	private JPanel sizePanel;
	private JPanel distancePanel;
	private JPanel viewPanel;

	private PathPanel statusPanel;

	private JPanel scalePanel;

	private ListComboBox presetCombo;
	private JCheckBox secondFlagBox;
	private JCheckBox firstFlagBox;
	private JComboBox<Object> modeCombo;
	private JSlider frontSlider;
	private JSlider widthSlider;
	private JSlider depthSlider;
	private JSlider heightSlider;
	private JSlider angleSlider;
	private JSlider sideSlider;
	private JSlider topSlider;
	private JSlider bearingSlider;
	private JSlider tiltSlider;
	private JSlider rotationSlider;
	JSlider minOffsetSlider;
	private JSlider auxSliderOne;
	private JSlider auxSliderTwo;
	JSlider maxOffsetSlider;
	JSlider maxMetresSlider;
	JSlider minMetresSlider;
	/**
	 * Reentrancy guard. It is true while code copies model values into widgets, so the listeners
	 * that setValue and setSelectedIndex fire find it set and do not write the same values back.
	 * pushToModel, writeSettings, updateSliders and the apply methods all test it.
	 */
	private boolean updating = false;
	/**
	 * Bound to the Escape key on the root pane in the constructor, so Escape closes and disposes
	 * the dialog.
	 */
	private ActionListener escListener = (e) -> dispose();

	private MenuPanel menuPanel;

	private JLabel infoLabel;

	/**
	 * Filled once by the static initializer and then read by index throughout, for labels,
	 * MigLayout constraints, settings keys and comparison keys. Any index of 165 or more throws.
	 */
	private static final String[] STRINGS;

	static
	{
		// Decodes the string table used by this dialog.
		String[] table = new String[165];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '.';
		int position = -1;
		int key = 122;
		boolean lastPart = false;
		if (data.isEmpty()) {
			java.util.Arrays.fill(table, "");
		} else
		while (true)
		{
			// Skips the character that holds the next chunk's length. Position starts at -1, so
			// the first chunk starts at offset 0.
			position++;
			// Each chunk's length comes from the character just before it. The first length is the
			// literal set above.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask repeats every seven characters, indexed by position within the chunk
				// and not within the whole text.
				switch (index % 7)
				{
					case 0 :
						mask = 35;
						break;
					case 1 :
						mask = 30;
						break;
					case 2 :
						mask = 74;
						break;
					case 3 :
						mask = 94;
						break;
					case 4 :
						mask = 67;
						break;
					case 5 :
						mask = 65;
						break;
					default :
						mask = 85;
						break;
				}
				// Combines the per-position mask with the pass key, so the same character decodes
				// differently in each of the two passes.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Entries are stored in the order the chunks appear, so a table index is simply the
			// chunk's order of appearance.
			table[count++] = new String(chars).intern();
			position += chunkLength;
			// After a chunk, position points at the next length character, and continue goes back
			// to skip it.
			if (position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			// The loop makes exactly two passes. The second pass uses its own text, key and
			// starting chunk length, then stops once its text runs out.
			if (lastPart)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\f';
			position = -1;
			key = 40;
			lastPart = true;
		}
		STRINGS = table;
		// Runs once per class load, so the first dialog opens on the first tab.
		lastTabIndex = 0;
	}

	@Override
	public void doLayout()
	{
		// Applied on every layout pass, so the minimum size still holds if something else changes
		// it.
		setMinimumSize(new Dimension(430, 450));
		super.doLayout();
	}

	/**
	 * Asks the host each time rather than keeping a reference, so calls follow whichever session
	 * the host holds now.
	 */
	@NotNull
	private AppContext2 currentSession()
	{

		return host.getSession();
	}

	/**
	 * Order matters here. The three radios must exist before buildGeneralTab places them and
	 * attaches their listeners. Values are loaded only after every tab is built. Any exception
	 * while building is logged, and the dialog is kept with whatever was built up to that point.
	 */
	public SettingsDialog2(final JFrame owner, final @NotNull AppContext10 host)
	{
		super(owner);

		this.host = Objects.requireNonNull(host, STRINGS[70]);
		// TOOLKIT_EXCLUDE keeps this dialog usable while some other modal dialog is open.
		this.setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);

		KeyStroke stroke = javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires whichever child has focus, so Escape works from any widget.
		this.getRootPane().registerKeyboardAction(escListener, stroke, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

		try
		{
			setSize(437, 500);
			setLocationRelativeTo(host.getMainWindow());
			setTitle(Messages.translate(STRINGS[117]));
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setResizable(true);
			contentPanel = new JPanel();
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			contentPanel.setLayout(new BorderLayout(0, 0));
			setContentPane(contentPanel);
			{
				tabs = new JTabbedPane(JTabbedPane.TOP);
				tabs.setBorder(null);
				contentPanel.add(tabs, STRINGS[114]);
			}

			this.firstRadio = new JRadioButton(Messages.translate(STRINGS[48]));
			this.secondRadio = new JRadioButton(Messages.translate(STRINGS[82]));
			this.thirdRadio = new JRadioButton(Messages.translate(STRINGS[144]));

			this.radioPanel = new JPanel();
			this.radioPanel.setBorder(null);

			buildGeneralTab();
			buildDisplayTab();

			// Touch-screen mode leaves out four optional tabs. The secondary and status tabs are
			// added in every case.
			if (!FeatureFlags2.TOUCH_SCREEN.isActive())
			{
				addViewTab();
				addPointTab();
				addExtraTab();
				addMapTab();
			}
			addSecondaryTab();
			addStatusTab();
			// Added only after every tab exists. Otherwise the automatic selection of index 0
			// during addTab would overwrite lastTabIndex.
			tabs.addChangeListener(this::onTabChanged);
			// Loads the widgets before updateVisiblePanels, because visibility depends on which
			// radio updateSliders selects.
			updateSliders();
			updateVisiblePanels();

		} catch (Exception ex)
		{
			Log.logger.error(Log.describe(ex));
		}
	}

	/**
	 * Returns a chooser with an empty preview panel, removing every chooser panel whose display
	 * name equals any of five table entries.
	 */
	public static JColorChooser createSimpleColorChooser()
	{
		JColorChooser colorChooser = new JColorChooser();
		colorChooser.setPreviewPanel(new JPanel());
		for (AbstractColorChooserPanel panel : colorChooser.getChooserPanels())
		{
			String name = panel.getDisplayName();
			if (name.equals(STRINGS[31]) || name.equals(STRINGS[76]) || name.equals(STRINGS[80])
				|| name.equals(STRINGS[100]) || name.equals(STRINGS[45]))
			{
				colorChooser.removeChooserPanel(panel);
			}
		}
		return colorChooser;
	}

	/**
	 * Builds the first tab. The three mode radios choose whether the scale panel or the detail
	 * panel is shown. The distance panel and the size panel are always shown. Each slider's
	 * listener class gets this dialog, so slider moves flow back through it.
	 */
	private void buildGeneralTab()
	{
		{
			generalPanel = new JPanel();
			generalPanel.setBorder(null);
			tabs.addTab(Messages.translate(STRINGS[32]), null, generalPanel, null);
			generalPanel.setLayout(new MigLayout(STRINGS[128], STRINGS[10], STRINGS[56]));
			{
				this.groupPanel = new JPanel();
				this.groupPanel.setBorder(
					new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.translate(STRINGS[115]),
						TitledBorder.LEADING, TitledBorder.TOP, null));
				generalPanel.add(groupPanel, STRINGS[85]);
				groupPanel.setLayout(new MigLayout("", STRINGS[72], STRINGS[99]));
				{
					groupPanel.add(radioPanel, STRINGS[133]);

					ButtonGroup group = new ButtonGroup();
					radioPanel.setLayout(new MigLayout(STRINGS[47], STRINGS[110], STRINGS[154]));
					radioPanel.add(firstRadio, STRINGS[20]);
					// The first radio starts selected, so the scale panel is the one shown until
					// updateSliders reads the node's state.
					firstRadio.setSelected(true);
					group.add(firstRadio);

					radioPanel.add(secondRadio, STRINGS[64]);
					group.add(secondRadio);

					radioPanel.add(thirdRadio, STRINGS[159]);
					group.add(thirdRadio);
				}
				{
					scalePanel = new JPanel();
					groupPanel.add(scalePanel, STRINGS[49]);
					scalePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
					scalePanel.setLayout(new MigLayout("", STRINGS[112], STRINGS[134]));
					{
						JLabel label = new JLabel(Messages.translate(STRINGS[89]));
						scalePanel.add(label, STRINGS[135]);
						label.setToolTipText(Messages.translate(STRINGS[62]));
					}
					{
						// Values are whole centimetres between the Settings2 limits. writeSettings
						// turns them into metres, so 150 becomes 1.5.
						frontSlider = new JSlider(Settings2.getMinLimit(), Settings2.getMaxLimit());
						frontSlider.addChangeListener(new ScaleSliderListener(this));
						FormFactory.installSliderUiWithFormatter(frontSlider,
							value -> new Measure<>(Metre.CENTIMETER, value).format(0));
						scalePanel.add(frontSlider, STRINGS[39]);
					}
					{
						JLabel label = new JLabel(Messages.translate(STRINGS[123]));
						scalePanel.add(label, STRINGS[148]);
					}
					{
						modeCombo = new JComboBox<>();
						scalePanel.add(modeCombo, STRINGS[84]);
						modeCombo.addItem(Messages.translate(STRINGS[101]));
						modeCombo.addItem(Messages.translate(STRINGS[30]));
						// The selected index is written as the level in writeSettings and read
						// back from the overlay's mode index.
						modeCombo.addActionListener((e) -> pushToModel());
					}
				}
				{
					distancePanel = new JPanel();
					groupPanel.add(distancePanel, STRINGS[129]);
					distancePanel.setBorder(null);
					distancePanel.setLayout(new MigLayout("", STRINGS[68], STRINGS[120]));
					{
						JCheckBox forwardBox = new JCheckBox(Messages.translate(STRINGS[12]));
						forwardBox.setEnabled(false);
						distancePanel.add(forwardBox, STRINGS[149]);
					}
					{
						JCheckBox globalFlagBox = new JCheckBox(Messages.translate(STRINGS[65]));
						globalFlagBox.setEnabled(true);
						// Reads and writes a static on NavigableView3D directly and never goes
						// through pushToModel.
						globalFlagBox.setSelected(NavigableView3D.isGlobalFlag());
						distancePanel.add(globalFlagBox, STRINGS[155]);
						globalFlagBox
							.addActionListener((e) -> NavigableView3D.setGlobalFlag(globalFlagBox.isSelected()));
					}
					{
						JLabel label = new JLabel(Messages.translate(STRINGS[57]));
						label.setToolTipText(Messages.translate(STRINGS[139]));
						distancePanel.add(label, STRINGS[75]);
					}
					{
						// Values are decimetres. The tick label multiplies by 0.1, so 25 shows as
						// 2.5 m, and writeSettings converts decimetres to metres the same way.
						sideSlider = new JSlider(10, 300);
						sideSlider.addChangeListener(new HeightSliderListener(this));
						FormFactory.installSliderUiWithFormatter(sideSlider,
							value -> new Measure<>(Metre.METRE, value.intValue() * 0.1F).format(1));
						distancePanel.add(sideSlider, STRINGS[87]);
					}
					{
						JLabel label = new JLabel(Messages.translate(STRINGS[93]));
						label.setToolTipText(Messages.translate(STRINGS[63]));
						distancePanel.add(label, STRINGS[95]);
					}
					{
						// Whole metres from 0 to 40, written unchanged as the font size.
						topSlider = new JSlider(0, 40);
						topSlider.addChangeListener(new TopSliderListener(this));
						FormFactory.installSliderUiWithFormatter(topSlider,
							value -> new Measure<>(Metre.METRE, value).format(1));
						distancePanel.add(topSlider, STRINGS[119]);
					}
				}
				{
					detailPanel = new JPanel();
					detailPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
					groupPanel.add(detailPanel, STRINGS[61]);
					detailPanel.setLayout(new MigLayout("", STRINGS[160], STRINGS[18]));
					{
						presetCombo = new ListComboBox();
						presetCombo.setEditable(false);
						// The first item is selected before the listener is attached, so setting
						// the default does not push to the model.
						presetCombo.loadItems(STRINGS[103]);
						presetCombo.setSelectedIndex(0);
						presetCombo.setFont(new Font(STRINGS[142], Font.BOLD, 12));
						presetCombo.addActionListener((e) -> pushToModel());
						detailPanel.add(presetCombo, STRINGS[67]);
					}
					{
						firstFlagBox = new JCheckBox(Messages.translate(STRINGS[104]));
						firstFlagBox.addChangeListener(new FirstFlagListener(this));
						detailPanel.add(firstFlagBox, STRINGS[55]);
					}
					{
						secondFlagBox = new JCheckBox(Messages.translate(STRINGS[14]));
						secondFlagBox.setHorizontalAlignment(SwingConstants.TRAILING);
						secondFlagBox.addChangeListener(new SecondFlagListener(this));
						detailPanel.add(secondFlagBox, STRINGS[40]);
					}
					{
						JCheckBox thirdFlagBox = new JCheckBox(Messages.translate(STRINGS[52]));
						detailPanel.add(thirdFlagBox, STRINGS[141]);
						thirdFlagBox.setVisible(false);
					}
					{
						JLabel label = new JLabel(Messages.translate(STRINGS[140]));
						label.setToolTipText(Messages.translate(STRINGS[107]));
						detailPanel.add(label, STRINGS[126]);
					}
					{
						// Each step is 10 cm, so 7 shows as 70 cm and is written as 0.7 m. When
						// reading back, a threshold of 0.75 m becomes 75 cm and then step 7,
						// because integer division drops the remainder.
						angleSlider = new JSlider(1, 100);
						angleSlider.addChangeListener(new AngleSliderListener(this));
						FormFactory.installSliderUiWithFormatter(angleSlider,
							value -> new Measure<>(Metre.CENTIMETER, 10 * value.intValue()).format(0));
						detailPanel.add(angleSlider, STRINGS[34]);
					}
				}
				// The third radio turns guides off, and the first two turn them on. All three then
				// refresh panel visibility and push.
				thirdRadio.addActionListener((e) -> applyFlags(false));
				secondRadio.addActionListener((e) -> applyFlags(true));
				firstRadio.addActionListener((e) -> applyFlags(true));
				{
					this.sizePanel = new JPanel();
					{
						this.sizePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
							Messages.translate(STRINGS[130]), TitledBorder.LEADING, TitledBorder.TOP, null));
						generalPanel.add(sizePanel, STRINGS[145]);
						sizePanel.setLayout(new MigLayout("", STRINGS[111], STRINGS[146]));
						{
							JLabel label = new JLabel(Messages.translate(STRINGS[161]));
							label.setToolTipText(Messages.translate(STRINGS[162]));
							sizePanel.add(label, STRINGS[136]);
						}
						{
							JLabel label = new JLabel(Messages.translate(STRINGS[53]));
							label.setHorizontalAlignment(SwingConstants.LEFT);
							sizePanel.add(label, STRINGS[60]);
							label.setToolTipText(Messages.translate(STRINGS[21]));
						}
						{
							// Whole centimetres from 20 to 250. writeSettings stores the value as
							// the weight in metres, so 120 becomes 1.2.
							widthSlider = new JSlider(20, 250);
							FormFactory.installSliderUiWithFormatter(widthSlider,
								value -> new Measure<>(Metre.CENTIMETER, value).format(0));
							sizePanel.add(widthSlider, STRINGS[35]);
							widthSlider.addChangeListener(new WidthSliderListener(this));
						}
						{
							// Steps 1 to 10 are read as centimetres by writeSettings, so 4 is
							// written as an offset of 0.04 m.
							depthSlider = new JSlider(1, 10);
							FormFactory.installSliderUi(depthSlider);
							sizePanel.add(depthSlider, STRINGS[121]);
							depthSlider.addChangeListener(new DepthSliderListener(this));
						}
						{
							JLabel heightLabel = new JLabel(Messages.translate(STRINGS[36]));
							heightLabel.setToolTipText(Messages.translate(STRINGS[0]));
							sizePanel.add(heightLabel, STRINGS[132]);
						}
						{
							// Each step stands for 200 cm of radius, so 3 is written as 6 m.
							// Reading back divides whole centimetres by 200 and truncates, so 6.1
							// m gives step 3.
							heightSlider = new JSlider(1, 10);
							FormFactory.installSliderUi(heightSlider);
							heightSlider.addChangeListener(new ThicknessSliderListener(this));
							sizePanel.add(heightSlider, STRINGS[19]);
						}
						generalPanel.setBounds(0, 0, 425, 500);
					}
				}
			}
		}
	}

	/**
	 * Visibility is updated first. writeSettings then reads the radio states again, so nothing
	 * depends on the flag passed in beyond the two host calls.
	 */
	private void applyFlags(boolean first)
	{
		updateVisiblePanels();
		host.setGuidesEnabled(first);
		host.setGuidesVisible(first);
		pushToModel();
	}

	/**
	 * Builds the second tab from four groups: two range sliders, the local-area mode radios, an
	 * advanced panel that stays hidden, and a segment panel with offset sliders. Only the range
	 * and offset sliders get listeners that act on the model.
	 */
	private void buildDisplayTab()
	{
		JPanel measurePanel = new JPanel();
		tabs.addTab(Messages.translate(STRINGS[116]), null, measurePanel, null);
		measurePanel.setLayout(new MigLayout(STRINGS[50], STRINGS[43], STRINGS[131]));
		{
			JPanel panel = new JPanel();
			measurePanel.add(panel, STRINGS[16]);
		}
		{
			JPanel cornerPanel = new JPanel();
			cornerPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
				Messages.translate(STRINGS[81]), TitledBorder.LEADING, TitledBorder.TOP, null));
			measurePanel.add(cornerPanel, STRINGS[5]);
			cornerPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[163]));
			{
				JLabel minLabel = new JLabel(Messages.translate(STRINGS[51]));
				minLabel.setToolTipText(Messages.translate(STRINGS[25]));
				cornerPanel.add(minLabel, STRINGS[136]);
			}
			{
				JLabel maxLabel = new JLabel(Messages.translate(STRINGS[143]));
				maxLabel.setToolTipText(Messages.translate(STRINGS[94]));
				maxLabel.setHorizontalAlignment(SwingConstants.LEFT);
				cornerPanel.add(maxLabel, STRINGS[60]);
			}
			{
				// The upper bound comes from GameOptions. reloadValues clamps the stored value to
				// the same bound before setting it.
				maxMetresSlider = new JSlider(1, GameOptions.getRange());
				FormFactory.installSliderUiWithFormatter(maxMetresSlider,
					value -> new Measure<>(Metre.METRE, value).format(0));
				maxMetresSlider.addChangeListener(new MaxMetresSliderListener(this));
				cornerPanel.add(maxMetresSlider, STRINGS[35]);
			}
			{
				minMetresSlider = new JSlider(1, GameOptions.getSteps());
				FormFactory.installSliderUiWithFormatter(minMetresSlider,
					value -> new Measure<>(Metre.METRE, value).format(0));
				minMetresSlider.addChangeListener(new MinMetresSliderListener(this));
				cornerPanel.add(minMetresSlider, STRINGS[97]);
			}
		}
		JPanel localAreaPanel = new JPanel();
		measurePanel.add(localAreaPanel, STRINGS[7]);
		localAreaPanel.setLayout(new MigLayout("", STRINGS[13], STRINGS[91]));
		// The saved mode is read under a settings key with DEFAULT as the fallback. When the
		// session has no settings, DEFAULT is kept.
		LocalAreaMode mode = LocalAreaMode.DEFAULT;
		{
			Settings2 settings = currentSession().getSettings();
			if (settings != null)
			{
				mode = CursorTarget
					.parseLocalAreaMode(settings.getString((Object) STRINGS[86], LocalAreaMode.DEFAULT.toString()));
			}
		}
		// True only when the map loader holds a map that reports site data. Otherwise the header
		// text changes and the last two radios are disabled.
		boolean exists = false;
		{
			MapLoader mapLoader = App.getMapLoader();
			if (mapLoader.getMap() != null)
			{
				exists = mapLoader.getMap().hasSiteData();
			}
		}
		// A site-based mode saved earlier falls back to DEFAULT when the current map has no site
		// data.
		if (!exists)
		{
			if (mode == LocalAreaMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS
				|| mode == LocalAreaMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)
			{
				mode = LocalAreaMode.DEFAULT;
			}
		}
		{
			JLabel mapHeader = new JLabel(Messages.translate(STRINGS[150]));
			localAreaPanel.add(mapHeader, STRINGS[96]);
			if (!exists)
			{
				mapHeader.setText(Messages.translate(STRINGS[24]));
			}
			// Slot i holds the radio for mode index i + 1, so a mode whose getIndex is 2 selects
			// buttons[1]. Index 0 leaves the group with nothing selected, and any index above 4
			// would go out of bounds.
			JRadioButton[] buttons = new JRadioButton[4];
			{
				JRadioButton attached = new JRadioButton(Messages.translate(STRINGS[54]));
				localAreaPanel.add(attached, STRINGS[108]);
				attached.setEnabled(true);
				buttons[0] = attached;
			}
			{
				JRadioButton nearest = new JRadioButton(Messages.translate(STRINGS[8]));
				localAreaPanel.add(nearest, STRINGS[71]);
				nearest.setEnabled(true);
				buttons[1] = nearest;
			}
			{
				JRadioButton radioButton = new JRadioButton(Messages.translate(STRINGS[158]));
				localAreaPanel.add(radioButton, STRINGS[102]);
				radioButton.setEnabled(exists);
				buttons[2] = radioButton;
			}
			{
				JRadioButton radioButton = new JRadioButton(Messages.translate(STRINGS[1]));
				localAreaPanel.add(radioButton, STRINGS[122]);
				radioButton.setEnabled(exists);
				buttons[3] = radioButton;
			}
			ButtonGroup mapModeGroup = new ButtonGroup();
			{
				mapModeGroup.add(buttons[0]);
				mapModeGroup.add(buttons[1]);
				mapModeGroup.add(buttons[2]);
				mapModeGroup.add(buttons[3]);
				if (mode.getIndex() > 0)
				{
					buttons[mode.getIndex() - 1].setSelected(true);
				}
			}
		}
		{
			JPanel advancedPanel = new JPanel();
			// A null layout means each child below is placed by its explicit setBounds rectangle.
			advancedPanel.setLayout(null);
			advancedPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Messages.translate(STRINGS[6]), TitledBorder.LEADING, TitledBorder.TOP, null));
			measurePanel.add(advancedPanel, STRINGS[38]);
			// Hidden from the start. Its widgets are created but none of them has a listener.
			advancedPanel.setVisible(false);
			{
				JLabel presetLabel = new JLabel(Messages.translate(STRINGS[11]));
				presetLabel.setToolTipText(Messages.translate(STRINGS[113]));
				presetLabel.setBounds(10, 77, 64, 14);
				advancedPanel.add(presetLabel);
			}
			{
				ListComboBox presetField = new ListComboBox();
				presetField.setSelectedIndex(0);
				presetField.loadItems(STRINGS[37]);
				presetField.setFont(new Font(STRINGS[153], Font.BOLD, 12));
				presetField.setEditable(false);
				presetField.setBounds(10, 20, 218, 20);
				advancedPanel.add(presetField);
			}
			{
				JCheckBox emphasisCheck = new JCheckBox(Messages.translate(STRINGS[2]));
				emphasisCheck.setBounds(253, 20, 58, 23);
				advancedPanel.add(emphasisCheck);
			}
			{
				JCheckBox reverseCheck = new JCheckBox(Messages.translate(STRINGS[66]));
				reverseCheck.setHorizontalAlignment(SwingConstants.TRAILING);
				reverseCheck.setBounds(313, 20, 70, 23);
				advancedPanel.add(reverseCheck);
			}
			{
				JLabel bearingLabel = new JLabel(Messages.translate(STRINGS[26]));
				bearingLabel.setToolTipText(Messages.translate(STRINGS[124]));
				bearingLabel.setBounds(10, 54, 55, 14);
				advancedPanel.add(bearingLabel);
			}
			{
				bearingSlider = new JSlider(1, 100);
				bearingSlider.setBounds(70, 51, 330, 20);
				FormFactory.installSliderUi(bearingSlider);
				advancedPanel.add(bearingSlider);
			}
			{
				tiltSlider = new JSlider(1, 30);
				tiltSlider.setBounds(70, 74, 330, 20);
				FormFactory.installSliderUi(tiltSlider);
				advancedPanel.add(tiltSlider);
			}
			{
				rotationSlider = new JSlider(1, 10);
				rotationSlider.setBounds(70, 97, 330, 20);
				FormFactory.installSliderUi(rotationSlider);
				advancedPanel.add(rotationSlider);
			}
			{
				JLabel elevationLabel = new JLabel(Messages.translate(STRINGS[69]));
				elevationLabel.setToolTipText(Messages.translate(STRINGS[109]));
				elevationLabel.setBounds(10, 100, 64, 14);
				advancedPanel.add(elevationLabel);
			}
			{
				JSlider elevationSlider = new JSlider(1, 100);
				elevationSlider.setBounds(70, 120, 330, 20);
				advancedPanel.add(elevationSlider);
				FormFactory.installSliderUi(elevationSlider);
			}
			{
				JLabel heightLabel = new JLabel(Messages.translate(STRINGS[29]));
				heightLabel.setBounds(10, 123, 64, 14);
				advancedPanel.add(heightLabel);
				heightLabel.setToolTipText(Messages.translate(STRINGS[152]));
			}
		}
		{
			JPanel segmentPanel = new JPanel();
			// Also uses absolute placement. The two offset sliders count in hundredths, so
			// reloadValues turns a stored 0.35 into 35.
			segmentPanel.setLayout(null);
			segmentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
				Messages.translate(STRINGS[59]), TitledBorder.LEADING, TitledBorder.TOP, null));
			measurePanel.add(segmentPanel, STRINGS[3]);
			{
				JLabel distanceLabel = new JLabel(Messages.translate(STRINGS[83]));
				distanceLabel.setToolTipText(Messages.translate(STRINGS[42]));
				distanceLabel.setHorizontalAlignment(SwingConstants.LEFT);
				distanceLabel.setBounds(10, 53, 58, 14);
				segmentPanel.add(distanceLabel);
			}
			{
				minOffsetSlider = new JSlider(1, 100);
				minOffsetSlider.setBounds(70, 50, 330, 20);
				FormFactory.installSliderUi(minOffsetSlider);
				segmentPanel.add(minOffsetSlider);
				minOffsetSlider.addChangeListener(new OffsetSliderListener(this));
			}
			{
				// Both auxiliary sliders end up disabled and hidden, and they have no listeners.
				auxSliderOne = new JSlider(1, 10);
				auxSliderOne.setEnabled(false);
				auxSliderOne.setVisible(true);
				auxSliderOne.setBounds(70, 73, 330, 20);
				FormFactory.installSliderUi(auxSliderOne);
				segmentPanel.add(auxSliderOne);
				auxSliderOne.setVisible(false);
			}
			{
				auxSliderTwo = new JSlider(1, 10);
				auxSliderTwo.setEnabled(false);
				auxSliderTwo.setVisible(true);
				auxSliderTwo.setBounds(70, 96, 330, 20);
				FormFactory.installSliderUi(auxSliderTwo);
				segmentPanel.add(auxSliderTwo);
				auxSliderTwo.setVisible(false);
			}
			{
				JLabel screenRefLabel = new JLabel(Messages.translate(STRINGS[27]));
				screenRefLabel.setToolTipText(Messages.translate(STRINGS[147]));
				screenRefLabel.setHorizontalAlignment(SwingConstants.LEFT);
				screenRefLabel.setBounds(10, 30, 58, 14);
				segmentPanel.add(screenRefLabel);
			}
			{
				maxOffsetSlider = new JSlider(1, 100);
				maxOffsetSlider.setVisible(true);
				FormFactory.installSliderUi(maxOffsetSlider);
				maxOffsetSlider.setBounds(70, 27, 330, 20);
				segmentPanel.add(maxOffsetSlider);
				maxOffsetSlider.addChangeListener(new MaxOffsetSliderListener(this));
			}
		}
	}

	/**
	 * Added only when the 3D view is supported and the session's detail level does not match
	 * VERY_LOW.
	 */
	private void addViewTab()
	{
		if (FeatureFlags2.view3D.isSupported() && !Quality.VERY_LOW.matches(currentSession().getDetailLevel()))
		{
			EffectSettingsPanel viewPanel = new EffectSettingsPanel(host);
			tabs.addTab(Messages.translate(STRINGS[79]), null, viewPanel, null);
		}
	}

	private void addSecondaryTab()
	{
		viewPanel = createViewPanel();
		tabs.addTab(Messages.translate(STRINGS[58]), null, viewPanel, null);
	}

	private void addStatusTab()
	{
		statusPanel = createStatusPanel();
		tabs.addTab(Messages.translate(STRINGS[74]), null, statusPanel, null);
	}

	private void addPointTab()
	{
		// Returns early unless at least one of the two flags is active. If building the panel
		// fails, the failure is logged and no tab is added.
		if (!FeatureFlags2.DEMOL_VIEW.isActive() && !FeatureFlags2.CloudSegmentation.isActive())
			return;
		try
		{
			DevicePanel devicePanel = new DevicePanel();
			tabs.addTab(STRINGS[156], null, wrapInScrollPane(devicePanel), null);
		} catch (Exception ex)
		{
			Log.logger.error(Log.describe(ex));
		}
	}

	private void addExtraTab()
	{
		// A null result from the factory still gives a tab, holding an empty panel.
		boolean showExtra = FeatureFlags2.areEnabled(FeatureFlags2.ObjectConstruction, FeatureFlags2.DebugMode, FeatureFlags2.AutoDetection);
		if (!showExtra)
			return;
		try
		{
			JComponent cloudTabs = PanelFactory.createTabs(Config.getInstance());
			JPanel panel = new JPanel();
			panel.setLayout(new MigLayout(STRINGS[164], STRINGS[33], STRINGS[73]));
			if (cloudTabs != null)
			{
				panel.add(cloudTabs);
			}
			tabs.addTab(STRINGS[23], null, panel, null);
		} catch (Exception ex)
		{
			Log.logger.error(Log.describe(ex));
		}
	}

	private void addMapTab()
	{
		// When neither flag is active, menuPanel stays null, and refreshMenu checks for that.
		boolean showMap = FeatureFlags2.POCFeatures.isActive() || FeatureFlags2.DebugMode.isActive();
		if (!showMap)
			return;

		menuPanel = createMenuPanel();
		tabs.addTab(Messages.translate(STRINGS[98]), null, menuPanel, null);
	}

	private void addPyTab()
	{
		PyPanel pyPanel = new PyPanel();
		tabs.addTab(Messages.translate(STRINGS[44]), null, wrapInScrollPane(pyPanel), null);

	}

	/**
	 * Records the index so later dialogs reopen on it, and validates the newly shown component so
	 * its layout is current.
	 */
	private void onTabChanged(ChangeEvent event)
	{
		Component selectedTab = tabs.getSelectedComponent();
		lastTabIndex = tabs.getSelectedIndex();
		if (selectedTab != null)
		{
			selectedTab.validate();
		}
	}

	/**
	 * The horizontal scroll bar never appears, so wrapped content is clipped to the width rather
	 * than scrolled.
	 */
	private JScrollPane wrapInScrollPane(Component view)
	{
		JScrollPane scrollPane = new JScrollPane(view);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

	/**
	 * Builds the map tab. Two radio items choose between two option sets in GameOptions. The
	 * backlog spinners edit set B or set A depending on the mode. The sensitivity, speed and
	 * camera spinners hold integer steps from -100 to 100, converted to and from GameOptions
	 * floats. Every change ends by invalidating the caches of the cursor targets.
	 */
	private MenuPanel createMenuPanel()
	{
		MenuStateListener state = new MenuStateListener(this);
		ValueSpinner minBacklogSpinner = new ValueSpinner(Messages.translate(STRINGS[78]), 0, 255, GameOptions.backupMinA);
		ValueSpinner maxBacklogSpinner = new ValueSpinner(Messages.translate(STRINGS[22]), 0, 255, GameOptions.backupMaxA);
		// Marks every cursor target of the current session as needing recomputation. The two
		// spinner listeners and the reset button all run it.
		Runnable applyCaches = () ->
		{
			for (CursorTarget object : currentSession().getCursorTargets())
			{
				object.setCacheValid(false);
			}
		};
		JRadioButtonMenuItem modeButton = new JRadioButtonMenuItem(Messages.translate(STRINGS[127]));
		JRadioButtonMenuItem brightnessButton = new JRadioButtonMenuItem(Messages.translate(STRINGS[9]));
		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(modeButton);
		modeGroup.add(brightnessButton);
		// Writes both backlog values into the set that matches the mode. The cache refresh then
		// goes through Scheduler instead of running at once as it does in applyPanel.
		ActionListener commitMode = (e) ->
		{
			if (modeButton.isSelected())
			{
				GameOptions.backupMinB = minBacklogSpinner.getValue();
				GameOptions.backupMaxB = maxBacklogSpinner.getValue();
			}
			else
			{
				GameOptions.backupMinA = minBacklogSpinner.getValue();
				GameOptions.backupMaxA = maxBacklogSpinner.getValue();
			}
			Scheduler.schedule(applyCaches, 500_000_000L, 50L);
		};
		minBacklogSpinner.setEnabled(true);
		maxBacklogSpinner.setEnabled(true);
		minBacklogSpinner.addValueListener(commitMode);
		maxBacklogSpinner.addValueListener(commitMode);
		int sensitivityValue = GameOptions.floatToScale(GameOptions.sensitivityA);
		ValueSpinner sensitivitySpinner = new ValueSpinner(Messages.translate(STRINGS[88]), -100, 100, sensitivityValue);
		int speedValue = GameOptions.zoomToStep(GameOptions.speedA);
		ValueSpinner speedSpinner = new ValueSpinner(Messages.translate(STRINGS[138]), -100, 100,
			speedValue);
		int cameraValue = GameOptions.levelToIndex(GameOptions.zoomLevel);
		ValueSpinner cameraSpinner = new ValueSpinner(Messages.translate(STRINGS[28]), -100, 100,
			cameraValue);
		// Reloads all five spinners from GameOptions and switches which ones can be edited. With
		// the mode button selected, backlog shows set B and is locked while camera can be edited.
		// Otherwise backlog shows set A and can be edited while camera is locked. The event
		// argument is never read, so refresh can pass null.
		ChangeListener syncMode = (e) ->
		{
			if (modeButton.isSelected())
			{
				sensitivitySpinner.setValue(GameOptions.floatToScale(GameOptions.sensitivityA));
				speedSpinner.setValue(GameOptions.zoomToStep(GameOptions.speedA));
				cameraSpinner.setValue(GameOptions.levelToIndex(GameOptions.zoomLevel));
				minBacklogSpinner.setValue(GameOptions.backupMinB);
				maxBacklogSpinner.setValue(GameOptions.backupMaxB);
				minBacklogSpinner.setEnabled(false);
				maxBacklogSpinner.setEnabled(false);
				cameraSpinner.setEnabled(true);
			}
			else
			{
				sensitivitySpinner.setValue(GameOptions.floatToScale(GameOptions.sensitivityB));
				speedSpinner.setValue(GameOptions.zoomToStep(GameOptions.speedB));
				cameraSpinner.setValue(GameOptions.levelToIndex(GameOptions.zoomLevel));
				minBacklogSpinner.setValue(GameOptions.backupMinA);
				maxBacklogSpinner.setValue(GameOptions.backupMaxA);
				minBacklogSpinner.setEnabled(true);
				maxBacklogSpinner.setEnabled(true);
				cameraSpinner.setEnabled(false);
			}
		};
		// Picks the mode from state.selection when that is set. Otherwise it is true only when a
		// current project exists and its color scheme is not GRAY.
		Runnable refresh = () ->
		{
			boolean local = state.selection != null ? state.selection : false;
			if (state.selection == null)
			{
				Project project = Project.getCurrent();
				if (project != null)
				{
					local = project.getViewSettings().getColorScheme() != ColorScheme.GRAY;
				}
			}
			if (modeButton.isSelected() != local)
			{
				// The change listener on the mode button syncs the spinners.
				modeButton.setSelected(local);
				brightnessButton.setSelected(!local);
				return;
			}
			// Reached when the button already matches, so no change event fires. Calling syncMode
			// directly still reloads the spinners.
			syncMode.stateChanged(null);
		};
		// The panel and its focus and component listeners each get refresh or applyCaches, so
		// showing or focusing the tab can resync the spinners and caches.
		MenuPanel container = new MenuPanel(this, 1, refresh);
		container.addFocusListener(new FocusRefreshListener(this, applyCaches, refresh));
		container.addComponentListener(new MenuComponentListener(this, applyCaches, refresh, modeButton, brightnessButton,
			state));
		// Turns the three spinner steps back into floats and stores them in the set that matches
		// the mode. The zoom level is stored only in the modeButton case, the only one in which
		// syncMode leaves the camera spinner editable.
		ActionListener applyPanel = (e) ->
		{
			float sensitivity = GameOptions.scaleToFloat(sensitivitySpinner.getValue().intValue());
			float speed = GameOptions.stepToZoom(speedSpinner.getValue().intValue());
			float zoom = GameOptions.indexToLevel(cameraSpinner.getValue().intValue());
			if (modeButton.isSelected())
			{
				GameOptions.sensitivityA = sensitivity;
				GameOptions.speedA = speed;
				GameOptions.zoomLevel = zoom;
			}
			else
			{
				GameOptions.sensitivityB = sensitivity;
				GameOptions.speedB = speed;
			}
			applyCaches.run();
		};
		// Attached after both lambdas exist, so each selection change of modeButton runs syncMode.
		modeButton.addChangeListener(syncMode);
		sensitivitySpinner.addValueListener(applyPanel);
		speedSpinner.addValueListener(applyPanel);
		cameraSpinner.addValueListener(applyPanel);
		Box modeLine = Box.createHorizontalBox();
		modeLine.add(modeButton);
		modeLine.add(brightnessButton);
		container.add(modeLine);
		Box backlogLine = Box.createHorizontalBox();
		backlogLine.add(minBacklogSpinner);
		backlogLine.add(maxBacklogSpinner);
		container.add(backlogLine);
		container.add(new JSeparator(SwingConstants.HORIZONTAL));
		Box navigationLine = Box.createHorizontalBox();
		navigationLine.add(sensitivitySpinner);
		navigationLine.add(speedSpinner);
		container.add(navigationLine);
		container.add(cameraSpinner);
		// Widens the camera spinner's maximum to the dialog's maximum width, so the container may
		// stretch it across the row.
		cameraSpinner.setMaximumSize(
			new Dimension(this.getMaximumSize().width, cameraSpinner.getMaximumSize().height));
		container.add(new JSeparator(SwingConstants.HORIZONTAL));
		JButton resetButton = new JButton(STRINGS[41]);
		resetButton.addActionListener((e) ->
		{
			// Restores the backed-up options, then invalidates caches and resyncs the spinners, so
			// the widgets show the restored values.
			GameOptions.restoreBackup();
			applyCaches.run();
			refresh.run();
		});
		container.add(resetButton);
		return container;
	}

	public void refreshMenu()
	{
		// Does nothing when the map tab was never created or is not visible.
		if (menuPanel == null || !menuPanel.isVisible())
			return;
		menuPanel.refresh();
	}

	private JPanel createViewPanel()
	{
		GraphicsSettingsPanel viewPanel = new GraphicsSettingsPanel(host);
		return viewPanel;
	}

	private PathPanel createStatusPanel()
	{
		return new PathPanel(PanelConfig.getInstance());
	}

	public void selectTab(int index)
	{
		// Indices at or beyond the tab count are ignored. Invalidating the selected component
		// makes its layout be recomputed.
		if (index < this.tabs.getTabCount())
		{
			this.tabs.setSelectedIndex(index);
			this.tabs.getSelectedComponent().invalidate();
		}
	}

	/**
	 * The scale panel shows only with the first radio and the detail panel only with the second.
	 * With the third radio both are hidden. The remembered tab is selected again, then the whole
	 * dialog is revalidated.
	 */
	private void updateVisiblePanels()
	{
		boolean screenSelected = firstRadio.isSelected();
		boolean worldSelected = secondRadio.isSelected();
		scalePanel.setVisible(screenSelected);
		detailPanel.setVisible(worldSelected);
		scalePanel.revalidate();
		detailPanel.revalidate();
		groupPanel.revalidate();
		tabs.setSelectedIndex(lastTabIndex);
		revalidate();
	}

	@SuppressWarnings("unused")
	public static boolean isLocked(final String[] spec)
	{
		// Returns false whatever spec holds.
		return false;
	}

	/**
	 * Sets the flag around the session call, so a session that pushes values back into this dialog
	 * does not recurse into another call.
	 */
	private void applyScale(double value, boolean log)
	{
		if (!updating)
		{
			updating = true;
			currentSession().setScale(value, log);
			updating = false;
		}
	}

	final void applyHeight(double value, boolean log)
	{
		if (!updating)
		{
			updating = true;
			currentSession().setHeight(value, log);
			updating = false;
		}
	}

	final void applyDepth(double value, boolean log)
	{
		if (!updating)
		{
			updating = true;
			currentSession().setDepth(value, log);
			updating = false;
		}
	}

	final void applyOffset(double value, boolean log)
	{
		if (!updating)
		{
			currentSession().setOffset(value, log);
		}
	}

	/**
	 * Walks host, accessor, editor, scene view, node and HUD settings, and returns quietly at the
	 * first null. The write happens only when the whole chain resolves and no update is in
	 * progress.
	 */
	final void pushToModel()
	{
		if (updating)
			return;
		if (host == null)
			return;
		SessionAccessor accessor = host.getSessionAccessor();
		HtmlPageEditor editor = accessor != null ? accessor.getEditor() : null;
		if (editor == null)
			return;
		ConfigurableCaptureSource tab = editor.getSceneView();
		if (tab == null)
			return;
		Node2 node = tab.getNode();
		if (node == null)
			return;
		Settings2 bar = node.getHudNotifier();
		if (bar == null)
			return;
		writeSettings(node, bar);
	}

	/**
	 * Copies every general-tab widget into the node's settings, converting slider units to metres.
	 * An exception is logged at debug level, and the settings already written stay in place.
	 */
	private void writeSettings(Node2 node, Settings2 bar)
	{
		if (updating)
			return;
		{
			try
			{
				if (bar != null)
				{
					boolean enabled = firstRadio.isSelected();
					boolean inverted = secondRadio.isSelected();
					bar.setEnabled(enabled);
					bar.setInverted(inverted);
					bar.setVisible(false);
					bar.setLevel(modeCombo.getSelectedIndex());
					float gapCentimeters = frontSlider.getValue();
					// Centimetres to metres: a slider value of 150 is written as 1.5.
					bar.setScale(new Measure(Metre.CENTIMETER, gapCentimeters).to(Metre.METRE).floatValue());
					float heightDecimeters = sideSlider.getValue();
					// Decimetres to metres: 25 is written as 2.5.
					bar.setGap(new Measure(Metre.DECIMETER, heightDecimeters).to(Metre.METRE).floatValue());
					float fontMetres = topSlider.getValue();
					bar.setFontSize(new Measure(Metre.METRE, fontMetres).floatValue());
					float thresholdCentimeters = angleSlider.getValue() * 10;
					bar.setThreshold(new Measure(Metre.CENTIMETER, thresholdCentimeters).to(Metre.METRE).floatValue());
					float weightCentimeters = widthSlider.getValue();
					bar.setOpacity(1f);
					bar.setWeight(new Measure(Metre.CENTIMETER, weightCentimeters).to(Metre.METRE).floatValue());
					float labelCentimeters = depthSlider.getValue();
					bar.setOffset(new Measure(Metre.CENTIMETER, labelCentimeters).to(Metre.METRE).floatValue());
					// Each heightSlider step is 200 cm, so 3 gives 600 cm, which is written as 6
					// m.
					float radiusCentimeters = heightSlider.getValue() * 200;
					bar.setRadius(new Measure(Metre.CENTIMETER, radiusCentimeters).to(Metre.METRE).floatValue());
					String preset = (String) presetCombo.getSelectedValue();
					bar.setLabel(preset);
					// Bit 0x01 is the first checkbox and bit 0x02 the second, so both checked
					// gives 3 and neither gives 0.
					int count = 0;
					if (firstFlagBox.isSelected())
						count += 0x01;
					if (secondFlagBox.isSelected())
						count += 0x02;
					bar.setCount(count);
					refreshAffectedObjects();
				}
			} catch (Exception ex)
			{
				Log.logger.debug(Log.describe(ex));
			}
		}
	}

	/**
	 * Repaints only when the scene view is the editor's current view. It then also repaints each
	 * cursor target's panel view that shows the same node.
	 */
	private void refreshAffectedObjects()
	{
		if (host == null)
			return;
		SessionAccessor accessor = host.getSessionAccessor();
		HtmlPageEditor editor = accessor != null ? accessor.getEditor() : null;
		if (editor == null)
			return;
		ConfigurableCaptureSource tab = editor.getSceneView();
		Node2 node = tab.getNode();
		if (node == null)
			return;
		if (tab == editor.getCurrentView())
		{
			tab.repaintView();
			for (CursorTarget target : currentSession().getCursorTargets())
			{
				EditorPanel tabPanel = target.getEditorPanel();
				if (tabPanel != null)
				{
					ConfigurableCaptureSource tab2 = tabPanel.getView();
					if (tab2.getNode() == node)
					{
						tab2.repaintView();
					}
				}
			}
		}
	}

	/**
	 * Uses the larger image dimension, or 1000 when there is no image, divided by 70 and capped at
	 * 100. A 4000×3000 image gives 57, 8000 pixels gives 114 and is capped to 100, and the default
	 * gives 14.
	 */
	public int computeSampleRate(Node2 node)
	{
		float size = 1000;
		if (node.hasImage())
		{
			if (node.getImage() != null)
			{
				String name = node.getImage().getFileName();
				Dimension dims
					= AlphaCalculator.readImageSize(node.getDirectory().resolve(name).toFile());
				if (dims.height > dims.width)
				{
					size = dims.height;
				}
				else
				{
					size = dims.width;
				}
			}
		}
		// The cast truncates toward zero, so any size under 70 yields 0.
		int point = (int) (size / 70);
		if (point > 100)
			point = 100;
		return point;
	}

	/**
	 * Matching keys get the full value, half of it, or triple it. Halving uses integer division,
	 * so 7 becomes 3. Any key that matches none of them gets desiredDetail unchanged.
	 */
	public int scaleForKey(String broadKey, int desiredDetail)
	{
		int halfDetail = desiredDetail / 2;
		if (broadKey.equals(STRINGS[125]))
			return desiredDetail;
		if (broadKey.equals(STRINGS[137]) || broadKey.equals(STRINGS[106]) || broadKey.equals(STRINGS[92])
			|| broadKey.equals(STRINGS[151]) || broadKey.equals(STRINGS[4]))
			return halfDetail;
		if (broadKey.equals(STRINGS[90]))
			return desiredDetail * 3;
		if (broadKey.equals(STRINGS[118]))
			return desiredDetail;
		return desiredDetail;
	}

	public void reloadValues()
	{
		try
		{
			// Raised so that the slider setValue calls below do not push into the session. The
			// finally block lowers it again, and updateSliders runs only after that, since it
			// skips its work while the flag is set.
			updating = true;

			// Each value is cast to Double. A missing or differently typed value throws, which
			// leaves the remaining sliders as they were and is logged at debug level.
			double scale = (Double) currentSession().getSettings().getValue(STRINGS[77]);
			currentSession().setViewScale(scale, false);

			// Stored fractions become hundredths for the 1 to 100 slider: 0.35 becomes 35. The int
			// cast truncates.
			double origin = (Double) currentSession().getSettings().getValue(STRINGS[105]) * 100.0d;
			minOffsetSlider.setValue((int) origin);

			origin = (Double) currentSession().getSettings().getValue(STRINGS[157]) * 100.0d;
			maxOffsetSlider.setValue((int) origin);

			double step = (Double) currentSession().getSettings().getValue(STRINGS[46]);
			// Clamped to the slider's own maximum: a stored 120 with a maximum of 100 gives 100.
			step = Math.min(step, (double) GameOptions.getSteps());
			minMetresSlider.setValue((int) step);

			double range = (Double) currentSession().getSettings().getValue(STRINGS[15]);
			range = Math.min(range, (double) GameOptions.getRange());
			maxMetresSlider.setValue((int) range);
		} catch (Exception ex)
		{
			Log.logger.debug(Log.describe(ex));
		} finally
		{
			updating = false;
		}
		updateSliders();
	}

	@Override
	public void dispose()
	{
		// Unregisters from the session before the window is released, so the session keeps no
		// handler for a dialog that is gone.
		currentSession().removeKeyHandler(this);
		super.dispose();
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Values are reloaded before the window appears, and the dialog is a session key handler
		// only while it is shown.
		if (visible)
		{
			reloadValues();
			currentSession().addKeyHandler(this);
		}
		else
		{
			currentSession().removeKeyHandler(this);
		}
		super.setVisible(visible);
	}

	/**
	 * Pulls the slider values from the shared Settings2 instance and the radio choice from the
	 * active node's settings. The flag keeps the listeners that each setValue fires from writing
	 * back, and a nested call returns at once.
	 */
	private void updateSliders()
	{
		if (updating)
			return;
		updating = true;
		try
		{
			int selected = 0;
			HtmlPageEditor editor = currentSession().getActiveEditor();
			if (editor != null && editor.getSceneView().getOverlay() != null)
			{
				selected = editor.getSceneView().getOverlay().getModeIndex();
			}
			// The overlay's mode index is used when the active editor has an overlay, otherwise
			// index 0.
			modeCombo.setSelectedIndex(selected);
			float gap = Settings2.getInstance().getScale();
			// Metres become rounded centimetres: 1.234 gives 123.
			int value = Math.round(new Measure(Metre.METRE, gap).to(Metre.CENTIMETER).floatValue());
			frontSlider.setValue(value);
			float heightMetres = Settings2.getInstance().getGap();
			final int roundedHeight = Math.round(new Measure(Metre.METRE, heightMetres).to(Metre.DECIMETER).floatValue());
			sideSlider.setValue(roundedHeight);
			float fontMetres = Settings2.getInstance().getFontSize();
			final int roundedFontSize = Math.round(new Measure(Metre.METRE, fontMetres).floatValue());
			topSlider.setValue(roundedFontSize);
			float weightMetres
				= Settings2.getInstance().getWeight();
			final int roundedWeight = Math.round(new Measure(Metre.METRE, weightMetres).to(Metre.CENTIMETER).floatValue());
			widthSlider.setValue(roundedWeight);
			float radiusMetres = Settings2.getInstance()
				.getRadius();
			final int roundedRadius = Math.round(new Measure(Metre.METRE, radiusMetres).to(Metre.CENTIMETER).floatValue());
			heightSlider.setValue(roundedRadius / 200);
			float thresholdMetres = Settings2
				.getInstance().getThreshold();
			final int roundedThreshold = Math.round(new Measure(Metre.METRE, thresholdMetres).to(Metre.CENTIMETER).floatValue());
			angleSlider.setValue(roundedThreshold / 10);
			// When the settings chain yields nothing, the radios keep their current selection.
			// Enabled takes priority over inverted, and neither selects the third radio.
			findSettings().ifPresent(bar ->
			{
				boolean enabled = bar.isEnabled();
				boolean inverted = bar.isInverted();
				if (enabled)
				{
					firstRadio.setSelected(true);
				}
				else if (inverted)
				{
					secondRadio.setSelected(true);
				}
				else
				{
					thirdRadio.setSelected(true);
				}
			});
		} finally
		{
			updating = false;
		}
	}

	/**
	 * Same lookup chain as pushToModel, with an empty Optional in place of the early returns on
	 * null.
	 */
	private Optional<Settings2> findSettings()
	{
		return Optional.ofNullable(host.getSessionAccessor()).map(SessionAccessor::getEditor)
			.map(HtmlPageEditor::getSceneView).map(ConfigurableCaptureSource::getNode)
			.map(Node2::getHudNotifier);
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e)
	{
		// Reports the event as handled only while this dialog is the active window. The key itself
		// is not acted on.
		return isActive();
	}

	/**
	 * Obfuscation leftover read by other classes as an opaque flag: it holds no cache on the normal path (null),
	 * which the callers' branches take.
	 *
	 * @return the string cache, null
	 */
	public static String[] getStringCache()
	{
		return stringCache;
	}

	private static String[] stringCache;

}
