/*
 * Builds the main Swing window: a toolbar of action buttons, a left column of filtered item
 * tables, and a right area with scan and preview tabs above a 3D tree view. The constructor stores
 * the project and settings, registers the window as the static instance and lays out every
 * component. Each table tab pairs a Body predicate with column settings from AngleUtil and is
 * recorded in AngleUtil.loadedItems, which export and collection later walk through forEachItem.
 * Item settings built by prepareExport go to applyItemSettings, which starts a ProcessTask that
 * reports back through onProgressUpdate. All visible text comes from a string table filled in the
 * static initializer before any other static constant is set.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Logger;

/**
 * As a TaskListener the window receives progress from the ProcessTask started in
 * applyItemSettings; as a KeyFilter it reports whether a key counts as navigation, and only while
 * navigationKeysEnabled is set.
 */
public class MainWindow3 extends JFrame implements TaskListener, KeyFilter {
	private static final String defaultTitle;
	private static final String buttonIconName;
	private static final int buttonSize = 32;
	public static final String appName;
	public static final int MODE_DEFAULT = 0;
	/**
	 * Each predicate compares a body's type name, code or attribute with string table entries; the
	 * lambdas read stringTable at test time, so they depend on the static initializer having
	 * assigned it.
	 */
	private static final Predicate<Body> type51Or81Filter;
	private static final Predicate<Body> bd83Filter;
	private static final Predicate<Body> type51Filter;
	private static final Predicate<Body> type23Filter;
	private static final Predicate<Body> type106Filter;
	private static final Predicate<Body> type113MatchFilter;
	private static final Predicate<Body> bd9Filter;
	private static final Predicate<Body> type113MismatchFilter;
	/**
	 * Set by every constructor call, so it holds the most recently built window and stays null
	 * until one is built.
	 */
	private static MainWindow3 instance;
	private NavigableView3D leftPanel;
	private OptionsDialog exportChooser;
	static final FileFilter fileFilter;
	static final FileFilter alternateFileFilter;
	private static final String[] splitSeparators;
	/**
	 * Package-private so helper tasks and actions built with this window can reach the project
	 * directly.
	 */
	AppContext project = null;
	/**
	 * Created in initLayout; the null checks elsewhere cover calls made before layout finishes.
	 */
	Orientation treeView = null;
	private Settings2 startupConfig = null;
	/**
	 * At most one task is tracked; applyItemSettings cancels it before replacing it.
	 */
	private ProcessTask currentTask = null;
	HelpInfo reportLog = new HelpInfo();
	private String sourcePath = "";
	LabeledPair progressDialog = new LabeledPair();
	InfoPanel previewPanel = null;
	private Settings2 settings = new Settings2();
	boolean navigationKeysEnabled = false;
	JRadioButton alwaysOnTopButton = null;
	long lastExportTime;
	/**
	 * Remembers, per connection, the folder of the last chosen export file so the next export
	 * dialog opens there.
	 */
	private Map<Action3, Path> exportDirs = new HashMap<>();
	private static final String[] stringTable;

	static {
		// Decodes the string table: two encoded parts, each a sequence of length-prefixed chunks
		String[] table = new String[131];
		int count = 0;
		String buffer = "";
		int length = "".length();
		char chunkLength = '\u001b';
		int index = -1;
		int key = 52;
		boolean lastPart = false;
		if (buffer.isEmpty()) {
			java.util.Arrays.fill(table, "");
		} else
		while (true) {
			// Each pass reads one chunk starting after the current length character, and that
			// character's value gives the chunk size; the character right after the chunk becomes
			// the next chunk's length.
			index++;
			char[] data = buffer.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			do {
				// The mask repeats every seven characters and is combined with the key of the part
				// being read.
				int mask = switch (position % 7) {
					case 0 -> 99;
					case 1 -> 30;
					case 2 -> 27;
					case 3 -> 88;
					case 4 -> 3;
					case 5 -> 38;
					default -> 8;
				};
				data[position] = (char) (data[position] ^ (key ^ mask));
				position++;
			} while (position < data.length);

			// Interning makes equal entries share one String instance.
			table[count++] = new String(data).intern();
			if ((index += chunkLength) < length) {
				chunkLength = buffer.charAt(index);
				continue;
			}
			// When the first part runs out, the state is reset for the second part with its own
			// key and first chunk length; reaching the end of the second part stops the loop.
			if (lastPart) {
				break;
			}

			buffer = "";
			length = "".length();
			chunkLength = '$';
			index = -1;
			key = 41;
			lastPart = true;
		}

		// The table is assigned before the named constants and predicates so that everything below
		// can read it.
		stringTable = table;
		appName = table[112];
		defaultTitle = table[7];
		buttonIconName = table[29];
		type51Or81Filter = body -> {
			return stringTable[51].equals(body.getTypeName()) || stringTable[81].equals(body.getTypeName());
		};
		bd83Filter = body -> {
			return stringTable[83].equals(body.getCode());
		};
		type51Filter = body -> {
			return stringTable[51].equals(body.getTypeName());
		};
		type23Filter = body -> {
			return stringTable[23].equals(body.getTypeName());
		};
		type106Filter = body -> {
			return stringTable[106].equals(body.getTypeName());
		};
		type113MatchFilter = body -> {
			return stringTable[113].equals(body.getTypeName()) && stringTable[34].equals(body.getAttribute(stringTable[90]));
		};
		bd9Filter = body -> {
			return stringTable[9].equals(body.getCode());
		};
		type113MismatchFilter = body -> {
			return stringTable[113].equals(body.getTypeName()) && !stringTable[18].equals(body.getAttribute(stringTable[100]));
		};
		// Both filters pair a description with one allowed extension, each taken from the table.
		fileFilter = new FileNameExtensionFilter(table[49], table[36]);
		alternateFileFilter = new FileNameExtensionFilter(table[75], table[66]);
		// Default separators handed to every tab's search panel unless AngleUtil supplies custom
		// ones for that tab.
		splitSeparators = new String[]{table[32], table[80], table[53], table[56], table[60], table[24], table[85],
				table[110], table[37]};
	}

	/**
	 * Returns the most recently constructed window, or null if none has been built.
	 */
	public static MainWindow3 getInstance() {
		return instance;
	}

	public AppContext getProject() {
		return project;
	}

	/**
	 * Returns null while the tree view does not exist yet.
	 */
	public Body getCurrentItem() {
		return treeView != null ? treeView.getSelectedBody() : null;
	}

	public Settings2 getSettings() {
		return settings;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	/**
	 * The instance is stored first so code reached during layout through getInstance already sees
	 * this window. The layout is built before the title is set, and the 1300 by 800 size replaces
	 * whatever size pack computed. Close operation 1 is HIDE_ON_CLOSE, so closing hides the window
	 * rather than disposing of it.
	 */
	public MainWindow3(AppContext project, Settings2 startupConfig, String sourcePath, Settings2 settings) {
		String logoResource = stringTable[116];
		instance = this;
		this.settings = settings;
		this.setAlwaysOnTop(false);
		this.project = project;
		this.sourcePath = sourcePath;
		this.startupConfig = startupConfig;
		this.addWindowListener(new WindowCloseHandler(this));
		this.addWindowFocusListener(new WindowFocusHandler(this));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLoader2.getResource(logoResource)));
		this.initLayout(project);
		AngleUtil.init();
		String title = this.buildTitle();
		this.setTitle(title);
		this.setDefaultCloseOperation(1);
		this.pack();
		this.setSize(1300, 800);
		this.setLocationRelativeTo(project.getMainFrame());
	}

	/**
	 * The title message key depends on whether the detection feature flag is active.
	 */
	private String buildTitle() {
		return FeatureFlags2.PLATINE_DETECTION.isActive() ? Messages.get(stringTable[114]) : Messages.get(stringTable[120]);
	}

	/**
	 * The tree view is created first because createTopTabs passes it to the preview panel. It is
	 * registered with the project as listener, canvas and view so that project changes reach it.
	 * The right side is a vertical split, scan and preview tabs above the tree view; the outer
	 * horizontal split puts the table tabs on the left and that content on the right, with the
	 * toolbar added next to it.
	 */
	private void initLayout(AppContext context) {
		JPanel contentPane = new JPanel(new BorderLayout(8, 8));
		contentPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		treeView = new Orientation(this, context, true);
		treeView.setMinimumSize(new Dimension(20, 20));
		this.project.addProjectListener(treeView);
		this.project.addCanvas(treeView.getView3D().getCanvas());
		this.project.addView(treeView);
		App.getInstance().register(treeView);
		ViewRegistry.register(treeView);
		JTabbedPane topTabs = this.createTopTabs();
		JSplitPane verticalSplit = new JSplitPane(0, topTabs, treeView);
		verticalSplit.setDividerLocation(0.3);
		verticalSplit.setOneTouchExpandable(true);
		// A resize weight of 0.25 gives the top component a quarter of any extra height.
		verticalSplit.setResizeWeight(0.25);
		String conLayout = stringTable[20];
		contentPane.add(verticalSplit, conLayout);
		ItemUtil rootContainer = App.getCurrentSource().getRootContainer();
		JTabbedPane contentTabs = this.createTabs(rootContainer);
		JSplitPane mainSplit = new JSplitPane(1, contentTabs, contentPane);
		mainSplit.setOneTouchExpandable(true);
		mainSplit.setDividerLocation(0.6);
		mainSplit.setResizeWeight(0.25);
		String toolbarLayout = stringTable[104];
		String contentLayout = stringTable[20];
		this.getContentPane().add(toolbarLayout, this.createToolBar());
		this.getContentPane().add(contentLayout, mainSplit);
	}

	/**
	 * The four lists are index-aligned: position i of filters, tabKeys, tabTitles and tooltips
	 * together describe tab i, so a new tab needs an entry in all four at the same position, six
	 * in total here.
	 */
	private JTabbedPane createTabs(ItemUtil rootContainer) {
		List<Predicate<Body>> filters = new ArrayList();
		filters.add(type51Filter);
		filters.add(type23Filter);
		filters.add(type113MismatchFilter);
		filters.add(type113MatchFilter);
		filters.add(bd9Filter);
		filters.add(type106Filter);
		List<String> tabKeys = new ArrayList();
		tabKeys.add(stringTable[58]);
		tabKeys.add(stringTable[79]);
		tabKeys.add(stringTable[102]);
		tabKeys.add(stringTable[41]);
		tabKeys.add(stringTable[8]);
		tabKeys.add(stringTable[54]);
		List<String> tabTitles = new ArrayList();
		tabTitles.add(Messages.get(stringTable[121]));
		tabTitles.add(Messages.get(stringTable[101]));
		tabTitles.add(Messages.get(stringTable[126]));
		tabTitles.add(Messages.get(stringTable[69]));
		tabTitles.add(Messages.get(stringTable[96]));
		tabTitles.add(Messages.get(stringTable[33]));
		List<String> tooltips = new ArrayList();
		tooltips.add(Messages.get(stringTable[1]));
		tooltips.add(Messages.get(stringTable[97]));
		tooltips.add(Messages.get(stringTable[77]));
		tooltips.add(Messages.get(stringTable[98]));
		tooltips.add(Messages.get(stringTable[105]));
		tooltips.add(Messages.get(stringTable[38]));
		JTabbedPane tabbedPane = new JTabbedPane();
		// Each pass builds a filtered view over the root container, a tree model with columns
		// looked up by the tab key, a sortable table bound to the project selection, and a search
		// panel above the scrolled table.
		for (int i = 0; i < filters.size(); i++) {
			Predicate<Body> predicate = filters.get(i);
			String key = tabKeys.get(i);
			FilteredItemView filteredView = new FilteredItemView(this.project, this, predicate);
			this.project.addItemView(filteredView);
			Environment3.getInstance().addModelListener(filteredView);
			filteredView.setRoot(rootContainer);
			ItemModel model = filteredView.getModel();
			String[] table = AngleUtil.getColumns(key);
			boolean actions = AngleUtil.hasActions(key);
			int height = AngleUtil.getRowHeight(key);
			Settings2 columnNames = ConfigParser.buildColumnNames(table);
			Settings2 selectionMask = ConfigParser.buildSelectionMask(table);
			ArrayList<String> hiddenColumns = AngleUtil.getHiddenColumns(key);
			Settings2 columnSettings = AngleUtil.getColumnSettings(key);
			ProjectTreeModel treeModel = new ProjectTreeModel(model, table);
			treeModel.addTreeModelListener(new NodeListener());
			// Row height, action column, visible names, selection mask, hidden columns and column
			// settings all come from the per-key configuration fetched just above.
			ItemTable itemTable = new ItemTable(filteredView, treeModel, AngleUtil.rootSettings, actions, height, columnNames, selectionMask, hiddenColumns, columnSettings);
			filteredView.setTable(itemTable);
			App.getInstance().register(itemTable);
			itemTable.bindSelection(this.project.getSelection());
			itemTable.setAutoCreateRowSorter(true);
			String[] separators = splitSeparators;
			String customSeparator = AngleUtil.getCustomSeparators(key);
			if (customSeparator != null) {
				separators = customSeparator.split("");
			}

			SearchFilterPanel searchPanel = new SearchFilterPanel(this.project, separators);
			searchPanel.attachTable(itemTable);
			JPanel tabContent = new JPanel(new BorderLayout());
			String filterLayout = stringTable[99];
			String scrollLayout = stringTable[82];
			tabContent.add(searchPanel, filterLayout);
			tabContent.add(new JScrollPane(itemTable), scrollLayout);
			// Registering the view here is what lets forEachItem, and so every export, see the
			// items in this tab.
			AngleUtil.loadedItems.add(filteredView);
			tabbedPane.addTab((String) tabTitles.get(i), null, tabContent, (String) tooltips.get(i));
		}

		return tabbedPane;
	}

	/**
	 * initScanPanel has to run before the scan tab is added because it creates leftPanel. Index 1
	 * makes the preview tab the one shown first.
	 */
	private JTabbedPane createTopTabs() {
		JTabbedPane tabbedPane = new JTabbedPane();
		this.initScanPanel();
		String scanTab = Messages.get(stringTable[0]);
		String scanTip = Messages.get(stringTable[64]);
		tabbedPane.addTab(scanTab, null, this.leftPanel, scanTip);
		this.previewPanel = new InfoPanel(null, this, treeView);
		String previewTab = Messages.get(stringTable[45]);
		String previewTip = Messages.get(stringTable[103]);
		tabbedPane.addTab(previewTab, null, new JScrollPane(this.previewPanel), previewTip);
		tabbedPane.setSelectedIndex(1);
		return tabbedPane;
	}

	/**
	 * Sets up the scan panel as a view-only 3D display: every scan kind, editing, selection and
	 * measuring are turned off, navigation stays on, the grid is hidden and the projection is
	 * orthographic. It is then registered with the project as listener, canvas and view, like the
	 * tree view.
	 */
	private void initScanPanel() {
		this.leftPanel = new ManualScanPanel(this, this.project, ScanTrigger.MANUAL, true, null);
		this.leftPanel.setProperty(stringTable[109]);
		this.leftPanel.setToolbarVisible(false);
		this.leftPanel.setScanKindEnabled(ScanKind.SCAN, false, true);
		this.leftPanel.setScanKindEnabled(ScanKind.UHD, false, true);
		this.leftPanel.setScanKindEnabled(ScanKind.SCANUHD, false, true);
		this.leftPanel.setEditingEnabled(false);
		this.leftPanel.setSelectionEnabled(false);
		this.leftPanel.setNavigationEnabled(true);
		this.leftPanel.setMeasureEnabled(false);
		this.leftPanel.getView3D().setGridVisible(false);
		this.leftPanel.setMinimumSize(new Dimension(20, 20));
		this.leftPanel.setTitleKey(stringTable[74]);
		this.leftPanel.setConfigKey(stringTable[122]);
		this.leftPanel.setAlignment(Alignment.TOP);
		this.project.addProjectListener(this.leftPanel);
		this.leftPanel.getView3D().setViewStyle(ViewStyle.ESON);
		this.leftPanel.getView3D().setProjection(ProjectionMode.ORTHOGRAPHIC);
		this.project.addCanvas(this.leftPanel.getView3D().getCanvas());
		this.project.addView(this.leftPanel);
	}

	final Body getActiveItem() {
		return this.treeView != null ? this.treeView.getSelectedBody() : null;
	}

	/**
	 * The scan panel loads the current source only when the window is being shown; hiding just
	 * deactivates it. The tree view is toggled after the window itself.
	 */
	public void setWindowVisible(boolean visible) {
		ConnectionSource connection = App.getCurrentSource();
		this.leftPanel.setActive(visible);
		if (visible) {
			this.leftPanel.loadSource(connection);
		}

		this.setVisible(visible);
		if (this.treeView != null) {
			this.treeView.setActive(visible);
		}

	}

	/**
	 * Buttons appear left to right as always-on-top, options, export, save, load and import,
	 * followed by a status label and the progress widget, which stays hidden until a batch refresh
	 * runs.
	 */
	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar(0);
		toolBar.setFloatable(false);
		this.addAlwaysOnTopButton(toolBar);
		toolBar.addSeparator(new Dimension(32, 32));
		this.addOptionsButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		this.addQuaternaryButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		this.addTertiaryButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		this.addSecondaryButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		this.addPrimaryButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		JLabel statusLabel = new JLabel("");
		int topMargin = 0;
		int leftMargin = 20;
		int rightMargin = 10;
		int bottomMargin = 0;
		statusLabel.setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin, rightMargin));
		statusLabel.setMinimumSize(new Dimension(200, 30));
		toolBar.add(statusLabel);
		toolBar.add(this.progressDialog);
		this.progressDialog.setVisible(false);
		String initialStatus = Messages.get(stringTable[129]);
		Color statusColor = Color.BLUE;
		// Files handed to this binder are passed to importFiles.
		new StatusLabelBinder(toolBar, ComponentBinder.createLabel(statusColor, initialStatus), true, this::importFiles);
		return toolBar;
	}

	private void addPrimaryButton(JToolBar toolbar) {
		String tooltip = stringTable[124];
		Messages message = new Messages(tooltip);
		String actionCommand = "";
		ImportAction action = new ImportAction(this, actionCommand);
		JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{stringTable[76]}), stringTable[117], null, action, message, 32);
		// Like the other action buttons, this one is enabled only when the detection feature flag
		// reports enabled.
		button.setEnabled(FeatureFlags2.PLATINE_DETECTION.isEnabled());
		toolbar.add(button);
	}

	private void addSecondaryButton(JToolBar toolbar) {
		String tooltip = stringTable[3];
		Messages message = new Messages(tooltip);
		String actionCommand = "";
		LoadAction action = new LoadAction(this, actionCommand);
		JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{stringTable[111]}), buttonIconName, null, action, message, 32);
		button.setEnabled(FeatureFlags2.PLATINE_DETECTION.isEnabled());
		toolbar.add(button);
	}

	private void addTertiaryButton(JToolBar toolbar) {
		String tooltip = stringTable[88];
		Messages message = new Messages(tooltip);
		String actionCommand = "";
		SaveAction action = new SaveAction(this, actionCommand);
		JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{stringTable[63]}), buttonIconName, null, action, message, 32);
		button.setEnabled(FeatureFlags2.PLATINE_DETECTION.isEnabled());
		toolbar.add(button);
	}

	private void addQuaternaryButton(JToolBar toolbar) {
		String tooltip = stringTable[93];
		Messages message = new Messages(tooltip);
		String actionCommand = "";
		ExportAction action = new ExportAction(this, actionCommand);
		JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{stringTable[94]}), buttonIconName, null, action, message, 32);
		button.setEnabled(FeatureFlags2.PLATINE_DETECTION.isEnabled());
		toolbar.add(button);
	}

	/**
	 * Shows a yes/no question dialog and returns true only when the answer is yes (result 0).
	 */
	private boolean confirm(String title, String prompt) {
		return JOptionPane.showConfirmDialog(this, prompt, title, 0, 3) == 0;
	}

	private void addOptionsButton(JToolBar toolbar) {
		ItemUtil rootContainer = App.getCurrentSource().getRootContainer();
		String tooltip = stringTable[17];
		Messages message = new Messages(tooltip);
		String actionCommand = "";
		ReportAction action = new ReportAction(this, actionCommand, rootContainer);
		JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{stringTable[28]}), buttonIconName, null, action, message, 32);
		button.setEnabled(FeatureFlags2.PLATINE_DETECTION.isEnabled());
		toolbar.add(button);
	}

	private void addAlwaysOnTopButton(JToolBar toolbar) {
		String tooltip = stringTable[27];
		Messages message = new Messages(tooltip);
		String actionCommand = "";
		AlwaysOnTopAction action = new AlwaysOnTopAction(this, actionCommand);
		String selectedIcon = stringTable[15];
		String unselectedIcon = stringTable[68];
		// The initial selection mirrors the window's always-on-top state, which the constructor
		// sets to false.
		this.alwaysOnTopButton = ButtonFactory.createRadioButton(null, ButtonFactory.loadToggleIcons(selectedIcon, unselectedIcon), buttonIconName, null, action, message, 32);
		this.alwaysOnTopButton.setSelected(this.isAlwaysOnTop());
		toolbar.add(this.alwaysOnTopButton);
	}

	/**
	 * Exports items from every loaded tab. The options dialog picks the item groups and the mode:
	 * the first radio choice writes one combined file through exportAll, the other writes a
	 * separate table for each chosen group. After a successful export the user is offered to open
	 * the target folder.
	 */
	final void exportItems() {
		ConnectionSource connection = App.getCurrentSource();
		if (this.exportChooser == null) {
			this.exportChooser = new OptionsDialog(this);
		}

		// Ask until at least one option is chosen or the dialog is cancelled
		List<String> selectedOptions;
		// The options dialog is shown again until at least one option is picked; a dialog result
		// of 2 ends the export without writing anything.
		for (selectedOptions = null; CollectionUtil.isEmpty(selectedOptions); selectedOptions = this.exportChooser.getSelectedOptions()) {
			if (this.exportChooser.showDialog(this) == 2) {
				return;
			}
		}

		Path exportDir = this.resolveExportDir(connection);
		// The default file name is the connection's file name inside the resolved export folder.
		File exportFile = exportDir.resolve(connection.getFileName()).toFile();
		FileChooser fileChooser = new FileChooser(exportDir.toFile());
		String fileChooserTitle = Messages.get(stringTable[62]);
		fileChooser.setDialogTitle(fileChooserTitle);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileSelectionMode(0);
		String errorMessage = "";
		if (this.exportChooser.isFirstRadioSelected()) {
			Predicate<Body> filter = null;

			// The group predicates are OR-combined, so picking two matching options exports bodies
			// that pass either one; for example two options give bd83Filter.or(bd9Filter).
			for (String option : selectedOptions) {
				if (option.equals(stringTable[113])) {
					filter = filter == null ? bd83Filter : filter.or(bd83Filter);
				} else if (option.equals(stringTable[25])) {
					filter = filter == null ? type106Filter : filter.or(type106Filter);
				} else if (option.equals(stringTable[84])) {
					filter = filter == null ? bd9Filter : filter.or(bd9Filter);
				} else if (option.equals(stringTable[40])) {
					filter = filter == null ? type51Or81Filter : filter.or(type51Or81Filter);
				}
			}

			// No selected option matched any group, so there is nothing to export.
			if (filter == null) {
				return;
			}

			fileChooser.setDialogTitle(Messages.get(stringTable[107]));
			fileChooser.setDialogType(0);
			if (fileChooser.showSaveDialog(this) != 0) {
				return;
			}

			exportFile = fileChooser.getSelectedFile();
			// The parent folder of the chosen file becomes the starting folder for this
			// connection's next export.
			this.exportDirs.put(connection, exportFile.toPath().getParent());
			List<Body> items = this.collectItems(filter, false, null);
			if (CollectionUtil.isEmpty(items)) {
				JOptionPane.showMessageDialog(this, Messages.get(stringTable[125]));
				return;
			}

			// The target path joins the chosen path without its extension, the current time in the
			// table's date format and the extension, and it is checked for writability before
			// anything is exported.
			String absolutePath = exportFile.getAbsolutePath();
			String timestamp = new SimpleDateFormat(stringTable[26]).format(new Date());
			String extension = FilenameUtils.getExtension(absolutePath);
			String targetPath = FilenameUtils.removeExtension(absolutePath) + "" + timestamp + "" + extension;
			if (!FileUtil.isWritable(targetPath)) {
				JOptionPane.showMessageDialog(this, stringTable[118] + targetPath + stringTable[47]);
				return;
			}

			// A non-null result from exportAll is treated as an error text and shown to the user.
			errorMessage = ItemExporter.exportAll(items, absolutePath, targetPath);
			if (errorMessage != null) {
				JOptionPane.showMessageDialog(this, errorMessage);
			}
		} else {
			fileChooser.setDialogType(1);
			fileChooser.setSelectedFile(exportFile);
			if (fileChooser.showSaveDialog(this) != 0) {
				return;
			}

			exportFile = fileChooser.getSelectedFile();
			this.exportDirs.put(connection, exportFile.toPath().getParent());
			// The extension is removed here so each group's suffix can go between the base name
			// and the extension; choosing a base B gives B plus suffix plus extension for every
			// group.
			String selectedPath = fileChooser.getSelectedFile().getAbsolutePath();
			String extension = stringTable[123];
			if (selectedPath.endsWith(extension)) {
				selectedPath = selectedPath.substring(0, selectedPath.length() - extension.length());
			}

			for (int i = 0; i < selectedOptions.size(); ++i) {
				String[] columns = null;
				String separator = stringTable[12];
				Predicate<Body> filter = null;
				String option = selectedOptions.get(i);
				String targetPath;
				if (option.equals(stringTable[113])) {
					targetPath = selectedPath + stringTable[43] + extension;
					columns = AngleUtil.categoryColumns;
					filter = bd83Filter;
				} else if (option.equals(stringTable[106])) {
					targetPath = selectedPath + stringTable[89] + extension;
					columns = AngleUtil.typeColumns;
					filter = type106Filter;
				} else if (option.equals(stringTable[9])) {
					targetPath = selectedPath + stringTable[92] + extension;
					columns = AngleUtil.codeColumns;
					filter = bd9Filter;
				} else if (option.equals(stringTable[51])) {
					targetPath = selectedPath + stringTable[115] + extension;
					columns = AngleUtil.typeColumns;
					filter = type51Or81Filter;
				} else {
					// An option matching no group gets an empty path and is skipped by the check
					// below.
					targetPath = "";
				}

				// The first table that fails to write stops the export with a message, and the
				// tables after it are not written.
				if (!targetPath.equals("") && !ItemExporter.exportTable(this.collectItems(filter, false, null), columns, targetPath, separator)) {
					JOptionPane.showMessageDialog(this, Messages.get(stringTable[91]));
					return;
				}
			}
		}

		// Success is logged with the export file and the user may open its folder; otherwise a
		// fatal log entry is written.
		if (exportFile != null && CollectionUtil.isBlank(errorMessage)) {
			Log.logger.info(stringTable[55] + String.valueOf(exportFile));
			Path folder = exportFile.toPath().getParent();
			if (JOptionPane.showConfirmDialog(this,
					Messages.get(stringTable[42]) + folder + "\n" + Messages.get(stringTable[10]), stringTable[67], 0) != 0) {
				return;
			}

			FileOpener.openFolder(folder);
		} else {
			Log.logger.fatal(stringTable[65]);
		}
	}

	/**
	 * Gathers every body that passes the filter across all loaded views; a null filter collects
	 * nothing. The counter, when given, is reset to 0 first. With preserveSelection only bodies
	 * carrying flag 2 are kept and each one skipped this way increments the counter. Every call
	 * shown passes false and null, so all matching bodies are returned.
	 */
	private List<Body> collectItems(Predicate<Body> filter, boolean preserveSelection, Counter container) {
		List<Body> items = new ArrayList();
		if (container != null) {
			container.reset(0);
		}

		this.forEachItem((item) -> {
			if (filter != null && filter.test(item)) {
				if (!preserveSelection || item.hasFlag((byte) 2)) {
					items.add(item);
				} else if (container != null) {
					container.increment();
				}
			}

		});
		return items;
	}

	/**
	 * Views are visited in the order they were added to AngleUtil.loadedItems, and null entries
	 * are skipped.
	 */
	private void forEachItem(Consumer<Body> consumer) {
		Iterator iterator = AngleUtil.loadedItems.iterator();

		while (iterator.hasNext()) {
			FilteredItemView view = (FilteredItemView) iterator.next();
			if (view != null) {
				view.visitItems(consumer);
			}
		}

	}

	/**
	 * An empty array does nothing; otherwise only files whose lower-cased extension equals the
	 * table entry are imported into the current source's root container, one at a time.
	 */
	private void importFiles(File[] files) {
		if (files.length > 0) {
			ItemUtil rootContainer = App.getCurrentSource().getRootContainer();
			File[] candidates = files;
			int count = files.length;

			for (int i = 0; i < count; ++i) {
				File file = candidates[i];
				String fileExtension = FilenameUtils.getExtension(file.getAbsolutePath());
				fileExtension = fileExtension.toLowerCase();
				if (fileExtension.equals(stringTable[61])) {
					this.importFile(rootContainer, file);
				}
			}

		}
	}

	/**
	 * computeIfAbsent runs ensureDirectory only the first time a connection is seen, so later
	 * calls reuse the cached path. If that folder no longer exists it is created again, and if
	 * that fails the path is still returned after a warning is logged.
	 */
	private Path resolveExportDir(Action3 connection) {
		PathProvider provider = PathProvider.getInstance();
		Path result = (Path) this.exportDirs.computeIfAbsent(connection, (k) -> {
			return this.ensureDirectory(connection, provider);
		});
		File dir = result.toFile();
		if (!dir.exists() && !dir.mkdirs()) {
			Logger logger = Log.logger;
			String resultText = String.valueOf(result);
			logger.warn(stringTable[73] + resultText + stringTable[52]);
		}

		return result;
	}

	/**
	 * Tries to create the provider's export folder for the connection. On failure it logs an
	 * error, shows a warning dialog (type 2) and returns the provider's default folder, which is
	 * not created here.
	 */
	private Path ensureDirectory(Action3 connection, PathProvider provider) {
		File dir = provider.getExportDir(connection).toFile();
		if (!dir.exists() && !dir.mkdirs()) {
			String msg = stringTable[70] + dir.getAbsolutePath();
			Log.logger.error(msg);
			String userMessage = stringTable[95] + dir.getAbsolutePath();
			JOptionPane.showMessageDialog(getInstance(), userMessage, stringTable[46], 2);
			return provider.getDefaultDir(connection, false);
		} else {
			return dir.toPath();
		}
	}

	private void importFile(ItemUtil destGroup, File file) {
		Log.logger.info(stringTable[127] + file.getName());
		HelpInfo log = new HelpInfo();
		String fileName = file.getName().trim();
		String extension = fileName.substring(fileName.lastIndexOf("") + 1).toLowerCase();
		if (!extension.equals(stringTable[61]) && !extension.equals(stringTable[87])) {
			return;
		}

		// The cell is refreshed before the import, and the file goes into its root directory.
		Cell cell = destGroup.getCell(ColorType.DacElements);
		DirNode defaultGroup = cell.getRootDir();
		cell.refresh();
		boolean imported = new FileImporter(this.project, log).importFile(file.getAbsolutePath(), defaultGroup, null);
		// The dialog reports success or failure together with the import log text, and the details
		// are saved to a file before it is shown.
		DetailsDialog dialog = new DetailsDialog(Messages.get(stringTable[16]),
				imported ? Messages.get(stringTable[59]) : Messages.get(stringTable[119]), log.getText(), this);
		dialog.saveDetailsToFile(stringTable[130]);
		dialog.setVisible(true);
	}

	/**
	 * Lets the user edit the two step counts, each limited to 0 through 100; a null result means
	 * the dialog was cancelled and both values stay unchanged.
	 */
	private void editSizes() {
		String[] labels = new String[2];
		labels[0] = Messages.get(stringTable[14]);
		labels[1] = Messages.get(stringTable[19]);
		Integer[] values = {AngleUtil.stepCountB, AngleUtil.stepCountC};
		Integer[] minimums = {0, 0};
		Integer[] maximums = {100, 100};
		Integer[] result = new SizeDialog(Messages.get(stringTable[4]), true, "", this).promptValues(labels, values, minimums, maximums);
		if (result != null) {
			AngleUtil.stepCountB = result[0];
			AngleUtil.stepCountC = result[1];
		}

	}

	/**
	 * Refreshes a ready item and passes true for requireConfirmation; a null item is ignored.
	 */
	public void refreshItemIfReady(Body item) {
		if (item != null) {
			if (item.isReady()) {
				this.refreshItem(item, true, true);
			}
		}
	}

	/**
	 * Refreshes only items that report needing it, passing false for requireConfirmation.
	 */
	public void refreshItemIfNeeded(Body item) {
		if (item != null) {
			if (item.needsRefresh()) {
				this.refreshItem(item, true, false);
			}

		}
	}

	/**
	 * Clears the item's cache, stamps it as modified now, clears its dirty flag and requests a
	 * shape recalculation. The tree selection is refreshed only when the item is the selected body
	 * by identity, so a null item still refreshes it when nothing is selected. The preview is
	 * refreshed in every case.
	 */
	public void refreshItem(Body item, boolean allowExpensive, boolean requireConfirmation) {
		if (item != null) {
			item.clearCache();
			item.setModified(new Date(), true);
			item.setDirty(false);
			item.applyChange(Change.RECALCULATE_SHAPE, false);
		}

		if (this.treeView != null && this.treeView.getSelectedBody() == item) {
			this.treeView.refreshSelection(allowExpensive, requireConfirmation);
		}

		if (this.previewPanel != null) {
			this.previewPanel.refresh();
		}

	}

	/**
	 * items and settingsList are index-aligned: entry i of settingsList configures item i, so
	 * settingsList needs at least as many entries as items. The report log is cleared and stamped
	 * with the current time, then a payload is applied only when its entry's flag is true.
	 */
	public void applyItemSettings(List<Body> items, List<Settings2> settingsList) {
		if (this.reportLog != null) {
			this.reportLog.clear();
			HelpInfo log = this.reportLog;
			String logKey = stringTable[50];
			String now = (new Date()).toString();
			log.add(logKey, stringTable[31] + now);
		}

		int index = 0;

		for (Iterator itemIterator = items.iterator(); itemIterator.hasNext(); ++index) {
			Body item = (Body) itemIterator.next();
			Settings2 settings = (Settings2) settingsList.get(index);
			Settings2 payload = (Settings2) settings.get(stringTable[13]);
			boolean apply = settings.getBoolean(stringTable[5], false);
			if (apply) {
				item.applySettings(payload, apply);
			}
		}

		// Cancelling the previous task first keeps only one task running, and its listener
		// reporting only to this window.
		if (this.currentTask != null) {
			this.currentTask.cancel();
		}

		// ViewRegistry may return no task; in that case nothing is started and no status is shown.
		this.currentTask = ViewRegistry.createTask(items, settingsList, this.sourcePath, this.settings, this.reportLog);
		if (this.currentTask != null) {
			this.currentTask.addListener(this);
			Messages message = new Messages(stringTable[72]);
			this.project.showStatus(message, 0, Messages.defaultLevel);
			this.currentTask.start();
		}

	}

	/**
	 * Builds one settings entry per kept item, then passes both lists to applyItemSettings. With
	 * filterEnabled, locked items are skipped. With onlyWithSize, a ShapeItem is always kept and
	 * any other item needs at least one element. Paired items get two per-view flags whose keys
	 * end in 0 and 1, others get a single flag. The interactive flag is true only for the type
	 * named by table entry 51.
	 */
	public void prepareExport(List<Body> items, boolean filterEnabled, boolean onlyWithSize) {
		List<Body> filteredItems = new ArrayList();
		List<Settings2> settingsList = new ArrayList();
		Iterator iterator = items.iterator();

		while (iterator.hasNext()) {
			Body item = (Body) iterator.next();
			boolean includeItem = true;
			boolean locked = item.isLocked();
			if (filterEnabled && locked) {
				continue;
			}

			if (onlyWithSize) {
				if (item instanceof ShapeItem) {
					includeItem = true;
				} else if (item.getElementCount() == 0) {
					includeItem = false;
				}
			}

			if (includeItem) {
				filteredItems.add(item);
				Settings2 settings = new Settings2();
				settings.put(stringTable[78], Boolean.valueOf(false));
				settings.put(stringTable[57], Boolean.valueOf(false));
				if (item.isPaired()) {
					for (int view = 0; view < 2; ++view) {
						settings.put(stringTable[71] + view, Boolean.valueOf(true));
					}
				} else {
					settings.put(stringTable[2], Boolean.valueOf(true));
				}

				boolean interactive = item.getTypeName().equals(stringTable[51]);
				settings.put(stringTable[86], Boolean.valueOf(interactive));
				settingsList.add(settings);
			}
		}

		this.applyItemSettings(filteredItems, settingsList);
	}

	/**
	 * Records the start time and sends every item on without the lock or size filters.
	 */
	public void startExport(List<Body> items) {
		this.lastExportTime = System.currentTimeMillis();
		this.prepareExport(items, false, false);
	}

	/**
	 * Refreshes, synchronously on the calling thread, each item that passes the same lock and size
	 * rules as prepareExport and also reports needing a refresh. Only those refreshed items are
	 * counted, and the count is shown in an information dialog (type 1) at the end. The progress
	 * widget is shown busy during the loop and hidden afterwards.
	 */
	public void runBatchRefresh(List<Body> items, boolean filterEnabled, boolean onlyWithSize) {
		this.progressDialog.setVisible(true);
		String message = stringTable[39];
		this.progressDialog.setMessage(message);
		this.progressDialog.setBusy(true);
		Log.logger.info(stringTable[21]);
		int processed = 0;
		Iterator iterator = items.iterator();

		while (iterator.hasNext()) {
			Body item = (Body) iterator.next();
			boolean includeItem = true;
			boolean locked = item.isLocked();
			if (filterEnabled && locked) {
				continue;
			}

			if (onlyWithSize) {
				if (item instanceof ShapeItem) {
					includeItem = true;
				} else if (item.getElementCount() == 0) {
					includeItem = false;
				}
			}

			if (!includeItem || !item.needsRefresh()) {
				continue;
			}

			++processed;
			this.refreshItem(item, true, false);
		}

		// This call assumes createTopTabs has already built the preview panel.
		this.previewPanel.refresh();
		Log.logger.info(stringTable[11]);
		this.progressDialog.setVisible(false);
		this.progressDialog.setMessage("");
		Messages infoMessage = new Messages(stringTable[44], processed);
		message = Messages.get(stringTable[35]);
		JOptionPane.showMessageDialog(this, infoMessage, message, 1);
	}

	/**
	 * The UI work is queued with invokeLater, so it runs on the Swing event thread in the order
	 * queued. Status 3 queues a view refresh and then a reset; any other status queues a progress
	 * update and a percentage, so progress 0.42 becomes 42. The progress value is then written
	 * back into the event data under another key.
	 */
	@Override
	public void onProgressUpdate(TaskEvent event) {
		Settings2 settings = event.getData();
		ProcessTask task = (ProcessTask) settings.get(stringTable[48]);
		((Integer) settings.get(stringTable[6])).intValue();
		int status = (Integer) settings.get(stringTable[30]);
		((Integer) settings.get(stringTable[22])).intValue();
		double progress = (Double) settings.get(stringTable[108]);
		if (this.progressDialog != null) {
			if (status == 3) {
				SwingUtilities.invokeLater(new ViewRefreshTask(this));
				SwingUtilities.invokeLater(new ViewResetTask(this));
			} else {
				SwingUtilities.invokeLater(new ProgressUpdateTask(this));
				SwingUtilities.invokeLater(new ProgressPercentTask(this, (int) (100.0 * progress)));
			}
		}

		settings.put(stringTable[128], Double.valueOf(progress));
	}

	/**
	 * The window registers with the window manager before it is shown and unregisters before it is
	 * hidden.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			AppContext.getWindowManager().register(this);
		} else {
			AppContext.getWindowManager().unregister(this);
		}

		super.setVisible(visible);
	}

	/**
	 * Key codes 35 to 40 are End, Home and the four arrow keys; they count as navigation only
	 * while navigationKeysEnabled is set.
	 */
	@Override
	public boolean isNavigationKey(KeyEvent event) {
		if (this.navigationKeysEnabled) {
			switch (event.getKeyCode()) {
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
					return true;
				default:
					return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Shows just the active item, or an empty set when there is none, in the scan panel and the
	 * tree view. The connection comes from the item's source, or from the current source when
	 * nothing is active.
	 */
	public void refreshViews() {
		ChildNode targetNode = this.getActiveItem();
		Set<ChildNode> associationSet = new HashSet();
		if (targetNode != null) {
			associationSet.add(targetNode);
		}

		ConnectionSource associationConnection = targetNode != null ? targetNode.getSource() : App.getCurrentSource();
		this.leftPanel.showItems(associationSet, associationConnection, false);
		this.leftPanel.getView3D().repaintView();
		if (this.treeView != null) {
			this.treeView.showItems(associationSet, associationConnection, false);
		}

	}

	/**
	 * Points the camera of the scan panel and, when it exists, of the tree view at the item in
	 * look-at mode.
	 */
	public void centerOnItem(Body item) {
		this.leftPanel.getView3D().focusOn(item, null, true, CameraMode.LOOKAT);
		if (this.treeView != null) {
			this.treeView.getView3D().focusOn(item, null, true, CameraMode.LOOKAT);
		}

	}
}
