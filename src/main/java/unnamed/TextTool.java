package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

/** A line of text put where the mouse is pressed and typed in; Enter ends it. */
public class TextTool extends DrawTool {

	private final StringBuilder text = new StringBuilder();
	private int fontSize;
	private int scalePercent = 100;

	public TextTool(ScreenCaptureDialog dialog) {
		super(dialog, Settings3.TEXTS);
	}

	@Override
	public int getCursorType() {
		return Cursor.TEXT_CURSOR;
	}

	@Override
	public void press(Point2D p) {
		super.press(p);
		// The size is read once, when the text starts, so later changes in the dialog don't resize
		// this text.
		fontSize = dialog.getFontSize();
	}

	@Override
	public void release(Point2D p) {
		// the text stays where the mouse was pressed; it ends with Enter
	}

	/** Puts a finished text at {@code position} (image pixels). */
	public void placeText(String value, Point2D position, Color foreground, Color background) {
		// Start and end are the same point, because a text is placed rather than dragged.
		start = position;
		end = position;
		color = foreground;
		fill = background;
		fontSize = dialog.getFontSize();
		// Clears any text being typed before the given value is set.
		text.setLength(0);
		text.append(value);
		setFinished();
	}

	public void setScalePercent(int percent) {
		scalePercent = percent;
	}

	/** @return whether the key was taken: typed characters, Backspace and Enter while the text is being written */
	public boolean handleKeyEvent(KeyEvent event) {
		// Keys are ignored until a press sets start, and again once Enter has finished the text.
		if (start == null || isFinished())
			return false;
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			setFinished();
		} else if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (text.length() > 0)
				text.setLength(text.length() - 1);
		} else if (event.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(event.getKeyChar())) {
			// Only printable characters reach here; control keys such as Tab or Escape fall to the
			// last branch and stay unhandled.
			text.append(event.getKeyChar());
		} else {
			return false;
		}
		dialog.repaint();
		return true;
	}

	@Override
	protected void paint(Graphics2D g) {
		// The font follows the zoom: fontSize 12 at 150 % draws at 18 points.
		g.setFont(g.getFont().deriveFont(Font.PLAIN, fontSize * scalePercent / 100f));
		FontMetrics fm = g.getFontMetrics();
		int x = (int) start.getX();
		int y = (int) start.getY();
		g.setColor(fill);
		// The fill box is one line high and 4 px wider than the text, drawn down and right from
		// the pressed point.
		g.fillRect(x, y, fm.stringWidth(text.toString()) + 4, fm.getHeight());
		g.setColor(color);
		// The baseline lies one ascent below start, so start is the box's top-left corner, with a
		// 2 px margin on the left.
		g.drawString(text.toString(), x + 2, y + fm.getAscent());
	}
}
