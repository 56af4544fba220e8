package unnamed;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Makes the program's toolbar buttons: a text, an icon with its rollover and pressed forms (from an icon set, at a
 * size), an action and a tooltip. A button whose tooltip is a {@link Dialog} and that has no action shows that
 * dialog when pressed.
 */
public class ButtonFactory {

    /**
     * Used when a caller passes a size of 0 or less, and always by iconList.
     */
    private static final int DEFAULT_SIZE = 32;

    /**
     * Run by fire in the order added; while this list is empty, ButtonItem writes to its page
     * instead.
     */
    private final java.util.List<ActionListener> listeners = new java.util.ArrayList<>();

    private ButtonFactory() {
    }

    /**
     * The button of a property item (see {@link #build}), pressing it running {@code action} (when not null).
     *
     * @param icon the set of the icons
     * @param icons the names of its icons (normal, then rollover and pressed)
     */
    public ButtonFactory(Messages label, Messages toolTip, String icon, java.util.List<String> icons, int size,
            AccessLevel access, boolean hasFocus, Class<? extends AbstractButton> type, String rolloverIcon,
            String pressedIcon, ActionListener action) {
        // The icon set named by icon is kept through withColors; a null icon leaves the colours
        // unset.
        this(label, toolTip, icons, size, access, hasFocus, type);
        withColors(icon);
        if (action != null) {
            listeners.add(action);
        }
    }

    /** As above, with the one icon named {@code icon} (none when null). */
    public ButtonFactory(Messages label, Messages toolTip, String icon, Integer size, AccessLevel access,
            Boolean hasFocus, Class<? extends AbstractButton> type, String rolloverIcon, String pressedIcon,
            ActionListener action) {
        // The single name is wrapped in a list with no icon set; the null check is needed because
        // List.of rejects null. A null size becomes 0 and a null hasFocus false.
        this(label, toolTip, null, icon == null ? null : java.util.List.of(icon), size == null ? 0 : size, access,
                Boolean.TRUE.equals(hasFocus), type, rolloverIcon, pressedIcon, action);
    }

    public ButtonFactory(Messages label, Messages toolTip, String icon, Integer size, AccessLevel access,
            Boolean hasFocus, Class<? extends AbstractButton> type) {
        this(label, toolTip, icon, size, access, hasFocus, type, null, null, null);
    }

    /** Runs {@code listener} too when the button is pressed. */
    public void addListener(ActionListener listener) {
        listeners.add(listener);
    }

    /** @return whether pressing the button runs listeners (else its item writes to its page) */
    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    /** Tells the listeners that the button was pressed. */
    public void fire(java.awt.event.ActionEvent event) {
        // An exception from one listener propagates and stops the listeners after it.
        for (ActionListener listener : listeners) {
            listener.actionPerformed(event);
        }
    }

    /** @return whether the button keeps a selection (a check box or a toggle) */
    public boolean isToggle() {
        // JCheckBox and JRadioButton extend JToggleButton, so they count as toggles; a null type
        // never does.
        return itemType != null && javax.swing.JToggleButton.class.isAssignableFrom(itemType);
    }

    /**
     * Wraps a task as a button action.
     *
     * @param task the task
     * @return an action running it
     */
    public static ActionListener action(Runnable task) {
        // The event is ignored; the task sees neither source nor command.
        return e -> task.run();
    }

    /**
     * Makes a push button.
     *
     * @param text the button's text, or null for none
     * @param iconSet the icon set
     * @param icon the icon's name
     * @param rolloverIcon the name of the icon shown under the mouse, or null
     * @param pressedIcon the name of the icon shown while pressed, or null
     * @param variant the icon set used when {@code iconSet} is blank, or null
     * @param art a name used for the icon when {@code icon} is blank, or null
     * @param action what the button does, or null
     * @param tooltip the tooltip (a {@link Dialog} is shown when the button has no action), or null
     * @param size the icon size in pixels (32 when 0 or less)
     * @return the button
     */
    public static JButton button(Messages text, String iconSet, String icon, String rolloverIcon,
            String pressedIcon, String variant, String art, ActionListener action, Messages tooltip, int size) {
        JButton button = new JButton();
        setUp(button, text, iconSet, icon, rolloverIcon, pressedIcon, variant, art, action, tooltip, size);
        return button;
    }

    /**
     * Makes a toggle (radio) button; parameters as for
     * {@link #button(Messages, String, String, String, String, String, String, ActionListener, Messages, int)},
     * {@code selectedIcon} being shown while selected.
     *
     * @return the button
     */
    public static JRadioButton radioButton(Messages text, String iconSet, String icon, String rolloverIcon,
            String selectedIcon, String variant, String art, ActionListener action, Messages tooltip, int size) {
        JRadioButton button = new JRadioButton();
        setUp(button, text, iconSet, icon, rolloverIcon, null, variant, art, action, tooltip, size);
        // A blank name leaves Swing's own selected look in place.
        if (!isBlank(selectedIcon)) {
            button.setSelectedIcon(load(iconSet, variant, selectedIcon, size));
        }
        return button;
    }

    private static void setUp(AbstractButton button, Messages text, String iconSet, String icon,
            String rolloverIcon, String pressedIcon, String variant, String art, ActionListener action,
            Messages tooltip, int size) {
        // For example, size 0 or -5 loads 32-pixel icons, and 24 loads 24-pixel icons.
        int px = size > 0 ? size : DEFAULT_SIZE;
        if (text != null) {
            String t = text.getText();
            if (!isBlank(t)) {
                button.setText(t);
            }
        }
        // A blank icon name falls back to art; when both are blank the icon is loaded under the
        // empty name.
        String name = isBlank(icon) ? art : icon;
        button.setIcon(load(iconSet, variant, name, px));
        if (!isBlank(rolloverIcon)) {
            button.setRolloverIcon(load(iconSet, variant, rolloverIcon, px));
        }
        if (!isBlank(pressedIcon)) {
            button.setPressedIcon(load(iconSet, variant, pressedIcon, px));
        }
        button.setFocusPainted(false);
        if (tooltip != null) {
            String tip = tooltip.getText();
            // A Dialog's text is never set as hover text; the dialog is opened on press instead.
            if (!isBlank(tip) && !(tooltip instanceof Dialog)) {
                button.setToolTipText(tip);
            }
        }
        // An action takes precedence, so a Dialog tooltip is opened only when no action is given.
        if (action != null) {
            button.addActionListener(action);
        } else if (tooltip instanceof Dialog dialog) {
            // The window is looked up at press time, when the button is already in one.
            button.addActionListener(e -> dialog.show(SwingUtilities.getWindowAncestor(button)));
        }
    }

    private static Icon load(String iconSet, String variant, String name, int size) {
        // A blank iconSet falls back to variant, and a null set or name is passed on as an empty
        // string.
        String set = isBlank(iconSet) ? variant : iconSet;
        return IconLoader.load(set == null ? "" : set, name == null ? "" : name, size);
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    /**
     * Puts icons together in the order a button takes them: normal first, then the one shown under the mouse.
     *
     * @param icons the icons (nulls are kept, as a missing icon)
     * @return the list of icons
     */
    public static java.util.List<javax.swing.Icon> combine(javax.swing.Icon... icons) {
        // Copied out of the array-backed view, so the list can grow and does not change with the
        // array.
        return new java.util.ArrayList<>(java.util.Arrays.asList(icons));
    }

    /**
     * Makes a push button from icons already loaded.
     *
     * @param text the button's text, or null for none
     * @param icons the normal icon and the icon shown under the mouse (see {@link #combine}), or null
     * @param label a text shown on the button when {@code text} is blank, or null
     * @param command the action command of the button
     * @param action what the button does, or null
     * @param tooltip the tooltip, or null
     * @param size the icon size in pixels (32 when 0 or less)
     * @return the button
     */
    public static JButton createButton(Messages text, java.util.List<?> icons, String label, String command,
            ActionListener action, Messages tooltip, int size) {
        JButton button = setUp(new JButton(), text, icons, label, command, action, tooltip);
        // Set even when null, so a list with fewer than two icons leaves no rollover icon.
        button.setRolloverIcon(secondIcon(icons));
        return button;
    }

    /**
     * As {@link #createButton(Messages, java.util.List, String, String, ActionListener, Messages, int)}, without a
     * command, with an icon of its own (when not null) in place of the list's first.
     */
    public static JButton createIconButton(Messages text, java.util.List<?> icons, String label, javax.swing.Icon icon,
            ActionListener action, Messages tooltip, int size) {
        JButton button = createButton(text, icons, label, (String) null, action, tooltip, size);
        // Only the normal icon is replaced; the rollover icon is still the list's second.
        if (icon != null) {
            button.setIcon(icon);
        }
        return button;
    }

    /** @see #createButton(Messages, java.util.List, String, String, ActionListener, Messages, int) */
    public static JButton create(Messages text, java.util.List<?> icons, String label, String command,
            ActionListener action, Messages tooltip, int size) {
        return createButton(text, icons, label, command, action, tooltip, size);
    }

    /** @return the icons of a button named by {@code names} (separated by commas) */
    public static java.util.List<javax.swing.Icon> toList(String names) {
        // Names are not trimmed: "a, b" gives "a" and " b", and an empty string gives one empty
        // name.
        return iconList(names.split(","));
    }

    /** Sets text (or label), first icon, command, action, tooltip and margin of a button made from loaded icons. */
    private static <B extends AbstractButton> B setUp(B button, Messages text, java.util.List<?> icons, String label,
            String command, ActionListener action, Messages tooltip) {
        // The message text wins; label is used only when that text is blank or missing.
        String t = text == null ? null : text.getText();
        if (isBlank(t)) {
            t = label;
        }
        if (!isBlank(t)) {
            button.setText(t);
        }
        // An entry that is not an Icon is skipped, leaving the button without an icon.
        if (icons != null && !icons.isEmpty() && icons.get(0) instanceof javax.swing.Icon) {
            button.setIcon((javax.swing.Icon) icons.get(0));
        }
        // Stored as "" rather than null, so getActionCommand returns "" and does not fall back to
        // the button's text.
        button.setActionCommand(command == null ? "" : command);
        if (action != null) {
            button.addActionListener(action);
        }
        if (tooltip != null && !isBlank(tooltip.getText())) {
            button.setToolTipText(tooltip.getText());
        }
        // A 2-pixel margin on every side keeps icon buttons compact.
        button.setMargin(new java.awt.Insets(2, 2, 2, 2));
        return button;
    }

    /** @return the second of a button's loaded icons when its first is there, else null */
    private static javax.swing.Icon secondIcon(java.util.List<?> icons) {
        // The second icon is used only when the first is an Icon too, so it is never shown without
        // a normal icon.
        return icons != null && icons.size() > 1 && icons.get(0) instanceof javax.swing.Icon
                && icons.get(1) instanceof javax.swing.Icon ? (javax.swing.Icon) icons.get(1) : null;
    }

    /**
     * Loads the icons of a button by name, in the order a button takes them (see {@link #combine}).
     *
     * @param names the icons' names in the default set
     * @return the icons, at the default size
     */
    public static java.util.List<javax.swing.Icon> iconList(String... names) {
        java.util.List<javax.swing.Icon> icons = new java.util.ArrayList<>();
        for (String name : names) {
            // Loaded at DEFAULT_SIZE with a null set, whatever size the caller's button uses.
            icons.add(IconLoader.load(null, name, DEFAULT_SIZE));
        }
        return icons;
    }

    /**
     * Makes a toggle button from icons already loaded: as
     * {@link #createButton(Messages, java.util.List, String, String, ActionListener, Messages, int)}, the second
     * icon being shown while the button is selected.
     *
     * @return the button
     */
    public static javax.swing.JToggleButton createToggleButton(Messages text, java.util.List<?> icons, String label,
            String command, ActionListener action, Messages tooltip, int size) {
        javax.swing.JToggleButton button = setUp(new javax.swing.JToggleButton(), text, icons, label, command,
                action, tooltip);
        // Null when fewer than two icons are given, which leaves no separate selected icon.
        button.setSelectedIcon(secondIcon(icons));
        return button;
    }

    /**
     * Adds a button to the actions of a dockable's title.
     *
     * @param actions the actions of the title
     * @param text the key of the button's text
     * @param icon the name of the button's icon in the default set
     * @param size the icon size in pixels
     * @param action what the button does
     * @return the button
     */
    public static bibliothek.gui.dock.action.actions.SimpleButtonAction addButton(
            bibliothek.gui.dock.action.DefaultDockActionSource actions, String text, String icon, int size,
            ActionListener action) {
        bibliothek.gui.dock.action.actions.SimpleButtonAction button =
                new bibliothek.gui.dock.action.actions.SimpleButtonAction();
        // Here text is a key looked up in the messages, not the text itself.
        button.setText(Messages.get(text));
        button.setIcon(IconLoader.load("", icon, size));
        if (action != null) {
            button.addActionListener(action);
        }
        actions.add(button);
        return button;
    }

    /**
     * Makes a push button from icon names: the same as
     * {@link #button(Messages, String, String, String, String, String, String, ActionListener, Messages, int)},
     * under the name the dialogs call it by.
     *
     * @return the button
     */
    public static JButton createButton(Messages text, String iconSet, String icon, String rolloverIcon,
            String pressedIcon, String variant, String art, ActionListener action, Messages tooltip, int size) {
        return button(text, iconSet, icon, rolloverIcon, pressedIcon, variant, art, action, tooltip, size);
    }

    /**
     * A button of a window's toolbar: its text (from {@code text}, else its label), its tooltip, and the icon the key
     * of {@code icon} names (a blank placeholder when missing).
     */
    public static JButton create(Messages text, String label, String rolloverLabel, String pressedLabel,
            String selectedLabel, String toolTip, String iconSet, ActionListener action, Messages icon, int size) {
        JButton button = new JButton();
        setUpTool(button, text, label, toolTip, iconSet, action, icon, size);
        return button;
    }

    /** A dialog's button that runs {@code action}, with its text and the icon {@code icon} names (may be null). */
    public static JButton create(Messages text, Messages icon, javax.swing.Action action) {
        JButton button = new JButton(action);
        setUpTool(button, text, null, null, null, null, icon, 0);
        return button;
    }

    /** A radio button of a window's toolbar, as {@link #create} makes a button. */
    public static JRadioButton createRadio(Messages text, String label, String rolloverLabel, String pressedLabel,
            String selectedLabel, String toolTip, String iconSet, ActionListener action, Messages icon, int size) {
        JRadioButton button = new JRadioButton();
        setUpTool(button, text, label, toolTip, iconSet, action, icon, size);
        return button;
    }

    private static void setUpTool(AbstractButton button, Messages text, String label, String toolTip,
            String iconSet, ActionListener action, Messages icon, int size) {
        String t = text == null ? null : text.getText();
        if (isBlank(t)) {
            t = label;
        }
        if (!isBlank(t)) {
            button.setText(t);
        }
        if (!isBlank(toolTip)) {
            button.setToolTipText(toolTip);
        }
        // The icon is named by the message's key, not its translated text; with no message the
        // name is empty.
        button.setIcon(load(iconSet, null, icon == null ? null : icon.getKey(), size > 0 ? size : DEFAULT_SIZE));
        button.setFocusPainted(false);
        if (action != null) {
            button.addActionListener(action);
        }
    }

    /**
     * @return the names of the icons of a toggle button: normal, selected, rollover, rollover when selected
     */
    public static java.util.List<String> toggleIcons(String normal, String selected, String rollover,
            String rolloverSelected) {
        // A modifiable copy; null names are kept in their place, so positions stay fixed.
        return new java.util.ArrayList<>(java.util.Arrays.asList(normal, selected, rollover, rolloverSelected));
    }

    /** @return the names of the icons of a button */
    public static java.util.List<String> icons(String[] names) {
        return new java.util.ArrayList<>(java.util.Arrays.asList(names));
    }

    /**
     * Loads the icons of a button by name (see {@link #iconList}).
     *
     * @param names the icons' names: normal, rollover, selected
     * @return the icons
     */
    public static java.util.List<javax.swing.Icon> loadIcons(String... names) {
        return iconList(names);
    }

    /**
     * Makes a radio button from icons already loaded: as
     * {@link #createButton(Messages, java.util.List, String, String, ActionListener, Messages, int)}, the third
     * icon being shown while the button is selected.
     *
     * @return the button
     */
    public static JRadioButton createRadioButton(Messages text, java.util.List<?> icons, String label,
            String command, ActionListener action, Messages tooltip, int size) {
        JRadioButton button = new JRadioButton();
        // A push button is built only to reuse setUp, then its properties are copied; listeners
        // stay on that button, so the action is added again below.
        JButton model = createButton(text, icons, label, command, action, tooltip, size);
        button.setText(model.getText());
        button.setIcon(model.getIcon());
        button.setRolloverIcon(model.getRolloverIcon());
        // Index 2 is the selected icon, as loadToggleIcons lays it out.
        if (icons != null && icons.size() > 2 && icons.get(2) instanceof javax.swing.Icon) {
            button.setSelectedIcon((javax.swing.Icon) icons.get(2));
        }
        button.setActionCommand(model.getActionCommand());
        button.setToolTipText(model.getToolTipText());
        if (action != null) {
            button.addActionListener(action);
        }
        button.setFocusPainted(false);
        return button;
    }

    // ---- an item of a popup list (the preview items of the mode toolbar) ----

    private Messages itemText;
    private String itemPath;
    private javax.swing.Action itemAction;

    /**
     * An item of a popup list.
     *
     * @param text the item's text
     * @param tooltip its tooltip
     * @param iconSet the set of its icon
     * @param path what it stands for (a file path); the command of its action
     * @param size the icon size
     * @param access whether it may be used
     * @param visible whether it is shown
     * @param type the kind of button it is shown as
     * @param icon its icon's name, or null
     * @param group the group it belongs to, or null
     * @param action what picking it does
     */
    public ButtonFactory(Messages text, Messages tooltip, String iconSet, String path, int size, AccessLevel access,
            boolean visible, Class<?> type, String icon, String group, javax.swing.Action action) {
        this.itemText = text;
        this.itemPath = path;
        this.itemAction = action;
    }

    /** @return the item's text */
    public String getText() {
        return itemText == null ? "" : itemText.getText();
    }

    /** @return what the item stands for (a file path) */
    public String getPath() {
        return itemPath;
    }

    /** @return what picking the item does, or null */
    public javax.swing.Action getAction() {
        return itemAction;
    }

    // ---- a tool button of a field (the direction field's buttons) ----

    private Messages itemTooltip;
    private java.util.List<?> itemIcons;
    private int itemSize;
    private AccessLevel itemAccess;
    private Class<? extends javax.swing.AbstractButton> itemType;
    private String itemColors;

    /**
     * A button of a field, made by {@link #build}.
     *
     * @param icons the names of its icons (normal, then rollover and pressed)
     * @param hasFocus unused: the buttons take no focus
     */
    public ButtonFactory(Messages text, Messages tooltip, java.util.List<?> icons, int size, AccessLevel access,
            boolean hasFocus, Class<? extends javax.swing.AbstractButton> type) {
        this.itemText = text;
        this.itemTooltip = tooltip;
        this.itemIcons = icons;
        this.itemSize = size;
        this.itemAccess = access;
        this.itemType = type;
    }

    /** @param colors the icon set (colour variant) of the icons */
    public ButtonFactory withColors(String colors) {
        this.itemColors = colors;
        return this;
    }

    public ButtonFactory withAction(javax.swing.Action action) {
        this.itemAction = action;
        return this;
    }

    /** @return the button: its action, text, tooltip, icons; enabled and shown as its access says */
    public javax.swing.AbstractButton build() {
        javax.swing.AbstractButton button;
        try {
            // A type whose no-argument constructor is missing or not accessible falls back to a
            // plain JButton.
            button = itemType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            button = new JButton();
        }
        if (itemAction != null) {
            // Set before the text and tooltip, because setAction copies the action's name and
            // description onto the button and the lines below must override them.
            button.setAction(itemAction);
        }
        button.setText(getText());
        if (itemTooltip != null && !itemTooltip.getText().isEmpty()) {
            button.setToolTipText(itemTooltip.getText());
        }
        if (itemIcons != null && !itemIcons.isEmpty()) {
            // Only the first name is loaded, converted with String.valueOf so entries that are not
            // strings use their toString.
            button.setIcon(IconLoader.load(itemColors, String.valueOf(itemIcons.get(0)), itemSize));
        }
        button.setFocusPainted(false);
        // Only ENABLED enables the button and only HIDDEN hides it; any other level, null
        // included, shows it disabled.
        button.setEnabled(itemAccess == AccessLevel.ENABLED);
        button.setVisible(itemAccess != AccessLevel.HIDDEN);
        return button;
    }

    public static java.util.List<String> listOf(String... names) {
        // Fixed size and backed by the array: add and remove throw, and set writes through.
        return java.util.Arrays.asList(names);
    }

    /** @return an action that runs {@code task} */
    public static javax.swing.Action actionOf(Runnable task) {
        return new javax.swing.AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                task.run();
            }
        };
    }

    /**
     * The icons of a toggle button for {@link #createRadioButton}: the unselected one (also on rollover) and the
     * selected one.
     *
     * @param selected the name of the icon shown while selected
     * @param unselected the name of the icon shown otherwise
     * @return the icons
     */
    public static java.util.List<javax.swing.Icon> loadToggleIcons(String selected, String unselected) {
        // Unselected first, so off is index 0; for example ("a", "b") yields [b, b, a], which is
        // normal, rollover, selected.
        java.util.List<javax.swing.Icon> icons = loadIcons(unselected, selected);
        javax.swing.Icon off = icons.isEmpty() ? null : icons.get(0);
        javax.swing.Icon on = icons.size() > 1 ? icons.get(1) : null;
        return java.util.Arrays.asList(off, off, on);
    }

    /**
     * Makes a toggle button of a bar from icons already loaded, with no text.
     *
     * @param iconSet the text shown when {@code text} is blank, or null
     * @param rollover whether the button changes under the mouse
     */
    public static javax.swing.JToggleButton createToggleButton(Messages text, java.util.List<?> icons,
            String iconSet, Messages tooltip, int size, boolean rollover) {
        // iconSet is passed as the label; the command is "" and no action is attached.
        javax.swing.JToggleButton button = createToggleButton(text, icons, iconSet, "", null, tooltip, size);
        button.setRolloverEnabled(rollover);
        return button;
    }
}
