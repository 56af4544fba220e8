package isolation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import unnamed.ActiveState;
import unnamed.AppContext9;
import unnamed.ChangeEvent2;
import unnamed.EventType2;
import unnamed.LineRecord;
import unnamed.Observer2;
import unnamed.OperationType;
import unnamed.Selectable;
import unnamed.ViewTool;

/**
 * The parts of the scene isolated in, or excluded from, the 3D view: an item excluded is not drawn there, and the
 * view's points pass {@link #test} when no excluded part holds them and, if parts are isolated, they lie in one of
 * them (UNION) or in all of them (INTERSECTION). Each change is told to the scene's change listeners.
 */
public class IsolationFilter implements ChangeListener2, Predicate<LineRecord> {

    /**
     * There is one part per model, so setting a part for the same model replaces the one before.
     * The concurrent map lets test iterate while parts change, without a
     * ConcurrentModificationException.
     */
    private final Map<Observer2, ExcludedPart> parts = new ConcurrentHashMap<>();
    private volatile OperationType operation = OperationType.UNION;

    @Override
    public ViewTool findTool(ActiveState item) {
        // ConcurrentHashMap rejects a null key, so a null item is answered here.
        return item == null ? null : parts.get(item);
    }

    @Override
    public void setPart(ExcludedPart part) {
        Observer2 shape = part.getModel();
        // NONE parts are dropped, so the map holds only ISOLATE and EXCLUDE parts.
        if (part.getMode() == IsolationMode.NONE) {
            parts.remove(shape);
        } else {
            parts.put(shape, part);
        }
        // Only EXCLUDE hides the item; ISOLATE and NONE draw it again.
        if (shape instanceof ActiveState) {
            ((ActiveState) shape).setDrawn3D(part.getMode() != IsolationMode.EXCLUDE, true);
        }
        fireChanged();
    }

    @Override
    public OperationType getOperation() {
        return operation;
    }

    @Override
    public void setOperation(OperationType operation) {
        this.operation = operation;
        fireChanged();
    }

    @Override
    public void reset() {
        // Items are shown again before the map is cleared, because afterwards nothing tells which
        // of them were hidden.
        for (Observer2 shape : parts.keySet()) {
            if (shape instanceof ActiveState) {
                ((ActiveState) shape).setDrawn3D(true, true);
            }
        }
        parts.clear();
        fireChanged();
    }

    @Override
    public void itemChanged(ActiveState item) {
        if (parts.containsKey(item)) {
            fireChanged();
        }
    }

    /** {@inheritDoc} (the parts do not depend on the selection: nothing to do) */
    @Override
    public void onChanged(Selectable selection) {
    }

    /** @return whether the 3D view shows the point of the record */
    @Override
    public boolean test(LineRecord record) {
        boolean isolated = false;
        // Starts at the identity of the operation: true for INTERSECTION (and), false for UNION
        // (or).
        boolean inIsolated = operation == OperationType.INTERSECTION;
        for (ExcludedPart part : parts.values()) {
            boolean inside = part.getFilter().test(record);
            if (part.getMode() == IsolationMode.EXCLUDE) {
                if (inside) {
                    // An excluding part wins over any isolating part, whatever the order of the
                    // parts.
                    return false;
                }
            } else {
                isolated = true;
                inIsolated = operation == OperationType.UNION ? inIsolated || inside : inIsolated && inside;
            }
        }
        // With no isolated part, every point that is not excluded passes. With two isolated parts
        // and a point in only one of them, UNION passes it and INTERSECTION does not.
        return !isolated || inIsolated;
    }

    private static void fireChanged() {
        AppContext9 scene = AppContext9.getInstance();
        // With no scene instance, the change goes untold.
        if (scene != null) {
            scene.fireChangeEvent(new ChangeEvent2(EventType2.STRUCTURE_MODIFIED, false));
        }
    }
}
