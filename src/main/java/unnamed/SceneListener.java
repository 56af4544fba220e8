package unnamed;

/**
 * Told of the commands sent to the scene of the main window ({@link AppContext10#sendCommand}).
 */
public interface SceneListener {

    /**
     * Called once for each command sent, with the value sent along with it.
     */
    void onSceneCommand(Command command, Object value);
}
