/*
 * Runs a modal Swing dialog that edits a project's name, description, date, category and demo
 * patch mode, and moves the project through the design, compile and publish stages using the
 * PatchManager singleton. Each field edit goes through markChanged to flag unsaved work. Save
 * copies the fields into the project with syncData(true) and saves it. The main action button
 * picks compile, publish or a return to compiled according to the current stage. Compilation runs
 * asynchronously and its results come back on the Swing event thread. runState (0 idle, 1
 * compiling, 2 compiled or published) and the pending and deferred flags together decide which
 * buttons updateEnabledState enables.
 */
package unnamed;

import core.DemoFeature;
import core.PatchCategory;
import core.PatchManager;
import core.ProjectModel;
import core.ProjectStage;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Registers itself as a key handler only while showAndGetModified is showing the dialog.
 */
public class PublishDialog extends JDialog implements KeyHandler
{
    private static final String resourceKey;
    private static final long serialVersionUID = 1L;
    private transient ProjectModel project;
    private JTextField nameField;
    private JTextArea descriptionArea;
    private JXDatePicker datePicker;
    private JComboBox<String> categoryCombo;
    private JButton closeButton;
    private JButton saveButton;
    private JButton publishButton;
    /**
     * Returned by showAndGetModified. applyChanges sets it to whether any edits were outstanding,
     * and a successful compile clears it.
     */
    private boolean modified;
    /**
     * Mirrors the project's stage, and setStage keeps the two in step.
     */
    private ProjectStage stage;
    private JComboBox<String> patchCombo;
    /**
     * The demo mode last read from or written to patchCombo. When it is DISABLED, the demo button
     * stays disabled.
     */
    private DemoFeature patchMode;
    /**
     * 0 when idle, 1 while a compile runs (controls are disabled and Close aborts), 2 after a
     * successful compile or a publish.
     */
    private int runState;
    private JLabel statusLabel;
    /**
     * True while edits have not yet been synced into the project. Save is enabled only when this
     * is true, and Publish only when it is false.
     */
    private boolean pending;
    /**
     * Set by edits and by a confirmed demo choice, and cleared by Save or a successful compile.
     * While it is set, Close is disabled unless a compile is running.
     */
    private boolean deferred;
    private JButton demoButton;
    /**
     * PatchManager's busy flag as it was before a compile started. restoreSession puts it back.
     */
    private boolean snapshot;
    private static final String[] strings;
    
    static {
        // Decodes the string table used by this dialog.
        final String[] decoded = new String[69];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 26;
        int key = 27;
        int offset = -1;
        boolean lastBlock = false;
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            ++offset;
            final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                ++pos;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 14;
            key = 34;
            offset = -1;
            lastBlock = true;
        }
        strings = decoded;
        resourceKey = strings[56];
    }
    
    public ProjectModel getProject() {
        return this.project;
    }
    
    /**
     * Called by every field listener. Publish is turned off until the edits are saved, because
     * publishing syncs and copies the project as it was last compiled.
     */
    private void markChanged() {
        this.deferred = true;
        this.pending = true;
        this.saveButton.setEnabled(true);
        this.publishButton.setEnabled(false);
        this.demoButton.setEnabled(this.patchMode != DemoFeature.DISABLED);
    }
    
    /**
     * Builds the form row by row, then loads the project into the fields with syncData(false)
     * before addListeners runs. Because of that order, the initial setText and setSelectedIndex
     * calls cannot fire markChanged.
     */
    public PublishDialog(final Window owner, final ProjectModel project) {
        super(owner, Messages.get(PublishDialog.strings[39], new Object[0]), ModalityType.APPLICATION_MODAL);
        final String[] array = PublishDialog.strings;
        this.modified = false;
        this.runState = 0;
        this.pending = false;
        this.deferred = false;
        this.project = project;
        this.getContentPane().setLayout(new MigLayout("", array[47], array[48]));
        this.getContentPane().add(new JLabel(Messages.get(array[19], new Object[0])), array[13]);
        this.nameField = new JTextField();
        this.getContentPane().add(this.nameField, array[37]);
        final JLabel label = new JLabel(Messages.get(array[0], new Object[0]));
        this.getContentPane().add(label, array[62]);
        (this.descriptionArea = new JTextArea()).setFont(label.getFont());
        this.descriptionArea.setLineWrap(true);
        this.descriptionArea.setWrapStyleWord(true);
        final JScrollPane child = new JScrollPane(this.descriptionArea);
        this.getContentPane().add(child, array[9]);
        this.getContentPane().add(new JLabel(Messages.get(array[58], new Object[0])), array[20]);
        this.datePicker = new JXDatePicker();
        this.getContentPane().add(this.datePicker, array[67]);
        this.getContentPane().add(new JLabel(Messages.get(array[16], new Object[0])), array[40]);
        // NONE is left out of the combo. selectedCategory and setCategory shift indices by one to
        // match this, which relies on NONE being the first constant.
        final Vector<String> vector = new Vector<String>(PatchCategory.values().length);
        final PatchCategory[] values = PatchCategory.values();
        int i = 0;
        while (i < values.length) {
            final PatchCategory patchCategory = values[i];
            if (patchCategory != PatchCategory.NONE) {
                vector.add(patchCategory.getLabel());
            }
            ++i;
        }
        this.categoryCombo = new JComboBox<String>(vector);
        this.getContentPane().add(this.categoryCombo, array[57]);
        this.getContentPane().add(new JLabel(Messages.get(array[14], new Object[0])), array[43]);
        // The order of these three entries is the one readPatchMode and setPatchMode use: index 0
        // disabled, 1 DEMO_PATCH, 2 DEMO_HQ_FLATTEN.
        final Vector<String> vector2 = new Vector<String>();
        vector2.add(Messages.get(array[3], new Object[0]));
        vector2.add(Messages.get(array[50], new Object[0]));
        vector2.add(Messages.get(array[2], new Object[0]));
        this.patchCombo = new JComboBox<String>(vector2);
        this.getContentPane().add(this.patchCombo, array[66]);
        this.getContentPane().add(new JLabel(Messages.get(array[23], new Object[0])), array[10]);
        this.statusLabel = new JLabel(array[65]);
        this.getContentPane().add(this.statusLabel, array[64]);
        (this.demoButton = new JButton(Messages.get(array[61], new Object[0]))).addActionListener(actionEvent -> this.confirmDemo());
        this.getContentPane().add(this.demoButton, array[32]);
        this.saveButton = new JButton();
        this.saveButton.setIcon(IconLoader.load(array[53], array[18], 12));
        this.getContentPane().add(this.saveButton, array[41]);
        this.publishButton = new JButton(Messages.get(array[68], new Object[0]));
        this.getContentPane().add(this.publishButton, array[33]);
        this.closeButton = new JButton();
        this.closeButton.setIcon(IconLoader.load(array[55], array[7], 12));
        this.getContentPane().add(this.closeButton, array[24]);
        this.pack();
        this.setLocationRelativeTo(owner);
        this.syncData(false);
        this.addListeners();
        if (ArrayUtil.current() == null) {
            FlowMarker.set(new String[4]);
        }
    }
    
    /**
     * Opens the patch settings dialog with the current combo mode. If the user confirms, the
     * project is released from PatchManager, the change is flagged as deferred, and the window's
     * close button is set to do nothing. The stage then drops to DESIGN. startCompile uses the
     * returned flag to decide whether to go on.
     */
    private boolean confirmDemo() {
        final boolean showPatchDialog = SettingsDialog.showPatchDialog(SwingUtilities.getWindowAncestor(this), this.readPatchMode(), false);
        if (showPatchDialog) {
            this.releaseCurrent();
            this.deferred = true;
            this.setDefaultCloseOperation(0);
            this.switchToDesign();
            this.updateButtons();
            this.updateEnabledState();
        }
        return showPatchDialog;
    }
    
    /**
     * Passes a one-element list, so only this project is released.
     */
    public static void releaseProject(final ProjectModel projectModel) {
        PatchManager.getInstance().releaseProjects(Arrays.asList(projectModel), false);
    }
    
    private void releaseCurrent() {
        releaseProject(this.project);
    }
    
    /**
     * Unlike the other setStage callers, this one also marks the project modified.
     */
    private void switchToDesign() {
        this.pending = true;
        this.project.markModified();
        this.setStage(ProjectStage.DESIGN, 0);
    }
    
    private void addListeners() {
        SwingUi.addTextChangeListener(this.nameField, textChangeEvent -> this.markChanged());
        SwingUi.addTextChangeListener(this.descriptionArea, textChangeEvent2 -> this.markChanged());
        this.datePicker.addActionListener(actionEvent -> this.markChanged());
        this.categoryCombo.addActionListener(actionEvent2 -> this.markChanged());
        // readPatchMode runs first so that markChanged enables the demo button from the newly
        // selected mode.
        this.patchCombo.addActionListener(actionEvent3 -> {
            this.readPatchMode();
            this.markChanged();
        });
        this.saveButton.addActionListener(actionEvent4 -> this.applyChanges());
        this.publishButton.addActionListener(actionEvent5 -> this.handleStageAction());
        this.closeButton.addActionListener(actionEvent6 -> this.closeDialog());
    }
    
    /**
     * modified is computed before deferred is cleared. Clearing deferred first also makes
     * syncData's pending = deferred step turn pending off, which re-enables Publish.
     */
    private void applyChanges() {
        this.modified = (this.pending || this.deferred);
        this.project.markModified();
        this.deferred = false;
        this.syncData(true);
        this.releaseCurrent();
        this.project.save();
    }
    
    /**
     * Dispatches on the project's stage. DESIGN starts an asynchronous compile and returns without
     * waiting for it. COMPILED publishes. PUBLISHED steps back to COMPILED. For example, on the
     * path where flags is null, stage COMPILED breaks out of the switch, calls publishProject,
     * then refreshes the enabled state.
     */
    private void handleStageAction() {
        final String[] flags = FlowMarker.get();
        switch (this.project.getStage()) {
            case DESIGN: {
                this.startCompile();
                if (flags != null) {
                    break;
                }
                this.updateEnabledState();
                return;
            }
            case COMPILED: {
                break;
            }
            case PUBLISHED: {
                this.markCompiled();
                this.updateEnabledState();
                return;
            }
            default: {
                this.updateEnabledState();
                return;
            }
        }
        this.publishProject();
        if (flags == null) {
            this.updateEnabledState();
            return;
        }
        this.markCompiled();
        this.updateEnabledState();
    }
    
    /**
     * When no compile is running, the dialog is hidden, and that lets the blocked setVisible call
     * in showAndGetModified return. During a compile (runState 1), the button instead asks
     * PatchManager to abort and resets runState to 0.
     */
    private void closeDialog() {
        final String[] flags = FlowMarker.get();
        if (this.runState != 1) {
            this.setVisible(false);
            if (flags == null) {
                return;
            }
        }
        PatchManager.getInstance().abort();
        this.runState = 0;
    }
    
    /**
     * Chooses the main button's text and icon by runState first and then by stage. A running
     * compile overrides the stage. The close button also uses a different message key while
     * runState is 1.
     */
    private void updateButtons() {
        final String[] flags = FlowMarker.get();
        final ProjectStage stage = this.getStage();
        final String[] array = PublishDialog.strings;
        final String saveText = Messages.get(array[15], new Object[0]);
        final String closeText = Messages.get(this.runState == 1 ? array[46] : array[4], new Object[0]);
        final int iconSize = 16;
        String publishText;
        ImageIcon publishIcon;
        select: {
            if (this.runState == 1) {
                publishText = Messages.get(array[11], new Object[0]);
                publishIcon = IconLoader.loadIcon(array[6], array[44], iconSize);
                if (flags == null) {
                    break select;
                }
            }
            switch (stage) {
                case DESIGN: {
                    publishText = Messages.get(array[17], new Object[0]);
                    publishIcon = IconLoader.loadIcon(array[5], array[34], iconSize);
                    if (flags == null) {
                        break select;
                    }
                }
                case COMPILED: {
                    publishText = Messages.get(array[27], new Object[0]);
                    publishIcon = IconLoader.loadIcon(array[55], array[51], iconSize);
                    if (flags == null) {
                        break select;
                    }
                }
                case PUBLISHED: {
                    publishText = Messages.get(array[31], new Object[0]);
                    publishIcon = IconLoader.loadIcon(array[8], array[60], iconSize);
                    if (flags == null) {
                        break select;
                    }
                }
                default: {
                    publishText = "";
                    publishIcon = IconLoader.loadIcon(array[35], "", iconSize);
                }
            }
        }
        this.publishButton.setText(publishText);
        this.publishButton.setIcon(publishIcon);
        this.saveButton.setText(saveText);
        this.closeButton.setText(closeText);
        this.demoButton.setIcon(IconLoader.load(array[29], array[63], iconSize));
    }
    
    /**
     * Adds one to the combo index to undo the skipped NONE entry.
     */
    private PatchCategory selectedCategory() {
        return PatchCategory.values()[this.categoryCombo.getSelectedIndex() + 1];
    }
    
    private ProjectStage getStage() {
        return this.stage;
    }
    
    /**
     * Converts the combo index into a mode and stores it. With null flags each case breaks on its
     * own. Any other index, including -1 when nothing is selected, gives DISABLED.
     */
    private DemoFeature readPatchMode() {
        final String[] flags = FlowMarker.get();
        switch (this.patchCombo.getSelectedIndex()) {
            case 1: {
                this.patchMode = DemoFeature.DEMO_PATCH;
                if (flags == null) {
                    break;
                }
            }
            case 2: {
                this.patchMode = DemoFeature.DEMO_HQ_FLATTEN;
                if (flags == null) {
                    break;
                }
            }
            default: {
                this.patchMode = DemoFeature.DISABLED;
                break;
            }
        }
        return this.patchMode;
    }
    
    /**
     * PatchManager is invalidated only when the mode actually changes. After that, the combo is
     * moved to the matching index.
     */
    private void setPatchMode(final DemoFeature patchMode) {
        final String[] flags = FlowMarker.get();
        if (this.patchMode != patchMode) {
            PatchManager.getInstance().invalidate();
        }
        this.patchMode = patchMode;
        int selectedIndex;
        switch (this.patchMode) {
            case DEMO_PATCH: {
                selectedIndex = 1;
                if (flags == null) {
                    break;
                }
            }
            case DEMO_HQ_FLATTEN: {
                selectedIndex = 2;
                if (flags == null) {
                    break;
                }
            }
            default: {
                selectedIndex = 0;
                break;
            }
        }
        this.patchCombo.setSelectedIndex(selectedIndex);
    }
    
    /**
     * Returns true for every key event while the dialog is registered.
     */
    @Override
    public boolean handleKeyEvent(final KeyEvent keyEvent) {
        return true;
    }
    
    /**
     * The modal setVisible call blocks until the dialog is hidden. So the key handler is active
     * only for that time, and modified reflects the whole session.
     */
    public boolean showAndGetModified() {
        AppContext7.getInstance().addKeyHandler(this);
        this.setVisible(true);
        AppContext7.getInstance().removeKeyHandler(this);
        return this.modified;
    }
    
    /**
     * With b true, the fields are written into the project. With b false, the project is loaded
     * into the fields.
     */
    private void syncData(final boolean b) {
        final String[] flags = FlowMarker.get();
        if (b) {
            this.project.setName(this.nameField.getText());
            this.project.setDescription(this.descriptionArea.getText());
            this.project.setDate(this.datePicker.getDate());
            this.project.setCategory(this.selectedCategory());
            // If the project reports a change, the stage resets to DESIGN and runState to 0.
            if (this.project.hasChanged()) {
                this.setStage(ProjectStage.DESIGN, 0);
            }
            this.project.setDemoFeature(this.readPatchMode());
            // On the write path with null flags, the method returns here without reloading the
            // fields from the project.
            if (flags == null) {
                this.pending = this.deferred;
                this.updateButtons();
                this.updateEnabledState();
                return;
            }
        }
        this.nameField.setText(this.project.getName());
        this.descriptionArea.setText(this.project.getDescription());
        this.datePicker.setDate(this.project.getDate());
        this.setCategory(this.project.getCategory());
        this.patchMode = this.project.getDemoFeature();
        this.setPatchMode(this.patchMode);
        // Reapplies the project's stage and keeps the current runState.
        this.setStage(this.project.getStage(), this.runState);
        this.pending = this.deferred;
        this.updateButtons();
        this.updateEnabledState();
    }
    
    /**
     * Writes the category into the project as well, then selects ordinal minus one. For example,
     * ordinal 3 selects combo index 2.
     */
    private void setCategory(final PatchCategory category) {
        this.project.setCategory(category);
        this.categoryCombo.setSelectedIndex(category.ordinal() - 1);
    }
    
    /**
     * The stage label is shown only when this project is PatchManager's current project. Otherwise
     * the status shows a fixed message.
     */
    private void setStage(final ProjectStage stage, final int runState) {
        this.runState = runState;
        final String[] flags = FlowMarker.get();
        this.stage = stage;
        this.project.setStage(stage);
        if (this.project == PatchManager.getInstance().getCurrentProject()) {
            this.statusLabel.setText(this.stage.getLabel());
            if (flags == null) {
                return;
            }
        }
        this.statusLabel.setText(Messages.get(PublishDialog.strings[52], new Object[0]));
    }
    
    /**
     * Example: with runState 1, every control is disabled except Close, which stays enabled unless
     * an abort is already in progress. With runState 0 and pending true, Save is enabled and
     * Publish is disabled.
     */
    private void updateEnabledState() {
        final boolean enabled = this.runState != 1;
        SwingUi.setEnabledRecursive(this, enabled);
        this.saveButton.setEnabled(enabled && this.pending);
        this.demoButton.setEnabled(enabled && this.patchMode != DemoFeature.DISABLED);
        this.publishButton.setEnabled(this.project == PatchManager.getInstance().getCurrentProject() && enabled && !this.pending);
        this.closeButton.setEnabled(this.runState == 1 && !PatchManager.getInstance().isAborting() || enabled && !this.deferred);
    }
    
    /**
     * Returns a future that completes with SKIPPED if a compile is already running. Returns null
     * if the user cancels or declines the demo setup.
     */
    private CompletableFuture<ResultStatus> startCompile() {
        if (this.runState == 1) {
            return CompletableFuture.supplyAsync(() -> ResultStatus.SKIPPED);
        }
        final PatchManager manager = PatchManager.getInstance();
        // If a compile is still active in the manager, it is stopped, aborted and reset before a
        // new one begins.
        if (manager.isRunning()) {
            Log.LOGGER.error(PublishDialog.strings[26]);
            manager.stop(true, true, this);
            manager.abort();
            manager.reset();
        }
        final Set<?> selected = manager.getSelectedPatches();
        final String[] array = PublishDialog.strings;
        final String message = Messages.get(array[21], selected.size());
        final String title = Messages.get(array[42], 3);
        final int n = 2;
        // Option type 2 is OK_CANCEL_OPTION, and the answer 2 is CANCEL_OPTION.
        if (JOptionPane.showConfirmDialog(this, message, title, n) == n) {
            return null;
        }
        // Compiling needs DEMO_HQ_FLATTEN. Any other mode is switched, confirmed through
        // confirmDemo and saved before the compile starts.
        if (this.readPatchMode() != DemoFeature.DEMO_HQ_FLATTEN) {
            this.setPatchMode(DemoFeature.DEMO_HQ_FLATTEN);
            if (!this.confirmDemo()) {
                return null;
            }
            this.applyChanges();
        }
        // runState is set to 1 before syncData(true), so the refresh disables the controls for the
        // length of the compile.
        this.snapshot = manager.isBusy();
        manager.setBusy(true);
        this.setDefaultCloseOperation(0);
        this.runState = 1;
        this.syncData(true);
        // Both callbacks run on the Swing event thread because SwingUtilities::invokeLater is
        // passed as their executor. SUCCESS leads to onCompileSuccess, and any other status
        // reverts to DESIGN.
        return manager.compile(null).thenApplyAsync(resultStatus -> {
            final String[] flags = FlowMarker.get();
            if (resultStatus == ResultStatus.SUCCESS) {
                this.onCompileSuccess();
                if (flags == null) {
                    return resultStatus;
                }
            }
            this.revertToDesign();
            return resultStatus;
        }, SwingUtilities::invokeLater).exceptionallyAsync(throwable -> {
            Log.LOGGER.error(PublishDialog.strings[38]);
            Log.LOGGER.error(Log.stackTrace(throwable));
            // Only reverts when runState is below 2, so an exception thrown after a successful
            // compile does not undo COMPILED.
            if (this.runState < 2) {
                this.revertToDesign();
            }
            return ResultStatus.SKIPPED;
        }, SwingUtilities::invokeLater);
    }
    
    private void revertToDesign() {
        this.setStage(ProjectStage.DESIGN, 0);
        this.restoreSession();
    }
    
    /**
     * Sets runState to 2 and clears all change flags, because the compiled output now matches the
     * project. A YES (0) answer to the YES_NO (0) prompt queues publishing after this callback
     * returns.
     */
    private void onCompileSuccess() {
        final String[] array = PublishDialog.strings;
        this.setStage(ProjectStage.COMPILED, 2);
        this.deferred = false;
        this.pending = false;
        this.project.clearModified();
        this.restoreSession();
        this.modified = false;
        if (JOptionPane.showConfirmDialog(this, Messages.get(array[30], new Object[0]), Messages.get(array[59], new Object[0]), 0) == 0) {
            SwingUtilities.invokeLater(() -> this.publishProject());
        }
    }
    
    /**
     * Restores the busy flag saved in startCompile and sets the close operation back to 1
     * (HIDE_ON_CLOSE). It then refreshes the buttons and asks PatchManager to refresh.
     */
    private void restoreSession() {
        PatchManager.getInstance().setBusy(this.snapshot);
        this.releaseCurrent();
        this.setDefaultCloseOperation(1);
        this.updateButtons();
        this.updateEnabledState();
        PatchManager.getInstance().refresh();
    }
    
    /**
     * Refuses to run during a compile. It returns false when no destination is chosen, the
     * directory cannot be prepared, or the copy fails.
     */
    private boolean publishProject() {
        if (this.runState == 1) {
            return false;
        }
        this.syncData(true);
        final Path dest = this.resolveOutputPath();
        if (dest == null) {
            return false;
        }
        final PatchManager manager = PatchManager.getInstance();
        final Path src = manager.getOutputDirectory();
        try {
            if (!FileUtils2.prepareDirectory(dest, true)) {
                return false;
            }
            // The stage is set to PUBLISHED before the copy, so the catch block can roll it back
            // to COMPILED on any failure.
            this.setStage(ProjectStage.PUBLISHED, 2);
            // Copies the whole compile output directory into the destination. Both the manager and
            // the project then record the destination path.
            FileUtils.copyDirectory(src.toFile(), dest.toFile());
            manager.setPublishedPath(dest);
            this.project.setPublishedPath(dest);
        } catch (Exception e) {
            this.setStage(ProjectStage.COMPILED, 2);
            final Logger logger = Log.LOGGER;
            final String source = String.valueOf(src);
            final String target = String.valueOf(dest);
            logger.error(strings[28] + source + strings[12] + target);
            Log.LOGGER.error(Log.stackTrace(e));
            this.releaseCurrent();
            JOptionPane.showMessageDialog(null, strings[45] + String.valueOf(dest), "", 0);
            return false;
        }
        this.updateButtons();
        final String m = Messages.get(strings[1], strings[54], strings[25], dest);
        // Option type 0 is YES_NO and message type 1 is INFORMATION_MESSAGE. A YES answer opens
        // the destination folder.
        final int choice = JOptionPane.showConfirmDialog(null, m, "", 0, 1);
        if (choice == 0) {
            DesktopLauncher.open(dest);
        }
        return true;
    }

    /**
     * Used to step back from PUBLISHED. It sets runState to 2, then syncs the fields into the
     * project. It returns false and changes nothing during a compile.
     */
    private boolean markCompiled() {
        if (this.runState == 1) {
            return false;
        } else {
            this.setStage(ProjectStage.COMPILED, 2);
            this.syncData(true);
            return true;
        }
    }
   
    /**
     * Returns null when the project has no patches, no package is current, the chooser is
     * cancelled, or the final path is not usable.
     */
    public Path resolveOutputPath() {
        if (this.project.getPatches().isEmpty()) {
            return null;
        }
        final PackageBase config = (PackageBase) SettingsManager.getInstance().getCurrentPackage();
        if (config == null) {
            Log.LOGGER.error(strings[36]);
            return null;
        }
        Path saveDir = config.getSaveDirectory();
        final Path defaultDir = config.getDefaultDirectory();
        // An empty save directory falls back to the package default directory.
        if (CollectionUtils.isEmpty(saveDir)) {
            saveDir = defaultDir;
        }

        Path selectedFile = ExtendedFileChooser.chooseFile(Messages.get(strings[22], new Object[0]), saveDir, this);
        if (selectedFile == null) {
            return null;
        }
        try {
            // The project name becomes a subfolder of the chosen directory. If resolving it
            // throws, a fixed fallback name is used instead.
            selectedFile = selectedFile.resolve(this.project.getName());
        } catch (Exception e) {
            Log.LOGGER.error(Log.stackTrace(e));
            selectedFile = selectedFile.resolve(strings[49]);
        }

        // If the composed path equals the package default directory, one further fixed segment is
        // appended, so the output does not land directly in that directory.
        if (selectedFile.equals(defaultDir)) {
            try {
                selectedFile = selectedFile.resolve(strings[56]);
            } catch (Exception e) {
                Log.LOGGER.error(Log.stackTrace(e));
                return null;
            }
        }

        selectedFile = AppContext2.normalize(selectedFile);
        if (!FileUtils2.isUsable(selectedFile)) {
            selectedFile = null;
        }

        return selectedFile;
    }
}
