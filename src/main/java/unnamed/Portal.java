package unnamed;

/**
 * A place of the group browser that can be entered: activating it shows what it leads to.
 */
public interface Portal {

    void activate();
}
