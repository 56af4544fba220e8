/*
 * Draws a line from the press point to the release point in the tool's colour, with a filled
 * triangular head at the release end.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/** An arrow from where the mouse is pressed to where it is released. */
public class ArrowTool extends DrawTool {

	public ArrowTool(ScreenCaptureDialog dialog) {
		super(dialog, Settings3.ARROWS);
	}

	@Override
	protected void paint(Graphics2D g) {
		g.setColor(color);
		g.draw(new Line2D.Double(start, end));
		double angle = Math.atan2(end.getY() - start.getY(), end.getX() - start.getX());
		// The head grows with the stroke: a line width of 2 gives 4 + 3 * 2 = 10 units.
		double size = 4 + 3 * lineWidth;
		Path2D head = new Path2D.Double();
		head.moveTo(end.getX(), end.getY());
		// The back corners lie PI / 6 (30 degrees) either side of the line's reversed direction,
		// so the tip's angle is 60 degrees.
		head.lineTo(end.getX() - size * Math.cos(angle - Math.PI / 6), end.getY() - size * Math.sin(angle - Math.PI / 6));
		head.lineTo(end.getX() - size * Math.cos(angle + Math.PI / 6), end.getY() - size * Math.sin(angle + Math.PI / 6));
		head.closePath();
		g.fill(head);
	}
}
