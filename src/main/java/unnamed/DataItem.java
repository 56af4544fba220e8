package unnamed;

/**
 * An item of the program's data that can be dragged and dropped ({@link NodeValue}).
 */
public interface DataItem {
}
