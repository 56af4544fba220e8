/*
 * Builds the Swing property panel for a page as a tree of setting items. createItems stacks three
 * groups: a general group from buildGroup, a command section from createSections, and a row of
 * creator, remove and date controls. createComponent renders that array and describe walks it for
 * a text summary. The general group holds drawing toggles, view controls, a name field and a
 * collapsible group of default items. The command section comes from turning each command
 * AppServices reports for the page into column items. AccessLevel arguments passed down the
 * factory methods decide which controls appear, and HIDDEN usually swaps in the shared hiddenItem.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.apache.logging.log4j.Logger;

/**
 * Subclasses change section contents by overriding the protected and public factory methods, such
 * as createColorItems, createEmptyItems and the option lists, while the static fields are shared
 * by every instance.
 */
public abstract class PropertySectionBuilder implements SectionProvider {
    /**
     * Single shared item, built against Page2.NO_KEY rather than a real page, that takes the slot
     * of any control whose access level is HIDDEN and of a null access level in createRowGroup.
     */
    public static final ActionItem2 hiddenItem;
    public static final int SECTION_GENERAL = 1;
    public static final int SECTION_STYLE = 2;
    public static final int SECTION_LABEL = 3;


    /**
     * Passed as the layout argument of the localize button item in createLocalizeItem.
     */
    protected static LayoutBuilder localizeTooltip;
    /**
     * Width given to the drawing toggles and the localize buttons; it is set to 32, the same
     * number createRowGroup passes literally for the remove buttons.
     */
    protected static int fieldWidth;
    /**
     * Layout of the outer untitled group that buildGroup returns.
     */
    static ConfigHolder layout;

    /**
     * State bound to the default-items group in buildGroup; it starts false and, being static, one
     * value is shared by every panel this class builds.
     */
    private static AtomicBoolean expandedFlag;
    /**
     * State bound to the command section in createSections; it starts true and is likewise shared
     * by every panel.
     */
    private static AtomicBoolean visibleFlag;

    /**
     * Text looked up by fixed index for labels, option names, layout constraints and log prefixes;
     * it has 55 slots, so every index used below must stay below 55.
     */
    private static final String[] strings;
    static {
        // Decodes the string table: two encoded parts, each split into length-prefixed pieces.
        String[] decoded = new String[55];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u001d';
        int position = -1;
        int key = 65;
        boolean secondPart = false;
        // Without encoded data every slot gets the same value, so no lookup below returns null.
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            // The position is bumped once before reading so that the length character in front of
            // each piece is skipped.
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period seven, so character i uses case i % 7; for example
                // the eighth character (i = 7) reuses the mask of the first.
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after a piece gives the length of the next piece in the same
            // part.
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // When the first part runs out, the second part starts with its own first length and
            // key, and secondPart ends the loop once that part is done.
            data = "";
            dataLength = data.length();
            partLength = '"';
            position = -1;
            key = 106;
            secondPart = true;
        }
        strings = decoded;
        // These items read entries from the table, so they must be built after strings is
        // assigned.
        hiddenItem = new ActionItem2(new Messages(strings[11]), Page2.NO_KEY, new DefaultValue(null),
                null);
        localizeTooltip = new LayoutBuilder().layoutConstraints(strings[34]);
        fieldWidth = 32;
        layout = new LayoutBuilder().layoutConstraints(strings[31]).columnConstraints(strings[35]).rowConstraints("").componentConstraints("");
        expandedFlag = new AtomicBoolean(false);
        PropertySectionBuilder.visibleFlag = new AtomicBoolean(true);
    }

    /**
     * Each call builds a fresh item tree through createItems before rendering it.
     */
    @Override
    public JComponent createComponent(Page2 p) {
        return ComponentBuilder.build(createItems(p));
    }

    /**
     * The order of the three groups is the order they appear in the component and in describe.
     */
    @Override
    public Item3[] createItems(Page2 p) {

        return new Item3[]{
                new GroupSetting(null, new Item3[]{buildGroup(p)}),
                new GroupSetting(null, createSections(p)),
                new GroupSetting(null, new Item3[]{createRowItem(p)}),
        };
    }

    /**
     * The summary is five fixed header lines, a line made of a table prefix plus the page title,
     * then the description each top-level item appends at depth 0, all joined with newlines.
     */
    @Override
    public String describe(@NotNull Page2 p) {
        List<String> lines = new ArrayList<>();
        String[] flags = ConfigHolder.getFlags();
        addLabels(lines);

        String title = p.getTitle();
        lines.add(strings[47] + title);
        Item3[] items = createItems(p);
        int itemCount = items.length;

        int index = 0;
        // With config flags present the first pass skips the bounds check; createItems always
        // returns three items, so index 0 exists. Trace: items 0, 1 and 2 are appended, then index
        // 3 reaches itemCount and the text is returned.
        boolean checkEnd = flags != null ? false : true;
        while (true) {
            if (checkEnd) {
                if (index >= itemCount) {
                    return String.join("\n", lines);
                }
                else {
                    checkEnd = false;
                    continue;
                }
            }
            items[index].appendDescription(lines, 0);
            index++;
            checkEnd = true;
        }
    }

    /**
     * Header lines go in a fixed order of table indices, so reordering them changes the summary
     * text.
     */
    private static void addLabels(List<String> lines) {
        String[] table = strings;
        lines.add(table[54]);
        lines.add(table[40]);
        lines.add(table[19]);
        lines.add(table[49]);
        lines.add(table[23]);
    }

    /**
     * Basic items come first, then the default items wrapped in a titled group tied to the shared
     * static flag; everything ends up in one untitled group using the class-wide layout.
     */
    @Override
    public GroupSetting buildGroup(Page2 page) {
        List<Item3> items = new ArrayList<>(25);
        Messages title = new Messages(strings[10]);
        items.addAll(createBasicItems(page));
        List<Item3> defaultItems = createDefaultItems(page);
        items.add(new GroupSetting(title, defaultItems).bindState(expandedFlag));
        Item3[] itemArray = items.toArray(new Item3[items.size()]);
        return new GroupSetting(null, 0, layout, itemArray);
    }

    /**
     * Preset order matches createFlaggedItems: propagate, color and transparency are hidden, while
     * drawn, drawn in map, drawn in 3D, localize and title are enabled.
     */
    public List<Item3> createBasicItems(Page2 page) {
        return createFlaggedItems(page, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.ENABLED, AccessLevel.ENABLED, AccessLevel.ENABLED, AccessLevel.ENABLED, AccessLevel.HIDDEN, AccessLevel.ENABLED);
    }

    /**
     * The eight levels split into colour options and view options, and title also feeds the name
     * field. BaseMenu pages get only the colour group, while other pages also get the view group
     * and then the name field, in that order.
     */
    public List<Item3> createFlaggedItems(Page2 page, AccessLevel propagate, AccessLevel color, AccessLevel drawn, AccessLevel drawnInMap, AccessLevel drawnIn3d, AccessLevel localize, AccessLevel transparency, AccessLevel title) {
        ColorOptions colorOptions = new ColorOptions(color, drawn, drawnInMap, drawnIn3d, localize, title);
        ViewOptions viewOptions = new ViewOptions(propagate, transparency);
        ArrayList<Item3> items = new ArrayList<>();
        addColorItems(page, colorOptions, items);

        if (page instanceof BaseMenu) {
            return items;
        }

        addViewItems(page, viewOptions, items);
        addTitleItem(page, title, items);
        return items;
    }

    private void addViewItems(Page2 page, ViewOptions options, List<Item3> items) {
        List<Item3> viewItems = createViewItems(page, options);
        // The component constraints are overridden on the builder SwingUi returns before the group
        // takes it; addColorItems does the same.
        LayoutBuilder groupLayout = SwingUi.viewGroupLayout();
        groupLayout.componentConstraints("");
        items.add(new GroupSetting(null, 1, groupLayout, viewItems.toArray(new Item3[viewItems.size()])));
    }

    private void addColorItems(Page2 page, ColorOptions options, List<Item3> items) {
        List<Item3> colorItems = createColorItems(page, options);
        LayoutBuilder groupLayout = SwingUi.colorGroupLayout();
        groupLayout.componentConstraints("");
        items.add(new GroupSetting(null, 1, groupLayout, colorItems.toArray(new Item3[colorItems.size()])));
    }

    private void addTitleItem(Page2 page, AccessLevel access, List<Item3> items) {
        String[] flags = ConfigHolder.getFlags();
        // A hidden name field leaves a null in its slot; without config flags nothing else is
        // added, while with flags the field is still appended after the null.
        if (access == AccessLevel.HIDDEN) {
            items.add(null);

            if (flags == null) return;
        }
        Messages empty = Messages.EMPTY;
        // Four toggle options of width 16 make up the button part of the name field, while the
        // text field itself uses the given access level.
        List<String> options = ButtonFactory.listOf(strings[32], strings[15], strings[45], strings[20]);
        ButtonFactory buttons = new ButtonFactory(empty, empty, null, options, 16, AccessLevel.ENABLED, false, JToggleButton.class, null, null, FieldSpec.NONE);
        FieldSpec field = new FieldSpec(empty, empty, access, JTextField.class, 0, true);
        LayoutBuilder itemLayout = SwingUi.defaultLayout();
        items.add(new FieldItem(new Messages(strings[22]), FieldKey.NAME, ActionKind.SHOWNAME, page, itemLayout, field, buttons));
    }

    /**
     * Slots are filled in a fixed order: colour, drawn, drawn in map, drawn in 3D, localize. For
     * BaseMenu pages the colour slot is null, and the colour item follows it only when config
     * flags are present.
     */
    protected List<Item3> createColorItems(Page2 page, ColorOptions options) {
        String[] flags = ConfigHolder.getFlags();
        List<Item3> items = new ArrayList<>();
        if (page instanceof BaseMenu) {
            items.add(null);
            if (flags != null) {
                items.add(createStyleItemDefault(page, DrawFlag.COLOR, options.color));
            }
        } else {
            items.add(createStyleItemDefault(page, DrawFlag.COLOR, options.color));
        }
        items.add(createStyleItemDefault(page, DrawFlag.DRAWN, options.drawn));
        items.add(createStyleItemDefault(page, DrawFlag.DRAWN_IN_MAP, options.drawnInMap));
        items.add(createStyleItemDefault(page, DrawFlag.DRAWN_IN_3D, options.drawnIn3d));
        // A hidden localize slot gets hiddenItem; with config flags present the localize item is
        // appended after it as well.
        if (options.localize == AccessLevel.HIDDEN) {
            items.add(hiddenItem);
            if (flags == null) {
                return items;
            }
        }
        items.add(createLocalizeItem(page, options.localize));
        return items;
    }

    /**
     * Transparency then propagate follow the same pattern: HIDDEN puts hiddenItem in the slot, and
     * the real control follows it only when config flags exist.
     */
    private List<Item3> createViewItems(Page2 page, ViewOptions options) {
        String[] flags = ConfigHolder.getFlags();
        List<Item3> items = new ArrayList<>();

        if (options.transparency == AccessLevel.HIDDEN) {
            items.add(hiddenItem);
            if (flags != null) {
                addTransparencyItem(page, options.transparency, items);
            }
        } else {
            addTransparencyItem(page, options.transparency, items);
        }

        if (options.propagate == AccessLevel.HIDDEN) {
            items.add(hiddenItem);
            if (flags == null) {
                return items;
            }
        }

        addPropagateItem(page, options.propagate, items);

        return items;
    }

    /**
     * The slider is bound to DrawFlag.TRANSPARENCY and carries a layout built entirely from table
     * entries.
     */
    private void addTransparencyItem(Page2 page, AccessLevel access, List<Item3> items) {
        items.add(new SliderItem(new Messages(strings[18]), DrawFlag.TRANSPARENCY, page,
                new LayoutBuilder().layoutConstraints(strings[38]).columnConstraints(strings[0]).rowConstraints("").componentConstraints(strings[8])));
    }

    private void addPropagateItem(Page2 page, AccessLevel access, List<Item3> items) {
        // One checkbox with width 0 and the given access becomes the propagate control.
        ButtonFactory buttons = new ButtonFactory(new Messages(strings[16]), Messages.EMPTY, (String) null, 0, access, false, JCheckBox.class);
        items.add(new ButtonItem(new Messages(strings[25]), ActionCategory.PROPAGATE, page, buttons, null));
    }

    /**
     * HIDDEN access, or a flag outside the four cases, yields hiddenItem. The three drawing flags
     * become toggle rows with three options each, and COLOR becomes a plain action item whose
     * label depends on whether the page is a Layer. label and tooltip reach only the toggle
     * buttons, never the COLOR item.
     */
    private ActionItem2 createStyleItem(Page2 page, DrawFlag flag, AccessLevel access, Messages label, Messages tooltip) {
        if (access == AccessLevel.HIDDEN) {
            return hiddenItem;
        }
        switch (flag) {
            case DRAWN: {
                List<String> options = getFirstOptions();
                ButtonFactory buttons = new ButtonFactory(label, tooltip, options, fieldWidth, access, false, JToggleButton.class);
                return new ButtonItem(new Messages(strings[3]), flag, page, buttons, null);
            }

            case DRAWN_IN_3D: {
                List<String> options = getThirdOptions();
                ButtonFactory buttons = new ButtonFactory(label, tooltip, options, fieldWidth, access, false, JToggleButton.class);
                return new ButtonItem(new Messages(strings[42]), flag, page, buttons, null);
            }

            case DRAWN_IN_MAP: {
                List<String> options = getSecondOptions();
                ButtonFactory buttons = new ButtonFactory(label, tooltip, options, fieldWidth, access, false, JToggleButton.class);
                return new ButtonItem(new Messages(strings[24]), flag, page, buttons, null);
            }

            case COLOR: {
                String text = page instanceof Layer ? strings[50] : strings[7];
                return new ActionItem2(new Messages(text), DrawFlag.COLOR, page, null);
            }

            default: {
                return hiddenItem;
            }
        }
    }

    /**
     * createColorItems uses this form, so its toggle buttons always get empty labels and tooltips.
     */
    protected ActionItem2 createStyleItemDefault(Page2 page, DrawFlag flag, AccessLevel access) {
        return this.createStyleItem(page, flag, access, Messages.EMPTY, Messages.EMPTY);
    }

    /**
     * Option names for the DRAWN toggles; a subclass can override this to change them.
     */
    protected List<String> getFirstOptions() {
        String first = strings[21];
        String second = strings[12];
        String third = strings[27];
        List<String> options = ButtonFactory.listOf(first, second, third);
        return options;
    }

    /**
     * Option names for the DRAWN_IN_MAP toggles.
     */
    protected List<String> getSecondOptions() {
        String first = strings[13];
        String second = strings[30];
        String third = strings[14];
        List<String> options = ButtonFactory.listOf(first, second, third);
        return options;
    }

    /**
     * Option names for the DRAWN_IN_3D toggles.
     */
    protected List<String> getThirdOptions() {
        String first = strings[28];
        String second = strings[52];
        String third = strings[26];
        List<String> options = ButtonFactory.listOf(first, second, third);
        return options;
    }

    /**
     * Two JButton options share one help action built on this provider. The row label depends on
     * whether the page is a NodeTarget, and localizeTooltip goes in as the item's layout.
     */
    public ActionItem2 createLocalizeItem(Page2 page, AccessLevel access) {
        HelpAction2 helpAction = new HelpAction2(this, "");
        List<String> options = ButtonFactory.listOf(strings[29], strings[1]);
        Messages empty = Messages.EMPTY;
        Messages tooltip = new Messages(strings[36]);
        ButtonFactory buttons = new ButtonFactory(empty, tooltip, null, options, fieldWidth, access, false, JButton.class, null, null, helpAction);
        String text = page instanceof NodeTarget ? strings[51] : strings[53];
        return new ButtonItem(new Messages(text), ActionKind.LOCALIZE, page, buttons, localizeTooltip);
    }

    /**
     * All four access levels are enabled, but the base createEmptyItems ignores them.
     */
    public List<Item3> createDefaultItems(Page2 p) {
        return createEmptyItems(p, AccessLevel.ENABLED, AccessLevel.ENABLED, AccessLevel.ENABLED, AccessLevel.ENABLED);
    }

    /**
     * Returns a new empty list on every call, so the default-items group built in buildGroup has
     * no children unless a subclass overrides this.
     */
    public List<Item3> createEmptyItems(Page2 p, AccessLevel firstAccess, AccessLevel secondAccess, AccessLevel thirdAccess, AccessLevel fourthAccess) {
        return new ArrayList<Item3>();
    }

    /**
     * Commands are collected first and then wrapped in one titled section tied to the shared
     * visibleFlag. When collection ends early the section is still returned, with no children.
     */
    @Override
    public List<Item3> createSections(Page2 p) {
        final List<Item3> commandItems = new ArrayList<>();
        collectItems(commandItems, p);

        final List<Item3> sections = new ArrayList<>();
        sections.add(new GroupSetting(new Messages(strings[37]), 0, commandItems.toArray(new Item3[0])).bindState(visibleFlag));
        return sections;
    }

    /**
     * When services are disabled it returns false and leaves the list untouched. Otherwise each
     * command from forEachCommand goes through collectCommand, which casts every message to
     * Command2, and the method returns whatever forEachCommand reports. A verbosity above 1 also
     * logs the page name.
     */
    public boolean collectItems(List<Item3> commandItems, Page2 p) {
        AppServices services = AppServices.getInstance();
        if (!services.isEnabled()) return false;

        Consumer<Message> consumer = (message) -> collectCommand((Command2) message, p, commandItems);

        if (services.getVerbosity() > 1) {
            Logger logger = Log.LOGGER;
            String name = String.valueOf(p.getField(FieldKey.NAME));
            logger.debug(strings[5] + name);
        }
        return services.forEachCommand(consumer, p);
    }

    /**
     * Returns false when no match or no column is found. PROVIDERS adds one item per provider that
     * is enabled or has a set value, and without config flags it stops there. A column that is
     * enabled or has a set value gets an item: hyperpath columns get a link item, plus a plain
     * item when flags are present, while other columns get a plain item. Every matched column is
     * logged, even if nothing was added.
     */
    private boolean collectCommand(Command2 command, Page2 p, List<Item3> commandItems) {
        String[] flags = ConfigHolder.getFlags();
        Match match = AppServices.findMatch(command, p);

        if (match == null || match.column == null) return false;
        Column column = match.column;
        addItems: {
            if (column == Column.PROVIDERS) {
                Providers.all().forEach(provider -> {
                    if (provider.getAccess(p) == AccessLevel.ENABLED || AppServices.isSet(p.getProviderValue(provider))) {
                        commandItems.add(new ActionItem2(provider.getLabel(), provider, p, SwingUi.defaultLayout()));
                    }
                });

                if (flags == null) break addItems;
            }

            if (p.getAccess(column, (Object) null) == AccessLevel.ENABLED || AppServices.isSet(p.getColumnValue(column))) {
                if (column.getComponentType() == ComponentFactory.HYPERPATH) {
                    LinkAction linkAction = new LinkAction(this, "", p, column);
                    commandItems.add(ComponentFactory.createLinkItem(column.getLabel(), column, ActionKind.FOLLOW_LINK, p, linkAction));

                    if (flags == null) break addItems;
                }
                commandItems.add(new ActionItem2(column.getLabel(), column, p, SwingUi.defaultLayout()));
            }
        }
        Logger logger = Log.LOGGER;
        String columnName = column.name();
        logger.debug(strings[41] + columnName);

        return true;
    }

    /**
     * Creator and date are read-only, while remove is enabled.
     */
    @Override
    public Item3 createRowItem(Page2 p) {
        return createRowGroup(p, AccessLevel.READ_ONLY, AccessLevel.ENABLED, AccessLevel.READ_ONLY);
    }

    /**
     * A null access level puts hiddenItem in that slot, so the group always has three children:
     * creator, remove, date.
     */
    public Item3 createRowGroup(Page2 p, AccessLevel creatorAccess, AccessLevel removeAccess, AccessLevel dateAccess) {
        LayoutBuilder rowLayout = new LayoutBuilder(strings[39], strings[33], strings[44]);
        LayoutBuilder fieldLayout = SwingUi.defaultLayout();
        LayoutBuilder removeLayout = new LayoutBuilder(strings[4], strings[9], "");
        removeLayout.componentConstraints(strings[48]);

        List<String> options = ButtonFactory.listOf(strings[17], strings[43]);

        FieldSpec creatorField = new FieldSpec(Messages.EMPTY, Messages.EMPTY, creatorAccess, JTextField.class);
        ButtonFactory removeButtons = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, options, 32, removeAccess, false, JButton.class);
        FieldSpec dateField = new FieldSpec(Messages.EMPTY, Messages.EMPTY, dateAccess, JTextField.class);
        Item3 creatorItem = creatorAccess != null ? new FieldItem(new Messages(strings[6]), FieldKey.CREATOR, p, creatorField, fieldLayout) : hiddenItem;
        Item3 removeItem = removeAccess != null ? new ButtonItem(new Messages(strings[2]), ActionKind.REMOVE, p, removeButtons, removeLayout) : hiddenItem;
        Item3 dateItem = dateAccess != null ? new FieldItem(new Messages(strings[46]), FieldKey.DATE_CREATED, p, dateField, fieldLayout) : hiddenItem;

        return new GroupSetting(Messages.EMPTY, 2, rowLayout,
                creatorItem,
                removeItem,
                dateItem
        );
    }
}
