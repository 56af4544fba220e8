package unnamed;

import geometry.Vector3d;

/**
 * A device file as the main toolbar ({@link MainToolBar}) shows it: its type name, revision and description, the
 * direction it faces, whether its data is loaded and ready, and its capabilities (bit flags).
 */
public class FileWrapper {

    private final String typeName;
    private final String revision;
    private final String description;
    private final Vector3d direction;
    private final int capabilities;
    /**
     * No code in this class sets these fields, so both stay false.
     */
    private boolean loaded;
    private boolean ready;

    /**
     * @param typeName the type name
     * @param revision the revision
     * @param description the description
     * @param direction the direction it faces
     * @param capabilities its capabilities, one bit each
     */
    public FileWrapper(String typeName, String revision, String description, Vector3d direction, int capabilities) {
        // Nulls become empty text and the direction (0, 0, 1), so the getters never return null.
        this.typeName = typeName == null ? "" : typeName;
        this.revision = revision == null ? "" : revision;
        this.description = description == null ? "" : description;
        this.direction = direction == null ? new Vector3d(0, 0, 1) : direction;
        this.capabilities = capabilities;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getRevision() {
        return revision;
    }

    public String getDescription() {
        return description;
    }

    public Vector3d getDirection() {
        return direction;
    }

    /**
     * @param capability a capability bit (1, 2, 4, ...)
     * @return whether the file has it
     */
    public boolean hasCapability(byte capability) {
        // The byte is widened with its sign: (byte) 0x80 becomes 0xFFFFFF80 and tests every bit
        // from 7 up.
        return (capabilities & capability) != 0;
    }

    /** @return whether the file's data is loaded */
    public boolean isLoaded() {
        return loaded;
    }

    /** @return whether the file is ready for use */
    public boolean isReady() {
        return ready;
    }
}
