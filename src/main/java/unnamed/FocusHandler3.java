package unnamed;

/**
 * Follows the focus of a {@link BaseDialog} as {@link FocusHandler2} does.
 */
public class FocusHandler3 extends FocusHandler2 {

    public FocusHandler3(BaseDialog window) {
        // A BaseDialog is a JFrame here, so FocusHandler2's handling applies unchanged.
        super(window);
    }
}
