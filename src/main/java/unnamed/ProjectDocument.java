package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The overview of the session window ({@link MainWindow4}): the time of the workspace's clock and one row for each
 * interval of its itinerary, as the workspace lays them out ({@link Workspace#refresh}).
 */
public class ProjectDocument extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The width of a row. */
    public static final int WIDTH = 600;
    /** The height of a row. */
    public static final int HEIGHT = 24;
    /** The space above the first row and left of the rows. */
    public static final int MARGIN = 40;
    /** The space inside a row around its text. */
    public static final int PADDING = 4;
    /** The space between two rows. */
    public static final int GAP = 6;
    /** The width of a row's frame. */
    public static final int BORDER = 1;

    private final MainWindow4 window;
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Cloned at construction, so it keeps the starting time while calendar, handed out live by
     * getCalendar, changes.
     */
    private final Calendar start = (Calendar) calendar.clone();
    private JScrollPane scrollPane;

    /** The intervals of the overview: those of the workspace's itinerary (the same list). */
    final IntervalList intervalList;

    /** A list of intervals. */
    static class IntervalList {
        final List<Interval> items;

        IntervalList(List<Interval> items) {
            this.items = items;
        }
    }

    /** @param window the session window */
    public ProjectDocument(MainWindow4 window) {
        this.window = window;
        // Shares the itinerary's own list, so changes to the itinerary show here. With no window
        // or controller the list is empty.
        this.intervalList = new IntervalList(window != null && window.getController() != null
                ? window.getController().getItinerary().getIntervals() : new java.util.ArrayList<>());
        setBackground(Color.WHITE);
    }

    /** @param scrollPane the scroll pane the overview is shown in */
    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    /** @return the time the overview shows */
    public Calendar getCalendar() {
        return calendar;
    }

    /** @return the time the overview shows up to: the time it shows (a copy) */
    public Calendar getEndCalendar() {
        return (Calendar) calendar.clone();
    }

    /** @return the time the overview started at (a copy) */
    public Calendar getStartCalendar() {
        return (Calendar) start.clone();
    }

    /** @return the height the overview needs: its rows, at least the visible part of its scroll pane */
    public int getPreferredHeight() {
        // At least two margins, so an overview with no rows keeps room for the time text.
        int height = Math.max(window.getController().getLayoutHeight(), MARGIN * 2);
        if (scrollPane != null) {
            height = Math.max(height, scrollPane.getViewport().getExtentSize().height);
        }
        return height;
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(MARGIN * 2, getPreferredHeight());
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.DARK_GRAY);
        // The time is drawn half a margin down, 20 pixels, above the first row.
        g.drawString(DateFormat.getDateTimeInstance().format(calendar.getTime()), MARGIN, MARGIN / 2);
        // Rows pair with enabled intervals in order. Null and disabled intervals use no row, and
        // intervals beyond the last row are not drawn.
        List<Interval> intervals = window.getController().getItinerary().getIntervals();
        List<Rectangle> rows = window.getController().getLayout();
        int i = 0;
        for (Interval interval : intervals) {
            if (interval == null || !interval.isEnabled()) {
                continue;
            }
            if (i >= rows.size()) {
                break;
            }
            Rectangle row = rows.get(i++);
            g.setColor(new Color(0xE8F0FA));
            g.fillRect(row.x, row.y, row.width, row.height);
            g.setColor(Color.GRAY);
            // Each pass draws one pixel further in, so BORDER passes make a frame BORDER pixels
            // wide. The minus one is there because drawRect covers width plus one pixels.
            for (int b = 0; b < BORDER; b++) {
                g.drawRect(row.x + b, row.y + b, row.width - 2 * b - 1, row.height - 2 * b - 1);
            }
            g.setColor(Color.BLACK);
            String label = interval.getLabel();
            // The baseline sits above the frame, padding and 2 more pixels: with a 24-pixel row,
            // 17 pixels below its top.
            g.drawString(label == null ? "" : label, row.x + BORDER + PADDING,
                    row.y + row.height - BORDER - PADDING - 2);
        }
    }

    /** The space above the first row of the view, in pixels. */
    public static int topMargin = MARGIN;
}
