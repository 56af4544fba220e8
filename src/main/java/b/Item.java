package b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ItemKind;
import unnamed.Messages;

/**
 * A preference item of the mouse and navigation settings: its kind, name and description, and its entries (the
 * mouse bindings it can be given).
 */
public class Item {

    private final ItemKind kind;
    private final Messages name;
    private final Messages description;
    private final List<Element> children;

    /**
     * @param kind the item's kind
     * @param name its name
     * @param description what it does
     * @param children its entries
     */
    public Item(ItemKind kind, Messages name, Messages description, List<? extends Element> children) {
        this.kind = kind;
        this.name = name;
        this.description = description;
        // Copied and wrapped, so later changes to the caller's list don't show and the entries
        // can't be changed through getChildren; a null list throws.
        this.children = Collections.unmodifiableList(new ArrayList<>(children));
    }

    /** @return the item's kind */
    public ItemKind getKind() {
        return kind;
    }

    /** @return its name */
    public Messages getName() {
        return name;
    }

    /** @return what it does */
    public Messages getDescription() {
        return description;
    }

    /** @return its entries */
    public List<Element> getChildren() {
        return children;
    }

    /**
     * Finds the bindings a stored value names.
     *
     * @param entries the value: bindings joined by {@code ;}, each its button and its four modifiers as
     *            {@code 0}/{@code 1} (e.g. {@code 2:0100})
     * @return the bindings, or null when the value names none
     */
    public static List<Settings> findItems(String entries) {
        // Null or blank means no bindings, and gives null, not an empty list.
        if (entries == null || entries.isBlank()) {
            return null;
        }
        List<Settings> result = new ArrayList<>();
        // Any malformed part rejects the whole value: 2:0100;x gives null, not one binding. A
        // trailing ; is dropped by split, but a leading ; makes an empty part and so gives null.
        for (String part : entries.split(";")) {
            String[] fields = part.trim().split(":");
            // The button must be digits and the flags exactly four 0/1 characters. Spaces inside a
            // part, as in 2 :0100, fail. A button too large for an int passes here and makes
            // parseInt throw.
            if (fields.length != 2 || !fields[0].matches("\\d+") || !fields[1].matches("[01]{4}")) {
                return null;
            }
            String flags = fields[1];
            // The flags go in order to the first to fourth modifier: 2:0100 is button 2 with only
            // the second modifier set.
            result.add(new Settings(Integer.parseInt(fields[0]), flags.charAt(0) == '1', flags.charAt(1) == '1',
                    flags.charAt(2) == '1', flags.charAt(3) == '1'));
        }
        return result;
    }

    /** @return the entries as a stored value that {@link #findItems} reads */
    public String getEntries() {
        StringBuilder text = new StringBuilder();
        for (Element child : children) {
            // Entries other than Settings are skipped, so they are not stored.
            if (child instanceof Settings s) {
                // Writes the format findItems reads, with ; between bindings. With no bindings the
                // text is blank, which findItems reads back as null.
                text.append(text.length() == 0 ? "" : ";").append(s.getMode()).append(':').append(s.isFirst() ? 1 : 0)
                        .append(s.isSecond() ? 1 : 0).append(s.isThird() ? 1 : 0).append(s.isFourth() ? 1 : 0);
            }
        }
        return text.toString();
    }
}
