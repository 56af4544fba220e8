package unnamed;

/**
 * The state of the colour filter that the filter panel and the transform panels share.
 */
public class ColorFilterState {
}
