/*
 * Dockable panel hosting a NavigableView3D, with toolbar actions for a scene rebuild, a check
 * toggle, a handler button, a view action and a settings dialog. createView first disposes any
 * previous view, so repeated builds do not stack views in the scene. Hiding an active view saves
 * the navigator's transform, centre, zoom and auto-sync into fields and disposes it on the Swing
 * thread; showing rebuilds it through restoreViewState and reapplies them. The loading flag makes
 * both transitions ignore calls made while one is running.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import geometry.Point3;
import geometry.Ray3;

import org.jogamp.java3d.Transform3D;

public class ViewPanel extends BaseDockable
{

    public ViewPanel(final AppContext10 app, final String id, final String title, final int flags, final String groupKey)
    {
        super(app, new Path(groupKey));
        // Icon names are read from textTable by index and must be set before addToggleAction loads
        // them.
        this.iconName = ViewPanel.textTable[20];
        this.selectedIconName = ViewPanel.textTable[15];


        this.view = null;
        this.lastTransform = null;
        this.lastOrigin = null;
        this.zoom = 20.0D;
        this.autoSync = true;
        this.loading = false;
        this.toggleAction = null;
        this.initialize();
        // The action source is made before the view, but actions are added only after createView,
        // so the view exists before any button fires.
        final DefaultDockActionSource actions = this.createActionSource();
        this.setLayout(new BorderLayout());
        this.createView(id, title, flags);
        this.addActions(actions);
        this.setActionOffers(actions);
    }

    private synchronized NavigableView3D createView(final String id, final String title, final int flags)
    {
        // Removes the old view from the scene, its listeners and the content pane first;
        // restoreViewState relies on this when it rebuilds.
        this.disposeView();
        (this.view = new NavigableView3D(this.getScene(), ViewConfig.AUTOMATIC, true, null)).setShowToolbar(false);
        this.view.setOverlays(false, false);
        this.view.setInteractive(true);
        // All three scan layers are shown and grid and axes hidden; the navigator is attached only
        // after the view is registered with the scene.
        this.view.setLayerVisible(ViewType2.SCAN, true, true);
        this.view.setLayerVisible(ViewType2.UHD, true, true);
        this.view.setLayerVisible(ViewType2.SCANUHD, true, true);
        this.view.setShowGrid(false);
        this.view.setShowAxes(false);
        this.view.setMinimumSize(new Dimension(20, 20));
        this.view.setViewId(id);
        this.view.setTitle(title);
        this.view.setFlags(flags);
        this.view.setAlignment(Position2.CENTER);
        this.getScene().addView(this.view);
        this.getScene().addListener((SceneListener) this.view);
        this.view.getNavigator().attach();
        this.add(this.view);
        return this.view;
    }

    public void setLoading(final boolean val)
    {
        this.loading = val;
    }

    @Override
    public BaseView getBaseView()
    {
        return this.getView();
    }

    @Override
    public Component getDisplayComponent()
    {
        return this.getViewComponent();
    }

    private void addActions(final DefaultDockActionSource actions)
    {
        // The scene rebuild action is added only when the app is not read-only; the other actions
        // are always added, in this order.
        if (!AppContext7.getInstance().isReadOnly())
        {
            this.addSceneAction(actions);
        }
        this.addToggleAction(actions);
        this.addHandlerAction(actions);
        ButtonFactory.addButton(actions,
                ViewPanel.textTable[5], ViewPanel.textTable[6], 18,
                (ActionListener) e -> this.view.runViewAction());
        this.addSettingsAction(actions);
    }

    public NavigableView3D getView()
    {
        return this.view;
    }

    private void addSceneAction(final DefaultDockActionSource actions)
    {
        final SimpleButtonAction item = new SimpleButtonAction();
        item.setText(Messages.get(ViewPanel.textTable[12]));
        item.setIcon(IconLoader.load("", ViewPanel.textTable[17], 18));
        item.addActionListener(event -> this.getScene().rebuild());
        actions.add(item);
    }

    private void addToggleAction(final DefaultDockActionSource actions)
    {
        (this.toggleAction = new SimpleSelectableAction.Check()).setText(Messages.get(ViewPanel.textTable[18]));
        this.toggleAction.setIcon(IconLoader.load("", this.iconName, 18));
        this.toggleAction.setSelectedIcon(IconLoader.load("", this.selectedIconName, 18));
        // Any selection change pushes the new state to the view and swaps the label between two
        // message texts.
        this.toggleAction.addSelectableListener((action, newState) -> this.applyToggle());
        actions.add(this.toggleAction);
    }

    @Override
    protected final DefaultDockActionSource createActionSource()
    {
        // The guard hint places this source left of all other actions; it starts empty.
        final DefaultDockActionSource actions = new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL), new DockAction[0]);
        return actions;
    }

    private void applyToggle()
    {
        this.view.setToggled(this.toggleAction.isSelected());
        this.updateToggleText();
    }

    private void updateToggleText()
    {
        this.toggleAction.setText(this.toggleAction.isSelected() ? Messages.get(ViewPanel.textTable[11]) : Messages.get(ViewPanel.textTable[7]));
    }

    private void addSettingsAction(final DefaultDockActionSource actions)
    {
        final SimpleButtonAction item = new SimpleButtonAction();
        item.setText(Messages.get(ViewPanel.textTable[16]));
        item.setIcon(IconLoader.load(ViewPanel.textTable[10], ViewPanel.textTable[0], 18));
        item.addActionListener(event -> this.toggleSettingsDialog());
        actions.add(item);
    }

    public void toggleSettingsDialog()
    {
        final SettingsDialog2 dialog = this.getDockManager().getSettingsDialog();
        // Always opens on tab index 2 and flips visibility, so a second click closes the dialog.
        dialog.selectTab(2);
        dialog.setLocationRelativeTo(this.getController().findRootWindow());
        dialog.setVisible(!dialog.isVisible());
    }

    private void addHandlerAction(final DefaultDockActionSource actions)
    {
        final SimpleButtonAction item = new SimpleButtonAction();
        item.setText(Messages.get(ViewPanel.textTable[21]));
        item.setIcon(IconLoader.load(ViewPanel.textTable[22], ViewPanel.textTable[2], 18));
        item.addActionListener(this::handleAction);
        actions.add(item);
    }

    @Override
    public synchronized void hidePanel()
    {
        // Set here, loading is cleared only at the end of the queued task.
        if (this.isLoading())
        {
            return;
        }
        this.setLoading(true);
        // The hide itself runs later on the Swing event thread, after this synchronized method has
        // returned.
        SwingUtilities.invokeLater(() ->
        {
            try
            {
                super.hidePanel();
            }
            catch (Exception e)
            {
                Log.logger.error(ViewPanel.textTable[13]);
                // If the superclass hide throws, the error is logged and the task stops before the
                // view is saved or disposed.
                return;
            }
            if (this.view != null && this.view.isActive())
            {
                this.view.setActive(false);
                // State is saved while the view is still live, before suspend and disposeView tear
                // it down.
                this.saveViewState();
                this.view.suspend();
                this.disposeView();
            }
            this.getDockManager().setPanelOpen(this, false);
            this.setLoading(false);
        });
    }

    public void saveViewState()
    {
        this.autoSync = this.view.getAutoSync();
        final Transform3D tr = this.view.getNavigator().getTransform();
        this.lastTransform = new Ray3();
        tr.get(this.lastTransform);
        this.lastOrigin = this.view.getNavigator().getCenter((SceneNode) null);
        this.zoom = this.view.getNavigator().getZoom();
    }

    @Override
    public void showPanel()
    {
        if (this.isLoading())
        {
            return;
        }
        // Showing is skipped when the scene has the view disabled, and loading is left untouched.
        if (!this.getScene().isViewEnabled())
        {
            return;
        }
        this.setLoading(true);
        super.showPanel();
        // The view is rebuilt with stored state before it is activated, given the active package
        // and refreshed through a scene command.
        this.restoreViewState();
        this.view.setActive(true);
        final PackageBase tableSet = AppContext8.getActivePackage();
        this.view.setPackage(tableSet);
        this.updateState();
        this.getDockManager().setPanelOpen(this, true);
        this.getScene().sendCommand(Command.UPDATE_3DVIEW, null);
        this.setLoading(false);
    }

    public boolean isLoading()
    {
        return this.loading;
    }

    public boolean isViewActive()
    {
        return this.view.isActive();
    }

    @Override
    public String getPlainTitle()
    {
        return this.buildTitle(null);
    }

    @Override
    public String getTitleText()
    {
        // Takes the document of any scene object that has one; progress is appended only once that
        // document has started and reports progress, scaled by 100, so 0.42 becomes 42.
        final SceneDocument record = (SceneDocument) AppContext9.getInstance().getObjects(true).stream().map(SceneNode::getDocument).filter(Objects::nonNull).findAny().orElse(null);
        final List<String> componentList = this.getView().getTitleParts(record != null);
        if (record != null && record.isStarted() && record.hasProgress())
        {
            componentList.add(MessageFormat.format(Messages2.get(ViewPanel.textTable[8]), record.getProgress() * 100.0F));
        }
        return this.buildTitle(componentList);
    }

    public String buildTitle(final List<String> listModel)
    {
        // Uses a message text when the view has no title; a non-empty parts list is joined with
        // one separator and appended after another.
        String text = (this.getView().getTitle() != null) ? this.getView().getTitle() : Messages.get(ViewPanel.textTable[19]);
        if (!CollectionUtils.isEmpty(listModel))
        {
            final String joined = String.join(ViewPanel.textTable[23], listModel);
            text += ViewPanel.textTable[9] + joined;
        }
        return text;
    }

    @Override
    protected boolean canShow()
    {
        if (!super.canShow())
        {
            return false;
        }
        // The superclass must agree, scene quality must not be VERY_LOW and the user must have the
        // view enabled.
        final boolean isQualitySufficient = super.getScene().getQuality() != Quality.VERY_LOW;
        final boolean isValidByUserPref = super.getScene().isViewEnabled();
        return isQualitySufficient && isValidByUserPref;
    }

    @Override
    protected boolean canOpen()
    {
        // Refuses to open only when the view is disabled and LevelChecker.check() passes.
        if (!super.getScene().isViewEnabled() && LevelChecker.check())
        {
            return false;
        }
        return true;
    }

    @Override
    protected java.nio.file.Path getResourcePath()
    {
        return Paths.get(ViewPanel.textTable[4], ViewPanel.textTable[1]);
    }

    @Override
    protected String getUnavailableReason()
    {
        // Low quality is reported first; the renderer message appears only when the view is
        // disabled and the check fails, the case canOpen still allows.
        if (!(super.getScene().getQuality() != Quality.VERY_LOW))
        {
            return Messages.get(ViewPanel.textTable[3]);
        }
        if (!super.getScene().isViewEnabled() && !LevelChecker.check())
        {
            return Messages.get(ViewPanel.textTable[14], Environment.getInstance().getPlatform().getRenderer().getName());
        }
        return super.getUnavailableReason();
    }

    private synchronized void disposeView()
    {
        if (this.view == null)
        {
            return;
        }
        // The view field stays set after disposal, so restoreViewState can still read its id,
        // title and flags.
        this.view.release();
        this.getScene().removeView(this.view);
        this.getScene().removeListener((SceneListener) this.view);
        this.view.getNavigator().detach();
        try
        {
            // A failure clearing the content pane is logged and swallowed, so the caller carries
            // on.
            this.getContentPane().removeAll();
        }
        catch (Exception e)
        {
            Log.logger.error(ViewPanel.textTable[24]);
        }
    }

    public NavigableView3D getViewComponent()
    {
        return this.getView();
    }

    public void restoreViewState()
    {
        if (this.view != null)
        {
            // Before the rebuild, the current navigator transform, centre and zoom overwrite the
            // stored fields; with no view, the saved values are kept.
            if (this.lastTransform == null)
            {
                this.lastTransform = new Ray3();
            }
            this.view.getNavigator().getTransform().get(this.lastTransform);
            this.lastOrigin = this.view.getNavigator().getCenter((SceneNode) null);
            this.zoom = this.view.getNavigator().getZoom();
        }
        // With no view, the new one gets a null id and title and flags of -1.
        this.createView((this.view != null) ? this.view.getViewId() : null, (this.view != null) ? this.view.getTitle() : null,
                (this.view != null) ? this.view.getFlags() : -1);
        if (this.lastTransform != null)
        {
            this.view.getNavigator().setTransform(this.lastTransform, null, false);
        }
        if (this.lastOrigin != null)
        {
            this.view.getNavigator().setCenter(this.lastOrigin, null);
        }
        // Zoom is narrowed to float and always applied, unlike transform and centre, which are
        // skipped while null.
        this.view.getNavigator().setZoom((float) this.zoom);
        if (this.autoSync != null)
        {
            // Auto-sync is set in a callback after the navigator refresh, not immediately.
            this.view.getNavigator().refresh(true, () -> this.view.setAutoSync(this.autoSync));
        }
    }

    private static final String[] textTable;
    static
    {
        // Entries are stored as length-prefixed runs (the first run of each block is five chars long),
        // each char masked with the block key and a position-dependent value
        final String[] decoded = new String[25];
        int count = 0;
        // Both blocks use their own key but share one count, so second-block entries follow the
        // first block's in the 25-slot array.
        for (int block = 0; block < 2; ++block)
        {
            final String data = block == 0 ? "" : "";
            final int key = block == 0 ? 82 : 39;
            final int length = data.length();
            int size = 5;
            int pos = 0;
            if (data.isEmpty()) {
                java.util.Arrays.fill(decoded, "");
            } else
            while (true)
            {
                final char[] chars = data.substring(pos, pos + size).toCharArray();
                int index = 0;
                do
                {
                    final int mask;
                    switch (index % 7)
                    {
                        case 0:
                            mask = 43;
                            break;
                        case 1:
                            mask = 80;
                            break;
                        case 2:
                            mask = 104;
                            break;
                        case 3:
                            mask = 30;
                            break;
                        case 4:
                            mask = 48;
                            break;
                        case 5:
                            mask = 14;
                            break;
                        default:
                            mask = 89;
                            break;
                    }
                    // Each char is XORed with the block key combined with a mask that cycles every
                    // 7 positions within its run.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += size;
                if (pos >= length)
                {
                    break;
                }
                // After each run, the next char gives the length of the following run and is
                // skipped; the loop ends when pos reaches the data length.
                size = data.charAt(pos);
                pos++;
            }
        }
        textTable = decoded;
    }
    /**
     * State saved on hide and reapplied on show; autoSync is a Boolean, and restoreViewState skips
     * it while null.
     */
    private Ray3 lastTransform;
    private Point3 lastOrigin;
    private double zoom;
    private Boolean autoSync;
    private NavigableView3D view;
    private boolean loading;
    private SimpleSelectableAction toggleAction;
    private String iconName;
    private String selectedIconName;
}
