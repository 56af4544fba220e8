package unnamed;

/**
 * An item of a filtered item view as its context menu ({@link ContextMenuProvider}) handles it: besides what a
 * {@link DeviceInfo} holds it belongs to a context, can be opened, can be reverted to what was saved, has a
 * provider (the source its data comes from), permissions (bits) and values evaluated by name.
 */
public class Body extends DeviceInfo {

    /** The providers an item's data can come from. */
    public static String[] PROVIDERS;

    private final AppContext appContext;
    private final PropertyMap attributes = new PropertyMap();
    private PropertyMap saved;
    /**
     * Starts as "" and setProvider turns null into "", so getProvider never returns null and
     * isReady can call isEmpty.
     */
    private String provider = "";
    private byte permissions;
    private boolean open;

    /**
     * @param appContext  the context the item is shown in
     * @param permissions the permission bits of the item
     */
    public Body(AppContext appContext, byte permissions) {
        this.appContext = appContext;
        this.permissions = permissions;
    }

    /** @return the item's attributes */
    public PropertyMap getAttributes() {
        return attributes;
    }

    @Override
    public Object get(Object key) {
        return attributes.get(key);
    }

    @Override
    public void put(Object key, Object value) {
        attributes.put(key, value);
    }

    /** @return the context the item is shown in */
    public AppContext getAppContext() {
        return appContext;
    }

    /** @return the name shown for the item */
    public String getDisplayName() {
        return getName() != null ? getName() : String.valueOf(getId());
    }

    /** @return whether the item was saved and changed since */
    public boolean canRevert() {
        // An item never saved cannot revert, and neither can one equal to what was saved.
        return saved != null && !saved.equals(attributes);
    }

    /** Puts the attributes back as saved. */
    public void revert() {
        if (saved != null) {
            // Cleared first so attributes added since the save are dropped too.
            attributes.clear();
            attributes.putAll(saved);
        }
    }

    /** @return whether all the permission bits are granted */
    public boolean isAllowed(byte bits) {
        // Every asked bit must be set: permissions 0b0110 allow 0b0100 and 0b0110 but not 0b0101.
        return (permissions & bits) == bits;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * @param notify whether the item's context is told
     */
    public void setOpen(boolean open, boolean notify) {
        this.open = open;
        // Without a context or app nobody is told, but the open state is still set.
        if (notify && appContext != null && appContext.getApp() != null) {
            appContext.getApp().refresh(this);
        }
    }

    /** @return the provider the item's data comes from ("" for none) */
    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider == null ? "" : provider;
    }

    /**
     * @param method the name of a value (an attribute, else a property of the item)
     * @param args   further parts of the name (unused)
     * @return the value ("" when there is none)
     */
    public Object evaluate(String method, String... args) {
        // An attribute wins over a property of the same name.
        Object value = attributes.get(method);
        if (value == null) {
            value = Reflector.readProperty(method, this);
        }
        // A missing value becomes "", so callers never get null.
        return value == null ? "" : value;
    }

    // ---- as the item windows (MainWindow3) and their tasks use the item ----

    private boolean dirty;
    /**
     * A ConcurrentHashMap, so the cache can be cleared from several threads without a lock.
     */
    private final java.util.Map<Object, Object> cache = new java.util.concurrent.ConcurrentHashMap<>();

    /** @return the item's code (its {@code code} attribute), or null */
    public String getCode() {
        return getAttribute("code");
    }

    /**
     * @param name an attribute's name
     * @return the attribute's value as text, or null when the item has no such attribute
     */
    public String getAttribute(String name) {
        return getValue(name);
    }

    /**
     * @param bits flag bits
     * @return true when the item was given all these bits
     */
    public boolean hasFlag(byte bits) {
        return isAllowed(bits);
    }

    /** @return true when the item has the file it is read from */
    public boolean isReady() {
        return !getProvider().isEmpty();
    }

    /** @return true when the item changed since it was last drawn */
    public boolean needsRefresh() {
        return dirty;
    }

    /** Forgets what was worked out for the item. */
    public void clearCache() {
        cache.clear();
    }

    /**
     * Marks the item changed: with {@code notify} it is drawn again.
     *
     * @param date when the item changed
     */
    public void setModified(java.util.Date date, boolean notify) {
        // Without notify nothing changes; the date is not kept.
        if (notify) {
            dirty = true;
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * @param change what has to be worked out again
     * @param now whether it is worked out now (otherwise when next needed)
     */
    public void applyChange(Change change, boolean now) {
        cache.clear();
        // Worked out now leaves the item clean; otherwise it is marked to be worked out when next
        // drawn.
        dirty = !now;
    }

    /**
     * Takes new settings: with {@code apply} the item is worked out again when next drawn.
     *
     * @param settings the settings to work the item with
     */
    public void applySettings(Settings2 settings, boolean apply) {
        if (apply) {
            dirty = true;
        }
    }

    /** @return the number of elements of the item (its {@code elements} attribute), 0 when unknown */
    public int getElementCount() {
        Object value = get("elements");
        // A value that is not a number counts as 0; a Double 3.7 gives 3.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** @return true when the item is one of a pair (it has a {@code pair} attribute) */
    public boolean isPaired() {
        return get("pair") != null;
    }

}
