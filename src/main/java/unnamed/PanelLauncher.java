package unnamed;

import javax.swing.JFrame;

/**
 * Starts an {@link ItemPropertiesPanel} on its own (its {@code main}): the panel of a new keyframe of a new camera
 * sequence, in a frame, for the open schedule window.
 */
public class PanelLauncher implements Runnable {

    @Override
    public void run() {
        MainWindow4 window = MainWindow4.getInstance();
        // Nothing is opened without the main window, since the dialog takes it as its owner.
        if (window == null) {
            return;
        }
        BaseDialog dialog = new BaseDialog("", window, (byte) 0b111);
        JFrame frame = new JFrame();
        // Closing disposes only this frame, not the program.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setContentPane(new ItemPropertiesPanel(dialog, new ScheduleNode(new CameraSequence(""))));
        frame.pack();
        frame.setVisible(true);
    }
}
