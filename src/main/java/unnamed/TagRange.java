package unnamed;

/** Where a tag's value lies in a tagged file: from {@code start} (after the tag and size) to {@code end}. */
public record TagRange(Tag tag, long start, long end) {
}
