package unnamed;

/**
 * A data item that can be dropped on a view: it sets the view up (for example its camera) when applied to it.
 */
public interface ViewItem extends DataItem {

    /**
     * @param view the view the item was dropped on
     */
    void applyTo(BaseView view);
}
