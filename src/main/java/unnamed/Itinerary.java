/*
 * Holds a route of ItineraryItem entries, one per Interval, together with the intervals themselves
 * and the owning context. setIntervals replaces both lists together, so items and intervals stay
 * in the same order. buildTree exposes the items as children of a root node, and
 * findIntervalsBySegment searches the interval list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Itinerary {
    private Attributes2 attributes = new Attributes2();

    public Attributes2 getAttributes() { return attributes; }

    /**
     * Stays null until setIntervals is first called; buildTree handles null, while getItems
     * returns it as is.
     */
    protected List<ItineraryItem> items = null;
    protected AppContext7 owner;

    public List<ItineraryItem> getItems() { return items; }
    public AppContext7 getOwner() { return owner; }

    protected List<Interval> intervals = new ArrayList<Interval>();

    public List<Interval> getIntervals() { return intervals; }

    public Itinerary(AppContext7 owner) {
        this.owner = owner;
    }

    /**
     * Определить древовидное представление маршрута
     */
    public TreeNode buildTree() {
        final String[] index = Interval.getStringTable();

        Log.logger.debug(Itinerary.debugTag);
        // The root carries a NodeValue with no item, and each item becomes one child in list
        // order, with no deeper levels.
        TreeNode result = new TreeNode();
        NodeValue v0 = new NodeValue(null);
        result.setValue(v0);
        if (items != null) {
            for (ItineraryItem item : items) {
                TreeNode itemNode = new TreeNode();
                result.add(itemNode);
                NodeValue iv = new NodeValue(item);
                itemNode.setValue(iv);
            }
        }
        return result;
    }

    /**
     * Поиск меток на расписании; по ним строятся маршруты
     */
    public void setIntervals(List<Interval> value) {
        String[] index = Interval.getStringTable();

        // The old item list is emptied before a new one is assigned, so anyone still holding it
        // from getItems sees it empty.
        if (items != null)
            items.clear();
        intervals.clear();
        items = new ArrayList<>();
        // A null argument leaves both lists empty.
        if (value != null) {
            for (Interval interval : value) {
                ItineraryItem itineraryItem = new ItineraryItem(this, interval);
                items.add(itineraryItem);
                intervals.add(interval);
            }
        }
    }

    /**
     * Метки по сегменту
     */
    public List<Interval> findIntervalsBySegment(ActionItem actionItem) {
        String[] index = Interval.getStringTable();

        // Returns null for a null segment but an empty list when no interval contains it;
        // containment uses the segments' equals.
        if (actionItem == null)
            return null;
        List<Interval> result = new ArrayList<>();
        for (int i = 0; i < intervals.size(); i++) {
            Interval interval = intervals.get(i);
            if (interval.getSegments().contains(actionItem))
                result.add(interval);
        }

        return result;
    }

    private static final String debugTag;

    // Расшифровка строки
    static {
        // Builds the debug tag by XORing each char with 103 and a value chosen by its position
        // modulo 7; empty input gives an empty tag.
        char[] encoded = "".toCharArray();
        int keyIndex = 103;

        int j = 0;
        if (encoded.length > 0)
        do {
            encoded[j] ^= keyIndex ^ (
                    (j % 7 == 0) ? 86 :
                            (j % 7 == 1) ? 81 :
                                    (j % 7 == 2) ? 77 :
                                            (j % 7 == 3) ? 87 :
                                                    (j % 7 == 4) ? 93 :
                                                            (j % 7 == 5) ? 22 :
                                                                    69);
            j++;
        } while (j < encoded.length);
        debugTag = new String(encoded).intern();
    }
}
