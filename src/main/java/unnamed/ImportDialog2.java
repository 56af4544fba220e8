/*
 * Runs a dialog that imports one or more data files into the active model. A file chooser collects
 * the files, the dialog lists their paths, offers unit and format choices, and enables option
 * boxes according to what the files report they support. Pressing import turns each path into a
 * configured FileEntry, queues the entries on an ImportWorker and shows a modal progress dialog
 * while it runs. The worker's completion callback hides progress and shows a summary. Each build
 * step checks for existing widgets so buildUi can run again, and dispose removes the listener and
 * key handler this dialog registers.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Plane;
import geometry.Ray3;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ImportDialog2 extends FileChooserDialog implements KeyHandler
{
	private static final boolean debugFlagOff = false;
	/**
	 * Constant true, used as the default for option boxes and as the starting value of the
	 * per-file capability flags in refreshFileList.
	 */
	private static final boolean defaultFlagOn = true;
	/**
	 * Placeholder format item that refreshFormats offers and selects when it receives TRUE;
	 * created in the static block.
	 */
	public static final Environment none;
	private static final long serialVersionUID = 1L;
	/**
	 * Set to true in the static block; gates the second option box and the index override in
	 * addEntryByType.
	 */
	private static boolean exportAllowed;
	
	/** Vienot progresa dialogu pa visiem uzdevumiem */
	@Nullable
	public Environment2 progressDialog = null;
	
	
	/** Fona uzdevums */
	@Nullable
	ImportWorker worker = null;

	private JButton importButton;
	/**
	 * Being non-null also tells buildButtons that the button row already exists.
	 */
	private JButton cancelButton;
	
	
	private JTextField pathField;
	/**
	 * Being non-null also tells buildInputRow that the input row already exists.
	 */
	private JLabel countLabel;
	
	private JCheckBox firstOptionBox;
	private JCheckBox secondOptionBox;
	private JCheckBox thirdOptionBox;
	
	/**
	 * Starts from the shared extra option in AppServices; startImport writes its state back there.
	 */
	@Nullable
	private JCheckBox extraCheckBox;
	
	private JComboBox<Unit> unitComboBox;
	
	private JComboBox<ListItem> formatComboBox;
	
	/**
	 * Created selected and disabled, so the user sees the choice but cannot change it.
	 */
	private JCheckBox lockedCheckBox;
	
	private AppContext3 profile;
	private App owner2;
	
	/**
	 * Guards buildUnitRow against a second build; refreshFileList enables or disables its whole
	 * subtree.
	 */
	private JPanel unitPanel = null;
    /**
     * Unlike the other panels, this one is emptied and refilled on every buildOptions call.
     */
    private JPanel optionsPanel = null;
	
	private static EntrySource cacheHolder;
	/**
	 * Bound to Escape in the constructor; it calls the dispose override, which also unregisters
	 * this dialog from the owner.
	 */
	ActionListener escapeListener = event-> dispose();

	/**
	 * Both start at the origin and are passed to, and read back from, UnitSettingsDialog in
	 * openImportSettings.
	 */
	private Plane minCorner, maxCorner;

	/**
	 * Passing true twice clears the path field and then opens the file chooser with the frame's
	 * parent as owner.
	 */
	public static void open(final DetachedFrame frame, final App app, final AppContext3 profile)
	{
		final ImportDialog2 dialog = new ImportDialog2(frame, app, profile);
		dialog.reopen(true, true);
	}

	/**
	 * Fixes the setup order: window settings first, then the root pane, then the layout, then the
	 * widgets. The dialog registers as a key handler last, and dispose removes it.
	 */
	public ImportDialog2(final Window window, final App owner, final AppContext3 profile)
	{
		super(window, owner);
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(true);	
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.resolveUrl(strings[44])));
		setTitle(Messages2.getText(strings[0]));
		
		this.profile = profile;
		owner2 = owner;
		
		minCorner = new Plane(0.0, 0.0, 0.0);
		maxCorner = new Plane(0.0, 0.0, 0.0);
		
		final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape close the dialog whichever child has focus.
		rootPane.registerKeyboardAction(escapeListener , stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// The layout manager must be in place before buildUi adds panels with constraint strings.
		getContentPane().setLayout(new MigLayout(strings[31], strings[75], strings[10]));
		buildUi();
		owner2.addKeyHandler(this);
	}
	
	/**
	 * Called from the constructor, showFiles and showDialog. The input, unit and button rows are
	 * built only once; the options are rebuilt each time. pack then fits the window to the current
	 * content.
	 */
	public void buildUi()
	{
		buildInputRow();
		buildUnitRow();
		buildOptions();
		buildButtons();

		pack();
	}
	
	/**
	 * Takes the file list directly, without the chooser, then rebuilds the UI and refreshes
	 * everything derived from the files before showing the dialog.
	 */
	public void showFiles(final List<File> items)
	{
		this.selectedFiles = items;
		buildUi();
		
		refreshFileList();
		setLocationRelativeTo(this);
		setVisible(true);
	}

	/**
	 * Adds every DataFormat that matches at least one selected file, so a file matching two
	 * formats contributes both. An empty file list gives an empty set.
	 */
	protected Set<DataFormat> detectFormats()
	{
		final String tokenError = AppInfo.getToken();
		final Set<DataFormat> result = new HashSet<>();
		
		for (final File lfi : getFiles())
		{
			for (final DataFormat format : DataFormat.values())
			{
				if (format.matches(lfi))
					result.add(format);
			}
		}
		
		return result;
	}
	
	/**
	 * The path field is read-only and only shows the selection; the button beside it opens the
	 * chooser again, with this dialog as owner.
	 */
	private void buildInputRow()
	{
		if (countLabel != null)
		{
			return;
		}
		
		final JPanel panel = new JPanel();
		
		panel.setBorder(null);
		getContentPane().add(panel, strings[58]);
		panel.setLayout(new MigLayout("", strings[25], strings[26]));
		
		countLabel = new JLabel();
		panel.add(countLabel, strings[8]);

		pathField = new JTextField();
		pathField.addKeyListener(new PathFieldKeyListener(this));
		
		panel.add(pathField, strings[48]);
		pathField.setEditable(false);
		
		final JButton button = new JButton();
		button.addActionListener(event->showDialog(this, false));
		button.setIcon(IconLoader.load(strings[41], strings[55], 16));
		button.setMaximumSize(new Dimension(30, 30));
		button.setFocusPainted(false);
		
		panel.add(button, strings[65]);
		panel.revalidate();
	}
	
	/**
	 * The unit combo starts at METRE. refreshFormats(null) runs before the combo is added, because
	 * on this first call it is what creates formatComboBox.
	 */
	private void buildUnitRow()
	{
		if (unitPanel != null)
		{
			return;
		}

		unitPanel = new JPanel();
		getContentPane().add(unitPanel, strings[56]);
		unitPanel.setLayout(new MigLayout("", strings[4], strings[33]));
		
		final JLabel unitlabel = new JLabel(Messages2.getText(strings[70]));
		unitPanel.add(unitlabel, strings[72]);
		
		unitComboBox = new JComboBox<Unit>();
		unitComboBox.setModel(new DefaultComboBoxModel<>(Unit.values()));
		unitComboBox.setSelectedItem(Unit.METRE);
		
		unitPanel.add(unitComboBox, strings[16]);
		
		final JLabel formatlabel = new JLabel(Messages.format(strings[71]));
		
		unitPanel.add(formatlabel, strings[59]);
		
		formatlabel.setToolTipText(Messages.format(strings[40]));
		
		refreshFormats(null);
		
		unitPanel.add(formatComboBox, strings[57]);
	}
	
	/**
	 * Chooses the offered items from problem: TRUE gives just none, and FALSE or null gives an
	 * empty array. On the first call (combo null, problem null) a bare combo is created and filled
	 * with every format only when the token is null. Later calls refill the existing combo. The
	 * selection is then set. For example, refreshFileList passing TRUE selects none, and FALSE
	 * selects the default format from AppContext8.
	 */
	private void refreshFormats(final Boolean problem)
	{
		final String tokenError = AppInfo.getToken();
		ListItem[] formats =  new ListItem[] { none };
		
		if (!Boolean.TRUE.equals(problem))
			formats = new ListItem[0];
		
		if (formatComboBox == null)
		{	
			formatComboBox =  problem == null ? new JComboBox<ListItem>() : createFormatCombo(formats);
			
			if (tokenError == null)
			{
				fillFormatCombo(formatComboBox, formats);
			}
		}
		else
		{
			fillFormatCombo(formatComboBox, formats);
		}

		formatComboBox.setSelectedItem(formats.length == 0 ? AppContext8.getInstance().getDefaultFormat() : formats[0]);
	}
	
	/**
	 * True only when the detected set is exactly {type}. Two OBJ files give {OBJ}, which is true
	 * for OBJ; one OBJ and one RVM file give false; no files give false.
	 */
	protected boolean allDetectedAs(final DataFormat type)
	{
		final Set<DataFormat> detectedFormats = detectFormats();
		
		if (detectedFormats.size() == 1 && detectedFormats.contains(type))
			return true;
		
		return false;
	}
	
	/**
	 * A settings state of 2 leaves everything untouched. Any other state copies back both corners
	 * and the format and unit selections.
	 */
	private void openImportSettings() 
	{
		final JFrame parent = AppContext7.getInstance().getFrame();
		final PackageBase currentModel = AppContext8.getActivePackage();
		final UnitSettingsDialog np = new UnitSettingsDialog(parent, null, currentModel, DialogMode.IMPORT);
		
		np.setValues(minCorner);
		np.setOffset(maxCorner);
		np.setSourceUnit((ListItem) formatComboBox.getSelectedItem());
		np.setSourceUnitType((Unit) unitComboBox.getSelectedItem());
		
		np.setVisible(true);
		
		if (np.getState() == 2)
			return;
		
		minCorner = np.getValues();
		maxCorner = np.getOffset();

		formatComboBox.setSelectedItem(np.getSourceUnit());
		unitComboBox.setSelectedItem(np.getSourceUnitType());
	}
	
	public Plane getMinCorner()
	{
		return minCorner;
	}

	public Plane getMaxCorner()
	{
		return maxCorner;
	}
	
	/**
	 * Passes an empty array rather than null, so resolveFormats takes the merge branch instead of
	 * returning the full list directly.
	 */
	public static JComboBox<ListItem> createDefaultFormatCombo()
	{
		return createFormatCombo(new ListItem[0]);
	}
	
	public static JComboBox<ListItem> createFormatCombo(final ListItem[] formats)
	{
		final JComboBox<ListItem> combo = new JComboBox<ListItem>();
		
		fillFormatCombo(combo, formats);
		return combo;
	}
	
	/**
	 * A null argument returns every format from AppContext8 as is; otherwise the given items are
	 * combined with that full list by CollectionUtils.merge.
	 */
	public static ListItem[] resolveFormats(final ListItem[] formats)
	{
		final ListItem[] allItems = AppContext8.getFormats(true);

		if (formats == null)
			return allItems;

		return CollectionUtils.merge(formats, allItems);
	}

	/**
	 * Replacing the model drops any earlier selection, which is why refreshFormats sets the
	 * selection again afterwards.
	 */
	public static void fillFormatCombo(final JComboBox<ListItem> combo, final ListItem[] formats)
	{
		combo.setRenderer(new ItemRenderer2());
		combo.setModel(new DefaultComboBoxModel<ListItem>(resolveFormats(formats)));
	}


	/**
	 * Every call creates new check boxes and stores them in the fields, so their states return to
	 * the defaults and any earlier choice is lost. An existing panel is emptied first so boxes are
	 * not duplicated.
	 */
	private void buildOptions()
	{
		final String tokenError = AppInfo.getToken();

		if (optionsPanel == null)
		{
			optionsPanel = new JPanel();

			if (tokenError == null)
			{
				optionsPanel.removeAll();
			}
		}
		else
		{
			optionsPanel.removeAll();	
		}
		
		getContentPane().add(optionsPanel, strings[27]);
		optionsPanel.setLayout(new MigLayout(strings[22], strings[68], ""));
		
		firstOptionBox = new JCheckBox(Messages2.getText(strings[20]));
		optionsPanel.add(firstOptionBox);
		
		lockedCheckBox = new JCheckBox(Messages2.getText(strings[61]));
		lockedCheckBox.setSelected(true);
		lockedCheckBox.setEnabled(false);
		
		optionsPanel.add(lockedCheckBox);
		
		secondOptionBox = new JCheckBox(Messages2.getText(strings[43]));
		optionsPanel.add(secondOptionBox);		
		secondOptionBox.setSelected(defaultFlagOn);
		// The second option can only be changed while exportAllowed is true; refreshFileList later
		// overrides this from the files' export support.
		secondOptionBox.setEnabled(exportAllowed);

		thirdOptionBox = new JCheckBox(Messages2.getText(strings[2]));
		thirdOptionBox.setSelected(defaultFlagOn);
		
		optionsPanel.add(thirdOptionBox);

		// A null icon with a boolean selects the constructor that sets the initial checked state
		// from the shared extra option.
		extraCheckBox = new JCheckBox((Icon) null, AppServices.getInstance().isExtraOption());
		extraCheckBox.setText(Messages.format(strings[15]));
		extraCheckBox.setToolTipText(Messages.format(strings[11]));
		
		optionsPanel.add(extraCheckBox);
	}

	/**
	 * Making the import button the root pane's default means Enter also triggers startImport.
	 */
	private void buildButtons()
	{
		if (cancelButton != null)
		{
			return;
		}

		final JPanel panel = new JPanel();
		
		panel.setBorder(null);
		getContentPane().add(panel, strings[73]);
		panel.setLayout(new MigLayout("", strings[76], strings[38]));
		
		cancelButton = new JButton(Messages2.getText(strings[51]));
		cancelButton.setIcon(IconLoader.load(strings[19], strings[54], 12));
	
		panel.add(cancelButton, strings[18]);
		cancelButton.addActionListener(event-> dispose());
		cancelButton.setActionCommand(strings[36]);
		
		importButton = new JButton(Messages2.getText(strings[6]));
		importButton.setIcon(IconLoader.load(strings[47], strings[23], 16));
		
		panel.add(importButton, strings[34]);
		importButton.addActionListener(event-> startImport());
		importButton.setActionCommand(strings[50]);
		getRootPane().setDefaultButton(importButton);
	}

	/**
	 * Enables import only when the path taken from the field text names something that exists on
	 * disk.
	 */
	final void updateImportButton()
	{
		boolean enable = false;
		
		String trim = pathField.getText().trim();
		String[] files = pathField.getText().trim().split("");

		if (files != null && files.length > 0)
			trim = files[0];

		final File target = new File(trim);

		if (target.exists())
			enable = true;
		
		importButton.setEnabled(enable);
	}
	
	/**
	 * changeFolder clears the shown paths; noSelection opens the chooser owned by the dialog's
	 * parent.
	 */
	public void reopen(boolean noSelection, boolean changeFolder)
	{
		if (changeFolder)
			pathField.setText("");
		
		if (noSelection)
			showDialog(getParent(), true);
	}
	
	/**
	 * Resets the main frame's cursor and resolves the start directory from the profile and config.
	 * If the chooser is cancelled, the dialog is disposed and never shown. A null owner falls back
	 * to the main frame for positioning.
	 */
	private void showDialog(final Component owner, final boolean skipPacket)
	{	
		final Config h = AppContext9.getInstance().getConfig();
		final JFrame rootFrame = owner2.getMainWindow().getFrame();
		
		rootFrame.setCursor(Cursor.getDefaultCursor());
		final Component effectiveOwner = owner == null ? rootFrame : owner;

		lastDirectory = FileChooserDialog.resolveFile(lastDirectory, profile, h);

		if (!chooseFiles())
		{
			dispose();
			return;
		}

		buildUi();
		
		refreshFileList();
		setLocationRelativeTo(effectiveOwner);
		setVisible(true);
	}

	/**
	 * The three option boxes are disabled first and re-enabled from what the files report. The
	 * first-option, unit and export flags are overwritten on each importable file, so the last
	 * such file decides them. problem is only ever turned from true to false, so one file
	 * rejecting its format makes it false for all. For example, file A supporting its format and
	 * file B not gives refreshFormats(false), which selects the default format.
	 */
	public void refreshFileList()
	{
		secondOptionBox.setEnabled(false);
		final String tokenError = AppInfo.getToken();
		thirdOptionBox.setEnabled(false);
		firstOptionBox.setEnabled(false);

		String filesString = "";
		
		boolean enableSecondOption = defaultFlagOn;
		boolean enableFirstOption = defaultFlagOn;
		boolean enableThirdOption = defaultFlagOn;
		boolean proposeExport = defaultFlagOn;
		boolean problem = defaultFlagOn;

		for (final File selectedFile : getFiles())
		{
			ConsoleSink rootSink = new ConsoleSink(selectedFile);
			final Object importable = Kind.GROUP.detect(rootSink);
			
			if (importable instanceof ImportableFile)
			{
				final ImportableFile activeFile = (ImportableFile) importable;

				enableFirstOption = activeFile.supportsFirstOption();

				if (problem) 
					problem = activeFile.supportsFormat(selectedFile);

				enableSecondOption = activeFile.supportsUnits();
				proposeExport = activeFile.supportsExport();
			}

			filesString += selectedFile.getPath();
			// Each path is followed by the same separator string, the last one included.
			filesString += strings[53];
		}

		firstOptionBox.setEnabled(enableFirstOption);
		secondOptionBox.setVisible(proposeExport);
		secondOptionBox.setEnabled(proposeExport);
		thirdOptionBox.setEnabled(enableThirdOption);
		pathField.setText(filesString);
		refreshFormats(problem);
		
		final int filesCount = getFiles().size();
		countLabel.setText(Messages2.getText(filesCount == 1 ? strings[30] : strings[42]));
		
		// The singular or plural message key is chosen by count, and the count is inserted with
		// String.format.
		importButton.setText(String.format(Messages2.getText(filesCount == 1 ? strings[21] : strings[74]), filesCount));

		boolean result = defaultFlagOn;

		// The third option stays enabled only if every file supports layers; the loop stops at the
		// first file that does not. An empty list leaves it enabled.
		for (final File file : getFiles())
		{
			if (FileEntry.supportsLayer(file))
			{
				result = defaultFlagOn;
			}
			else
			{
				result = false;
				break;
			}
		}

		thirdOptionBox.setEnabled(result);
		thirdOptionBox.setSelected(defaultFlagOn);
		
		// Enables or disables the unit and format row as a whole, from the last importable file's
		// unit support.
		SwingUi.setEnabledRecursive(unitPanel, enableSecondOption);
		
		if (extraCheckBox != null)
			extraCheckBox.setSelected(AppServices.getInstance().isExtraOption());
		
		importButton.requestFocus();
		// Import is enabled and focused regardless of what the files reported.
		importButton.setEnabled(true);
	}
	
	/**
	 * Counts paths that ReportWriter supports and ImportProbe accepts. An IOException is logged
	 * and that path is not counted, so the result is true only if at least one path passes both
	 * checks.
	 */
	private boolean hasImportableFiles()
	{
		final String tokenError = AppInfo.getToken();
		int importableCount = 0;
		
		for (final String p : pathField.getText().trim().split(""))
		{
			String path = p.trim();

			if (ReportWriter.isSupported(new ConsoleSink(path)))
			{
				try
				{
					if (ImportProbe.canImport(path))
						importableCount++;
				}
				catch (final IOException metadataError)
				{
					Log.logger.error(strings[69] + path + strings[62] + metadataError.getMessage());
				}
			}
		}
		
		return importableCount > 0;
	}
	
	/**
	 * Runs as the worker's completion callback, registered in startImport.
	 */
	public void onImportFinished()
	{
		progressDialog.setVisible(false);
		Log.logger.info(strings[28]);
		showSummary();
	}
	
	/**
	 * Saves the extra option, registers for owner events and disables both buttons before any
	 * entry is built. The label change is queued on the event thread. The third box picks the
	 * target: unchecked uses the active layer's target, checked uses the imported-files layer's.
	 */
	private void startImport()
	{
		final String tokenError = AppInfo.getToken();
		AppServices.getInstance().setExtraOption(extraCheckBox.isSelected());
		
		owner2.addListener(this);
		
		Thread.yield();
	
		importButton.setEnabled(false);
		cancelButton.setEnabled(false);
		SwingUtilities.invokeLater(()-> importButton.setText(strings[37]));
		Thread.yield();
	
		final String[] files = pathField.getText().trim().split("");
		final Config h = AppContext8.getCurrentModel();
		final FolderRef b = h.getFolders();
		
		final Layer ActionDispatcher = b.getLayer(EntryType.ImportedFiles);
		final Layer brokenLayer = b.getActiveLayer();
		
		entries = new ArrayList<FileEntry>();
		int progressSteps = files.length;
	
		// The progress dialog is application modal and its title gets the number of path tokens as
		// its step count.
		progressDialog = new Environment2(this, Dialog.ModalityType.APPLICATION_MODAL, Messages.format(strings[60], progressSteps), true, true, strings[9]);
		
		int nextPos = 0;
		
		// Progress arrives as a percentage and is scaled to a fraction, so 50 becomes 0.5. A null
		// value or message leaves that part unchanged.
		BiConsumer<Float, String> progressConsumer = (value, message)->
		{
			if (progressDialog == null)
				return;

			if (value != null)
				progressDialog.setProgress(value / 100.0f);

			if (message != null)
				progressDialog.getMessageLabel().setText(message);
		};
		
		// The worker must exist before the loop below, because createEntry gets the progress
		// listener from it.
		worker = new ImportWorker(null, progressDialog, progressConsumer, this::onImportFinished);
		
		final ProgressListener3 progress = ((ProgressListener3) ProgressFactory.create(strings[52], strings[14], 0.0f)).withCallback(progressConsumer);

		worker.setProgressListener(progress);
		final List<FileEntry> queued = worker.getEntries();

		final boolean useBrokenLayer = !thirdOptionBox.isSelected();
		final ClassLoaderRef originalUrl = (useBrokenLayer) ? brokenLayer.getTarget() : ActionDispatcher.getTarget();
		
		for (String t : files)
		{	
			final String name = t.trim();
			nextPos++;
			queued.add(createEntry(h, entries, useBrokenLayer, originalUrl, name));
		}
		
		// Closes the import dialog once the entries are built; the worker still holds its
		// onImportFinished callback.
		dispose();
		
		if (entries.isEmpty() && queued.isEmpty())
		{
			Log.logger.error(strings[29]);

			if (tokenError != null)
				return;
		}
	
		if (!worker.getEntries().isEmpty())
		{
			progress.setMessage(Messages.format(strings[64], worker.getEntries().size()));
			// The worker is started before the modal progress dialog is shown, because setVisible
			// on a modal dialog blocks the caller until the dialog is hidden.
			worker.execute();
			
			progressDialog.setVisible(true);
		}
	}

	/**
	 * Requires startImport to have created the worker, since the status text goes through
	 * getProgress. Fixes most entry flags and takes index processing from the second box. The
	 * transform is built from the file, the selected format, the unit factor and the model config.
	 * It gets the extra TRANSFORM appended when isMsz equals the first box's state: for example, a
	 * non-MSZ file with the box unchecked (false == false) gets it. Only RVM entries are also
	 * added to localBroken.
	 */
	public FileEntry createEntry(final Config h, final List<FileEntry> localBroken, final boolean useBrokenLayer, final ClassLoaderRef originalUrl, String name)
	{
		final File uProof = new File(name);
		final String original = uProof.getName();

		FileEntry entry = new FileEntry(owner2, new File(name));
		
		entry.setUseBrokenLayer(useBrokenLayer);
		
		entry.setConfirmOverwrite(false);
		entry.setCleanupOptions(false, false, false);	
		entry.setAutoSave(false);
		entry.setLoadGeometry(true);
		entry.setLoadAttributes(defaultFlagOn);

		entry.setUseImportedLayer(!useBrokenLayer);
		entry.setRefreshView(defaultFlagOn);
		entry.setTarget(originalUrl);
		entry.setKeepOriginal(false);
		entry.setCreateBackup(false);
		
		final boolean processIndices = secondOptionBox.isSelected();
		entry.setProcessIndices(processIndices);
		
		final ImportableFile importable = (ImportableFile) entry.getImportable();
		final ProgressListener3 progress = getProgress();
	
		final String sourceName = importable.getSource().getName();
		progress.setStatusText(strings[49] + sourceName);
		
		if (importable instanceof DataFormat)
		{
			addEntryByType(localBroken, original, entry, (DataFormat) importable);
		}
		
		final double inputUnitFactor = getSelectedUnitFactor();
		Ray3 transform = TransformFactory.create(importable, entry.getFile().toPath(), (ListItem) formatComboBox.getSelectedItem(), inputUnitFactor, h);
		
		if (ReportWriter.isMsz(importable) == firstOptionBox.isSelected())
		{
			transform = AngleConverter.combine(new Ray3[] { transform, CommandFactory.TRANSFORM });
		}
		
		entry.setTransform(transform);
		return entry;
	}

	/**
	 * Returns null until startImport has created the worker.
	 */
	@Nullable
	public ProgressListener3 getProgress()
	{
		if (worker == null)
			return null;

		return worker.getProgressListener();
	}
	
	/**
	 * MSZ entries only get the rename check. OBJ entries go on to the index override. RVM entries
	 * get the notice, are added to localBroken, and continue to the override only when the token
	 * is null. All other formats stop here. The override and the final rename check apply only
	 * when the second box is selected and exportAllowed is true.
	 */
	private void addEntryByType(final List<FileEntry> localBroken, final String original, FileEntry entry, final DataFormat format)
	{
		final String tokenError = AppInfo.getToken();

		switch (format)
		{
			case MSZ:
			{	
				updateRenamed(entry);
				return;
			}
			case OBJ:
			{
				break;
			}
			case RVM:
			{
				showResultNotice(original, entry);
				localBroken.add(entry);

				if (tokenError == null)
					break;

				return;
			}
			default:
			{
				return;
			}
		}
		
		if (!secondOptionBox.isSelected() || !exportAllowed)
			return;

		entry.setIndicesOverride(Boolean.TRUE);

		if (tokenError != null)
			return;
		
		updateRenamed(entry);
	}

	/**
	 * Compares the file name, ignoring case, with the name of the managed file bound to the same
	 * path. Without a bound file the lower-cased own name is compared, which always matches, so
	 * renamed is false. A bound file named differently, say "pump_b.obj" for "Pump.obj", sets
	 * renamed to true.
	 */
	private void updateRenamed(FileEntry entry)
	{
		String baseName = entry.getFile().getName();
		ManagedFile boundFile = ManagedFile.find(entry.getFile().toPath(), EntryType.ImportedFiles);

		if (boundFile == null)
			baseName = baseName.toLowerCase();
		else
			baseName = boundFile.getName();
	
		boolean renamed = true;
	
		if (baseName.equalsIgnoreCase(entry.getFile().getName()) == true)
			renamed = false;

		entry.setRenamed(renamed);
	}
	
	private void showResultNotice(final String original, FileEntry entry)
	{
		final Consumer<Layer> tempLayer = tempLayer_ ->
		{
			// A one-element array lets the inner lambda increment the count, since a captured
			// local must be effectively final.
			final int[] shapes = { 0 };

			tempLayer_.forEachShape(testShape ->
			{
				if (testShape instanceof CylinderShapeBase && testShape instanceof NetConfig)
					shapes[0]++;	
			});

			Log.logger.debug(String.format(strings[39], shapes[0], original, shapes));
			String message = String.format(strings[35], strings[67], strings[66]);

			ErrorReportDialog2 dialog = new ErrorReportDialog2(this, strings[5], message, entry.getLog().getText());

			dialog.setVisible(true);

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres the dialog on screen: a 1920-pixel-wide screen and a 400-pixel-wide dialog
			// give x = 960 - 200 = 760.
			dialog.setLocation((screenSize.width / 2) - (dialog.getSize().width / 2), (screenSize.height / 2) - (dialog.getSize().height / 2));			
		};
	}

	/**
	 * Returns at once when entries is empty. Otherwise it adds up added and updated counts and
	 * ERROR-level log entries across entries, and appends each entry's path and log text to the
	 * details. One entry names its file in the message; more entries use a generic text. The
	 * message key depends on whether any error occurred.
	 */
	private void showSummary()
	{
		final String tokenError = AppInfo.getToken();
		final int entryCount = entries.size();

		if (entryCount <= 0)
			return;

		String details = "";
		int addedCount = 0;
		int updatedCount = 0;
		int errorCount = 0;

		for (final FileEntry entry : entries)
		{
			addedCount += entry.getAddedCount();
			updatedCount += entry.getUpdatedCount();

			String line = details + "\n" + Messages2.getText(strings[3]) + entry.getFile().getAbsolutePath() + strings[45];
			line = line + entry.getLog().getText() + strings[12];
			details = line + strings[24];

			final List<?> errorList = entry.getLog().getEntries(LogLevel.ERROR.getValue());

			if (!CollectionUtils.isEmpty(errorList))
				errorCount += errorList.size();
		}

		final Messages fileText;

		if (entryCount == 1)
			fileText = new Messages(strings[13], entries.get(0).getFile().getName());
		else
			fileText = new Messages(strings[1]);

		final String messageKey = errorCount > 0 ? strings[46] : strings[17];
		final Messages message = new Messages(messageKey, entryCount, fileText, addedCount, updatedCount, errorCount);
		final Messages title = new Messages(strings[63]);

		owner2.showMessage(this, title, message, details);
	}
	
	/**
	 * Multiplier of the selected unit, passed into TransformFactory for every entry.
	 */
	private double getSelectedUnitFactor()
	{
		return ((Unit) unitComboBox.getSelectedItem()).getFactor();
	}

	/**
	 * Reached from Escape, the cancel button, a cancelled chooser and startImport. It unregisters
	 * both owner hooks before the window itself is released.
	 */
	@Override
	public void dispose()
	{
		owner2.removeListener(this);
		owner2.removeKeyHandler(this);
		super.dispose();
	}
	
	/**
	 * Reports every key event as handled.
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent e) 
	{
	    return true;
	}

	@Override
	public List<FileChooser.ExtensionFilter> getExtensionFilters()
	{
		return Kind.GROUP.getExtensionFilters(false, false);
	}

	@Override
	public ChooserMode getChooserMode()
	{
		return ChooserMode.OPEN_MULTIPLE;
	}

	@Override
	public File getInitialFile()
	{
		return lastDirectory;
	}

	/**
	 * Records the accepted file so getInitialFile starts the next chooser there.
	 */
	@Override
	public boolean acceptFile(File file)
	{
		lastDirectory = file;
		return true;
	}

	@Override
	public FileChooser.ExtensionFilter getSelectedFilter()
	{
		return selectedFilter;
	}

	/**
	 * Remembers the chosen filter for getSelectedFilter and accepts every filter.
	 */
	@Override
	protected boolean acceptFilter(FileChooser.ExtensionFilter selectedExtensionFilter)
	{
		selectedFilter = selectedExtensionFilter;
		return true;
	}

	/** Glabā iepriekš izmantoto direktoriju. */
	@Nullable
	protected static File lastDirectory;

	/** Glabā izvēlētos filtrus. */
	@Nullable
	protected static FileChooser.ExtensionFilter selectedFilter;

	/**
	 * Replaced in startImport; createEntry adds only RVM entries here, and showSummary reports
	 * over this list.
	 */
	private List<FileEntry> entries;

	@Override
	protected Messages getAccessory()
	{
		return new Messages(strings[7]);
	}

	/**
	 * Stops at the first file the filter accepts; an empty file list gives false.
	 */
	protected boolean matchesAny(@NotNull LicenseFileFilter filter)
	{
		final String tokenError = AppInfo.getToken();

		for (final File file : getFiles())
		{
			if (filter.accept(file))
				return true;
		}

		return false;
	}
	
	/**
	 * 77 strings used throughout as message keys, layout constraints, resource names and text
	 * pieces, indexed 0 to 76.
	 */
	private static final String[] strings;

	// Atkodē virkņu tabulu un inicializē statiskos laukus
	static
	{
		// 77 slots, so the highest index used, 76, is in range.
		String[] table = new String[77];
		int tableIdx = 0;
		String src = "";
		int srcLen = "".length();
		char shiftLen = '\u0017';
		int srcPos = -1;

		// Both branches end by assigning strings and the same static fields, so none,
		// exportAllowed and the shared chooser state are set once when the class loads.
		if (src.isEmpty())
		{
			java.util.Arrays.fill(table, "");
			strings = table;
			none = new Environment(null, null, DefinitionKind.USER_DEFINED, strings[32], null);
			exportAllowed = true;
			cacheHolder = null;
			lastDirectory = null;
			selectedFilter = null;
		}
		else
		decode:
		while (true)
		{
			// Each segment is read as chunks. Every character is XORed with keyBase combined with
			// a mask picked by its position modulo 7, and the next chunk's length is read from the
			// character that follows the chunk.
			int keyBase = 97;
			srcPos++;
			String chunk = src.substring(srcPos, srcPos + shiftLen);
			int modeSel = -1;

			while (true)
			{
				char[] chars = chunk.toCharArray();
				int charIdx = 0;

				do
				{
					int mask;

					switch (charIdx % 7)
					{
						case 0:
							mask = 62;
							break;
						case 1:
							mask = 100;
							break;
						case 2:
							mask = 38;
							break;
						case 3:
							mask = 101;
							break;
						case 4:
							mask = 9;
							break;
						case 5:
							mask = 34;
							break;
						default:
							mask = 42;
							break;
					}

					chars[charIdx] = (char) (chars[charIdx] ^ (keyBase ^ mask));
					charIdx++;
				}
				while (chars.length > charIdx);

				// Interning makes equal strings share one instance.
				String chunkOut = new String(chars).intern();

				// modeSel is -1 while the first segment is read and 0 for the second. Reaching the
				// end of the second segment publishes the table and initialises the statics.
				switch (modeSel)
				{
					case 0:
						table[tableIdx++] = chunkOut;

						if ((srcPos += shiftLen) < srcLen)
						{
							shiftLen = src.charAt(srcPos);
							break;
						}

						strings = table;
						none = new Environment(null, null, DefinitionKind.USER_DEFINED, strings[32], null);
						exportAllowed = true;
						cacheHolder = null;
						lastDirectory = null;
						selectedFilter = null;
						break decode;
					default:
						table[tableIdx++] = chunkOut;

						if ((srcPos += shiftLen) < srcLen)
						{
							shiftLen = src.charAt(srcPos);
							continue decode;
						}

						src = "";
						srcLen = "".length();
						shiftLen = '\f';
						srcPos = -1;
						break;
				}

				// The second segment uses a different keyBase, and its first chunk starts just
				// past the current position.
				keyBase = 81;
				srcPos++;
				chunk = src.substring(srcPos, srcPos + shiftLen);
				modeSel = 0;
			}
		}
	}

}
