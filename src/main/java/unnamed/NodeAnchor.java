package unnamed;

/**
 * The axes a schedule node's object is moved and turned along in the transform window: three positions and
 * three angles (degrees), each with its range.
 */
public class NodeAnchor {

    /**
     * Positions range from -100 to 100; the three angles below range from -180 to 180 degrees, one
     * full turn.
     */
    public final Attribute xAttribute = new Attribute("", -100, 100);
    public final Attribute yAttribute = new Attribute("", -100, 100);
    public final Attribute zAttribute = new Attribute("", -100, 100);
    public final Attribute pitchAttribute = new Attribute("", -180, 180);
    public final Attribute yawAttribute = new Attribute("", -180, 180);
    public final Attribute rollAttribute = new Attribute("", -180, 180);

    // the same axes as the transform editor's rows take them (x, y, z, pitch, yaw, roll)
    public final Attribute first = xAttribute;
    /**
     * Aliases, not copies: first and xAttribute are the same object, so a change through either
     * shows in both.
     */
    public final Attribute second = yAttribute;
    public final Attribute third = zAttribute;
    public final Attribute fourth = pitchAttribute;
    public final Attribute fifth = yawAttribute;
    public final Attribute sixth = rollAttribute;
}
