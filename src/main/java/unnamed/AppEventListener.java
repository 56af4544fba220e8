package unnamed;

/**
 * Told about the application's events ({@link AppContext9#register(Object)}): states, selections (a project file
 * chosen: {@link #onFileSelected}) and notices.
 */
public interface AppEventListener {

    /**
     * Every listener must implement all six methods, since none has a default body.
     */
    void onStateH(StateEvent event);

    void onStateI(StateEvent event);

    void onSelectionA(SelectionEvent event);

    void onSelectionC(SelectionEvent event);

    /** A project file was chosen; the event carries its {@link Config}. */
    void onFileSelected(SelectionEvent event);

    void onNoticeA(NoticeEvent event);
}
