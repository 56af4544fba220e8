package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordDialog extends JDialog implements KeyHandler {

    private static final long serialVersionUID = 1L;

    @NotNull
    private final AppContext2 context;
    ActionListener cancelListener = e -> cancel();
    private boolean modified = false;
    private JButton okButton;
    private JTextField pathField;
    private JTextField nameField;
    @NotNull
    private final Layer entry;
    private JTextField statusField;
    private JTextField referenceField;
    @NotNull
    private ProcessResult result = new ProcessResult();
    private JTextArea notesArea;
    private String baseName = "";
    private JButton removeButton;
    private JButton saveButton;

    private final ButtonGroup modeGroup = new ButtonGroup();
    private ValidationMode validationMode = ValidationMode.DEFAULT;

    private DownloadQueue preferences;
    private ShareActionHandler processor;
    private boolean pending;
    private boolean validated = false;

    @Nullable
    private ManagedFile managedFile;
    JComboBox<File> folderBox;
    JTextField pathEntry = new JTextField();

    private static final String[] STRINGS;

    // Decodes the packed string table
    static {
        String[] table = new String[111];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u001d';
        int offset = -1;
        int key = 121;
        boolean secondPart = false;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(table, "");
        } else
        while (true) {
            offset++;
            table[count++] = decode(packed.substring(offset, offset + chunkLength).toCharArray(), key);
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0004';
            offset = -1;
            key = 67;
        }
        STRINGS = table;
    }

    private static String decode(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 64;
                break;
            case 1:
                mask = 47;
                break;
            case 2:
                mask = 121;
                break;
            case 3:
                mask = 5;
                break;
            case 4:
                mask = 4;
                break;
            case 5:
                mask = 94;
                break;
            default:
                mask = 59;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * @param parent
     *            A parent window for this dialog
     * @param context
     *            The context for this action
     * @param entry
     *            Input file entry
     * @summary Create dialog
     */
    public RecordDialog(@Nullable Window parent, @NotNull AppContext2 context, @NotNull Layer entry) {
        this(parent, context, false, entry);
        managedFile = loadRecord(entry);
        initUi(parent);
    }

    /**
     * @param parent
     * @param context
     * @param vaultFile
     * @param validated
     */
    public RecordDialog(@Nullable Window parent, @NotNull AppContext2 context, @NotNull ManagedFile vaultFile,
            boolean validated) {
        this(parent, context, validated, vaultFile.getLayer(true));
        this.managedFile = vaultFile;
    }

    // Shared constructor
    private RecordDialog(@Nullable Window parent, @NotNull AppContext2 context, boolean validated,
            @NotNull Layer entry) {
        super(parent, ModalityType.APPLICATION_MODAL);

        this.entry = Objects.requireNonNull(entry);
        this.context = Objects.requireNonNull(context);

        setIconImage(Toolkit.getDefaultToolkit().getImage(RecordDialog.class.getResource(STRINGS[27])));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        preferences = App.getInstance().getDownloads();
        validationMode = preferences.getValidationMode();
        processor = preferences.getChecker();
        this.validated = validated;

        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(cancelListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        addWindowListener(new WindowCloseHandler(this));
    }

    /**
     * @param e
     * @return The record stored at the entry's path, or null
     */
    protected static ManagedFile loadRecord(Layer e) {
        if (e == null) {
            return null;
        }
        Object path = e.getValue(Tags.FILE_PATH);
        ManagedFile encryptedFile = null;
        if (path != null) {
            encryptedFile = App.getInstance().getEntryManager().findEntry(Paths.get(path.toString()));
        }
        return encryptedFile;
    }

    public final void initUi(Window parent) {
        try {
            setBounds(100, 100, 550, 400);
            LayoutBuilder layout = new LayoutBuilder(STRINGS[82], STRINGS[28], STRINGS[87]);
            getContentPane().setLayout(layout.build());

            JPanel validationPanel = new JPanel();
            validationPanel.setFocusTraversalKeysEnabled(false);
            validationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            getContentPane().add(validationPanel, STRINGS[67]);
            validationPanel.setLayout(new MigLayout("", STRINGS[5], STRINGS[100]));

            final JLabel typeLabel = new JLabel(Messages.get(STRINGS[80], new Object[] {}));
            validationPanel.add(typeLabel, STRINGS[11]);

            final JRadioButton isOutgoing = new JRadioButton(Messages.get(STRINGS[84], new Object[] {}));
            final JRadioButton ingoing = new JRadioButton(Messages.get(STRINGS[18], new Object[] {}));

            pathField = new JTextField();
            pathField.setEnabled(false);
            pathField.setEditable(false);

            ActionListener actionListener = e -> {
                if (isOutgoing.isSelected()) {
                    pending = true;
                    pathField.setEnabled(false);
                }

                if (ingoing.isSelected()) {
                    pending = false;
                    pathField.setEnabled(false);
                }
            };

            modeGroup.add(isOutgoing);
            validationPanel.add(isOutgoing, STRINGS[39]);
            isOutgoing.addActionListener(actionListener);
            ingoing.setSelected(true);

            modeGroup.add(ingoing);
            validationPanel.add(ingoing, STRINGS[1]);
            ingoing.addActionListener(actionListener);

            switch (validationMode) {
            case DEFAULT:
                if (!ingoing.isSelected()) {
                    ingoing.setSelected(true);
                }
                ingoing.setEnabled(true);
                isOutgoing.setEnabled(false);
                pending = false;
                break;
            case VALIDATION:
                ingoing.setEnabled(true);
                isOutgoing.setEnabled(true);
                pending = false;
                if (isPendingState(entry)) {
                    ingoing.setEnabled(false);
                    ingoing.setSelected(false);
                    isOutgoing.doClick();
                }
                break;
            case MANDATORYVALIDATION:
                if (!isOutgoing.isSelected()) {
                    isOutgoing.setSelected(true);
                }
                ingoing.setEnabled(false);
                pending = true;
                break;
            default:
                if (Log.logger != null) {
                    Log.logger.error(STRINGS[9]);
                }
            }

            if (validated) {
                isOutgoing.doClick();
                isOutgoing.setVisible(false);
                ingoing.setVisible(false);
                typeLabel.setText(STRINGS[89]);
            }

            final JPanel destinationPanel = new JPanel();
            getContentPane().add(destinationPanel, STRINGS[35]);
            destinationPanel.setLayout(new MigLayout("", STRINGS[24], STRINGS[26]));

            JLabel folderIcon = new JLabel("");
            folderIcon.setIcon(IconLoader.load(STRINGS[68], STRINGS[106], 18));
            destinationPanel.add(folderIcon, STRINGS[95]);

            destinationPanel.add(pathField, STRINGS[16]);

            final Path defaultFolder = defaultFolder();
            if (!CollectionUtils.isEmpty(defaultFolder)) {
                pathField.setText(defaultFolder.toString());
            }

            buildFolderPanel();

            final JPanel annotationPanel = new JPanel();
            getContentPane().add(annotationPanel, STRINGS[25]);
            annotationPanel.setLayout(new MigLayout("", STRINGS[65], STRINGS[101]));

            final JLabel descLabel = new JLabel(Messages.get(STRINGS[66], new Object[] {}));
            annotationPanel.add(descLabel, STRINGS[45]);

            nameField = new JTextField();
            annotationPanel.add(nameField, STRINGS[98]);

            final JLabel refLabel = new JLabel(Messages.get(STRINGS[74], new Object[] {}));
            annotationPanel.add(refLabel, STRINGS[14]);

            final JLabel statusLabel = new JLabel(Messages.get(STRINGS[12], new Object[] {}));
            annotationPanel.add(statusLabel, STRINGS[31]);

            referenceField = new JTextField();
            referenceField.setEditable(false);
            annotationPanel.add(referenceField, STRINGS[90]);

            statusField = new JTextField();
            annotationPanel.add(statusField, STRINGS[60]);

            JPanel notesPanel = new JPanel();
            notesPanel.setBorder(
                    new TitledBorder(null, Messages.get(STRINGS[58], new Object[] {}), TitledBorder.LEADING,
                            TitledBorder.TOP, null, null));
            getContentPane().add(notesPanel, STRINGS[103]);
            notesPanel.setLayout(new MigLayout(STRINGS[70], STRINGS[46], STRINGS[46]));

            notesArea = new JTextArea();
            SwingUi.onChange(notesArea, e -> updateSaveButton());
            notesPanel.add(notesArea, STRINGS[16]);

            final JPanel separatorPanel = new JPanel();
            getContentPane().add(separatorPanel, STRINGS[71]);
            separatorPanel.setLayout(new MigLayout("", STRINGS[37], STRINGS[49]));

            final JCheckBox useDefaultFolderCheck = new JCheckBox(Messages.get(STRINGS[42], new Object[] {}));
            useDefaultFolderCheck.setEnabled(false);
            separatorPanel.add(useDefaultFolderCheck, STRINGS[45]);

            final JPanel buttonPanel = new JPanel();
            getContentPane().add(buttonPanel, STRINGS[13]);
            buttonPanel.setLayout(new MigLayout(STRINGS[102], STRINGS[6], STRINGS[46]));

            if (!validated) {
                okButton = new JButton(Messages.get(STRINGS[104], new Object[] {}));
                okButton.setIcon(IconLoader.load(STRINGS[19], STRINGS[30], 16));
            } else {
                okButton = new JButton(Messages.get(STRINGS[10], new Object[] {}));
                okButton.setIcon(IconLoader.load(STRINGS[76], STRINGS[50], 16));
            }
            okButton.setToolTipText(STRINGS[105]);

            okButton.setActionCommand(STRINGS[93]);
            okButton.setEnabled(true);
            okButton.addActionListener(ev -> {
                if (!nameField.getText().isEmpty()) {
                    save();
                } else {
                    JOptionPane.showMessageDialog(this, STRINGS[32], STRINGS[3], JOptionPane.ERROR_MESSAGE);
                }
            });

            buttonPanel.add(okButton, STRINGS[51]);

            final JButton cancelButton = new JButton(Messages.get(STRINGS[99], new Object[] {}));
            cancelButton.setIcon(IconLoader.load(STRINGS[19], STRINGS[77], 16));
            cancelButton.setActionCommand(STRINGS[56]);
            cancelButton.addActionListener(ev -> cancel());
            cancelButton.setToolTipText(STRINGS[96]);

            buttonPanel.add(cancelButton, STRINGS[16]);

            if (!validated) {
                removeButton = new JButton(Messages.get(STRINGS[17], new Object[] {}));
                removeButton.setIcon(IconLoader.load(STRINGS[19], STRINGS[108], 24));
                removeButton.setRolloverIcon(IconLoader.load(STRINGS[19], STRINGS[69], 24));
                removeButton.setActionCommand(STRINGS[8]);
                removeButton.addActionListener(ev -> remove());

                buttonPanel.add(removeButton, STRINGS[48]);

            } else {
                saveButton = new JButton(Messages.get(STRINGS[75], new Object[] {}));
                saveButton.setEnabled(!notesArea.getText().isEmpty());
                saveButton.setIcon(IconLoader.load(STRINGS[38], STRINGS[23], 24));
                saveButton.setRolloverIcon(IconLoader.load(STRINGS[38], STRINGS[110], 24));
                saveButton.setActionCommand(STRINGS[4]);
                saveButton.addActionListener(ev -> {
                    if (managedFile == null) {
                        if (Log.logger != null) {
                            Log.logger.error(STRINGS[88]);
                        }
                        return;
                    }

                    managedFile.setNotes(notesArea.getText());
                    processor.onNotesSaved(managedFile);
                    App.getInstance().getEntryManager().update(managedFile);
                    closeDialog();
                });

                buttonPanel.add(saveButton, STRINGS[22]);
            }

            if (removeButton != null) {
                if (pending) {
                    removeButton.setEnabled(false);
                }
            }

            setLocationRelativeTo(parent);

            refreshFields();
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    /**
     * Build the folders panel
     */
    private void buildFolderPanel() {
        File[] items = listFolders(new File[0]);

        JPanel folderSelectionPanel = new JPanel();
        getContentPane().add(folderSelectionPanel, STRINGS[29]);
        folderSelectionPanel.setLayout(new MigLayout("", STRINGS[81], STRINGS[37]));

        JLabel lblNewLabel = new JLabel(Messages.get(STRINGS[62], new Object[] {}));
        folderSelectionPanel.add(lblNewLabel, STRINGS[59]);

        folderBox = new JComboBox<>(items);

        // The root folder (first item) is shown as a blank entry
        folderBox.setRenderer((list, value, index, isSelected, cellHasFocus) -> {
            JLabel label = new JLabel();
            if (value != null) {
                if ((index == -1 && folderBox.getSelectedIndex() == 0) || index == 0) {
                    label.setText(" ");
                } else {
                    label.setText(value.getName());
                }
            }
            return label;
        });

        folderBox.addActionListener(e -> {
            if (folderBox.getSelectedItem() != null) {
                pathField.setText(folderBox.getSelectedItem().toString());
            }
        });

        folderBox.setSelectedItem(defaultFolder().toFile());
        folderSelectionPanel.add(folderBox, STRINGS[22]);

        JButton btnCreate = new JButton(STRINGS[20]);
        btnCreate.addActionListener(ev -> {
            Path newFolder = createFolder();
            if (newFolder != null) {
                DefaultComboBoxModel<File> model = (DefaultComboBoxModel<File>) folderBox.getModel();
                model.removeAllElements();
                for (File folder : listFolders(items)) {
                    model.addElement(folder);
                }
                model.setSelectedItem(newFolder.toFile());
            }
        });

        folderSelectionPanel.add(btnCreate, STRINGS[15]);

        folderBox.setEnabled(!entry.isLocked());
        btnCreate.setEnabled(!entry.isLocked());
    }

    /**
     * @return The parent folder of the entry's file, or the root folder
     */
    private Path defaultFolder() {
        Path path = entry.getValue(Tags.FILE_PATH) == null ? null : Paths.get(entry.getString(Tags.FILE_PATH));
        Path parent = null;

        if (path != null) {
            parent = path.getParent();
        }

        if (parent == null) {
            parent = context.getRootFolder();
        }

        return parent;
    }

    /**
     * @return Created path
     */
    public Path createFolder() {
        String res = new ProgressDialog(Messages.get(STRINGS[63], new Object[] {}),
                Messages.get(STRINGS[36], new Object[] {}),
                (ProgressDialog dialog) -> {
                    String name = dialog.getInput();
                    Pattern p = Pattern.compile(STRINGS[73]);
                    Matcher m = p.matcher(name);
                    if (m.find()) {
                        dialog.setError(Messages.get(STRINGS[21], new Object[] {}));
                        SwingUtilities.invokeLater(dialog::pack);
                        return;
                    }
                    Path path = context.getRootFolder().resolve(name);
                    if (CollectionUtils.isBlank(name)) {
                        dialog.setError(Messages.get(STRINGS[86], new Object[] {}));
                    } else if (FileUtils2.exists(path)) {
                        dialog.setError(Messages.get(STRINGS[7], new Object[] {}));
                        SwingUtilities.invokeLater(dialog::pack);
                    } else {
                        dialog.dispose();
                    }
                }).showDialog(this);

        res = FileUtils2.sanitize(res).toString();

        try {
            if (CollectionUtils.isBlank(res)) {
                return null;
            }
            if (FileUtils2.exists(null)) {
                Log.logger.error(Messages.get(STRINGS[54], new Object[] {}));
            } else {
                return Files.createDirectories(context.getRootFolder().resolve(res));
            }
        } catch (Exception t) {
            Log.logger.error(Messages.get(STRINGS[52], new Object[] {}));
            return null;
        }
        return null;
    }

    /**
     * @param items
     * @return The root folder followed by its subfolders, or the given items
     */
    private File[] listFolders(@NotNull File[] items) {
        final Path legacyPath = context.getRootFolder();

        if (legacyPath != null) {
            File legacyFolder = legacyPath.toFile();
            if (legacyFolder != null && legacyFolder.exists() && legacyFolder.isDirectory()) {
                final File[] folders = legacyFolder.listFiles(File::isDirectory);
                if (folders != null) {
                    items = new File[1 + folders.length];
                    items[0] = context.getRootFolder().toFile();
                    for (int i = 1; i <= folders.length; i++) {
                        items[i] = folders[i - 1];
                    }
                }
            }
        }
        return items;
    }

    /**
     * @param path
     * @param desc
     */
    public void createRecord(Path path, String desc) {
        PackageBase pkg = entry.getPackage();
        String name = path != null && path.getFileName() != null ? path.getFileName().toString() : "";

        managedFile = ManagedFile.create(path.resolve(desc + STRINGS[109]), EntryType.Subscriptions, pkg);
        if (validated) {
            managedFile.setState(EntryState.PENDING, true);
        }
        managedFile.setDescription(desc);
        managedFile.setLastUpdate(entry.getLastUpdate());
        managedFile.setCreatedBy(AppContext2.getInstance().getName());
        managedFile.setModifiedBy(AppContext2.getInstance().getName());
        managedFile.setSource(context.getSource());
        managedFile.setProfile(Settings.getProfile());
        managedFile.setFolderName(name);
    }

    private void updateSaveButton() {
        if (saveButton != null) {
            saveButton.setEnabled(!notesArea.getText().isEmpty());
        }
    }

    private void refreshFields() {
        try {
            modified = false;

            if (removeButton != null) {
                removeButton.setVisible(false);
            }

            String reference = entry.getReference();
            String status;
            String description;
            if (managedFile != null) {
                setTitle(Messages.get(STRINGS[92], new Object[] {}));
                status = managedFile.getStatusText();
                description = FileUtils2
                        .stripExtension(managedFile.getPath().getFileName().toString());
                if (removeButton != null && entry.isLocked()) {
                    removeButton.setVisible(true);
                }
            } else {
                setTitle(Messages.get(STRINGS[78], new Object[] {}));
                status = resolveName();
                String name = context.getName();
                String suffix = STRINGS[79] + status;
                if (!status.equals(name)) {
                    suffix = suffix + STRINGS[64] + name + "";
                }

                description = entry.getReference() + suffix;
                String path = entry.getString(Tags.FILE_PATH);
                if (!CollectionUtils.isBlank(path)) {
                    baseName = FilenameUtils.getBaseName(path);
                    description = baseName;

                    if (!validated) {
                        status = entry.getString(Tags.STATUS);
                    }

                    if (removeButton != null) {
                        removeButton.setVisible(true);
                    }
                    okButton.setText(Messages.get(STRINGS[34], new Object[] {}));
                }
            }
            referenceField.setText(reference);
            referenceField.setToolTipText(STRINGS[47]);

            statusField.setText(status);
            statusField.setToolTipText(STRINGS[55]);

            String progressName = FileUtils2.sanitize(description).toString();

            nameField.setText(progressName);
            nameField.setToolTipText(STRINGS[0]);
            notesArea.setText(managedFile != null ? managedFile.getNotes() : "");
            notesArea.setToolTipText(STRINGS[94]);

            final Path defaultFolder = defaultFolder();
            if (!CollectionUtils.isEmpty(defaultFolder)) {
                pathField.setText(defaultFolder.toString());
            }
            pathField.setToolTipText(STRINGS[57]);
        } catch (Exception ex) {
            Log.logger.error(STRINGS[43] + Log.stackTrace(ex));
        }
    }

    /**
     * @return The context alias, or its name when no alias is set
     */
    private String resolveName() {
        String baseName = context.getAlias();
        if (CollectionUtils.isBlank(baseName)) {
            baseName = context.getName();
        }
        return baseName;
    }

    public void save() {
        if (folderBox.getSelectedItem() == null) {
            return;
        }
        final Path selected = ((File) folderBox.getSelectedItem()).toPath();
        String name = FileUtils2.sanitize(nameField.getText()).toString();

        Path temp = selected
                .resolve(ReportWriter.gbRatioLabel.resolveName(name, false));
        managedFile = App.getInstance().getEntryManager().findEntry(temp);

        if (managedFile == null) {
            createRecord(selected, name);

        }

        touchRecord();

        if (!validateInput()) {
            return;
        }

        String desc = buildStatusText();

        String status = statusField.getText();
        String details = "";
        ProcessResult processResult = ActionFactory.run(this, entry, context, name, selected, status,
                details, notesArea.getText(), managedFile, pending || validated, desc);

        if (managedFile.getState() != null) {
            if (managedFile.getState().equals(EntryState.ERROR)) {
                if (FileUtils2.delete(temp)) {
                    managedFile.setState(null, true);
                }
                managedFile.reset();
            }
        }

        applyResult(processResult);
        closeDialog();
    }

    public void closeDialog() {
        setVisible(false);
        dispose();
    }

    private void touchRecord() {
        entry.setLastUpdate(new Date(), false);

        managedFile.setLastUpdate(entry.getLastUpdate());
        managedFile.setNotes(notesArea.getText());
        managedFile.setStatus(EntryStatus.UP_TO_DATE);
    }

    /**
     * @return The record's persisted state, false when no record is set
     */
    public boolean isPersisted() {
        if (managedFile != null) {
            return managedFile.isPersisted();
        }
        return false;
    }

    /**
     * @return false if a pending operation is requested on a validation process entry
     */
    private boolean validateInput() {
        if (baseName.isEmpty()) {
            return true;
        }

        if (processor == null) {
            isPersisted();
            return true;
        }

        if (pending && entry.getProcessType().getId() == EntryType.ValidationProcess.getId()) {
            okButton.setEnabled(false);
            JOptionPane.showMessageDialog(this, STRINGS[85], STRINGS[72], JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * @return The additional details to be associated to the record
     */
    private String buildStatusText() {
        String desc = "";
        if (pending) {
            desc = STRINGS[44] + ResponseCode.Pending;
        }

        if (validated) {
            String code = "" + ResponseCode.Validated;
            long ts = managedFile.getTimestamp();
            desc = STRINGS[91] + code + STRINGS[2] + ts;
            App.getInstance().getEntryManager().update(managedFile);
        }

        return desc;
    }

    /**
     * Update the application model based on the operation result
     *
     * @param processResult
     */
    private void applyResult(@NotNull ProcessResult processResult) {
        if (processResult.getStatus() == ActionStatus.FILEOK) {
            result = processResult;
            App.getInstance().getEntryManager().addEntry(managedFile);
            if (!validated) {
                return;
            }
            processor.onValidated(managedFile);
        } else {

            processResult.getReport().setMessage(Messages.get(STRINGS[33], new Object[] {}));
            JOptionPane.showMessageDialog(this, Messages.get(STRINGS[97], new Object[] {}),
                    Messages.get(STRINGS[83], new Object[] {}), JOptionPane.ERROR_MESSAGE);
        }
    }

    void cancel() {
        int confirm = JOptionPane.YES_OPTION;
        if (modified) {
            confirm = JOptionPane.showConfirmDialog(this, Messages.get(STRINGS[107], new Object[] {}),
                    Messages.get("", new Object[] {}), JOptionPane.OK_CANCEL_OPTION);
        }

        if (confirm == JOptionPane.YES_OPTION) {
            result.setStatus(ActionStatus.CANCELED);
            closeDialog();
        }
    }

    private SyncResult remove() {
        SyncResult status = SyncResult.UNCHANGED;
        int confirm = JOptionPane.showConfirmDialog(this,
                Messages.get(STRINGS[41], new Object[] {}),
                Messages.get(STRINGS[53], new Object[] {}), JOptionPane.OK_CANCEL_OPTION);

        if (confirm == JOptionPane.YES_OPTION) {
            status = SyncResult.FAILED;
            if (isPersisted()) {
                status = SyncResult.SUCCESS;
                result.setStatus(ActionStatus.REMOVED);
                closeDialog();
            } else {
                JOptionPane.showMessageDialog(this, STRINGS[40], STRINGS[61], JOptionPane.WARNING_MESSAGE);
            }
        }

        return status;
    }

    /**
     * @param e
     * @return true if the entry's workflow state names an incoming or outgoing action status
     */
    private static boolean isPendingState(Layer e) {
        if (e.getWorkflowState() == null) {
            return false;
        }
        if (!(e.getWorkflowState().toUpperCase().contains(ActionStatus.INPENDING.name())
                || e.getWorkflowState().toUpperCase().contains(ActionStatus.INREFUSED.name())
                || e.getWorkflowState().toUpperCase().contains(ActionStatus.INVALIDATED.name())
                || e.getWorkflowState().toUpperCase().contains(ActionStatus.OUTPENDING.name())
                || e.getWorkflowState().toUpperCase().contains(ActionStatus.OUTREFUSED.name())
                || e.getWorkflowState().toUpperCase().contains(ActionStatus.OUTVALIDATED.name()))) {
            return false;
        }
        return true;
    }

    /** @return Operation result */
    public ProcessResult showAndGetResult() {
        setVisible(true);
        return result;
    }

    /** Registers the dialog while it is shown and unregisters it when hidden */
    @Override public void setVisible(boolean visible) {
        if (visible) {
            AppContext7.getInstance().register(this);
        } else {
            AppContext7.getInstance().unregister(this);
        }
        super.setVisible(visible);
    }

    @Override public boolean handleKeyEvent(KeyEvent e) {
        return true;
    }
}
