package unnamed;

/**
 * A marker set kept for the scene code; while the program runs normally a (possibly empty) set is present.
 */
public class Marker {

    /**
     * This starts as an empty array rather than null, so callers can loop over it at once.
     */
    private static Marker[] markers = new Marker[0];

    /**
     * @return the markers, never null while the program runs normally
     */
    public static Marker[] getMarkers() {
        return markers;
    }

    /**
     * @param value the new markers
     */
    public static void setMarkers(Marker[] value) {
        // The array is stored as given, not copied, and null is accepted too.
        markers = value;
    }

    /**
     * @return the name of the marker set in use; null while the program runs normally (no set chosen)
     */
    public static String current() {
        return null;
    }

    /**
     * @param value the markers now in use (same as {@link #setMarkers})
     */
    public static void register(Marker[] value) {
        setMarkers(value);
    }

    /** @param value the markers now in use (same as {@link #setMarkers}) */
    public static void apply(Marker[] value) {
        setMarkers(value);
    }
}
