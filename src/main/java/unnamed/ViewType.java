package unnamed;

/**
 * The kinds of view a window can show.
 */
public enum ViewType {
    /** the navigable 3D view */
    VIEW3D,
    /** the plan seen from above */
    TOP_VIEW,
    /** a point-of-view window */
    POV,
    /** the browser of groups */
    GROUP_BROWSER,
    /** the explore view */
    EXPLORE,
    /** every kind (a filter value) */
    ALL,
    /** not known */
    UNKNOWN
}
