package unnamed;

/**
 * The entries a view's toolbar can show, in the order a view lists them ({@link BaseView#getToolbarItems()}).
 */
public enum ToolMode {
    /** move around the scene */
    MOVE_AROUND,
    /** move the way of the older versions */
    MOVE_LEGACY,
    /** switch between flying and walking */
    FLY_WALK,
    /** put the eye at human height */
    HUMAN_HEIGHT,
    /** switch the camera projection */
    PROJECTION_CAMERA,
    /** reset the view */
    RESET_VIEW,
    /** zoom */
    ZOOM,
    /** a separator between groups of entries */
    SEPARATOR,
    /** show or hide the point cloud */
    DISPLAY_POINT_CLOUD,
    /** show or hide the stations */
    DISPLAY_STATIONS,
    /** show or hide what is loaded automatically */
    DISPLAY_AUTOLOAD,
    /** show the item selected in the view */
    LOCALIZE_ON_2D,
    /** put the view back to where it starts */
    SCREENSHOT,
    /** reload and refresh the view */
    SWITCH_STATIONS,
    /** lock the stations of the other users (only in a session) */
    FOREIGN_STATIONS
}
