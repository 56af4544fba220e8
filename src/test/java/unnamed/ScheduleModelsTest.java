/*
 * Checks the schedule models against small fixtures whose times are whole hours after the epoch.
 * Nodes and actions are subclassed so that the flags the grouping code sets through setFixed and
 * setInInterval land in fields the assertions can read. Spans group nodes whose time ranges
 * overlap, and intervals group overlapping actions that share a linked event. Each result is then
 * handed to its tree model and looked up again. The last two tests check hit-testing of a painted
 * span bar and the duration worked out for a move between keyframes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The models behind the session window's schedule tabs: spans of overlapping nodes, intervals of linked actions,
 * and the moves between keyframes.
 */
class ScheduleModelsTest {

    /**
     * Gives a calendar set to the given number of hours after the epoch. For example, at(5) is
     * 18,000,000 ms. The long literal keeps the product in long arithmetic.
     */
    static Calendar at(int hour) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(hour * 3600_000L);
        return c;
    }

    /** A node of the schedule that keeps whether {@link Span} marked it fixed. */
    private static class Node extends ScheduleNode {
        /**
         * Holds the last value passed to setFixed and is false until Span sets it.
         */
        boolean fixed;

        Node(String name) {
            super(name, new ItemData("plan"), null);
        }

        /**
         * Records the flag without calling the superclass, so the test sees exactly what Span
         * passed.
         */
        @Override
        public void setFixed(boolean fixed) {
            this.fixed = fixed;
        }
    }

    /**
     * The test's start and end checks show that buildSpans reads the dependency calendar as the
     * node's start and the finish calendar as its end.
     */
    private static Node node(String name, int from, int to) {
        Node n = new Node(name);
        n.setDependency(at(from));
        n.setFinishCalendar(at(to));
        return n;
    }

    /** An action at its times (the program reads them with the schedule) that keeps whether {@link Interval} marked it. */
    static class Action extends ActionItem {
        /**
         * These are fixed at construction and returned by the overridden getters, so buildAll sees
         * these exact times.
         */
        private final Calendar start;
        private final Calendar end;
        boolean inInterval;

        Action(String name, int from, int to) {
            super(name, null);
            start = at(from);
            end = at(to);
        }

        @Override
        public Calendar getStart() {
            return start;
        }

        @Override
        public Calendar getEnd() {
            return end;
        }

        @Override
        public void setInInterval(boolean inInterval) {
            this.inInterval = inInterval;
        }
    }

    /**
     * Adds one link whose target carries the event name twice. Intervals only join actions linked
     * to the same event.
     */
    static Action action(String name, int from, int to, String event) {
        Action a = new Action(name, from, to);
        a.getLinks().add(new LinkItem(new LinkTarget(event, event)));
        return a;
    }

    @Test
    void spansJoinOnlyNodesWhoseTimesOverlapAndTheTreeShowsThem() {
        // a runs from 0 to 10 and b from 5 to 20, so they share hours 5 to 10. b and c share 15 to
        // 20. a ends at 10, before c starts at 15. d, from 40 to 50, touches nothing. The untimed
        // node is passed in too but joins no span.
        Node a = node("a", 0, 10), b = node("b", 5, 20), c = node("c", 15, 30), d = node("d", 40, 50);
        List<Span> spans = Span.buildSpans(List.of(a, b, new ScheduleNode("no time yet", null, null), c, d));

        assertEquals(2, spans.size(), "a-b and b-c overlap; a ended before c, all before d");
        Span ab = spans.get(0);
        // The entries come back as b then a, not in input order.
        assertEquals(List.of(b, a), ab.getEntries());
        // The span runs over the shared part only: hours 5 to 10, the later start and the earlier
        // end.
        assertEquals(5 * 3600_000L, ab.getStart().getTimeInMillis());
        assertEquals(10 * 3600_000L, ab.getEnd().getTimeInMillis());
        // d overlaps nothing, so Span never marks it fixed.
        assertTrue(a.fixed && b.fixed && !d.fixed);
        assertEquals("a", ab.lookupString("secondEntryName"));

        SpanTree tree = new SpanTree(null);
        tree.setSpans(spans);
        TreeNode root = tree.buildTree();
        assertEquals(2, root.getChildCount());
        // The root's own item is null; each span becomes one child of the root.
        assertNull(((NodeValue) root.getValue()).getItem());
        SpanNode first = (SpanNode) ((NodeValue) ((TreeNode) root.getChildAt(0)).getValue()).getItem();
        assertSame(ab, first.getSpan());
        assertEquals("b", first.lookupString("firstEntryName"));
        // b belongs to both the a-b and the b-c span.
        assertEquals(2, tree.findSpans(b).size());
        assertEquals(0, tree.findSpans(d).size());
    }

    @Test
    void intervalsJoinOverlappingActionsLinkedToTheSameEvent() {
        // c, from 6 to 8, lies inside both a and b, but its link is to a different event.
        Action a = action("a", 0, 10, "dock"), b = action("b", 5, 20, "dock"), c = action("c", 6, 8, "gate");
        List<Interval> intervals = Interval.buildAll(List.of(a, b, c));

        assertEquals(1, intervals.size(), "c overlaps both but shares no event");
        Interval ab = intervals.get(0);
        // Unlike the span's entries, the segments keep input order.
        assertEquals(List.of(a, b), ab.getSegments());
        assertEquals(5 * 3600_000L, ab.getStart().getTimeInMillis());
        assertEquals(10 * 3600_000L, ab.getEnd().getTimeInMillis());
        assertTrue(a.inInterval && b.inInterval && !c.inInterval);

        Itinerary itinerary = new Itinerary(null);
        itinerary.setIntervals(intervals);
        TreeNode root = itinerary.buildTree();
        ItineraryItem row = (ItineraryItem) ((NodeValue) ((TreeNode) root.getChildAt(0)).getValue()).getItem();
        assertEquals("b", row.lookupText("secondSegmentLabel"));
        // The only interval contains b, so the lookup returns the whole list.
        assertEquals(intervals, itinerary.findIntervalsBySegment(b));
        assertEquals(0, itinerary.findIntervalsBySegment(c).size());
    }

    @Test
    void aBarUnderTheMouseGathersItsSpan() {
        ScheduleNode a = node("a", 0, 10), b = node("b", 5, 20);
        Span span = Span.buildSpans(List.of(a, b)).get(0);
        // With 360,000 per unit, hours 5 to 10 map to 50 to 100. So x 40 falls before the span and
        // x 80 falls inside it.
        Renderer scale = new Renderer(3600_000L / 10) {
            @Override
            public int getRow(Object element) {
                return element == a ? 2 : -1;
            }
        };
        SpanCollector pass = new SpanCollector(0, 0);

        // When the point misses, paint returns false and the collector's items stay null.
        assertFalse(span.paint(false, new geometry.Point2(40, 60), null, at(0), scale, pass, 500));
        assertNull(pass.items, "the mouse is on a's row but before the span");
        assertTrue(span.paint(false, new geometry.Point2(80, 60), null, at(0), scale, pass, 500));
        assertEquals(List.of(span), pass.items);
    }

    @Test
    void aMoveToTheNextKeyframeLastsAsLongAsItsTurnAtThirtyDegreesASecond() {
        // from has an identity transform at the origin. to is turned a quarter turn about z.
        Keyframe from = new Keyframe(), to = new Keyframe();
        from.setTransform(new geometry.Transform2());
        from.setPosition(new geometry.Point32(0, 0, 0));
        geometry.Transform2 turned = new geometry.Transform2();
        turned.rotZ(Math.PI / 2);
        to.setTransform(turned);

        from.animateTo(to, true);
        // 90 degrees at 30 degrees a second is 3 seconds, or 3000 ms, within 1.
        assertEquals(3000, from.getDuration(), 1, "90 degrees at 30 a second");
        ItemData schedule = new ItemData("plan");
        // Rendering adds a Motion to the schedule's items, and its angle is the quarter turn.
        from.render(schedule, new geometry.Point32(0, 0, 0), Keyframe.ACTIVE_MODE);
        assertEquals(Math.PI / 2, ((ItemData.Motion) schedule.getItems().get(0)).angle(), 1e-6);
    }
}
