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
}
