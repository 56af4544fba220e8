package unnamed;

/**
 * Holder of a shared marker array that the code tests in many places ({@code if (ArrayUtil.get() == null) ...}).
 * In the working program it is set, so the getters answer non-null and the branches taken on null (calls that
 * would change other classes' flags) are not run; the setters only keep what they are given.
 */
public class ArrayUtil {

    /**
     * Every getter below returns this one field and every setter replaces it; there is only one
     * shared value.
     */
    private static ArrayUtil[] current = new ArrayUtil[0];

    public static ArrayUtil[] get() {
        return current;
    }

    public static ArrayUtil[] current() {
        return current;
    }

    public static ArrayUtil[] getCurrent() {
        return current;
    }

    public static ArrayUtil[] getCache() {
        return current;
    }

    public static ArrayUtil[] getInstance() {
        return current;
    }

    public static void set(ArrayUtil[] value) {
        current = value;
    }

    public static void register(ArrayUtil[] value) {
        current = value;
    }

    public static void setCache(ArrayUtil[] value) {
        current = value;
    }

    public static void setInstances(ArrayUtil[] value) {
        current = value;
    }

    public static void accept(ArrayUtil[] value) {
        current = value;
    }

    public static void process(ArrayUtil[] value) {
        current = value;
    }

    public static boolean check(ArrayUtil[] value) {
        // Compared by identity: an equal but different array gives false.
        return value == current;
    }

    /** Obfuscation leftover (junk call): does nothing. */
    public static void clear(ArrayUtil[] value) {
    }

    /** Obfuscation leftover (junk call): does nothing. */
    public static void checkArray(ArrayUtil[] value) {
    }

    /** Obfuscation leftover (junk call): does nothing. */
    public static void update(ArrayUtil[] value) {
    }

    public static ArrayUtil[] peekCache() {
        return current;
    }

    /** @see #current() */
    public static ArrayUtil[] peek() {
        return current;
    }

    /*
     * As the base of a tree node ({@link PathNode}): a named node holding properties by {@link Column}, which can
     * be locked (its properties read only), marked modified and switched active.
     */

    private final java.util.Map<Column, Object> properties = new java.util.LinkedHashMap<>();
    private final java.util.List<java.beans.PropertyChangeListener> propertyListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();
    private String nodeName = "";
    private boolean locked;

    /** Takes the name, the lock and the properties of another node. */
    protected void copyProperties(ArrayUtil other) {
        // putAll only adds. Keys the other node lacks stay as they are, and neither node's lock
        // stops the copy.
        properties.putAll(other.properties);
        nodeName = other.nodeName;
        locked = other.locked;
    }

    /** @return the keys of the properties the node holds */
    public java.util.stream.Stream<Column> getPropertyKeys() {
        // The keys are copied to a list first, so setting properties while the stream is used does
        // not disturb it.
        return new java.util.ArrayList<>(properties.keySet()).stream();
    }

    /**
     * Sets a property; when {@code update} and the value changed, the listeners are told.
     *
     * @return false when the node is locked (the value is not taken)
     */
    public boolean setProperty(Column column, Object value, boolean update) {
        // A locked node refuses every value, even an unchanged one, and tells no listener.
        if (locked) {
            return false;
        }
        // put returns the previous value, or null when there was none. So setting a first value
        // reports null as the old one.
        Object oldValue = properties.put(column, value);
        // Listeners hear only when update is set and Objects.equals sees a change. Setting the
        // same value again is silent.
        if (update && !java.util.Objects.equals(oldValue, value)) {
            firePropertyChanged(column, oldValue);
        }
        return true;
    }

    /** @return the value of a property, or null when the node has none */
    public Object getProperty(Column key) {
        return properties.get(key);
    }

    /** @return the value of a property as text, or null when the node has none */
    public String getPropertyString(Column key) {
        Object value = getProperty(key);
        return value == null ? null : String.valueOf(value);
    }

    /** @return how a property can be used: editable, read only when locked, as {@link #getDefaultState} if absent */
    public AccessLevel getPropertyState(Column key, Object context) {
        // Checked by key, so a property that holds null still counts as present.
        if (!properties.containsKey(key)) {
            return getDefaultState();
        }
        return locked ? AccessLevel.READ_ONLY : AccessLevel.ENABLED;
    }

    /** @return the state of the properties the node doesn't hold */
    public AccessLevel getDefaultState() {
        return AccessLevel.HIDDEN;
    }

    /** Tells the listeners that a property changed from a value to its current one. */
    protected void firePropertyChanged(Column column, Object oldValue) {
        // The property name is the column's text. The new value is read back from the map, so it
        // is the one just stored.
        java.beans.PropertyChangeEvent event =
                new java.beans.PropertyChangeEvent(this, String.valueOf(column), oldValue, getProperty(column));
        // The list is copy-on-write, so a listener may add or remove listeners during this loop.
        for (java.beans.PropertyChangeListener listener : propertyListeners) {
            listener.propertyChange(event);
        }
    }

    public String getName() {
        return nodeName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setModified(boolean modified) {
    }

    /** Switches the node on or off; when {@code notify}, the views are shown again. */
    public void setActive(boolean active, boolean notify) {
        if (notify && AppContext7.getInstance() != null) {
            AppContext7.getInstance().repaintViews();
        }
    }

    /** Lets a menu model visit the node (see {@link #dispatch}). */
    public boolean acceptVisitor(MenuModel visitor) {
        return dispatch(visitor, this);
    }

    /**
     * A menu model visiting a node takes the node's name as its title when it has none.
     *
     * @return whether the model was given
     */
    protected boolean dispatch(MenuModel visitor, ArrayUtil node) {
        // With no visitor, nothing is visited and false is returned.
        if (visitor == null) {
            return false;
        }
        // An existing title is kept; only a null or empty one takes the node's name.
        if (visitor.getTitle() == null || visitor.getTitle().isEmpty()) {
            visitor.setTitle(node.getName());
        }
        return true;
    }

    /** Keeps nothing: a leftover call of the obfuscated code. */
    public static void store(ArrayUtil[] value) {
    }

    /** Obfuscation leftover read by the item table window: null on the normal path. */
    public static ArrayUtil[] getState() {
        return null;
    }
}
