package unnamed;

import java.util.LinkedHashMap;

/** Named values written into the header of a point-cloud index ({@link IndexWriter}). */
public class Metadata extends LinkedHashMap<String, Object> {

    /**
     * Iterates in the order keys were first put; putting a key again keeps its place.
     */
    private static final long serialVersionUID = 1L;
}
