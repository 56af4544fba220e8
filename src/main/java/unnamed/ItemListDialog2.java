/*
 * Runs a single, non-modal editor dialog for the keyframes of one display target, and paints those
 * keyframes over the views while the dialog is showing. showEditor gets the shared instance, and
 * buildContent finds or creates the Shared set for the target and rebuilds the whole content pane
 * around a three-column table. Table edits, context-menu actions and buttons change currentSet,
 * then refreshTable rebuilds the rows and writes every set to disk through saveToFile. The
 * applicable flag drives the apply button, the confirmation on cancel and components carrying the
 * follow-state name; applyChanges takes the backup that cancelEdit restores. Item and change
 * events keep the stored sets in step with targets that move or disappear.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Account;
import geometry.Plane;
import geometry.Point3;
import geometry.Ray3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Registers itself at construction as an overlay painter and item listener with Application, and
 * as a change listener with AppContext9, so the one instance from getInstance gets paint calls and
 * events for its whole life, even while hidden.
 */
public class ItemListDialog2 extends JDialog implements KeyHandler, MenuBuilder, OverlayPainter, @NotNull StateNode, ItemEventListener, EventListener2 {

    /**
     * Mirrors the visibility set through makeVisible and makeHidden; isShownFor reports it and
     * toggleVisibility flips on it.
     */
    private boolean shown = false;
    private DefaultTableModel tableModel;
    private static final String[] columnNames;
    private JTable table;
    private JScrollPane tableScroll;
    private final Map<DisplayTarget, CameraSequence> wrapperCache = new HashMap<>();
    private DisplayTarget target;
    /**
     * The set being edited; null before the first buildContent and after removeTarget hides the
     * dialog for that set's target.
     */
    Shared currentSet;
    /**
     * Every set edited so far, written out as a whole by saveToFile; setSets replaces the list
     * outright.
     */
    private List<Shared> sets;

    /**
     * True while there are edits that have not been applied; only setApplyEnabled writes it, which
     * keeps it in step with the apply button's enabled state.
     */
    private boolean applicable = false;
    /**
     * Flipped by the toggle button; drawOverlay paints keyframes only while this is true.
     */
    private boolean simpleMode = true;
    private JButton applyButton;
    private JButton commitButton;
    private Object[][] rows;

    /**
     * Transient, so the dialog's serialized form leaves out this lambda; it routes Escape to
     * cancelEdit.
     */
    private transient ActionListener escapeAction = (event) -> cancelEdit();
    /**
     * Snapshot of the keyframe list taken by saveBackup; the ArrayList copy holds the same
     * Keyframe objects, so restoring brings back list order and membership but not changes made
     * inside a keyframe.
     */
    private List<Keyframe> backup;
    private JLabel statusLabel;
    private JPanel buttonPanel;

    /**
     * Created lazily by getInstance and never cleared, so later showEditor calls reuse the same
     * dialog even after dispose.
     */
    private static ItemListDialog2 instance;
    private static final long serialVersionUID = 1L;
    /**
     * Index of the Boolean shortest-path column in the rows from buildRows (0 is the row label, 1
     * the frame value, 2 the flag).
     */
    int checkColumn = 2;

    /**
     * Component names checked by setEnabledRecursive to override the enabled state it would
     * otherwise apply.
     */
    private static final String DISABLE_MARK;
    private static final String ENABLE_MARK;
    private static final String FOLLOW_STATE_MARK;
    private static final String FONT_NAME;
    private static final String[] strings;

    /**
     * The super call asks for application modality, but setModal(false) right after makes the
     * dialog modeless. With DO_NOTHING_ON_CLOSE the close box does nothing by itself; any reaction
     * comes from the listener that initWindowListener adds.
     */
    public ItemListDialog2(Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
        sets = new ArrayList<>();

        this.setLocationRelativeTo(owner);
        this.setModal(false);
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        initWindowListener();
        registerEscapeKey();
        // From here on drawOverlay is called on every view repaint; it returns false whenever the
        // dialog is not showing.
        Application.getInstance().addOverlayPainter((OverlayPainter) this);
        registerListeners();
    }

    /**
     * Owner is the application frame at the time of the first call.
     */
    public static ItemListDialog2 getInstance() {
        if(instance == null) {
            instance = new ItemListDialog2(Application.getInstance().getFrame());
        }
        return instance;
    }

    /**
     * Warns and returns when there is no main window. If the dialog is already open, stops and
     * disposes the tracker's interval frame, then runs cancelEdit; if the user declines its
     * confirmation the dialog stays showing and the current edit is kept. Otherwise the content is
     * rebuilt for the new target; a null target is only logged.
     */
    public static void showEditor(@Nullable DisplayTarget displayTarget) {
        if(MainWindow4.getInstance() == null){
            JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
                    Messages.format(strings[33], new Object[0]),
                    Messages.format(strings[50], new Object[0]),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        ItemListDialog2 dialog = ItemListDialog2.getInstance();
        if(dialog.isShowing()) {
            ReminderService reminder = MainWindow4.getInstance().getStatsTracker();
            if(reminder.getIntervalFrame().isShowing()) {
                reminder.stop();
                reminder.getIntervalFrame().dispose();
            }
            dialog.cancelEdit();
            // Still showing means cancelEdit's confirmation was refused, so the dialog does not
            // switch targets.
            if(dialog.isShowing()) {
                return;
            }
        }

        if(displayTarget != null) {
            dialog.buildContent(displayTarget);
        } else {
            Log.LOGGER.error(strings[34]);
        }
    }

    /**
     * Unhighlights the previous target before highlighting the new one, so at most one target is
     * highlighted by this dialog; layers are also forced visible and updated.
     */
    private void selectTarget(DisplayTarget newTarget) {
        if(target != null){
            target.setHighlighted(false);
        }
        target = newTarget;
        if(target != null){
            target.setHighlighted(true);
        }
        if(target instanceof Layer layer) {
            layer.setShown(true, true);
            layer.update();
        }
    }

    /**
     * Rebuilds the entire content pane on each call. The set lookup uses equals, while findSetFor
     * compares by identity. A new set starts with one empty keyframe and records the target's
     * current properties, which buildItemStyle and the matrix events later treat as the reference
     * state.
     */
    private void buildContent(@NotNull DisplayTarget displayTarget) {
        setTitle(Messages.format(strings[10], new Object[0]));
        JPanel content = new JPanel(new BorderLayout());
        LayoutBuilder layoutBuilder = new LayoutBuilder(strings[15], strings[52], strings[56]);
        JPanel panel = new JPanel(layoutBuilder.build());
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));

        selectTarget(displayTarget);

        // Cleared first so a set left over from a previous target is never reused.
        currentSet = null;
        for(Shared set : sets) {
            DisplayTarget candidate = set.getTarget();
            if(target.equals(candidate)) {
                currentSet = set;
                break;
            }
        }

        if(currentSet == null){
            currentSet = new Shared();
            currentSet.addKeyframe(new Keyframe());
            currentSet.setTarget(target);
            currentSet.setProperties(target.getProperties());
            sets.add(currentSet);
        }

        rows = buildRows(currentSet);
        tableModel = createTableModel(rows);
        table = new JTable(tableModel);

        // Only edits in the check column reach a keyframe, and row index equals keyframe index
        // because buildRows fills rows in set order. The structure-change event that setDataVector
        // fires reports all columns rather than column 2, so refreshTable does not re-enter this
        // branch.
        tableModel.addTableModelListener(event -> {
            int row = event.getFirstRow();
            int column = event.getColumn();
            if(column == checkColumn){
                Boolean checked = (Boolean) tableModel.getValueAt(row, column);
                Keyframe item = currentSet.getKeyframe(row);
                if(item != null) {
                    item.setShortestPath(checked);
                    Application.getInstance().repaintViews();
                }
            }
        });

        // drawOverlay passes the selected row to the set's paint call, so each selection change
        // needs a repaint.
        table.getSelectionModel().addListSelectionListener(event -> {
          Application.getInstance().repaintViews();
        });

        // Must come before the button panel is filled at the end of this method, which adds
        // applyButton.
        createApplyButton();
        addTitleLabel(panel, strings[54]);
        List<DisplayTarget> targets = new ArrayList<>();
        targets.add(displayTarget);
        addTargetCombo(panel, strings[24], targets);
        addActionButton(panel, strings[39]);
        // setupTable creates tableScroll, which refreshTable needs through resizeTable, so no
        // action that refreshes the table can run before this call.
        setupTable(table, panel, strings[35]);

        addFooterButton(panel, strings[42]);
        addToggleButton(panel, strings[11]);
        createStatusLabel();
        // Added last so the right-aligned FlowLayout places it at the far right.
        buttonPanel.add(applyButton); // add this as last item -> shows at the right side

        TitledBorder titledBorder = SwingUi.createTitledBorder(strings[1], Color.GRAY, 2, new Font(strings[21], Font.BOLD, 14));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10), titledBorder));

        content.add(panel);
        content.add(buttonPanel, strings[20]);

        setContentPane(content);
        pack();
        // Locks the minimum size to the packed size so the dialog cannot shrink below its first
        // layout.
        setMinimumSize(this.getSize());
        // dispose and removeTarget reset shown, so here the toggle normally shows the dialog.
        toggleVisibility();
        Application.getInstance().repaintViews();
    }

    /**
     * The icon pair is chosen from simpleMode when the button is built; the listener only flips
     * the flag, and the new mode takes effect on the repaint it requests.
     */
    private void addToggleButton(JPanel panel, String constraint) {
        Messages tooltipMessage = new Messages(strings[48]);
        String simpleFile = simpleMode ? strings[51] : strings[13];
        String fullFile = !simpleMode ? strings[41] : strings[7];
        List<String> toggleIcons = ButtonFactory.toggleIcons(simpleFile, fullFile, fullFile, simpleFile);
        JToggleButton button = ButtonFactory.createToggleButton(Messages.NONE, toggleIcons, "", null, null, tooltipMessage, 32);
        button.setName(strings[32]);
        button.addActionListener((e) -> {
            simpleMode = !simpleMode;
            Application.getInstance().repaintViews();
        });
        panel.add(button, constraint);
    }

    private void createStatusLabel() {
        statusLabel = new JLabel();
        Font labelFont = statusLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC, 12f);
        statusLabel.setFont(labelFont);
        // The status starts from the loaded set, so a set whose keyframes are all active and
        // locked opens as valid.
        updateStatus(allItemsValid());
        buttonPanel.add(statusLabel);
    }

    private DefaultTableModel createTableModel(Object[][] rows) {
        return new KeyframeTableModel(this, rows, columnNames);
    }

    private void createApplyButton() {
        applyButton = new JButton(Messages.format(strings[40], new Object[0]));
        applyButton.setName(strings[5]);
        // Starts disabled; setApplyEnabled(true) turns it on after an edit.
        applyButton.setEnabled(false);
        applyButton.addActionListener((ev) -> applyChanges());
    }

    /**
     * Rows come from currentSet, not from the rows field. Replacing the data vector makes JTable
     * recreate its columns, so setColumnWidths runs again afterwards. Every refresh also writes
     * all sets to disk, so structural edits are saved before they are applied.
     */
    private void refreshTable() {
        tableModel.setDataVector(buildRows(currentSet), columnNames);
        resizeTable(table, tableScroll);
        setColumnWidths();
        saveToFile();
    }

    private void setColumnWidths() {
       table.getColumnModel().getColumn(1).setPreferredWidth(100);
    }

    /**
     * Example: a set of two keyframes gives rows {strings[12]+"1", getFrameValue(0), flag0} and
     * {strings[12]+"2", getFrameValue(1), flag1}; row labels count from 1.
     */
    private static Object[][] buildRows(@NotNull Shared set) {
        int size = set.size();
        Object[][] rows = new Object[size][3];
        for(int i = 0; i < size; i++){
            int column = 0;
            Keyframe item = set.getKeyframe(i);
            rows[i][column++] = strings[12] + (i + 1);
            rows[i][column++] = set.getFrameValue(i);
            rows[i][column++] = item.isShortestPath();
        }
        return rows;
    }

    /**
     * Clears the constraint tool's transient data when there is a tool, resets the shared Context
     * and releases the manipulator, then makes the current keyframes the new backup. saveBackup
     * also refreshes and saves. Commit is enabled only if every keyframe is active and locked.
     */
    private void applyChanges() {
        TransformConstraints tool = TransformConstraints.getInstance();
        PropertyMap transientDataMap = tool != null ? tool.getTransientData() : null;
        if(transientDataMap != null){
            transientDataMap.clear();
        }
        Context.getInstance().reset();
        Application.getInstance().execute(Command.RELEASE_MANIPULATOR, null);

        saveBackup();
        setApplyEnabled(false);
        commitButton.setEnabled(allItemsValid());
    }

    /**
     * An empty keyframe list returns true, since there is nothing to fail the check.
     */
    private boolean allItemsValid() {
        List<Keyframe> items = currentSet.getKeyframes();
        for(Keyframe item : items) {
            if(!item.isActive() || !item.isLocked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both branches revalidate the button panel, because the label text and icon change its
     * preferred size.
     */
    private void updateStatus(boolean allItemsLocked) {
        if(allItemsLocked){
            Icon icon = CollectionUtils.loadIcon(strings[22]);
            statusLabel.setIcon(icon);
            statusLabel.setText(Messages.format(strings[57], new Object[0]));
            statusLabel.setForeground(Color.GREEN);
            buttonPanel.revalidate();
            buttonPanel.repaint();
        } else {
            Icon icon = CollectionUtils.loadIcon(strings[26]);
            statusLabel.setIcon(icon);
            statusLabel.setText(Messages.format(strings[31], new Object[0]));
            statusLabel.setForeground(Color.WHITE);
            buttonPanel.revalidate();
            buttonPanel.repaint();
        }
    }

    private void saveBackup() {
        backup = new ArrayList<>(currentSet.getKeyframes());
        refreshTable();
    }

    /**
     * Does nothing when no backup was taken; the only caller is cancelEdit.
     */
    private void restoreBackup() {
        if(backup != null){
            currentSet.setKeyframes(backup);
        }
    }

    private void setApplyEnabled(boolean enabled){
        applicable = enabled;
        applyButton.setEnabled(enabled);
    }

    /**
     * Row height 30 feeds the height calculation in resizeTable. refreshTable runs before
     * saveBackup, which refreshes again, so the first backup matches the set as it was loaded.
     */
    private void setupTable(JTable table, JPanel panel, String constraint) {
        table.setFillsViewportHeight(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setRowHeight(30);

        Font headerFont = new Font(strings[46], Font.BOLD, 12);
        table.getTableHeader().setFont(headerFont);
        table.getTableHeader().setBackground(Color.GRAY);
        table.getTableHeader().setForeground(Color.WHITE);
        table.addMouseListener(createMouseAdapter(table));

        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
        cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        for(int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
        }

        tableScroll = new JScrollPane(table);
        refreshTable();
        saveBackup();
        panel.add(tableScroll, constraint);
    }

    private MouseAdapter createMouseAdapter(JTable table) {
        return new TableMouseAdapter(this, table);
    }

    /**
     * Height is row count times row height plus header height; three rows of 30 under a 24-pixel
     * header give 114. The scroll pane keeps its current width, then the dialog is packed to fit.
     */
    private void resizeTable(JTable table, JScrollPane scrollPane) {
        int tableHeight = table.getRowCount() * table.getRowHeight() + table.getTableHeader().getPreferredSize().height;
        scrollPane.setPreferredSize(new Dimension(scrollPane.getWidth(), tableHeight));
        scrollPane.revalidate();
        scrollPane.repaint();
        this.pack();
    }

    private void addActionButton(JPanel panel, String constraint) {
        List<String> icons = ButtonFactory.icons(new String[]{strings[8]});
        commitButton = ButtonFactory.createButton(new Messages(strings[28]), icons, "", null, null, null, 16);
        // Enabled only when the loaded set already passes allItemsValid.
        commitButton.setEnabled(allItemsValid());
        commitButton.addActionListener(e -> saveAndClose());
        panel.add(commitButton, constraint);
    }

    /**
     * Runs the same release steps as applyChanges, then builds a CameraSequence from the set and
     * hands it to the stats tracker. It is loaded with the workspace's start, end and step only
     * when non-null. Finally it disables the dialog's components except those with marker names,
     * without hiding the dialog.
     */
    public void saveAndClose(){
        TransformConstraints tool = TransformConstraints.getInstance();
        PropertyMap transientDataMap = tool != null ? tool.getTransientData() : null;
        if(transientDataMap != null){
            transientDataMap.clear();
        }
        Context.getInstance().reset();
        Application.getInstance().execute(Command.RELEASE_MANIPULATOR, null);

        MainWindow4 mainWindow = MainWindow4.getInstance();
        Workspace controller = mainWindow.getController();
        ReminderService statsTracker = mainWindow.getStatsTracker();
        CameraSequence set = currentSet.buildSequence();
        statsTracker.select(set);

        if(set != null) {
            statsTracker.load(set, true, controller.getStart(), controller.getEnd(), controller.getStep());
        }

        statsTracker.refresh();
        statsTracker.update(controller.getStart(), controller.getEnd(), controller.getStep());
        setEnabledRecursive(this, false);
    }

    /**
     * Depth first, descending into a container before setting that container's own state. A
     * component named with a marker gets the marker's state whatever enabled says; for example,
     * one named FOLLOW_STATE_MARK follows applicable. Unnamed components take enabled. The
     * container passed in is not changed itself.
     */
    public void setEnabledRecursive(Container container, boolean enabled) {
        for (Component component : container.getComponents()) {
            if (component instanceof Container) {
                setEnabledRecursive((Container) component, enabled);
            }
            if(DISABLE_MARK.equals(component.getName())) {
                component.setEnabled(false);
            } else if(ENABLE_MARK.equals(component.getName())) {
                component.setEnabled(true);
            } else if(FOLLOW_STATE_MARK.equals(component.getName())) {
                component.setEnabled(applicable);
            } else {
                component.setEnabled(enabled);
            }
        }
    }

    private void addFooterButton(JPanel panel, String constraint) {
        JButton append = new JButton(Messages.format(strings[17], new Object[0]));
        append.addActionListener((ev) -> {
            appendItem();
        });
        panel.add(append, constraint);
    }

    /**
     * No selection gives row -1, so the new keyframe goes in at index 0. The new keyframe has no
     * applied transform yet, so commit is disabled and the status shows invalid until the change
     * is applied.
     */
    private void insertAfterSelected() {
        Keyframe newItem = new Keyframe();
        int index = table.getSelectedRow();
        currentSet.insertKeyframe(index + 1, newItem);
        refreshTable();
        setApplyEnabled(true);
        commitButton.setEnabled(false);
        updateStatus(false);
        Application.getInstance().repaintViews();
    }

    /**
     * Same follow-up as insertAfterSelected, but the new keyframe always goes at the end.
     */
    private void appendItem() {
        Keyframe newItem = new Keyframe();
        currentSet.addKeyframe(newItem);
        refreshTable();
        setApplyEnabled(true);
        commitButton.setEnabled(false);
        updateStatus(false);
        Application.getInstance().repaintViews();
    }

    /**
     * Moves the target to the selected keyframe's transform, using the properties stored with the
     * set; a keyframe without a transform is skipped.
     */
    private void openItemEditor() {
        int index = table.getSelectedRow();
        Account source = currentSet.getKeyframe(index).getTransform();
        if(source == null) {
            return;
        }
        Ray3 ray = new Ray3(source);
        ScheduleNode.apply(target, ray, currentSet.getProperties());
    }

    /**
     * Reached only through the context menu, which offers it only for rows after the first, so the
     * first keyframe cannot be removed this way.
     */
    private void removeSelected() {
        int index = table.getSelectedRow();
        currentSet.removeKeyframe(index);
        refreshTable();
        updateStatus(allItemsValid());
        setApplyEnabled(true);
        Application.getInstance().repaintViews();
    }

    /**
     * Lists target names only and has no listener, so picking an entry does not change the target;
     * it is disabled when there is exactly one target, as buildContent always passes.
     */
    public void addTargetCombo(JPanel panel, String constraint, List<DisplayTarget> targets) {
        JComboBox<String> comboBox = new JComboBox<>();
        comboBox.setName(strings[49]);
        targets.forEach((entry) -> comboBox.addItem(entry.getName()));
        comboBox.setPreferredSize(new Dimension(150, 25));
        comboBox.setEnabled(targets.size() != 1);
        panel.add(comboBox, constraint);
    }

    public void addTitleLabel(JPanel panel, String constraint) {
        JLabel title = new JLabel(Messages.format(strings[23], new Object[0]));
        title.setFont(new Font(strings[21], Font.BOLD, 14));
        panel.add(title, constraint);
    }

    private void toggleVisibility() {
        if(shown) {
            makeHidden();
        } else {
            makeVisible();
        }
    }

    private void makeVisible(){
        shown = true;
        this.setVisible(shown);
    }

    private void makeHidden(){
        shown = false;
        this.setVisible(shown);
    }

    /**
     * Passing a null ray to ScheduleNode.apply undoes the preview that openItemEditor applied to
     * the target. currentSet must be non-null here, since its properties are read.
     */
    @Override
    public void dispose(){
        makeHidden();
        ScheduleNode.apply(target, null, currentSet.getProperties());
        if(target != null) {
            target.setHighlighted(false);
        }
        Application.getInstance().repaintViews();
        super.dispose();
    }

    /**
     * Returns false so the key event is left for other handlers.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    protected void registerEscapeKey() {
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work wherever focus is inside the dialog.
        rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Context menu built from the selection at the moment of the call, in this order: open, edit,
     * insert, remove; open and remove appear only when their checks pass.
     */
    @Override
    public List<MenuEntry> build(Context2 context) {
        List<MenuEntry> menu = new ArrayList<>();
        addOpenItem(menu);
        addEditItem(menu);
        addInsertItem(menu);
        addRemoveItem(menu);
        return menu;
    }

    private void addEditItem(List<MenuEntry> menu) {
        addMenuEntry(menu, strings[0], strings[30], this::applyStyleToSelected);
    }

    /**
     * Stores the target's transform computed from its current properties and locks the keyframe;
     * when getKeyframe yields null nothing changes, and the table is refreshed only on request.
     */
    private void updateCurrentItem(boolean refresh) {
        int index = table.getSelectedRow();
        Keyframe item = currentSet.getKeyframe(index);
        if(item != null) {
            item.setTransform(target.computeTransform(target.getProperties()));
            item.lock();
            if(refresh){
                refreshTable();
            }
        }
    }

    /**
     * Layers use their own matrix. Other targets combine the current property value under
     * strings[25] with the inverse of the set's stored property under strings[3]; when combine
     * returns null the identity is used.
     */
    private Account buildItemStyle() {
        Account style;
        PropertyMap current = target.getProperties();
        if(target instanceof Layer layer){
            style = new Account(layer.getMatrix());
        } else {
            Account value = (Account) current.get(strings[25]);
            Account orig = Transforms.invert((Account) currentSet.getProperties().get(strings[3]));
            style = Transforms.combine(new Account[]{value, orig});
            if(style == null){
                style = Transforms.identity();
            }
        }
        return style;
    }

    /**
     * Stores the style and activates the keyframe, then updateCurrentItem replaces that transform
     * with the target's computed one and locks it, so a successful call leaves the keyframe active
     * and locked.
     */
    private void applyStyleToSelected() {
        int rowIndex = table.getSelectedRow();
        Keyframe keyframe = currentSet.getKeyframe(rowIndex);
        Account style = buildItemStyle();
        keyframe.setTransform(style);
        keyframe.activate();
        updateCurrentItem(false);
        refreshTable();
        setApplyEnabled(true);
        updateStatus(allItemsValid());
        Application.getInstance().repaintViews();
    }

    /**
     * Appends when the last row is selected, including no selection on an empty table where -1
     * equals rowCount-1; otherwise inserts after the selection.
     */
    private void addInsertItem(List<MenuEntry> menu) {
        int row = table.getSelectedRow();
        addMenuEntry(menu, strings[14], strings[37], (row == table.getRowCount() - 1) ? this::appendItem : this::insertAfterSelected);
    }

    private void addRemoveItem(List<MenuEntry> menu) {
        int row = table.getSelectedRow();
        if(row > 0){
            addMenuEntry(menu, strings[29], strings[9], this::removeSelected);
        }
    }

    /**
     * Offered only for an active keyframe, which has a transform to preview.
     */
    private void addOpenItem(List<MenuEntry> menu) {
        int index = table.getSelectedRow();
        Keyframe item = currentSet.getKeyframe(index);
        if(item != null && item.isActive()){
            addMenuEntry(menu, strings[19], strings[4], this::openItemEditor);
        }
    }

    public void addMenuEntry(List<MenuEntry> menu, String label, String image, Runnable task) {
        Messages message = new Messages(label);
        menu.add(new MenuItem(message, image, task));
    }

    /**
     * Paints only while the dialog is showing and in simple mode, and returns true in that case
     * even when there is no set to paint; the selected row is passed so the set can mark it.
     */
    @Override
    public boolean drawOverlay(Graphics2D g2, ViewType viewType, BaseView view) {
        if(!isShowing()){
            return false;
        }
        if(view != null && view.getCamera() != null && simpleMode) {
            Plane nearPlane = new Plane();
            Point3 cameraPosition = new Point3();
            Plane cameraViewDirection = new Plane();
            view.getCamera().decompose(nearPlane, cameraPosition, cameraViewDirection, null);
            if(currentSet != null) {
                int current = table.getSelectedRow();
                currentSet.paint(g2, viewType, view, current);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isShownFor(BaseView view) {
        return shown;
    }

    /**
     * Asks for confirmation only when there are unapplied edits. On OK, dispose runs first while
     * the target is still set, then the apply flag is cleared, the backup restored and all sets
     * saved. Choosing cancel leaves everything as it was.
     */
    private void cancelEdit() {
        int confirmed = JOptionPane.OK_OPTION;
        if(applicable) {
            confirmed = JOptionPane.showConfirmDialog(this,
                    Messages.format(strings[16], new Object[0]),
                    Messages.format(strings[2], new Object[0]),
                    JOptionPane.OK_CANCEL_OPTION);
        }

        if(confirmed == JOptionPane.OK_OPTION) {
            dispose();
            setApplyEnabled(false);
            restoreBackup();
            saveToFile();
        }
    }

    /**
     * Releases the sequence from the tracker, removes each node's schedule data and the sequence
     * from the workspace, then shows the current set's target. Expects every node to be a
     * ScheduleNode and currentSet to be non-null.
     */
    public void refreshState(MainWindow4 mainWindow, CameraSequence set){
        ReminderService statsTracker = mainWindow.getStatsTracker();
        Workspace controller = mainWindow.getController();
        statsTracker.release(set);
        set.getNodes().forEach((node) -> {
            ItemData schedule = ((ScheduleNode) node).getSchedule();
            if(schedule != null) {
                controller.removeData(schedule);
            }
        });
        controller.removeSequence(set);

        controller.showTarget(currentSet.getTarget());
    }

    protected void initWindowListener() {
        addWindowListener(new DialogWindowListener(this));
    }

    @Override
    public boolean acceptsRange(long start, long end) {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    static {
        // decodes the string table
        String[] decoded = new String[58];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '2';
        int position = -1;
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        decodeLoop: while (true) {
            int key = 57;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        if (limit <= charIndex) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    break decodeLoop;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue decodeLoop;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0010';
                                    position = -1;
                                    break;
                            }
                            key = 21;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    char[] work = buffer;
                    int workIndex = charIndex;
                    while (true) {
                        char ch = work[workIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 117;
                                break;
                            case 1:
                                salt = 64;
                                break;
                            case 2:
                                salt = 34;
                                break;
                            case 3:
                                salt = 113;
                                break;
                            case 4:
                                salt = 37;
                                break;
                            case 5:
                                salt = 46;
                                break;
                            default:
                                salt = 77;
                                break;
                        }
                        work[workIndex] = (char) (ch ^ (mixKey ^ salt));
                        charIndex++;
                        if (chunkKey != 0) {
                            checkLimit = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        work = buffer;
                        workIndex = chunkKey;
                    }
                }
            }
        }
        strings = decoded;
        DISABLE_MARK = strings[38];
        FOLLOW_STATE_MARK = strings[6];
        FONT_NAME = strings[21];
        ENABLE_MARK = strings[45];
        // The marker names and column headers read the table, so they must be assigned after it is
        // filled; createTableModel and refreshTable both use these three headers.
        columnNames = new String[]{Messages.format(strings[47], new Object[0]), Messages.format(strings[36], new Object[0]), Messages.format(strings[43], new Object[0])};
    }

    @Override
    public void onStateChanged(NodeState oldState, NodeState newState) {

    }

    /**
     * Acts only when the selected CameraSequence equals the one built from the current set. The
     * target is highlighted while refreshState runs and then returned to its earlier state.
     * Afterwards the dialog's components follow the tracker's active state.
     */
    @Override
    public void onSelectionChanged(StateNode lastChanged) {
        if (lastChanged instanceof CameraSequence) {
            CameraSequence set = (CameraSequence)lastChanged;
            MainWindow4 mainWindow = MainWindow4.getInstance();
            ReminderService statsTracker = mainWindow.getStatsTracker();
            boolean sequenceRangeChanged = set.equals(currentSet.getSequence());
            if(sequenceRangeChanged){
                DisplayTarget displayTarget = currentSet.getTarget();
                boolean currentActiveState = displayTarget != null ? displayTarget.isHighlighted() : false;
                if(displayTarget != null){
                    displayTarget.setHighlighted(true);
                }
                this.refreshState(mainWindow, set);
                if(displayTarget != null){
                    displayTarget.setHighlighted(currentActiveState);
                }
                this.setEnabledRecursive(this, statsTracker.isActive());
            }
        }
    }


    /**
     * Path is built by formatting strings[55] with the project directory and strings[18]. Writes
     * format version 1 containing every set; an IOException is logged and gives false.
     */
    public boolean saveToFile() {
        File file = Paths.get(String.format(strings[55], AppContext8.getInstance().getProject().getDirectory(), strings[18])).toFile();
        Map<String, Object> context = new HashMap<>(1);
        context.put(strings[44], true);
        try {
            KeyframeSetsData data = new KeyframeSetsData(1, getSets());
            return NumberParser.save(file.toPath(), data);
        } catch (IOException e) {
            Log.LOGGER.error(e.getMessage());
        }
        return false;
    }

    /**
     * Returns the live list, so changes by callers affect what is saved next.
     */
    public List<Shared> getSets() {
        return sets;
    }

    public void setSets(List<Shared> sets) {
        this.sets = sets;
    }

    private void registerListeners(){
        Application.getInstance().addItemEventListener((ItemEventListener) this);
        AppContext9.getInstance().addChangeListener(this);
    }

    /**
     * Matches by identity; falls back to currentSet when that set is not yet in the list.
     */
    private Shared findSetFor(DisplayTarget displayTarget){
        if(displayTarget == null){
            return null;
        }
        Shared set = null;
        if(!CollectionUtils.isEmpty(sets)) {
            for(Shared result: sets) {
                if(result.getTarget() == displayTarget) {
                    set = result;
                    break;
                }
            }
        }
        if(set == null && currentSet != null && currentSet.getTarget() == displayTarget){
            set = currentSet;
        }
        return set;
    }

    /**
     * Drops the set, releases every workspace sequence equal to the set's sequence, and hides the
     * dialog only when it is showing that very set, then saves. Returns false when the target has
     * no set.
     */
    public boolean removeTarget(@NotNull DisplayTarget displayTarget){
        Shared set = findSetFor(displayTarget);
        if(set == null) {
            return false;
        }
        if(!CollectionUtils.isEmpty(sets)){
            sets.remove(set);
        }
        Collection<CameraSequence> sequences = MainWindow4.getInstance().getController().findSequences((seq) -> seq.equals(set.getSequence()));
        for (CameraSequence sequence: sequences) {
            this.refreshState(MainWindow4.getInstance(), sequence);
        }
        if(currentSet == set && shown) {
            this.makeHidden();
            currentSet = null;
            target = null;
        }
        saveToFile();

        return true;
    }

    /**
     * Acts only when the given target is the one being edited: closes the tracker's interval frame
     * if it is showing, and cancels the edit if the dialog is showing, which may ask the user to
     * confirm.
     */
    public void refreshTarget(@NotNull DisplayTarget displayTarget) {
        if(currentSet == null){
            return;
        }
        MainWindow4 mainWindow = MainWindow4.getInstance();
        ReminderService statsTracker = mainWindow.getStatsTracker();
        IntervalFrame dialog = statsTracker.getIntervalFrame();
        boolean targetChanged = displayTarget.equals(currentSet.getTarget());
        if(targetChanged) {
            if(dialog.isShowing()) {
                statsTracker.stop();
                statsTracker.getIntervalFrame().dispose();
            }
            if(isShowing()) {
                cancelEdit();
            }
        }
    }

    /**
     * Deletion cancels any open edit for the item before its set is removed. For a matrix change,
     * highlighted items are skipped (selectTarget highlights the one being edited). The move is
     * combined from the current and previous transforms, its inverse becomes the set's base
     * transform, the properties are refreshed and all sets are saved.
     */
    @Override
    public void onItemEvent(ItemEvent2 event) {
        switch (event.getType()) {
            case ITEM_DELETED -> {
                TargetItem item = event.getItem();
                if(item != null) {
                    refreshTarget(item);
                    removeTarget(item);
                }
            }
            case MATRIX_MODIFIED -> {
                TargetItem item = event.getItem();
                if(item == null || item.isHighlighted()) {
                    break;
                }
                Shared set = findSetFor(item);
                if(set == null) {
                    break;
                }
                Account prev = item.transformFor(set.getProperties());
                Account current = item.transformFor(item.getProperties());
                Account style = Transforms.combine(new Account[]{current, Transforms.invert(prev)});
                if(style != null){
                    Log.LOGGER.debug(strings[27] + item.getName() + strings[53] + style);
                    set.setBaseTransform(Transforms.invert(style));
                    set.setProperties(item.getProperties());
                    saveToFile();
                }
            }
        }
    }

    /**
     * Matrix changes act only at the END phase, so intermediate phases do not write files. A
     * removal of groups handles the union of added and removed targets, and the HashSet means a
     * target in both lists is handled once; a single group removal handles its layer.
     */
    @Override
    public void onChangeEvent(ChangeEvent2 event) {
        switch (event.getType()) {
            case MATRIX_MODIFIED -> {
                ClassLoaderRef ref = event.getSource();
                DisplayTarget displayTarget = ref != null ? ref.getLayer() : null;
                if(displayTarget == null || displayTarget.isHighlighted()) {
                    break;
                }
                Shared set = findSetFor(displayTarget);
                if(set == null || event.getType() != EventType2.MATRIX_MODIFIED) {
                    break;
                }
                switch (event.getPhase()) {
                    case END -> {
                        Ray3 from = event.hasRay() ? event.getRay() : null;
                        Account value = from != null ? new Account(from) : null;
                        if(value != null) {
                            set.setBaseTransform(Transforms.invert(value));
                            set.setProperties(displayTarget.getProperties());
                            saveToFile();
                        }
                    }
                }
            }
            case GROUPS_REMOVED -> {
                List<DisplayTarget> added = event.getAdded();
                List<DisplayTarget> removed = event.getRemoved();
                Set<DisplayTarget> all = new HashSet<>();
                if(!CollectionUtils.isEmpty(added)){
                    all.addAll(added);
                }
                if(!CollectionUtils.isEmpty(removed)){
                    all.addAll(removed);
                }
                for(DisplayTarget displayTarget : all) {
                    refreshTarget(displayTarget);
                    removeTarget(displayTarget);
                }
            }
            case GROUP_REMOVED -> {
                ClassLoaderRef ref = event.getSource();
                if(ref == null) {
                    break;
                }
                Layer layer = ref.getLayer();
                if(layer == null) {
                    break;
                }
                refreshTarget(layer);
                removeTarget(layer);
            }
        }
    }
}
