package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The summary of the session window ({@link MainWindow4}): a line for the entry it was opened on, or for each camera
 * sequence of the workspace when it was opened on none. On the mode toolbar ({@link RadioOptionsPanel}) it is the
 * preview of the project's volumes: pressing it pops up their list, and the item picked is the current one.
 */
public class PreviewPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * LINE is both the step between text lines and the first baseline's drop below the top margin.
     * MARGIN pads the text on each side.
     */
    private static final int LINE = 20;
    private static final int MARGIN = 10;

    private final MainWindow4 window;
    private final SelectableEntry entry;
    private JScrollPane scrollPane;

    /**
     * @param window the session window
     * @param entry the entry summed up, or null for the workspace's camera sequences
     */
    public PreviewPanel(MainWindow4 window, SelectableEntry entry) {
        this.window = window;
        this.entry = entry;
        setBackground(Color.WHITE);
    }

    /** @param scrollPane the scroll pane the summary is shown in */
    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    private List<String> lines() {
        List<String> lines = new ArrayList<>();
        // An entry gives one line. With neither entry nor window, as on the toolbar preview, there
        // are no lines.
        if (entry != null) {
            lines.add(entry.describe());
        } else if (window != null) {
            for (CameraSequence sequence : window.getController().getSequences()) {
                lines.add(sequence.describe());
            }
        }
        return lines;
    }

    /** @return the height the summary needs: a line each, at least the visible part of its scroll pane */
    public int getPreferredHeight() {
        // Three lines need 2*10 + 3*20 = 80 pixels. No lines still need 20.
        int height = 2 * MARGIN + LINE * lines().size();
        if (scrollPane != null) {
            // Grows to the viewport's visible height, so the white background fills the pane when
            // there are few lines.
            height = Math.max(height, scrollPane.getViewport().getExtentSize().height);
        }
        return height;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.BLACK);
        // drawString places text by its baseline, so the first line sits at y = 30.
        int y = MARGIN + LINE;
        for (String line : lines()) {
            g.drawString(line, MARGIN, y);
            y += LINE;
        }
    }

    // ---- the preview of the mode toolbar ----

    private List<ButtonFactory> items;
    private javax.swing.JPopupMenu popup;
    private ButtonFactory selectedItem;

    /**
     * The preview of the mode toolbar: pressing it pops up the items.
     *
     * @param items the items (the project's volumes)
     * @param size the panel's size
     */
    public PreviewPanel(List<ButtonFactory> items, java.awt.Dimension size) {
        // No window and no entry, so this form paints no summary lines.
        this((MainWindow4) null, null);
        // A null list becomes empty. The caller's list is used as given, so changes to it show the
        // next time the popup opens.
        this.items = items == null ? new ArrayList<>() : items;
        setPreferredSize(size);
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                if (isEnabled()) {
                    setPopupVisible(true);
                }
            }
        });
    }

    /** @param visible whether the list of items is popped up under the panel */
    public void setPopupVisible(boolean visible) {
        if (!visible) {
            if (popup != null) {
                popup.setVisible(false);
            }
            return;
        }
        // A new popup is built each time it opens, so it lists the items as they are at that
        // moment.
        popup = new javax.swing.JPopupMenu();
        for (ButtonFactory item : items) {
            javax.swing.JMenuItem menuItem = new javax.swing.JMenuItem(item.getText());
            menuItem.setActionCommand(item.getPath());
            menuItem.addActionListener(e -> {
                // The pick is recorded before the item's action runs, so the action already sees
                // it through getSelectedItem.
                selectedItem = item;
                if (item.getAction() != null) {
                    item.getAction().actionPerformed(e);
                }
            });
            popup.add(menuItem);
        }
        // JPopupMenu.show needs its invoker on screen. The popup is placed at x 0 and y getHeight,
        // just under the panel.
        if (isShowing()) {
            popup.show(this, 0, getHeight());
        }
    }

    /** @return the item picked last from the popup, or null */
    public ButtonFactory getSelectedItem() {
        return selectedItem;
    }

    // ---- the timeline of the action commands (ActionCommands.showPreview, scrollToItem) ----

    /** The time at the left end of the time axis. */
    private final java.util.Calendar origin = java.util.Calendar.getInstance();

    /** The zoom of the time axis (a minute a pixel at first) and its label format and width. */
    private final Renderer renderer = new Renderer(60_000L);

    /** What the mouse hovers and what is selected on the timeline. */
    private final SpanCollector overlay = new SpanCollector(0, 0);

    /** @return the height the content needs (see {@link #getPreferredHeight()}) */
    public int getContentHeight() {
        return getPreferredHeight();
    }

    /** @return the time at the left end of the time axis (the calendar itself, to be moved) */
    public java.util.Calendar getCalendar() {
        // The live calendar, not a copy: changing it moves the axis.
        return origin;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** @return the hover and selection state of the timeline (a {@link SpanCollector}) */
    public Object getOverlay() {
        return overlay;
    }

    /**
     * Moves the time axis so that the given time stands {@code offset} pixels from its left end (a negative offset
     * puts it further right), labelled in the given format.
     *
     * @param time   the time shown
     * @param format the format of the axis labels
     * @param offset where the time stands, in pixels from the left end
     */
    public void scrollTo(java.util.Calendar time, java.text.SimpleDateFormat format, int offset) {
        // At a minute a pixel, an offset of 30 puts the left end 30 minutes before the time. A
        // negative offset puts it after.
        origin.setTimeInMillis(time.getTimeInMillis() - offset * renderer.calendarUnit);
        renderer.format = format;
        repaint();
    }
}
