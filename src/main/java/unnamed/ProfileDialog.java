/*
 * A modal dialog that shows the workspace document as a tree table, lets the user pick an entry,
 * mark it as a favorite and choose a row height, then either confirms the choice or writes the
 * document out as JSON. build() must run before showAndGet(): it creates the tree table first and
 * then the panels that read from it, and it fills the detail labels through refresh(). Mouse
 * releases on the table call refresh(), which copies the selected result into the side labels and
 * sets the confirmed flag. showAndGet() blocks while the dialog is open and returns the result
 * only if the dialog ended confirmed.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ProfileDialog extends JDialog implements MouseListener, KeyHandler {

    private static final String ICON_SET;

    private static final long serialVersionUID = 1L;

    /**
     * Lookup table for every label, layout constraint, resource key and setting value used in this
     * class; the code refers to entries only by index.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[80];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 5;
        int position = -1;
        int key = 81;
        boolean secondPart = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            // The position starts at -1 so that this increment skips the length character in front
            // of the first chunk.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            // each chunk is XOR-decoded with the part key and a rotating mask
            do {
                chars[i] = (char) (chars[i] ^ (key ^
                    (i % 7 == 0 ? 126 :
                    (i % 7 == 1 ? 94 :
                    (i % 7 == 2 ? 69 :
                    (i % 7 == 3 ? 97 :
                    (i % 7 == 4 ? 122 :
                    (i % 7 == 5 ? 56 : 112 ))))))));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // Each chunk is followed by one character whose code gives the length of the next
                // chunk, so the data is a chain of length-prefixed chunks.
                chunkLength = data.charAt(position);
                continue;
            }
            // Once the data runs out, the loop switches once to a second block with its own key
            // and first chunk length; it leaves the loop when the second block is used up.
            if (secondPart)
                break;
            data = "";
            dataLength = "".length();
            chunkLength = 26;
            position = -1;
            key = 104;
            secondPart = true;
        }
        strings = decoded;
        // Entry 24 is also passed to IconLoader.load for the button icons in createButtonPanel.
        ICON_SET = strings[24];
    }

    /**
     * Only stores the collaborators and the optional target row; no components exist until build()
     * is called. A null target selects the export-only button layout and a fixed root key.
     */
    public ProfileDialog(@Nullable Window owner, @NotNull App model, @NotNull AppContext3 settings, @NotNull ResourceLocator resources, @Nullable Row target) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.preferences = Objects.requireNonNull(resources);
        this.workspace = Objects.requireNonNull(model);
        this.settings = Objects.requireNonNull(settings);
        this.target = target;
    }

    public ProfileDialog build(){

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setIconImage(Toolkit.getDefaultToolkit().getImage(ProfileDialog.class.getResource(strings[8])));
        setTitle(Messages.get(strings[65]));
        addWindowListener(new WindowHandler(this));

        Document2 document = workspace.getDocument();
        // Must come before createContentPanel and refresh, because this call creates treeTable,
        // which later steps and getResult() dereference.
        final ColumnSpec spec = createTreeModel(document);

        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape runs the same handler as the save button, so closing with Escape also saves the
        // view mode and writes the JSON file.
        rootPane.registerKeyboardAction(saveListener, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setBounds(100, 100, 700, 600);

        getContentPane().setLayout(new MigLayout(strings[7], strings[26], strings[33]));
        getContentPane().add(createPathPanel(), strings[35]);
        // The tree is rooted at the target's key when a target was given, and at a fixed key
        // otherwise.
        TreeNode node = document.findNode(target == null ? strings[43] : target.getKey());
        TreeNodeWrapper mode = spec.wrap(node, null);
        treeTable.setRootNode(mode);
        getContentPane().add(createContentPanel(), strings[13]);
        // Runs after every label and button exists, because refresh() writes to all of them.
        refresh();
        return this;
    }

    private JPanel createPathPanel() {

        JPanel pathPanel = new JPanel();
        pathPanel.setLayout(new MigLayout(strings[3], strings[31], strings[50]));

        pathField = new JTextField();
        pathField.setEditable(false);
        pathPanel.add(pathField, strings[11]);

        JButton copyButton = new JButton();
        copyButton.setIcon(IconLoader.load(strings[51], strings[62], 24));
        copyButton.setMaximumSize(new Dimension(30, 30));
        // Copies the path currently shown in the read-only field, parsed through readPath().
        copyButton.addActionListener(e -> ValueConverter.copy(readPath()));
        copyButton.setToolTipText(Messages.get(strings[66]));
        pathPanel.add(copyButton, strings[39]);

        return pathPanel;
    }

    private JPanel createContentPanel() {

        JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setLayout(new MigLayout("", strings[40], strings[70]));

        {
            JPanel panel2 = createTablePanel();
            panel.add(panel2, strings[35]);
        }

        buildTablePane();
        panel.add(scrollPanel, strings[52]);

        {
            JPanel sidePanel = createStatusPanel();
            panel.add(sidePanel, strings[74]);
        }

        {
            JPanel panel3 = createRadioPanel();
            panel.add(panel3, strings[75]);
        }

        return panel;
    }

    private JPanel createTablePanel() {
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new MigLayout(strings[7], strings[12], strings[19]));

        // The search and filter controls act on the same treeTable instance; exportAndClose and
        // confirm reset them before the dialog goes away.
        viewControls = new SearchFilterPanel(workspace, TreeTable.DEFAULT_KEY);
        viewControls.bindTable(treeTable);
        topPanel.add(viewControls, strings[67]);
        return topPanel;
    }

    private void buildTablePane() {

        scrollPanel = new JPanel();
        scrollPanel.setLayout(new MigLayout(strings[7], strings[15], strings[48]));

        JScrollPane scrollPane = new JScrollPane(treeTable);

        treeTable.setHorizontalScrollEnabled(true);
        scrollPanel.add(scrollPane, strings[77]);
        // The table now has two mouse listeners: this dialog, added in createTreeModel, and the
        // MouseHandler added here.
        treeTable.addMouseListener(new MouseHandler(this));
    }

    private JPanel createStatusPanel() {

        JPanel sidePanel = new JPanel();
        sidePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        sidePanel.setLayout(new MigLayout(strings[7], strings[26], strings[37]));

        nameLabel = new JLabel("");
        nameLabel.setFont(new Font(strings[23], Font.BOLD, 11));

        // FAV
        favoriteButton = new JButton("");
        favoriteButton.setBorderPainted(false);
        favoriteButton.setContentAreaFilled(false);
        favoriteButton.setFocusPainted(false);
        favoriteButton.setOpaque(false);
        favoriteButton.setFont(favoriteButton.getFont().deriveFont(25.0f));
        // Reads the favorite flag of the current result, so treeTable must already hold a model at
        // this point.
        favoriteButton.setForeground(getResult().isFavorite() ? Color.ORANGE : Color.GRAY);
        // Toggles the flag on the result itself and updates colour, selected state and tooltip to
        // match; orange means favorite, gray means not.
        favoriteButton.addActionListener(e -> {
            if(getResult().isFavorite()){
                favoriteButton.setForeground(Color.GRAY);
                getResult().setFavorite(false);
                favoriteButton.setSelected(false);
                favoriteButton.setToolTipText(Messages.get(strings[54]));
                return;
            }
            favoriteButton.setForeground(Color.ORANGE);
            getResult().setFavorite(true);
            favoriteButton.setSelected(true);
            favoriteButton.setToolTipText(Messages.get(strings[72]));
        });
        JPanel topSidePanel = new JPanel(new MigLayout(strings[57], strings[20], strings[28]));
        topSidePanel.add(nameLabel, strings[76]);
        topSidePanel.add(favoriteButton);
        sidePanel.add(topSidePanel, strings[55]);

        pathLabel = new JLabel("");
        pathLabel.setFont(new Font(strings[4], Font.ITALIC, 10));
        sidePanel.add(pathLabel, strings[41]);

        hintLabel = new JLabel(Messages.get(strings[45]));
        hintLabel.setHorizontalAlignment(SwingConstants.CENTER);
        sidePanel.add(hintLabel, strings[27]);

        // BUTTONS
        JPanel buttonPanel = createButtonPanel();
        sidePanel.add(buttonPanel, strings[44]);
        return sidePanel;
    }

    private JPanel createButtonPanel() {

        JPanel saveButtonPanel = new JPanel();
        saveButtonPanel.setLayout(new MigLayout(strings[69], strings[6], strings[64]));

        // With a target the button gets a different label and an icon; without one it is the only
        // action button.
        JButton saveButton = new JButton(Messages.get(hasTarget() ? strings[59] : strings[25]));
        if(hasTarget())
            saveButton.setIcon(IconLoader.load(strings[24], strings[49], 16));
        saveButtonPanel.add(saveButton, strings[9]);
        saveButton.addActionListener(e -> exportAndClose());
        saveButton.setActionCommand(strings[73]);

        // The OK button exists only when a target is set, and it becomes the root pane's default
        // button so that Enter confirms.
        if(hasTarget()){
            JButton okButton = new JButton(Messages.get(strings[63]));
            okButton.setIcon(IconLoader.load(strings[24], strings[46], 16));
            saveButtonPanel.add(okButton, strings[21]);
            okButton.addActionListener(e -> confirm());
            okButton.setActionCommand(strings[32]);
            getRootPane().setDefaultButton(okButton);
        }

        return saveButtonPanel;
    }

    private JPanel createRadioPanel() {

        JPanel rdosPanel = new JPanel();
        rdosPanel.setLayout(new MigLayout(strings[0], strings[36], strings[34]));

        JLabel lblViewSize = new JLabel(Messages2.get(strings[78]));
        rdosPanel.add(lblViewSize, strings[17]);

        compactRadio = new JRadioButton(Messages2.get(strings[1]));
        // Each size choice re-applies the row height at once; the shared ButtonGroup keeps exactly
        // one of the three selected.
        compactRadio.addActionListener(e -> applyRowHeight());
        // Compact is only the initial choice; restoreSelection() replaces it with the stored view
        // name when the dialog is shown.
        compactRadio.setSelected(true);
        radioGroup.add(compactRadio);
        rdosPanel.add(compactRadio, strings[5]);

        normalRadio = new JRadioButton(Messages2.get(strings[56]));
        normalRadio.addActionListener(e -> applyRowHeight());
        radioGroup.add(normalRadio);
        rdosPanel.add(normalRadio, strings[18]);

        largeRadio = new JRadioButton(Messages2.get(strings[2]));
        largeRadio.addActionListener(e -> applyRowHeight());
        radioGroup.add(largeRadio);
        rdosPanel.add(largeRadio, strings[16]);

        return rdosPanel;
    }

    final boolean hasTarget(){
        return target != null;
    }

    /**
     * Restores the saved path and size, centres the dialog over its parent and shows it. Because
     * the dialog is application-modal, setVisible(true) does not return until it is disposed. Any
     * exception is logged, and the method then returns null unless confirmed was already set.
     */
    public final Result showAndGet() {
        try {
            this.confirmed = false;
            applyInitialState();
            this.setLocationRelativeTo(this.getParent());
            AppContext7.current().register(this);
            this.scrollPanel.requestFocus();
            this.setVisible(true);
        } catch (Exception e) {
            Log.logger.error(strings[71], e.getMessage());
        }
        // confirm() and a successful refresh() set the flag; exportAndClose() clears it, so a JSON
        // export returns null.
        return this.confirmed ? this.getResult() : null;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public Result getResult() {
        return this.treeTable.getResult();
    }

    @NotNull
    protected Path readPath() {
        // Paths.get throws InvalidPathException if the field text cannot be parsed as a path.
        return Paths.get(this.pathField.getText());
    }

    /**
     * A null path leaves the field unchanged and reports false.
     */
    private boolean setPathText(@Nullable String path) {
        if(path == null) return false;
        this.pathField.setText(path);
        return true;
    }

    /**
     * Returns true without reloading when the field already names selectedPath; otherwise it loads
     * the path only if that file exists, and returns false if it does not.
     */
    public boolean loadFromField() {

        Path path = readPath();

        if(path.equals(selectedPath))
            return true;

        File selectedFile = path.toFile();

        if(selectedFile.exists())
            return loadPath(selectedFile.toPath());

        return false;
    }

    /**
     * Shows a wait cursor while loadFrom runs and then restores the default cursor; it reports
     * true in every case.
     */
    public boolean loadPath(Path path) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        loadFrom(path);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return true;
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * when build() registers it for Escape.
     */
    ActionListener saveListener = e -> exportAndClose();

    private void applyInitialState() {
        try {
            restoreSelection();
            applyRowHeight();
        } catch (Exception e) {
            Log.logger.error(strings[68], e.getMessage());
        }
    }

    /**
     * The selected radio button is mapped to a stored value: compact, large, or normal as the
     * fallback.
     */
    private String selectedViewMode() {
        return this.compactRadio.isSelected() ? strings[53] : (this.largeRadio.isSelected() ? strings[47] : strings[29]);
    }

    private void saveViewMode() {
        String viewMode = this.selectedViewMode();
        settings.setViewMode(viewMode);
    }

    /**
     * The chosen base height is scaled by one and a half using integer division: compact 16 gives
     * 24, normal 20 gives 30, large 26 gives 39 pixels.
     */
    private void applyRowHeight() {
        int rowHeight = 20;
        if (this.compactRadio.isSelected()) {
            rowHeight = 16;
        } else if (this.largeRadio.isSelected()) {
            rowHeight = 26;
        }

        treeTable.setRowHeight(rowHeight + rowHeight / 2);
    }

    /**
     * Puts the stored path into the field and selects the matching size button; any view name not
     * recognised as compact or large selects normal.
     */
    private void restoreSelection() {
        Config config = AppContext9.instance().getConfig();
        String path = settings.getPath(config).toString();
        this.setPathText(path);
        String mode = settings.getViewName();
        if(mode.equals(strings[30])) {
            this.compactRadio.setSelected(true);
        } else if(mode.equals(strings[42])){
            this.largeRadio.setSelected(true);
        } else {
            this.normalRadio.setSelected(true);
        }
    }

    /**
     * Removes the registration made in showAndGet() before Swing releases the window.
     */
    @Override
    public void dispose() {
        AppContext7.current().unregister(this);
        super.dispose();
    }

    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        return true;
    }

    /**
     * Marks the dialog confirmed, saves the view mode and settings, and disposes the window. The
     * filter reset and refresh run after dispose, on components that are no longer shown.
     */
    final void confirm() {
        this.confirmed = true;
        String mode = selectedViewMode();
        settings.setViewMode(mode);
        Config config = AppContext9.instance().getConfig();
        settings.save(config);
        this.dispose();
        this.viewControls.reset();
        this.refresh();
    }

    /**
     * Puts the workspace's resolution of the path into the path field; a null resolution leaves
     * the field as it was.
     */
    public void loadFrom(Path from) {
        this.setPathText(workspace.resolve(from));
    }

    private final ResourceLocator preferences;

    private final App workspace;

    private final AppContext3 settings;

    private JLabel hintLabel;

    private JLabel nameLabel;

    private JLabel pathLabel;

    private JButton favoriteButton;

    private JRadioButton compactRadio;

    private JRadioButton normalRadio;

    private JRadioButton largeRadio;

    /**
     * Starts at the default path and is replaced by the configured path in refresh() when
     * CollectionUtils reports it empty; loadFromField compares the field against it.
     */
    @NotNull
    private Path selectedPath = FileUtils2.defaultPath;

    /**
     * Read by showAndGet() after the modal loop ends to decide whether the result is returned.
     */
    private boolean confirmed = false;

    private SearchFilterPanel viewControls = null;

    private JPanel scrollPanel = null;

    private final ButtonGroup radioGroup = new ButtonGroup();

    private JTextField pathField;

    /**
     * Optional row that chooses the tree root and the button layout; it is set only in the
     * constructor.
     */
    @Nullable
    private Row target;

    /**
     * Null until createTreeModel runs during build().
     */
    @Nullable
    protected TreeTable treeTable = null;

    /**
     * Builds a column model over the document root with one searchable and one sortable column.
     * The first call creates and configures the table and registers this dialog as a mouse
     * listener; a later call reuses the table and only swaps its model and renderer, so listeners
     * are not added twice.
     */
    private ColumnSpec createTreeModel(Document2 document) {

        List<String> searchable = Arrays.asList(strings[38]);
        List<String> sortable = Arrays.asList(strings[22]);
        TreeNode treeNode = document.getRoot();
        final ColumnSpec spec = new ColumnSpec(treeNode, searchable, sortable);
        spec.addTreeModelListener(new TreeChangeHandler());

        int columnWidth = 23;

        List<String> groupValues = new ArrayList<>();
        groupValues.add(strings[14]);
        TreeRenderer renderer = new TreeRenderer(groupValues, strings[79], 500, columnWidth);

        if(this.treeTable == null) {
            this.treeTable = new TreeTable(spec, renderer, columnWidth);
            this.treeTable.setSortable(true);
            this.treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            this.treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            document.bindTable(treeTable);
            this.treeTable.configure(workspace.getOptions());
            this.treeTable.addMouseListener(this);
        } else {
            this.treeTable.setTreeTableModel(spec);
            this.treeTable.setTreeCellRenderer(renderer);
            this.treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        }

        return spec;
    }

    /**
     * The config map is passed to the JsonWriter factory. The document is written from
     * AppContext7's current document, and that document's items are copied onto the project
     * model's root. The current key is then removed from and added back to the RadioOptionsPanel
     * registry. Any exception is printed and reported as false.
     */
    private boolean writeJson(Map<String, Object> config, File file) {
        try (OutputStream stream = new FileOutputStream(file);
             JsonWriter writer = Json.createWriterFactory(config).createWriter(stream)) {

            Document2 document = AppContext7.current().getDocument();
            document.write(writer);

            List<TreeNode> children = document.getItems();
            workspace.getProject().getModel().getRoot().setItems(children);

            RadioOptionsPanel.getRegistry().remove(RadioOptionsPanel.getCurrentKey());
            RadioOptionsPanel.getRegistry().add(RadioOptionsPanel.getCurrentKey());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Clears the confirmed flag, saves the view mode, writes the document as JSON into a fixed
     * file under the data directory with a single writer option set to true, saves the settings,
     * resets the filters and closes the dialog.
     */
    final void exportAndClose() {
        this.confirmed = false;
        this.saveViewMode();
        Config config = AppContext9.instance().getConfig();
        Path path = AppContext2.instance().getDataDir().resolve(strings[58]);
        Map<String, Object> writerConfig = new HashMap<>(1);
        writerConfig.put(strings[60], true);
        this.writeJson(writerConfig, path.toFile());
        settings.save(config);
        this.viewControls.reset();
        dispose();
    }

    /**
     * Updates the side panel from the current result. The labels are hidden when there is no
     * result. When there is one, its name and description are cleaned with TextUtil.replace and
     * the star character and then trimmed; the name is resolved against the configured path for
     * the tooltips. An exception is logged at debug level and leaves the dialog unconfirmed.
     */
    private void refresh() {
        try {
            Config config = AppContext9.instance().getConfig();
            Path path = settings.getPath(config);

            // Only the first refresh with an empty selectedPath replaces it; later refreshes keep
            // the value.
            if(CollectionUtils.isEmpty(selectedPath))
                selectedPath = path;

            Result result = this.getResult();
            boolean hasText = result != null;
            nameLabel.setVisible(hasText);
            pathLabel.setVisible(hasText);
            hintLabel.setVisible(hasText);

            if(result != null) {

                String givenPath = TextUtil.replace(result.getName().toString(),
                        '\u2605').trim();
                String displayPath = path.resolve(givenPath).toString();
                String displayName = TextUtil.replace(result.getDescription(),
                        '\u2605').trim();

                nameLabel.setText(displayName);
                pathLabel.setText(givenPath);
                pathLabel.setToolTipText(displayPath);
                hintLabel.setText("");
                hintLabel.setIcon(result.getIcon());
                hintLabel.setToolTipText(displayPath);

                favoriteButton.setForeground(
                        getResult().isFavorite() ? Color.ORANGE : Color.GRAY);
                favoriteButton.setToolTipText(
                        getResult().isFavorite() ? Messages.get(strings[10]) : Messages.get(strings[61]));
                favoriteButton.setSelected(!getResult().isFavorite());
                // Having any result counts as confirmed, so closing the window after a selection
                // still makes showAndGet() return it.
                confirmed = true;
            }

        } catch (Exception e) {
            Log.logger.debug(Log.format(e));
            this.confirmed = false;
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        this.refresh();
    }

    // region unused
    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}
    // endregion

}
