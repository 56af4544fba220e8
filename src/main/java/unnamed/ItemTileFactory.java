package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JRadioButton;

/**
 * Makes the buttons of the main toolbar ({@link MainToolBar}) through {@link ButtonFactory}: mode radios with their
 * three icons (normal, under the mouse, selected), selection radios and push buttons.
 */
public final class ItemTileFactory {

    /**
     * The class only has static factory methods, so it has no instances.
     */
    private ItemTileFactory() {
    }

    /**
     * @param icon the normal icon's name
     * @param rolloverIcon the name of the icon shown under the mouse
     * @param selectedIcon the name of the icon shown while selected
     * @return the three names in that order
     */
    public static String[] iconNames(String icon, String rolloverIcon, String selectedIcon) {
        // The order matters: createModeRadio reads index 0 as the normal icon, 1 as the rollover
        // icon and 2 as the selected icon.
        return new String[]{icon, rolloverIcon, selectedIcon};
    }

    /**
     * Makes a mode radio.
     *
     * @param text the text, or null
     * @param icons the names from {@link #iconNames}
     * @param iconSet the icon set
     * @param action what the radio does, or null
     * @param art a name for the icon when the normal one is blank, or null
     * @param tooltip the tooltip, or null
     * @param size the icon size
     * @return the radio
     */
    public static JRadioButton createModeRadio(Messages text, String[] icons, String iconSet, ActionListener action,
            String art, Messages tooltip, int size) {
        // Mode radios always get a null variant. An icons array shorter than three throws
        // ArrayIndexOutOfBoundsException.
        return ButtonFactory.radioButton(text, iconSet, icons[0], icons[1], icons[2], null, art, action, tooltip,
                size);
    }

    /** A radio: as {@link ButtonFactory#radioButton}. */
    public static JRadioButton createRadio(Messages text, String iconSet, String icon, String rolloverIcon,
            String selectedIcon, String variant, String art, ActionListener action, Messages tooltip, int size) {
        // Passes every argument on unchanged; the order differs from createModeRadio, with the
        // icon set before the icon names.
        return ButtonFactory.radioButton(text, iconSet, icon, rolloverIcon, selectedIcon, variant, art, action,
                tooltip, size);
    }

    /** A push button: as {@link ButtonFactory#button}. */
    public static JButton createButton(Messages text, String iconSet, String icon, String rolloverIcon,
            String pressedIcon, String variant, String art, ActionListener action, Messages tooltip, int size) {
        return ButtonFactory.button(text, iconSet, icon, rolloverIcon, pressedIcon, variant, art, action, tooltip,
                size);
    }
}
