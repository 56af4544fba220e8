package unnamed;

/** The state of a drag in the 3D view, handed to the item dragged. */
public class DragState {
}
