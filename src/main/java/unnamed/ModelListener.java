package unnamed;

/** Told when the models of the session are loaded, changed and unloaded ({@link ListenerRegistry}). */
public interface ModelListener {

    /**
     * Implementers must handle all three events; only onRefresh has an empty default.
     */
    void onModelChanged(ModelEvent event);

    void onModelUnloaded(ModelEvent event);

    void onModelUpdated(ModelEvent event);

    /** Told when the rows of a table's presenter changed ({@link TablePresenter}); nothing by default. */
    default void onRefresh(RefreshContext context) {
    }
}
