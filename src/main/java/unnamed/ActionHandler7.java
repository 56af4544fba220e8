package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * The help button of the session window ({@link MainWindow4}): shows or hides the help of the selected tab
 * ({@link MainWindow4#buildTabState()}); while shown, the help follows the tab ({@link TabChangeHandler}).
 */
class ActionHandler7 extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow4 owner;
    private JDialog help;
    private JEditorPane text;

    ActionHandler7(MainWindow4 owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A second click while the help is shown closes it. dispose fires windowClosed, which
        // clears the toggle button.
        if (help != null && help.isVisible()) {
            help.dispose();
            return;
        }
        // A new dialog and pane are made on each showing; the disposed ones are not reused.
        text = new JEditorPane("text/html", owner.buildTabState());
        text.setEditable(false);
        help = new JDialog(owner);
        help.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        // The help is a fixed 400 by 500 pixels, centred on the session window.
        help.setSize(400, 500);
        help.setLocationRelativeTo(owner);
        help.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent event) {
                owner.toggleButton.setSelected(false);
            }
        });
        // The button is ticked before the dialog shows, so it matches the dialog while the dialog
        // is up.
        owner.toggleButton.setSelected(true);
        help.setVisible(true);
    }

    /** Shows the help of the tab now selected, when the help is shown. */
    void update() {
        // text is set together with help, so it is never null here; while the help is hidden, a
        // tab change does nothing.
        if (help != null && help.isVisible()) {
            text.setText(owner.buildTabState());
        }
    }
}
