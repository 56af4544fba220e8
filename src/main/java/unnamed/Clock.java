package unnamed;

/**
 * The state of the reading clock. While the program runs normally {@link #status()} is not null.
 */
public class Clock {

    /** @return not null while the program runs normally */
    public static String status() {
        return "";
    }

    private volatile Object data;

    /** @return what the clock last read, or null while it has read nothing */
    public Object getData() {
        return data;
    }

    /** @param data what the clock read */
    public void setData(Object data) {
        this.data = data;
    }
}
