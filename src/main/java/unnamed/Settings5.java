package unnamed;

import java.util.ArrayList;

/**
 * The settings of the item table window: those of the program's configuration ({@link GameConfig}).
 */
public final class Settings5 {

    /** whether the item table window shows its 3D viewer */
    public static boolean showViewPanel = true;

    private Settings5() {
    }

    /** @return the properties the table lists (its columns), or null */
    public static String[] getPropertyList() {
        return GameConfig.getNames();
    }

    /** @return whether the table's rules are evaluated (its cells editable) */
    public static boolean isRuleEvaluation() {
        return GameConfig.isEnabled();
    }

    /** @return the number of rows the table shows at first */
    public static int getRowSetSize() {
        return GameConfig.getCount();
    }

    /** @return the names of the configuration's child blocks */
    public static ArrayList<String> getIcpNames() {
        // Never null: with no child blocks the list is empty.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<PropertyMap> children = GameConfig.getChildren();
        if (children != null) {
            for (PropertyMap child : children) {
                // A block is named by its String.valueOf text, so a null block appears as the text
                // "null".
                names.add(String.valueOf(child));
            }
        }
        return names;
    }

    /** @return the groups of the table's columns, or null */
    public static PropertyMap getButtonMap() {
        return GameConfig.getExtras();
    }

    /** @return the names the search filter offers, separated, or null */
    public static String getNodeLevels() {
        return GameConfig.filterNames();
    }
}
