/*
 * Draws a titled group node and its children. Layout must run before painting: layoutChildren
 * stores the offset that both paint passes read, and it places the children at increasing offsets
 * after the header. paint fills a white box sized to cover the header and one gap per child, draws
 * a separator line and the title, then lets each child paint itself. paintOverlay repeats only the
 * separator line and the recursion. accept checks every child against a state, and describe builds
 * a text summary from the title, times and labels.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;

import Services.AngleRange;
import Services.Point2;

public class Chapter extends NodeData implements Describable {

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	Chapter() {
	}

	Chapter(String title) {
		super();
		this.title = title;
	}

	Chapter(String[] ply, String id, ArrayList<String> col, String head, String title, String desc, Calendar start, Calendar end, Calendar created, Calendar modified, Calendar opened, Calendar closed, String type, String weight) {
		super(ply, id, col, head, "" + title, desc, start, end, created, modified, opened, closed, type, weight);
	}

	@Override
	public boolean layoutChildren(int offset) {
		this.offset = offset;
		int off = offset + this.getMetrics().size;
		for (NodeData ix : children) {
			ix.layoutChildren(off);
			off += this.getMetrics().gap;
		}
		return true;
	}

	/**
	 * Returns false at once when the node is hidden and not forced visible. Otherwise it returns
	 * true if its own box or any child was drawn.
	 */
	@Override
	public boolean paint(boolean cached, Point2 origin, Graphics2D g2d, Calendar when, Renderer renderer, HitTarget hitTarget, int maxx) {
		if (!visibility.isVisible() && !alwaysPainted) {
			return false;
		}

		boolean drawn = false;

		Color gray100 = new Color(100, 100, 100);

		Font font = null;
		Stroke nullStroke = null;

		BasicStroke fineStroke = new BasicStroke(0.5f);

		Composite nullComposite = null;
		Composite nullAlpha = null;

		AffineTransform at = new AffineTransform();
		at.setToIdentity();

		Color fill = null;

		Metrics metrics = this.getMetrics();
		int size = metrics.size;
		int gap = metrics.gap;
		int inset = metrics.inset;

		fill = new Color(255, 255, 255);

		// The box height is size plus one gap per child, so it reaches the last child's offset:
		// size 20, gap 15 and three children give 65. When the box is drawn, the hit target is set
		// to this node.
		if (Markers.drawBox(cached, origin, g2d, new AngleRange(0, offset), inset, size + gap * children.size(), FillMode.FILLED, fill, gray100, nullStroke, fineStroke, nullComposite, nullAlpha))
		{
			drawn = true;
			hitTarget.node = this;
		}

		if (cached) {
			Markers.drawLine(g2d, new AngleRange(0.0, offset), new AngleRange(maxx, offset), gray100, fineStroke, nullAlpha);
		}

		String ls = title + "";

		if (cached) {

			font = new Font(strings[10], Font.PLAIN, 16);
			float w = Markers.measureText(g2d, ls, font);

			// The title's second coordinate is shifted by half the size plus half the measured
			// width. For example, offset 100, size 20 and width 60 give 140.
			Markers.drawText(g2d, ls, new AngleRange(0.0, offset + 0.5 * size + 0.5 * w), font, false, new Color(0, 0, 0), new Color(0, 0, 0), 2, 0, at);
		}

		// Children paint after the box and title, so they are drawn over them.
		for (NodeData ix : children) {
			if (ix.paint(cached, origin, g2d, when, renderer, hitTarget, maxx)) {
				drawn = true;
			}
		}
		return drawn;
	}

	/**
	 * Uses the same visibility rule as paint, but draws only the separator line, and only in the
	 * cached pass, before recursing into the children's overlays.
	 */
	@Override
	public boolean paintOverlay(boolean cached, Point2 origin, Graphics2D g2d, Calendar when, Renderer renderer, HitTarget hitTarget, int maxx) {
		if (!visibility.isVisible() && !alwaysPainted) {
			return false;
		}

		boolean drawn = false;

		Color gray100 = new Color(100, 100, 100);

		Stroke nullStroke = null;

		BasicStroke fineStroke = new BasicStroke(0.5f);

		Composite nullAlpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
		Composite nullComposite = null;

		AffineTransform at = new AffineTransform();
		at.setToIdentity();

		Metrics metrics = this.getMetrics();
		int size = metrics.size;
		int gap = metrics.gap;
		int inset = metrics.inset;

		if (cached) {
			Markers.drawLine(g2d, new AngleRange(0.0, offset), new AngleRange(maxx, offset), gray100, fineStroke, nullComposite);
		}

		for (NodeData ix : children) {
			if (ix.paintOverlay(cached, origin, g2d, when, renderer, hitTarget, maxx)) {
				drawn = true;
			}
		}
		return drawn;
	}

	@Override
	public boolean accept(ActiveState state) {
		for (NodeData ix : children) {
			ActionItem child = (ActionItem) ix;
			if (!child.accept(state)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String describe() {

		String title = this.title;

		String s = strings[1] + title + strings[2];

		double hours = 0.0;
		hours = this.getDuration();

		s += strings[11];

		String start = DateUtils.formatDateWith(this.getStartTime().getTime(), strings[4]);

		String end = DateUtils.formatDateWith(this.getEndTime().getTime(), strings[0]);

		s += strings[13] + start + strings[7] + end + strings[9];

		s += strings[12] + hours + strings[8];

		if (labels != null && labels.size() > 0) {
			s += strings[6];
			for (String label : this.getLabels()) {
				s += strings[3] + label + strings[8];
			}
		}

		return s;
	}

	@Override
	public String getKind() {
		return strings[5];
	}

	private String text = "";

	private static final String[] strings;

	// Decodes the string table from its packed, XOR-masked form
	static {
		String[] table = new String[14];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Each part's length comes from the character just after the previous part. When the first
		// block is used up, a second block with its own key and starting length is processed once
		// before the loop ends.
		char partLength = '\u0010';
		int pos = -1;
		int key = 113;
		boolean lastBlock = false;
		if (data.isEmpty()) {
			java.util.Arrays.fill(table, "");
		} else
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int ix = 0;
			do {
				int mask;
				switch (ix % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 124;
					break;
				}
				chars[ix] = (char) (chars[ix] ^ (key ^ mask));
				ix++;
			} while (ix < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			data = "";
			dataLength = data.length();
			partLength = '\u0019';
			pos = -1;
			key = 116;
		}
		strings = table;
	}
}
