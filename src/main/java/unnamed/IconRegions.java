package unnamed;

import javax.swing.Icon;

/**
 * The icons of the program's toolbars, looked up by icon set and name ({@link IconLoader}).
 */
public class IconRegions {

    /** the size of toolbar icons, in pixels */
    private static final int SIZE = 32;

    /**
     * @param set the icon set (its text is used)
     * @param name the icon's name
     * @return the icon, a blank placeholder when there is none
     */
    public Icon alias(Object set, String name) {
        // A null set means the default set; any other object is looked up by its text.
        return IconLoader.load(set == null ? null : set.toString(), name, SIZE);
    }
}
