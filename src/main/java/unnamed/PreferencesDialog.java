/*
 * Builds a modal preferences dialog with five tabs: general, sharing, bindings, interface and
 * system. It edits storage paths, sync and sharing options, language, look and feel, view mode and
 * tooltips, then writes them back to the settings object. The constructor builds every panel,
 * copies the current settings into the fields through loadSettings and loadFields, selects the
 * language, and only then sets initialized, which lets validateFields start working. After that,
 * edits mark the dialog dirty and re-run validateFields, which enables the save button only while
 * the dialog is dirty and no changed path fails its check. Saving runs commitOrRevert(true), then
 * applySettings, then the language, theme, tooltip and sync-relocation steps, and finally disposes
 * the dialog; Escape and Cancel go through confirmClose, and the updating flag keeps programmatic
 * field filling from counting as a user edit.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * Preferences dialog
 */
public class PreferencesDialog extends JDialog implements ChangeEventListener, KeyHandler {
    /**
     * Set in the constructor to call confirmClose and registered on the root pane for the Escape
     * key, so Escape behaves exactly like the Cancel button.
     */
    ActionListener escapeListener;
    private static final long serialVersionUID = 1L;
    /**
     * Application controller, never null after construction because the constructor passes it
     * through Objects.requireNonNull; it supplies the frame, the manager the dialog registers
     * with, the view mode and the UI refresh calls.
     */
    @NotNull
    private final AppContext10 controller;
    /**
     * Settings object taken from the controller once in the constructor; loadSettings and
     * loadFields read from it, applySettings and commitOrRevert write to it.
     */
    @NotNull
    private final AppContext3 settings;
    /**
     * Stays false until the constructor has built and filled every field; while false,
     * validateFields does nothing and the language listener ignores events fired during setup.
     */
    private boolean initialized = false;
    @Deprecated
    boolean updating = false;
    /**
     * Set when the secondary directory is picked through its browse button; validateFields treats
     * an invalid secondaryDirField as a failure only while this is true.
     */
    boolean kPathChanged = false;
    /**
     * Set when the third directory is picked through its browse button; validateFields treats an
     * invalid thirdDirField as a failure only while this is true.
     */
    boolean nPathChanged = false;
    /**
     * Set when the secondary path is picked through its browse button; validateFields treats an
     * invalid secondaryPathField as a failure only while this is true.
     */
    boolean vPathChanged = false;
    private JButton applyButton;
    /**
     * True once the user has changed something since the last load or save; confirmClose only asks
     * before closing when it is set, and validateFields only enables the save button when it is
     * set.
     */
    boolean dirty = false;
    /**
     * Look-and-feel list built from ConfigLoader2.lookAndFeelNames; its selected index is fed to
     * refreshLookAndFeel through lastSelectedIndex.
     */
    protected JList<?> optionList = null;
    /**
     * Last non-empty selection of optionList; it starts at 0 to match the initial selection, is
     * used to restore the selection when it is cleared, and is the index refreshLookAndFeel
     * applies.
     */
    protected int lastSelectedIndex = 0;
    protected ListSelectionListener optionListener = null;
    /**
     * Holds the five settings tabs; it is created in the constructor before any panel is added to
     * it.
     */
    @NotNull
    private final JTabbedPane tabbedPane;
    private JTextField dataDirField;
    private JTextField userField;
    private JTextField configDirField;
    private JTextField repoPathField;
    private JCheckBox syncCheckBox;
    private JButton browseDataButton;
    private JButton browseRepoButton;
    private JTextField secondaryPathField;
    private JLabel userLabel;
    private JPanel generalInnerPanel;
    private LanguageSelector languageSelector;
    /**
     * Language code captured from AppContext3.getLanguage on the first loadSettings (while still
     * empty) and again after each applySettings; commitOrRevert stores currentPath only when it
     * differs from this value.
     */
    private String originalPath = "";
    /**
     * Language code chosen in the language selector; loadSettings resets it to originalPath, and
     * the language listener overwrites it.
     */
    public String currentPath = "";
    private JCheckBox autoSyncCheckBox;
    private JLabel secondaryLabel;
    private JTextField sharingNameField;
    private JCheckBox exportCheckBox;
    private JCheckBox importCheckBox;
    /**
     * Static, so the last selected tab is shared by every dialog instance; updateTabIcons records
     * it and the constructor reopens that tab through selectTab.
     */
    private static int selectedTab;
    private JCheckBox optionCheckBox;
    private JCheckBox tooltipCheckBox;
    private JLabel statusLabel;
    private JTextField secondaryDirField;
    private JLabel secondaryStatusLabel;
    private JLabel sharingLabel;
    private JTextField thirdDirField;
    private JLabel thirdStatusLabel;
    private JLabel thirdLabel;
    @NotNull
    private final JPanel contentPanel;
    private JPanel listPanel;
    private PathChooserPanel2 pathChooser;
    /**
     * Starts as ConfigLoader2.themeName, is updated by refreshLookAndFeel to the applied theme
     * name, and is stored through settings.setTheme on save when it is not null.
     */
    private String lastLanguage = ConfigLoader2.themeName;
    /**
     * Filled from App.getSyncHandler during a save; it stays null when there is no App instance or
     * no handler, and in that case relocation is skipped.
     */
    @Nullable
    private SyncHandler syncHandler;
    private JTextField extraPathField;
    private JLabel caption;
    private JRadioButton compactRadio;
    private JRadioButton standardRadio;
    private JRadioButton fullRadio;
    /**
     * Checks that must all return TRUE before applySettings changes anything; the bindings panel
     * adds its validateAndCommit here.
     */
    @NotNull
    private List<Callable<Boolean>> validators = new ArrayList<>();
    /**
     * Third directory as it was when the dialog opened; after a successful relocation to the new
     * third directory on save, the sync handler is told to release this old path.
     */
    @NotNull
    private final Path initialPath;
    private JLabel extraLabel;
    private JPanel interfaceOptionsPanel;
    /**
     * Table of message keys, icon names and layout constraints filled once by the static block;
     * code throughout reads it by fixed index, so entries must not be reordered.
     */
    private static final String[] strings;

    static {
        // The table has 190 slots, and the second block starts at the slot returned by the first,
        // so the two blocks fill consecutive ranges.
        String[] decoded = new String[190];
        int count = decodeBlock(decoded, 0, "", '\u001a', 72);
        decodeBlock(decoded, count, "", '\u0015', 67);
        strings = decoded;
        selectedTab = 0;
    }

    /**
     * Decodes one block of length-prefixed entries into the table, starting at the given slot.
     * Returns the next free slot.
     */
    private static int decodeBlock(String[] table, int count, String data, int firstLength, int key) {
        // Entries are read from data one after another. The first entry's length is given as
        // firstLength, and each later length is the char stored just after the previous entry; the
        // read position advances past that char.
        int position = 0;
        int length = firstLength;
        // An empty data string fills every slot of the whole table, not just the slots from count
        // on, and returns count unchanged, so the next block starts at the same slot.
        if (data.isEmpty()) {
            java.util.Arrays.fill(table, "");
            return count;
        } else
        while (true) {
            // Takes the next entry as the slice from position to position plus length; a length
            // prefix that runs past the end of data makes substring throw during class
            // initialisation.
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                // The mask cycles through seven values by the char's position inside the entry;
                // for example, index 8 gives 8 % 7 = 1 and mask 2, and the char is then XORed with
                // key ^ 2.
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            // Interning lets the stored strings be shared with identical literals elsewhere in the
            // JVM.
            table[count++] = new String(chars).intern();
            position += length;
            // The loop stops once the read position reaches the end of data, returning the next
            // free slot; there is no check against the table length, so too many entries would
            // overflow the array.
            if (position >= data.length()) {
                return count;
            }
            // The length prefix is the char's numeric value itself; for example, a char with code
            // 5 means the next entry is five chars long.
            length = data.charAt(position);
            position++;
        }
    }

    /**
     * Subclasses and the bindings panel factory reach the controller through this accessor.
     */
    protected AppContext10 getController() {
        return controller;
    }

    /**
     * Selects the first look-and-feel entry whose text starts with match, searching forward from
     * index 0; no match clears the selection, which the option listener then restores to
     * lastSelectedIndex. A null list, null prefix or empty list throws, and the exception is only
     * logged.
     */
    public void selectMatch(String match) {
        try {
            int matchIndex = optionList.getNextMatch(match, 0, javax.swing.text.Position.Bias.Forward);
            if (matchIndex != -1) {
                optionList.setSelectedIndex(matchIndex);
            } else {
                optionList.clearSelection();
            }

        } catch (Exception ex) {
            Log.logger.error(ex);
        }
    }

    /**
     * Validate the Paths in this Dialog
     */

    public void validateFields() {
        // allValid starts true and is cleared only by a failed check on a path that is enabled or
        // changed; pathsValid starts false and becomes true only when an extension package is
        // found, so without one the sync and secondary path checks are skipped.
        boolean allValid = true;
        boolean pathsValid = false;
        // Before the constructor finishes this method has no effect at all, including on the save
        // button.
        if (initialized) {
            // Both the dialog and the main frame show a wait cursor while validation runs; both
            // are reset to the default cursor at the end of the initialized branch.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            controller.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Log.trace(strings[77]);
            // Guards against re-entry: a call made while updating is set skips every path check
            // but still recomputes the save button state below.
            if (!updating) {
                updating = true;

                if (userField.getText().trim() != "") {
                    ExtensionPackage extension = AppContext9.getInstance().lookup(ExtensionPackage.class);
                    JLabel userMessageIcon = new JLabel();
                    JLabel userMessageLabel = new JLabel();

                    // With an extension package present, the account label shows its display name
                    // and detail and path validation is allowed; without one, the account label
                    // and field are painted red and given an explanatory tooltip.
                    if (extension != null) {
                        userMessageIcon.setIcon(IconLoader.getIcon(strings[176], strings[27], 14));
                        userMessageIcon.setToolTipText(Messages2.getString(strings[162]));
                        userLabel.setText(extension.getDisplayName() + strings[184] + extension.getDetail());
                        userLabel.setToolTipText(null);
                        userField.setToolTipText(null);
                        pathsValid = true;
                        userMessageLabel.setVisible(true);
                        userMessageLabel.setToolTipText(AccountFormatter.format(extension));
                    } else {
                        userMessageIcon.setIcon(IconLoader.getIcon(strings[176], strings[185], 14));
                        userMessageIcon.setToolTipText(Messages2.getString(strings[137]));
                        userLabel.setForeground(Color.RED);
                        userLabel.setToolTipText(Messages2.getString(strings[160]));

                        userField.setForeground(Color.RED);
                        userField.setToolTipText(Messages2.getString(strings[160]));
                        userMessageLabel.setVisible(false);
                    }
                }
                // The data directory only has to be non-blank here; its content is not validated.
                Boolean dataPathValid = false;
                if (!dataDirField.getText().trim().equals("")) {
                    dataPathValid = true;
                }
                /** Initialize local variables */
                Boolean syncPathValid = false;
                JLabel altStatus = new JLabel();
                JLabel syncStatus = new JLabel();
                /** Validate the sync path and the secondary path */
                if (dataPathValid && pathsValid) {

                    // Ticking sync enables the repository field, its browse button and
                    // browseDataButton, and the repository path must then validate; unticking
                    // disables all three and skips the check.
                    if (this.syncCheckBox.isSelected()) {
                        browseDataButton.setEnabled(true);
                        repoPathField.setEnabled(true);
                        browseRepoButton.setEnabled(true);
                        syncStatus.setVisible(true);
                        /** Sync path validation */
                        syncPathValid = PathChooserPanel2
                                .validatePath(repoPathField, syncStatus, "", "", false,
                                        false) != null;
                        if (!(syncPathValid)) {
                            allValid = false;
                        }
                    } else {
                        syncStatus.setVisible(false);
                        browseDataButton.setEnabled(false);
                        repoPathField.setEnabled(false);
                        browseRepoButton.setEnabled(false);
                    }

                    /** Validate secondary Path */
                    altStatus.setVisible(true);
                    Boolean secondaryPathValid = PathChooserPanel2
                            .validatePath(secondaryPathField, altStatus, "", "", false,
                                    false) != null;
                    // An invalid secondary path blocks saving only after it was changed through
                    // its browse button, so a setting that was already invalid does not lock the
                    // save button by itself.
                    if (vPathChanged && !secondaryPathValid) {
                        allValid = false;
                    }
                }
                /**
                 * Validate secondary Dir
                 */
                Boolean primaryDirValid = PathChooserPanel2
                        .validatePath(secondaryDirField, secondaryStatusLabel, "", "", false,
                                false) != null;
                // Same rule for the secondary directory: for example, with kPathChanged true and
                // an invalid value, allValid becomes false and the save button stays disabled even
                // though dirty is set.
                if (kPathChanged && !primaryDirValid) {
                    allValid = false;
                }
                /**
                 * Validate third Dir
                 */
                Boolean thirdDirValid =
                        PathChooserPanel2.validatePath(thirdDirField, thirdStatusLabel, "", "", true, false) != null;
                if (nPathChanged && !thirdDirValid) {
                    allValid = false;
                }
                // Clears the re-entry guard so later edits and listener calls are handled normally
                // again.
                updating = false;
            }
            /** Enable or disable the Apply button */
            applyButton.setEnabled(false);
            // The button ends up enabled only when dirty and allValid are both true; a clean
            // dialog always shows it disabled, even when every path is valid.
            if (dirty) {

                if (allValid) {
                    applyButton.setEnabled(true);
                }
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            controller.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * update the icon images in the tabs
     */
    public void updateTabIcons() {
        // Records the selected index in the static field so the next dialog reopens on this tab,
        // then gives the selected tab icons from one theme folder and every other tab icons from
        // another.
        selectedTab = tabbedPane.getSelectedIndex();
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            String theme = selectedTab != i ? strings[12] : strings[14];
            // Indexes with no matching SettingsTab keep whatever icon they already have.
            SettingsTab tab = SettingsTab.forIndex(i);
            if (tab != null) {
                ImageIcon icon = IconLoader.loadIcon(strings[176] + theme, tab.iconName(),
                        24);
                tabbedPane.setIconAt(i, icon);
            }
        }
        tabbedPane.repaint();
    }


    /**
     * Select the given tab, if it exists
     *
     * @param selectedTab the selected tab
     */
    @NotNull
    public PreferencesDialog selectTab(int selectedTab) {
        // Indexes outside 0 to tab count minus 1 are ignored and leave the stored selection
        // untouched; the dialog is returned either way, so calls can be chained.
        if (selectedTab > -1 && selectedTab < tabbedPane.getTabCount()) {
            PreferencesDialog.selectedTab = selectedTab;
            tabbedPane.setSelectedIndex(PreferencesDialog.selectedTab);
        }
        return this;
    }

    /**
     * @param appController the application controller
     */
    public PreferencesDialog(Window parent, @NotNull AppContext10 appController) {
        // Application-modal, so every other window of the application is blocked while the dialog
        // is shown.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        escapeListener = e -> confirmClose();
        addWindowListener(new WindowCloseListener2(this));
        // Registers a locale listener for this dialog with LocaleManager.
        LocaleManager.addListener(new LocaleChangeListener(this));
        getContentPane().setLayout(new MigLayout("", strings[15], strings[81]));
        // The content panel must exist before the tabbed pane is added to it a few lines below.
        contentPanel = createContentPanel();
        tabbedPane = new JTabbedPane(SwingConstants.TOP);
        /** The controller */
        controller = Objects.requireNonNull(appController, strings[13]);
        /** The settings configuration */
        settings = appController.getSettings();
        /** The initial third directory path */
        initialPath = settings.getThirdDir();
        try {
            /** register keystrokes */
            KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component in the dialog has
            // focus.
            getRootPane().registerKeyboardAction(escapeListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

            // initialize the dialog
            setSize(new Dimension(650, 720));
            setResizable(true);
            Log.logger.debug(strings[92]);
            /**
             * add the tabbed pane to the content pane
             */
            contentPanel.add(tabbedPane);
            tabbedPane.setFocusable(false);
            tabbedPane.addChangeListener(new TabChangeListener(this));

            /**
             * add gui tabs
             */
            String fontName = strings[52];
            // The button bar is built before the tabs because loadSettings and markDirty use
            // applyButton, which is the save button it returns.
            applyButton = createButtonBar(fontName);
            // General is added before Sharing on purpose: the sharing panel copies the border of
            // secondaryPathField, which only createGeneralPanel creates.
            tabbedPane
                    .addTab(SettingsTab.GENERAL.title(), SettingsTab.GENERAL.icon(), createGeneralPanel(fontName),
                            null);
            tabbedPane
                    .addTab(SettingsTab.SHARING.title(), SettingsTab.SHARING.icon(),
                            createSharingPanel(fontName), null);
            tabbedPane.addTab(SettingsTab.BINDINGS.title(), SettingsTab.BINDINGS.icon(), createBindingsPanel(), null);
            tabbedPane.addTab(SettingsTab.INTERFACE.title(), SettingsTab.INTERFACE.icon(),
                    createInterfacePanel(fontName), null);
            tabbedPane.addTab(SettingsTab.SYSTEM.title(), SettingsTab.SYSTEM.icon(), createSystemPanel(), null);

            // loadSettings already ends by calling loadFields, so the fields are filled twice;
            // both passes are no-ops for validation because initialized is still false.
            loadSettings();
            loadFields();
            initLanguage();
            // From here on validateFields and the language listener react; dirty is cleared again
            // so that setup never counts as an edit.
            initialized = true;
            dirty = false;
            selectTab(selectedTab);
            this.setLocationRelativeTo(parent);
        } catch (Exception e) {
            Log.logger.error(Messages2.getString(strings[46]) + e.getMessage());
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * Creates the BorderLayout panel that holds the tabbed pane and adds it to the content pane
     * under the layout constraint from the table.
     */
    private JPanel createContentPanel() {
        JPanel cp = new JPanel();
        cp.setLayout(new BorderLayout(0, 0));

        getContentPane().add(cp, strings[7]);
        return cp;
    }

    /**
     * The bindings panel reports edits through markDirty, and its validateAndCommit joins the
     * validators, so applySettings runs it before saving anything.
     */
    private MouseSettingsPanel createBindingsPanel() {
        MouseSettingsPanel bindingsPanel = new MouseSettingsPanel(getController(), this::markDirty);
        validators.add(bindingsPanel::validateAndCommit);
        return bindingsPanel;
    }

    /**
     * Runs the validators in order and stops at the first one that returns false or null or throws
     * (a throw is logged); an empty list passes.
     */
    public boolean validateAll() {
        for (Callable<Boolean> v : validators) {
            try {
                if (!Boolean.TRUE.equals(v.call())) {
                    return false;
                }
            } catch (Exception e) {
                Log.logger.error(Log.stackTrace(e));
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the General tab: a read-only config path, a sync checkbox with its repository path
     * and browse button, the secondary path with its browser, an account area with the user field
     * and a disabled path chooser, a status area with the data directory, and export and import
     * checkboxes. It stores the editable components in fields for loadFields, validateFields and
     * applySettings.
     */
    private JPanel createGeneralPanel(String fontName) {
        /** General info panel */
        JPanel generalPanel = new JPanel();
        /** Main panel */
        generalInnerPanel = new JPanel();
        generalInnerPanel.setPreferredSize(new Dimension(503, 90));

        JLabel generalTitleLabel = new JLabel(Messages2.getString(strings[24]));

        generalTitleLabel.setOpaque(true);
        generalTitleLabel.setFont(generalTitleLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));


        generalPanel.setLayout(new MigLayout("", strings[124], strings[68]));
        // The bold italic title label is drawn as part of the etched border around the inner
        // panel.
        LabeledBorder mainPanelBorder = new LabeledBorder(generalTitleLabel, generalInnerPanel, BorderFactory.createEtchedBorder());
        generalInnerPanel.setBorder(mainPanelBorder);
        generalPanel.add(generalInnerPanel, strings[136]);
        generalInnerPanel.setLayout(new MigLayout("", strings[177], strings[18]));
        JLabel configPathLabel = new JLabel(Messages2.getString(strings[32]));

        configPathLabel.setToolTipText(Messages2.getString(strings[11]));
        generalInnerPanel.add(configPathLabel, strings[91]);
        configPathLabel.setFont(new Font(fontName, Font.ITALIC, 11));
        configDirField = new JTextField();
        generalInnerPanel.add(configDirField, strings[123]);
        // Shown only for information: it is disabled and not editable, and applySettings never
        // reads it.
        configDirField.setEnabled(false);
        configDirField.setEditable(false);
        configDirField.setToolTipText(Messages2.getString(strings[133]));
        configDirField.setFont(new Font(fontName, Font.PLAIN, 11));
        configDirField.setColumns(10);
        configDirField
                .setBorder(new CompoundBorder(configDirField.getBorder(),
                        new EmptyBorder(0, 5, 0, 0)));


        // sync path
        syncCheckBox = new JCheckBox(Messages2.getString(strings[38]));
        syncCheckBox.setEnabled(false);

        generalInnerPanel.add(syncCheckBox, strings[78]);
        // Ignored while fields are being filled; a user click marks the dialog dirty and
        // re-validates, which also enables or disables the repository controls.
        syncCheckBox.addActionListener(e -> {
            if (!updating) {
                dirty = true;
                validateFields();
            }
        });
        String syncText = Messages2.getString(strings[69]);
        syncCheckBox.setToolTipText(strings[39] + syncText + strings[99]);
        syncCheckBox.setFont(new Font(fontName, Font.PLAIN, 11));
        repoPathField = new JTextField();
        repoPathField.setToolTipText(Messages2.getString(strings[40]));
        repoPathField.addKeyListener(new SecondaryPathKeyListener(this));
        generalInnerPanel.add(repoPathField, strings[8]);
        repoPathField.setEnabled(false);
        repoPathField.setFont(new Font(fontName, Font.PLAIN, 11));
        repoPathField.setColumns(10);
        repoPathField
                .setBorder(new CompoundBorder(repoPathField.getBorder(), new EmptyBorder(0, 5, 0, 0)));

        browseRepoButton = new JButton("");
        browseRepoButton.setIcon(IconLoader.getIcon(strings[176], strings[108], 24));
        generalInnerPanel.add(browseRepoButton, strings[10]);
        // Opens a chooser at the current repository text. A selected file that does not exist is
        // replaced by its parent, so choosing an absent folder named new inside data gives the
        // data folder.
        browseRepoButton.addActionListener(e -> {
            File existing = new File(repoPathField.getText());
            ExtendedFileChooser fileDialog = new ExtendedFileChooser();
            fileDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fileDialog.setCurrentDirectory(existing.getAbsoluteFile());
            fileDialog.setSelectedFile(existing.getAbsoluteFile());
            fileDialog.setDialogTitle(Messages2.getString(strings[101]));
            fileDialog.setApproveButtonText(Messages2.getString(strings[20]));
            // The dialog itself is the chooser's parent, so the chooser stays in front of it while
            // open.
            int rtnValue = fileDialog.showOpenDialog(this);

            requestFocus();
            switch (rtnValue) {
                case JFileChooser.APPROVE_OPTION:
                    if (fileDialog.getSelectedFile() != null) {
                        File path;

                        if (fileDialog.getSelectedFile().exists()) {
                            path = fileDialog.getSelectedFile();
                        } else {
                            path = new File(fileDialog.getSelectedFile().getParent());
                        }
                        // Sets dirty directly instead of calling markDirty and does not
                        // re-validate, so the save button state is recomputed only by the next
                        // validateFields call.
                        this.dirty = true;
                        repoPathField.setText(path.getAbsolutePath());
                        repoPathField.setToolTipText(repoPathField.getText());
                    }
                    break;
                case JFileChooser.CANCEL_OPTION:
                    break;
            }

            // Clears the chooser's child components once the result has been read.
            fileDialog.removeAll();
        });
        browseRepoButton.setEnabled(false);

        secondaryPathField = new JTextField();
        secondaryPathField.addKeyListener(new SecondaryDirKeyListener(this));
        JLabel syncPathLabel = new JLabel(Messages2.getString(strings[134]));
        generalInnerPanel.add(syncPathLabel, strings[175]);
        syncPathLabel.setToolTipText(null);
        syncPathLabel.setFont(new Font(fontName, Font.ITALIC, 11));
        generalInnerPanel.add(secondaryPathField, strings[51]);
        secondaryPathField.setToolTipText(Messages2.getString(strings[19]));
        secondaryPathField.setFont(new Font(fontName, Font.PLAIN, 11));
        secondaryPathField.setColumns(10);
        secondaryPathField
                .setBorder(new CompoundBorder(secondaryPathField.getBorder(), new EmptyBorder(0, 5, 0, 0)));

        JLabel accountStatus2 = new JLabel("");
        accountStatus2.setIcon(IconLoader.getIcon(strings[176], strings[27], 14));
        accountStatus2.setHorizontalAlignment(SwingConstants.CENTER);
        accountStatus2.setFont(new Font(fontName, Font.PLAIN, 11));
        generalInnerPanel.add(accountStatus2, strings[31]);

        JLabel syncStatus = new JLabel("");
        syncStatus.setIcon(IconLoader.getIcon(strings[176], strings[27], 14));
        syncStatus.setHorizontalAlignment(SwingConstants.CENTER);
        syncStatus.setFont(new Font(fontName, Font.PLAIN, 11));
        generalInnerPanel.add(syncStatus, strings[84]);

        JLabel altStatus = new JLabel("");
        altStatus.setIcon(IconLoader.getIcon(strings[176], strings[27], 14));
        altStatus.setHorizontalAlignment(SwingConstants.CENTER);
        altStatus.setFont(new Font(fontName, Font.PLAIN, 11));
        generalInnerPanel.add(altStatus, strings[55]);

        JButton browseAltButton = new JButton();
        browseAltButton.setIcon(IconLoader.getIcon(strings[176], strings[108], 24));
        browseAltButton.setMaximumSize(new Dimension(30, 30));
        // A locked secondary path cannot be browsed; loadFields also disables the field itself in
        // that case.
        browseAltButton.setEnabled(!settings.isSecondaryPathLocked());
        generalInnerPanel.add(browseAltButton, strings[1]);
        browseDataButton = new JButton(Messages2.getString(strings[63]));
        generalInnerPanel.add(browseDataButton, strings[148]);
        browseDataButton.setEnabled(false);
        // Same flow as the repository browser, but it also sets vPathChanged, so the next
        // validation counts an invalid secondary path as blocking.
        browseAltButton.addActionListener(e -> {
            File existing = new File(secondaryPathField.getText());
            ExtendedFileChooser fileDialog = new ExtendedFileChooser();
            fileDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fileDialog.setCurrentDirectory(existing.getAbsoluteFile());
            fileDialog.setSelectedFile(existing.getAbsoluteFile());
            fileDialog.setDialogTitle(Messages2.getString(strings[189]));
            fileDialog.setApproveButtonText(Messages2.getString(strings[119]));
            int rtnValue = fileDialog.showOpenDialog(this);

            requestFocus();
            switch (rtnValue) {
                case JFileChooser.APPROVE_OPTION:
                    if (fileDialog.getSelectedFile() != null) {
                        File path;

                        if (fileDialog.getSelectedFile().exists()) {
                            path = fileDialog.getSelectedFile();
                        } else {
                            path = new File(fileDialog.getSelectedFile().getParent());
                        }
                        this.dirty = true;
                        vPathChanged = true;
                        secondaryPathField.setText(path.getAbsolutePath());
                        secondaryPathField.setToolTipText(secondaryPathField.getText());
                    }
                    break;
                default:
                    break;
                case JFileChooser.CANCEL_OPTION:
                    break;
            }
            fileDialog.removeAll();
        });
        JPanel accountPanel = new JPanel();
        accountPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        generalPanel.add(accountPanel, strings[55]);
        accountPanel.setLayout(new MigLayout("", strings[106], strings[86]));
        JLabel accountIcon = new JLabel("");
        accountPanel.add(accountIcon, strings[56]);
        accountIcon
                .setIcon(IconLoader.getIcon(strings[176], strings[47], 24));
        accountIcon.setHorizontalAlignment(SwingConstants.CENTER);
        accountIcon.setFont(new Font(fontName, Font.PLAIN, 11));
        userLabel = new JLabel(strings[112]);
        accountPanel.add(userLabel, strings[115]);
        userLabel.setFont(new Font(fontName, Font.BOLD, 11));
        JLabel userLabelPasswordLabel = new JLabel("");
        accountPanel.add(userLabelPasswordLabel, strings[33]);
        userLabelPasswordLabel.setIcon(IconLoader.getIcon(strings[176], strings[27], 14));
        userLabelPasswordLabel.setHorizontalAlignment(SwingConstants.CENTER);
        userLabelPasswordLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        userField = new JTextField("");
        accountPanel.add(userField, strings[4]);
        userField.setEnabled(false);
        userField.setEditable(false);
        userField.setFont(new Font(fontName, Font.PLAIN, 11));
        userField.setColumns(10);
        userField
                .setBorder(new CompoundBorder(userField.getBorder(), new EmptyBorder(0, 5, 0, 0)));
        Config config = AppContext9.getInstance().getConfig();
        String title = Messages.format(strings[125], new Object[0]);
        // The dialog is passed as the chooser's first argument; the chooser starts from the
        // settings' chooser path and the configured path options.
        pathChooser = new PathChooserPanel2(this,
                settings.getChooserPath(),
                config.getPathOptions(),
                title,
                "",
                strings[43],
                true, true, false);
        accountPanel.add(pathChooser, strings[156]);
        // The chooser and all of its children are disabled, so it only displays the path that
        // loadSettings selects.
        SwingUi.setEnabledRecursive(pathChooser, false);
        JPanel mainStatusPanel = new JPanel();
        mainStatusPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        generalPanel.add(mainStatusPanel, strings[7]);
        mainStatusPanel.setLayout(new MigLayout("", strings[142], strings[158]));
        statusLabel = new JLabel("");
        mainStatusPanel.add(statusLabel, strings[181]);
        statusLabel.setFont(new Font(fontName, Font.PLAIN, 11));

        JLabel dataPathLabel = new JLabel(Messages2.getString(strings[159]));
        mainStatusPanel.add(dataPathLabel, strings[35]);
        dataPathLabel.setFont(new Font(fontName, Font.PLAIN, 11));

        dataDirField = new JTextField();
        mainStatusPanel.add(dataDirField, strings[128]);
        // Read-only, filled from settings.getDataDir by loadFields; validateFields only checks
        // that it is not blank.
        dataDirField.setEditable(false);
        dataDirField.setToolTipText(Messages2.getString(strings[16]));
        dataDirField.setFont(new Font(fontName, Font.BOLD, 14));
        dataDirField.setColumns(10);

        JTextField spareField = new JTextField();
        mainStatusPanel.add(spareField, strings[111]);
        spareField.setEditable(false);
        spareField.setEnabled(false);
        spareField.setColumns(10);
        JPanel backPanel = new JPanel();
        backPanel
                .setBorder(new TitledBorder(UIManager.getBorder(strings[143]),
                        Messages2.getString(strings[96]), TitledBorder.LEADING, TitledBorder.TOP,
                        null));
        backPanel.setLayout(new MigLayout(strings[105],
                strings[170],
                strings[95]));
        exportCheckBox = new JCheckBox(Messages2.getString(strings[173]));
        // Export and import start disabled and unticked, and loadSettings unticks both again; on
        // save their state is passed to the application object.
        exportCheckBox.setEnabled(false);
        exportCheckBox.addActionListener(e -> {
            markDirty();
        });
        backPanel.add(exportCheckBox, strings[64]);

        importCheckBox = new JCheckBox(Messages2.getString(strings[174]));
        importCheckBox.setEnabled(false);
        importCheckBox.addActionListener(e -> {
            markDirty();
        });
        importCheckBox.setSelected(false);
        backPanel.add(importCheckBox, strings[65]);
        generalPanel.add(backPanel, strings[139]);
        return generalPanel;
    }

    /**
     * Builds the Sharing tab. It has a personal section with the secondary directory and its
     * browser, a device section with auto-sync and the sharing name, and an external device
     * section with the third directory, plus a read-only extra path when the application has a
     * sync source. It depends on createGeneralPanel having run first, because it copies
     * secondaryPathField's border.
     */
    private Component createSharingPanel(String fontName) {
        JPanel sharingPanel = new JPanel();
        sharingPanel.setLayout(new MigLayout("", strings[26], strings[154]));

        JPanel personalSharingPanel = new JPanel();
        personalSharingPanel.setPreferredSize(new Dimension(503, 90));
        personalSharingPanel.setBounds(3, 339, 581, 119);

        JLabel sharingTitleLabel = new JLabel(Messages2.getString(strings[0]));

        sharingTitleLabel.setOpaque(true);
        sharingTitleLabel.setFont(sharingTitleLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        LabeledBorder personalSharingPanelBorder = new LabeledBorder(sharingTitleLabel, personalSharingPanel, BorderFactory.createEtchedBorder());
        personalSharingPanel.setBorder(personalSharingPanelBorder);
        sharingPanel.add(personalSharingPanel, strings[151]);
        personalSharingPanel.setLayout(new MigLayout(strings[34], strings[60], strings[85]));

        sharingLabel = new JLabel(Messages2.getString(strings[167]));
        sharingLabel.setToolTipText(strings[93]);
        sharingLabel.setFont(new Font(fontName, Font.ITALIC, 11));
        personalSharingPanel.add(sharingLabel, strings[29]);
        secondaryStatusLabel = new JLabel("");
        secondaryStatusLabel.setIcon(IconLoader.getIcon(strings[5], strings[146], 14));
        secondaryStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        secondaryStatusLabel.setFont(new Font(fontName, Font.PLAIN, 11));
        personalSharingPanel.add(secondaryStatusLabel, strings[172]);
        secondaryDirField = new JTextField();
        secondaryDirField.addKeyListener(new SharingNameKeyListener(this));
        secondaryDirField.setFont(new Font(fontName, Font.PLAIN, 11));
        secondaryDirField.setColumns(10);
        // Copies the border of secondaryPathField, which would be null here if this panel were
        // built before the General tab.
        secondaryDirField.setBorder(new CompoundBorder(secondaryPathField.getBorder(), new EmptyBorder(0, 5, 0, 0)));
        personalSharingPanel.add(secondaryDirField, strings[126]);
        JButton secondaryButton = new JButton("");
        personalSharingPanel.add(secondaryButton, strings[41]);
        secondaryButton.setMaximumSize(new Dimension(30, 30));
        secondaryButton.setIcon(IconLoader.getIcon(strings[176], strings[94], 24));
        // A locked secondary directory cannot be browsed; loadFields also disables the field
        // itself.
        secondaryButton.setEnabled(!settings.isSecondaryDirLocked());
        secondaryButton.addActionListener(e -> {
            // The manager is notified before the file dialog opens.
            controller.getManager().beforeFileDialog();
            File existing = new File(secondaryDirField.getText());
            Messages dialogTitle = new Messages(strings[2]);
            File path = FileDialogs.choose(ChooserMode.OPEN_ONE, existing, dialogTitle);
            requestFocus();
            if (path != null) {
                // A chosen path that does not exist is replaced by its parent; then the change is
                // marked in kPathChanged and validated right away, so an invalid pick disables the
                // save button immediately.
                if (!path.exists()) {
                    path = path.getParentFile();
                }
                secondaryDirField.setText(path.getAbsolutePath());
                dirty = true;
                kPathChanged = true;
                validateFields();
            }
        });
        JPanel devicePanel = new JPanel();
        devicePanel.setLayout(new MigLayout(strings[105],
                strings[87],
                strings[183]));
        autoSyncCheckBox = new JCheckBox(Messages2.getString(strings[110]));
        // Starts disabled; its state is filled by loadFields and saved through
        // settings.setAutoSync.
        autoSyncCheckBox.setEnabled(false);
        devicePanel.add(autoSyncCheckBox, strings[130]);

        // sharing name
        secondaryLabel = new JLabel(Messages2.getString(strings[3]));
        devicePanel.add(secondaryLabel, strings[188]);

        sharingNameField = new JTextField();
        // The sharing name is saved by applySettings unless the setting is locked.
        sharingNameField.addKeyListener(new SharingFieldKeyListener(this));
        devicePanel.add(sharingNameField, strings[152]);
        sharingNameField.setColumns(10);
        personalSharingPanel.add(devicePanel, strings[70]);

        /**
         * External Device Panel inner panel
         */
        JPanel externalDevicePanel = new JPanel();
        externalDevicePanel.setPreferredSize(new Dimension(503, 90));
        externalDevicePanel.setBounds(3, 339, 581, 119);

        JLabel lblExternalDevices = new JLabel(Messages2.getString(strings[49]));

        lblExternalDevices.setOpaque(true);
        lblExternalDevices.setFont(lblExternalDevices.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        LabeledBorder mainPanelBorder = new LabeledBorder(lblExternalDevices, externalDevicePanel, BorderFactory.createEtchedBorder());
        externalDevicePanel.setBorder(mainPanelBorder);
        sharingPanel.add(externalDevicePanel, strings[9]);
        externalDevicePanel.setLayout(new MigLayout(strings[105],
                strings[131], strings[180]));
        thirdLabel = new JLabel(Messages2.getString(strings[67]));
        thirdLabel.setToolTipText(strings[103]);
        thirdLabel.setFont(new Font(fontName, Font.ITALIC, 11));
        externalDevicePanel.add(thirdLabel, strings[97]);
        thirdStatusLabel = new JLabel();
        thirdStatusLabel.setIcon(IconLoader.getIcon(strings[176], strings[27], 14));
        thirdStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        externalDevicePanel.add(thirdStatusLabel, strings[117]);
        thirdDirField = new JTextField();
        thirdDirField.addKeyListener(new ThirdDirKeyListener(this));
        thirdDirField.setFont(new Font(fontName, Font.PLAIN, 11));
        thirdDirField.setColumns(10);
        thirdDirField.setBorder(new CompoundBorder(secondaryPathField.getBorder(), new EmptyBorder(0, 5, 0, 0)));
        externalDevicePanel.add(thirdDirField, strings[111]);
        JButton browseThirdButton = new JButton("");
        externalDevicePanel.add(browseThirdButton, strings[168]);
        browseThirdButton.setMaximumSize(new Dimension(30, 30));
        browseThirdButton.setIcon(IconLoader.getIcon(strings[176], strings[108], 24));
        browseThirdButton.setEnabled(!settings.isThirdDirLocked());

        App app = App.getInstance();
        // extraPathField is created only when a sync source exists, so otherwise it stays null; it
        // shows the current sync target path and is never saved.
        if (app.getSyncSource() != null) {

            externalDevicePanel.add(new JLabel(Messages2.getString(strings[132])), strings[157]);

            extraPathField = new JTextField();
            extraPathField.setEditable(false);
            extraPathField.setText(app.getSyncHandler().getTarget().getPath().toString());
            externalDevicePanel.add(extraPathField, strings[164]);
            extraPathField.setColumns(10);
        }

        // Picks the third directory the same way; nPathChanged makes an invalid value block
        // saving, and applySettings only stores it if the directory exists.
        browseThirdButton.addActionListener(e -> {
            controller.getManager().beforeFileDialog();
            File existing = new File(thirdDirField.getText());
            Messages dialogTitle = new Messages(strings[76]);
            File path = FileDialogs.choose(ChooserMode.OPEN_ONE, existing, dialogTitle);
            requestFocus();
            if (path != null) {
                if (!path.exists()) {
                    path = path.getParentFile();
                }
                thirdDirField.setText(path.getAbsolutePath());
            }
            dirty = true;
            nPathChanged = true;
            validateFields();
        });
        return sharingPanel;
    }

    /**
     * Builds the Interface tab in two parts: first the list panel, then the options group. The
     * order matters because the tooltip checkbox needs interfaceOptionsPanel, which
     * addInterfaceGroup creates.
     */
    private Component createInterfacePanel(String fontName) {
        JPanel interfacePanel = new JPanel();
        interfacePanel.setLayout(new MigLayout("", strings[129], strings[155]));
        addInterfaceSection(interfacePanel, fontName);
        addInterfaceSection(interfacePanel);
        return interfacePanel;
    }

    /**
     * The group panel must be created before the tooltip checkbox is added into it.
     */
    protected void addInterfaceSection(JPanel panel) {
        addInterfaceGroup(panel);
        addTooltipCheckBox();
    }

    /**
     * Creates interfaceOptionsPanel with a grey titled border; addTooltipCheckBox adds to this
     * panel, so it has to run first.
     */
    protected void addInterfaceGroup(JPanel interfacePanel) {
        interfaceOptionsPanel = new JPanel();
        interfacePanel.add(interfaceOptionsPanel, strings[166]);
        interfaceOptionsPanel.setLayout(new MigLayout("",
                strings[140],
                strings[57]));
        TitledBorder optionsBorder =
                SwingUi.createTitledBorder(strings[90], Color.GRAY, 2,
                        new Font(strings[45],
                                Font.BOLD,
                                14));
        interfaceOptionsPanel.setBorder(optionsBorder);
    }

    /**
     * Groups the three mode radios so only one can be selected, routes each one to onModeChanged,
     * and finally selects the radio that matches the controller's current view mode.
     */
    protected void createModeRadios() {
        ButtonGroup modeChange = new ButtonGroup();
        compactRadio = new JRadioButton(Messages2.getString(strings[149]));
        listPanel.add(compactRadio, strings[145]);
        standardRadio = new JRadioButton(Messages2.getString(strings[114]));
        listPanel.add(standardRadio, strings[36]);
        fullRadio = new JRadioButton(Messages2.getString(strings[23]));
        listPanel.add(fullRadio, strings[59]);
        modeChange.add(compactRadio);
        modeChange.add(standardRadio);
        modeChange.add(fullRadio);
        compactRadio.addActionListener(this::onModeChanged);
        standardRadio.addActionListener(this::onModeChanged);
        fullRadio.addActionListener(this::onModeChanged);
        selectModeRadio();
    }

    /**
     * View mode 16 selects the compact radio and 48 the full radio; any other value, such as 32,
     * falls through to standard. Calling setSelected does not fire the action listeners, so this
     * does not trigger onModeChanged.
     */
    protected void selectModeRadio() {
        if (controller.getViewMode() == 16) {
            compactRadio.setSelected(true);
            return;
        }

        if (controller.getViewMode() == 48) {
            fullRadio.setSelected(true);
            return;
        }

        standardRadio.setSelected(true);
    }

    /**
     * Adds a checkbox that is always ticked and disabled, so the user cannot change it.
     */
    protected void addOptionalCheckBox() {
        optionCheckBox = new JCheckBox(Messages2.getString(strings[30]));
        optionCheckBox.setEnabled(false);
        optionCheckBox.setSelected(true);
        listPanel.add(optionCheckBox, strings[50]);
    }

    /**
     * Toggles Swing tooltips for the whole application the moment it is clicked and marks the
     * dialog dirty; it is kept only in a local variable, and the state saved on commit comes from
     * tooltipCheckBox instead.
     */
    protected void addTooltipOption() {
        JCheckBox tooltipOption = new JCheckBox(Messages2.getString(strings[153]));
        tooltipOption.addActionListener(createTooltipToggleListener(tooltipOption));
        tooltipOption.setSelected(true);

        listPanel.add(tooltipOption, strings[6]);
    }

    protected void addCaption() {
        caption = new JLabel(Messages2.getString(strings[83]));
        listPanel.add(caption, strings[169]);
    }

    /**
     * Its initial state comes from settings.isTooltipOption, and commitOrRevert writes it back
     * through setTooltipOption; clicking it only marks the dialog dirty.
     */
    protected void addTooltipCheckBox() {
        tooltipCheckBox = new JCheckBox(Messages2.getString(strings[98]));
        tooltipCheckBox.addActionListener(createUpdateListener());
        tooltipCheckBox.setSelected(settings.isTooltipOption());

        interfaceOptionsPanel.add(tooltipCheckBox, strings[127]);
    }

    /**
     * Listener that only marks the dialog dirty, which keeps the updating guard inside markDirty
     * in force.
     */
    private ActionListener createUpdateListener() {
        return e -> {
            markDirty();
        };
    }

    /**
     * Takes the checkbox as a parameter because the listener reads its state each time the box is
     * clicked.
     */
    protected ActionListener createTooltipToggleListener(JCheckBox tooltipOption) {
        return e -> {
            markDirty();
            ToolTipManager.sharedInstance().setEnabled(tooltipOption.isSelected());
        };
    }


    /**
     * Order matters: addListPanel creates listPanel, which every later step adds to; the mode
     * radios come last so that the caption is placed above them.
     */
    protected void addInterfaceSection(JPanel interfacePanel, String fontName) {

        addListPanel(interfacePanel);
        addListLabel();
        addLanguageSelector();
        addTooltipOption();
        addOptionalCheckBox();
        addOptionsSection(fontName);
        addCaption();
        createModeRadios();
    }

    /**
     * Creates listPanel with a grey titled border and adds it to the interface tab; every later
     * list-panel step adds to it.
     */
    protected void addListPanel(JPanel interfacePanel) {

        listPanel = new JPanel();
        interfacePanel.add(listPanel, strings[25]);
        listPanel.setLayout(new MigLayout("",
                strings[71],
                strings[161]));

        TitledBorder specialBorder =
                SwingUi.createTitledBorder(strings[141], Color.GRAY, 2,
                        new Font(strings[44],
                                Font.BOLD,
                                14));
        listPanel.setBorder(specialBorder);
    }

    /**
     * The selector's listener is the language listener, which ignores events until the dialog is
     * initialized.
     */
    protected void addLanguageSelector() {
        languageSelector = new LanguageSelector();
        languageSelector.addActionListener(createLanguageListener());
        listPanel.add(languageSelector, strings[171]);
    }

    protected void addListLabel() {
        JLabel languageListLabel = new JLabel(Messages2.getString(strings[144]));
        listPanel.add(languageListLabel, strings[179]);

    }

    /**
     * Ignored before initialized, so selecting the language during setup does not switch locales.
     * A user choice becomes currentPath, switches Messages2 and LocaleManager to that language,
     * resets CollectionUtils, shows a notice, marks the dialog dirty, and reselects the language
     * through initLanguage.
     */
    protected ActionListener createLanguageListener() {
        return e -> {
            if (!initialized) {
                return;
            }
            String selectedLanguage = languageSelector.getSelectedLanguage();
            currentPath = selectedLanguage;
            Locale newCurrentLocale = new Locale.Builder().setLanguage(selectedLanguage).build();
            Messages2.setLocale(newCurrentLocale);
            LocaleManager.setLocale(newCurrentLocale);
            String rebootMessage = Messages2.getString(strings[121]);
            // Resets CollectionUtils after the locale switch.
            CollectionUtils.reset();
            JOptionPane.showMessageDialog(this, rebootMessage, Messages2.getString(strings[135]),
                    JOptionPane.INFORMATION_MESSAGE);
            markDirty();
            initLanguage();
        };
    }

    protected void addOptionsSection(String fontName) {
        addOptionsLabel();
        createOptionList(fontName);
    }

    /**
     * Index 0 is selected before the listener is attached, so that first selection fires no event
     * and matches the initial lastSelectedIndex of 0.
     */
    protected void createOptionList(String fontName) {
        optionList = new JList<>(ConfigLoader2.lookAndFeelNames);

        optionList.setFont(new Font(fontName, Font.PLAIN, 12));
        optionList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionList.setSelectedIndex(0);
        optionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        optionListener = createOptionListener();
        optionList.addListSelectionListener(optionListener);
        listPanel.add(optionList, strings[88]);
    }

    protected void addOptionsLabel() {
        JLabel optionListLabel = new JLabel(Messages2.getString(strings[75]));
        listPanel.add(optionListLabel, strings[147]);
    }

    /**
     * Skips intermediate events while the selection is still changing. An emptied selection is put
     * back to lastSelectedIndex; a real change is remembered and the look and feel is re-applied
     * later through invokeLater, after the list has finished handling the event.
     */
    protected ListSelectionListener createOptionListener() {
        return e -> {
            if (e.getValueIsAdjusting()) {
                return;
            }

            // Sets dirty directly, bypassing markDirty's button update, and only when the change
            // does not come from code.
            if (!updating) {
                dirty = true;
            }
            if (optionList.getSelectedIndex() == -1) {
                optionList.setSelectedIndex(lastSelectedIndex);
            } else {
                if (lastSelectedIndex != optionList.getSelectedIndex()) {
                    markDirty();
                    lastSelectedIndex = optionList.getSelectedIndex();
                    SwingUtilities.invokeLater(this::refreshLookAndFeel);
                }
            }
        };
    }

    /**
     * Builds Cancel and Save. Save commits and becomes the root pane's default button, so Enter
     * triggers it; Cancel goes through confirmClose. The save button is returned and kept as
     * applyButton; the parameter, though named serif, is used as the font name.
     */
    private JButton createButtonBar(String serif) {
        JPanel buttonPane = new JPanel();
        buttonPane.setBorder(null);
        buttonPane.setBounds(0, 513, 589, 37);
        JButton saveButton = new JButton(Messages2.getString(strings[150]));
        saveButton.setIcon(IconLoader.getIcon(strings[176], strings[27], 24));
        saveButton.setFont(new Font(serif, Font.BOLD, 11));
        saveButton.addActionListener(e -> commitOrRevert(true));
        JButton cancelButton = new JButton(Messages2.getString(strings[37]));
        cancelButton.addActionListener(e -> confirmClose());
        buttonPane.setLayout(new MigLayout("", strings[104], strings[82]));
        cancelButton
                .setIcon(IconLoader.getIcon(strings[176], strings[17], 24));
        cancelButton.setActionCommand(strings[66]);
        buttonPane.add(cancelButton, strings[7]);
        saveButton.setActionCommand(strings[79]);
        buttonPane.add(saveButton, strings[80]);
        getRootPane().setDefaultButton(saveButton);
        getContentPane().add(buttonPane, strings[55]);
        return saveButton;
    }

    /**
     * Builds the System tab: a selected default radio, a disabled alternative radio, three
     * disabled empty value fields, a disabled checkbox and a SystemPanel. None of these components
     * are stored in fields, so nothing on this tab is read back on save.
     */
    private JPanel createSystemPanel() {
        JPanel systemPanel = new JPanel();
        systemPanel
                .setBorder(new TitledBorder(UIManager.getBorder(strings[62]),
                        Messages2.getString(strings[102]), TitledBorder.LEADING, TitledBorder.TOP,
                        null));

        systemPanel.setLayout(new LayoutBuilder().columns(strings[72]).rows(strings[42]).build());
        JRadioButton defaultRadio = new JRadioButton(Messages2.getString(strings[186]));
        defaultRadio.setSelected(true);
        systemPanel.add(defaultRadio, strings[73]);
        JRadioButton alternateRadio = new JRadioButton(Messages2.getString(strings[118]));
        alternateRadio.setEnabled(false);
        systemPanel.add(alternateRadio, strings[53]);
        systemPanel.add(new JLabel(Messages2.getString(strings[120])), strings[165]);

        JLabel firstValueLabel = new JLabel(strings[22]);
        systemPanel.add(firstValueLabel, strings[74]);
        JTextField firstValueField = new JTextField();
        firstValueField.setEnabled(false);
        firstValueField.setText("");
        firstValueField.setHorizontalAlignment(SwingConstants.RIGHT);
        firstValueField.setColumns(10);
        systemPanel.add(firstValueField, strings[178]);

        JLabel secondValueLabel = new JLabel(strings[48]);
        systemPanel.add(secondValueLabel, strings[187]);

        JTextField secondValueField = new JTextField();
        secondValueField.setEnabled(false);
        secondValueField.setText("");
        secondValueField.setHorizontalAlignment(SwingConstants.RIGHT);
        secondValueField.setColumns(10);
        systemPanel.add(secondValueField, strings[28]);

        JLabel thirdValueLabel = new JLabel(strings[21]);
        systemPanel.add(thirdValueLabel, strings[54]);
        JTextField thirdValueField = new JTextField();
        thirdValueField.setEnabled(false);
        thirdValueField.setText("");
        thirdValueField.setHorizontalAlignment(SwingConstants.RIGHT);
        thirdValueField.setColumns(10);
        systemPanel.add(thirdValueField, strings[116]);
        JCheckBox nimbusCheckBox = new JCheckBox(Messages2.getString(strings[58]));
        nimbusCheckBox.setEnabled(false);
        systemPanel.add(nimbusCheckBox, strings[138]);
        systemPanel.add(new SystemPanel(), strings[122]);
        return systemPanel;
    }

    /**
     * Maps the selected radio to view mode 48 (full), 16 (compact) or 32 (standard) and returns
     * early when the controller already has that mode. Otherwise it stores the mode at once
     * through AppContext3.storeViewMode, not on save, then rebuilds and refreshes the UI and marks
     * the dialog dirty.
     */
    public void onModeChanged(ActionEvent event) {
        if (fullRadio.isSelected()) {
            if (controller.getViewMode() == 48) {
                return;
            }
            controller.setViewMode(48);
        } else

        if (compactRadio.isSelected()) {
            if (controller.getViewMode() == 16) {
                return;
            }
            controller.setViewMode(16);

        } else {

            if (controller.getViewMode() == 32) {
                return;
            }
            controller.setViewMode(32);
        }
        AppContext3.storeViewMode(controller.getViewMode());
        controller.reloadTheme();
        controller.rebuild();
        String currentTheme = ConfigLoader2.getThemeName();
        // Applies look-and-feel entry 8 and then re-applies the theme name that was current
        // before, so the rebuilt components pick up the theme again.
        ConfigLoader2.applyLookAndFeelName(ConfigLoader2.lookAndFeelClassNames[8]);
        ConfigLoader2.applyLookAndFeelName(currentTheme);
        controller.refreshUi();
        SwingUtilities.updateComponentTreeUI(controller.getFrame());
        markDirty();

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // The dialog is unregistered from the manager before the window resources are released.
        controller.getManager().unregister(this);
        super.dispose();
    }

    /**
     * @see java.awt.Window#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean b) {
        // Showing the dialog registers it with the controller's manager and hiding it unregisters
        // it; dispose also unregisters, so a dialog hidden and then disposed is unregistered
        // twice.
        if (b) {
            controller.getManager().register(this);
        } else {
            controller.getManager().unregister(this);
        }
        super.setVisible(b);
    }

    /*
     * mark the status of the Preferences dialog.
     * You must do this any time any change is made
     * to the settings
     */

    public void markDirty() {
        // Does nothing while fields are filled from code. Otherwise the save button is enabled
        // even if some path is invalid, until the next validateFields call recomputes it; the null
        // check covers calls made before createButtonBar has created the button.
        if (updating) {
            return;
        }
        this.dirty = true;
        if (applyButton != null) {
            applyButton.setEnabled(true);
        }
    }

    /**
     * Load the Settings
     */
    public void loadSettings() {
        // Holds updating for the whole reload; the final loadFields call clears it and
        // re-validates. An exception part way through is logged, and loadFields still runs.
        updating = true;
        try {
            Config config = AppContext9.getInstance().getConfig();
            this.dirty = false;
            // Only the secondary-directory and secondary-path change flags are reset here.
            this.kPathChanged = false;
            this.vPathChanged = false;
            applyButton.setEnabled(false);
            // The original language is captured only while it is still empty; after that,
            // applySettings refreshes it on each successful save.
            if (this.originalPath.isEmpty()) {
                this.originalPath = AppContext3.getLanguage();
            }
            this.currentPath = this.originalPath;
            repoPathField.setText(settings.getRepoPath(config));
            repoPathField.setToolTipText(repoPathField.getText());
            syncCheckBox.setSelected(settings.isSyncEnabled());

            /** Secondary Path */
            secondaryPathField
                    .setText(settings.getSecondaryPath(config).toString());
            secondaryPathField.setToolTipText(secondaryPathField.getText());
            PackageBase currentPackage = Packages.current();
            // The disabled path chooser shows the location of the current package.
            pathChooser.setSelectedPath(currentPackage.getLocation().toString());
            String sharingName = settings.getSharingName();
            if (sharingName.isEmpty()) {
                sharingName = settings.getDataDir();
            }
            sharingNameField.setText(sharingName);
            exportCheckBox.setSelected(false);
            importCheckBox.setSelected(false);
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }
        loadFields();
    }

    /**
     * Save the settings.
     * <p>
     * Validate them first.
     */
    private boolean applySettings() {

        // Runs only when every validator passes; otherwise it returns false without touching the
        // settings or showing a message of its own. Setters below run even when an earlier
        // directory step failed, so a failed save can leave some settings changed.
        if (this.validateAll()) {

            // prefix is the message put in front of each directory that could not be created.
            String prefix = Messages.format(strings[100], new Object[0]);
            String errors = "";
            // Missing repository and secondary path directories are created before their values
            // are stored.
            File dir = new File(repoPathField.getText());
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (Exception e) {
                    errors = errors + "\n" + prefix + dir.getAbsolutePath();
                    Log.logger.error(errors);
                }
            }
            dir = new File(secondaryPathField.getText());
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (Exception e) {
                    errors = errors + "\n" + prefix + dir.getAbsolutePath();
                    Log.logger.error(errors);
                }
            }
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (Exception e) {
                    errors = errors + "\n" + prefix + dir.getAbsolutePath();
                    Log.logger.error(errors);
                }
            }
            settings.setRepoPath(repoPathField.getText());
            settings.setSyncEnabled(String.valueOf(syncCheckBox.isSelected()));
            // Locked settings are never overwritten, even if the field text differs.
            if (!settings.isSecondaryPathLocked()) {
                settings.setSecondaryPath(secondaryPathField.getText());
            }
            // The secondary directory is written only when the text differs from the stored value
            // ignoring case; a missing directory is created first.
            if (!secondaryDirField.getText()
                              .equalsIgnoreCase(settings.getSecondaryDir().toString())) {
                dir = new File(secondaryDirField.getText());
                if (!dir.exists()) {
                    try {
                        dir.mkdirs();
                        settings.setSecondaryDir(secondaryDirField.getText());
                    } catch (Exception e) {
                        errors = errors + "\n" + prefix + "\n" + dir.getAbsolutePath();
                        Log.logger.error(errors);
                    }
                } else {
                    settings.setSecondaryDir(secondaryDirField.getText());
                }
            }
            settings.setAutoSync(String.valueOf(autoSyncCheckBox.isSelected()));
            if (!settings.isSharingNameLocked()) {
                settings.setSharingName(sharingNameField.getText());
            }

            // The third directory is stored only when it already exists; otherwise an error is
            // added and the old value is kept.
            if (!thirdDirField.getText()
                              .equalsIgnoreCase(settings.getThirdDir().toString())) {
                dir = new File(thirdDirField.getText());
                if (!dir.exists()) {

                    errors = errors + "\n" + Messages.format(strings[163], new Object[0]) + "\n" + dir.getAbsolutePath();
                    Log.logger.error(errors);
                } else {
                    settings.setThirdDir(thirdDirField.getText());
                }
            }
            // Export and import flags are passed to the application object, which is separate from
            // the settings object.
            AppContext7 manager = getController().getApp();
            manager.setExportEnabled(exportCheckBox.isSelected());
            manager.setImportEnabled(importCheckBox.isSelected());
            this.originalPath = AppContext3.getLanguage();
            // A save with no collected errors returns true; otherwise the errors are shown in a
            // single message box and the method returns false.
            if (errors.isEmpty()) {
                return true;
            }

            JOptionPane.showMessageDialog(this, errors, strings[109],
                    JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    /**
     * @param save whether to save the settings or to reload them
     */
    private void commitOrRevert(boolean save) {
        // save true applies and commits; a failed apply keeps the dialog open by switching the
        // close operation to do nothing. save false reloads the fields from the settings. Either
        // way, once it gets past that point, dirty is cleared and the dialog is disposed.
        if (save) {
            if (!applySettings()) {
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                return;
            }
            // The language is written only when it differs from the one captured at load time or
            // at the last save.
            if (!currentPath.equals(originalPath)) {
                AppContext3.setLanguage(currentPath);
            }

            if (lastLanguage != null) {
                settings.setTheme(lastLanguage);
            }
            boolean tooltips = tooltipCheckBox.isSelected();
            settings.setTooltipOption(tooltips);
            Config config = AppContext9.getInstance().getConfig();

            // Read after applySettings, so this is the new third directory if it was accepted.
            File moverPath = settings.getThirdDir().toFile();
            App app = App.getInstance();
            syncHandler = null;
            if (app != null) {
                syncHandler = app.getSyncHandler();
            }
            // Relocation uses the sync handler only when one exists; the old directory from dialog
            // opening is released only when the relocation reports SUCCESS.
            if (syncHandler != null) {
                SyncResult result = syncHandler.relocate(moverPath);
                if (result == SyncResult.SUCCESS) {
                    syncHandler.release(initialPath);
                }
            }
            // The settings are committed, then applied to the configuration.
            settings.commit();
            settings.apply(config);
        } else {
            loadSettings();
        }
        this.dirty = false;

        dispose();
    }

    /**
     * Close the dialog
     */
    final void confirmClose() {
        // Starts as 1, the value of JOptionPane.NO_OPTION, so a clean dialog closes through
        // commitOrRevert(false) without asking.
        int choice = 1;
        if (this.dirty) {
            choice = JOptionPane.showConfirmDialog(this, Messages2
                    .getString(strings[61]),
                    Messages2.getString(strings[89]),
                    JOptionPane.YES_NO_CANCEL_OPTION);
        }
        // Yes saves and No reverts, each closing the dialog; Cancel keeps it open; closing the
        // prompt window (CLOSED_OPTION) falls to default and does nothing.
        switch (choice) {

            case JOptionPane.YES_OPTION:
                commitOrRevert(true);
                break;
            case JOptionPane.NO_OPTION:
                commitOrRevert(false);
                break;
            case JOptionPane.CANCEL_OPTION:
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                break;
            default:
                return;
        }

    }

    /**
     * Look and feel changed
     */
    public void refreshLookAndFeel() {
        // Applies look-and-feel entry 8 and then the entry at lastSelectedIndex, records the
        // resulting theme name in lastLanguage for saving, rebuilds the controller UI, updates
        // every displayable window, resizes the dialog to fit through pack, and marks it dirty. A
        // failure is logged only at debug level.
        try {
            ConfigLoader2.applyLookAndFeelName(ConfigLoader2.lookAndFeelClassNames[8]);
            ConfigLoader2.applyLookAndFeelIndex(lastSelectedIndex);
            lastLanguage = ConfigLoader2.getThemeName();
            controller.reloadTheme();
            controller.rebuild();
            controller.refreshUi();
            SwingUtilities.updateComponentTreeUI(controller.getFrame());
            for (Window w : Window.getWindows()) {
                if (w.isDisplayable()) {
                    SwingUtilities.updateComponentTreeUI(w);
                }
            }
            pack();
            markDirty();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    /**
     * Scroll option list to lead selection
     */
    public void scrollToLead(JList<?> optionList) {
        // getCellBounds returns null when the lead index is -1 or outside the list, and in that
        // case nothing scrolls.
        int lead = optionList.getLeadSelectionIndex();
        Rectangle area = optionList.getCellBounds(lead, lead);
        if (area != null) {
            optionList.scrollRectToVisible(area);
        }
    }

    /**
     * Called when a path changes; it sets dirty directly, even while updating, and re-validates so
     * the save button reflects the new path.
     */
    @Override
    public void pathChanged(Pair2 change) {
        dirty = true;
        validateFields();
    }

    /**
     * Fill the fields from the current settings
     */
    private void loadFields() {
        // Copies every path, flag and name from the settings into the fields and disables the
        // fields whose settings are locked. It ends by clearing updating and validating, and that
        // validation is a no-op until initialized is set.
        setTitle(Messages2.getString(strings[113]));
        statusLabel.setText(Messages2.getString(strings[107]));
        Config config = AppContext9.getInstance().getConfig();
        dataDirField.setText(settings.getDataDir());
        configDirField.setText(settings.getConfigDir(config, false).toString());
        repoPathField.setText(settings.getRepoPath(config));
        syncCheckBox.setSelected(settings.isSyncEnabled());
        secondaryPathField.setText(settings.getSecondaryPath(config).toString());
        boolean enabled = !settings.isSecondaryPathLocked();
        secondaryPathField.setEnabled(enabled);
        secondaryDirField.setText(settings.getSecondaryDir().toString());
        enabled = !settings.isSecondaryDirLocked();
        secondaryDirField.setEnabled(enabled);
        secondaryDirField.setToolTipText(secondaryDirField.getText());
        autoSyncCheckBox.setSelected(settings.isAutoSync());
        sharingNameField.setText(settings.getSharingName());
        enabled = !settings.isSharingNameLocked();
        sharingNameField.setEnabled(enabled);
        thirdDirField.setText(settings.getThirdDir().toString());
        enabled = !settings.isThirdDirLocked();
        thirdDirField.setEnabled(enabled);
        thirdDirField.setToolTipText(thirdDirField.getText());
        updating = false;
        validateFields();
    }


    /**
     * Select the current language in the language selector
     */
    private void initLanguage() {
        // updating stays set during the validateFields call below, so that call skips the path
        // checks and only recomputes the save button.
        updating = true;
        Locale locale = Messages2.getLocale();
        String lang = locale.getLanguage();
        // A locale with an empty language code falls back to a default code from the table.
        if (lang.equals("")) {
            lang = strings[182];
        }

        languageSelector.selectLanguage(lang);
        validateFields();
        updating = false;
    }

    /**
     * Show this dialog
     **/
    public void showDialog() {
        // Showing the dialog goes through the overridden setVisible, so it is registered with the
        // manager first.
        setVisible(true);
        toFront();
    }

    /**
     * Reports every key event as handled, whatever key it is.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        return true;

    }
}
