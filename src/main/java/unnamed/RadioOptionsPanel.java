package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class RadioOptionsPanel extends AbstractToolbar implements ActionListener {

	private static final long serialVersionUID = 1L;
	private static final String PREVIEW_RESET_COMMAND;
	protected boolean readOnly = false;
	@Nullable
	private ButtonGroup buttonGroup = null;
	private JRadioButton defaultButton;
	@Deprecated
	private List<JRadioButton> radioButtons = new ArrayList<>();
	@Deprecated
	private List<String> labels = new ArrayList<>();
	@Deprecated
	private List<Integer> codes = new ArrayList<>();
	@Deprecated
	private List<String> extras = new ArrayList<>();

	public String selectedCommand = STRINGS[15];
	private static PreviewPanel previewPanel;
	private static List<ButtonFactory> items;
	private static final String[] STRINGS;

	static {
		//Decode the string table from two length-prefixed blocks
		String[] strings = new String[72];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u001a';
		int index = -1;
		int seed = 104;
		boolean lastBlock = false;
		if (encoded.isEmpty()) {
			java.util.Arrays.fill(strings, "");
		} else
		while (true) {
			index++;
			char[] chars = encoded.substring(index, index + partLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 15;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
			}
			strings[count++] = new String(chars).intern();
			if ((index += partLength) < encodedLength) {
				partLength = encoded.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			partLength = '\u0017';
			index = -1;
			seed = 121;
			lastBlock = true;
		}
		STRINGS = strings;
		PREVIEW_RESET_COMMAND = STRINGS[16];
	}

	RadioOptionsPanel(AppContext10 window, int panelZone) {
		super(window, panelZone);

		//Create the buttons
		this.init();

		//Read-only mode from the controller
		this.readOnly = this.getController().isReadOnlyMode();

		//Lay out the buttons in a row
		this.setLayout(new RowLayout(0));
	}

	/**
	 * Sets up the buttons of the panel
	 * 
	 * @return always true
	 */
	@Override
	public boolean init() {
		if (this.readOnly) {
			this.buttonGroup = new ButtonGroup();
		}

		//Clear model creation information
		this.getController().runCommand(Command.SET_ITEM_CREATE_MODE_CLASS, null);

		//Check for readonly mode or load the buttons
		try {
			if (this.isReadOnly()) {
				Log.LOGGER.info(STRINGS[54]);
				this.addAllOptions();
				return true;
			}
			
			//Load custom buttons
			this.loadButtons();

		} catch (Exception e) {
			Log.LOGGER.error(STRINGS[26]);
			Log.LOGGER.error(e.getLocalizedMessage());
		}

		return true;
	}
	
	/**
	 * Loads buttons that were specified in the preferences
	 */
	@Deprecated
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void loadButtons() {
		List<String> toolbarItems = (List<String>)Preferences.getInstance().getValue(STRINGS[49]);

		for(String item : toolbarItems) {
			String[] entries = item.split("");
			if(entries == null || entries.length < 4) {
				continue;
			}
			
			//Use this way of formatting to make sure the string is clean
			String name = entries[0].trim();
			String command = entries[1].trim();
			String iconName = entries[2].trim();
			Messages tooltip = new Messages(null, entries[3].trim());
			
			//Optional data
			int code = -1;
			if (entries.length >= 5) {
				try{
					code = Integer.parseInt(entries[4].trim());
				} catch (Exception e){
					//Skip entries with an unreadable code
					continue;
				}
			}
			
			String data = "";
			if (entries.length >= 6)
				data = entries[5].trim();
			
			//File loading
			List icons = ButtonFactory.loadIcons(
					iconName, 
					iconName + STRINGS[62], 
					iconName + STRINGS[21]);
			
			//This code adds the preview panel instead of a button
			if(code == 3202) {
				this.createPreview();
				continue;
			}
			
			//Attach a radio button and add
			JRadioButton button = ButtonFactory.createRadioButton(
					Messages.DEFAULT, icons, 
					getButtonStyle(), 
					command, null, tooltip, 
					this.getIconSize());
			
			//Set this as callback to parent
			button.addActionListener(this);
			//Enable if equal
			button.setSelected(command.equals(STRINGS[20]));
			
			//Store information for later use
			this.radioButtons.add(button);
			
			//Special logical handlers
			if(code == 3425) {
				if(FeatureFlags2.RFTAG.isEnabled())
					this.add(button);
			}
			else {
				//Add button
				this.add(button);
			}
			
			//Label
			this.labels.add(name);
			this.codes.add(code);
			this.extras.add(data);
		}
	}
	
	/**
	 * Callback for tracking radio button actions
	 * 
	 * @param event The triggered action event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		//Grab source as radio button
		JRadioButton source = null;
		boolean isSelected = true;
		if (event.getSource() instanceof JRadioButton) {
			source = (JRadioButton)event.getSource();
			//Only do actions on select, not de-select
			isSelected = source.isSelected();
		}
		
		//Toggle for state
		if(isSelected) {
			//Select the command
			this.selectCommand(event.getActionCommand());
		}
		else
		{
			//Fall back to the default mode
			this.getController().setMode(this.getController().getDefaultMode());
		}
	}

	@Override
	public void removeAll() {
		//Start a fresh button group
		this.buttonGroup = new ButtonGroup();
		super.removeAll();

	}

	/**
	 * Adds all of the standard options to the panel
	 */
	private void addAllOptions() {
		this.addDefaultOption();
		this.selectDefault();
		this.addFirstOption();
		this.addSecondOption();
		this.addThirdOption();
		this.addFourthOption();
		this.addFifthOption();
		this.addSixthOption();
		this.addSeventhOption();
		this.addEighthOption();
		this.addNinthOption();
		this.addTenthOption();
		this.addEleventhOption();
		this.addTwelfthOption();
		this.addThirteenthOption();
		this.addFourteenthOption();
		this.addFifteenthOption();
		this.addSixteenthOption();
		this.addSeventeenthOption();
		this.addEighteenthOption();
		this.addNineteenthOption();
	}

	/**
	 * Adds the default option
	 */
	public void addDefaultOption() {
		this.defaultButton = this.addRadioButton(STRINGS[60], STRINGS[20], 0);
	}
	
	public void addFirstOption() {
		if(!this.readOnly)
			this.addRadioButton(STRINGS[40], STRINGS[0], 3202);
	}

	public void addSecondOption() {
		if(!this.readOnly)
			this.addRadioButton(STRINGS[64], STRINGS[6], 3204);
	}

	public void addThirdOption() {
		if(!this.readOnly)
			this.addRadioButton(STRINGS[71], STRINGS[36], 3203);
	}

	public void addFourthOption() {
		this.addRadioButton(STRINGS[69], STRINGS[52], 3201);
	}

	public void addFifthOption() {
		this.addRadioButtonWithAction(STRINGS[23], STRINGS[57], 3105, STRINGS[67]);
	}

	public void addSixthOption() {
		if(!this.readOnly)
			this.addRadioButton(STRINGS[45], STRINGS[10], 3105);
	}

	public void addSeventhOption() {
		if(!this.readOnly)
			this.addRadioButtonWithAction(STRINGS[17], STRINGS[24], 3105, STRINGS[2]);
	}

	public void addEighthOption() {
		if(!this.readOnly)
			this.addRadioButtonWithAction(STRINGS[27], STRINGS[22], 3105, STRINGS[3]);
	}

	public void addNinthOption() {
		if(!this.readOnly)
			this.addRadioButton(STRINGS[68], STRINGS[50], 3306);
	}

	public void addTenthOption() {
		if(!this.readOnly) {
			if(FeatureFlags2.VolumeObjectCreation.isEnabled())
				this.addRadioButtonWithAction(STRINGS[38], STRINGS[56], 3430, STRINGS[42]);
		}
	}

	public void addEleventhOption() {
		if(!this.readOnly)
			this.addRadioButtonWithAction(STRINGS[63], STRINGS[13], 3430, STRINGS[43]);
	}

	public void addTwelfthOption() {
		if(!this.readOnly)
			this.addRadioButtonWithAction(STRINGS[31], STRINGS[53], 3430, STRINGS[35]);
	}

	public void addThirteenthOption() {
		if(!this.readOnly)
			if(FeatureFlags2.VolumeObjectCreation.isEnabled())
				this.addRadioButtonWithAction(STRINGS[14], STRINGS[66], 3413, STRINGS[18]);
	}

	public void addFourteenthOption() {
		if(!this.readOnly)
			if(FeatureFlags2.VolumeObjectCreation.isEnabled())
				this.addRadioButton(STRINGS[1], STRINGS[61], 3408);
	}

	public void addFifteenthOption() {
		if(!this.readOnly)
			this.addRadioButtonWithAction(STRINGS[55], STRINGS[12], 3424, STRINGS[58]);
	}
	
	public void addSixteenthOption() {
		if(!this.readOnly)
			if(FeatureFlags2.RFTAG.isEnabled())
				this.addRadioButtonWithAction(STRINGS[65], STRINGS[47], 3425, STRINGS[29]);
	}
	
	public void addSeventeenthOption() {
		this.addRadioButton(STRINGS[32],STRINGS[59],1005);
	}
	
	public void addEighteenthOption() {
		if(!this.readOnly)
			if(this.getController().isExtendedMode())
				this.addRadioButtonWithAction(STRINGS[33],STRINGS[11],3408,STRINGS[8]);
	}
	
	public void addNineteenthOption() {
		if(this.getController().isExtendedMode())
			this.addRadioButton(STRINGS[44],STRINGS[46],1002);
	}

	/**
	 * Select the default.
	 */
	public void selectDefault() {
		this.defaultButton.setSelected(true);
	}

	/**
	 * Adds a radio button with a command.
	 * 
	 * @param resource Resource.
	 * @param action Command for clicking the radio button.
	 */
	@NotNull
	public JRadioButton addRadioButton(@NotNull String resource, @NotNull String action, int code) {
		return addRadioButtonWithAction(resource, action, code, null);
	}

	/**
	 * Adds a radio button with a command.
	 * @param resource Resource.
	 * @param action Command for clicking the radio button.
	 */
	@NotNull
	@SuppressWarnings("rawtypes")
	public JRadioButton addRadioButtonWithAction(@NotNull String resource, @NotNull String action, int value,
			@Nullable String extra) {
		//Setup a new button
		Messages tooltip = new Messages(STRINGS[70] + action);

		List icons = ButtonFactory.loadIcons(resource, resource
				+ STRINGS[9], resource + STRINGS[7]);

		JRadioButton button = ButtonFactory.createRadioButton(
				Messages.DEFAULT, icons, getButtonStyle(),
				action, null, tooltip, this.getIconSize());

		//Callback for selection action
		button.addActionListener(e -> {
			ActiveState reader = this.getController().getActiveState();
			int code = -1;

			//The reader may be null
			if (reader != null) {
				code = reader.getCode();
			}

			this.isSelectionAllowed(code, value, extra);
		});

		//Add button to group for state checking and inserting
		this.buttonGroup.add(button);
		this.add(button);
		return button;
	}

	/**
	 * Loads the preview items and adds the preview panel
	 */
	public void createPreview() {
		Integer size = this.getIconSize();

		//Load the preview items
		this.loadItems(ApplicationContext.getInstance().getProject().getVolumes());

		//Create panel
		RadioOptionsPanel.previewPanel = new PreviewPanel(RadioOptionsPanel.items, new Dimension(size + 24, size + 8));
		this.add(RadioOptionsPanel.previewPanel);
	}

	/**
	 * Sets up the preview items for popup scroll.
	 * 
	 * @param volumes
	 */
	public void loadItems(List<ItemSpec> volumes) {
		RadioOptionsPanel.items = new ArrayList<>();

		Config config = AppContext9.getInstance().getConfig();
		Path globalPath = AppContext2.getInstance().getPath(config);

		//Logic based on listed volumes
		if (volumes.isEmpty()) {
			//Only the fallback item
			this.addFallbackItem(globalPath);
		} else {
			// Process Items and add them to preview
			config = AppContext9.getInstance().getConfig();
			Path directory = AppContext3.getInstance().getPath(config);

			for (ItemSpec volume : volumes) {
				//Generate absolute path from spec
				Path volumePath = directory.resolve(volume.getFolder());
				Path volumeNamePath = volumePath.resolve(volume.getName());

				//Create item in the list
				ButtonFactory buttonFactory = new ButtonFactory(new FormattedText(volume.getName()),
						new Messages(STRINGS[34]), "", volumeNamePath.toString(), this.getIconSize(), AccessLevel.ENABLED, true, JButton.class,
						null, null, this.createAction());

				RadioOptionsPanel.items.add(buttonFactory);
			}
		}
	}

	/**
	 * Adds a fallback item to the preview menu
	 */
	private void addFallbackItem(Path path) {
		//Create button
		ButtonFactory buttonFactory = new ButtonFactory(new FormattedText(FileUtils2.getText(STRINGS[5])),
				new Messages(STRINGS[30]), "", path + STRINGS[51],
				this.getIconSize(), AccessLevel.ENABLED, true, JButton.class, null, null,
				this.createAction());

		RadioOptionsPanel.items.add(buttonFactory);
	}

	/**
	 * Preview icon action
	 * 
	 * @return Action when preview icon is clicked
	 */
	private Action createAction() {
		return new ItemAction(this, "");
	}

	/**
	 * Shows and enables the buttons whose features are available
	 */
	@Override
	public boolean refreshVisibility() {
		if (this.readOnly) {
			this.applyReadOnlyState();

			//End subroutine
			return true;
		}

		for(JRadioButton button : this.radioButtons) {
			String command = button.getActionCommand();
			boolean visible = true;

			if(command.startsWith(STRINGS[28]))
				visible = FeatureFlags2.CloudSegmentation.isEnabled();

			if(command.startsWith(STRINGS[41]))
				visible = FeatureFlags2.VolumeObjectCreation.isEnabled();
			
			if(command.startsWith(STRINGS[48]))
				visible = FeatureFlags2.VolumeObjectCreation.isEnabled();
			
			if(command.startsWith(STRINGS[4]))
				visible = FeatureFlags2.VolumeObjectCreation.isEnabled();
			
			if(command.startsWith(STRINGS[19]))
				visible = FeatureFlags2.VolumeObjectCreation.isEnabled();
			
			if(command.startsWith(STRINGS[25]))
				visible = this.getController().isExtendedMode();
			
			if(command.startsWith(STRINGS[37]))
				visible = this.getController().isExtendedMode();
			
			//Set visible and also enabled
			button.setVisible(visible);
			button.setEnabled(visible);
		}

		return true;
	}

	/**
	 * Sets the current mode to the selected command if possible
	 * 
	 * @param command
	 *            The command to execute
	 */
	@Deprecated
	public void selectCommand(String command) {		
		//Check object status
		ActiveState reader = this.getController().getActiveState();
		int code = -1;
		
		//Code of the active state
		if (reader != null) {
			code = reader.getCode();
		}
		
		//Attempt to select any matching
		for(int i = 0; i < this.radioButtons.size(); i++) {
			JRadioButton button = this.radioButtons.get(i);
			
			//Locate command
			if(command.equals(button.getActionCommand())) {
				
				//If active, call trySelect
				if (!this.trySelectButton(code, i, button)) {
					
					//Set to default mode
					command = STRINGS[20];
				}
			}
		}
		
		//Update the buttons for the resulting command
		this.updateSelection(command);
		
		//Remember commands other than the default
		if (command != null) {
			if (!command.equals(STRINGS[20])) {
				this.selectedCommand = command;
			}
		}
	}
	
	/**
	 * If the button can be selected
	 * @param code	 The code to check
	 * @param i
	 * @param button The button to set
	 */
	@Deprecated
	public boolean trySelectButton(int code, int i, JRadioButton button) {
		
		boolean result = this.isSelectionAllowed(code, this.codes.get(i), this.extras.get(i));
		if (result) {
			button.setSelected(true);
		}
		return result;
	}
	
	public boolean isSelectionAllowed(int code, int expected, String extra) {
		
		//A positive code that is already active is not selected again
		if (expected > 0) {
			if (expected == code) {
				return false;
			}
		}
		
		return this.getController().selectMode(expected, extra);
	}
	
	/**
	 * Controls the active button
	 * @param command
	 */
	public void updateSelection(String command) {
		
		//Check readonly
		if(this.readOnly) {
			//If this is selecting a default mode
			if (STRINGS[20].equals(command)) {
				//Select default for readOnly buttons
				this.selectDefault();
			 }
			
			return;
		}
		
		//Check if we can handle this selection
		TransformConstraints tc = TransformConstraints.getInstance();
		boolean creating = ObservableTarget.getActive() != null;
		boolean translating = false;
		boolean rotating = false;
		
		//Respect these constraints
		if (tc != null) {
			switch (tc.mode) {
			case TRANSLATE:
				translating = creating;
				break;
			case ROTATE:
				rotating = creating;
				break;
			case DEFAULT:
			default:
				break;
			}
		}
		
		//Exit if no command switch
		if (command == null) {
			return;
		}
		
		//Set enable for unselected options
		boolean enable = !this.getController().isBusy() && !rotating && !translating && command.equals(STRINGS[20]);

		//Allow toggle only under certain states
				for (JRadioButton button : radioButtons) {
					button.setSelected(button.getActionCommand().equals(command));
					if (button.getActionCommand().equals(STRINGS[20])) {
						button.setEnabled(true);
						
						continue;
					}
					
					button.setEnabled(enable || button.getActionCommand().equals(command));
				}
		
		
		//Enable the preview panel
		boolean capturing = enable || command.equals(STRINGS[39]);
		RadioOptionsPanel.previewPanel.setEnabled(capturing);
		if (command.equals(STRINGS[16])) {
			RadioOptionsPanel.previewPanel.setPopupVisible(false);
		}
	}

	/**
	 * Resets the selected button to default.
	 */
	@Deprecated
	public void resetSelection() {
		for (JRadioButton button : radioButtons) {
			if (button.getActionCommand().equals(STRINGS[20])) {
				button.setSelected(true);
				continue;
			}
			
			button.setSelected(false);
			button.setEnabled(true);
		}
	}
	
	/**
	 * Return the preview panel for access by other classes
	 * @return RadioOptionsPanel.previewPanel
	 */
	public static PreviewPanel getPreviewPanel(){
		return RadioOptionsPanel.previewPanel;
	}
	
	/**
	 * Return the items in the preview panel
	 * @return RadioOptionsPanel.items
	 */
	public static List<ButtonFactory> getItems(){
		return RadioOptionsPanel.items;
	}
	
	public boolean isReadOnly() {
		return this.readOnly;
	}
	
	/**
	 * Return the registry of the preview items, where a changed item is put again
	 * @return the items in the preview panel (empty when no preview was built)
	 */
	public static List<ButtonFactory> getRegistry(){
		return RadioOptionsPanel.items != null ? RadioOptionsPanel.items : new ArrayList<>();
	}

	/**
	 * Return the item picked last in the preview panel
	 * @return the item, or null
	 */
	public static ButtonFactory getCurrentKey(){
		return RadioOptionsPanel.previewPanel != null ? RadioOptionsPanel.previewPanel.getSelectedItem() : null;
	}
	
	/**
	 * Shows and enables the buttons of the read-only modes (the only ones added then) and picks the default
	 */
	private void applyReadOnlyState() {
		for (java.awt.Component component : this.getComponents()) {
			component.setVisible(true);
			component.setEnabled(true);
		}
		this.selectDefault();
	}
	
}
