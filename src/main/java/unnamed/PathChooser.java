package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A path field with a button that opens a file chooser (with the given type filters). A path typed (Enter) or
 * chosen is offered to the acceptor; the field shows it when the acceptor takes it and goes back to the last
 * accepted path when it refuses.
 */
public class PathChooser extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTextField field = new JTextField(24);
    private final JButton chooseButton = new JButton("...");
    private final Messages title;
    private final List<ExtensionFilter> filters;
    private final Predicate<Path> acceptor;
    /**
     * The last accepted path, or null when there is none; null shows as an empty field.
     */
    private Path path;

    /**
     * @param path the path shown first
     * @param title the chooser's title
     * @param filters the chooser's file type filters
     * @param acceptor takes a new path (returns false to refuse it)
     */
    public PathChooser(Path path, Messages title, List<ExtensionFilter> filters, Predicate<Path> acceptor) {
        super(new BorderLayout(2, 0));
        this.path = path;
        this.title = title;
        this.filters = filters;
        this.acceptor = acceptor;
        field.setText(path == null ? "" : path.toString());
        // An empty field offers null rather than an empty path; any other text is offered as
        // typed, without trimming.
        field.addActionListener(e -> offer(field.getText().isEmpty() ? null : new File(field.getText()).toPath()));
        chooseButton.addActionListener(e -> choose());
        add(field, BorderLayout.CENTER);
        add(chooseButton, BorderLayout.EAST);
    }

    /** Opens the chooser at the current path and offers what was chosen. */
    public void choose() {
        File start = path == null ? null : path.toFile();
        // Starts at the current path, or with no start folder when there is none.
        FileChooserResult result = FileDialogs.show(ChooserMode.OPEN_ONE, start, null, filters, null, title);
        if (result.isApproved()) {
            offer(result.getFile().toPath());
        }
    }

    /**
     * Offers {@code candidate} to the acceptor.
     *
     * @return whether it was taken
     */
    public boolean offer(Path candidate) {
        // Only the acceptor decides, and path changes only when it returns true.
        boolean taken = acceptor.test(candidate);
        if (taken) {
            path = candidate;
        }
        // The field is rewritten either way, so a refused entry is replaced by the last accepted
        // path.
        field.setText(path == null ? "" : path.toString());
        return taken;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Container.setEnabled does not reach the children, so the field and the button are
        // switched here too.
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        chooseButton.setEnabled(enabled);
    }
}
