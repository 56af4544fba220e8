package unnamed;

/**
 * The edition (licence tier) an entry or a licence belongs to.
 */
public enum EdfMode {
    UNDEFINED,
    DISCOVERPLUS,
    STANDARD,
    EXPERT,
    EDFSTANDARD,
    EDFAVANCEE,
    DISTRIB
}
