package unnamed;

/** Holder of the marker array a support report section reads before its entries. */
public class AppContext4 {

    public static final AppContext4 instance = new AppContext4();

    public ArrayUtil[] getItems() {
        // Each call asks ArrayUtil for its current array; nothing is cached here.
        return ArrayUtil.current();
    }
}
