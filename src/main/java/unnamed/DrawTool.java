package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A shape drawn over a screen capture from where the mouse is pressed to where it is released (image pixels), in
 * the colours and line width the {@link ScreenCaptureDialog} had when it was started.
 */
public abstract class DrawTool {

	protected final ScreenCaptureDialog dialog;
	private final Settings3 type;
	protected Point2D start;
	protected Point2D end;
	protected Color color;
	protected Color fill;
	protected int lineWidth;
	private boolean finished;

	protected DrawTool(ScreenCaptureDialog dialog, Settings3 type) {
		this.dialog = dialog;
		this.type = type;
	}

	public Settings3 getToolType() {
		return type;
	}

	public boolean isFinished() {
		return finished;
	}

	protected void setFinished() {
		finished = true;
	}

	public int getCursorType() {
		return Cursor.CROSSHAIR_CURSOR;
	}

	/**
	 * Colours and width are taken once, at press. Changing them in the dialog mid-drag does not
	 * alter this shape.
	 */
	public void press(Point2D p) {
		start = p;
		end = p;
		color = dialog.getPrimaryColor();
		fill = dialog.getSecondaryColor();
		lineWidth = dialog.getLineWidth();
	}

	public void drag(Point2D p) {
		// A drag without a press is ignored.
		if (start != null)
			end = p;
	}

	public void release(Point2D p) {
		// A release without a press leaves the tool unfinished.
		if (start == null)
			return;
		end = p;
		finished = true;
	}

	/**
	 * @param g where to draw
	 * @param transform from image pixels to {@code g}'s coordinates
	 * @param preview whether it is drawn on screen rather than into the saved image (drawn the same)
	 */
	public void draw(Graphics g, AffineTransform transform, boolean preview) {
		if (start == null)
			return;
		// A copy, so the transform, hints and stroke do not leak into the caller's Graphics. It is
		// disposed after painting.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(transform);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Set after the transform, so the line width is in image pixels and scales with the view.
		g2.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		paint(g2);
		g2.dispose();
	}

	/** Draws the shape in image pixels. */
	protected abstract void paint(Graphics2D g);

	/**
	 * A rectangle normalised for any drag direction. Start (10,40) and end (4,20) give left 4, top
	 * 20, width 6, height 20.
	 */
	protected double left() {
		return Math.min(start.getX(), end.getX());
	}

	protected double top() {
		return Math.min(start.getY(), end.getY());
	}

	protected double width() {
		return Math.abs(end.getX() - start.getX());
	}

	protected double height() {
		return Math.abs(end.getY() - start.getY());
	}
}
