package unnamed;

/**
 * Where a change in the effect settings panel came from: a slider or spinner, a preset combo, or the model
 * (the GUI is refreshed from it).
 */
public enum UpdateType {
    /**
     * Only GUIUpdate marks a refresh from the model rather than from the user.
     */
    SpinnerUpdate,
    ComboUpdate,
    GUIUpdate
}
