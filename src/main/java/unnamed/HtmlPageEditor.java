/*
 * Shows one node of a scene map in one of two Swing views: an HtmlPane that reads the node's file
 * from disk, or a ConfigurableCaptureSource scene view for graphical nodes. openNode picks the
 * node, falling back to the map root or its single child. It moves the image-path observer onto
 * that node, then either shows the node in the scene view or loads its file through
 * loadCurrentNode and loadFile, which make the html pane current. Remove, delete, replace, move
 * and rename events clear the scene view when it shows that node. saveState and restoreState write
 * and read the node, dirty flag, view type, zoom, camera position and context name as XML child
 * elements.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.text.html.HTMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Shows a node either as an html page or in a scene view.
 */
public class HtmlPageEditor implements NodeEventListener {

    @NotNull
    private AppContext7 context;
    @Nullable
    private Model node;
    @NotNull
    private HtmlPane htmlPane = null;
    /**
     * Created in the constructor and registered with the context as an item listener and a
     * throttle listener.
     */
    @NotNull
    private ConfigurableCaptureSource sceneView = null;
    /**
     * Points at htmlPane or sceneView and is null until a node or file is shown; isSceneView and
     * isHtmlView test its type.
     */
    @Nullable
    private JComponent currentView = null;
    @Nullable
    private URL pageUrl = null;
    /**
     * Written out by saveState and set again by restoreState.
     */
    private boolean dirty = false;

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean getDirty() {
        return dirty;
    }

    @NotNull
    public AppContext7 getContext() {
        return context;
    }

    @Nullable
    public Model getNode() {
        return node;
    }

    /**
     * Reached through nodeObserver when the observed node's image path changes; reshows the node
     * in the scene view with no focus point, even while the html pane is current.
     */
    private void onNodeChanged(final Observable o, final Object arg) {
        sceneView.showNode(node, null, null);
    }

    @Nullable
    public JComponent getCurrentView() {
        return currentView;
    }

    @NotNull
    public String getPageUrlText() {
        // Empty string rather than null when no URL is set, so callers can display the result
        // directly.
        return pageUrl == null ? "" : pageUrl.toString();
    }

    protected void setPageUrl( @Nullable URL pageUrl) {
        this.pageUrl = pageUrl;
    }

    public boolean isSceneView() {
        return currentView instanceof ConfigurableCaptureSource;
    }

    public boolean isHtmlView() {
        return currentView instanceof HtmlPane;
    }

    @NotNull
    public ConfigurableCaptureSource getSceneView() {
        return sceneView;
    }

    @NotNull
    public HtmlPane getHtmlPane() {
        return htmlPane;
    }

    /**
     * Passing true lets loadFile clear a property on the pane's document first when that file is
     * already shown; a node without a file path loads nothing.
     */
    public void reloadPage() {
        loadCurrentNode(true);
    }

    /**
     * Both views are built here, so the rest of the class only switches currentView between them;
     * the scene view gets a reset camera, interactive mode and a 20 by 20 minimum size.
     */
    public HtmlPageEditor(@Nullable URL pageUrl, @NotNull AppContext7 appContext) {
        int[] cacheState = getCache();

        // A missing context fails at once with a NullPointerException, since later calls such as
        // execute and setContextName go through it.
        this.context = Objects.requireNonNull(appContext, strings[26]);
        this.pageUrl = pageUrl;

        // Create the html editor pane
        htmlPane = new HtmlPane(this);
        htmlPane.setDoubleBuffered(true);


        sceneView = new ConfigurableCaptureSource(context, ViewConfig.AUTOMATIC, "");
        sceneView.setViewName(strings[3]);
        sceneView.setViewHint(strings[11]);
        context.addItemListener((ItemEventListener) sceneView);
        context.addThrottleListener(sceneView);
        sceneView.getCamera().reset();

        sceneView.setInteractive(true);
        sceneView.setMinimumSize(new Dimension(20, 20));
        if (cacheState != null) {
            CacheHolder.setCache(new CacheHolder[3]);
        }
    }

    /**
     * If node is not in sceneNode's map, the map root or its sole child is used instead. Graphical
     * nodes go to the scene view with selection cleared to -1; any other node has its file loaded
     * into the html pane.
     */
    public void openNode(@Nullable Config sceneNode, @Nullable Model node, @Nullable AppContext6.Point3 focusCoords) {
        int[] cacheState = getCache();
        if (sceneNode == null) {
            Log.logger.warn(strings[23]);
            return;
        }
        // The same node, including both being null, keeps the current view and only recenters the
        // scene view when coordinates are given.
        if (this.node == node) {
            if (focusCoords != null) {
                getSceneView().centerOn(focusCoords, (Config) null, -1.0);
            }
            return;
        }
        // Detach before replacing the node; otherwise the old node would keep triggering
        // onNodeChanged.
        if (this.node != null) this.node.removeObserver(NodeProperty.IMAGE_PATH, nodeObserver);
        // A node from another scene's map is rejected here and replaced by the fallback below.
        if (AppContext9.containsNode(sceneNode, node)) {
            this.node = node;
            if (cacheState != null) {
                this.node = null;
            }
        } else {
            this.node = null;
        }
        // If no valid node, fall back to the map's root node (or its only child)
        if (this.node == null) {
            Model topNode = sceneNode.getMap().getRootNode();
            // Example: a root with exactly one child shows that child, while a root with zero or
            // several children is shown itself.
            if (topNode.getChildren().size() == 1)
                topNode = (Model)topNode.getChildren().get(0);
            this.node = topNode;
        }
        if (this.node == null) {
            Log.logger.error(strings[28]);
        }
        if (this.node != null || cacheState != null) {
            if (this.node.isGraphical()) {
                sceneView.showNode(this.node, focusCoords, null);
                currentView = sceneView;
                getSceneView().setSelectedIndex(-1);
                if (cacheState != null) {
                    loadCurrentNode(false);
                }
            } else {
                loadCurrentNode(false);
            }
        }
        // Attached last, once the view is settled, so later image path changes on this node reshow
        // it.
        if (this.node != null) this.node.addObserver(NodeProperty.IMAGE_PATH, nodeObserver);
    }

    /**
     * Resolves the node's file path against its base directory. Returns false without touching the
     * view when there is no node or the path is empty; after a failed load the node is cleared, so
     * getTitle returns an empty string.
     */
    private boolean loadCurrentNode(boolean refresh) {
        if (node == null || CollectionUtils.isEmpty(node.getFilePath()))
            return false;
        Path file = node.getBaseDir().resolve(node.getFilePath());
        boolean success = loadFile(file, refresh);
        if (!success) {
            node = null;
        }
        return success;
    }

    /**
     * currentView is set before the file is checked, so a missing file or a directory still leaves
     * the html pane current while returning false.
     */
    private boolean loadFile(Path file, boolean refresh) {
        currentView = getHtmlPane();
        // Load the page from a local file
        File f = file.toFile();
        if (!f.exists() || f.isDirectory()) {
            return false;
        }
        try {
            URI uri = f.toURI();
            // On a refresh of the page already shown, drop the cached stream so it is read again
            if (refresh) {
                if (getHtmlPane().getPage() != null && uri.equals(getHtmlPane().getPage().toURI())) {
                    HTMLDocument htmlDoc = (HTMLDocument) getHtmlPane().getDocument();
                    htmlDoc.putProperty(strings[25], null);
                }
            }
            try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(f),
                    strings[7])))
            {
                // The file is read with the charset taken from the strings table, and the file's
                // URL is passed with the reader.
                getHtmlPane().read(bufReader, uri.toURL());
                getHtmlPane().scrollTo(-1);
                getHtmlPane().revalidate();
            }
            catch (IOException e) {
                Log.logger.error(Log.format(e));
                return false;
            }
        } catch (Exception e) {
            Log.logger.error(Log.format(e));
            return false;
        }
        return true;
    }

    /**
     * Loads a file that is not tied to a node. Clearing node first keeps getTitle from naming an
     * earlier node, and refresh true means a file already shown is read again.
     */
    public boolean openFile(Path file) {
        node = null;
        return loadFile(file, true);
    }

    /**
     * Resolves the node and posts a command to apply it in the site level view panel.
     */
    public boolean applyNodeInSite(@Nullable Model mapNode, AppContext6.Point3 p, Config openingScene, boolean reloadPage) {

        // A null mapNode falls back through resolveNode. The task records the node's version at
        // this moment and is handed to the context under the apply-in-site command rather than run
        // here.
        Model actualNode = resolveNode(mapNode);
        if (actualNode == null) {
            Log.logger.error(strings[16]);
            return false;
        }
        ApplyNodeTask run =
                new ApplyNodeTask(this, actualNode, actualNode.getVersion(), reloadPage, p, openingScene);
        getContext().execute(Command.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, run);
        return true;
    }

    /**
     * Returns mapNode when it is given. Otherwise it returns the selected scene's map root, or
     * that root's touch node when the touch screen flag is on. Logs and returns null when no scene
     * is selected or the map or its root is missing.
     */
    public static Model resolveNode(@Nullable Model mapNode) {
        // Use the given node; otherwise fall back to the root node of the selected scene's map
        if (mapNode != null) {
            return mapNode;
        }
        Config sceneNode = AppContext9.getInstance().getSelectedScene();
        if (sceneNode == null) {
            Log.logger.info(strings[18]);
            return null;
        }
        MapLoader currentMap = sceneNode.getMap();
        if (currentMap != null && currentMap.getRootNode() != null)
        {
            Model actualNode = currentMap.getRootNode();
            if ( FeatureFlags2.TOUCH_SCREEN.isEnabled() )
                return actualNode.getTouchNode();
            return actualNode;
        }
        Log.logger.error(strings[20]);
        return null;
    }

    public void refreshView() {
        // Does nothing until a view has been chosen.
        if (getCurrentView() == null) return;
        getCurrentView().revalidate();
        getCurrentView().repaint();
    }

    /**
     * Held in a field so that addObserver and removeObserver get the same instance; a method
     * reference evaluated anew each time would be a different object and could not be removed.
     */
    private Observer nodeObserver = this::onNodeChanged;


    /**
     * Compares by identity and clears only the scene view; the html pane and the node field stay
     * as they are.
     */
    private void resetIfCurrent(Model node) {
        if (sceneView == null) {
            return;
        }
        if (sceneView.getShownNode() == node) {
            sceneView.clearNode();
        }
    }

    @Override
    public void nodeRemoved(NodeEvent evt) {
        resetIfCurrent((Model) evt.getNode());
    }

    @Override
    public void nodeDeleted(NodeEvent evt) {
        resetIfCurrent((Model) evt.getNode());
    }

    @Override
    public void nodeReplaced(NodeEvent evt) {
        resetIfCurrent((Model) evt.getNode());
    }

    @Override
    public void nodeMoved(NodeEvent evt) {
        resetIfCurrent((Model) evt.getNode());
    }

    @Override
    public void nodeRenamed(NodeEvent evt) {
        resetIfCurrent((Model) evt.getNode());
    }

    @Override
    public void nodeAdded(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeInserted(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeSelected(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeDeselected(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeExpanded(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeCollapsed(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeOpened(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeClosed(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeChanged(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeCreated(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeLoaded(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeSaved(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeShown(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeHidden(NodeEvent evt) {
        // ignore
    }

    @Override
    public void nodeRefreshed(NodeEvent evt) {
        // ignore
    }

    /**
     * Reverse of saveState: reopens the stored node through applyNodeInSite with reload requested,
     * then restores the context name and dirty flag. For the scene view type it also restores zoom
     * and camera position.
     */
    public void restoreState(Element e) {
        if (e == null) return;

        String viewType = XmlUtil.getChildText(e, strings[24]);
        String dirtyStr = XmlUtil.getChildText(e, strings[1]);

        new StateRestorer().register(strings[6], this);

        Model note = AppContext9.getInstance().readNode(e);

        if (note != null)
        {
            applyNodeInSite(note, null, null, true);
                // Zoom and position are read only for the scene view type, matching saveState,
                // which writes them only while the scene view is current.
                if (strings[12].equals(viewType) && getSceneView() instanceof ConfigurableCaptureSource) {
                    final float loadZoom = Float.parseFloat(XmlUtil.getChildText(e, strings[17]));
                    // The position text holds three numbers separated by single spaces, e.g. "1.5
                    // -2.0 0.25" gives x 1.5, y -2.0 and z 0.25.
                    final String[] pnt = XmlUtil.getChildText(e, strings[22]).split(" ");
                    final double x = Double.parseDouble(pnt[0].trim());
                    final double y = Double.parseDouble(pnt[1].trim());
                    final double z = Double.parseDouble(pnt[2].trim());
                    getSceneView().restoreView(new AppContext6.Point3(x, y, z), null, loadZoom);
                }

        }

        // Optional, because saveState leaves it out when the name is empty.
        String contextName = XmlUtil.getChildText(e, strings[27]);
        if (contextName != null)
            context.setContextName(contextName, true);

        setDirty(dirtyStr.equals(strings[19]));
    }

    /**
     * Appends one child element to rootElem with the node, dirty status and view type. Zoom and
     * camera position are added while the scene view is current, and the context name when it is
     * set.
     */
    public void saveState(Document xmlDoc, Element rootElem) {
        int[] cacheState = getCache();

        String viewType;
        boolean isDirty = getDirty();

        Element cv = xmlDoc.createElement(strings[13]);

        rootElem.appendChild(cv);

        // Store the current node
        Model mapNode = node;
        AppContext9.getInstance().writeNode(cv, mapNode);


        // Persist whether the page is "dirty" or not
        String dirtyStr = isDirty ? strings[2] : strings[8];
        Element elmStatus = xmlDoc.createElement(strings[10]);
        elmStatus.appendChild(xmlDoc.createTextNode(dirtyStr));
        cv.appendChild(elmStatus);

        // Persist whether in graphical or text mode
        if (getCurrentView() instanceof ConfigurableCaptureSource) {
            viewType = strings[4];
            if (cacheState != null) {
                viewType = strings[14];
            }
        }
        else viewType = strings[14];

        Element elmViewType = xmlDoc.createElement(strings[9]);
        elmViewType.appendChild(xmlDoc.createTextNode(viewType));
        cv.appendChild(elmViewType);

        if (getCurrentView() instanceof ConfigurableCaptureSource) {
            ConfigurableCaptureSource scene = (ConfigurableCaptureSource)getCurrentView();
            // Rounds to three decimals: a zoom of 1.23456 becomes round(1234.56) = 1235, and
            // dividing by 1000 gives 1.235.
            float zm = Math.round(scene.getZoom() * 1000.0) / 1000.0F;
            AppContext6.Point3 currentScroll = scene .getCamera().getPosition( null );
            float scrX = Math.round(currentScroll.x * 1000.0) / 1000.0F;
            float scrY = Math.round(currentScroll.y * 1000.0) / 1000.0F;
            float scrZ = Math.round(currentScroll.z * 1000.0) / 1000.0F;
            Element elmZoom = xmlDoc.createElement(strings[15]);
            elmZoom.appendChild(xmlDoc.createTextNode(String.valueOf(zm)));
            cv.appendChild(elmZoom);
            Element elmScroll = xmlDoc.createElement(strings[21]);
            // Space separated so restoreState can split the text into x, y and z.
            elmScroll.appendChild(xmlDoc.createTextNode(String.valueOf(scrX) + " " + String.valueOf(scrY) + " " + String.valueOf(scrZ)));
            cv.appendChild(elmScroll);
        }

        String contextName = context.getContextName();
        if (contextName != null && !contextName.equals("")) {
            Element rsl = xmlDoc.createElement(strings[0]);
            rsl.appendChild(xmlDoc.createTextNode(String.valueOf(contextName)));
            cv.appendChild(rsl);
        }
        if (CacheHolder.getCache() == null) {
            setCache(new int[3]);
        }
    }

    /**
     * Returns the node name alone, or formatted with its scene's name when several scenes exist;
     * empty when no node is open.
     */
    @NotNull
    public String getTitle() {
        Model n = getNode();
        if (n != null) {
            final String nName = n.getName();
            if (AppContext9.hasMultipleScenes()) {
                final Config sceneNode = AppContext9.sceneOf((Object) n);
                return String.format(strings[5], sceneNode.getName(), nName);
            }
            return nName;
        }
        return "";
    }

    /**
     * Text used for log messages, XML element names, the file charset and the title format; filled
     * once by the static block below.
     */
    private static final String[] strings;
    /**
     * Shared by all instances; the constructor, openNode and saveState read it, and saveState sets
     * it when CacheHolder holds none.
     */
    private static int[] cache;

    static {
        final String[] array = new String[29];
        int count = 0;
        setCache((int[]) null);
        String s = "";
        int length = s.length();
        int chunk = 14;
        int pos = -1;
        int key = 17;
        boolean second = false;
        if (s.isEmpty()) {
            java.util.Arrays.fill(array, "");
        } else
        while (true) {
            // Each chunk's characters are XOR-ed with key ^ a mask that cycles through seven
            // values by position. The first chunk is 14 characters long, and each later chunk's
            // length is the source character that follows the previous chunk.
            pos++;
            final char[] value = s.substring(pos, pos + chunk).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                value[j] = (char) (value[j] ^ (key ^ mask));
                j++;
            } while (j < value.length);
            array[count++] = new String(value).intern();
            if ((pos += chunk) < length) {
                chunk = s.charAt(pos);
                continue;
            }
            // Once the first source runs out, a second source is processed with key 23 into the
            // same array, and the loop ends after that one.
            if (second) {
                break;
            }
            // Switch to the second encoded block
            s = "";
            length = s.length();
            chunk = 14;
            pos = -1;
            key = 23;
            second = true;
        }
        strings = array;
    }

    /**
     * Static, so one value is shared by every editor.
     */
    public static void setCache(int[] cache) {
        HtmlPageEditor.cache = cache;
    }

    public static int[] getCache() {
        return cache;
    }
}
