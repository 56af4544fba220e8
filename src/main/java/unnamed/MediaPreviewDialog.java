/*
 * A modeless Swing dialog that lists the items of a MediaDocument and previews the selected one.
 * Images are drawn in an ImagePanel and video plays through a JavaFX MediaView embedded in a
 * JFXPanel, with a CardLayout switching between the two and an empty placeholder. A list selection
 * change reaches showItem, which sets the name label, picks a card and hands any Media to
 * playMedia. playMedia moves to the FX thread, disposes the previous MediaPlayer and starts a new
 * one with a bounded number of retries. The document arrives through setSource, mostly from
 * onSelectionEvent, and refreshList rebuilds the list model from it; the toolbar and Delete key
 * add or remove files in that document.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Bounds;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class MediaPreviewDialog  extends JDialog implements ListSelectionListener, ItemEventListener, KeyHandler, ModelObserver {
    /**
     * Compile-time switch for log; while false, log prints nothing.
     */
    private static final boolean verbose = false;

    private JList<MediaItem> mediaList;
    private JSplitPane splitPane;
    private JScrollPane listScroll;
    private boolean dropEnabled;
    /**
     * The document whose items fill the list; null while nothing is shown, and every method
     * touching it checks or replaces it first.
     */
    private MediaDocument source;
    private String title;
    private JPanel mainPanel;
    private JToolBar toolBar;
    private JButton openButton;
    private JButton removeButton;
    private JButton copyButton;
    private DefaultListModel<MediaItem> listModel;
    private JLabel nameLabel;
    /**
     * Root of the JavaFX scene; the media view's fit size is bound to its width and height.
     */
    BorderPane fxRoot;
    private final ImagePanel imagePanel;
    final JFXPanel fxPanel;
    /**
     * The player currently attached to the view. playMedia replaces and disposes it on the FX
     * thread, and error callbacks compare against it to ignore players that were already replaced.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Switches the card panel between the image panel, the JavaFX panel and the empty placeholder.
     */
    private final CardLayout cardLayout;
    private final JPanel cardPanel;
    private final MediaView mediaView;

    private static final String imageCardKey;
    private static final String mediaCardKey;
    private static final String emptyCardKey;

    /**
     * The only filter offered by the open-file chooser, so only files with its extensions can be
     * picked there.
     */
    static final FileNameExtensionFilter mediaFileFilter;

    private final DropTarget dropTarget;

    /**
     * Table of user-visible text, resource names, layout constraints and card keys, filled once in
     * the static initializer.
     */
    private static final String[] strings;

    /**
     * Sets the window title. An empty name gives the default title, and any other name is appended
     * to a fixed prefix.
     */
    public void updateTitle(String docName) {
        String tag = BaseView.getTag();
        if (docName.equals("")) {
            title = Messages.format(MediaPreviewDialog.strings[70], "");
            if (tag != null) {
                setTitle(this.title);
                return;
            }
        }

        title = Messages.format(MediaPreviewDialog.strings[51], "") + docName;
        setTitle(this.title);
    }

    /**
     * Adds one file to the source, then selects the index addFile returns. The list must be
     * refreshed before selecting, or that index would not yet exist in the model.
     */
    void openFile(File file) {
        int index = this.source.addFile(file.toPath(), false, true);
        this.refreshList();
        this.mediaList.setSelectedIndex(index);
    }

    /**
     * Builds the toolbar, list, split pane and card panel, then defers building the JavaFX scene
     * to the FX thread.
     */
    public MediaPreviewDialog(Window parent) {
        super(parent, Dialog.ModalityType.MODELESS);
        this.dropEnabled = false;
        this.title = "";
        this.mainPanel = new JPanel();
        this.dropTarget = new DropTargetHandler(this);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.resolveUrl(MediaPreviewDialog.strings[68])));
        // Orientation 0 is SwingConstants.HORIZONTAL, so the buttons run in one row above the
        // split pane.
        this.toolBar = new JToolBar(0);
        this.toolBar.setFloatable(false);
        this.openButton = this.createOpenButton();
        this.removeButton = this.createRemoveButton();
        this.copyButton = this.createCopyButton();
        if (this.openButton != null) {
            this.toolBar.add(this.openButton);
        }

        if (this.removeButton != null) {
            this.toolBar.add(this.removeButton);
        }


        if (this.copyButton != null) {
            this.toolBar.add(this.copyButton);
        }

        this.listModel = new DefaultListModel<MediaItem>();
        this.mediaList = new JList<MediaItem>(this.listModel);
        // Single selection keeps getSelectedItem, removeSelected and the preview tied to one item.
        this.mediaList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.mediaList.setSelectedIndex(0);
        // Registering this dialog as listener makes every settled selection change reach showItem
        // through valueChanged.
        this.mediaList.addListSelectionListener(this);
        this.mediaList.setCellRenderer( new MediaListCellRenderer());
        this.listScroll = new JScrollPane(this.mediaList);

        this.imagePanel = new ImagePanel(null, "", "");

        this.mainPanel.setLayout(new MigLayout(MediaPreviewDialog.strings[31], MediaPreviewDialog.strings[79], MediaPreviewDialog.strings[58]));
        // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT: the list sits on the left and the preview
        // area on the right, with the divider starting 150 pixels in.
        this.splitPane = new JSplitPane(1, this.listScroll, this.mainPanel);
        this.splitPane.setOneTouchExpandable(true);
        this.splitPane.setDividerLocation(150);
        this.listScroll.setMinimumSize(new Dimension(100, 50));
        this.imagePanel.setMinimumSize(new Dimension(100, 200));
        this.nameLabel = new JLabel(MediaPreviewDialog.strings[38]);
        this.splitPane.setPreferredSize(new Dimension(700, 500));
        // Starts with the default title, since no document is attached yet.
        this.updateTitle("");
        this.getContentPane().add(MediaPreviewDialog.strings[2], this.toolBar);
        this.getContentPane().add(this.splitPane);
        // Drop support is enabled from the start, but the dropEnabled flag is left false.
        this.getContentPane().setDropTarget(this.dropTarget);
        this.pack();
        // Value 1 is HIDE_ON_CLOSE, so closing only hides the dialog and it can be shown again
        // with its state kept.
        this.setDefaultCloseOperation(1);
        this.addWindowListener(new WindowCloseHandler(this));
        // Creating the JFXPanel starts the JavaFX runtime. It must come before the
        // Platform.runLater call below, which needs that runtime.
        this.fxPanel = new JFXPanel();
        // mediaPlayer is still null here, so the view starts empty until playMedia attaches a
        // player.
        this.mediaView = new MediaView(this.mediaPlayer);
        this.fxRoot = new BorderPane(this.mediaView);
        // Scene graph work belongs on the FX thread, so the scene is built and attached later
        // through runLater rather than in the constructor.
        Platform.runLater(() -> {
            Scene scene = new Scene(this.fxRoot);
            // Binding the fit size to the root, with the aspect ratio preserved, scales the video
            // to the panel without distortion.
            this.mediaView.fitWidthProperty().bind(this.fxRoot.widthProperty());
            this.mediaView.fitHeightProperty().bind(this.fxRoot.heightProperty());
            this.mediaView.setPreserveRatio(true);
            this.fxPanel.setScene(scene);
            this.fxPanel.addComponentListener(new ComponentResizeListener(this));
        });
        this.cardLayout = new CardLayout();
        this.cardPanel = new JPanel(this.cardLayout);
        this.cardPanel.add(this.imagePanel, MediaPreviewDialog.strings[72]);
        this.cardPanel.add(this.fxPanel, MediaPreviewDialog.strings[76]);
        // Placeholder card holding one centered label (alignment 0 is SwingConstants.CENTER),
        // shown when no item is selected.
        JPanel emptyPanel = new JPanel(new BorderLayout());
        emptyPanel.add(new JLabel(MediaPreviewDialog.strings[65], 0), MediaPreviewDialog.strings[21]);
        this.cardPanel.add(emptyPanel, MediaPreviewDialog.strings[15]);
        this.mainPanel.add(this.nameLabel, MediaPreviewDialog.strings[28]);
        this.mainPanel.add(this.cardPanel, MediaPreviewDialog.strings[81]);
        // Shows the placeholder card at start-up, before any item is selected.
        this.cardLayout.show(this.cardPanel, MediaPreviewDialog.strings[75]);
    }

    /**
     * The open button opens the multi-file chooser with a fixed title, start directory and action
     * string.
     */
    private JButton createOpenButton() {
        return this.createToolButton(new Messages(MediaPreviewDialog.strings[43]), (e) -> {
            this.openFileChooser(Messages.format(MediaPreviewDialog.strings[60]), MediaPreviewDialog.strings[27], MediaPreviewDialog.strings[52]);
        });
    }

    /**
     * Builds a 32-pixel toolbar button from the icon specifiers with the given tooltip and wires
     * the listener; the open button is built this way.
     */
    private JButton createToolButton(Messages tooltip, ActionListener listener) {
        List iconSpecifiers = ButtonFactory.toList(MediaPreviewDialog.strings[62]);
        JButton button = ButtonFactory.create(Messages.group, iconSpecifiers, MediaPreviewDialog.strings[25], "", null, tooltip, 32);
        button.addActionListener(listener);
        return button;
    }

    /**
     * The remove button deletes the selected item from the source through removeSelected, the same
     * path the Delete key takes.
     */
    private JButton createRemoveButton() {
        List iconSpecifiers = ButtonFactory.toList(MediaPreviewDialog.strings[10]);
        JButton button = ButtonFactory.create(Messages.group, iconSpecifiers, MediaPreviewDialog.strings[11], "", null, new Messages(MediaPreviewDialog.strings[4]), 32);
        button.addActionListener((e) -> {
            this.removeSelected();
        });
        return button;
    }

    /**
     * Prints Swing-side state of the dialog, JavaFX panel and visible card, then queues a second
     * dump of player and media view state on the FX thread, where those objects may be read.
     */
    private void dumpDiagnostics() {
        System.out.println(MediaPreviewDialog.strings[57]);
        System.out.println(MediaPreviewDialog.strings[49]);
        String tag = BaseView.getTag();
        System.out.println(MediaPreviewDialog.strings[53] + this.isVisible());
        System.out.println(MediaPreviewDialog.strings[30] + this.fxPanel.isShowing());
        System.out.println(MediaPreviewDialog.strings[16] + this.fxPanel.getParent().getClass().getSimpleName());
        System.out.println(MediaPreviewDialog.strings[19] + this.fxPanel.getWidth() + "" + this.fxPanel.getHeight());
        System.out.println(MediaPreviewDialog.strings[17] + this.fxPanel.getLocationOnScreen());
        Component[] components = this.cardPanel.getComponents();
        int count = components.length;
        int index = 0;

        while(index < count) {
            Component component = components[index];
            if (component.isVisible()) {
                if (component == this.fxPanel) {
                    System.out.println(MediaPreviewDialog.strings[40]);
                    if (tag != null) {
                        break;
                    }
                }

                if (component == this.imagePanel) {
                    System.out.println(MediaPreviewDialog.strings[22]);
                    if (tag != null) {
                        break;
                    }
                }

                System.out.println(MediaPreviewDialog.strings[82]);

                if (tag != null) {
                    break;
                }
            }

            ++index;
        }

        // The player and media view are owned by the FX thread, so their state is printed from a
        // runLater task rather than from the calling thread.
        Platform.runLater(() -> {
            String tag2 = BaseView.getTag();
            System.out.println(MediaPreviewDialog.strings[8]);
            if (this.mediaPlayer == null) {
                System.out.println(MediaPreviewDialog.strings[77]);
                System.out.println(MediaPreviewDialog.strings[34] + (this.mediaView.getMediaPlayer() == null ? MediaPreviewDialog.strings[20] : MediaPreviewDialog.strings[36]));
            }

            if (this.mediaPlayer != null || tag2 == null) {
                System.out.println(MediaPreviewDialog.strings[42] + this.mediaPlayer.hashCode() + "");
                System.out.println(MediaPreviewDialog.strings[35] + this.mediaPlayer.getStatus());
                if (this.mediaPlayer.getError() != null) {
                    System.out.println(MediaPreviewDialog.strings[55] + this.mediaPlayer.getError());
                }

                System.out.println(MediaPreviewDialog.strings[7] + (this.mediaView.getMediaPlayer() == null ? MediaPreviewDialog.strings[6] : MediaPreviewDialog.strings[37] + this.mediaView.getMediaPlayer().hashCode()));
            }

            System.out.println(MediaPreviewDialog.strings[50] + this.mediaView.isVisible());
            System.out.println(MediaPreviewDialog.strings[0] + (this.mediaView.getParent() != null ? this.mediaView.getParent().getClass().getSimpleName() : MediaPreviewDialog.strings[24]));
            System.out.println(MediaPreviewDialog.strings[46] + this.mediaView.getScene());
            Bounds local = this.mediaView.getLayoutBounds();
            System.out.println(MediaPreviewDialog.strings[9] + local.getWidth() + "" + local.getHeight());

            // localToScreen can return null when the view is not in a showing window; both that
            // case and any thrown exception are reported and do not end the dump.
            try {
                Bounds bounds = this.mediaView.localToScreen(local);
                if (bounds != null) {
                    System.out.println(MediaPreviewDialog.strings[3] + bounds.getMinX() + MediaPreviewDialog.strings[26] + bounds.getMinY());
                    System.out.println(MediaPreviewDialog.strings[32] + bounds.getWidth() + "" + bounds.getHeight());
                    if (tag2 == null) {
                        System.out.println(MediaPreviewDialog.strings[13]);
                    }
                } else {
                    System.out.println(MediaPreviewDialog.strings[13]);
                }
            } catch (Exception ex) {
                System.out.println(MediaPreviewDialog.strings[63] + ex.getMessage());
            }

            System.out.println(MediaPreviewDialog.strings[59] + this.fxRoot.getWidth() + "" + this.fxRoot.getHeight());
            System.out.println(MediaPreviewDialog.strings[39]);
        });
    }

    /**
     * Does nothing unless there is a list, a selection (index not -1) and a source. The list index
     * is passed to removeItem, which relies on the list model mirroring the source's item order.
     */
    private void removeSelected() {
        if (this.mediaList != null && this.mediaList.getSelectedIndex() != -1 && this.source != null) {
            int selectedIndex = this.mediaList.getSelectedIndex();
            this.source.removeItem(selectedIndex, true);
            this.refreshList();
        }
    }

    /**
     * The copy button puts the selected image item's image into the image panel; for any other
     * selection, or none, it does nothing.
     */
    private JButton createCopyButton() {
        List iconSpecifiers = ButtonFactory.toList(MediaPreviewDialog.strings[29]);
        JButton button = ButtonFactory.create(Messages.group, iconSpecifiers, MediaPreviewDialog.strings[71], "", null, new Messages(MediaPreviewDialog.strings[54]), 32);
        button.addActionListener((e) -> {
            MediaItem selItem = this.getSelectedItem();
            if (selItem instanceof ImageItem2) {
                ImageItem2 imageItem = (ImageItem2)selItem;
                this.imagePanel.setImage(imageItem.getImage());
            }

        });
        return button;
    }

    /**
     * Shows a multi-select, files-only chooser limited to mediaFileFilter. On approval (0 is
     * APPROVE_OPTION), and only when action matches the table's add-files string, it adds every
     * chosen file to the source and refreshes the list once at the end.
     */
    private void openFileChooser(String title, String initialDirectory, String action) {
        ExtendedFileChooser fileChooser = new ExtendedFileChooser();
        fileChooser.setCurrentDirectory(new File(initialDirectory));
        fileChooser.setDialogTitle(title);
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        String tag = BaseView.getTag();
        fileChooser.addChoosableFileFilter(mediaFileFilter);
        int res = fileChooser.showDialog(this, Messages.format(MediaPreviewDialog.strings[61]));
        if (res == 0) {
            List<File> selectedFiles = Arrays.asList(fileChooser.getSelectedFiles());
            if (action.equals(MediaPreviewDialog.strings[14])) {
                int i = 0;

                if (tag != null && i >= selectedFiles.size()) {
                    this.refreshList();
                    return;
                }

                // Each file is added without refreshing; the single refresh below then shows them
                // all and reselects.
                do {
                    this.source.addFile(((File)selectedFiles.get(i)).toPath(), false, true);
                    ++i;
                } while(i < selectedFiles.size());

                this.refreshList();
            }

        }
    }

    /**
     * Updates the label and card for the item and passes its media to playMedia. Only a VideoItem
     * yields Media, so images and null items end up calling playMedia with null, which stops any
     * running video.
     */
    private void showItem(MediaItem item) {
        String tag = BaseView.getTag();
        Media media = null;
        if (item instanceof VideoItem) {
            VideoItem v = (VideoItem)item;
            media = v.getMedia();
            this.nameLabel.setText(MediaPreviewDialog.strings[47] + v.getName());
            this.nameLabel.setToolTipText(v.getUri().toString());
            // The image panel is cleared so a previous image does not stay in memory behind the
            // video card.
            this.imagePanel.setImage((BufferedImage)null);
            this.cardLayout.show(this.cardPanel, MediaPreviewDialog.strings[78]);
        } else {
            if (item instanceof ImageItem2) {
                ImageItem2 i = (ImageItem2)item;
                this.nameLabel.setText(MediaPreviewDialog.strings[66] + i.getName());
                this.nameLabel.setToolTipText(i.getUri().toString());
                this.imagePanel.setImage(i.getImage());
                this.cardLayout.show(this.cardPanel, MediaPreviewDialog.strings[23]);
                if (tag != null) {
                    this.playMedia(media, 5);
                    return;
                }
            }

            // A null or unknown item shows the placeholder card with a fixed label and no image.
            this.imagePanel.setImage((BufferedImage)null);
            this.nameLabel.setText(Messages.format(MediaPreviewDialog.strings[74]));
            this.cardLayout.show(this.cardPanel, MediaPreviewDialog.strings[75]);
        }

        // showItem always passes 5 here, so a failing video is retried at most five more times.
        this.playMedia(media, 5);
    }

    /**
     * Runs on the FX thread by re-posting itself from any other thread. It then disposes any
     * current player and, for non-null media, starts a new one; null media detaches the view. On
     * error the player retries with tries minus one; with tries 5 that gives attempts at 5, 4, 3,
     * 2, 1 and 0, and the attempt at 0 only prints a final message.
     */
    private void playMedia(Media media, int tries) {
        String tag = BaseView.getTag();
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> {
                this.playMedia(media, tries);
            });
        } else {
            String currentThreadName = Thread.currentThread().getName();
            String fname = media != null ? media.getSource(): MediaPreviewDialog.strings[18];
            this.log("" + currentThreadName + MediaPreviewDialog.strings[12] + fname);
            // The old player is stopped and disposed before the new one is made, so two players
            // never play at once and its native resources are freed.
            if (this.mediaPlayer != null) {
                this.log("" + currentThreadName + MediaPreviewDialog.strings[73] + this.mediaPlayer.hashCode());
                this.mediaPlayer.stop();
                this.mediaPlayer.dispose();
                this.mediaPlayer = null;
            }

            if (media != null) {
                this.log("" + currentThreadName + MediaPreviewDialog.strings[1] + media.getSource());
                this.mediaPlayer = new MediaPlayer(media);
                // Kept in a local so the error callback can tell whether its own player is still
                // current. A late error from a replaced player is then ignored and starts no
                // retry.
                MediaPlayer player = this.mediaPlayer;
                this.mediaPlayer.setOnError(() -> {
                    String tag2 = BaseView.getTag();
                    if (player == this.mediaPlayer) {
                        System.err.println(MediaPreviewDialog.strings[41] + this.mediaPlayer.getError());
                        if (tries > 0) {
                            this.playMedia(media, tries - 1);
                            if (tag2 != null) {
                                return;
                            }
                        }

                        System.err.println(MediaPreviewDialog.strings[69]);
                    }

                });
                this.mediaView.setMediaPlayer(this.mediaPlayer);
                this.mediaPlayer.play();
                this.log("" + currentThreadName + MediaPreviewDialog.strings[5] + this.mediaPlayer.hashCode());
                if (tag != null) {
                    return;
                }
            }

            this.log("" + currentThreadName + MediaPreviewDialog.strings[33]);
            // Detaches the view so it no longer shows the last frame of a disposed player.
            this.mediaView.setMediaPlayer(null);
        }
    }

    /**
     * Prints only while verbose is true.
     */
    private void log(String str) {
        if (verbose) {
            System.out.println(str);
        }

    }

    /**
     * Stops and disposes the current player on the FX thread and clears the field at once. The
     * local copy keeps the queued task pointed at the right player after the field is cleared.
     */
    final void stopPlayer() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            Platform.runLater(() -> {
                player.stop();
                player.dispose();
            });
            this.mediaPlayer = null;
        }

    }

    /**
     * Events with getValueIsAdjusting true are skipped, so dragging across the list does not start
     * a player for each row passed.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            this.showItem(this.getSelectedItem());
        }

    }

    private MediaItem getSelectedItem() {
        return this.mediaList.getSelectedValue();
    }

    /**
     * Installs or removes the content pane's drop target, and only when the flag actually changes.
     */
    private void setDropEnabled(boolean val) {
        String tag = BaseView.getTag();
        if (val != this.dropEnabled) {
            this.dropEnabled = val;
            if (val) {
                this.getContentPane().setDropTarget(this.dropTarget);
                if (tag != null) {
                    return;
                }
            }

            this.getContentPane().setDropTarget(null);
        }

    }

    /**
     * Rebuilds the list model from the source, keeping the previously selected item when the new
     * items still contain it and selecting the first item otherwise. The selection is read before
     * removeAllElements because clearing the model drops it.
     */
    private void refreshList() {
        String tag = BaseView.getTag();
        MediaItem selectedItem = this.getSelectedItem();
        this.listModel.removeAllElements();
        if (this.source == null) {
            // With no source the list stays empty and showItem(null) shows the placeholder and
            // stops playback.
            this.showItem((MediaItem)null);
        } else {
            this.listModel.addAll(this.source.getItems());
            if (this.listModel.contains(selectedItem)) {
                this.mediaList.setSelectedValue(selectedItem, true);
                if (tag != null) {
                    this.showItem(this.getSelectedItem());
                    return;
                }
            }

            if (!this.listModel.isEmpty()) {
                this.mediaList.setSelectedIndex(0);
            }

            this.showItem(this.getSelectedItem());
        }
    }

    /**
     * Detaches the document: the refresh empties the list and stops playback, then the title goes
     * back to the default.
     */
    private void clearSource() {
        this.source = null;
        this.refreshList();
        this.updateTitle("");
    }

    /**
     * Identity check, so only removing the document currently shown clears the dialog.
     */
    public void onSourceRemoved(ActiveState source) {
        if (this.source == source) {
            this.clearSource();
        }

    }

    /**
     * Returns true for every key, so the dialog claims all keys while registered. Arrow keys (37
     * to 40, VK_LEFT to VK_DOWN) do nothing further here. Delete (127) removes the selected item
     * on KEY_PRESSED (401) only, so one press does not remove twice when release arrives.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        switch (e.getKeyCode()) {
            case 37:
            case 38:
            case 39:
            case 40:
                return true;
            case 127:
                if (e.getID() == 401) {
                    this.removeSelected();
                }

                return true;
            default:
                return true;
        }
    }

    /**
     * Shows the dialog if hidden, clears the old document, attaches the new one, previews its
     * default item and raises the window. newSource must not be null, because getDefaultItem is
     * called on it.
     */
    public void setSource(MediaDocument newSource) {
        if (!this.isVisible()) {
            this.setVisible(true);
        }

        this.clearSource();
        this.source = newSource;
        this.refreshList();
        this.showItem(this.source.getDefaultItem());
        this.toFront();
    }

    /**
     * Unregisters the key handler from the session accessor when the dialog is hidden, so keys
     * stop reaching handleKeyEvent, then defers to the normal Swing visibility change.
     */
    @Override
    public void setVisible(boolean val) {
        String tag = BaseView.getTag();
        if (val) {
            AppContext7.getSessionAccessor().register((KeyHandler) this);
            if (tag == null) {
                AppContext7.getSessionAccessor().unregister((KeyHandler) this);
            }
        } else {
            AppContext7.getSessionAccessor().unregister((KeyHandler) this);
        }

        super.setVisible(val);
    }

    /**
     * Any ITEM_DELETED event detaches the current document, whichever item was deleted; other
     * kinds are ignored.
     */
    @Override
    public void onItemEvent(ItemEvent2 event) {
        switch (event.getKind()) {
            case ITEM_DELETED:
                this.clearSource();
                break;
            default:
                break;
        }

    }

    /**
     * A selection of exactly one MediaDocument enables open and remove, and switches to that
     * document if the dialog is showing and it differs from the current source. Any other
     * selection disables both buttons, resets the title, detaches the document and disposes the
     * dialog while it is visible.
     */
    @Override
    public void onSelectionEvent(SelectionEvent event) {
        String tag = BaseView.getTag();
        switch (event.getType()) {
            case SELECTION_CHANGED:
                MediaDocument doc = null;
                Set<ActiveState> selection = event.getSelection();
                // Selections that are empty or hold several states give no document, as does a
                // single state that is not a MediaDocument.
                if (!CollectionUtils.isEmpty(selection) && selection.size() == 1) {
                    ActiveState state = (ActiveState)CollectionUtils.first(selection);
                    doc = state instanceof MediaDocument ? (MediaDocument)state : null;
                }

                if (doc != null) {
                    this.openButton.setEnabled(true);
                    this.removeButton.setEnabled(true);
                    if (!this.isShowing() || this.source == doc) {
                        break;
                    }

                    this.setSource(doc);
                    if (tag != null) {
                        break;
                    }
                }

                if (this.isVisible()) {
                    this.openButton.setEnabled(false);
                    this.removeButton.setEnabled(false);
                    this.updateTitle("");
                    if (!this.isVisible()) {
                        return;
                    }

                    this.clearSource();
                    this.dispose();
                }
        }

    }

    static {
        // Decodes the packed string table: two packed parts, each a sequence of length-prefixed chunks.
        String[] table = new String[83];
        // Number of strings written to the table so far; each decoded chunk fills the next slot.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is given here; every later chunk takes its length from the
        // character just before it in the packed text.
        char chunkLength = 26;
        int key = 37;
        boolean lastPart = false;
        int pos = -1;

        // With no packed text every slot is set to an empty string, so lookups into the table
        // never return null.
        if (packed.isEmpty()) {
            java.util.Arrays.fill(table, "");
        } else
        while (true) {
            // pos starts one before the chunk; stepping past it here also skips the length
            // character read at the end of the previous pass.
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask cycles by position modulo 7 within the chunk and is combined with the
                // part's key before each character is XORed.
                switch (k % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 19;
                        break;
                }

                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);

            // Interning lets equal decoded strings share one instance.
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }

            // The loop ends after the second part runs out of chunks.
            if (lastPart) {
                break;
            }

            // Switches to the second packed part, which has its own first-chunk length and key,
            // and restarts the position.
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 13;
            key = 29;
            pos = -1;
        }

        // The card keys and the file filter read the table, so they must be set after the table is
        // assigned.
        strings = table;
        mediaCardKey = strings[78];
        emptyCardKey = strings[75];
        imageCardKey = strings[23];
        // The filter takes one description and six extensions from the table.
        mediaFileFilter = new FileNameExtensionFilter(strings[67], new String[]{strings[48], strings[64], strings[56], strings[44], strings[45], strings[80]});
    }
}
