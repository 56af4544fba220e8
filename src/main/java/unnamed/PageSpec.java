package unnamed;

/**
 * How a page of a pack is read ({@link ItemFactory#create(PageSpec)}): its content, then the header ({@code magic},
 * {@code version}) it must start with.
 */
public record PageSpec(PageContent content, Object owner, boolean checked, String magic, String version, Object options) {
}
