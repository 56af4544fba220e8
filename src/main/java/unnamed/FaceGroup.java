package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of the faces of a {@link ShapeHandle} (one material, one part).
 */
public class FaceGroup {

    private final List<Face> faces = new ArrayList<>();

    public FaceGroup(String name) {
    }

    public void addFace(Face face) {
        faces.add(face);
    }

    /**
     * The live list, not a copy; changes made through it alter the group.
     */
    public List<Face> getFaces() {
        return faces;
    }
}
