package unnamed;

/**
 * An item of an import report: the number of the file in the import, the file (its reference), and whether the
 * report leaves it out.
 */
public class Descriptor {

    /**
     * All fields are final: a descriptor never changes once made.
     */
    private final int id;
    private final String reference;
    private final boolean ignored;

    /**
     * @param id the number of the file in the import
     * @param reference the file
     * @param ignored whether the report leaves the item out
     */
    public Descriptor(int id, String reference, boolean ignored) {
        this.id = id;
        this.reference = reference;
        this.ignored = ignored;
    }

    /** @return the number of the file in the import */
    public int getId() {
        return id;
    }

    /** @return the file */
    public String getReference() {
        return reference;
    }

    /** @return whether the report leaves the item out */
    public boolean isIgnored() {
        return ignored;
    }
}
