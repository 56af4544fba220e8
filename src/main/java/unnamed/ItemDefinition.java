package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * The items of a kind of page (a location, a device's altitude...): its detail items (drawing switches, localize
 * buttons, name), its basic items and a summary row (creator, remove, creation date). Each part is reached as the
 * access levels given to it tell, hidden ones being left out; subclasses add their own items.
 */
public class ItemDefinition {

    /** @return the page's items: the details, a group of the basic items and the summary */
    public List<Item3> createItems(Page2 page) {
        // The list keeps this order: the detail items, then one untitled group of the basic items,
        // then the summary last.
        List<Item3> items = new ArrayList<>(createDetailItems(page));
        items.add(new GroupSetting(Messages.EMPTY, createBasicItems(page)));
        items.add(createSummary(page));
        return items;
    }

    public Item3 createSummary(Page2 page) {
        // The creator and the creation date can only be read; only the remove button is enabled.
        return buildSummary(page, AccessLevel.READ_ONLY, AccessLevel.ENABLED, AccessLevel.READ_ONLY);
    }

    public List<Item3> createDetailItems(Page2 page) {
        // The arguments follow buildDetailItems' order. Here the color, transparency and propagate
        // items are hidden, and the drawing switches, localize buttons and name are enabled.
        return buildDetailItems(page, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.ENABLED, AccessLevel.ENABLED,
                AccessLevel.ENABLED, AccessLevel.ENABLED, AccessLevel.HIDDEN, AccessLevel.ENABLED);
    }

    public List<Item3> createBasicItems(Page2 page) {
        // Every place item is enabled, but this class returns none, so what appears is up to the
        // subclass.
        return createItemsWithLocation(page, AccessLevel.ENABLED, AccessLevel.ENABLED, AccessLevel.ENABLED,
                AccessLevel.ENABLED);
    }

    /** @return the items of the page's place (none here: subclasses add theirs) */
    public List<Item3> createItemsWithLocation(Page2 page, AccessLevel level, AccessLevel raList, AccessLevel shList,
            AccessLevel altitude) {
        // This is a new list on each call, so the caller or a subclass may add to it.
        return new ArrayList<>();
    }

    /** @return the localize buttons of the page */
    public ActionItem2 createFirstItem(Page2 page, AccessLevel access) {
        // buildDetailItems calls this only with a level other than HIDDEN, and that level decides
        // how the button can be used.
        ButtonFactory buttons = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, (String) null, 16, access, false,
                JButton.class);
        return new ButtonItem(ActionKind.LOCALIZE.getLabel(), ActionKind.LOCALIZE, page, buttons, SwingUi.defaultLayout());
    }

    public Item3 buildSummary(Page2 page, AccessLevel creator, AccessLevel remove, AccessLevel date) {
        ButtonFactory removeButton = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, (String) null, 16, remove, false,
                JButton.class);
        // The group always gets three entries: creator, remove and date. A hidden part is passed
        // as null and, unlike in buildDetailItems, is not removed.
        return new GroupSetting(Messages.EMPTY, 3, SwingUi.defaultLayout(), field(page, FieldKey.CREATOR, creator),
                remove == AccessLevel.HIDDEN ? null
                        : new ButtonItem(ActionKind.REMOVE.getLabel(), ActionKind.REMOVE, page, removeButton, null),
                field(page, FieldKey.DATE_CREATED, date));
    }

    public List<Item3> buildDetailItems(Page2 page, AccessLevel propagate, AccessLevel color, AccessLevel drawn,
            AccessLevel drawnInMap, AccessLevel drawnIn3d, AccessLevel localize, AccessLevel transparency,
            AccessLevel title) {
        List<Item3> items = new ArrayList<>();
        // The color and transparency items are not switches, so their HIDDEN test is written out
        // here instead of going through check.
        if (color != AccessLevel.HIDDEN) {
            items.add(new ActionItem2(new Messages(DrawFlag.COLOR.name()), DrawFlag.COLOR, page));
        }
        items.add(check(page, DrawFlag.DRAWN, drawn));
        items.add(check(page, DrawFlag.DRAWN_IN_MAP, drawnInMap));
        items.add(check(page, DrawFlag.DRAWN_IN_3D, drawnIn3d));
        if (localize != AccessLevel.HIDDEN) {
            items.add(createFirstItem(page, localize));
        }
        if (transparency != AccessLevel.HIDDEN) {
            items.add(new SliderItem(new Messages(DrawFlag.TRANSPARENCY.name()), DrawFlag.TRANSPARENCY, page,
                    SwingUi.defaultLayout()));
        }
        // Propagate is keyed by an ActionCategory rather than a DrawFlag. check takes any enum and
        // uses its name() as the label.
        items.add(check(page, ActionCategory.PROPAGATE, propagate));
        items.add(field(page, FieldKey.NAME, title));
        // check and field return null for hidden parts. Dropping them here leaves only the items
        // shown, in the order they were added.
        items.removeIf(item -> item == null);
        return items;
    }

    /**
     * Returns null for HIDDEN, otherwise a switch: a button item built on a JCheckBox with the
     * given access level.
     */
    private static Item3 check(Page2 page, Enum<?> key, AccessLevel access) {
        return access == AccessLevel.HIDDEN ? null
                : new ButtonItem(new Messages(key.name()), key, page,
                        new ButtonFactory(Messages.EMPTY, Messages.EMPTY, (String) null, 16, access, false, JCheckBox.class),
                        null);
    }

    /**
     * Returns null for HIDDEN, otherwise a text field with the given access level.
     */
    private static Item3 field(Page2 page, FieldKey key, AccessLevel access) {
        return access == AccessLevel.HIDDEN ? null
                : new FieldItem(key.getLabel(), key, page,
                        new FieldSpec(Messages.EMPTY, Messages.EMPTY, access, JTextField.class), SwingUi.defaultLayout());
    }
}
