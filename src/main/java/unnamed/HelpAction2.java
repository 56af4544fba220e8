package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The localize buttons of a node's page: a press is written to the page under {@link ActionKind#LOCALIZE}. */
public class HelpAction2 extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public HelpAction2(Object owner, String name) {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only presses from an ActionItem2 that has a page are written; any other source is
        // ignored.
        if (e.getSource() instanceof ActionItem2 item && item.getPage() != null) {
            item.getPage().setValue(ActionKind.LOCALIZE, Boolean.TRUE, true);
        }
    }
}
