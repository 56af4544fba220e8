package unnamed;

/**
 * Mouse listener of a button of the {@link EditorPanel} toolbar (see {@link ButtonMouseListener1}).
 */
public class ButtonMouseListener2 extends ButtonMouseListener1 {

    /**
     * Adds nothing to ButtonMouseListener1; cursor and tool handling are inherited unchanged.
     */
    public ButtonMouseListener2(EditorPanel panel) {
        super(panel);
    }
}
