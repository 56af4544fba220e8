/*
 * A modal Swing dialog that lets the user pick or open a project folder, give it a name, choose
 * the interface language, and decide whether the project stays at its existing location or goes to
 * a new folder. The constructor builds the header, the location row, the mode panel and the button
 * bar in that order. It then sets the initialized flag, runs a first validation through
 * applyLanguage and shows itself; since the dialog is modal, the constructor does not return until
 * the dialog is hidden. Combo changes, browsing and radio clicks all lead back to refreshControls
 * or applyModeState, which recheck the folder, the name and the target path and enable OK only
 * when all pass. OK runs saveProject, which prepares the target folder, writes the registry entry
 * and sets saved; Cancel clears the project and its name.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Implements PathChangeListener, but onEvent has an empty body, so path change events have no
 * effect on the dialog.
 */
public class ProjectChooserDialog extends JDialog implements PathChangeListener {
    private final static String ICON_DIR;
    private final static String FONT_NAME;
    /**
     * Lookup table of every UI constant, resource name and message key the dialog uses; it is
     * filled once by the static initializer, and FONT_NAME and ICON_DIR are read from fixed slots
     * in it.
     */
    private static final String[] strings;

    static {
        // Decodes the two packed string tables; each entry after the first is preceded by its length.
        final String[] table = new String[119];
        // Write index shared by both passes, so entries from the second table continue after those
        // of the first.
        int count = 0;
        for (int pass = 0; pass < 2; pass++) {
            // Each pass has its own packed text, XOR mask and length for its first entry; the
            // length of every later entry is read from the packed text itself.
            final String packed = pass == 0 ? "" : "";
            final int mask = pass == 0 ? 92 : 56;
            int length = pass == 0 ? 11 : 19;
            int pos = 0;
            // With nothing to unpack, every slot is filled so that later lookups never return
            // null.
            if (packed.isEmpty()) {
                java.util.Arrays.fill(table, "");
            } else
            while (true) {
                // Cuts the next entry of exactly `length` characters starting at the current read
                // position.
                final char[] chars = packed.substring(pos, pos + length).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    final int key;
                    switch (index % 7) {
                        case 0:
                            key = 56;
                            break;
                        case 1:
                            key = 76;
                            break;
                        case 2:
                            key = 57;
                            break;
                        case 3:
                            key = 99;
                            break;
                        case 4:
                            key = 54;
                            break;
                        case 5:
                            key = 9;
                            break;
                        default:
                            key = 51;
                            break;
                    }
                    // Each character is XORed with the pass mask combined with a key that depends
                    // on its position modulo 7, so the key pattern repeats every seven characters.
                    chars[index] = (char) (chars[index] ^ (mask ^ key));
                }
                // Entries are interned, so equal constants share a single String instance.
                table[count++] = new String(chars).intern();
                pos += length;
                // Reaching the end of the packed text ends the pass; otherwise the next character
                // holds the length of the following entry and is skipped before that entry is
                // read.
                if (pos >= packed.length()) {
                    break;
                }
                length = packed.charAt(pos);
                pos++;
            }
        }
        strings = table;
        FONT_NAME = strings[30];
        ICON_DIR = strings[64];
    }

    private static final long serialVersionUID = 1L;
    private final AppContext3 context;
    private final EntryLibrary registry;
    /**
     * Null until the constructor receives a package or the user loads a folder; getProjectPath and
     * isNameValid check for null before they use it.
     */
    private ExtensionPackage project = null;
    private String projectName = "";

    public ExtensionPackage getProject() {
        return this.project;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public UUID getProjectId() {
        return this.projectId;
    }

    private String displayName = "";


    /**
     * Public result flag read by callers after the modal dialog closes; only saveProject sets it
     * to true, and Cancel resets it to false.
     */
    public boolean saved = false;
    /**
     * A fresh random id for every dialog instance, created in the constructor and not derived from
     * the chosen project.
     */
    private UUID projectId = null;
    /**
     * Stays false while the dialog is being built and while loadProject reorders the combo;
     * refreshVisibility, refreshControls, applyModeState and the language listener return at once
     * while it is false, so events fired by setup code are ignored.
     */
    private boolean initialized;
    private final JPanel contentPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JComboBox<InstanceConfig> projectCombo;
    private JTextField nameField;
    private JTextField existingPathField;
    private JTextField newPathField;
    private JRadioButton existingRadio;
    private JRadioButton newRadio;
    private JLabel pathLabel;
    private JLabel statusLabel;
    private JLabel nameStatusLabel;
    private JLabel existingStatusLabel;
    private JLabel newStatusLabel;
    private JLabel projectInfoLabel;
    private JLabel systemInfoLabel;
    private JLabel nameLabel;
    private JButton browseButton;

    private LanguageSelector languageSelector;
    private String language = "";
    /**
     * The language saveProject persists; applyLanguage keeps it in step with the current locale,
     * and the language selector overwrites it.
     */
    public String selectedLanguage = "";

    /**
     * Escape only hides the dialog; unlike Cancel it leaves project, projectName and saved
     * unchanged and does not dispose the dialog.
     */
    ActionListener escapeListener = event -> setVisible(false);
    private final ButtonGroup modeGroup = new ButtonGroup();
    private JPanel existingPanel;
    private JPanel newPanel;
    private JPanel pathPanel;
    private JLabel languageLabel;
    private JButton browseFileButton;
    private JButton browseFolderButton;

    /**
     * True when no package was passed in; it makes the combo editable and enables the browse
     * buttons, while false locks the dialog to the given package.
     */
    private boolean allowNew;
    /**
     * Read once at construction with a default of false; it selects alternate icons, titles and
     * button texts and decides whether the folder-browse button is created at all.
     */
    private boolean advanced;
    public ProjectChooserDialog(AppContext3 context, EntryLibrary library, ExtensionPackage pkg) {
        // The modality set here is replaced with APPLICATION_MODAL further down, before the dialog
        // is shown.
        super(null, ModalityType.TOOLKIT_MODAL);
        this.contentPanel = new JPanel();
        this.context = context;
        this.registry = library;
        advanced = AppContext.get(AppContext::isAdvancedMode, false);
        // A given package fixes the dialog to that project and turns off choosing or creating
        // another.
        if (pkg != null) {
            this.project = pkg;
            allowNew = false;
        } else {
            allowNew = true;
        }
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(escapeListener, // ActionListener that  listens for the stroke
                stroke, // this keystroke triggers it
                JComponent.WHEN_IN_FOCUSED_WINDOW); // only respond when the window (dialog) is focused

        this.setResizable(false);

        final Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
        final String iconPath = advanced
                ? strings[8]
                : strings[117];
        final Image image = defaultToolkit.getImage(ResourceLocator.resolveUrl(iconPath));
        this.setIconImage(image);
        // The initial label text is taken from the current action if there is one, otherwise from
        // the first sorted registry entry, otherwise from a fallback message.
        if (allowNew) {
            final List<InstanceConfig> entryList = registry.sortedEntries();
            final InstanceConfig current = Environment3.getInstance().getCurrentAction();
            if (current != null) {
                this.displayName = current.getTitle() + strings[118] + current.getFolderName();
            } else if (!CollectionUtil.isEmpty(entryList)) {
                final InstanceConfig first = entryList.get(0);
                this.displayName = first.getTitle() + strings[118] + first.getFolderName();
            } else {
                this.displayName = Messages2.get(strings[115]);
            }
        } else {
            this.displayName = this.project.getTitle() + strings[118] + this.project.getFolderName();
        }
        {
            this.projectId = UUID.randomUUID();
        }
        this.setModalityType(ModalityType.APPLICATION_MODAL);
        final String titleText = advanced ? Messages2.get(strings[9]) : Messages2.get(strings[68]);
        this.setTitle(titleText);
        // The dialog has a fixed size of 747 by 439 and is then centred; on a 1920 by 1080 screen,
        // for example, it is placed at (586, 320).
        this.setBounds(100, 100, 747, 439);
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final int left = (screenSize.width - this.getWidth()) / 2;
        final int top = (screenSize.height - this.getHeight()) / 2;
        this.setLocation(left, top);
        this.getContentPane().setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.contentPanel, strings[13]);
        this.contentPanel.setLayout(new MigLayout("", strings[60], strings[21]));
        // Order matters: each build step adds to contentPanel or to panels made earlier, and
        // applyLanguage later touches controls from every section, including the button bar.
        this.buildHeader();
        this.buildLocationPanel();
        this.buildModePanel();
        this.buildButtonBar();
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Set only after all controls exist; the setSelectedIndex call in populateCombo, which
        // happened earlier, was therefore ignored by the guarded handlers.
        this.initialized = true;
        this.refreshVisibility();
        // applyLanguage ends by calling refreshControls, which makes this the first full
        // validation pass that sets the status icons and the OK state.
        this.applyLanguage();
        this.languageSelector.setLanguage(this.language);
        // For a modal dialog this call blocks until the dialog is hidden, so callers can read
        // saved, getProject and getProjectName as soon as the constructor returns.
        this.setVisible(true);
    }

    public ProjectChooserDialog(AppContext3 context, EntryLibrary library) {
        this(context, library, null);
    }

    /**
     * Builds the top strip with the icon, the licence-tier label and the system version label;
     * applyLanguage later replaces the tier label text and the version tooltip.
     */
    private void buildHeader() {
        final JPanel panel = new JPanel();
        this.contentPanel.add(panel, strings[41]);
        panel.setLayout(new MigLayout(Messages2.get(strings[37]), strings[46], strings[114]));
        final JLabel label = new JLabel("");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setIcon(ResourceLocator.getIconVariant(true));
        panel.add(label, strings[38]);
        this.languageLabel = new JLabel("");
        this.languageLabel.setFont(new Font(FONT_NAME, Font.ITALIC, 9));
        this.languageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(this.languageLabel, strings[97]);
        this.systemInfoLabel = new JLabel("");
        // The label shows the system name and version, and its tooltip adds the context details.
        this.systemInfoLabel.setText(strings[105] + SystemInfo.getName() + " " + SystemInfo.getVersion() + " ");
        this.systemInfoLabel.setToolTipText(
                Messages2.get(strings[44]) + this.context.getDetails());
        this.systemInfoLabel.setFont(new Font(FONT_NAME, Font.ITALIC, 9));
        this.systemInfoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        panel.add(this.systemInfoLabel, strings[80]);
    }

    /**
     * Builds the row holding the info icon, the project title, the status icon, the project combo
     * and the browse buttons.
     */
    private void buildLocationPanel() {
        this.pathPanel = new JPanel();
        this.contentPanel.add(this.pathPanel, strings[57]);
        this.pathPanel.setLayout(new MigLayout("", strings[92], strings[106]));
        this.projectInfoLabel = new JLabel("");
        this.pathPanel.add(this.projectInfoLabel, strings[63]);
        // Clicks on the info icon are handed to InfoClickListener with this dialog; updateStatus
        // shows this icon only while the selected folder is valid.
        this.projectInfoLabel.addMouseListener(new InfoClickListener(this));
        this.projectInfoLabel.setIcon(IconLoader.getIcon(strings[113], strings[47], 16));
        final String name = this.displayName;
        this.pathLabel = new JLabel(strings[5] + name);
        this.pathPanel.add(this.pathLabel, strings[56]);
        this.pathLabel.setAlignmentX(4.0F);
        this.pathLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        this.pathLabel.setFont(new Font(strings[39], Font.BOLD, 12));
        this.statusLabel = new JLabel("");
        this.pathPanel.add(this.statusLabel, strings[14]);
        this.statusLabel.setIcon(IconLoader.getIcon(ICON_DIR, strings[40], 12));
        this.buildProjectCombo();
        this.browseFileButton = new JButton("", IconLoader.getIcon(ICON_DIR, strings[82], 16));
        this.browseFileButton.addActionListener(e -> this.chooseProjectFile());
        this.pathPanel.add(this.browseFileButton, strings[35]);
        // Opening a manifest file is only possible when the dialog was not fixed to a given
        // package.
        this.browseFileButton.setEnabled(this.allowNew);
        if (advanced) {
            // The folder-open button exists only in advanced mode and is placed on screen only
            // when the feature flag is on; applyLanguage checks it for null for this reason.
            this.browseFolderButton = new JButton("", IconLoader.getIcon(ICON_DIR, strings[102], 16));
            this.browseFolderButton.addActionListener(e -> {
                // A false result means the file chooser was cancelled or the chosen file could not
                // be read as a package; both cases show the same error.
                if (!this.openExistingProject()) {
                    this.showError();
                }
            });
            this.browseFolderButton.setEnabled(this.allowNew);
            if (FeatureFlags2.MSCREATOR.isEnabled())
                this.pathPanel.add(this.browseFolderButton, strings[83]);
        }
    }

    /**
     * Logs the message and also shows it in a modal error box owned by this dialog.
     */
    private void showError() {
        final String message = Messages2.get(strings[36]);
        Log.LOGGER.error(message);
        JOptionPane.showMessageDialog(this, message, strings[0],
                JOptionPane.ERROR_MESSAGE);
    }


    /**
     * Builds the bordered panel with the name field, the language selector and the two mutually
     * exclusive modes: existing location or new folder.
     */
    private void buildModePanel() {
        final JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.contentPanel.add(panel, strings[29]);
        panel.setLayout(new MigLayout("", strings[2], strings[3]));
        // Name field
        this.buildNameField(panel);
        // Language Selector
        this.buildLanguageSelector(panel);
        // //////////// reference project panel
        this.existingPanel = new JPanel();
        panel.add(this.existingPanel, strings[95]);
        this.existingPanel.setLayout(new MigLayout(strings[61], strings[91], strings[51]));
        // ---- Existing ---------------------------------------------------
        this.existingRadio = new JRadioButton(Messages2.get(strings[65]));
        this.existingPanel.add(this.existingRadio, strings[31]);
        this.modeGroup.add(this.existingRadio);
        // Each radio button enables its own path field and then rechecks the mode with validity
        // assumed true; the name and the folder are not rechecked here.
        this.existingRadio.addActionListener(e -> {
            this.existingPathField.setEnabled(this.existingRadio.isSelected());
            this.applyModeState(true);
        });
        this.existingRadio.setFont(new Font(FONT_NAME, Font.ITALIC, 11));
        this.existingRadio.setVerticalAlignment(SwingConstants.TOP);
        this.existingRadio.setText(Messages2.get(strings[87]));
        this.existingStatusLabel = new JLabel("");
        this.existingPanel.add(this.existingStatusLabel, strings[108]);
        this.existingStatusLabel.setIcon(IconLoader.getIcon(ICON_DIR, strings[19], 12));
        this.existingPathField = new JTextField("");
        this.styleReadOnlyField(this.existingPathField, strings[26]);
        this.existingPanel.add(this.existingPathField, strings[4]);
        // //////////// new project panel
        this.newPanel = new JPanel();
        panel.add(this.newPanel, strings[54]);
        this.newPanel.setLayout(new MigLayout(strings[52], strings[32], strings[109]));
        // ---- New & Change button ---------------------------------------------------
        this.newRadio = new JRadioButton(Messages2.get(strings[116]));
        this.newPanel.add(this.newRadio, strings[90]);
        this.newRadio.addActionListener(e -> {
            this.newPathField.setEnabled(this.newRadio.isSelected());
            this.applyModeState(true);
        });
        // New-folder mode is the default choice until refreshVisibility or a loaded registry entry
        // selects the existing mode.
        this.newRadio.setSelected(true);
        this.modeGroup.add(this.newRadio);
        this.newRadio.setFont(new Font(FONT_NAME, Font.ITALIC, 11));
        this.newRadio.setVerticalAlignment(SwingConstants.TOP);
        this.newStatusLabel = new JLabel("");
        this.newPanel.add(this.newStatusLabel, strings[108]);
        this.newStatusLabel.setIcon(IconLoader.getIcon(ICON_DIR, strings[19], 12));
        this.newPathField = new JTextField("");
        this.styleReadOnlyField(this.newPathField, strings[85]);
        this.newPanel.add(this.newPathField, strings[18]);
        this.browseButton = new JButton("");
        this.browseButton.setIcon(IconLoader.getIcon(ICON_DIR, strings[78], 16));
        this.newPanel.add(this.browseButton, strings[71]);
        this.browseButton.setToolTipText(Messages2.get(strings[86]));
        this.browseButton.addActionListener(e -> this.browseFolder());
        this.nameStatusLabel = new JLabel("");
        this.nameStatusLabel.setIcon(IconLoader.getIcon(ICON_DIR, strings[19], 12));
        panel.add(this.nameStatusLabel, strings[27]);
    }

    /**
     * Opens a directories-only chooser that starts at the current new-path text. Only an approved
     * selection is kept, as an absolute path in chosenFolder, which then overrides the context
     * default folder.
     */
    private void browseFolder() {
        final String stringValue = this.newPathField.getText();
        final File selectedPath = new File(stringValue);
        final ExtendedFileChooser chooser = new ExtendedFileChooser(selectedPath);
        chooser.setDialogTitle(Messages2.get(strings[111]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        File libPath = null;
        final int option = chooser.showOpenDialog(this);
        if (option == JFileChooser.APPROVE_OPTION) {
            libPath = chooser.getSelectedFile();
        }
        if (libPath != null) {
            this.chosenFolder = libPath.getAbsolutePath();
            this.refreshPathFields();
            this.applyModeState(true);
        }
    }


    /**
     * Folder picked for new-folder mode; it is also restored from a registry entry's description
     * in loadProject and is stored back there by saveProject.
     */
    private String chosenFolder;

    private void buildNameField(JPanel panel) {
        this.nameField = new JTextField("");
        this.nameField.setHorizontalAlignment(SwingConstants.CENTER);
        this.nameField.setToolTipText(Messages2.get(strings[10]));
        this.nameField.addKeyListener(new PathKeyListener(this));
        this.nameLabel = new JLabel(Messages2.get(strings[96]));
        this.nameLabel.setFont(
                new Font(FONT_NAME, Font.BOLD, 12));
        panel.add(this.nameLabel, strings[101]);
        // A non-blank sort key saved in the registry wins over the context's default name;
        // saveProject writes the confirmed name back as that key.
        final String legacyName = this.registry.getSortKey();
        final String suggested = this.context.getDefaultName();
        if (CollectionUtil.isBlank(legacyName)) {
            this.nameField.setText(suggested);
        } else {
            this.nameField.setText(legacyName);
        }
        this.nameField.setFont(new Font(FONT_NAME, Font.BOLD, 14));
        this.nameField.setColumns(10);
        panel.add(this.nameField, strings[43]);
    }

    private void buildLanguageSelector(JPanel panel) {
        this.languageSelector = new LanguageSelector();
        this.languageSelector.setVisible(true);
        // Changing the language updates the locale of both message sources and then relabels every
        // control; events before initialization are ignored.
        this.languageSelector.addActionListener(e -> {
            if (this.initialized) {
                this.selectedLanguage = this.languageSelector.getLanguage();
                final Locale locale = new Locale(this.selectedLanguage);
                Messages2.setLocale(locale);
                LocaleManager.setLocale(locale);
                this.applyLanguage();
            }
        });
        panel.add(this.languageSelector, strings[50]);
    }


    /**
     * Makes a text field look like a label: it is not editable, has no border and is transparent.
     * The tooltip argument is a message key that is resolved here.
     */
    private void styleReadOnlyField(JTextField field, String tooltip) {
        field.setEditable(false);
        field.setBorder(null);
        field.setBackground(null);
        field.setOpaque(false);
        field.setFont(new Font(FONT_NAME, Font.PLAIN, 11));
        field.setColumns(10);
        field.setToolTipText(Messages2.get(tooltip));
    }

    private void buildButtonBar() {
        final JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        this.getContentPane().add(panel, strings[107]);
        this.cancelButton = new JButton(Messages2.get(strings[73]),
                IconLoader.getIcon(ICON_DIR, strings[53], 12));
        // Cancel clears the result fields before disposing, so callers see no project, an empty
        // name and saved false.
        this.cancelButton.addActionListener(event -> {
            this.projectName = "";
            this.project = null;
            this.saved = false;
            this.setVisible(false);
            this.dispose();
        });
        this.cancelButton.setFont(new Font(FONT_NAME, Font.PLAIN, 14));
        this.cancelButton.setActionCommand(strings[33]);
        panel.add(this.cancelButton);
        final String buttonText = advanced ? Messages2.get(strings[62]) : Messages2.get(strings[55]);
        this.okButton = new JButton(buttonText, IconLoader.getIcon(ICON_DIR,
                strings[19], 12));
        this.okButton.addActionListener(event -> this.saveProject());
        this.okButton.setFont(new Font(FONT_NAME, Font.BOLD, 14));
        // OK starts disabled; only applyModeState and refreshControls enable it once validation
        // passes.
        this.okButton.setEnabled(false);
        this.okButton.setActionCommand(strings[12]);
        panel.add(this.okButton);
        // As the root pane's default button, OK is also triggered by Enter while it is enabled.
        this.getRootPane().setDefaultButton(this.okButton);
    }

    private void buildProjectCombo() {
        this.projectCombo = new JComboBox<>();
        // The combo accepts typed paths only when choosing a project is allowed.
        this.projectCombo.setEditable(this.allowNew);
        this.projectCombo.setEnabled(this.allowNew);
        this.pathPanel.add(this.projectCombo, strings[7]);
        this.populateCombo();
    }

    /**
     * Fills the combo in one of two ways: with all sorted registry entries, plus the editor and
     * path-opening hooks, when choosing is allowed; otherwise with the single entry imported for
     * the given package.
     */
    private void populateCombo() {
        final Vector<InstanceConfig> actions = new Vector<>();
        if (this.allowNew) {
            this.projectCombo.setRenderer(new BasicComboBoxRenderer());
            this.projectCombo.setEditor(new PathComboEditor());
            // Every combo action reruns full validation through refreshControls; this listener
            // exists only in choosing mode.
            this.projectCombo.addActionListener(e -> this.refreshControls());
            // The binders pass text from the path panel and the combo to openPath, which loads
            // that path as the project.
            new StatusLabelBinder(this.pathPanel, this::openPath);
            new StatusLabelBinder(this.projectCombo, this::openPath);
            final List<InstanceConfig> entryList = this.registry.sortedEntries();
            if (entryList != null) {
                for (final InstanceConfig entry : entryList) {
                    actions.add(entry);
                }
            }
        } else {
            final InstanceConfig entry = this.registry.importEntry(this.context, this.project);
            if (entry != null) {
                actions.add(entry);
            }
        }
        this.projectCombo.setModel(new DefaultComboBoxModel<>(actions));
        if (!actions.isEmpty()) {
            // Selecting the first item fires combo events during construction, but initialized is
            // still false at that point, so they are ignored.
            this.projectCombo.setSelectedIndex(0);
        }
    }

    /**
     * Blank text is ignored; any other text is treated as a folder path and loaded.
     */
    private void openPath(String text) {
        if (CollectionUtil.isBlank(text)) {
            return;
        }
        this.loadProject(Paths.get(text));
    }

    /**
     * Replaces project with a package for the folder, imports its registry entry, and moves that
     * entry to the top of the combo as the selection.
     */
    private void loadProject(Path path) {
        this.project = ExtensionPackage.forPath(path, false);
        // The lookup runs before importEntry so that it shows whether the registry already had
        // this project before the import.
        final boolean isNew = this.registry.findEntry(this.context.getTitle(), this.project) == null;
        final InstanceConfig entry = this.registry.importEntry(this.context, this.project);
        entry.setRootPath(this.project.getRootPath());
        // For a known project the folder and mode saved by saveProject are restored: the
        // description holds the chosen folder and the enabled flag means existing-location mode.
        if (!isNew) {
            this.chosenFolder = entry.getDescription();
            this.existingRadio.setSelected(entry.isEnabled());
            this.newRadio.setSelected(!entry.isEnabled());
        }
        // Guards the remove and insert calls so that combo events they fire do not trigger
        // validation; finally restores the flag even if they throw.
        this.initialized = false;
        try {
            this.projectCombo.removeItem(entry);
            this.projectCombo.insertItemAt(entry, 0);
        } finally {
            this.initialized = true;
        }
        this.projectCombo.setSelectedIndex(0);
    }

    /**
     * Asks for a single file starting at the selected path, checks that it can be read as a
     * package, and then opens the manifest found from that file.
     */
    private boolean openExistingProject() {
        final Path path = this.getSelectedPath();
        final Messages chooserKey = new Messages(strings[42]);
        final File file = ExtendedFileChooser.chooseFile(ChooserContext.OPEN_ONE, path.toFile(), chooserKey);
        if (file == null) {
            return false;
        }
        final ExtensionPackage loaded = ConnectionSource.read(file.toPath(), ExtensionPackage.class, ExtensionPackage.baseDir);
        if (loaded == null) {
            return false;
        }
        this.openFile(ManifestFile.find(file, false));
        return true;
    }

    private void openFile(File file) {
        if (file == null) {
            return;
        }
        // loadProject assigns project again for the parent folder, so loadManifest and
        // refreshPathFields act on the package that loadProject built.
        this.project = ExtensionPackage.forPath(file.toPath(), true);
        final Path folder = file.toPath().getParent();
        // Putting the folder into the combo editor makes getSelectedPath return it on the next
        // validation.
        this.projectCombo.getEditor().setItem(folder.toString());
        this.loadProject(folder);
        this.project.loadManifest();
        this.refreshPathFields();
    }

    /**
     * Lets the user pick a manifest file through the extended chooser. A picked directory is
     * resolved to the manifest inside it, and a null result is ignored by openFile.
     */
    private boolean chooseProjectFile() {
        final Path path = this.getSelectedPath();
        final List<ExtensionFilter> extensions = new ArrayList<>();
        extensions.add(new ExtensionFilter(Messages2.get(strings[25]), strings[93]));
        final ChooserContext mode = ChooserContext.OPEN_ONE;
        final String id = "";
        final FileChooserResult result = ExtendedFileChooser.showDialog(mode, path.toFile(), id, extensions, null,
                new Messages(strings[94]));
        if (!result.isApproved()) {
            return false;
        }
        File file = result.getFile();
        if (file.isDirectory()) {
            file = ManifestFile.find(file, false);
        }
        this.openFile(file);
        return true;
    }

    /**
     * A path counts as a project folder only when it is non-empty, is a directory, and contains a
     * manifest that exists; every other case returns false.
     */
    private boolean isProjectDir(final Path file) {
        if (!CollectionUtil.isEmptyPath(file)) {
            final File ws = file.toFile();
            if (ws.isDirectory()) {
                final File mf = ManifestFile.find(ws, false);
                return mf != null && mf.exists();
            }
        }
        return false;
    }

    /**
     * Loads the selected path as the project only if it passes isProjectDir; refreshControls uses
     * the result as the folder-valid flag.
     */
    private boolean openFolderIfValid() {
        final Path path = this.getSelectedPath();
        if (this.isProjectDir(path)) {
            this.loadProject(path);
            this.project.loadManifest();
            this.refreshPathFields();
            return true;
        }
        return false;
    }

    @NotNull
    private Path getSelectedPath() {
        final InstanceConfig selected = this.getSelectedWorkspace();
        final Path editorPath = Paths.get(this.projectCombo.getEditor().getItem().toString());
        if (!CollectionUtil.isEmptyPath(editorPath)) {
            return editorPath;
        }
        if (selected != null) {
            return selected.getRootPath();
        }
        return FileUtil.EMPTY_PATH;
    }

    private InstanceConfig getSelectedWorkspace() {
        InstanceConfig item = null;
        final Object selected = this.projectCombo.getSelectedItem();
        // In an editable combo the selection can be the typed String rather than an entry, so
        // anything else yields null.
        if (selected instanceof InstanceConfig) {
            item = (InstanceConfig) selected;
        }
        return item;
    }

    /**
     * Shows the folder check result: black text, title and folder name, and the info icon when
     * valid; red text, an error title and a hidden info icon when not. The valid case reads
     * project, which openFolderIfValid has just loaded.
     */
    private void updateStatus(boolean isValid) {
        String message;
        Color color;
        if (isValid) {
            message = Messages2.get(strings[24]);
            color = Color.BLACK;
            this.statusLabel.setIcon(IconLoader.getIcon(ICON_DIR, strings[19], 12));
            this.displayName = this.project.getTitle() + strings[49]
                    + this.project.getFolderName();
            this.projectInfoLabel.setVisible(true);
            this.projectInfoLabel.setToolTipText(
                    AccountFormatter.format(this.project));
        } else {
            message = Messages2.get(strings[1]);
            color = Color.RED;
            this.statusLabel.setIcon(IconLoader.getIcon(ICON_DIR, strings[104], 12));
            this.displayName = Messages2.get(strings[23]);
            this.projectInfoLabel.setVisible(false);
        }
        this.statusLabel.setToolTipText(message);
        this.pathLabel.setForeground(color);
        this.pathLabel.setText(this.displayName);
        this.pathLabel.setToolTipText(message);
        this.projectCombo.setForeground(color);
        this.projectCombo.setToolTipText(message);
    }

    /**
     * Applies the context's rules: whether the name may be edited and which mode is preselected.
     * If the existing mode is preselected, the new-folder panel is hidden when path choice is
     * hidden; otherwise the existing panel is.
     */
    private void refreshVisibility() {
        if (!this.initialized) {
            return;
        }
        this.nameField.setEditable(!this.context.isNameLocked());
        final boolean isReferencePageEnabled = this.context.isReferenceEnabled(this.project);
        this.existingRadio.setSelected(isReferencePageEnabled);
        if (isReferencePageEnabled) {
            this.newPanel.setVisible(!this.context.isPathChoiceHidden());
        } else {
            this.existingPanel.setVisible(!this.context.isPathChoiceHidden());
        }
    }

    /**
     * The main validation pass run on combo actions and after relabelling. It reloads the folder
     * if it is a project, updates the status, normalizes the name and checks the target path; OK
     * ends up enabled only when all three checks pass.
     */
    private void refreshControls() {
        if (this.initialized) {
            this.existingPathField.setEnabled(this.existingRadio.isSelected());
            this.newPathField.setEnabled(this.newRadio.isSelected());
            this.browseButton.setEnabled(this.newRadio.isSelected());
            final boolean valid = this.openFolderIfValid();
            this.updateStatus(valid);
            this.refreshPathFields();

            // isNameValid also sanitizes the name field and stores the result in the context, so
            // each pass rewrites the typed name.
            final boolean nameValid = this.isNameValid();
            final boolean modeValid = this.applyModeState(valid && nameValid);
            this.okButton.setEnabled(valid && nameValid && modeValid);
        }
    }

    /**
     * A lighter check that leaves the loaded project untouched: it tests the name and whether the
     * selected path is a project folder, then lets applyModeState set the mode controls and OK.
     */
    final void checkValidity() {
        final boolean nameValid = this.isNameValid();

        this.applyModeState(nameValid && this.isProjectDir(this.getSelectedPath()));
    }

    /**
     * Returns whether saving is possible and sets the OK button to match. Before initialization
     * nothing changes and false is returned. With guiEnabled false every mode control and OK is
     * disabled; otherwise only the selected mode's status is shown and its target path is checked.
     */
    private boolean applyModeState(boolean guiEnabled) {
        boolean saveEnabled = false;
        if (!this.initialized) {
            return saveEnabled;
        }
        this.existingPathField.setEnabled(this.existingRadio.isSelected());
        this.newPathField.setEnabled(this.newRadio.isSelected());
        this.browseButton.setEnabled(this.newRadio.isSelected());
        if (guiEnabled) {
            this.existingRadio.setEnabled(true);
            this.newRadio.setEnabled(true);
            final boolean existingSelected = this.existingRadio.isSelected();
            this.existingStatusLabel.setVisible(existingSelected);
            this.newStatusLabel.setVisible(!existingSelected);
            final boolean newSelected = !existingSelected;
            // Switches off the controls of the mode that is not selected; existingSelected and
            // newSelected are always opposites.
            this.updateNewModeControls(newSelected);
            if (existingSelected) {
                saveEnabled = this.updatePathStatus(existingSelected, this.existingStatusLabel);
            } else {
                saveEnabled = this.updatePathStatus(existingSelected, this.newStatusLabel);
            }
            this.okButton.setEnabled(saveEnabled);
            return saveEnabled;
        }
        saveEnabled = false;
        this.existingRadio.setEnabled(false);
        this.existingPathField.setEnabled(false);
        this.existingStatusLabel.setVisible(false);
        this.newRadio.setEnabled(false);
        this.newPathField.setEnabled(false);
        this.browseButton.setEnabled(false);
        this.newStatusLabel.setVisible(false);
        this.okButton.setEnabled(saveEnabled);
        return saveEnabled;
    }

    /**
     * Disables the controls of the mode that is not selected.
     */
    private void updateNewModeControls(boolean isNew) {
        if (isNew) {
            this.existingPathField.setEnabled(false);
            this.existingStatusLabel.setVisible(false);
            return;
        }
        this.newPathField.setEnabled(false);
        this.browseButton.setEnabled(false);
        this.newStatusLabel.setVisible(false);
    }

    /**
     * Checks the target folder of one mode and sets that mode's status icon and the OK icon. An
     * existing folder passes only if it is writable; a missing folder passes because saveProject
     * creates it. Any failure shows the error icon.
     */
    private boolean updatePathStatus(boolean isReference,
                                     JLabel statusLabel) {
        boolean result = false;
        final File file;
        if (isReference) {
            file = this.getProjectPath().toFile();
        } else {
            file = this.getNewProjectPath().toFile();
        }
        if (file != null) {
            // Sets the OK text on every check, replacing the text applyLanguage set, so the final
            // label depends on the last validation.
            this.okButton.setText(
                    advanced ? Messages2.get(strings[6]) : Messages2.get(strings[34]));
            if (file.exists()) {
                statusLabel.setIcon(IconLoader.getIcon(ICON_DIR, strings[19], 12));
                statusLabel.setToolTipText(Messages2.get(strings[84]));
                this.okButton.setIcon(IconLoader.getIcon(ICON_DIR, strings[19], 12));
                result = file.canWrite();
            } else {
                result = true;
                statusLabel.setIcon(IconLoader.getIcon(ICON_DIR, strings[103], 12));
                statusLabel.setToolTipText(Messages2.get(strings[17]));
                this.okButton.setIcon(IconLoader.getIcon(ICON_DIR, strings[103], 12));
            }
        }
        if (!result) {
            statusLabel.setIcon(IconLoader.getIcon(ICON_DIR, strings[48], 12));
            statusLabel.setToolTipText(Messages2.get(strings[28]));
        }
        return result;
    }

    /**
     * A blank or whitespace-only name fails with an error icon. Any other name is sanitized,
     * stored in the context and written back into the field. The icon then shows whether the
     * registry already holds an entry for this category, target and project.
     */
    private boolean isNameValid() {
        final String name = this.nameField.getText();
        if (name.trim().equals("")) {
            this.nameStatusLabel.setIcon(IconLoader.getIcon(ICON_DIR, strings[48], 12));
            this.nameStatusLabel.setToolTipText(Messages2.get(strings[76]));
            return false;
        }

        this.projectName = PathProvider.sanitize(name);
        this.context.setProjectName(this.projectName);
        this.nameField.setText(this.projectName);
        if (this.project != null
                && EntryLibrary.containsEntry(this.context.getCategory(),
                this.context.getTarget(), this.project)) {
            this.nameStatusLabel.setIcon(IconLoader.getIcon(ICON_DIR, strings[19], 12));
            this.nameStatusLabel.setToolTipText(Messages2.get(strings[110]) + this.projectName
                    + Messages2.get(strings[100]));
        } else {
            this.nameStatusLabel.setIcon(IconLoader.getIcon(ICON_DIR, strings[99], 12));
            this.nameStatusLabel.setToolTipText(Messages2.get(strings[16])
                    + this.projectName + Messages2.get(strings[88]));
        }
        this.refreshPathFields();
        return true;
    }

    private void refreshPathFields() {
        this.newPathField.setText(this.getNewProjectPath().toString());
        this.existingPathField.setText(this.getProjectPath().toString());
    }

    /**
     * The empty path when no project is loaded; otherwise the context resolves the project's own
     * root path.
     */
    private Path getProjectPath() {
        Path path = FileUtil.EMPTY_PATH;
        if (this.project != null) {
            path = this.context.resolvePath(this.project, false,
                    this.project.getRootPath().toString());
        }
        return path;
    }

    /**
     * Unlike getProjectPath this resolves even when project is null, using the chosen folder or
     * the context default.
     */
    private Path getNewProjectPath() {
        final String folder = this.getChosenFolder();
        return this.context.resolvePath(this.project, false,
                folder);
    }

    /**
     * A folder the user picked or restored wins; a blank one falls back to the context default.
     */
    private String getChosenFolder() {
        if (!CollectionUtil.isBlank(this.chosenFolder)) {
            return this.chosenFolder;
        }
        return this.context.getDefaultFolder();
    }

    /**
     * Relabels every control for the current locale. An empty language code falls back to a fixed
     * default. selectedLanguage is synced so saveProject persists what is shown.
     */
    private void applyLanguage() {
        this.language = Messages.getLocale().getLanguage();
        if (this.language.equals("")) {
            this.language = strings[20];
        }
        this.selectedLanguage = this.language;
        this.setTitle(advanced ?
                Messages2.get(strings[89]) :
                Messages2.get(strings[77]));
        String tt = Messages2.get(strings[69]);
        final ReportInfo lic = this.context.getReportInfo();
        if (lic != null) {
            final EdfMode workbenchTier = lic.getMode();
            // The label text is a format pattern; its placeholder receives the licence tier name,
            // or a fallback name when the context has no report info.
            tt = String.format(tt, Messages.format(workbenchTier.getNameKey(), new Object[0]) + " ");
        } else {
            tt = String.format(tt, Messages.format(strings[81], new Object[0]) + " ");
        }
        this.languageLabel.setText(tt);
        this.systemInfoLabel.setToolTipText(Messages2.get(strings[72]) + this.context.getDetails());
        this.browseFileButton.setToolTipText(Messages2.get(strings[75]));
        if (this.browseFolderButton != null) {
            this.browseFolderButton.setToolTipText(Messages2.get(strings[15]));
        }
        this.nameField.setToolTipText(Messages2.get(strings[98]));
        this.nameLabel.setText(Messages2.get(strings[67]));
        this.existingPathField.setToolTipText(Messages2.get(strings[74]));
        this.browseButton.setToolTipText(Messages2.get(strings[79]));
        this.newPathField.setToolTipText(Messages2.get(strings[22]));
        this.cancelButton.setText(Messages2.get(strings[11]));
        this.okButton.setText(Messages2.get(strings[59]));
        this.existingRadio.setText(Messages2.get(strings[112]));
        this.newRadio.setText(Messages2.get(strings[58]));
        // Ends with a full validation, so status icons and the OK state always match the new
        // labels.
        this.refreshControls();
    }

    /**
     * Commits the dialog: persists the language, stores the trimmed name, prepares the selected
     * mode's target folder, and records the mode and folder in the registry entry before closing.
     */
    private void saveProject() {
        try {
            if (!CollectionUtil.isBlank(this.selectedLanguage)) {
                AppContext3.setLanguage(this.selectedLanguage);
            }
            this.context.beginSave();
            this.projectName = this.nameField.getText().trim();
            this.registry.setSortKey(this.projectName);
            final Path path;
            if (this.existingRadio.isSelected()) {
                path = this.getProjectPath();
            } else {
                path = this.getNewProjectPath();
            }
            Path projPath = path;
            final File target = projPath.toFile();
            // A missing target folder is created. An existing non-empty one is confirmed only when
            // the context asks for overwrite confirmation.
            if (!target.exists()) {
                target.mkdirs();
            } else if (target.list().length > 0 && this.context.isConfirmOverwrite()) {
                final String message = Messages2.get(strings[45]) + "\n" + projPath + "\n" + Messages2.get(strings[66]);
                System.out.println(message);
                final int option = JOptionPane.showConfirmDialog(this, message, Messages2.get(strings[70]),
                        JOptionPane.OK_CANCEL_OPTION);
                // Only an explicit Cancel aborts; any other answer, including closing the prompt,
                // continues with the save.
                if (option == JOptionPane.CANCEL_OPTION) {
                    projPath = FileUtil.EMPTY_PATH;
                }
            }
            // An aborted save returns early, so the dialog stays open and saved stays false.
            if (CollectionUtil.isEmptyPath(projPath)) {
                return;
            }
            this.registry.setSortKey(this.projectName);
            final InstanceConfig target2 = this.registry.importEntry(this.context, this.project);
            target2.setGameDir(projPath);
            // The enabled flag records which mode was chosen; loadProject reads it back to
            // preselect the radio buttons for this project.
            target2.setEnabled(this.existingRadio.isSelected());
            if (this.existingRadio.isSelected()) {
                this.context.setProjectLocation(
                        SettingKey.PROJECT_PATH.getValue());
            } else {
                final String chosenLocation = this.getChosenFolder();
                this.context.setProjectLocation(chosenLocation);
                // In new-folder mode the chosen folder is also kept as the entry's description,
                // which loadProject restores into chosenFolder.
                target2.setDescription(chosenLocation);
            }

            this.saved = true;
            this.setVisible(false);
            this.dispose();
        } catch (final HeadlessException ex) {
            this.setVisible(false);
            Log.LOGGER.debug(Log.stackTrace(ex));
            System.exit(-1);
        }
    }

    @Override
    public void onEvent(PathChangeEvent event) {

    }

}
