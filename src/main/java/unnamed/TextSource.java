package unnamed;

/**
 * An attribute source named by the user in the text of an item; it prints as that name.
 */
public class TextSource implements Attribute2 {

    private final String name;

    /**
     * @param owner the item the source belongs to
     * @param name  the source's name
     */
    public TextSource(Item owner, String name) {
        // Only the name is stored, for toString; the owner is not kept.
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
