package unnamed;

/**
 * What the licence in force reports: the edition (licence tier) the program runs in.
 */
public class ReportInfo {

    private final EdfMode mode;

    /**
     * @param mode the edition of the licence
     */
    public ReportInfo(EdfMode mode) {
        // null becomes UNDEFINED, so getMode never returns null.
        this.mode = mode == null ? EdfMode.UNDEFINED : mode;
    }

    /**
     * @return the edition of the licence
     */
    public EdfMode getMode() {
        return mode;
    }

    /**
     * @return the name of the edition the program runs in
     */
    public static String getInfo() {
        // Static: reads the mode from LevelChecker, not from any instance.
        return LevelChecker.getMode().name();
    }
}
