package unnamed;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import options.ViewOption;
import patch.PatchManager;

/**
 * The debug view of the patch files (shown in debug mode): the state of the {@link PatchManager}, written anew
 * each time the view is shown.
 */
public class DebugView implements ToolView {

    private final PatchManager manager;
    private final JTextArea text = new JTextArea();
    private final JScrollPane pane = new JScrollPane(text);

    /** @param manager the manager shown */
    public DebugView(PatchManager manager) {
        this.manager = manager;
        // Read-only: the text only shows state.
        text.setEditable(false);
    }

    /** @return the state of the manager, one value a line */
    public String describe() {
        StringBuilder b = new StringBuilder();
        b.append("multiSelect=").append(manager.isMultiSelect()).append('\n');
        b.append("current=").append(manager.getCurrentFile()).append('\n');
        // Also shows whether the DEMOLITION view option is on.
        b.append(ViewOption.DEMOLITION).append('=').append(ViewOption.DEMOLITION.isEnabled()).append('\n');
        // One "open=" line per open file, none when no file is open.
        for (java.io.File f : manager.getOpenFiles()) {
            b.append("open=").append(f).append('\n');
        }
        return b.toString();
    }

    @Override
    public JComponent getComponent() {
        // Rewritten each time the view is shown, so it shows the state at that moment, not live.
        text.setText(describe());
        return pane;
    }
}
