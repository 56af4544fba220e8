package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class SearchFilterPanel extends JPanel {
    
	private static final Font defaultFont;
	
	private static final String labelKey;
	private static final String valueKey;
    private static final String patternKey;
    private static final String optionKey;
	private static final String checkBoxKey;
	
	// icons
	private static final String iconBase;
	
	AppContext7 host;
	
	private JButton resetButton;
	private JButton searchButton;
	private JToggleButton toggleButton;
	JTextField searchField;
	
	// search placeholder text
	String placeholder = Messages.get(strings[6], new Object[0]);
	
	Color background = null;
	
	// colors for idle/active filter mode
	private Color idleColor = Color.GRAY;
	private Color activeColor = Color.BLUE;
	
	// is filter active/applied
	private boolean filterActive = false;
	
	private ArrayList<PropertyMap> filters = null;
	
	// event listeners
	private final EventListenerList listeners = new EventListenerList();
	
	private String[] selectedValues = null;
	
	// add event listener
	public void addFilterListener(TreeEventListener listener) {
    	
		TreeEventListener[] tel = listeners.getListeners(TreeEventListener.class);
		
		for (int i = 0; i < tel.length; ++i) {
			if (tel[i] == listener) return;
		}
		
		listeners.add(TreeEventListener.class, listener);
    }

	/**
	 * Attaches a table (or any filter listener): it is told when the filter is applied or cleared.
	 *
	 * @param table the table to filter
	 */
	public void attach(TreeEventListener table) {
		addFilterListener(table);
	}

	// remove event listener
	public void removeFilterListener(TreeEventListener listener) {
    	
		listeners.remove(TreeEventListener.class, listener);

    }
    
	// get array of event listeners
    public TreeEventListener[] getFilterListeners() {
    	
    	return listeners.getListeners(TreeEventListener.class);
    	
	}
	
    // escape key: reset the search and notify the host
    ActionListener escapeAction = event -> {
    	
    	if (!searchField.getText().equals(placeholder)) {
    		reset();
    		searchField.setText(placeholder);
    	}
    	
    	if (host != null) host.onEscape();
    	
	};
	
	private void bindEscapeKey() {
		
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
	}
	
	private void unbindEscapeKey() {
		
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
		
	}
	
	/**
	 * Creates the panel.
	 * 
	 * @param host the owning context, may be null
	 * @param filters the filter settings
	 */
	public SearchFilterPanel(AppContext7 host, @NotNull String[] filters) {
		
		this(host, filters, null);
		
	}
	
	/**
	 * Creates the panel.
	 * 
	 * @param host the owning context, may be null
	 * @param filters the filter settings
	 * @param selectedValues the values whose checkboxes start selected, or null for all
	 */
	public SearchFilterPanel(AppContext7 host, @NotNull String[] filters, String[] selectedValues) {
		
		this.host = host;
		
		this.filters = parseFilters(filters);
		this.selectedValues = selectedValues;
		
		initLayout();
		
	}
	
	/**
	 * Parse filter settings.
	 * 
	 * @param filterSettings the filter settings
	 * @return the parsed filter properties
	 */
	private static ArrayList<PropertyMap> parseFilters(@NotNull String[] filterSettings) {
		
		ArrayList<PropertyMap> filtersTemp = new ArrayList<PropertyMap>();
		
		for (int i = 0; i < filterSettings.length; i++) {
			
			String filter = filterSettings[i].trim();
			
			String[] nodes = filter.split("");
			
			PropertyMap properties = new PropertyMap();
			
			for (int j = 0; j < nodes.length; j++) {
				
				String[] kvPair = nodes[j].trim().split("");
				
				if (kvPair.length == 2) {
					
					String key = kvPair[0].trim();
					String value = kvPair[1].trim();
					
					if (key.equals(strings[44])) {
						
						String caption = Messages.get(strings[3] + value, new Object[0]);
						if (caption.startsWith("")) caption = value;
						
						properties.put((Object) strings[0], (Object) caption);
						
					} else if (key.equals(strings[15])) {
						
						properties.put(optionKey, FilterCondition.parseOption(value));
						
					} else if (key.equals(strings[20])) {
						
						properties.put(patternKey, FilterCondition.parsePattern(value));
						
					} else if (key.equals(strings[22])) {
						
						properties.put((Object) valueKey, (Object) value);
						
					} else {
						
						Log.logger.warn(strings[41], key);
						
					}
					
				}
				
			}
			
			filtersTemp.add(properties);
			
		}
		
		return filtersTemp;
		
	}

	/**
	 * Initialize layout.
	 */
	private void initLayout() {
		
		setLayout(new MigLayout(strings[28], strings[32], strings[16]));
		
		JPanel searchPanel  = new JPanel();
		add(searchPanel, strings[39]);
		searchPanel.setLayout(new MigLayout(strings[38], strings[45], strings[19]));
		
		addSearchField(searchPanel);
		addFilterCheckBoxes(searchPanel);
		addSearchButton(searchPanel);
		addResetButton(searchPanel);
		
	}
	
	/**
	 * Add search field.
	 * 
	 * @param panel the panel to add to
	 */
	private void addSearchField(JPanel panel) {
		
		searchField = new JTextField();
		searchField.setFont(defaultFont);
		searchField.setText(placeholder); // set placeholder
		searchField.setToolTipText(Messages.get(strings[4], new Object[0]));
		searchField.setForeground(idleColor);
		
		panel.add(searchField, strings[36]);
		searchField.setColumns(10);
		
		searchField.addFocusListener(createFocusHandler());
		searchField.addKeyListener(new SearchKeyListener(this));
		
	}
	
	private FocusAdapter createFocusHandler() {
		
		return new SearchFocusHandler(this);
		
	}
	
	/**
	 * Add search button.
	 * 
	 * @param panel the panel to add to
	 */
	private void addSearchButton(JPanel panel) {
		
		searchButton = new JButton();
		searchButton.setFocusPainted(false);
		searchButton.setIcon(IconLoader.getIcon(strings[30], strings[29], 12));
		searchButton.setToolTipText(Messages.get(strings[25], new Object[0]));
		searchButton.setEnabled(true);
		searchButton.addActionListener(event -> {
			
			submitSearch();
			
		});
		
		panel.add(searchButton, strings[42]);
		
	}
	
	/** 
	 * Add reset button.
	 * 
	 * @param panel the panel to add to
	 */
	private void addResetButton(JPanel panel) {
		
		resetButton = new JButton();
		resetButton.setFocusPainted(false);
		resetButton.setIcon(IconLoader.getIcon(iconBase, strings[26], 12));
		resetButton.setToolTipText(Messages.get(strings[21], new Object[0]));
		resetButton.setEnabled(false);
		resetButton.addActionListener(event -> {
			
			reset();
			searchField.setText(placeholder);
			searchField.setForeground(idleColor);
			
		});
		
		panel.add(resetButton, strings[27]);
		
	}
	
	/**
	 * Add filter checkboxes.
	 * 
	 * @param searchPanel the panel that receives the toggle button
	 */
	private void addFilterCheckBoxes(JPanel searchPanel) {
		
		JPanel tabButtonPanel = new JPanel();
		tabButtonPanel.setBorder(null);
		tabButtonPanel.setVisible(false);
		tabButtonPanel.setLayout(new MigLayout("", strings[40], strings[2]));
		
		add(tabButtonPanel, strings[14]);
		
		JCheckBox[] checkBoxes = new JCheckBox[filters.size()];
		int counter = 0;
		
		for (PropertyMap properties : filters) {
			
			String   label  = (String) properties.get(labelKey);
			String   value  = (String) properties.get(valueKey);
			
			checkBoxes[counter] = new JCheckBox(label);
			properties.put(checkBoxKey, checkBoxes[counter]);
			
			checkBoxes[counter].addActionListener(event -> {
				
				submitSearch();
				
			});
			
			checkBoxes[counter].setSelected(isValueSelected(value));
			
			tabButtonPanel.add(checkBoxes[counter], strings[33] + counter + strings[17]);
			counter++;
    	
		}
		
		// add toggle button showing/hiding the checkboxes
		toggleButton = new JToggleButton();
		toggleButton.setFocusPainted(false);
		toggleButton.setIcon(IconLoader.getIcon(iconBase, strings[10], 12));
		toggleButton.setRolloverIcon(IconLoader.getIcon(iconBase, strings[37], 12));
		toggleButton.setSelectedIcon(IconLoader.getIcon(iconBase, strings[1], 12));
		toggleButton.setToolTipText(Messages.get(strings[11], new Object[0]));
		
		toggleButton.addActionListener(event -> {
			
			tabButtonPanel.setVisible(toggleButton.isSelected());
			
		});
		
		searchPanel.add(toggleButton, strings[12]);
		
	}
	
	private boolean isValueSelected(String value) {
		
		// if no input values were specified - tree elements are selectable "by default"
		if (CollectionUtils.isEmpty(selectedValues)) {
			
			return true;
			
		}
		// one or more values were specified - return true if this object's value got specified
		else if (Arrays.asList(selectedValues).indexOf(value) != -1) {
			
			return true;
			
		}
		
		return false;
		
	}
	
	private boolean hasInput() {
		
		if (!searchField.getText().isBlank() && !searchField.getText().equals(placeholder)) {
			
			return true;
			
		}
		
		return false;
		
	}
	
	/**
	 * Submit search keywords.
	 */
	final void submitSearch() {
		
    	if (searchField.getText().equals(placeholder) || searchField.getText().isBlank()) {
    		
    		// placeholder or blank text: reset the filter
    		
    		reset();
    		
    		return;
    		
    	}
    	
		// apply search
    	applySearch(searchField.getText().trim());
    	
    	// show active filter mode
    	if (!filterActive) {
			
    		searchField.setForeground(activeColor);
    		searchField.setFont(new Font(strings[46], Font.BOLD, 11));
    		
    		filterActive = true;
    		
    		bindEscapeKey();
    		
    		resetButton.setEnabled(true);
    		
    	}
    	
    	if (host != null) host.refresh((Object) null);
    	
	}
	
	/**
	 * Remove all filters.
	 */
	public void reset() {
		
		notifyFilterCleared();
		
		filterActive = false;
		
		searchField.setText(placeholder);
		
		unbindEscapeKey();
		
		resetButton.setEnabled(false);
		
		// restore idle filter mode
		searchField.setForeground(idleColor);
		searchField.setFont(defaultFont);
		
		// restore default cursor
		Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		
		if (host != null && host.getComponent() != null) {
			host.getComponent().setCursor(cursor);
		}
		
		setCursor(cursor);
		
	}
	
	/**
	 * Apply search keywords and notify the listeners.
	 * 
	 * @param text the search text
	 */
	private void applySearch(String text) {
		
		CompositeFilter rootNode = null;
		
		if (!CollectionUtils.isEmpty(text)) {
			
			// build filter expression
			CompositeFilter currentNode = null;
			
			for (PropertyMap properties : filters) {
				
				String         patternStr = (String) properties.get(strings[7]);
				FilterComparison temp  = (FilterComparison) properties.get(strings[23]);
				FilterScope type = (FilterScope) properties.get(strings[43]);
				JCheckBox      cb         = (JCheckBox) properties.get(strings[8]);
				
				// add selected columns only
				if (cb != null && cb.isSelected()) {
				
					FilterCondition filter = new FilterCondition(patternStr, temp, text, type);
					
					CompositeFilter node = new CompositeFilter(filter);
					
					if (rootNode == null) {
						
						// the root is the filter of the first selected column
						rootNode = node;
						currentNode = rootNode; 
						
					}
					else {
						currentNode.append(node, LogicalOp.L_OR);
						currentNode = node;
					}
				
				}
				
			}
			
		}
		
		// broadcast filter event
		PropertyMap properties = new PropertyMap();
		
		properties.put(strings[24], rootNode); // set filter rule
		
		FilterEvent event = new FilterEvent(properties);
		
		for (TreeEventListener tel : getFilterListeners()) {
			
			tel.filterApplied(event);
			
		}
		
	}
	
	/**
	 * Notify listeners that the filter was cleared.
	 */
	private void notifyFilterCleared() {
		
		FilterEvent event = new FilterEvent(null);
		
		for (TreeEventListener tel : getFilterListeners()) {
			
			tel.filterCleared(event);
			
		}
		
	}
	
	/**
	 * Enable input.
	 */
	public void enableInput() {
		
		searchField.setEditable(true);
		searchField.setEnabled(true);
		searchButton.setEnabled(true);
		toggleButton.setEnabled(true);
		
		if (hasInput()) {
			
			resetButton.setEnabled(true);
			
		}
		
	}
	
	/**
	 * Disable input.
	 */
	public void disableInput() {
		
		searchField.setEditable(false);
		searchField.setEnabled(false);
		searchButton.setEnabled(false);
		toggleButton.setEnabled(false);
		
		resetButton.setEnabled(false);
		
	}
	
	private static int[] sentinel;
	
	public static void setSentinel(int[] sentinel) {
		SearchFilterPanel.sentinel = sentinel;
	}
	
	public static int[] getSentinel() {
		return sentinel;
	}

	private static final String[] strings;

	// decode the string table
	static {
		String[] decoded = new String[47];
		int count = 0;
		setSentinel(new int[4]);
		
		String data = "";
		int length = data.length();
		char chunkLength = '\u0006';
		int position = -1;
		if (data.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		do {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), 61);
			position += chunkLength;
			if (position < length) {
				chunkLength = data.charAt(position);
			}
		} while (position < length);
		
		data = "";
		length = data.length();
		chunkLength = '\u0019';
		position = -1;
		if (data.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		do {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), 126);
			position += chunkLength;
			if (position < length) {
				chunkLength = data.charAt(position);
			}
		} while (position < length);
		
		strings = decoded;
		valueKey = strings[31];
		labelKey = strings[18];
		iconBase = strings[34];
		checkBoxKey = strings[35];
		optionKey = strings[9];
		patternKey = strings[5];
		defaultFont = new Font(strings[13], Font.PLAIN, 11);
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 115;
				break;
			case 1:
				mask = 98;
				break;
			case 2:
				mask = 106;
				break;
			case 3:
				mask = 120;
				break;
			case 4:
				mask = 123;
				break;
			case 5:
				mask = 126;
				break;
			default:
				mask = 20;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}


	/**
	 * Filters a tree table by the panel's search.
	 *
	 * @param table the table
	 */
	public void bindTable(TreeTable table) {
		attach(table);
	}


	/**
	 * A panel for the tables of a project's window: its host is the project's session.
	 *
	 * @param project the project, may be null
	 * @param filters the separators of the search text
	 */
	public SearchFilterPanel(AppContext project, @NotNull String[] filters) {
		this(project == null ? null : project.getApp(), filters, null);
	}

	/**
	 * Filters an item table by the panel's search.
	 *
	 * @param table the table
	 */
	public void attachTable(ItemTable table) {
		attach(table);
	}
}
