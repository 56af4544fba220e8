package unnamed;

/**
 * Settings of the network shapes the program draws; the limit is kept with the options ({@link GameOptions}).
 */
public class NetConfig {

    /** The largest number of elements drawn for one net. */
    public static int limit = 1000;

    /**
     * Protected, so only subclasses create instances; limit is one static value shared by all.
     */
    protected NetConfig() {
    }
}
