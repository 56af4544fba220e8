package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** A rectangle between where the mouse is pressed and where it is released. */
public class RectangleTool extends DrawTool {

	public RectangleTool(ScreenCaptureDialog dialog) {
		super(dialog, Settings3.RECTANGLES);
	}

	@Override
	protected void paint(Graphics2D g) {
		Rectangle2D shape = new Rectangle2D.Double(left(), top(), width(), height());
		// Fill first, then the outline in color, so the fill doesn't cover the border.
		g.setColor(fill);
		g.fill(shape);
		g.setColor(color);
		g.draw(shape);
	}
}
