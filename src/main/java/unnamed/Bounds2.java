package unnamed;

import org.jogamp.java3d.BoundingBox;

/** The bounds of a scene document's data in the scene. */
public class Bounds2 extends BoundingBox {
}
