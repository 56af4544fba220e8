package unnamed;

import java.util.function.BiFunction;
import java.util.function.Function;

/** A field of a task's page ({@link Page2#create}): its kind, label, how it is read and set, and its access. */
public class TaskField<T extends BaseTask, V> implements Attribute2 {

    private final String label;
    private final Function<T, V> getter;

    TaskField(ComponentFactory kind, String label, Function<T, V> getter, BiFunction<T, V, Boolean> setter,
            Function<T, AccessLevel> access) {
        this.label = label;
        this.getter = getter;
    }

    /** @return the field's value in {@code task} (a task of the page's kind) */
    @SuppressWarnings("unchecked")
    V read(BaseTask task) {
        return getter.apply((T) task);
    }

    @Override
    public String toString() {
        return label;
    }
}
