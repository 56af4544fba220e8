package unnamed;

/** The registry of a {@link TablePresenter} ({@link TablePresenter#getRegistry()}): it keeps nothing yet. */
public class AttributeStore {
}
