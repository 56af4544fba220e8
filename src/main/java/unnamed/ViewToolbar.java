/*
 * Builds a view toolbar that init fills in order with a mode toggle, a create button, a dock
 * toggle, an item-panel toggle and an options toggle. The last three are created or added only
 * when feature flags, game options or the session allow it. Other public methods later sync
 * selection and tooltips with application state, or wire the split pane's divider arrow buttons.
 * Control fields stay null until created and are cleared again by removeAll, so most sync methods
 * check for null first. Text comes from a 34-entry static string table that is filled when the
 * class loads.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ViewToolbar extends AbstractToolbar {

    private static final
    long serialVersionUID = 1L;
    /**
     * toggleMode uses this without a null check, so it needs init to have built the toggle.
     */
    JToggleButton modeToggle = null;
    /**
     * Set only by setupDividerButtons, which takes the button from the split pane's divider
     * children, and cleared by removeAll.
     */
    @Deprecated
    JButton leftDividerButton = null;
    @Deprecated
    JButton rightDividerButton = null;
    /**
     * Created and added unconditionally by addCreateButton.
     */
    private JButton createButton = null;
    private JToggleButton dockToggle = null;
    private JToggleButton itemToggle = null;
    private JToggleButton optionToggle = null;
    private JButton extraButton = null;

    ViewToolbar(AppContext10 context, int buttonDimension) {
        super(context, buttonDimension);
        init();
    }

    @Override
    public final boolean init() {
        getApplication().execute(Command.SET_ITEM_CREATE_MODE_CLASS, null);
        try {
            // Controls are appended to the container in this order. If any step throws, the later
            // steps are skipped, controls already added stay in place, and init returns false.
            this.addModeToggle();
            this.addCreateButton();
            this.addDockToggle();
            this.addItemToggle();
            this.addOptionToggle();
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
            Log.logger.error(ex.getLocalizedMessage());
            return false;
        }
        return true;
    }

    private void addModeToggle() {
        // This local List shadows the static table, which is why the table is reached through
        // this.strings here.
        List strings = ButtonFactory.iconList(this.strings[3],
                                               this.strings[4], this.strings[20], this.strings[25]);
        Messages primaryText = Messages.EMPTY;
        Messages primaryTooltip = new Messages(this.strings[14]);
        // On touch screens one message becomes both text and tooltip. Otherwise the text stays
        // empty and the tooltip is a separate message.
        if (FeatureFlags2.TOUCH_SCREEN.isEnabled()) {
            primaryTooltip = primaryText = new Messages(this.strings[23]);
        }
        this.modeToggle = ButtonFactory.createToggleButton(primaryText, strings,
                                           getLabelText(), "", null, primaryTooltip, getButtonSize());
        if (FeatureFlags2.TOUCH_SCREEN.isEnabled()) {
            this.modeToggle.setFont(buttonFont);
        }

        // The split-pane listener gets the split pane and both messages, and is registered as an
        // item listener, so it reacts to any change in selection.
        ToggleSplitPaneListener splitPaneListener = new ToggleSplitPaneListener(this, getSplitPane(), this.strings[19], this.modeToggle,
                                                                                 primaryText, primaryTooltip);
        this.modeToggle.addItemListener(splitPaneListener);
        this.add(this.modeToggle);
    }

    private void addCreateButton() {
        Messages primaryText = Messages.EMPTY;
        Messages primaryTooltip = new Messages(this.strings[16]);
        if (FeatureFlags2.TOUCH_SCREEN.isEnabled()) {
            primaryText = new Messages(this.strings[22]);
            primaryTooltip = primaryText;
        }
        List buttonList = ButtonFactory.iconList(this.strings[6],
                this.strings[30], this.strings[9]);
        createButton = ButtonFactory.createButton(primaryText, buttonList, getLabelText(), "", null, primaryTooltip, getButtonSize());
        if (FeatureFlags2.TOUCH_SCREEN.isEnabled()) {
            createButton.setFont(buttonFont);
        }
        createButton.addActionListener(new CreateButtonListener(this, Preferences.getContext(),
                this.strings[10], createButton));
        this.add(createButton);
    }

    private void addDockToggle() {
        // A dock toggle exists only when the touch-screen flag is off and the view3D flag is on.
        // In that case the saved dock layout is applied even if createDockToggle produced no
        // toggle.
        if (!FeatureFlags2.TOUCH_SCREEN.isEnabled() && FeatureFlags2.view3D.isEnabled()) {
            if (this.dockToggle == null) {
                this.createDockToggle();
            }
            if (this.dockToggle != null) {
                this.add(this.dockToggle);
            }
            Preferences.applyDockLayout(Preferences.getDockLayout());
        }
    }

    private void addItemToggle() {
        if (FeatureFlags2.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        List buttonList = ButtonFactory.iconList(this.strings[17],
                this.strings[1], this.strings[28]);
        this.itemToggle = ButtonFactory.createToggleButton(Messages.EMPTY,
                                                   buttonList, getLabelText(), "", null,
                                                   new Messages(this.strings[27]), getButtonSize());
        // The toggle is created even when side tools are off, but it is then neither wired nor
        // added. updateItemToggle still sees a non-null field and updates it.
        if (this.isSideToolsEnabled()) {
            this.itemToggle.addActionListener(event -> Preferences.toggleItemPanel());
            this.add(this.itemToggle);
        }
    }

    private boolean isFeatureAvailable() {
        // In DISTRIB mode with a locked session, the MSCREATOR flag no longer counts. Only the
        // touch-screen or SMART_ONLY flag makes the options toggle available.
        if (LevelChecker.getMode().equals(EdfMode.DISTRIB) && !Preferences.getSession().isUnlocked()) {
            return FeatureFlags2.anyEnabled(FeatureFlags2.TOUCH_SCREEN, FeatureFlags2.SMART_ONLY);
        }
        return FeatureFlags2.anyEnabled(FeatureFlags2.TOUCH_SCREEN,
                FeatureFlags2.MSCREATOR, FeatureFlags2.SMART_ONLY);
    }

    private void addOptionToggle() {
        if (!this.isFeatureAvailable()) {
            return;
        }
        Messages tooltip = new Messages(this.strings[33]);
        // The text argument is null here, not Messages.EMPTY as the other controls use.
        this.optionToggle = ButtonFactory.createToggleButton(null,
                ButtonFactory.iconList(this.strings[31], this.strings[21],
                        this.strings[15]), getLabelText(), "", null,
                                                      tooltip, getButtonSize());
        // As with the item toggle, the control is created whenever the feature is available, but
        // only added and wired when options are enabled.
        if (GameOptions.optionsEnabled) {
            this.optionToggle.addActionListener(event -> Preferences.getSession().toggleOptions());
            this.add(this.optionToggle);
        }
    }

    public void updateOptionToggle() {
        if (this.optionToggle != null) {
            // Mirrors whether the application currently shows the options. It does nothing if
            // addOptionToggle never created the toggle.
            this.optionToggle.setSelected(getApplication().isOptionsShown());
        }
    }

    @Override
    public void removeAll() {
        // Clears every control field so that the null checks in the sync methods skip the detached
        // controls.
        super.removeAll();
        this.modeToggle = null;
        this.leftDividerButton = null;
        this.rightDividerButton = null;
        this.createButton = null;
        this.dockToggle = null;
        this.itemToggle = null;
        this.optionToggle = null;
    }

    private boolean isSideToolsEnabled() {
        return GameOptions.sideToolsEnabled && !FeatureFlags2.TOUCH_SCREEN.isEnabled();
    }

    /**
     * Returns null before init, after removeAll, or on touch screens.
     */
    @Deprecated
    public JToggleButton getItemToggle() {
        return this.itemToggle;
    }

    public void setupDividerButtons() {
        // The split pane's UI must be a BasicSplitPaneUI, and divider children 0 and 1 must be
        // JButtons; otherwise the casts throw ClassCastException.
        BasicSplitPaneUI ui = (BasicSplitPaneUI) this.getSplitPane().getUI();
        this.leftDividerButton = (JButton) ui.getDivider().getComponent(0);
        // The left arrow starts visible and the right one hidden. Both action listeners receive
        // the same table string, strings[12].
        this.leftDividerButton.setVisible(true);
        this.leftDividerButton.setToolTipText(Messages2.get(this.strings[14]));
        // Each call adds another action listener and another mouse listener to the same buttons,
        // so calling this twice doubles them.
        this.leftDividerButton.addActionListener(new LeftDividerListener(this, Preferences.getContext(),
                this.strings[12], this.leftDividerButton));
        this.leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));
        this.rightDividerButton = (JButton) ui.getDivider().getComponent(1);
        this.rightDividerButton.setVisible(false);
        this.rightDividerButton.setToolTipText(Messages2.get(this.strings[24]));
        this.rightDividerButton.addActionListener(new RightDividerListener(this, Preferences.getContext(),
                this.strings[12], this.rightDividerButton));
        this.rightDividerButton.addMouseListener(new RightDividerMouseListener(this));

        if (ArrayUtil.getCurrent() == null) {
            return;
        }
    }

    public void createDockToggle() {
        // The field is reset first, so when there are no views the method leaves it null and
        // addDockToggle adds nothing.
        this.dockToggle = null;
        if (CollectionUtils.isEmpty(Preferences.getViews())) {
            return;
        }
        // Only the first view panel is bound to the toggle. The lambda below captures this panel
        // object.
        ViewPanel panel = Preferences.getView(0);
        List buttons = ButtonFactory.iconList(this.strings[13],
                this.strings[26], this.strings[29]);
        Messages primaryTooltip = new Messages(
                this.getApplication().getQuality() == Quality.VERY_LOW ? this.strings[32] : this.strings[11]);
        this.dockToggle = ButtonFactory.createToggleButton(Messages.EMPTY, buttons,
                                                   getLabelText(), "", null, primaryTooltip, getButtonSize());
        if (this.dockToggle == null) {
            return;
        }
        // The initial selection reflects whether the panel already has a dock parent.
        this.dockToggle.setSelected(panel.getDockParent() != null);
        this.dockToggle.addActionListener(event -> {
            // On selection the panel is docked and then the tooltip is set. On deselection the
            // tooltip is set first and then the panel is undocked.
            if (this.dockToggle.isSelected()) {
                panel.dock();
                ViewToolbar.this.dockToggle.setToolTipText(Messages2.get(strings[7]));
            } else {
                ViewToolbar.this.dockToggle.setToolTipText(Messages2.get(strings[0]));
                panel.undock();
            }
        });
    }

    public void setDockSelected(boolean selected) {
        if (this.dockToggle != null) {
            // setSelected fires item and change events but no action event, so this only changes
            // the shown state and does not dock or undock the panel.
            this.dockToggle.setSelected(selected);
        }
    }

    public void updateItemToggle() {
        // Returns early when the toggle was never created or no App instance exists yet.
        if (this.itemToggle == null || App.getInstance() == null) {
            return;
        }
        AppContext10 context = this.getContext();
        this.itemToggle.setSelected(context.isItemPanelShown());
        if (this.itemToggle.isSelected()) {
            // The tooltip follows the selection state, which comes from the context's item-panel
            // visibility.
            this.itemToggle.setToolTipText(Messages.format(this.strings[5], new Object[0]));
        } else {
            this.itemToggle.setToolTipText(Messages.format(this.strings[8], new Object[0]));
        }
    }

    public void toggleMode() {
        // Flipping the selection fires an item event, so the split-pane listener added in
        // addModeToggle also runs before the tooltip and mode are updated.
        this.modeToggle.setSelected(!this.modeToggle.isSelected());
        if (this.modeToggle.isSelected()) {
            this.modeToggle.setToolTipText(Messages2.get(this.strings[2]));
            this.applyMode(true);
        } else {
            this.modeToggle.setToolTipText(Messages2.get(this.strings[18]));
            this.applyMode(false);
        }
    }

    private void applyMode(boolean subdivision) {
        // The toggle's selected state is passed straight to Preferences.setMode.
        Preferences.setMode(subdivision);
    }

    @Override
    public boolean updateState() {
        // Controls are enabled unless quality is VERY_LOW. The method returns true whether or not
        // a dock toggle exists.
        boolean enabled = this.getApplication().getQuality() != Quality.VERY_LOW;
        if (this.dockToggle != null) {
            this.updateButton(this.dockToggle, getApplication().getViewMode(), enabled);
        }
        return true;
    }

    /**
     * Holds 34 entries, read at indices 0 to 33 across this class.
     */
    private static final String[] strings;

    static {
        // Decodes the string table used by this toolbar.
        String[] decoded = new String[34];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0018';
        int position = -1;
        // With no encoded source, every slot is set to an empty string and decoding is skipped.
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
            strings = decoded;
        } else
        outer: while (true) {
            // XOR key for the first source. The second source switches to 111.
            int key = 46;
            position++;
            // position moves from the length char onto the chunk's first data char, and
            // chunkLength chars are taken from there.
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int activeKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int currentLimit = limit;
                        char[] currentBuffer = buffer;
                        int currentKey = activeKey;
                        limit = currentLimit;
                        // When index reaches the chunk length, the chunk is fully transformed and
                        // is stored as an interned string.
                        if (currentLimit <= index) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            // stage -1 (first source) selects the default branch. stage 0 (second
                            // source) selects case 0, which ends the loop after that source's
                            // final chunk.
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    // The char after each chunk holds the next chunk's length.
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    // After the first source runs out, the state is reset to read
                                    // a second source with a new starting length and key.
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0010';
                                    position = -1;
                                    break;
                            }
                            key = 111;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int mixKey = activeKey;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char[] targetChars = target;
                        int targetSlot = slot;
                        int xorKey = mixKey;
                        char original = target[slot];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 92;
                                break;
                            case 1:
                                salt = 20;
                                break;
                            case 2:
                                salt = 60;
                                break;
                            case 3:
                                salt = 45;
                                break;
                            case 4:
                                salt = 124;
                                break;
                            case 5:
                                salt = 3;
                                break;
                            default:
                                salt = 96;
                                break;
                        }
                        // Each char is XORed with the key and a salt picked by index mod 7.
                        // Example: key 46 at index 3 gives salt 45, so the char is XORed with 46 ^
                        // 45 = 3.
                        targetChars[targetSlot] = (char) (original ^ (xorKey ^ salt));
                        index++;
                        // The keys here are nonzero, so after each char the loop returns to the
                        // end-of-chunk check.
                        if (activeKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        mixKey = activeKey;
                        target = buffer;
                        slot = activeKey;
                    }
                }
            }
        }
    }
}
