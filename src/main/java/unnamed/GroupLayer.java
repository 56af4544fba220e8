package unnamed;

import java.awt.Color;

/** A layer made of an imported group: its members take its colour. */
public class GroupLayer extends Layer {

    public GroupLayer(FolderRef folder, String name, String category, long stamp, PropertyMap flags) {
        super(folder, name, category, stamp, flags);
    }

    /** Gives the group's colour to each of its member layers. */
    public void applyColor() {
        Color color = getColor();
        // The colour is read once, so every child gets the same value. Later changes of the
        // group's colour reach the children only through another call.
        forEachChild(child -> child.getFlags().put(Color.class, color));
    }
}
