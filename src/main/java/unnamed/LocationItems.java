/*
 * Builds the item list for a location page. It holds a position item, the ID, type, source and
 * optional status fields, the ItemDefinition base items, and then image-dependent UHD, rotation
 * and sub-location groups. createItems resolves the page's image and hands it to addUhdItems,
 * which calls addRotationItems, and to addSubLocationItems, which calls createItems again for a
 * linked image. The static buildLevelSelector builds a combo box of levels that
 * createItemsWithLocation puts at the head of its list. Labels come from the strings table filled
 * in the static initializer.
 */
package unnamed;

import annotations.MaybeNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JTextField;

public class LocationItems extends ItemDefinition {

    /**
     * Adds the image-rotation field and, for an image not in the UNCONVERTED state, a Pick button
     * with a PickAngleHandler. Nothing is added unless the context is advanced and the UHD mode
     * feature flag is enabled. A null image still gets the rotation field; only the button needs a
     * non-null image.
     */
    private void addRotationItems(List<Item3> target, ImageItem image) {

        LayoutBuilder layoutCfg = SwingUi.createTextStyle();

        if (!AppContext7.current().isAdvanced() ||
                !FeatureFlags2.UHDMode.isEnabled()) {
            return;
        }

        target.add(new ActionItem2(new Messages(strings[7]), LocationKey.IMAGE_ROTATION, image, layoutCfg));

        // Add a 'Pick' button for converted images
        if (image != null && !image.hasState(new PageState[]{PageState.UNCONVERTED})) {

            PickAngleHandler handler = new PickAngleHandler(this, "");
            ButtonFactory cfg = new ButtonFactory(new Messages(strings[9]),
                    new Messages(strings[2]), null, Integer.valueOf(16), AccessLevel.ENABLED, true, JButton.class, null, null, handler);

            ButtonItem item = new ButtonItem(Messages.EMPTY,
                    LocationKey.PICK_ANGLE, image, cfg, layoutCfg);

            target.add(item);
        }
    }

    /**
     * Appends UHD items only for an image that is UHD or unconverted and is not a POI; a null
     * context or any other image adds nothing. The rotation items are appended before the UHD
     * group, so they come first in the list.
     */
    private void addUhdItems(List<Item3> target, @MaybeNull ImageItem context) {
        FieldItem item = null;
        // Fixed at ENABLED here, so the HIDDEN check below always passes and the field is always
        // built.
        AccessLevel accessLevel = AccessLevel.ENABLED;

        if (context == null
                // Only add UHD items if the image is UHD or unconverted
                || !(context.isUhd() || context.hasState(new PageState[]{PageState.UNCONVERTED}))
                // Skip POIs
                || context.getType().equals(ResultType.POI)) {
            return;
        }

        this.addRotationItems(target, context);

        // Create text field specs for image selection
        Messages buttonHint = Messages.EMPTY;
        Messages label = new Messages(strings[0]);

        // The same empty Messages is used for both hint arguments of the field spec and as the
        // picker button's hint.
        FieldSpec fieldSpec = new FieldSpec(buttonHint, buttonHint, accessLevel, JTextField.class);

        // The handler receives this definition and the image, so choosing a source acts on that
        // image.
        UhdSourceHandler handler = new UhdSourceHandler(this, "", context);

        // Create image path components
        ButtonFactory imagePickerCfg = new ButtonFactory(buttonHint, label, strings[4], Integer.valueOf(16), accessLevel, Boolean.valueOf(false), JButton.class, null, null, handler);

        if (accessLevel != AccessLevel.HIDDEN) {
            // Create image selection field
            item = new FieldItem(new Messages(strings[12]), LocationKey.UHD_SOURCE, ActionKind.FOLLOW_LINK, context, SwingUi.createTextStyle(), fieldSpec, imagePickerCfg);
        }

        // The group has no label and a single entry; all UHD groups share uhdOnce.
        target.add(new GroupSetting(null, new Item3[]{item}).withState(uhdOnce));
    }

    /**
     * Adds a group with the full item list of the parent's linked image. A null parent or a null
     * link adds nothing, and the identity check stops an image linked to itself from recursing
     * into createItems forever.
     */
    private void addSubLocationItems(List<Item3> target, ImageItem parent) {

        if (parent == null) {
            return;
        }

        ImageItem linkItem = parent.getLinkedImage();

        if (linkItem == null || parent == linkItem) {
            return;
        }

        // Goes through createItems, so the linked image's own UHD and sub-location groups are
        // included as well.
        List<Item3> subItems = createItems(linkItem);

        target.add(new GroupSetting(new Messages(strings[10]), subItems).withState(subLocationOnce));
    }

    /**
     * Builds a level selector based on the current level and other levels
     * available in scope
     *
     * @param source The source object in scope
     * @return ComboBoxItem The location level selector
     */
    public static ComboBoxItem<Model> buildLevelSelector(NodeTarget source) {

        // A null result limits the selector to the current level, if that level exists and is
        // marked.
        String[] allLevels = ConfigHolder.getFlags();
        List<Model> levels = new ArrayList<>();

        // A null source yields null instead of a selector, and createItemsWithLocation stores that
        // null as its first entry.
        if (source == null) {
            return null;
        }

        // The labelled block lets the current-level branch skip the sub-level search with break
        // addLevels.
        addLevels:
        {
            // Add the current level
            if (source.getLevel() != null && source.isMarked()) {
                levels.add(source.getLevel());
                // Skip the other levels
                if (allLevels == null) {
                    break addLevels;
                }
            }

            // When no config or root is found, only the current level is offered, and the selector
            // may be empty.
            Config cfg = AppContext9.lookup(source);

            List<Model> subLevels = new ArrayList<>();

            if (cfg != null && cfg.getRoot() != null) {
                cfg.getRoot().getChildren().visit(level -> {
                    // Add all levels that are not marked
                    if (!level.isMarked()) {
                        subLevels.add(level);
                    }
                    return true;
                });

                // Sort the list by name
                subLevels.sort((x, y) -> {
                    return (x.getName() != null ? x.getName() : "")
                            .compareTo(y.getName() != null ? y.getName() : "");
                });

                levels.addAll(subLevels);
            }
        }

        // Get the array of selectable levels
        Model[] selectableLevels = levels.toArray(new Model[levels.size()]);

        // Create level selector
        Function<Model, String> stringRetriever = x -> x.getName();

        Supplier<Model[]> selections = () -> selectableLevels;

        ComboBoxItem<Model> result = new ComboBoxItem<Model>(new Messages(strings[11]), LevelKey.LEVEL, source, selections, stringRetriever, SwingUi.createTextStyle());

        return result;
    }

    /**
     * State flag shared by all UHD groups.
     */
    private static AtomicBoolean uhdOnce;

    /**
     * State flag shared by all sub location groups.
     */
    private static AtomicBoolean subLocationOnce;

    /**
     * Strings for the location items UI.
     */
    private static final String[] strings;
    static {
        // Fills the 13-entry label table. An empty data string sets every slot to an empty string
        // and skips the loop. Otherwise each part becomes one entry: the first part is sized by
        // the initial partLength and each later part by the character before it. First-block parts
        // use the first key and second-block parts use the second key.
        String[] allStrings = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = ')';
        int offset = -1;

        if (data.isEmpty()) {
            java.util.Arrays.fill(allStrings, "");
        } else
        decode:
        while (true) {
            int key = 67;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int phase = -1;

            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;

                // Decrypt each character, the first one unconditionally
                do {
                    int mask;

                    switch (index % 7) {
                        case 0:
                            mask = 69;
                            break;

                        case 1:
                            mask = 86;
                            break;

                        case 2:
                            mask = 25;
                            break;

                        case 3:
                            mask = 84;
                            break;

                        case 4:
                            mask = 59;
                            break;

                        case 5:
                            mask = 112;
                            break;

                        default:
                            mask = 88;
                            break;
                    }

                    // XOR with key ^ mask, where the mask cycle repeats every seven characters.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);

                String value = new String(chars).intern();

                // In phase 0, running out of data ends decoding. In the default first-block phase
                // it switches to the second block and continues below with the second key and
                // phase 0.
                switch (phase) {
                    case 0:
                        allStrings[count++] = value;
                        offset += partLength;
                        if (offset < dataLength) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        break decode;

                    default:
                        allStrings[count++] = value;
                        offset += partLength;
                        if (offset < dataLength) {
                            partLength = data.charAt(offset);
                            continue decode;
                        }
                        // Switch to the second data block
                        data = "";
                        dataLength = data.length();
                        partLength = '\u0019';
                        offset = -1;
                        break;
                }

                key = 55;
                offset++;
                part = data.substring(offset, offset + partLength);
                phase = 0;
            }
        }

        // Both shared group flags start as false.
        strings = allStrings;
        uhdOnce = new AtomicBoolean(false);
        subLocationOnce = new AtomicBoolean(false);
    }

    @Override
    public List<Item3> createItems(Page2 page) {

        LayoutBuilder layoutCfg = SwingUi.createTextStyle();

        List<Item3> items = new ArrayList<>();

        // Passed as the second access level of the position item: read-only when level support is
        // on, hidden otherwise.
        AccessLevel levelAccess = LevelSupport.isEnabled()
                ? AccessLevel.READ_ONLY
                : AccessLevel.HIDDEN;

        // Add the position/level item
        items.add(PositionItems.create(AccessLevel.ENABLED, levelAccess, page));

        // Add location ID item
        items.add(new ActionItem2(new Messages(strings[1]), LocationKey.LOC_ID, page, layoutCfg));

        // Add type description item
        items.add(new ActionItem2(new Messages(strings[8]), LocationKey.LOC_TYPE_DESC, page, layoutCfg));

        // Add source item
        items.add(new ActionItem2(new Messages(strings[5]), LocationKey.LOC_SOURCE, page, layoutCfg));

        // Add location status item if enabled
        if (AppContext7.current() != null && AppContext7.current().isAdvanced()) {
            items.add(new ActionItem2(new Messages(strings[6]), LocationKey.LOC_STATUS, page, layoutCfg));
        }

        // Add generic location items
        items.addAll(super.createItems(page));

        ImageItem context = null;

        // Resolve the image of the page
        if (page instanceof NodeTarget) {
            context = ((NodeTarget) page).getImage();
        } else if (page instanceof ImageItem) {
            context = (ImageItem) page;
        }

        // Add UHD-specific items
        addUhdItems(items, context);

        // Add sub location items
        addSubLocationItems(items, context);

        return items;
    }

    @Override
    public Item3 createSummary(Page2 context) {
        // All three summary levels are read-only.
        return this.buildSummary(context, AccessLevel.READ_ONLY, AccessLevel.READ_ONLY, AccessLevel.READ_ONLY);
    }

    @Override
    public List<Item3> createBasicItems(Page2 context) {
        // Level access is ENABLED, so the list starts with a level selector; the other three
        // levels are read-only.
        return this.createItemsWithLocation(context, AccessLevel.ENABLED, AccessLevel.READ_ONLY, AccessLevel.READ_ONLY, AccessLevel.READ_ONLY);
    }

    @Override
    public List<Item3> createDetailItems(Page2 context) {
        // Only the sixth and eighth of the eight access levels are enabled.
        return this.buildDetailItems(context, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.ENABLED, AccessLevel.HIDDEN, AccessLevel.ENABLED);
    }

    @Override
    public ActionItem2 createFirstItem(Page2 context, AccessLevel accessLevel) {

        ButtonItem firstItem;

        // The base first item must be a ButtonItem, or this cast throws ClassCastException.
        firstItem = (ButtonItem) super.createFirstItem(context, accessLevel);

        // A context that is not a NodeTarget is logged with its class name, and the button is
        // returned without the location listener.
        if (!(context instanceof NodeTarget)) {
            Log.logger.error(strings[3] + context.getClass().getSimpleName());
            return firstItem;
        }

        LocationActionHandler handler = new LocationActionHandler(this, "", context);
        // Add action listener
        firstItem.button.addListener(handler);

        return firstItem;
    }

    @Override
    public List<Item3> createItemsWithLocation(Page2 page, AccessLevel levelAccess, AccessLevel raListAccess, AccessLevel shListAccess, AccessLevel altitudeAccess) {
        List<Item3> items = new ArrayList<>();

        // The first entry is the level selector, or null when levelAccess is HIDDEN or the page is
        // not a NodeTarget, so callers must allow a null element. The base items follow, with all
        // four access levels passed through unchanged.
        items.add(levelAccess != AccessLevel.HIDDEN
                ? buildLevelSelector(page instanceof NodeTarget ? (NodeTarget) page : null)
                : null);

        // Add default location items
        items.addAll(super.createItemsWithLocation(page, levelAccess, raListAccess, shListAccess, altitudeAccess));

        return items;
    }
}
