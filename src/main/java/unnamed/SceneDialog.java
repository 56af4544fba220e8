package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.jogamp.java3d.BranchGroup;

import geometry.Ray3;

public class SceneDialog
  extends JDialog
  implements ChangeEventListener, ModelListener, PropertyChangeListener 
{
  ActionListener escapeAction = this::onEscape;
  private boolean dirty = false;
  private static final long serialVersionUID = 1L;
  private App selectionContext = null;
  
  static ResourceLocator modelContext;
  private AppContext3 settings;
  boolean updating = false;
  
  private PathChooserPanel2 fileChooser;
  JPanel optionsPanel;
  private ModelDetailPanel detailPanel;
  private Path currentPath = FileUtils2.UNSET_PATH;
  
  protected ListenerRegistry listenerRegistry = null;
  private DropHandler2 currentModel = null;
  private boolean modelLoaded = false;
  private SearchFilterPanel pickerPanel = null;
  
  private BaseView viewPanel;
  
  public SceneDialog(Window parent, App readRef, AppContext3 settings, ResourceLocator moduleReference) {
    super(parent, ModalityType.MODELESS);
    setIconImage(Toolkit.getDefaultToolkit().getImage(SceneDialog.class
      .getResource(strings[2])));
    addWindowListener(new SceneDialogWindowListener(this));
    addComponentListener(new SceneDialogComponentListener(this));
    
    modelContext = moduleReference;
    
    selectionContext = readRef;
    this.settings = settings;
    
    KeyStroke stroke = KeyStroke.getKeyStroke(27, 0);
    rootPane.registerKeyboardAction(escapeAction, stroke, 2);
    
    setTitle(strings[8]);
    
    readRef.setPath(settings.getPath());
    
    listenerRegistry = readRef.getListenerRegistry();
    listenerRegistry.addListener(this);
    
    viewPanel = createViewer();
    
    selectionContext.registerView(viewPanel);
    
    JPanel tablePanel = createTablePanel();
    
    detailPanel = new ModelDetailPanel(this);
    
    JSplitPane rowPanel = new JSplitPane(0, viewPanel, detailPanel);
    rowPanel.addPropertyChangeListener(strings[1], new DetailDividerListener(this));
    rowPanel.setOneTouchExpandable(true);
    rowPanel.setContinuousLayout(true);
    
    JSplitPane windowPanel = new JSplitPane(1, tablePanel, rowPanel);
    windowPanel.addPropertyChangeListener(strings[13], new MainDividerListener(this));
    windowPanel.setOneTouchExpandable(true);
    windowPanel.setContinuousLayout(true);
    windowPanel.setDividerLocation(0.6D);
    windowPanel.setResizeWeight(0.25D);
    
    getContentPane().add(strings[4], windowPanel);
    setDefaultCloseOperation(2);
    pack();
    setSize(800, 500);
    setLocationRelativeTo(readRef.getMainWindow());
  }
  
  private JPanel createTablePanel() {
    ModelTable modelTable = selectionContext.getModelTable();
    JPanel tabPanel = new JPanel(new BorderLayout());
    if (modelTable == null) {
      Log.LOGGER.error(strings[12]);
      return tabPanel;
    }
    
    modelTable.setTableData(selectionContext.getTableData());
    modelTable.setAutoCreateRowSorter(true);
    
    String[] h = selectionContext.getFilterColumns();
    SearchFilterPanel selectPanel = new SearchFilterPanel(selectionContext, h);
    selectPanel.attachTable(modelTable);
    tabPanel.add(selectPanel, strings[10]);
    tabPanel.add(new JScrollPane(modelTable), strings[15]);
    return tabPanel;
  }
  
  private BaseView createViewer()
  {
    NavigableView3D view = new ModelView3D(this, selectionContext, ViewConfig.MANUAL, true, null);
    
    view.setProperty(strings[11]);
    
    view.setToolbarVisible(false);
    
    view.setViewTypeOptions(ViewType2.SCAN, false, true);
    view.setViewTypeOptions(ViewType2.UHD, false, true);
    view.setViewTypeOptions(ViewType2.SCANUHD, false, true);
    
    view.setGridVisible(false);
    view.setAxesVisible(false);
    view.setRulerVisible(false);
    view.setInfoVisible(false);
    
    view.setMinimumSize(new Dimension(300, 300));
    
    view.setViewName(strings[14]);
    
    view.setIconPath(strings[3]);
    
    Consumer<ActionEvent2> handler = event -> {
      AuxiliaryData auxData = currentModel.getAuxiliaryData();
      if (!AuxiliaryData.isValid(auxData))
        return;
      viewPanel.getScene().focusOn(auxData, sceneGraph.getRoot(), true); };
    
    CameraToolbar.createButton(null, view, strings[0], strings[9], strings[5], handler)
      .setActive(true);
    view.getScene().setStyle(ViewStyle.ESON);
    return view;
  }
  
  public void syncSelection() {
    if (currentModel != null) {
      if (sceneGraph != null) {
        currentModel.setLocation(detailPanel.getModelLocation());
        currentModel.setRotation(detailPanel.getRotation());
        currentModel.setScale(detailPanel.getScale());
        
        refreshBranches(true); }
    }
  }
  
  private void refreshBranches(boolean caretMove) { HashSet<BranchGroup> treeNodes = new HashSet();
    
    if (sceneGraph != null) {
      sceneGraph.forEachNode(node -> {
        NodeTransform bg = TransformFactory.create(node, viewPanel.getScene());
        if ((bg != null) && (bg.branchGroup != null)) {
          treeNodes.add(bg.branchGroup);
        }
      });
    }
    Ray3 colorScheme = !currentModel.hasCustomStyle() ? CommandFactory.getDefaultStyle() : null;
    
    applyBranches(treeNodes, colorScheme, caretMove);
  }
  
  private void applyBranches(Collection<BranchGroup> treeNodes, Ray3 colorScheme, boolean caretMove) {
    viewPanel.getScene().getHighlighter().highlight(treeNodes, colorScheme);
    if (caretMove) {
      AuxiliaryData auxData = currentModel.getAuxiliaryData();
      if (!AuxiliaryData.isValid(auxData))
        return;
      viewPanel.getScene().focusOn(auxData, sceneGraph.getRoot(), true);
    }
  }
  
  public boolean isModelLoaded() {
    return modelLoaded;
  }
  
  public DropHandler2 getModel() {
    return currentModel;
  }
  
  private Layer sceneGraph;
  
  public void checkPathChanged()
  {
    if (!fileChooser.getSelectedPath().equals(currentPath))
    {
      currentPath = fileChooser.getSelectedPath();
      setPath(currentPath); }
  }
  
  public void setPath(Path path) {
    selectionContext.setPath(path);
  }
  
  final void reloadModel()
  {
    try {
      updating = true;
      dirty = false;
      fileChooser.setModified(false);
      fileChooser.setSelectedPath(settings.getPath());
      updating = false;
    } catch (Exception e) {
      Log.LOGGER.debug(Log.describe(e));
    }
  }
  
  final void closeDialog() {
    int r = 0;
    
    if (dirty) {
      r = 
        JOptionPane.showConfirmDialog(this, strings[16], 
        strings[7], 2);
    }
    
    if (r == 0) {
      dirty = false; modelLoaded = false;
      if (optionsPanel != null) {
        optionsPanel.setVisible(false);
      }
      settings.setPath(AppContext9.getInstance().getDefaultPath());
      if (pickerPanel != null) {
        pickerPanel.reset();
      }
      setDialogVisible(false);
      
      selectionContext.onDialogClosed();
    }
    dispose();
  }
  
  public void setDialogVisible(boolean viewerVisible)
  {
    viewPanel.setViewActive(viewerVisible);
    setVisible(viewerVisible);
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent e) {}
  
  @Override
  public void pathChanged(Pair2 e)
  {
    if (!updating) {
      dirty = true;
    }
    checkPathChanged();
  }
  
  private void loadModel(DropHandler2 pickerCache) {
    try {
      Path layerId = settings.getPath();
      try {
        if (currentPath.equals(FileUtils2.UNSET_PATH))
          currentPath = layerId;
      } catch (Exception ex) { throw wrapError(ex); }
      try { currentModel = pickerCache;
        detailPanel.setModel(currentModel);
      } catch (Exception ex) { throw wrapError(ex); }
      try {
        sceneGraph = (currentModel != null ? pickerCache.getLayer() : null);
      } catch (Exception ex) { throw wrapError(ex);
      }
      modelLoaded = true;
      
      return;
    }
    catch (Exception e) {
      Log.LOGGER.debug(Log.describe(e));
      modelLoaded = false;
    }
  }
  
  @Override
  public void onModelChanged(ModelEvent listener) {
    loadModel((DropHandler2)listener.getSource());
    
    refreshBranches(true);
  }
  
  @Override
  public void onModelUnloaded(ModelEvent listener) {}
  
  @Override
  public void onModelUpdated(ModelEvent listener) {}
  
  private void onEscape(ActionEvent e)
  {
    closeDialog();
  }
  
  private static Exception wrapError(Exception e) {
    return e;
  }
  
  private static final String[] strings;
  
  public static final String labelKey;
  
  static
  {
    // Decodes the string table from length-separated, XOR-masked chunks
    String[] decoded = new String[17];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u001e';
    int offset = -1;
    int key = 53;
    boolean secondPart = false;
    if (data.isEmpty()) {
      java.util.Arrays.fill(decoded, "");
    } else
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
        case 0: mask = 21; break;
        case 1: mask = 41; break;
        case 2: mask = 119; break;
        case 3: mask = 63; break;
        case 4: mask = 28; break;
        case 5: mask = 116; break;
        default: mask = 14; break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (secondPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0006';
      offset = -1;
      key = 81;
      secondPart = true;
    }
    strings = decoded;
    labelKey = strings[6];
  }
}
