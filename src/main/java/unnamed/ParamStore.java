package unnamed;

import java.util.HashMap;

/**
 * The values read for an item from an imported data set, by key (its points, its sizes...).
 */
public class ParamStore extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
