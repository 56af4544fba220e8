package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The file chooser of the exports, opened in a given folder.
 */
public class FileChooser extends JFileChooser {

    private static final long serialVersionUID = 1L;

    public FileChooser(File directory) {
        // A null folder gives the chooser's default folder.
        super(directory);
    }
}
