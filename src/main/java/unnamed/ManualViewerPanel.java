package unnamed;

/**
 * The 3D viewer of the item table window ({@link MainFrame2}): a 3D view in no main window that is drawn again
 * when the items change.
 */
public class ManualViewerPanel extends NavigableView3D implements ItemEventListener {

    private static final long serialVersionUID = 1L;

    /**
     * @param owner the item table window
     * @param context the front end
     */
    public ManualViewerPanel(MainFrame2 owner, AppContext7 context, ViewConfig config, boolean multiViewStyle,
            String name) {
        // No main window is passed, so the panel is bound to none.
        super((MainWindow) null, config, multiViewStyle, name);
    }

    @Override
    public void onItemEvent(ItemEvent2 event) {
        // Every item event, whatever its kind, makes the view draw again.
        repaintView();
    }
}
