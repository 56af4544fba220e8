package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A property field bound to a {@link Page2}: its kind, its label, how it reads and writes the page's value and
 * how the user may reach it. Made by {@link Page2#createEditable} and {@link Page2#createReadOnly}.
 */
public class FieldBinding {

    private final String label;
    private final Function<Page2, Object> getter;
    private final BiConsumer<Page2, Object> setter;
    private final Function<Page2, AccessLevel> access;

    public FieldBinding(ComponentFactory kind, String label, Function<Page2, Object> getter,
            BiConsumer<Page2, Object> setter, Function<Page2, AccessLevel> access) {
        this.label = label;
        this.getter = getter;
        this.setter = setter;
        this.access = access;
    }

    public String getLabel() {
        return label;
    }

    /** @return the field's value on {@code page} */
    public Object read(Page2 page) {
        return getter.apply(page);
    }

    /**
     * Writes a new value to {@code page}; a read-only field leaves the page as it is.
     *
     * @return true when the value was written
     */
    public boolean write(Page2 page, Object value) {
        // A field without a setter, or whose access is anything but ENABLED, leaves the page
        // unchanged and returns false.
        if (setter == null || getAccess(page) != AccessLevel.ENABLED) {
            return false;
        }
        setter.accept(page, value);
        return true;
    }

    /** @return how the user may reach the field on {@code page} */
    public AccessLevel getAccess(Page2 page) {
        // A missing access function, or one that answers null, counts as ENABLED.
        AccessLevel level = access == null ? null : access.apply(page);
        if (level == null) {
            level = AccessLevel.ENABLED;
        }
        // A field without a setter shows as READ_ONLY instead of ENABLED. Other levels, such as a
        // hidden one, pass through as given.
        return setter == null && level == AccessLevel.ENABLED ? AccessLevel.READ_ONLY : level;
    }
}
