package unnamed;

import javax.swing.JFrame;

/**
 * Shows a location panel in a window of its own ({@link LocationPanel#main}).
 */
class LocationPanelLauncher implements Runnable {

    @Override
    public void run() {
        JFrame frame = new JFrame();
        // Closing frees the window without ending the JVM.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(new LocationPanel());
        // pack sizes the frame to the panel's preferred size before it is shown.
        frame.pack();
        frame.setVisible(true);
    }
}
