package unnamed;

/**
 * An attribute the program provides itself (as opposed to a text source named by the user); such attributes are
 * kept in JSON by their constant's name.
 */
public interface Providers extends Attribute2 {

    /** @return the providers the program knows */
    static java.util.List<Providers> all() {
        // Only the SourceType constants, in declaration order, in an unmodifiable list.
        return java.util.List.of(SourceType.values());
    }

    /** @return how the user may reach the provider's value on a page (fully, by default) */
    default AccessLevel getAccess(Page2 page) {
        // Full access on every page unless a provider overrides this.
        return AccessLevel.ENABLED;
    }

    default Messages getLabel() {
        // The label text is whatever toString gives.
        return new Messages(toString());
    }
}
