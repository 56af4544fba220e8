package unnamed;

/**
 * The task of applying a node in the site level view panel: the editor opens the node (in its scene, focused on a
 * point) and, if asked, reloads its page. Nothing is done when the node changed since the task was made.
 */
public class ApplyNodeTask implements Runnable {

    private final HtmlPageEditor editor;
    private final Model node;
    private final long version;
    private final boolean reloadPage;
    private final AppContext6.Point3 focus;
    private final Config scene;

    /**
     * @param editor the editor that shows the node
     * @param node the node
     * @param version the node's version when the task was made
     * @param reloadPage reload the node's page after opening it
     * @param focus the point to focus on, or null
     * @param scene the scene to open the node in (null: the scene that holds it, or the selected one)
     */
    public ApplyNodeTask(HtmlPageEditor editor, Model node, long version, boolean reloadPage,
            AppContext6.Point3 focus, Config scene) {
        this.editor = editor;
        this.node = node;
        this.version = version;
        this.reloadPage = reloadPage;
        this.focus = focus;
        this.scene = scene;
    }

    @Override
    public void run() {
        // The node's version is compared, not the node itself. Any change between making and
        // running the task makes the task do nothing.
        if (node.getVersion() != version) {
            Log.logger.debug("node " + node.getName() + " changed before it was applied");
            return;
        }
        // The scene is chosen in this order: the one given, then the one that holds the node, then
        // the selected one.
        Config target = scene;
        if (target == null) {
            target = AppContext9.sceneOf(node);
        }
        if (target == null) {
            target = AppContext9.getInstance().getSelectedScene();
        }
        editor.openNode(target, node, focus);
        // Checked after openNode, because the reload acts on what the editor shows once the node
        // is opened.
        if (reloadPage && editor.getNode() != null && editor.isHtmlView()) {
            editor.reloadPage();
        }
    }
}
