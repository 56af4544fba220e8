package unnamed;

/**
 * Something that gives a text description of itself (a chapter of the timeline, a document's intervals).
 */
public interface Describable {

    String describe();
}
