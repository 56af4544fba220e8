package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon of a {@link ShapeHandle}: the indices of its corners in the shape's vertices and of their normals.
 */
public class Face {

    private final List<Integer> vertexIndices = new ArrayList<>();
    private final List<Integer> normalIndices = new ArrayList<>();

    public void addVertexIndex(int index) {
        vertexIndices.add(index);
    }

    public void addNormalIndex(int index) {
        normalIndices.add(index);
    }

    /**
     * The live list, not a copy: changes made by a caller alter the face. The same holds for the
     * normal indices.
     */
    public List<Integer> getVertexIndices() {
        return vertexIndices;
    }

    public List<Integer> getNormalIndices() {
        return normalIndices;
    }
}
