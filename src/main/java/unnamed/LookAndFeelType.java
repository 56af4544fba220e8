package unnamed;

/**
 * The look-and-feels the program offers (the JTattoo themes plus Nimbus), each with the name shown to the user,
 * the class name of its Swing look-and-feel and its index in {@link ConfigLoader2}'s name lists.
 */
public enum LookAndFeelType {
    /**
     * Each index must match the entry's position in ConfigLoader2's name lists, so reordering or
     * inserting constants without changing those lists breaks the mapping.
     */
    AERO("Aero", "com.jtattoo.plaf.aero.AeroLookAndFeel", 0),
    FAST("Fast", "com.jtattoo.plaf.fast.FastLookAndFeel", 1),
    MCWIN("McWin", "com.jtattoo.plaf.mcwin.McWinLookAndFeel", 2),
    ALUMINIUM("Aluminium", "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel", 3),
    GRAPHITE("Graphite", "com.jtattoo.plaf.graphite.GraphiteLookAndFeel", 4),
    HIFI("HiFi", "com.jtattoo.plaf.hifi.HiFiLookAndFeel", 5),
    NOIRE("Noire", "com.jtattoo.plaf.noire.NoireLookAndFeel", 6),
    TEXTURE("Texture", "com.jtattoo.plaf.texture.TextureLookAndFeel", 7),
    NIMBUS("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel", 8);

    private final String displayName;
    private final String className;
    private final int index;

    LookAndFeelType(String displayName, String className, int index) {
        this.displayName = displayName;
        this.className = className;
        this.index = index;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getClassName() {
        return className;
    }

    public int getIndex() {
        return index;
    }

    /**
     * @param index an index of the name lists
     * @return the look-and-feel at that index; Aluminium, the program's default, for an index out of range
     */
    public static LookAndFeelType fromIndex(int index) {
        // The index is not taken from ordinal(), so each constant's index must stay unique.
        for (LookAndFeelType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        // Any unknown index, such as -1 or 9, falls back to Aluminium rather than throwing.
        return ALUMINIUM;
    }
}
