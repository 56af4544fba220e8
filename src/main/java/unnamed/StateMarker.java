package unnamed;

/**
 * A marker some constructors touch on a path the running program never takes.
 */
public class StateMarker {

    /** Does nothing: the markers are not kept. */
    public static void prepare(StateMarker[] markers) {
    }
}
