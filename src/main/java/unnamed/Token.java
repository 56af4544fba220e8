package unnamed;

/** Left by the obfuscator: a call on it does nothing. */
public final class Token {

    private Token() {
    }

    /**
     * Nothing is done with the array, so null is accepted too.
     */
    public static void update(Token[] tokens) {
    }
}
