/*
 * Binds a DocumentController to one ActiveState and exposes that state to menus, task events and
 * key lookups. build produces the context menu: an open item, entries from DrawMenus, an
 * open-in-view item plus separator when the context is editable and has a view, and a projection
 * item when the target is marked. The selection, deselection and focus handlers take a Task from
 * the event data, read an ActiveState from its arguments and call source.activate only when that
 * is this object's target. lookup answers a few keys itself from the target's flags and ratios and
 * passes every other key to target.getValue.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.List;

@Exported
public class PageActions implements TaskListener, MenuBuilder, KeyedLookup, StateBinding, DataItem {
    private DocumentController source;
    private ActiveState target;
    /**
     * Keys, labels and format patterns read by index below; set once in the static initializer.
     */
    private static final String[] strings;
    /**
     * Returned wherever a text value is absent; lookup also appends it to formatted ratios, which
     * leaves their text unchanged.
     */
    private final static String EMPTY = "";

    static {
        // decodes the packed string table
        int[] mask = {17, 42, 92, 111, 126, 5, 1};
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 23;
        int key = 40;
        int pos = -1;
        boolean lastPart = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                // Same scheme as elsewhere: each char is XORed with the key combined with
                // mask[index % 7].
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // The loop ends after the second run, which uses length 4 and key 5.
            if (lastPart)
                break;
            lastPart = true;
            data = "";
            dataLength = data.length();
            partLength = 4;
            key = 5;
            pos = -1;
        }
        strings = decoded;
    }

    public DocumentController getSource() {
        return source;
    }
    public ActiveState getTarget() { return target; }

    public boolean isActive() { return true; }


    /**
     * Null without a target; otherwise resolving the key against the target is left to Reflector.
     */
    @Exported
    public Object lookupValue(String key) {
        if (target == null)
            return null;

        return Reflector.lookup(key, target);
    }
    /**
     * Returns the looked-up value as text, or an empty string when there is none.
     * @param key The key to find.
     * @return The requested value.
     */
    public Object getValueOrEmpty(String key) {
        // A null value becomes a new empty String and anything else goes through toString, so
        // callers always receive a String despite the Object return type.
        final Object value = lookupValue(key);
        return  value == null ? new String(EMPTY) : value.toString();
    }

    /**
     * Null when either the target or its property map is missing; both checks guard the get call.
     */
    public Object getProperty(String name) {
        if (target == null)
            return null;

        if (target.getProperties() == null)
            return null;

        return target.getProperties().get(name);
    }

    /**
     * Same guards as getProperty, but yields EMPTY instead of null.
     */
    public String getText(String name) {
        if (target == null)
            return EMPTY;

        if (target.getProperties() == null)
            return EMPTY;

        return target.getProperties().getString(name);
    }

    public PageActions(DocumentController sourceController, ActiveState targetState) {
        source = sourceController;
        target = targetState;
    }

    @Override
    public List<MenuEntry> build(Context2 context) {
        // An empty list, never null, is returned when there is no target.
        List<MenuEntry> list = new ArrayList<>();

        if (target == null)
            return list;

        AppContext7 appContext = target.getContext();
        NavigableView3D view = appContext.getView();

        String open = strings[3];
        String openFilter = strings[13];
        new PropertyMap().put(strings[16], target);
        list.add(
                new MenuItem(
                        new Messages( open ),
                        openFilter,
                        () -> {
                            appContext.open(target, null, false,  GameOptions.useFlagV);
                        }

                ));
        DrawMenus.addEntries(target,false,list);

        // Open-in-view is offered only when the context is editable and a view exists; the view is
        // captured when the menu is built, not when the item is clicked.
        if (appContext.isEditable() && view != null) {
            String open2 = strings[2];
            String openFilter2 = strings[1];
            list.add(
                    new MenuItem(
                            new Messages( open2 ),
                            openFilter2,
                            () -> {
                                appContext.openInView(target, view, null);
                            }

                    ));
            list.add(new MenuSeparator());
        }

        if (target.isMarked()) {
            String open2 = strings[17];
            // This item is built with a null filter, unlike the two above.
            String openFilter2 = null;
            list.add(
                    new MenuItem(
                            new Messages( open2 ),
                            openFilter2,
                            () -> {
                                // The projection is created with a factor of 0.5; when create
                                // returns null the click does nothing.
                                ProjectionEntry pm2 = ProjectionFactory.create(target, 0.5);
                                if (pm2 != null)
                                    pm2.open();
                            }

                    ));
        }
        return list;
    }

    @Override
    public void onSelectionChanged(ChainEvent e) {
        // A missing task or argument map ends the handler without effect.
        Task task = (Task)e.getData().get(strings[9]);
        if (task == null) return;
        PropertyMap pm = task.getArguments();
        if (pm == null) return;
        ActiveState state = (ActiveState)pm.get(strings[6]);
        // Reference comparison: only the exact target instance leads to activation.
        if (state != target) {
            return;
        }
        source.activate(target);
    }

    @Override
    public void onDeselected(ChainEvent e) {
        // Reads different table entries than onSelectionChanged but, on a match, likewise
        // activates the target.
        Task task = (Task)e.getData().get(strings[5]);
        if (task == null) return;
        PropertyMap pm = task.getArguments();
        if (pm == null) return;
        ActiveState state = (ActiveState)pm.get(strings[8]);
        if (state != target) {
            return;
        }
        source.activate(target);

    }
    /**
     * Start, progress, finish and cancel events are ignored.
     */
    @Override
    public void onStarted(ChainEvent e) {

    }
    @Override
    public void onProgress(ChainEvent e) {

    }
    @Override
    public void onFinished(ChainEvent e) {

    }
    @Override
    public void onCancelled(ChainEvent e) {

    }

    /**
     * Uses the same keys as onSelectionChanged, so focus changes and selection changes behave
     * alike.
     */
    @Override
    public void onFocusChanged(ChainEvent e) {
        Task task = (Task)e.getData().get(strings[9]);
        if (task == null) return;
        PropertyMap pm = task.getArguments();
        if (pm == null) return;
        ActiveState state = (ActiveState)pm.get(strings[6]);
        if (state != target) {
            return;
        }
        source.activate(target);
    }


    @Override
    public Object lookup(String var, String... extra) {
        if (target == null)
            return EMPTY;

        // The switch on hashCode is confirmed with equals so a colliding string is not taken for a
        // known key; an unmatched key breaks out and reaches target.getValue.
        switch (var.hashCode()) {
            case 1074746414 :
                if (!var.equals(strings[0]))
                    break;
                // The marked flag is returned as the integer 1 or 0.
                if (target.isMarked())
                    return 1;
                else return 0;
            case 1600490637 :
                if (!var.equals(strings[4]))
                    break;
                double completion = target.getCompletionRatio();
                // Both -1 and 0 mean no value and give EMPTY; otherwise the ratio is multiplied by
                // 100 before formatting, so 0.25 is passed as 25.0.
                if (completion == -1 || completion == 0)
                    return EMPTY;
                return String.format(strings[15], 100 * completion) +  EMPTY;
            case 3373707 :
                if (!var.equals(strings[7]))
                    break;
                return target.getName();
            case 3433509 :
                if (!var.equals(strings[10]))
                    break;
                return target.describe(  false );
            case 1319700408 :
                if (!var.equals(strings[11]))
                    break;
                // Scale uses format entry 12, while completion and zoom share entry 15.
                double scale = target.getScaleRatio();
                if (scale == -1 || scale == 0)
                    return EMPTY;
                return String.format(strings[12], 100 * scale) + EMPTY;
            case -1715963411 :
                if (!var.equals(strings[14]))
                    break;
                double zoom = target.getZoomRatio();
                if (zoom == -1 || zoom == 0)
                    return EMPTY;
                return String.format(strings[15], 100 * zoom) + EMPTY;
        }

        return target.getValue(var, extra);
    }

    @Override
    public boolean equals(Object other) {
        // An ActiveState argument counts as equal when it is the same instance as target; any
        // other argument falls back to Object identity.
        if (other instanceof  ActiveState) {
            if (target == (ActiveState) other)
                return true;
            return false;
        }

        return super.equals(other);
    }
}
