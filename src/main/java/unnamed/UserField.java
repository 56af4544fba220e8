package unnamed;

/**
 * The facts about the licensee that a licence holds and the licence window shows.
 */
public enum UserField {
    /**
     * ordinal() follows this order, so a constant put in between shifts the later ones.
     */
    USER_NAME,
    USER_MAIL,
    USER_COMPANY
}
