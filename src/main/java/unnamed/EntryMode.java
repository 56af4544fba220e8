package unnamed;

/**
 * How a licence is given in the key entry dialog ({@link KeyEntryDialog}): a key typed in, or asked from a
 * licence server (not offered: its panel stays disabled).
 */
public enum EntryMode {
    ENTER_KEY,
    QUERY_SERVER
}
