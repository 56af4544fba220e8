/*
 * Provides static handlers for context actions on entries and elements in a MainView, each of
 * which opens a dialog or frame, asks for confirmation, or calls into the window's Workspace. All
 * user-facing texts come from the strings table, which the static initializer fills once before
 * any handler can run. Several handlers first check whether the entry is locked and, if it is,
 * show an information notice instead of acting. Some handlers also read NodeBase.getFlags() and
 * change their control flow depending on whether it returns null. Apart from that table, the
 * handlers share no state.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

public class ActionCommands
{
    /**
     * Texts used by the handlers, looked up by fixed index; it is assigned once at the end of the
     * static block and is only read afterwards.
     */
    private static final String[] strings;

    static
    {
        // Decodes the string table from two XOR-encoded blobs of length-prefixed chunks
        String[] arr_ = new String[30];
        // Counts decoded chunks and is the next free slot; the highest index read below is 29, and
        // a 31st chunk would overflow the 30-slot array.
        int idx = 0;

        String encData = "";
        String result;

        int encLen = encData.length();
        // Only the first chunk's length is fixed here; each later length is the character that
        // follows the previous chunk.
        char chLen = 16;
        char XOR;
        int key = 70;
        boolean secondPart = false;
        // Starts at -1 because it is incremented before each substring. For example, the first
        // pass reads chars 0 to 15, sets keyIdx to 16 and reads that char as the next length, and
        // the next pass starts at 17.
        int keyIdx = -1;

        // An empty source skips decoding, and the fill keeps every slot non-null for the dialogs
        // and concatenations below.
        if (encData.isEmpty()) {
            java.util.Arrays.fill(arr_, "");
        } else
        while (true) {
            keyIdx++;
            char[] chars = encData.substring(keyIdx, keyIdx + chLen)
                    .toCharArray();
            int i = 0;
            do {
                // The mask for each character is the running key combined with one of seven
                // constants chosen by position modulo 7, so the pattern repeats every seven
                // characters within a chunk.
                switch (i % 7)
                {
                    case 0:
                        XOR = 21;
                        break;
                    case 1:
                        XOR = 32;
                        break;
                    case 2:
                        XOR = 99;
                        break;
                    case 3:
                        XOR = 126;
                        break;
                    case 4:
                        XOR = 96;
                        break;
                    case 5:
                        XOR = 76;
                        break;
                    default:
                        XOR = 127;
                        break;
                }

                chars[i] ^= key ^ XOR;
                i++;
            } while (i < chars.length);
            // Interning lets equal decoded texts share one instance.
            result = new String(chars).intern();
            arr_[idx++] = result;
            // Steps past the chunk; while text remains, the char at the new position gives the
            // next chunk's length.
            if ((keyIdx += chLen) < encLen) {
                chLen = encData.charAt(keyIdx);
                continue;
            }
            // After the second source runs out, decoding ends. After the first, the state is reset
            // for the second source with its own first length and key, while idx keeps counting.
            if (secondPart) {
                break;
            }
            encData = "";
            encLen = encData.length();
            chLen = 27;
            keyIdx = -1;
            key = 48;
            secondPart = true;
        }
        strings = arr_;
    }

    /**
     * Builds a check tree of each enabled segment and its enabled action items, ticking items
     * whose targets already contain the entry, and shows it in an always-on-top MainWindow2
     * dialog. A locked entry gets a notice instead.
     */
    public static void chooseTarget(MainView window1, EntryNode selectedEntry) {
        String[] strArray = NodeBase.getFlags();
        Workspace workspace = window1.getWorkspace();
        if (selectedEntry.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(window1, strings[9],
                    strings[2], 1);
        }
        else {
            int i;
            CheckTreeNode treeNode;
            ActionItem actionEntry;
            // The root wraps a fresh NodeData; segment nodes become its children and item nodes
            // become their children.
            NodeTreeTableModel treeModel = new NodeTreeTableModel(
                    new CheckTreeNode(new NodeData(), false, false));
            CheckTreeNode rootNode = treeModel.getRootNode();
            // Ends as the last ticked item in scan order, or null when none target the entry; it
            // is handed to the click listener.
            ActionItem activeEntry = null;
            for (i = 0; i < workspace.getSegments().size(); i++) {
                TextNode segment = (TextNode) workspace
                        .getSegments().get(i);
                if (!segment.isEnabled()) {
                    continue;
                }
                CheckTreeNode segmentNode = new CheckTreeNode(
                        segment, false, false);
                int tempI = 0;
                // With flags present the first item is taken before the size check
                boolean skipCheck = strArray != null;
                while (skipCheck || tempI < segment.getItems().size()) {
                    skipCheck = false;
                    actionEntry = (ActionItem) segment
                            .getItems().get(tempI);
                    if (actionEntry.isEnabled()) {
                        boolean selected = actionEntry.getTargets()
                                .contains(selectedEntry);
                        if (selected) {
                            activeEntry = actionEntry;
                        }
                        treeNode = new CheckTreeNode(
                                actionEntry, selected, true);
                        segmentNode.getChildNodes().add(treeNode);
                    }
                    // Advances for every item, enabled or not, so indices stay aligned with
                    // getItems().
                    tempI++;
                }
                rootNode.getChildNodes().add(segmentNode);
            }
            String title = strings[16];
            // The dialog is owned by the AppContext7 frame when an instance exists, and is unowned
            // otherwise.
            JFrame owner = AppContext7.getInstance() != null
                    ? AppContext7.getInstance().getFrame()
                    : null;
            MainWindow2 dialog = new MainWindow2(
                    owner, treeModel, title);
            JXTreeTable treeTable = dialog.getTreeTable();
            // The tree is not read back here; any effect of clicking is left to this listener,
            // which gets the table, entry, workspace, preselected item and dialog.
            treeTable.addMouseListener(new TreeClickListener(
                    treeTable, selectedEntry, workspace,
                    activeEntry, dialog));
            dialog.setAlwaysOnTop(true);
            dialog.setVisible(true);
        }
    }

    public static void openEditor(MainView window, EntryNode selectedEntry) {
        Workspace workspace = window.getWorkspace();
        if (selectedEntry.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(window, strings[13],
                    strings[2], 1);
        }
        else {
            new SettingsFrame(workspace, selectedEntry);
        }
    }

    /**
     * A nested group is detached and then, if an anchor exists, reattached to it. When the anchor
     * is null, it stays detached and the method returns. A link element is attached to the anchor
     * only when one exists. With null flags, a nested group returns before the link check.
     */
    public static void unlinkSelection(MainView window, ElementNode selectedNode) {
        String[] strArray = NodeBase.getFlags();
        Workspace workspace = window.getWorkspace();
        Element item = selectedNode.getElement();
        if (item instanceof NestedGroupElement) {
            workspace.getArranger().detach((GroupElement) item);
            if (workspace.getArranger().getAnchor() == null) {
                return;
            }
            workspace.getArranger().attachGroup(
                    (NestedGroupElement) item,
                    workspace.getArranger().getAnchor(), null);
            if (strArray == null) {
                return;
            }
        }
        if (item instanceof LinkElement
            && workspace.getArranger().getAnchor() != null) {
            workspace.getArranger().attachLink(
                    (LinkElement) item,
                    workspace.getArranger().getAnchor(), null);
        }
    }

    /**
     * For an unlocked entry, opens a CameraKeyframeEditor registered with the workspace. With null
     * flags it returns right after that; otherwise control also reaches the notice below, which a
     * locked entry always gets.
     */
    public static void createEntry(MainView window, EntryNode selectedEntry) {
        String[] strArray = NodeBase.getFlags();
        if (!selectedEntry.isLocked()) {
            CameraKeyframeEditor dialog;
            dialog = new CameraKeyframeEditor(strings[3], window,
                    selectedEntry);
            window.getWorkspace().addDialog(dialog);
            dialog.setVisible(true);
            dialog.pack();
            if (strArray == null) {
                return;
            }
        }
        new JOptionPane();
        JOptionPane.showMessageDialog(window, strings[23],
                strings[2], 1);
    }

    /**
     * Lock state comes from the element's parent, so the parent must be an EntryNode or the cast
     * throws.
     */
    public static void editEntry(MainView window, ElementNode selectedNode) {
        Workspace workspace = window.getWorkspace();
        String[] strArray = NodeBase.getFlags();
        EntryNode entry = (EntryNode) selectedNode.getParentNode();
        if (!entry.isLocked()) {
            EditDialog dialog;
            dialog = new EditDialog(strings[18], window, selectedNode);
            window.getWorkspace().addDialog(dialog);
            workspace.addDialog(dialog);
            dialog.setVisible(true);
            dialog.pack();
            if (strArray == null) {
                return;
            }
        }
        new JOptionPane();
        JOptionPane.showMessageDialog(window, strings[14],
                strings[2], 1);
    }

    /**
     * The element is removed only on a Yes answer: option type 0 is YES_NO_OPTION and a result of
     * 0 is YES_OPTION, while closing the dialog returns -1 and changes nothing.
     */
    public static void deleteSelection(MainView window, ElementNode selectedNode) {
        Workspace workspace = window.getWorkspace();
        EntryNode entry = (EntryNode) selectedNode.getParentNode();
        if (entry.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(window, strings[27],
                    strings[25], 1);
        }
        else {
            int choice = JOptionPane.showConfirmDialog(window,
                    strings[17], strings[8], 0);
            if (choice == 0) {
                workspace.removeItem(selectedNode);
            }
        }
    }

    /**
     * Unlike deletion, this checks no lock and only asks for Yes/No confirmation before clearing.
     */
    public static void clearSelection(MainView window, ElementNode selectedNode) {
        Workspace workspace = window.getWorkspace();
        int choice = JOptionPane.showConfirmDialog(window,
                strings[12], strings[22], 0);
        if (choice == 0) {
            workspace.clearItem(selectedNode);
        }
    }

    public static void showProperties(MainView window, ElementNode selectedNode) {
        EntryNode entry = (EntryNode) selectedNode.getParentNode();
        SettingsPanel frame;
        frame = new SettingsPanel(strings[11], window, selectedNode);
        frame.setVisible(true);
        frame.pack();
    }

    /**
     * Opens the entry in its own scrolling frame after the workspace prepares it. Both the
     * renderer and the frame get the main window's width and the renderer's content height, so a
     * 1200-wide window and 3000-high content give 1200x3000.
     */
    public static void showPreview(MainView window, EntryNode selectedEntry) {
        Workspace workspace = window.getWorkspace();
        PreviewPanel renderer = null;
        JScrollPane scrollPane = null;
        workspace.prepareEntry(selectedEntry);
        renderer = new PreviewPanel(window, selectedEntry);
        scrollPane = new JScrollPane(renderer);
        // 31 is HORIZONTAL_SCROLLBAR_NEVER and 22 is VERTICAL_SCROLLBAR_ALWAYS.
        scrollPane.setHorizontalScrollBarPolicy(31);
        scrollPane.setVerticalScrollBarPolicy(22);
        renderer.setScrollPane(scrollPane);
        int currentHeight = renderer.getContentHeight();
        Dimension prefSize = new Dimension(window.getWidth(),
                currentHeight);
        scrollPane.getVerticalScrollBar().setUnitIncrement(MainView.scrollIncrement);
        renderer.setPreferredSize(prefSize);
        String title = selectedEntry.getName();
        JFrame frame = new JFrame(strings[6] + title);
        // 2 is DISPOSE_ON_CLOSE, so closing the preview disposes only this frame.
        frame.setDefaultCloseOperation(2);
        // strings[24] is passed as the content pane's layout constraint.
        frame.getContentPane().add(scrollPane, strings[24]);
        frame.setPreferredSize(prefSize);
        frame.pack();
        frame.setVisible(true);
    }

    public static void showDetails(MainView window, ElementNode selectedNode) {
        BasePanel frame = null;
        frame = new BasePanel(strings[15], window, selectedNode);
        // build() runs before the panel is shown and packed.
        frame.build();
        frame.setVisible(true);
        frame.pack();
    }

    public static void showInfo(MainView window, ElementNode selectedNode) {
        RecordsPanel frame = new RecordsPanel(strings[7], window, selectedNode);
        frame.setVisible(true);
        frame.pack();
    }

    /**
     * Selection and focus apply to the workspace's resolved entry, not the passed one.
     */
    public static void selectNode(Workspace workspace, EntryNode entry) {
        EntryNode resolved = (EntryNode) workspace.resolve(entry);
        workspace.setEntrySelected(resolved, false);
        workspace.focusEntry(resolved);
    }

    /**
     * Lets the user pick a target file, prefilled with the entry name resolved against the working
     * directory, and writes the entry's export there. Any nonzero dialog result returns without
     * writing anything.
     */
    public static void exportToFile(MainView window, EntryNode selectedEntry) {
        ExtendedFileChooser fileChooser;
        fileChooser = new ExtendedFileChooser();
        fileChooser.setDialogTitle(Messages.get(strings[4]));
        fileChooser.setFileSelectionMode(0);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(MainView.fileFilter);
        fileChooser.setFileFilter(MainView.fileFilter);
        String currentTitle = selectedEntry.getName();
        fileChooser.setSelectedFile(new File(currentTitle).getAbsoluteFile());
        int result = fileChooser.showDialog(window,
                Messages.get(strings[28]));
        if (result != 0) {
            return;
        }
        File selectedFile = fileChooser.getSelectedFile();
        // The suffix is always appended, so choosing "plan" writes to "plan" followed by
        // strings[19].
        String savePath = selectedFile.getAbsolutePath()
                + strings[19];
        // The stream is closed whether or not the export succeeds. Any exception is only logged
        // with its stack trace, and the user sees no message.
        try (FileOutputStream fos = new FileOutputStream(savePath)) {
            ExportStream stream = new ExportStream(fos);
            selectedEntry.export(stream, strings[1],
                    strings[26], null, false, null);
            System.out.println(strings[5]);
        }
        catch (Exception e) {
            String errMsg = Log.stackTraceOf(e);
            Log.logger.error(strings[20] + errMsg);
        }
        // Runs after both success and a logged failure, since the catch block does not return.
        fileChooser.setVisible(true);
    }

    public static void deleteNode(MainView window, EntryNode selectedEntry) {
        Workspace workspace = window.getWorkspace();
        // Same pattern as element deletion: a locked entry gets a notice, and otherwise the entry
        // is removed only on a Yes answer (result 0).
        if (selectedEntry.isLocked()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(window, strings[29],
                    strings[2], 1);
        }
        else {
            int choice = JOptionPane.showConfirmDialog(window,
                    strings[10], strings[21], 0);
            if (choice == 0) {
                workspace.removeEntry(selectedEntry);
            }
        }
    }

    /**
     * Applies the state change using the workspace's current view start, end and mode. The window
     * repaints before any dialog, and a dialog appears only when the returned text is non-empty.
     */
    public static void showStatus(MainView window, EntryNode selectedEntry,
                                  boolean boolVal) {
        String statusMsg = window.getStateController().applyState(selectedEntry, boolVal,
                window.getWorkspace().getViewStart(),
                window.getWorkspace().getViewEnd(),
                window.getWorkspace().getViewMode());
        window.repaint();
        if (!CollectionUtils.isEmpty(statusMsg)) {
            new JOptionPane();
            JOptionPane.showMessageDialog(window, statusMsg,
                    strings[2], 1);
        }
    }

    /**
     * Does nothing for a null node. The vertical scroll is the node's y minus the top margin minus
     * half the window height: y 900, margin 100 and height 600 give 500.
     */
    public static void scrollToItem(MainView window, NodeBase selectedNode) {
        PreviewPanel content = window.getPreviewPanel();
        Calendar calendar = content.getCalendar();
        Renderer renderer = content.getRenderer();
        // The preview's overlay must be a SpanCollector, or this cast throws.
        SpanCollector spanCollector = (SpanCollector) content.getOverlay();
        if (selectedNode != null) {
            int height = selectedNode.getY() - ProjectDocument.topMargin;
            int windowCenter = window.getHeight() / 2;
            window.getScrollPane().getVerticalScrollBar()
                    .setValue(height - windowCenter);
            calendar.setTime(selectedNode.getStartCalendar().getTime());
            // The date format follows the largest unit in the node's duration, and that format is
            // then used for the horizontal scroll.
            renderer.format = DateFormatter.forUnit(
                    MoneyUtil.largestUnit((long) selectedNode.getDuration()));
            int spacing2 = renderer.width;
            // The horizontal offset is minus half the renderer width, for example -400 for a width
            // of 800.
            int startPos = -spacing2 / 2;
            content.scrollTo(calendar, renderer.format, startPos);
            // The tab to show is found by looking up strings[0] in the window's tab index map.
            int selectedIndex = (Integer) window.getTabIndexMap()
                    .get(strings[0]);
            window.getTabs().setSelectedIndex(selectedIndex);
            spanCollector.selected = selectedNode;
        }
    }
}
