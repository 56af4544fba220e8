package unnamed;

/**
 * The image a scene node shows: the name of its file, in the node's directory.
 */
public class NodeImage {

    private final String fileName;

    public NodeImage(String fileName) {
        // A name, not a path: the file lies in the directory of the node that shows it.
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
