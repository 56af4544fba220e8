package unnamed;

/**
 * The licence system that checks a licence: the licence4j library (files and keys checked on this machine) or
 * the Cryptlex service (activation through the licence window).
 */
public enum ProviderType {
    /**
     * Each constant selects one licence system; no value combines the two.
     */
    LICENSE4J,
    CRYPTLEX
}
