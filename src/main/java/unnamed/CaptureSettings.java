package unnamed;

import java.awt.Color;

/** The drawing options of the {@link ScreenCaptureDialog}, kept from one capture to the next. */
public class CaptureSettings {
	public int lineWidth = 3;
	public int fontSize = 20;
	/**
	 * The first colour is opaque red, unlike the fully transparent secondary colour.
	 */
	public Color primaryColor = Color.RED;
	/** the fill of rectangles and circles and the background of texts: none at first */
	public Color secondaryColor = new Color(0, 0, 0, 0);
}
