package unnamed;

/**
 * Hands out the numbers of the 3D views made in this process. The counter starts at 1 and goes up with each view
 * ({@link #setCounter}); the flag stays 0 while the program runs normally.
 */
public class IdCounter {

    /** The step after a canvas has drawn a frame ({@link RenderListener}). */
    public static final int POST_RENDER = 2;

    /**
     * Static, so there is one counter for the whole process; setCounter overwrites it rather than
     * adding to it.
     */
    private static int counter = 1;
    /**
     * Never changed here; it is only read through getFlag.
     */
    private static int flag = 0;

    /**
     * @return the number the next view gets
     */
    public static int getCounter() {
        return counter;
    }

    /**
     * @param value the number the next view gets
     */
    public static void setCounter(int value) {
        counter = value;
    }

    /**
     * @return 0 while the program runs normally
     */
    public static int getFlag() {
        return flag;
    }
}
