package unnamed;

/**
 * A material a part is made of, known by its key.
 */
public class Material {

    /**
     * Fixed at construction; a null key is not refused.
     */
    private final String key;

    public Material(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
