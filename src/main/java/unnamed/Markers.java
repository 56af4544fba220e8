package unnamed;

/**
 * Drawing marks and the icons and labels that go with them.
 */
public class Markers {

    private static final String[] NO_OPTIONS = new String[0];

    protected Markers() {
    }

    /**
     * @return the marker options in force (none given: an empty array)
     */
    public static String[] load() {
        return NO_OPTIONS.clone();
    }

    /**
     * Obfuscation leftover read as a flag ({@code Settings2.loadFrom}): the entries are never null on the
     * normal path.
     *
     * @return the marker entries (none given: an empty array)
     */
    public static String[] getEntries() {
        return NO_OPTIONS.clone();
    }

    /**
     * Writes the coordinates of a point for a marker's label.
     *
     * @param point the point
     * @param format the format of each coordinate (plain numbers when null)
     * @param settings the project's display settings (not read yet: the format carries the precision)
     * @return the coordinates, separated by semicolons
     */
    public static String format(geometry.Point32 point, java.text.NumberFormat format, PropertyMap settings) {
        if (point == null) {
            return "";
        }
        float[] values = {point.x, point.y, point.z};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                text.append("; ");
            }
            text.append(format != null ? format.format(values[i]) : String.valueOf(values[i]));
        }
        return text.toString();
    }
}
