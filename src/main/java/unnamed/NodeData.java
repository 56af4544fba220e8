package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A node of the schedule window's log and trees: it has a name and entries, and may be executable (an action).
 */
public class NodeData {

    /**
     * Never null: both constructors map a null name to "".
     */
    private String name = "";
    private final ItemData entries = new ItemData("");

    public NodeData() {
    }

    public NodeData(String name) {
        this.name = name == null ? "" : name;
    }

    // As a row of the timeline chart: its title, time span, labels and child rows, where it was laid out and
    // whether it shows.
    protected String title = "";
    protected Calendar startTime;
    protected Calendar endTime;
    protected List<String> labels = new ArrayList<>();
    protected final List<NodeData> children = new ArrayList<>();
    protected int offset;
    protected final Visibility visibility = new Visibility();
    protected boolean alwaysPainted;
    private final Metrics metrics = new Metrics();

    /**
     * A row of the timeline chart read from a record: of its fields the chart keeps the title (also the node's name),
     * the labels and the start and end times.
     */
    public NodeData(String[] ply, String id, ArrayList<String> labels, String head, String title, String desc,
            Calendar start, Calendar end, Calendar created, Calendar modified, Calendar opened, Calendar closed,
            String type, String weight) {
        // The name comes from this(String), so a null title leaves the name "" while the title
        // field stays null.
        this(title);
        this.title = title;
        // The given list is kept, not copied, so the caller's later changes show in getLabels; a
        // null list keeps the empty list made with the field.
        if (labels != null) {
            this.labels = labels;
        }
        this.startTime = start;
        this.endTime = end;
    }

    /** Whether a row of the timeline chart shows. */
    public static class Visibility {
        /**
         * A row starts visible.
         */
        private boolean visible = true;

        public boolean isVisible() {
            return visible;
        }
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public List<String> getLabels() {
        return labels;
    }

    /** @return the hours from the start to the end time (0 when either is unset) */
    public double getDuration() {
        if (startTime == null || endTime == null) {
            return 0.0;
        }
        // 3,600,000 ms to the hour, e.g. a 90-minute span gives 1.5; negative when the end is
        // before the start.
        return (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 3600000.0;
    }

    /**
     * Lays the row out at a vertical offset of the chart.
     *
     * @return whether it was laid out
     */
    public boolean layoutChildren(int offset) {
        // Only the offset is recorded, and the layout always reports success.
        this.offset = offset;
        return true;
    }

    /**
     * Paints the row in the chart; a plain row has nothing to paint.
     *
     * @return whether something was drawn where the point tested lies
     */
    public boolean paint(boolean cached, Services.Point2 origin, java.awt.Graphics2D g2d, Calendar when,
            Renderer renderer, HitTarget hitTarget, int maxx) {
        return false;
    }

    /** Paints what the row shows over the chart; a plain row has nothing to paint. */
    public boolean paintOverlay(boolean cached, Services.Point2 origin, java.awt.Graphics2D g2d, Calendar when,
            Renderer renderer, HitTarget hitTarget, int maxx) {
        return false;
    }

    /** @return whether the row takes the state; a plain row takes any */
    public boolean accept(ActiveState state) {
        return true;
    }

    /** @return the kind of row, as the chart names it */
    public String getKind() {
        return "";
    }

    public String getName() {
        return name;
    }

    /** @return the node's entries */
    public ItemData getEntries() {
        return entries;
    }

    /** @return whether the node can be executed (an {@link ActionItem}) */
    public boolean isExecutable() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Links the node to a camera sequence; a plain node takes no part in one, so nothing changes. */
    public void attach(CameraSequence sequence) {
    }

    /** Unlinks the node from a camera sequence; a plain node takes no part in one, so nothing changes. */
    public void detach(CameraSequence sequence) {
    }
}
