/*
 * Draws every tool on the dialog's tool stack over the capture, with the image's own transform,
 * and passes mouse presses, drags and releases to the dialog's active tool in image coordinates. A
 * release records whether the tool has finished, and the next press uses that to decide whether to
 * get a new tool first.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * The capture in a {@link ScreenCaptureDialog} with the shapes drawn over it; the mouse draws with the dialog's
 * active tool.
 */
public class ImageCanvas extends ImagePanel {

	private static final long serialVersionUID = 1L;

	private final transient ScreenCaptureDialog dialog;

	public ImageCanvas(ScreenCaptureDialog dialog, BufferedImage image, String name, String emptyText) {
		super(image, name, emptyText);
		this.dialog = dialog;
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				DrawTool tool = dialog.activeTool;
				if (tool == null)
					return;
				// A finished tool is not pressed again. When the tool has finished, or the last
				// release left reselectPending set, the dialog's setTool gives a tool of the same
				// type, and the press goes to that tool.
				if (tool.isFinished() || dialog.reselectPending)
					tool = dialog.setTool(tool.getToolType());
				tool.press(toImage(e));
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (dialog.activeTool != null) {
					dialog.activeTool.drag(toImage(e));
					repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (dialog.activeTool != null) {
					dialog.activeTool.release(toImage(e));
					dialog.reselectPending = dialog.activeTool.isFinished();
					repaint();
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/**
	 * Maps the mouse point through the inverse of the image transform to image pixels. If the
	 * transform can't be inverted, the raw component point is used instead.
	 */
	private Point2D toImage(MouseEvent e) {
		try {
			return getImageTransform().inverseTransform(e.getPoint(), null);
		} catch (NoninvertibleTransformException ex) {
			return e.getPoint();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		AffineTransform t = getImageTransform();
		// The shapes are drawn with the same transform as the image, so they stay lined up with it
		// however the panel shows the image.
		for (DrawTool tool : dialog.toolStack)
			tool.draw(g, t, true);
	}
}
