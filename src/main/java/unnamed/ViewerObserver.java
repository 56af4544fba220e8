package unnamed;

/**
 * Keeps a 3D viewer in step with the selection: the objects selected are the ones it shows.
 */
public class ViewerObserver implements ModelObserver {

    private final NavigableView3D viewer;

    public ViewerObserver(NavigableView3D viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onSelectionEvent(SelectionEvent event) {
        // Only a changed selection is shown again; other selection events are ignored.
        if (event.getType() == EventType.SELECTION_CHANGED) {
            viewer.showItems(event.getSelection(), AppContext8.getActivePackage(), false);
        }
    }
}
