package unnamed;

/**
 * A node of a scan's line graph; a render job's statistics map ({@link LayoutBuilder2#renderDocument}) pairs them.
 */
public final class Node3 {
}
