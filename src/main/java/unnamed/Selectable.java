package unnamed;

/**
 * A scene item the selection can hold (every {@link ActiveState}), as the listeners of the selection are told of it.
 */
public interface Selectable {
}
