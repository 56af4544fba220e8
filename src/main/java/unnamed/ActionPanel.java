package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class ActionPanel extends DockView implements StateChangeListener, ModelView {
    private static final String emptyTitle = "";
    private static final String blankHint = "";
    private static final String tooltipKey;
    private static final String iconKey;
    private static final String textKey;
    private static final String hintKey;

    private static volatile int[] eventTypeIndexes;

    private static final String[] strings;

    static {
        String[] localStrings = new String[43];
        int count = 0;
        String string = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 127;
        boolean secondPart = false;

        if (string.isEmpty()) {
            java.util.Arrays.fill(localStrings, "");
        } else
        while (true) {
            ++position;
            char[] arr = string.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0 -> mask = 7;
                    case 1 -> mask = 16;
                    case 2 -> mask = 66;
                    case 3 -> mask = 81;
                    case 4 -> mask = 97;
                    case 5 -> mask = 103;
                    default -> mask = 73;
                }
                arr[index] = (char) (arr[index] ^ (key ^ mask));
                ++index;
            } while (index < arr.length);

            localStrings[count++] = new String(arr).intern();
            if ((position += chunkLength) < length) {
                chunkLength = string.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the second part is read with another key
            string = "";
            length = "".length();
            chunkLength = '\u0014';
            position = -1;
            key = 83;
            secondPart = true;
        }

        strings = localStrings;
        iconKey = strings[23];
        tooltipKey = strings[37];
        hintKey = strings[22];
        textKey = strings[5];
    }

    @Nullable
    private Project target;

    @Nullable
    private SimpleSelectableAction editAction;

    private boolean editable;

    SimpleSelectableAction lockAction;

    private boolean locked ;
    private boolean pinned;

     SimpleSelectableAction pinAction;

     private boolean pinned2 ;

     SimpleSelectableAction visibleAction ;

     private boolean visible ;

    /**
     * Set while the controls are synchronised with the target, so that selection listeners ignore the changes.
     */
    boolean updating ;

    /**
     * Button that redoes the last undone change.
     */
    private SimpleButtonAction prevButton;

    /**
     * Button that undoes the last change.
     */
    private SimpleButtonAction nextButton;

    private ImageItem savedItem;

    private String label;

    private String getLabel() {
        return label;
    }

    @Nullable
    public Project getTarget() {
        return target;
    }

    protected boolean hasTarget() {
        return getTarget() != null;
    }

    public Project getTargetView() {
        return getTarget();
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isPinned() {
        return pinned;
    }
    public boolean isEditable() {
        return editable;
    }

    public ActionPanel(@NotNull AppContext10 p, int i, String customLabel) {
        super(p, new Path(strings[0] + i));
        target = null;
        editAction = null;
        lockAction = null;
        pinAction = null;
        visibleAction = null;

        editable = false;
        locked = false;
        pinned = false;
        pinned2 = false;
        visible = true;
        updating = false;
        this.label = customLabel;

        setLayout(new BorderLayout());
        initView();

        final DefaultDockActionSource source = createActionSource();
        addAllActions(source);

        setActionOffers(source);
        setTarget(Project.getCurrent());
    }

    private void addAllActions(DefaultDockActionSource source) {
        if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        addLockAction(source);
        addEditableAction(source);
        addDetailButton(source);
        addMenuButton(source);
        addActionButton(source);
        addButtons(source);
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
    }

    public void restoreState() {
        if (! hasTarget()) {
            Log.LOGGER.error(strings[26]);
        } else {
            // keep the item, but detach it from the target
            savedItem = getTarget().getImageItem();
            getTarget().setImageItem((ImageItem) null);
        }

        // Calling {@link #closeSafely} will run {@link #close()} in the event dispatch thread
        closeSafely();
    }

    public void setTarget(@Nullable Project project) {
        if (hasTarget()) {
            getTarget().removeView(this);
        }
        if (project != null) {
            project.addView(this);
            // show the project component in this view
            add(project);
        }
        target = project;
        updateTitle();
        refreshAll();
    }

    public void updateTitle() {
        if (!hasTarget()) {
            setTitleText(emptyTitle);
            return;
        }
        ImageItem item = getTarget().getImageItem();
        if (item == null) {
            setTitleText(getTarget().getTitle() + strings[25]);
            return;
        }
        String loc = item.getSource().getFolder().getDisplayName() + strings[33] + item.getFileName();
        if (AppContext9.hasMultipleWorkspaces()) {
            loc = AppContext9.workspaceOf((Object) item).getLabel() + strings[14] + loc;
        }
        String titleText = getTarget().getTitle() + strings[27] +loc;
        final Object id = item.getTag(Tags.ID);
        if (id != null) {
            titleText += strings[16] + String.valueOf(id) +"";
        }
        setTitleText(titleText + " " + (getTarget().isModified()?"":  ""));
    }

    private void undo() {
        if (! hasTarget()) {
            return;
        }
        getTarget().undo();
    }

    private void redo() {
        if (! hasTarget()) {
            return;
        }
        getTarget().redo();
    }

    public void refreshStates() {
        Project cc = getTarget();
        if (cc == null) {
            return;
        }
        ImageItem item = cc.getImageItem();
        if (item == null) {
            return;
        }

        boolean busy = cc.isBusy();
        pinned = item.supportsMode(MetadataKeys.STANDARD) && !busy;
        locked = isPinned() && cc.isLocked();
        if (lockAction != null) {
            lockAction.setEnabled(isPinned());
        }
        if (visibleAction != null) {
            visible = ! cc.isHidden();
        }
        pinned2 = cc.isPinned();
        editable = item.allowsMode(MetadataKeys.EDITABLE) && !busy;
        if (editAction != null) {
            editAction.setEnabled(isEditable());
        }
    }

    /**
     * Refreshes everything based on the current target.
     */
    public void refreshAll() {
        updating = true;
        try {
            if (! FeatureFlags.TOUCH_SCREEN.isEnabled()) {
                refreshStates();
                syncSelection();
            }
            updateTitle();
        } catch (Exception e) {
            Log.LOGGER.error( e.getStackTrace());
        }
        updating = false;
    }

    private void syncSelection() {
        if (editAction != null) {
            editAction.setSelected(isSaved());
        }
        if (lockAction != null) {
            lockAction.setSelected(locked);
        }
        if (visibleAction != null) {
            visibleAction.setSelected(! visible);
        }
        if (pinAction != null) {
            pinAction.setSelected(pinned2);
        }
    }

    private void addButtons(DefaultDockActionSource presentSource){
        nextButton = ButtonFactory.addButton(presentSource,
            strings[20],
            iconKey,
            18,
            (ActionEvent event) -> undo());

        prevButton = ButtonFactory.addButton(presentSource,
            strings[7],
            tooltipKey,
            18,
            (ActionEvent event) -> redo());
    }

    private void addDetailButton(DefaultDockActionSource actions){
        ButtonFactory.addButton(actions, strings[17], strings[13], 18, (ActionEvent event) ->
            getTarget().showDetails());
    }

    private void addMenuButton(DefaultDockActionSource actions) {
        String text = getContext().getSettings().getString((Object) strings[31], strings[28]);
        ButtonFactory.addButton(actions, text, strings[40], 18, (ActionEvent event) -> activate());
    }

    private void activate() {
        final Project cc = getTarget();
        ImageItem item = cc != null? cc.getImageItem() : null;
        if (item != null) {
            getContext().showItem(item, true, true);
        }
    }

    private void addEditableAction(DefaultDockActionSource actions) {
        this.editAction = new SimpleSelectableAction.Check();
        editAction.setText(Messages.get(strings[30]));
        editAction.setIcon(IconLoader.load(strings[41], strings[24], 18));
        editAction.setSelectedIcon(IconLoader.load(strings[41], strings[2], 18));
        updating = true;
        editAction.setSelected(false);
        updating = false;
        editAction.addSelectableListener((action, selectedState) -> {
            if (! updating) {
                applyChange(editAction.isSelected());
            }
        });
        actions.add(editAction);
    }

    private void applyChange(boolean apply) {
        if (apply && !isEditable()) {
            return;
        }
        Project cc = getTarget();
        if (cc.isBusy()) {
            // while busy only the controls are resynchronised
            refreshAll();
            return;
        }

        MetadataKeys editable = cc.getMode();
        if (editable == null) {
            Log.LOGGER.error(strings[4]);
           editable = MetadataKeys.STANDARD;
        }
        editable = editable.withApplied(apply);
        refreshAll();
        if (editable != null) {
            cc.setMode(editable);
        }
    }

    public void toggleApplied() {
        applyChange(!  (getTarget().getMode() != null && getTarget().getMode().isApplied()));
    }

    private boolean isSaved() {
        return target != null && target.isSaved();
    }

    private void addLockAction(DefaultDockActionSource actions) {
        this.lockAction = new SimpleSelectableAction.Check();
        lockAction.setText(Messages.get(strings[38]));
        lockAction.setIcon(IconLoader.load(strings[41], strings[15], 18));
        lockAction.setSelectedIcon(IconLoader.load(strings[41], strings[1], 18));
        lockAction.addSelectableListener(new LockSelectionListener(this));
        actions.add(lockAction);
    }

    public void applyLockChange(boolean applyLock) {
        if (applyLock && !isPinned()) {
            return;
        }
        Project cc = getTarget();

        if (cc.isBusy()) {
            // while busy only the controls are resynchronised
            refreshAll();
            return;
        }
        MetadataKeys type = cc.getMode();
        if (type == null) {
            Log.LOGGER.error(strings[10]);
            type = MetadataKeys.STANDARD;
        }
        if (applyLock && type.isLocked()) {
            return;
        }
        type = type.toggledLock();
        // now sync
        refreshAll();
        if (type != null) {
            cc.setMode(type);
        }
    }

    public void toggleLock() {
        applyLockChange(getTarget().getMode() != null && !getTarget().getMode().isLocked());
    }

    private void addToggleTwo(DefaultDockActionSource actions) {
        this.pinAction = new SimpleSelectableAction.Check();
        pinAction.setText(Messages.get(strings[32]));
        pinAction.setIcon(IconLoader.load(strings[9], strings[8], 18));
        pinAction.setSelectedIcon(IconLoader.load(strings[41], strings[18], 18));
        pinAction.addSelectableListener(new PinSelectionListener(this));
        actions.add(pinAction);
    }

    public void setFlag(boolean flag) {
        getTarget().setPinned(flag);
        refreshAll();
    }

    public void toggleFlag() {
        setFlag(! pinned2);
    }

    private void addPinAction(DefaultDockActionSource actions) {
        this.visibleAction = new SimpleSelectableAction.Check();
        visibleAction.setText(Messages.get(strings[29]));
        visibleAction.setIcon(IconLoader.load(strings[41], strings[3], 18));
        visibleAction.setSelectedIcon(IconLoader.load(strings[41], strings[11], 18));
        visibleAction.addSelectableListener(new VisibilitySelectionListener(this));
        actions.add(visibleAction);
    }

    public void setVisibleFlag(boolean invisible) {
        this.visible = invisible;
        getTarget().setHidden(!visible);
        refreshAll();
    }

    public void toggleVisible() {
        setVisibleFlag(! visible);
    }

    private void addActionButton(DefaultDockActionSource actions) {
        SimpleButtonAction buttonAction = new  SimpleButtonAction();
        buttonAction.setText(Messages.get(strings[36]));
        buttonAction.setIcon(IconLoader.load(strings[41], strings[35], 18));
        buttonAction.addActionListener(this::performAction);
        actions.add(buttonAction);
    }

    @Override
    public synchronized void close() {
        super.close();
        if (hasTarget() && getTarget().isOpen()) {
            getTarget().setOpen(false);
            getTarget().unload();
        }
    }

    /**
     * Opens the view, restoring the saved item or, if there is none, the first item of the workspace.
     */
    @Override
    public void open() {
        openDocument(true);
    }

    /**
     * Opens the view. If no item was saved and {@code showFirstTimeFrame} is set, the first item of the current
     * workspace is used.
     *
     * @param showFirstTimeFrame if {@code true} the item is shown in the target
     * @return {@code false} if no item could be found
     */
    public synchronized boolean openDocument(boolean showFirstTimeFrame) {
        ImageItem item = savedItem;

        if (item == null && showFirstTimeFrame) {
            item = AppContext9.getWorkspace().firstItem(true);
            if (item == null) {
                Log.LOGGER.error(strings[39]);
                return false;
            } else {
                Log.LOGGER.warn(strings[19] + item.getFileName());
            }
        }

        super.open();
        getTarget().setOpen(true);

        getDockParent().setFrontDockable(this);
        getContext().execute(Command.SHOW_POV_WINDOW, this);
        if (showFirstTimeFrame) {
            getTarget().setImageItem(item);
        }
        return true;
    }

    @Override
    public void onStateChanged(StateChangeEvent wrappedEventObject) {
        final String historyBack = Messages.get(strings[6]);
        final String nextHistory = Messages.get(strings[34]);
        switch (getEventTypeIndex()[wrappedEventObject.getType().ordinal()]) {
            case 8: // EVT_TYPE_HISTORY_CHANGE
                String[] nextItems = getTarget().getUndoNames();
                if (nextItems.length == 0) {
                    nextButton.setEnabled(false);
                    nextButton.setText( nextHistory);
                    nextButton.setTooltip(null);
                } else {
                    nextButton.setEnabled(true);
                    nextButton.setText(nextHistory + strings[12] + nextItems[0]);
                    nextButton.setTooltip(nextHistory+ strings[27] + nextItems[0]);
                }
                String[] prevItems = getTarget().getRedoNames();
                if (prevItems.length == 0) {
                    prevButton.setEnabled(false);
                    prevButton.setText(historyBack);
                    prevButton.setTooltip(null);
                    return;
                }
                prevButton.setEnabled(true);
                prevButton.setText( historyBack+ strings[27] + prevItems[0]);
                prevButton.setTooltip(historyBack + strings[27] + prevItems[0]);
                return;
            case 4:  // EVT_TYPE_IMAGE_OK
            case 7: // EVT_TYPE_FINISHED
                Project current = getTarget();
                if (current != null) {
                    current.getDisplay().getCanvas().refresh();
                    refreshAll();
                }
                break;
        }
    }

    public boolean readXml(Element input, Task task) {
        Project currentTarget = getTarget();

        if(currentTarget == null) {
            return false;
        } else {
            currentTarget.readXml(input,task);
        }
        updateTitle();
        refreshAll();
        if (currentTarget.isOpen()) {
            openDocument(false);
        } else {
            closeSafely();
        }
        return true;
    }

    /**
     * Calls {@link #close()} on the event dispatch thread.
     */
    private void closeSafely() {
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                close();
                return;
            }
            SwingUtilities.invokeAndWait(this::close);
        } catch (InvocationTargetException e) {
            Log.LOGGER.error(e.toString());
        } catch (InterruptedException e) {
            Log.LOGGER.error(e.toString());
            // restore the interrupted flag
            Thread.currentThread().interrupt();
        }
    }

    public String describe() {
        Project cc = getTarget();
        if (cc == null || cc.getImageItem() == null) {
            return "";
        }
        final String fileName = cc.getImageItem().getFileName();
        return strings[21] + fileName + "";
    }

    @Override
    protected java.nio.file.Path getSavePath() {
        Object file = getContext().getSettings().get(getLabel() + strings[42]);
        if (file== null) {
            return null;
        }
        return Paths.get(file.toString());
    }

    @Override
    public @Nullable BaseView getTargetModel() {
        return getTarget();
    }

    @Override
    public Component getViewComponent() {
        return getTargetView();
    }

    static int[] getEventTypeIndex() {
        try {
            int[] cached = eventTypeIndexes;
            if (cached != null) {
                return cached;
            }
        } catch (NoSuchFieldError e) {
            throw e;
        }

        int[] indexes = new int[MouseEventType.values().length];

        try {
            indexes[MouseEventType.EVT_TYPE_CALC_OK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_CLOSE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_DEPTH_OK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_FADED_IN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_FINISHED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_FOV_CHANGE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_HISTORY_CHANGE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_IMAGE_OK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_MOUSEPOS_CHANGE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_MOUSE_ENTER.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_MOUSE_LEAVE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_MOUSE_PRESSED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_MOUSE_RELEASED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_NULL.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_OPEN.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_ORIENT_CHANGE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }

        try {
            indexes[MouseEventType.EVT_TYPE_PICK.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }

        eventTypeIndexes = indexes;
        return indexes;
    }
}
