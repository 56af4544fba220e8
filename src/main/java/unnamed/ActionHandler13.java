package unnamed;

import java.awt.event.ActionEvent;

/**
 * A button of the session window ({@link MainWindow4}): lays the overview out again and shows it.
 */
class ActionHandler13 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler13(MainWindow4 owner, String title) {
        super(owner, title, owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The layout uses the fixed ProjectDocument sizes, not the window's current size.
        owner.getController().refresh(ProjectDocument.WIDTH, ProjectDocument.HEIGHT, ProjectDocument.MARGIN,
                ProjectDocument.PADDING, ProjectDocument.GAP, ProjectDocument.BORDER);
        // The overview panel may be absent; only the layout is then recomputed.
        if (owner.getOverviewPanel() != null) {
            owner.getOverviewPanel().revalidate();
            owner.getOverviewPanel().repaint();
        }
    }
}
