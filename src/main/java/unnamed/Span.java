package unnamed;

import annotations.Exported;
import geometry.Point2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Groups {@link ScheduleNode}s whose time ranges overlap.
 */
public class Span {

    // How many minutes in a 24 hour day.
    private static final int MINUTES_PER_DAY = 24 * 60;
    private static final int DAY_MINUTES = MINUTES_PER_DAY * 60;

    private String label = "";

    public String getLabel()
    {
        return this.label;
    }
    public void setLabel(String label)
    {
        this.label = label;
    }


    private boolean flagged = false;

    public boolean isFlagged()
    {
        return flagged;
    }
    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }


    /**
     * Flexible lookup method: supports dot-separated references
     * @param field The field name to lookup
     * @return The lookup result (object)
     */
    public Object lookup(String field)
    {
        return CellValueReader.read(field, this);
    }

    /**
     * String version of the above, performs a 'toString' conversion of the result.
     * @param field The field name to lookup ("Foo.Bar.Fizz")
     * @return The lookup result, as a string.
     */
    @Exported
    public Object lookupString(String field)
    {
        Object ret = lookup(field);

        // If the lookup failed, return an empty string
        if(ret == null)
            return new String("");

        return ret.toString();
    }

    private String note = "";

    private Calendar start;
    private Calendar end;


    @Exported
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }

    public String getPlaceholder() { return ""; }

    public  Calendar getStart()
    {
        return start;
    }
    public  void setStart(Calendar start)
    {
        this.start = start;
    }


    public  Calendar getEnd()
    {
        return end;
    }
    public  void setEnd(Calendar end)
    {
        this.end = end;
    }


    public String formatStart(String format) { return DateUtils.formatDateWith(start.getTime(), format); }
    public String formatEnd(String format) { return DateUtils.formatDateWith(end.getTime(), format); }

    public double getDurationDays()
    {
        long millis = this.start.getTimeInMillis();
        long minutes = ((this.end.getTimeInMillis() - millis) / 60000);
        return minutes / (double) MINUTES_PER_DAY;

    }

    public String getDurationText() { return this.getDurationDays()+""; }
    public String getDurationLabel() { return MoneyUtil.formatDuration((long)this.getDurationDays()); }

    private ArrayList<ScheduleNode> entries = new ArrayList<ScheduleNode>();

    private static int mode;

    private static final String strings[];

    // Decodes the packed string table
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\f';
        setMode(25);
        int index = -1;
        int key = 76;
        boolean secondPass = false;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int salt;
                switch (pos % 7) {
                    case 0:
                        salt = 4;
                        break;
                    case 1:
                        salt = 84;
                        break;
                    case 2:
                        salt = 16;
                        break;
                    case 3:
                        salt = 45;
                        break;
                    case 4:
                        salt = 94;
                        break;
                    case 5:
                        salt = 126;
                        break;
                    default:
                        salt = 85;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ salt));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPass)
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0010';
            index = -1;
            key = 119;
            secondPass = true;
        }
        strings = decoded;
    }

    public ArrayList<ScheduleNode> getEntries() { return entries; }

    /**
     * Get the name of the first entry associated with this span
     * @return The name, or an empty string if there are no entries
     */
    @Exported
    public String getFirstEntryName()
    {
        if (entries == null || entries.size() < 1)
            return "";

        return entries.get(0).getName();
    }
    @Exported
    public String getSecondEntryName()
    {
        if (entries == null || entries.size() < 2)
            return "";

        return entries.get(1).getName();
    }
    @Exported
    public String getFirstEntryOwnerName()
    {
        if (entries == null || entries.size() < 1)
            return "";

        return entries.get(0).getParent().getName();
    }
    @Exported
    public String getSecondEntryOwnerName()
    {
        if (entries == null || entries.size() < 2)
            return "";

        return entries.get(1).getParent().getName();
    }

    public boolean addEntry(ScheduleNode n)
    {
        if(!entries.contains(n)) {
            entries.add(n);
            return true;
        }

        return false;
    }

    public boolean removeEntry(ScheduleNode n)
    {
        if(entries.contains(n))
        {
            entries.remove(n);
            return true;
        }

        return false;
    }

    /**
     *  Draws the highlight of every entry of this span
     *  @param inside If the mouse is over the region or not
     *  @param mouse_pos The mouse position on screen
     *  @param g The graphics object to draw with
     *  @param mouse_time The mouse time
     *  @return True if any entry reported a change, false otherwise
     */
    public boolean paint(boolean inside, Point2 mouse_pos, Graphics2D g, Calendar mouse_time, Renderer drawn, SpanCollector collector, int pass)
    {
        boolean repaint = false;

        for(int i = 0; i < entries.size(); ++i)
        {
            if(entries.get(i).drawHighlight(inside, mouse_pos, g, this, collector, mouse_time, drawn, pass, this.start, this.end))
            {
                // Remember this span in the collector
                repaint = true;
                if (collector.items == null)
                    collector.items = new ArrayList<Span>();

                collector.items.add(this);
            }
        }

        return repaint;
    }

    /**
     * Describe this span (in debug info)
     * @return The span description
     */
    public String describe()
    {
        String description = strings[6] + note + strings[0]
                + strings[9]
                + strings[11] + getFirstEntryName() + strings[7]
                + strings[1] + getSecondEntryName() + strings[2]
                + strings[5]
                + strings[4]
                + strings[12] + DateUtils.formatDateWith(this.start.getTime(), strings[13])
                + strings[8] + DateUtils.formatDateWith(this.end.getTime(), strings[10]) + strings[2]
                + strings[14] + getDurationDays() + strings[2];

        if (getModeCode() != 0)
            Marker.register(new Marker[1]);

        return description;
    }

    /**
     * Build a list of spans from the given schedule nodes.
     * Each pair of nodes whose time ranges overlap produces a span.
     * @param inputData The input data to work with
     * @return A new set of spans
     */
    public static List<Span> buildSpans(List<ScheduleNode> inputData)
    {
        int stup = getMode();

        List<Span> spans = new ArrayList<Span>();
        List<ScheduleNode> isSpanned = new ArrayList<ScheduleNode>();
        for(int mem = 0; mem < inputData.size(); ++mem)
        {
            // For each working item, we check if there is an overlapping item in our list
            // If there is, then we generate a span object and insert that into our list
            ScheduleNode curr = inputData.get(mem);
            if(curr == null || curr.getDependency() == null)
            {
                continue;
            }

            // Compare against this marker
            long resolved = curr.getDependency().getTimeInMillis();
            List<ScheduleNode> match = new ArrayList<ScheduleNode>();
            for (ScheduleNode n : isSpanned) {
                match.add(n);
            }

            for (ScheduleNode n : match) {

                // Nodes that already ended are no longer compared against
                if (resolved > n.getFinishCalendar().getTimeInMillis()) {
                    isSpanned.remove(n);
                    if (stup != 0)
                        continue;
                }

                Span s = new Span();
                ScheduleNode first = curr;
                first.setFixed(true);
                ScheduleNode second = n;
                second.setFixed(true);

                s.addEntry(first);
                s.addEntry(second);
                s.setStart(curr.getDependency());
                long end = Math.min(n.getFinishCalendar().getTimeInMillis(),
                        curr.getFinishCalendar().getTimeInMillis());
                Calendar fin = Calendar.getInstance();
                fin.setTimeInMillis(end);
                s.setEnd(fin);
                spans.add(s);
            }
            // Add this to the list to compare against
            isSpanned.add(curr);
        }

        // Name the spans after they've been created
        int spanNumber = 0;
        for(Span s : spans)
        {
            s.setNote(strings[3] + spanNumber + "");
            spanNumber++;
        }

        return spans;
    }

    public static void setMode(int _mode) {
        mode = _mode;
    }

    public static int getMode() {
        return Span.mode;
    }
    public static int getModeCode() {
        if (getMode() == 0)
            return 39;
        return 0;
    }
}
