package unnamed;

import javax.swing.JFrame;

/**
 * What a window opened by the program needs of the application that opens it: the main frame it belongs to.
 * The GUI application ({@link App}) is one; {@link MainWindow#launch(AppHost)} takes it.
 */
public interface AppHost {

    /**
     * @return the application's main frame, or null when it has none (yet)
     */
    JFrame getFrame();
}
