package unnamed;

/** Told by the {@link ItemManager} when its items were added, removed or changed, or when that failed. */
public interface TableEventListener {

    /**
     * Each event carries the items concerned.
     */
    void onFailure(TableEvent event);

    void onItemsAdded(TableEvent event);

    void onItemsRemoved(TableEvent event);

    void onItemsChanged(TableEvent event);

    void onUpdateFailed(TableEvent event);
}
