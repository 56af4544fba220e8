package unnamed;

import java.awt.GraphicsEnvironment;

/**
 * Tells whether the camera modes of the 3D views ({@link CameraMode}) can be used here: they need a display.
 */
public class CameraSupport {

    protected CameraSupport() {
    }

    /**
     * @return true when the program has a display to show its 3D views on
     */
    public static boolean isAvailable() {
        // A headless run has no display, so the 3D views and their camera modes are not available.
        return !GraphicsEnvironment.isHeadless();
    }
}
