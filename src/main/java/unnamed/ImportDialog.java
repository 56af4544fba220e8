/*
 * Builds a modal Swing dialog over the application frame that lists the entries of the configured
 * import file in the shared entry table. It offers options to keep existing entries, replace them,
 * and filter by text. Every option change goes through refreshFilter, which works out the
 * arguments for EntryManager.applyFilter, refreshes row visibility and rewrites the count summary.
 * The shared updating flag stops nested refreshes while one is running or while the file loads.
 * Labels, layout constraints and message keys are indexed from a string table built once in the
 * static initializer. The dialog registers with the App when built and unregisters in dispose.
 */
package unnamed;

import annotations.NotNull;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ImportDialog extends JDialog implements ChangeEventListener, KeyHandler {
    private static final long serialVersionUID = 2627537664082565699L;
    @NotNull
    public final App context;
    /**
     * Re-entrancy guard: refreshFilter returns at once while it is true. It is set by
     * refreshFilter itself and around loadFile, so listener callbacks fired during those steps do
     * not start a second refresh.
     */
    boolean updating = false;
    private JPanel pathPanel;
    private JPanel optionsPanel;
    /**
     * Never assigned in the code shown, so the null checks in toggleDetails skip it unless
     * something else sets it.
     */
    private JPanel extraPanel;
    private JTextField pathField;
    private JLabel iconLabel;
    private JCheckBox keepExistingCheck;
    private JCheckBox replaceCheck;
    private JCheckBox filterCheck;
    private JLabel summaryLabel;
    private JTextField filterField;
    private JRadioButton exactRadio;
    private JRadioButton regexRadio;
    private JToggleButton collapseToggle;
    private JCheckBox includeCheck;
    /**
     * Lookup table read by fixed index for message keys, MigLayout constraints, icon names and log
     * prefixes; it is filled once when the class loads.
     */
    private static final String[] strings;

    // Decodes the string table: each part is XORed with a key and a 7-entry mask
    static {
        // The table has a fixed size of 67, and the highest index read in this class is 66.
        String[] decoded = new String[67];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '-';
        int position = -1;
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        parts:
        while (true) {
            int key = 78;
            // Each part's length is taken from the character just before it, so position is
            // advanced past that length character before the substring is cut.
            String part = encoded.substring(++position, position + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 86;
                            break;
                        case 1:
                            mask = 88;
                            break;
                        case 2:
                            mask = 4;
                            break;
                        case 3:
                            mask = 106;
                            break;
                        case 4:
                            mask = 87;
                            break;
                        case 5:
                            mask = 116;
                            break;
                        default:
                            mask = 5;
                            break;
                    }
                    // The key is combined with a mask that cycles every seven characters, so the
                    // same key yields a different XOR value at each position modulo 7.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                // Stage -1 marks the first part of a run and stage 0 marks the later parts. Each
                // stage stores the decoded value, then reads the next length character or leaves
                // the loop once the input is used up.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) < encodedLength) {
                            partLength = encoded.charAt(position);
                            break;
                        }
                        break parts;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < encodedLength) {
                            partLength = encoded.charAt(position);
                            continue parts;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        partLength = '\u0019';
                        position = -1;
                        break;
                }
                // Later parts use a different key from the first part of a run.
                key = 68;
                part = encoded.substring(++position, position + partLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    public ImportDialog(@NotNull App app) {
        // The dialog is modal (the third argument is true), so setVisible in show blocks until it
        // is closed.
        super(app.getFrame(), Messages.get(strings[47], new Object[0]), true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.context = Objects.requireNonNull(app);
        context.addWindow(this);
        addWindowListener(new WindowCloseListener(this));
        addComponentListener(new ComponentResizeListener(this));
        // All component building runs inside this try. Any exception is logged and the dialog is
        // still positioned and returned, but possibly with only some components added.
        try {
            addWindowListener(new WindowOpenListener(this));
            KeyStroke cancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // Escape is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it triggers cancel
            // whichever child has focus.
            rootPane.registerKeyboardAction(event -> cancel(), cancelKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(883, 486);
            JPanel optionsContainer = new JPanel();
            ButtonGroup filterModeGroup = new ButtonGroup();
            // MigLayout takes layout, column and row constraint strings in that order; all three
            // here come from the string table.
            getContentPane().setLayout(new MigLayout(strings[66], strings[63], strings[7]));
            optionsContainer.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(optionsContainer, strings[10]);
            optionsContainer.setLayout(new MigLayout(strings[52], strings[7], strings[65]));

            pathPanel = new JPanel();
            optionsContainer.add(pathPanel, strings[8]);
            pathPanel.setLayout(new MigLayout("", strings[18], strings[60]));

            iconLabel = new JLabel("");
            iconLabel.setIcon(IconLoader.load(strings[58], strings[61], 12));
            pathPanel.add(iconLabel, strings[29]);

            pathField = new JTextField();
            // The path field is display only. applyPath fills in its text and tooltip, and the
            // user cannot edit it.
            pathField.setEnabled(false);
            pathField.setEditable(false);
            pathPanel.add(pathField, strings[49]);

            JButton viewPathButton = new JButton("");
            viewPathButton.addActionListener(event -> context.getContext().getPanels().select(1).open());
            viewPathButton.setIcon(IconLoader.load(strings[30], strings[45], 12));
            pathPanel.add(viewPathButton, strings[19]);

            optionsPanel = new JPanel();
            optionsContainer.add(optionsPanel, strings[46]);
            optionsPanel.setLayout(new MigLayout(strings[52], strings[50], strings[55]));

            JPanel projectSelectionPanel = new JPanel();
            projectSelectionPanel.setLayout(new MigLayout(strings[9], strings[11], strings[41]));
            projectSelectionPanel.setBorder(new EtchedBorder(1, null, null));
            optionsPanel.add(projectSelectionPanel, strings[32]);

            includeCheck = new JCheckBox(Messages.get(strings[21], new Object[0]), true);
            projectSelectionPanel.add(includeCheck, strings[64]);
            includeCheck.addActionListener(event -> refreshFilter());

            JButton subprojectsButton = new JButton(Messages.get(strings[22], new Object[0]));
            subprojectsButton.addActionListener(event -> {
                FolderSelectDialog dialog = new FolderSelectDialog();
                dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                dialog.setLocationRelativeTo(this);
                // After the folder dialog closes, the filter is refreshed only when the include
                // box is ticked, because the folder choice only changes the result when
                // descendants are included.
                dialog.addCloseListener(() -> {
                    if (includeCheck.isSelected())
                        refreshFilter();
                });
                dialog.setVisible(true);
            });
            projectSelectionPanel.add(subprojectsButton, strings[43]);

            filterCheck = new JCheckBox(Messages.get(strings[13], new Object[0]));
            filterCheck.setToolTipText(Messages.get(strings[15], new Object[0]));
            projectSelectionPanel.add(filterCheck, strings[51]);

            // Ticking or unticking the filter box enables or disables the text field and both mode
            // radios together, then refreshes so the table reflects the new state at once.
            filterCheck.addActionListener(event -> {
                filterField.setEnabled(filterCheck.isSelected());
                exactRadio.setEnabled(filterCheck.isSelected());
                regexRadio.setEnabled(filterCheck.isSelected());
                refreshFilter();
            });

            filterField = new JTextField();
            filterField.setHorizontalAlignment(SwingConstants.LEFT);
            filterField.setEnabled(false);
            // Typing in the filter field is handled by FilterDocumentListener, which is given this
            // dialog.
            filterField.getDocument().addDocumentListener(new FilterDocumentListener(this));

            exactRadio = new JRadioButton(Messages.get(strings[23], new Object[0]));
            exactRadio.setToolTipText(Messages.get(strings[3], new Object[0]));
            exactRadio.setSelected(true);
            exactRadio.addActionListener(event -> refreshFilter());
            // Both radios share filterModeGroup, so exactly one mode is selected. Exact is the
            // default.
            filterModeGroup.add(exactRadio);
            projectSelectionPanel.add(exactRadio, strings[39]);

            regexRadio = new JRadioButton(Messages.get(strings[14], new Object[0]));
            regexRadio.setToolTipText(Messages.get(strings[33], new Object[0]));
            regexRadio.addActionListener(event -> refreshFilter());
            filterModeGroup.add(regexRadio);
            projectSelectionPanel.add(regexRadio, strings[26]);

            projectSelectionPanel.add(filterField, strings[48]);

            summaryLabel = new JLabel(Messages.get(strings[17], new Object[0]));

            keepExistingCheck = new JCheckBox(Messages.get(strings[0], new Object[0]));
            keepExistingCheck.setToolTipText(Messages.get(strings[62], new Object[0]));
            optionsPanel.add(keepExistingCheck, strings[38]);
            keepExistingCheck.addActionListener(event -> refreshFilter());
            // Initial state: keep existing off and replace on. With this combination refreshFilter
            // disables the replace box, so keep existing is the only option the user can change
            // first.
            keepExistingCheck.setSelected(false);

            replaceCheck = new JCheckBox(Messages.get(strings[56], new Object[0]));
            replaceCheck.setToolTipText(Messages.get(strings[57], new Object[0]));
            optionsPanel.add(replaceCheck, strings[5]);
            replaceCheck.addActionListener(event -> refreshFilter());
            replaceCheck.setSelected(true);

            JPanel rightPanel = new JPanel();
            rightPanel.setBounds(0, 115, 584, 326);
            optionsContainer.add(rightPanel, strings[6]);
            rightPanel.setLayout(new MigLayout(strings[52], strings[7], strings[2]));

            JPanel importButtonPanel = new JPanel();
            importButtonPanel.setBorder(new EtchedBorder(1, null, null));
            rightPanel.add(importButtonPanel, strings[59]);
            importButtonPanel.setLayout(new MigLayout(strings[52], strings[40], strings[7]));

            JButton importButton = new JButton("");
            importButton.setIcon(IconLoader.load(strings[30], strings[24], 16));
            // The import button calls reload with false, so descendants are not included in this
            // reload.
            importButton.addActionListener(event -> applyFilter(false));
            importButton.setToolTipText(strings[36]);
            importButtonPanel.add(importButton, strings[28]);
            importButtonPanel.add(summaryLabel, strings[16]);

            JScrollPane scrollPane = new JScrollPane();
            rightPanel.add(scrollPane, strings[28]);

            // The table belongs to the app-wide EntryManager, not to this dialog, so hiding
            // columns and setting widths here change that shared table.
            EntryManager manager = getTableModel();
            JTable entryTable = manager.table;
            scrollPane.setViewportView(entryTable);
            manager.hideColumn(ColumnType3.idColumn.getIndex());
            manager.hideColumn(ColumnType3.chargeColumn.getIndex());
            manager.hideColumn(ColumnType3.projectNameColumn.getIndex());
            manager.hideColumn(ColumnType3.projectIdColumn.getIndex());
            manager.hideColumn(ColumnType3.originUserColumn.getIndex());
            manager.hideColumn(ColumnType3.importedIdColumn.getIndex());
            manager.hideColumn(ColumnType3.filteredColumn.getIndex());
            manager.hideColumn(ColumnType3.ignoredColumn.getIndex());
            // The selection column is capped at 25 pixels wide. The other widths are only
            // preferred sizes that the layout may change.
            entryTable.getColumnModel().getColumn(ColumnType3.selectionColumn.getIndex()).setMaxWidth(25);
            entryTable.getColumnModel().getColumn(ColumnType3.stateColumn.getIndex()).setPreferredWidth(90);
            entryTable.getColumnModel().getColumn(ColumnType3.fileNameColumn.getIndex()).setPreferredWidth(130);
            entryTable.getColumnModel().getColumn(ColumnType3.nameColumn.getIndex()).setPreferredWidth(130);
            entryTable.getColumnModel().getColumn(ColumnType3.originColumn.getIndex()).setPreferredWidth(100);
            entryTable.getColumnModel().getColumn(ColumnType3.dateColumn.getIndex()).setPreferredWidth(120);
            // With an auto-created row sorter, view row order can differ from model order after
            // the user sorts.
            entryTable.setAutoCreateRowSorter(true);
            JPanel actionPanel = new JPanel();
            rightPanel.add(actionPanel, strings[34]);
            actionPanel.setLayout(new MigLayout(strings[52], strings[53], strings[7]));
            collapseToggle = new JToggleButton("");
            collapseToggle.setIcon(IconLoader.load(strings[30], strings[12], 16));
            collapseToggle.setSelectedIcon(IconLoader.load(strings[30], strings[20], 16));
            collapseToggle.setFocusPainted(false);
            collapseToggle.addActionListener(event -> toggleDetails());
            actionPanel.add(collapseToggle, strings[28]);
            // The filter widgets start disabled because filterCheck starts unticked. Mirroring its
            // state here keeps the two in step.
            filterField.setEnabled(filterCheck.isSelected());
            exactRadio.setEnabled(filterCheck.isSelected());
            regexRadio.setEnabled(filterCheck.isSelected());
            // Order matters. loadFile sets options.enabled and the file path before updateSummary
            // counts entries with that enabled flag, and before refreshFilter applies the first
            // filter.
            loadFile();
            updateSummary();
            refreshFilter();
        } catch (Exception exception) {
            Log.logger.error(Log.formatException(exception));
        }
        setLocationRelativeTo(app.getFrame());
    }

    public AppContext3 getSettings() {
        return AppContext3.getInstance();
    }

    public final EntryManager getTableModel() {
        return this.context.getEntryManager();
    }

    @Override
    public void doLayout() {
        // The shared table is revalidated before the dialog lays itself out, so the table's size
        // follows the resized dialog.
        getTableModel().table.revalidate();
        super.doLayout();
    }

    private void toggleDetails() {
        // The dialog height is changed by the same amount in both directions, so collapsing and
        // then expanding restores the original height as long as the panel heights have not
        // changed in between.
        if (collapseToggle.isSelected()) {
            pathPanel.setVisible(false);
            optionsPanel.setVisible(false);
            if (extraPanel != null) {
                extraPanel.setVisible(false);
            }
            setSize(getWidth(), getHeight() - (pathPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
        } else {
            pathPanel.setVisible(true);
            optionsPanel.setVisible(true);
            if (extraPanel != null) {
                extraPanel.setVisible(true);
            }
            setSize(getWidth(), getHeight() + (pathPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
        }
    }

    final void refreshFilter() {
        // Returns early if a refresh or file load is already in progress. This stops the loop that
        // enabling checkboxes or updating the table could otherwise start.
        if (updating) return;

        updating = true;
        String baseFilter = "";
        // A base filter is read from settings unless both keep existing and replace are ticked; in
        // that case it stays empty.
        if (!keepExistingCheck.isSelected() || !replaceCheck.isSelected())
            baseFilter = getSettings().getBaseFilter();

        // These two rules make the state with both boxes unticked unreachable from the UI. From
        // the start (keep off, replace on), replace is disabled. Ticking keep gives (on, on),
        // where both boxes are enabled. Unticking replace then gives (on, off), where keep is
        // disabled. Replace must be ticked again before keep can be turned off.
        replaceCheck.setEnabled(keepExistingCheck.isSelected() || !replaceCheck.isSelected());
        keepExistingCheck.setEnabled(!keepExistingCheck.isSelected() || replaceCheck.isSelected());

        EntryManager manager = getTableModel();
        String filter = "";
        boolean includeDescendants;
        // A filter counts only when the box is ticked and the text is not empty. Then the third
        // argument is the exact-match choice. Otherwise an empty filter is passed and the third
        // argument is whether replace is ticked.
        if (filterCheck.isSelected() && !filterField.getText().isEmpty()) {
            filter = filterField.getText();
            includeDescendants = includeCheck.isSelected();
            manager.applyFilter(baseFilter, filter, exactRadio.isSelected(), includeDescendants);
        } else {
            manager.applyFilter(baseFilter, filter, replaceCheck.isSelected(), includeCheck.isSelected());
        }
        manager.updateVisibility();
        updateSummary();
        // The flag is cleared only on normal completion. If applyFilter or updateSummary throws,
        // it stays true and later refreshes return early.
        updating = false;
    }

    private void updateSummary() {
        // Counts are indexed by each EntryStatus index and are taken with the current enabled flag
        // from the shared options.
        int[] counts = this.getTableModel().countByStatus(EntryManager.options.enabled);
        int newCount = counts[EntryStatus.NEW.getIndex()];
        int existingCount = counts[EntryStatus.OUTDATED.getIndex()];
        int deletedCount = counts[EntryStatus.DELETED.getIndex()];

        // When there are no new, outdated or deleted entries, one fixed message replaces the
        // per-status text.
        if (newCount + existingCount + deletedCount == 0) {
            summaryLabel.setText(Messages.get(strings[37], new Object[0]));
            return;
        }

        String result = "";
        String newLabel = "";
        String existingLabel = "";
        String deletedLabel = "";

        // Each count above zero picks a plural or singular label. For example, 3 new and 1
        // outdated give the plural new label, the singular outdated label and an empty deleted
        // label.
        if (newCount > 0) newLabel = newCount > 1 ? newCount + Messages2.getText(strings[35]) : newCount + Messages2.getText(strings[42]);
        if (existingCount > 0) existingLabel = existingCount > 1 ? existingCount + Messages2.getText(strings[44]) : existingCount + Messages2.getText(strings[31]);
        if (deletedCount > 0) deletedLabel = deletedCount > 1 ? deletedCount + Messages2.getText(strings[25]) : deletedCount + Messages2.getText(strings[1]);

        result = newLabel + existingLabel + deletedLabel;
        // The last two characters of the joined text are removed before it is shown.
        result = result.substring(0, result.length() - 2);
        summaryLabel.setText(result);
    }

    private void applyFilter(boolean includeDescendants) {
        getTableModel().reload(includeDescendants);
    }

    final void loadFile() {
        // updating stays true for the whole load, so refresh calls made meanwhile return early.
        // Both branches reset it.
        updating = true;
        File importFile = getSettings().getImportPath().toFile();
        // If the import file does not exist, only a warning is logged; options.enabled and the
        // path field stay as they were.
        if (importFile.exists()) {
            applyPath();
            updating = false;
        } else {
            Log.logger.warn(strings[54] + getSettings().getImportPath());
            updating = false;
        }
    }

    private void applyPath() {
        var options = EntryManager.options;
        Path path = getSettings().getImportPath();
        // The path is read from settings twice and stored in the shared options, so the entry
        // manager works on the same file shown in the path field.
        options.filePath = path;
        pathField.setText(path.toString());
        pathField.setToolTipText(path.toString());
        Log.logger.info(strings[4] + getSettings().getImportPath());
        options.enabled = true;
        // Replace mode is set to the inverse of the keep existing box as it stands at load time.
        // Later toggles only go through refreshFilter.
        options.replace = !keepExistingCheck.isSelected();
    }

    public void cancel() {
        // Cancel saves a snapshot of the table state before disposing, so closing with Escape
        // keeps that state.
        getTableModel().saveSnapshot();
        dispose();
    }

    public CompletableFuture<Boolean> startImport() {
        Log.logger.error(strings[27]);
        // Returns the entry manager's future for updating all entries. This method does not wait
        // for it to finish.
        return this.context.getEntryManager().updateAll();
    }

    @Override
    public void dispose() {
        // The window is unregistered from the App before the Swing dispose, pairing with addWindow
        // in the constructor.
        this.context.removeWindow(this);
        super.dispose();
    }

    @Override
    public void pathChanged(Pair2 depth) {
        // The filter is refreshed first and the model is cleared afterwards. The depth argument is
        // not used.
        refreshFilter();
        getTableModel().clearModel();
    }

    @Deprecated
    public void importItems(List<Layer> layers) {
        for (Layer layer : layers) {
            // Each layer is handed to ActionFactory together with this dialog, the settings and
            // the App, in list order.
            ActionFactory.apply(this, layer, getSettings(), this.context);
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Every key event is reported as handled, whatever the key.
        return true;
    }

    public static void show(App app) {
        // Because the dialog is modal, this call blocks until the dialog is closed.
        ImportDialog dialog = new ImportDialog(app);
        dialog.setVisible(true);
    }
}
