/*
 * Models a span of time where schedule segments meet through shared events, and builds such spans
 * from a list of segments. buildAll walks the segments in list order. It keeps a pool of earlier
 * segments whose end is not before the current start, and passes each pool member with the current
 * segment to findIntersections. That method creates one Interval per matching pair of links. Each
 * Interval holds its segments and events (added through addSegment and addEvent without
 * duplicates), its start and end Calendars, and a note numbered by buildAll. paint and describe
 * read these back, and describe and buildAll take fixed text from lookupKeys, which the static
 * block fills once at class load.
 */
package unnamed;

import annotations.Exported;
import geometry.Point2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Interval implements DataItem {
    private static final int MINUTES_PER_DAY = 1440;
    private static final int SECONDS_PER_DAY = 86400;

    /**
     * Название
     */
    private String label = "";

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    private boolean enabled = false;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * Delegates to CellValueReader with this interval as the source; getPropertyText below turns a
     * null result into empty text and anything else into its toString.
     */
    public Object getProperty(String name) { return CellValueReader.readValue(name, this); }

    @Exported
    public Object getPropertyText(String expression) {
        Object result = getProperty(expression);
        if (result == null)
            return new String("");
        return result.toString();
    }

    /**
     * Пользовательские данные
     */
    private String note = "";

    @Exported
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }

    /**
     * Описание
     */
    @Exported
    public String getDescription() { return ""; }

    /**
     * Подзаголовок
     */
    public String getSubtitle() { return ""; }

    /**
     * Подзаголовок в разрезе классификатора
     */
    @Exported
    public String getSubtitleFor(String classificator) { return ""; }

    /**
     * Значение по ключу
     */
    @Exported
    public String getDetail(String key) { return ""; }

    /**
     * Время ввода ресурса
     */
    private Calendar start;

    public Calendar getStart() { return start; }
    public void setStart(Calendar value) { start = value; }

    /**
     * Время вывода ресурса
     */
    private Calendar end;

    public Calendar getEnd() { return end; }
    public void setEnd(Calendar value) { end = value; }

    /**
     * Дата-время ввода ресурса в заданном формате
     */
    public String formatStart(String format) {
        // Throws NullPointerException if start has not been set; formatEnd has the same
        // requirement for end.
        return DateUtils.formatDateWith(start.getTime(), format);
    }

    /**
     * Дата-время вывода ресурса в заданном формате
     */
    public String formatEnd(String format) {
        return DateUtils.formatDateWith(end.getTime(), format);
    }

    /**
     * Длительность пребывания от ввода до вывода, в сутках
     */
    public double getDurationDays() {
        long startMillis = start.getTimeInMillis();
        long endMillis = end.getTimeInMillis();
        // The millisecond difference is first divided by 60000 in long arithmetic, which drops
        // leftover seconds, and then by 1440 minutes per day. For example, 36 hours gives 2160
        // minutes and 1.5 days. If end precedes start, the result is negative.
        return (endMillis - startMillis) / 60000L / 1440.0;
    }

    public String getDurationText() {
        return "" + getDurationDays();
    }

    @Exported
    public String getDurationLabel() {
        // The cast to long truncates toward zero before formatting, so 1.5 days is passed as 1,
        // unlike getDurationText, which keeps the fraction.
        return MoneyUtil.formatDuration((long)(getDurationDays()));
    }

    /**
     * Сегменты, которые пересеклись в интервале
     */
    private ArrayList<ActionItem> segments = new ArrayList<>();

    /**
     * Returns the field itself, so changes made through it bypass the duplicate check in
     * addSegment.
     */
    public ArrayList<ActionItem> getSegments() {
        return segments;
    }

    /**
     * Both segment label getters return empty text when the list holds too few entries (fewer than
     * one, or fewer than two), and otherwise return that segment's getDisplayName.
     */
    @Exported
    public String getFirstSegmentLabel() {
        if (segments == null)
            return "";
        if (segments.size() < 1)
            return "";
        return segments.get(0).getDisplayName();
    }

    @Exported
    public String getSecondSegmentLabel() {
        if (segments == null)
            return "";
        if (segments.size() < 2)
            return "";
        return segments.get(1).getDisplayName();
    }

    /**
     * События, которые пересеклись в интервале
     */
    private ArrayList<LinkItem> events = new ArrayList<>();

    public ArrayList<LinkItem> getEvents() {
        return events;
    }

    /**
     * Event names are read from the link's target, not from the link itself.
     */
    @Exported
    public String getFirstEventName() {
        if (events == null)
            return "";
        if (events.size() < 1)
            return "";
        return events.get(0).getTarget().getName();
    }

    @Exported
    public String getSecondEventName() {
        if (events == null)
            return "";
        if (events.size() < 2)
            return "";
        return events.get(1).getTarget().getName();
    }

    public boolean addEvent(LinkItem linkItem) {
        // contains relies on equals, so an equal but distinct link counts as already present; the
        // return value says whether the list changed.
        if (!events.contains(linkItem)) {
            events.add(linkItem);
            return true;
        }

        return false;
    }

    public boolean removeEvent(LinkItem linkItem) {
        // remove(Object) drops only the first equal element.
        if (events.contains(linkItem)) {
            events.remove(linkItem);
            return true;
        }

        return false;
    }

    /**
     * Добавляет сегмент в интервал
     */
    public boolean addSegment(ActionItem actionItem) {
        if (!segments.contains(actionItem)) {
            segments.add(actionItem);
            return true;
        }

        return false;
    }

    /**
     * Удаляет сегмент из интервала
     */
    public boolean removeSegment(ActionItem actionItem) {
        if (segments.contains(actionItem)) {
            segments.remove(actionItem);
            return true;
        }

        return false;
    }

    /**
     * Отображение интервала в расписании
     */
    public boolean paint(boolean firstPass, Point2 resourceIndex, Graphics2D canvas, Calendar resource, Renderer viewModel, ScheduleItem scheduleItem, int region) {
        boolean result = false;
        for (int i = 0; i < segments.size(); i++) {
            // Each segment decides whether it draws this interval for the given pass and region.
            // For every segment that does, this interval is appended to scheduleItem.intervals,
            // which is created on first use, so one call can add it more than once.
            if (segments.get(i).paintInterval(firstPass, resourceIndex, canvas, this, scheduleItem, resource, viewModel, region, start, end)) {
                result = true;
                if (scheduleItem.intervals == null)
                    scheduleItem.intervals = new ArrayList<>();
                scheduleItem.intervals.add(this);
            }
        }
        return result;
    }

    public String describe() {
        // Joins fixed lookupKeys fragments with the note, the first two segment labels, the first
        // two event names, start and end formatted with patterns also taken from lookupKeys, and
        // the raw duration in days; start and end must both be set.
        String[] index = getStringTable();
        String result = lookupKeys[5] + note + lookupKeys[3];
        result += lookupKeys[6];
        result += lookupKeys[8] + getFirstSegmentLabel() + lookupKeys[10] + lookupKeys[1] + getSecondSegmentLabel() + lookupKeys[12];
        result += lookupKeys[9] + lookupKeys[1] + getFirstEventName() + lookupKeys[12] + lookupKeys[1] + getSecondEventName() + lookupKeys[12];
        result += lookupKeys[2];
        String startText = DateUtils.formatDateWith(start.getTime(), lookupKeys[11]);
        String endText = DateUtils.formatDateWith(end.getTime(), lookupKeys[0]);
        result += lookupKeys[4] + startText + lookupKeys[13] + endText + lookupKeys[12];
        result += lookupKeys[14] + getDurationDays() + lookupKeys[12];

        // When a string table is registered, FlagHolder receives a fresh four-element array before
        // the text is returned.
        if (index != null)
            FlagHolder.setFlags(new FlagHolder[4]);

        return result;
    }
    /**
     * Поиск пересечений двух сегментов
     */
    public static List<Interval> findIntersections(ActionItem lhs, ActionItem rhs) {
        String[] index = getStringTable();
        // Stays null until the first match, so a caller gets null rather than an empty list when
        // no links meet. Every link of lhs is compared with every link of rhs, and a pair meets
        // when it is the same object or when the lhs target matches the rhs target's key.
        List<Interval> result = null;
        // Возможны пересечения по событиям; пробуем их найти
        for (int i = 0; i < lhs.getLinks().size(); i++) {
            LinkItem lhsevent = (LinkItem) lhs.getLinks().get(i);
            for (int j = 0; j < rhs.getLinks().size(); j++) {
                LinkItem rhsevent = (LinkItem) rhs.getLinks().get(j);
                boolean eventIntersected = false;
                if (lhsevent == rhsevent)
                    eventIntersected = true;
                else if (lhsevent.getTarget().matches(rhsevent.getTarget().getKey()))
                    eventIntersected = true;

                // Если события пересеклись
                if (eventIntersected) {
                    // Создаем новый интервал
                    Interval interval = new Interval();
                    // Текущие сегменты помечаем вошедшими в интервал и добавляем в интервал
                    lhs.setInInterval(true);
                    rhs.setInInterval(true);
                    // Each matching pair adds its own Interval, so two segments sharing two events
                    // yield two intervals holding the same segments.
                    interval.addSegment(lhs);
                    interval.addSegment(rhs);
                    interval.addEvent(lhsevent);
                    interval.addEvent(rhsevent);
                    // The start is always the Calendar that rhs.getStart returns, not a copy made
                    // here, and the end is the earlier of the two ends. In buildAll, rhs is the
                    // segment taken later from the list. For example, lhs 08:00–12:00 and rhs
                    // 10:00–11:00 give 10:00–11:00.
                    interval.setStart(rhs.getStart());
                    long endt = Math.min(lhs.getEnd().getTimeInMillis(), rhs.getEnd().getTimeInMillis());
                    // A new Calendar in the default zone and locale carries the end, so the
                    // interval's end is not tied to either segment's object.
                    Calendar endc = Calendar.getInstance();
                    endc.setTimeInMillis(endt);

                    interval.setEnd(endc);
                    if (result == null)
                        result = new ArrayList<>();
                    result.add(interval);
                }
            }
        }
        return result;
    }
    /**
     * Построить интервалы для всех сегментов
     */
    public static List<Interval> buildAll(List<ActionItem> segments) {
        // For each segment s, taken in list order: pool members are pruned, the remaining ones are
        // compared with s, and then s joins the pool.
        String[] index = getStringTable();

        List<Interval> result = new ArrayList<>();
        // Набор сегментов, со стороны времени у которых могут быть пересечения
        List<ActionItem> pool = new ArrayList<>();

        for (ActionItem s : segments) {
            // Clears every inInterval flag first; findIntersections sets the flag again on
            // segments that end up in an interval.
            s.setInInterval(false);
        }

        // Проходимся по всем сегментам
        for (int k = 0; k < segments.size(); k++) {
            ActionItem s = segments.get(k);
            // Получает время ввода текущего сегмента
            long atstart = s.getStart().getTimeInMillis();
            // Список, в котором будут лежать сегменты, которые пересекли по времени сегмента, время которых вошли
            List<ActionItem> inrangeSegments = new ArrayList<>();
            // Проходимся по набору сегментов, которые могли коснуться сегмента s
            for (ActionItem o : new ArrayList<>(pool)) {
                // Если время начала текущего сегмента больше конечного времени сегмента, лежащего из пула старых сегментов, то уже
                // пересечений быть не может
                if (atstart > o.getEnd().getTimeInMillis()) {
                    // Only a pool segment that ends strictly before s starts is dropped. One that
                    // ends exactly at s's start stays and is compared.
                    pool.remove(o);
                }
                // Если время начала текущего сегмента меньше конечного времени сегмента, то возможно, что сегменты пересекаются
                else
                    inrangeSegments.add(o);
            }

            // Проверяем все сегменты из списка пересекающихся по времени на пересечение по ресурсам и коммуникациям
            for (int i = 0; i < inrangeSegments.size(); i++) {
                ActionItem s1 = inrangeSegments.get(i);
                // Получает список интервалов, которые образуются пересечением двух сегментов
                List<Interval> descedants = null;
                // The pool segment goes first and s second, so each resulting interval's start
                // comes from s.
                descedants = findIntersections(s1, s);
                if (descedants != null && descedants.size() > 0) {
                    result.addAll(descedants);
                }
            }

            // s joins the pool only after its own comparisons, so it is not compared with itself
            // in this pass.
            pool.add(s);
        }
        int intervalIndex = 0;
        for (Interval interval : result) {
            // Numbers intervals from 0 in result order after the lookupKeys[7] prefix; the third
            // interval gets that prefix followed by 2.
            interval.setNote(lookupKeys[7] + intervalIndex++ + "");
        }

        // When FlagHolder has no flags, the shared string table is replaced with a one-element
        // array, so later getStringTable calls return a non-null table.
        if (FlagHolder.getFlags() == null)
            setStringTable(new String[1]);

        return result;
    }

    /**
     * Fixed text fragments filled once by the static block; describe and buildAll index it up to
     * 14, and it has 15 slots.
     */
    private static final String[] lookupKeys;

    /**
     * Shared table read by Interval and Itinerary through getStringTable; the static block sets it
     * to null at class load.
     */
    private static String[] stringTable;

    public static void setStringTable(String[] value) {
        stringTable = value;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    // Расшифровка таблицы строк: два блока, каждый разбит на фрагменты с длиной перед фрагментом
    static {
        // Fills lookupKeys from encoded text in two blocks. The first fragment of each block has a
        // fixed length (16, then 4), and every later fragment's length is the char just before it.
        // When the encoded text is empty, every slot becomes an empty string instead.
        String[] table = new String[15];
        int tableIndex = 0;

        String encoded = "";
        setStringTable(null);

        int keyIndex = 25;
        int chunkLength = 16;
        int position = -1;
        boolean lastBlock = false;
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(table, "");
        } else
        while (true) {
            position++;
            char[] chunk = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                // Each char is XORed with the block key (25, then 97) and one of seven values
                // chosen by its position modulo 7. For example, position 9 uses 40, since 9 % 7 is
                // 2.
                chunk[j] ^= keyIndex ^ (
                    (j % 7 == 0) ? 42 :
                    (j % 7 == 1) ? 11 :
                    (j % 7 == 2) ? 40 :
                    (j % 7 == 3) ? 37 :
                    (j % 7 == 4) ? 15 :
                    (j % 7 == 5) ? 77 :
                                   78);
                j++;
            } while (j < chunk.length);
            table[tableIndex++] = new String(chunk).intern();

            // After this step, position rests on the length char of the next fragment, and the
            // increment at the top of the loop moves past it.
            position += chunkLength;
            if (position < encoded.length()) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock)
                break;
            // After the first block runs out, the second starts with position -1, so that the
            // loop's increment brings it to 0; the loop ends once the second block is used up.
            lastBlock = true;
            encoded = "";
            keyIndex = 97;
            chunkLength = 4;
            position = -1;
        }
        lookupKeys = table;
    }
}
