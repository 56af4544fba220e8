package unnamed;

/**
 * An element of the schedule: the scheduled work on an object of the scene, in a schedule.
 */
public class ScheduleNode implements SelectableEntry {

    private String name;
    private ItemData schedule;
    private SceneObject target;

    public ScheduleNode(String name, ItemData schedule, SceneObject target) {
        this.name = name == null ? "" : name;
        this.schedule = schedule;
        this.target = target;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /** @return the schedule the element belongs to, or null */
    public ItemData getSchedule() {
        return schedule;
    }

    public void setSchedule(ItemData schedule) {
        this.schedule = schedule;
    }

    /** @return the object of the scene the element works on, or null */
    public SceneObject getTarget() {
        return target;
    }

    /** @return a copy of the element (same schedule and object) */
    public ScheduleNode copy() {
        return new ScheduleNode(name, schedule, target);
    }

    @Override
    public String describe() {
        return name + (schedule == null ? "" : " / " + schedule.getName())
                + (target == null ? "" : " / " + target.getViewName());
    }

    @Override
    public String toString() {
        return name;
    }

    // Its time in the schedule: it starts when what it depends on lets it, and finishes; a fixed element keeps its
    // time when the schedule is worked out again (it overlaps another one, see Span).
    private java.util.Calendar dependency;
    private java.util.Calendar finish;
    private boolean fixed;

    /** @return when the element starts (as what it depends on lets it), or null while it has no time */
    public java.util.Calendar getDependency() {
        return dependency;
    }

    public void setDependency(java.util.Calendar start) {
        this.dependency = start;
    }

    /** @return when the element finishes */
    public java.util.Calendar getFinishCalendar() {
        return finish;
    }

    public void setFinishCalendar(java.util.Calendar finish) {
        this.finish = finish;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /** @return the schedule that owns the element (same as {@link #getSchedule()}) */
    public ItemData getParent() {
        return schedule;
    }

    /**
     * Draws (when asked) the part of a span on the element's row of a schedule view.
     *
     * @param draw   whether to draw it (else it is only tested)
     * @param point  the point tested (the mouse), or null
     * @param g      where to draw
     * @param span   the span
     * @param pass   what the pass gathers (the selected spans are drawn highlighted)
     * @param origin the view's first time
     * @param scale  the view's scale
     * @param width  the view's width
     * @param from   where the span starts
     * @param to     where it ends
     * @return true when the point lies on the span's bar
     */
    public boolean drawHighlight(boolean draw, geometry.Point2 point, java.awt.Graphics2D g, Span span,
            SpanCollector pass, java.util.Calendar origin, Renderer scale, int width, java.util.Calendar from,
            java.util.Calendar to) {
        boolean active = pass.selectedSpans != null && pass.selectedSpans.contains(span);
        return scale.highlight(draw, point, g, this, origin, width, from, to, active);
    }

    /**
     * Puts a target at a placement (a keyframe's): a layer takes it as its matrix; then the views redraw it.
     *
     * @param target the target, or null (nothing happens)
     * @param placement the placement, or null: the target stays where it is and is redrawn
     * @param properties the properties the placement is given for, or null
     */
    public static void apply(DisplayTarget target, geometry.Ray3 placement, PropertyMap properties) {
        if (target == null) {
            return;
        }
        if (placement != null && target instanceof Layer layer) {
            layer.setMatrix(placement);
        }
        target.changed();
    }

    // The time ranges in which the element's object is held, as its detail panel lists them.
    private final java.util.List<Reservation> constraints = new java.util.ArrayList<>();

    /** @return the camera sequence the element belongs to, or null */
    public CameraSequence getSequence() {
        return null;
    }

    /** @return the name of the object of the scene the element works on, or "" */
    public String getTargetName() {
        return target == null ? "" : target.getViewName();
    }

    /** @return the element's time ranges (a live list) */
    public java.util.List<Reservation> getConstraints() {
        return constraints;
    }

    /** @return the time the element starts at, or now when it has none yet */
    public java.util.Calendar getCalendar() {
        return dependency != null ? dependency : java.util.Calendar.getInstance();
    }
}
