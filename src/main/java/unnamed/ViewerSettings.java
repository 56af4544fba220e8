/*
 * Binds the settings of a 3D view to ViewSetting keys through FieldBindings. getSettingItems
 * builds the editor items, each bound back to this object. getValue then reads each key either
 * from the first 3D view found by findView or from static state classes, and setValue writes it
 * back and then invalidates and repaints that view. Observers registered per key are notified by
 * refresh for PERF and HISTO, and while enabled is true, refresh hands itself back to Scheduler
 * and redraws the histogram icon. All labels and the PERF format come from the texts table built
 * in the static initializer.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Iterator;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ViewerSettings
   implements FieldBindings {
    /**
     * Shows the histogram image produced by refreshIcon, and starts with no icon.
     */
    JLabel iconLabel = new JLabel("");
    /**
     * Checked by refresh to decide whether to re-render and reschedule, so clearing it ends the
     * cycle at the next run.
     */
    private boolean enabled = false;
    /**
     * The HISTO_SPIKES value, clamped to 0.0..1.0 in setValue and passed to the histogram render.
     */
    private double fraction = 0;
    /**
     * The HISTO_POINTS flag, held here rather than in the view, so it works even when no view
     * exists.
     */
    private boolean showOutline = false;
    /**
     * Keeps observers per setting key, so refresh can notify just the PERF and HISTO listeners.
     */
    private final ObserverRegistry settings = new ObserverRegistry();

    /**
     * Holds 26 entries, used by index for the title, the item labels and the PERF format string.
     */
    private static final String[] texts;

    static {
        // XOR-decodes the length-prefixed string table, stored in two blocks
        final String[] decoded = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first record has its length fixed here; every later record is preceded by one char
        // giving its length.
        int partLength = '.';
        // Starting at -1 lets the offset++ at the top of the loop land on 0 for the first record,
        // and later skip each length char.
        int offset = -1;
        int xorKey = 104;
        boolean lastBlock = false;
        // When the packed text is empty, every slot is filled with an empty string so that later
        // indexing never returns null.
        if (packed.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            offset++;
            // For example, with partLength 46 the first record spans chars 0 to 45, char 46 holds
            // the next length, and the next record starts at 47.
            final char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            // The body runs before the check, so every record must have at least one character.
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 55;
                        break;
                    case 4:
                        key = 102;
                        break;
                    case 5:
                        key = 66;
                        break;
                    default:
                        key = 3;
                        break;
                }
                // The per-position key, chosen by index mod 7, is combined with the block's
                // xorKey, which differs between the two blocks.
                chars[index] = (char) (chars[index] ^ (xorKey ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            // If chars remain, the one at offset is the next record's length, and the loop
            // continues within this block.
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            // The second block has been consumed, so the table is complete.
            if (lastBlock) {
                break;
            }
            // Switches to the second block, which has its own first-record length and xorKey, and
            // resets offset so the next pass starts at its char 0.
            packed = "";
            packedLength = packed.length();
            partLength = '\f';
            offset = -1;
            xorKey = 114;
            lastBlock = true;
        }
        texts = decoded;
    }

    /**
     * Notifies PERF and HISTO observers so the bound items re-read their values, and when enabled
     * also redraws the icon and passes this method back to Scheduler, so the cycle continues only
     * while enabled stays true.
     */
    private void refresh() {
        this.settings.notifyObservers(ViewSetting.PERF, "");
        this.settings.notifyObservers(ViewSetting.HISTO, "");
        if (this.enabled) {
            this.refreshIcon();
            Scheduler.schedule(this::refresh, 1000L * 1000L * 1000L, 1000L * 1000L);
        }
    }

    private void refreshIcon() {
        // Runs only when a view is found; otherwise the label keeps its previous icon. The render
        // takes showOutline, fraction and the view's duration in nanos.
        this.findView().ifPresent(view -> this.iconLabel.setIcon(new ImageIcon(view.getHistogram().render(0x96, null, this.showOutline, 3, this.fraction, 0L, view.getDuration().getNanos(), false))));
    }

    /**
     * Setting true starts a refresh immediately; setting false schedules nothing new, and any
     * refresh already queued stops rescheduling when it sees the flag.
     */
    public void setEnabled(boolean b) {
        this.enabled = b;
        if (this.enabled) {
            this.refresh();
        }
    }

    @Override
    public void addObserver(final Column setting, final Observer observer) {
        this.settings.addObserver(setting, observer);
    }

    @Override
    public void removeObserver(final Column setting, final Observer observer) {
        this.settings.removeObserver(setting, observer);
    }

    @Override
    public String getTitle() {
        return texts[21];
    }

    @Override
    public Item3[] getSettingItems() {
        final ViewerSettings viewerSettings = this;
        // One LayoutBuilder is shared by the three group items below.
        final LayoutBuilder layoutBuilder = new LayoutBuilder(texts[17], texts[0], texts[13]);
        // Every item is bound to a ViewSetting key with this object as its binding, so displayed
        // values come from getValue and edits arrive in setValue. The two enum items list the
        // values of BoundingBoxMode and ColorMode and show them by Enum::name.
        final Item3[] array = {new EnumSetting<>(new FormattedText(texts[2]), ViewSetting.METHOD, viewerSettings, BoundingBoxMode::values, Enum::name, null), new EnumSetting<>(new FormattedText(texts[3]), ViewSetting.WALK_METHOD, viewerSettings, ColorMode::values, Enum::name, null), new ActionItem2(new FormattedText(texts[1]), ViewSetting.OLD_SORT, viewerSettings), new ActionItem2(new FormattedText(texts[20]), ViewSetting.RANGE_START, viewerSettings), new ActionItem2(new FormattedText(texts[10]), ViewSetting.RANGE_END, viewerSettings), new GroupSetting(new FormattedText(texts[9]), 0, layoutBuilder, new ActionItem2(new FormattedText(texts[19]), ViewSetting.OVERLAP, viewerSettings), new ActionItem2(new FormattedText(texts[11]), ViewSetting.INFLATE, viewerSettings), new ActionItem2(new FormattedText(texts[22]), ViewSetting.GO_BEHIND, viewerSettings), new ActionItem2(new FormattedText(texts[4]), ViewSetting.BY_TAN, viewerSettings)), new ActionItem2(new FormattedText(texts[6]), ViewSetting.MAX_POINTS, viewerSettings), new GroupSetting(new FormattedText(texts[16]), 0, layoutBuilder, new ActionItem2(new FormattedText(texts[18]), ViewSetting.HISTO_POINTS, viewerSettings), new ActionItem2(new FormattedText(texts[5]), ViewSetting.HISTO_SPIKES, viewerSettings)), new HistogramSetting(this, new FormattedText(texts[15]), ViewSetting.HISTO, viewerSettings), new GroupSetting(new FormattedText(texts[23]), 0, layoutBuilder, new ActionItem2(new FormattedText(texts[7]), ViewSetting.FREEZE_UPDATE, viewerSettings), new ActionItem2(new FormattedText(texts[24]), ViewSetting.SHOW_FRUSTUM, viewerSettings), new ActionItem2(new FormattedText(texts[8]), ViewSetting.SHOW_BB, viewerSettings), new ActionItem2(new FormattedText(texts[12]), ViewSetting.COLORIZE_NODES, viewerSettings)), new ActionItem2(new FormattedText(texts[25]), ViewSetting.PERF, viewerSettings) };
        return array;
    }

    @Override
    public Stream<Column> settingKeys() {
        // Exposes every ViewSetting constant, including PERF and HISTO, which setValue rejects.
        return Stream.<Column>of(ViewSetting.values());
    }

    @Override
    public Object getValue(final Column column) {
        // Columns that map to no ViewSetting yield null here and fall through to the interface
        // default at the end.
        final ViewSetting setting = ViewSetting.fromColumn(column);
        // The view is looked up on each call, so reads follow whichever 3D view is currently open.
        final Optional<View3dSettings> view = this.findView();
        if (setting != null) {
            Object o = null;
            switch (setting) {
                case METHOD: {
                    // When no view exists, keys fall back to fixed defaults, such as this mode, a
                    // range of 0 to 50 and 10000000 for MAX_POINTS.
                    o = view.map(View3dSettings::getBoundingBoxMode).orElse(BoundingBoxMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
                    return o;
                }
                case OLD_SORT: {
                    o = view.map(View3dSettings::isOldSort).orElse(false);
                    return o;
                }
                case FREEZE_UPDATE: {
                    o = View3dSettings.freezeUpdate.get();
                    return o;
                }
                case PERF: {
                    // Without a view, both averages are NaN, which String.format prints as NaN
                    // rather than failing.
                    final double doubleValue = view.map(View3dSettings::getUpdateStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                    final double doubleValue2 = view.map(View3dSettings::getRenderStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                    final double average = FrameStats.getFrameTimes().getAverage();
                    // For example, an average of 0.5 gives n = 1000 / 0.5 / 1000000 = 0.002, and
                    // the formatted value below is 500000.0. A zero average yields Infinity, not
                    // an exception.
                    final double n = 1000.0 / average / 1000000.0;
                    final double average2 = FrameStats.getDrawTimes().getAverage();
                    final double n2 = 1000.0 / average2 / 1000000.0;
                    // The six arguments fill texts[14] in this order: update average, render
                    // average, then frame value and rate, then draw value and rate.
                    o = String.format(texts[14], doubleValue, doubleValue2, average * 1000000.0, n, average2 * 1000000.0, n2);
                    return (String)o;
                }
                case SHOW_BB: {
                    if (view.isPresent()) {
                        // Reads the enabled flag of the same duration object whose nanos
                        // MAX_POINTS reports.
                        o = view.get().getDuration().isEnabled();
                        return o;
                    }
                    o = false;
                    return o;
                }
                case SHOW_FRUSTUM: {
                    o = View3dSettings.isShowFrustum();
                    return o;
                }
                case COLORIZE_NODES: {
                    o = View3dSettings.isColorizeNodes();
                    return o;
                }
                case WALK_METHOD: {
                    o = view.map(View3dSettings::getColorMode).orElse(ColorMode.DEFAULT);
                    return o;
                }
                case MAX_POINTS: {
                    o = view.map(View3dSettings::getDuration).map(Duration2::getNanos).orElse(10000000L);
                    return o;
                }
                case RANGE_END: {
                    o = view.map(View3dSettings::getRangeEnd).orElse(50);
                    return o;
                }
                case RANGE_START: {
                    o = view.map(View3dSettings::getRangeStart).orElse(0);
                    return o;
                }
                case HISTO_POINTS: {
                    // Both histogram keys are answered from fields of this object, with no view
                    // needed.
                    o = this.showOutline;
                    return o;
                }
                case HISTO_SPIKES: {
                    o = this.fraction;
                    return o;
                }
                case INFLATE: {
                    o = RenderState.getInflate();
                    return o;
                }
                case OVERLAP: {
                    o = SortState.getOverlap();
                    return o;
                }
                case GO_BEHIND: {
                    o = SortState.getGoBehind();
                    return o;
                }
                case BY_TAN: {
                    o = SortState.isByTan();
                    return o;
                }
                default:
                    break;
            }
        }
        // Keys without a case here, or unknown columns, get the interface's default value.
        return FieldBindings.super.getValue(column);
    }

    @Override
    public boolean setValue(final Column column, final Object o, final boolean flag) {
        final ViewSetting setting = ViewSetting.fromColumn(column);
        final Optional<View3dSettings> view = this.findView();
        if (setting == null) {
            // Unknown columns are rejected before anything is invalidated or repainted.
            return false;
        }
        switch (setting) {
            case METHOD: {
                // A value of the wrong type, or a missing view, is ignored here, but the method
                // still returns true.
                if (o instanceof BoundingBoxMode && view.isPresent()) {
                    view.get().setBoundingBoxMode((BoundingBoxMode)o, true);
                }
                break;
            }
            case OLD_SORT: {
                // The Boolean and Number cases require a non-null value of that type; otherwise
                // the cast or unboxing throws, and nothing here catches it.
                view.ifPresent(viewSettings -> viewSettings.setOldSort(((Boolean)o).booleanValue()));
                break;
            }
            case FREEZE_UPDATE: {
                View3dSettings.freezeUpdate.set((Boolean)o);
                break;
            }
            case SHOW_BB: {
                if (!view.isPresent()) {
                    break;
                }
                view.get().getDuration().setEnabled((Boolean)o);
                break;
            }
            case SHOW_FRUSTUM: {
                View3dSettings.setShowFrustum(((Boolean)o).booleanValue());
                break;
            }
            case COLORIZE_NODES: {
                View3dSettings.setColorizeNodes(((Boolean)o).booleanValue());
                break;
            }
            case WALK_METHOD: {
                view.ifPresent(viewSettings -> viewSettings.setColorMode((ColorMode)o));
                break;
            }
            case MAX_POINTS: {
                // The value is divided by 1000000 and given a floor of 1.0: for example, 10000000
                // gives 10.0, while 500000 gives 0.5 and is raised to 1.0.
                final double budget = ((Number)o).doubleValue() / 1000000.0;
                if (budget > 1.0) {
                    AppContext7.lookup().ifPresent(context -> context.setFrameBudget(budget, true));
                    break;
                }
                AppContext7.lookup().ifPresent(context -> context.setFrameBudget(1.0, true));
                break;
            }
            case RANGE_START: {
                final int intValue = ((Number)o).intValue();
                view.ifPresent(viewSettings -> viewSettings.setRangeStart(intValue));
                break;
            }
            case RANGE_END: {
                final int intValue = ((Number)o).intValue();
                view.ifPresent(viewSettings -> viewSettings.setRangeEnd(intValue));
                break;
            }
            case HISTO_POINTS: {
                this.showOutline = (Boolean)o;
                // Redraws immediately so the icon reflects the change without waiting for the next
                // refresh.
                this.refreshIcon();
                break;
            }
            case HISTO_SPIKES: {
                // Out-of-range input is clamped; for example, 1.5 is stored as 1.0 and -0.2 as
                // 0.0.
                this.fraction = CollectionUtils.clamp(((Number)o).doubleValue(), 0.0, 1.0);
                this.refreshIcon();
                break;
            }
            case INFLATE: {
                RenderState.setInflate(((Number)o).doubleValue());
                break;
            }
            case OVERLAP: {
                SortState.setOverlap(((Number)o).doubleValue());
                break;
            }
            case BY_TAN: {
                SortState.setByTan(((Boolean)o).booleanValue());
                break;
            }
            case GO_BEHIND: {
                SortState.setGoBehind(((Number)o).doubleValue());
                break;
            }
            default: {
                // Keys with no case here, such as PERF and HISTO, return false and skip the
                // invalidate and repaint below.
                return false;
            }
        }
        // Every handled key ends here, including those that change only static state, so the
        // current view is invalidated and then repainted.
        view.ifPresent(View3dSettings::invalidate);
        view.ifPresent(View3dSettings::repaint);
        return true;
    }

    @Override
    public AccessLevel getState(final Column column, final Object o) {
        // Every key is reported as enabled, whatever the value.
        return AccessLevel.ENABLED;
    }

    private Optional<View3dSettings> findView() {
        // Returns the settings of the first 3D view whose renderer has non-null settings.
        // Returning null from the map function makes the Optional empty, as it also is when no
        // AppContext7 is found.
        return AppContext7.lookup().map(appContext7 -> {
            final Iterator<?> iterator = appContext7.getViews(ViewType.VIEW3D).iterator();
            while (iterator.hasNext()) {
                final View3dSettings view = ((BaseView)iterator.next()).getContent().getRenderer().getSettings();
                if (view != null) {
                    return view;
                }
            }
            return null;
        });
    }
}
