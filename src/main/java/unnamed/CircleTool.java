package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/** An ellipse in the box between where the mouse is pressed and where it is released. */
public class CircleTool extends DrawTool {

	public CircleTool(ScreenCaptureDialog dialog) {
		super(dialog, Settings3.CIRCLES);
	}

	@Override
	protected void paint(Graphics2D g) {
		Ellipse2D shape = new Ellipse2D.Double(left(), top(), width(), height());
		// Fill first, then outline, so the outline stays visible on top of the fill.
		g.setColor(fill);
		g.fill(shape);
		g.setColor(color);
		g.draw(shape);
	}
}
