package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * The root container of a source's items: one {@link Cell} for each {@link ColorType}, made when first asked for.
 */
public class ItemUtil {

    private final Map<ColorType, Cell> cells = new EnumMap<>(ColorType.class);

    /**
     * @param type the kind of cell
     * @return the cell of that kind
     */
    public synchronized Cell getCell(ColorType type) {
        // Synchronized because EnumMap is not thread-safe, so two threads asking for the same type
        // get the same Cell.
        return cells.computeIfAbsent(type, Cell::new);
    }

    /** @return the element selected in the source's items: none is kept by this root container */
    public ClassLoaderRef getSelection() {
        return null;
    }
}
