package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Makes the scene items of the kinds a save file names by their type codes ({@link ActiveState#getTypeCode()}).
 */
public final class ItemFactory {

    /**
     * Map.of throws at class load on a repeated key, so every type code must be distinct. A kind
     * not listed here can't be made or read.
     */
    private static final Map<Integer, Supplier<ActiveState>> KINDS = Map.of(
            Spheroid.typeId, Spheroid::new,
            ConeShape.TYPE_ID, ConeShape::new,
            SphereItem.TYPE_ID, SphereItem::new,
            IsolationGroup.TYPE_CODE, IsolationGroup::new);

    private ItemFactory() {
    }

    /** @return the page {@code spec} names, read from its content ({@link PageNode#read}) */
    public static PageNode create(PageSpec spec) throws IOException {
        PageContent content = spec.content();
        return PageNode.read(content.slot(), content.source(), spec.magic(), spec.version());
    }

    /** @return the name of the kind numbered {@code typeCode}, or the number when no kind has it */
    public static String typeName(int typeCode) {
        Supplier<ActiveState> kind = KINDS.get(typeCode);
        // A throwaway item is made just to ask its name. An unknown code comes back as its number
        // in text, e.g. 42 gives "42".
        return kind == null ? String.valueOf(typeCode) : kind.get().getTypeName();
    }

    /**
     * @return a new item of the kind {@code typeCode}, joined to the package
     * @throws IllegalArgumentException when no kind has that code
     */
    public static ActiveState create(int typeCode, PackageBase container) {
        Supplier<ActiveState> kind = KINDS.get(typeCode);
        if (kind == null) {
            throw new IllegalArgumentException("No item kind " + typeCode);
        }
        ActiveState item = kind.get();
        // initDefaults runs after init, so the defaults are set on an item already joined to the
        // context and the package.
        item.init(AppContext7.getInstance(), container);
        item.initDefaults();
        return item;
    }

    /**
     * Reads an item from its property lines: the first line that is a number is its type code, the others its
     * properties ({@link ActiveState#readProperties}).
     */
    public static ActiveState create(List<String> lines, PackageBase container) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            // Only digits match, so a line like "-3" is taken as a property and skipped. A digit
            // line beyond int range, such as "99999999999", makes parseInt throw
            // NumberFormatException.
            if (line.matches("\\d+")) {
                ActiveState item = create(Integer.parseInt(line), container);
                // Only the lines after the type code are passed on as properties; the lines before
                // it are skipped.
                item.readProperties(lines.subList(i + 1, lines.size()), null);
                return item;
            }
        }
        // No digit-only line was found; the message lists every line.
        throw new IllegalArgumentException("No item type in " + lines);
    }

    /**
     * Reads an item {@link ActiveState#writeChild} wrote.
     *
     * @throws IOException when it can't be read
     */
    public static ActiveState read(DataInputStream in, PackageBase container, String version, String options,
            Object source) throws IOException {
        // The first int of the stream is the type code. An unknown code throws
        // IllegalArgumentException, not IOException.
        ActiveState item = create(in.readInt(), container);
        // readFrom returning false is turned into an IOException.
        if (!item.readFrom(in, version, options)) {
            throw new IOException("Item " + item.getTypeCode() + " can't be read");
        }
        return item;
    }
}
