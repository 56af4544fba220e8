package unnamed;

/** A tag's value as a tagged file records it: its offset and length, or -1 for both when the tag is absent. */
public record NodeInfo(Tag tag, long offset, long length) {
}
