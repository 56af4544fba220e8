package unnamed;

import java.awt.Color;

/**
 * What an appearance of the scene is asked for ({@link AppearanceStyles#createAppearance(AppearanceRequest)}): the
 * node's name and hint, whether it is selected or hovered, its colour, transparency and the canvas it is shown on.
 */
public class AppearanceRequest {

    /** the node's name */
    public String name;
    /** the node's hint (the kind of node it is drawn as) */
    public String hint;
    /** whether the node is selected */
    public boolean selected;
    /** whether the mouse is over the node */
    public boolean hovered;
    /** whether the node belongs to a popup menu's group */
    public boolean popupMenuGroup;
    /** the node's colour, or null */
    public Color color;
    /** the canvas the node is shown on */
    public Canvas canvas;
    /** whether its text is drawn in a monospaced font */
    public boolean monoFont;
    /** its transparency (0 to 1), or -1 for the appearance's own */
    public float alpha = -1;
}
