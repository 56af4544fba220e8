package unnamed;

/**
 * The settings of the 3D renderer that the viewer settings page shows ({@link ViewerSettings}).
 */
public enum ViewSetting implements Column {
    METHOD, WALK_METHOD, OLD_SORT, RANGE_START, RANGE_END, OVERLAP, INFLATE, GO_BEHIND, BY_TAN, MAX_POINTS,
    HISTO_POINTS, HISTO_SPIKES, HISTO, FREEZE_UPDATE, SHOW_FRUSTUM, SHOW_BB, COLORIZE_NODES, PERF;

    /** @return the setting the column is, or null when it is another kind of column */
    public static ViewSetting fromColumn(Column column) {
        // A null column gives null without calling as; any other column decides for itself whether
        // it is a setting.
        return column == null ? null : column.as(ViewSetting.class);
    }
}
