package unnamed;

/**
 * An item of the scene (a face, part, region or frame widget) with its name, numeric id, range and the attributes
 * read from its source, such as the key that pairs it with its counterpart.
 */
public class DeviceInfo {

    /** The names known for the items and their second names, as the item configuration lists them. */
    public static String[] namesA;
    public static String[] namesB;
    /** The name an item takes when none is given. */
    public static String defaultName;

    private final PropertyMap attributes = new PropertyMap();
    private String name;
    private long id;
    private double range;

    public DeviceInfo() {
        super();
    }

    /** @return the attribute kept under {@code key}, or null */
    public Object get(Object key) {
        return attributes.get(key);
    }

    /** Keeps {@code value} as the attribute {@code key}. */
    public void put(Object key, Object value) {
        attributes.put(key, value);
    }

    /** @return the item's name, or null */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** @return the item's id in the project */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** @return the item's range (its distance span, in metres) */
    public double getRange() {
        return range;
    }

    public void setRange(double range) {
        this.range = range;
    }

    // --- what the item's status panel (InfoPanel) shows ---

    private String typeName = "";
    private String category = "";
    private final java.util.Set<Integer> checkedModes = new java.util.HashSet<>();
    private final java.util.Map<Integer, Integer> results = new java.util.HashMap<>();
    private final java.util.Map<String, Integer> statuses = new java.util.HashMap<>();
    private int primaryState = -1;
    private int secondaryState = -1;

    /** @return the label the item is shown under: its name, or blank */
    public String getLabel() {
        return name != null ? name : "";
    }

    /** @return the category the item belongs to */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** @return the property read from the item's source under {@code key}, or null */
    public Object getProperty(String key) {
        return get(key);
    }

    /** @return the name of the item's type, the one the panels choose their layout by */
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /** @return whether the item was checked in the given mode */
    public boolean isChecked(int mode) {
        return checkedModes.contains(mode);
    }

    public void setChecked(int mode, boolean checked) {
        if (checked) {
            checkedModes.add(mode);
        } else {
            checkedModes.remove(mode);
        }
    }

    /** @return 1 while the item waits for its processing, 0 once it is done, -1 when unknown */
    public int getPrimaryState() {
        return primaryState;
    }

    /** @return while waiting: 1 when it can go on with a warning, 0 when it is blocked, -1 when unknown */
    public int getSecondaryState() {
        return secondaryState;
    }

    public void setStates(int primaryState, int secondaryState) {
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    /** @return the result of the item's check in the given mode: 1 passed, 0 failed, -1 none */
    public int getResult(int mode) {
        return results.getOrDefault(mode, -1);
    }

    public void setResult(int mode, int result) {
        results.put(mode, result);
    }

    /** @return the status kept under {@code name}: 1 good, 0 bad, -1 none */
    public int getStatusByName(String name) {
        return statuses.getOrDefault(name, -1);
    }

    public void setStatus(String name, int status) {
        statuses.put(name, status);
    }

    /** @return the text that identifies the item: its id */
    public String getIdentifier() {
        return String.valueOf(id);
    }

    /** @return the text of the value kept under {@code key}, blank when there is none */
    public String getValueText(String key) {
        Object value = get(key);
        return value != null ? value.toString() : "";
    }

    /**
     * @return the status of the value kept under {@code key}: the status set for that key (1 good, 0 bad), else -1
     *     when the item has no such value
     */
    public int getKeyStatus(String key) {
        Integer status = statuses.get(key);
        if (status != null) {
            return status;
        }
        return -1;
    }

    /** @return the name the angle table is looked up by: the item's name */
    public String getAngleValue() {
        return name;
    }

    /** @return the name the point table is looked up by: the item's name */
    public String getPointData() {
        return name;
    }

    /** @return the name the range table is looked up by: the item's name */
    public String getRangeData() {
        return name;
    }

    /** @return the distance the item's step range follows from: its range */
    public double getDistanceData() {
        return range;
    }

    /** @return the value kept under {@code key} as text, blank when there is none */
    public String getFormattedValue(String key) {
        return getValueText(key);
    }
}
