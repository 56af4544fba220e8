package unnamed;

import java.util.List;

/**
 * Where a {@link Layer} stands in its tree: the names of the layers from the top one down to it.
 */
public class LayerLocation {

    /** What stands between the names of a path of layers. */
    public static final String SEPARATOR = "/";

    private final List<String> names;

    /**
     * @param names the names of the layers from the top one down to the layer
     */
    public LayerLocation(List<String> names) {
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list never move
        // this location. It throws on a null list or a null name.
        this.names = List.copyOf(names);
    }

    /**
     * @param base the location of a layer above this one (or anywhere)
     * @return the path from {@code base} down to this location; the whole path when {@code base} is not above it
     */
    public String lookup(LayerLocation base) {
        int start = 0;
        // A base is cut off only when its names are a leading run of this path. For example, base
        // [a, b] and this [a, b, c, d] give "c/d", while base [x] gives "a/b/c/d".
        if (base != null && base.names.size() <= names.size()
                && names.subList(0, base.names.size()).equals(base.names)) {
            start = base.names.size();
        }
        return String.join(SEPARATOR, names.subList(start, names.size()));
    }
}
