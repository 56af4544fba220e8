package unnamed;

import java.util.EventListener;

/**
 * Told about the events of the session's controller ({@link Workspace}) and of the dialogs that forward them
 * ({@link BaseDialog}): the models of the session window's tree tables rebuild or update their trees from them and
 * tell their own listeners.
 */
public interface DialogEventListener extends EventListener {

    void onAttach(DialogEvent event);

    void onPause(DialogEvent event);

    void onResume(DialogEvent event);

    void onCreate(DialogEvent event);

    void onDestroy(DialogEvent event);

    void onUpdate(DialogEvent event);

    void onRefresh(DialogEvent event);

    void onSelect(DialogEvent event);

    void onOpen(DialogEvent event);

    void onClose(DialogEvent event);

    void onEnable(DialogEvent event);

    void onDisable(DialogEvent event);

    void onShow(DialogEvent event);

    void onHide(DialogEvent event);

    void onSave(DialogEvent event);

    void onRemove(DialogEvent event);

    void onLoad(DialogEvent event);

    void onFinish(DialogEvent event);

    void onError(DialogEvent event);

    void onProgress(DialogEvent event);

    /**
     * Unlike the others, this one has no "on" prefix.
     */
    void reset(DialogEvent event);

    void onChange(DialogEvent event);

    void onClear(DialogEvent event);
}
