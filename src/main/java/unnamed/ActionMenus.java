/*
 * Builds the entry lists for context menus of five kinds: page, tab, item, selection and window.
 * Each builder reads the data attached to the context, casts it to the type it expects, and adds
 * one MenuEntry per action. Every label comes from the shared labels array by fixed index. Each
 * action is a lambda that calls the main window, its controller, ClipboardActions or PopupActions
 * only when it runs. When FeatureFlags2.MY4D_EXTENDED is enabled, some builders add entries or
 * take a different path.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds contextual action menus.
 */

public class ActionMenus {

    /**
     * Filled once by the static initializer and read by every builder through fixed indexes from 0
     * to 40.
     */
    private static final String[] labels;
    // Decodes the menu labels from two encoded blocks.
    static {
        // Has 41 slots, one for each index the builders use.
        String[] decoded = new String[41];
        int count = 0;
        String encalgo = "";
        int arrlen = encalgo.length();
        char enchr = 31;
        int i = -1;
        int lvl = 110;
        boolean lastBlock = false;
        // When the encoded text has no characters, every slot gets an empty string, so index
        // lookups never return null.
        if (encalgo.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        for (; ; ) {
            // Here i points at a block's length character, so stepping past it makes the substring
            // start at the block text. With the first length of 31, i goes from -1 to 0 and the
            // block is substring(0, 31); i then becomes 31, and the character there gives the next
            // length.
            i++;
            String sblock = encalgo.substring(i, i + enchr);
            char[] temp = sblock.toCharArray();
            int cstep = 0;
            do {
                int ekey;
                // The key repeats every seven characters of a block, and each character is XORed
                // with lvl ^ ekey. At position 0 of the first block that is 110 ^ 10 = 100.
                switch (cstep % 7) {
                    case 0: ekey = 10; break;
                    case 1: ekey = 86; break;
                    case 2: ekey = 55; break;
                    case 3: ekey = 97; break;
                    case 4: ekey = 66; break;
                    case 5: ekey = 77; break;
                    default: ekey = 123;
                } // switch (cstep % 7)
                temp[cstep] = (char) (temp[cstep] ^ (lvl ^ ekey));
                cstep++;
            } while (cstep < temp.length);
            // Interning makes identical labels share one instance; count keeps rising across both
            // blocks, so the second block's labels follow the first's.
            decoded[count++] = new String(temp).intern();
            i += enchr;
            if (i < arrlen) {
                enchr = encalgo.charAt(i);
            } else if (!lastBlock) {
                encalgo = "";
                arrlen = encalgo.length();
                enchr = 11;
                i = -1;
                lvl = 2;
                lastBlock = true;
            } else {
                break;
            }
        }
        labels = decoded;
    }

    /**
     * Returns null when there is no main window; otherwise it always returns three log-table
     * entries that share labels[16] as their second argument.
     */
    public static List<MenuEntry> buildPageActions(@NotNull Context2 biContext, @NotNull App bi) {
        MainWindow4 ui = bi.getMainWindow();
        if (ui == null) return null;
        List<MenuEntry> m = new ArrayList<>();

        // The log table is fetched when the action runs, not when the menu is built.
        Runnable taskA = () -> ui.getLogTable().open(ui);
        m.add(PickController.create(labels[6], labels[16], true, false, taskA));

        Runnable taskB = () -> ui.getLogTable().refresh(ui);
        m.add(PickController.create(labels[17], labels[16], true, false, taskB));

        Runnable taskC = () -> ui.getLogTable().clear(ui);
        m.add(PickController.create(labels[9], labels[16], true, false, taskC));

        return m;
    }

    /**
     * Unlike the other builders, this one returns an empty list, not null, when the context has no
     * data. If the main window is missing, ui and z stay null and are captured as null.
     */
    public static  List<MenuEntry> buildTabActions(@NotNull Context2 biContext, @NotNull App bi) {
        List<MenuEntry> m = new ArrayList<>();
        ItemData panelData = (ItemData) biContext.getData();
        if (panelData == null) return m;

        MainWindow4 ui = bi.getMainWindow();
        Workspace z = ui != null? ui.getController() : null;

        // The copy overload is picked by the static type of the first argument: Workspace for this
        // entry, MainWindow4 for the next.
        m.add(PickController.create(labels[0], "", true, false, () -> { ClipboardActions.copy(z, panelData); }));
        m.add(PickController.create(labels[31], "", true, false, () -> { ClipboardActions.copy(ui, panelData); }));
        // The two cut entries appear only with the extended flag; paste is always added last.
        if (FeatureFlags2.MY4D_EXTENDED.isEnabled()) {
            m.add(PickController.create(labels[40], "", true, false, () -> { ClipboardActions.cut(z, panelData); }));
            m.add(PickController.create(labels[13], "", true, false, () -> { ClipboardActions.cut(ui, panelData); }));
        }
        m.add(PickController.create(labels[30], "", true, false, () -> { ClipboardActions.paste(ui, panelData); }));
        return m;
    }

    /**
     * Returns null when the window or the node is missing. The cast throws ClassCastException if
     * the context holds data of another type.
     */
    public static List<MenuEntry> buildItemActions(@NotNull Context2 biContext, @NotNull App bi) {
        MainWindow4 ui = bi.getMainWindow();
        if (ui == null) return null;
        Workspace z = ui.getController();

        ScheduleNode node = (ScheduleNode) biContext.getData();
        if (node == null) return null;

        // With the flag on and an Exporter as primary, the export menu replaces the whole standard
        // list.
        if (FeatureFlags2.MY4D_EXTENDED.isEnabled()) {
            if (biContext.getPrimary() instanceof Exporter) return buildExtendedActions(ui, node);
        }
        List<MenuEntry> m = new ArrayList<>();

        m.add(PickController.create(labels[8], "", true, false, () -> { ui.getBookmarkTable().add(ui, node); }));
        m.add(PickController.create(labels[11], "", true, false, () -> { PopupActions.showProperties(ui, (SelectableEntry) node); }));
        m.add(PickController.create(labels[1], "", true, false, () -> { PopupActions.openSchedule(ui, node); }));
        // Copy is offered only when the window has a controller.
        if (z != null) m.add(PickController.create(labels[2], "", true, false, () -> { ClipboardActions.copy(z, node.getSchedule()); }));
        m.add(PickController.create(labels[36], "", true, false, () -> { PopupActions.edit(ui, node); }));
        m.add(PickController.create(labels[30], "", true, false,  () -> { PopupActions.duplicate(ui, node); }));
        m.add(PickController.create(labels[39], "", true, false, () -> { PopupActions.delete(ui, node); }));

        if (FeatureFlags2.MY4D_EXTENDED.isEnabled()) {
            SceneObject tgt = node.getTarget();
            // Show and hide are offered only for targets that are ActiveState or Layer.
            if (tgt instanceof ActiveState || tgt instanceof Layer) {
                m.add(PickController.create(labels[19], "", true, false, () -> PopupActions.show(ui, node)));
                m.add(PickController.create(labels[23], "", true, false, () -> PopupActions.hide(ui, node)));
            } // if (tgt instanceof ActiveState || tgt instanceof Layer)
        }

        return m;
    }

    /**
     * The two ActionRecord.record calls run while the menu is being built, before any entry is
     * chosen. The extra table is captured at that time.
     */
    private static List<MenuEntry> buildExtendedActions(@NotNull MainWindow4 mainWindow, @NotNull ScheduleNode node) {
        List<MenuEntry> m = new ArrayList<>();
        Exporter extra = mainWindow.getExtraTable();

        ActionRecord.record(labels[26], node);
        m.add(PickController.create(labels[29], "",true, false, () -> { extra.exportSchedule(mainWindow, node); } ));
        ActionRecord.record(labels[24], node);
        m.add(PickController.create(labels[12], "", true, false, () -> { extra.exportScheduleAs(mainWindow, node); }));
        m.add(PickController.create(labels[33], "", true, false, () -> { PopupActions.delete(mainWindow, node); }));
        m.add(PickController.create(labels[15], "", true, false, () -> { PopupActions.move(mainWindow, node); }));

        return m;
    }

    public static  List<MenuEntry> buildSelectionActions(@NotNull Context2 biContext, @NotNull App bi) {
        // Runs before the null checks, so it is called even when the method then returns null.
        WorkspaceEntry[] entries = Workspace.listEntries();
        MainWindow4 ui = bi.getMainWindow();
        if (ui == null) return null;
        Workspace z = ui.getController();

        CameraSequence selModel = (CameraSequence) biContext.getData();
        if (selModel == null) return null;

        List<MenuEntry> m = new ArrayList<>();
        m.add(PickController.create(labels[14], "", true, false, () -> { PopupActions.show(ui, selModel); }));

        m.add(PickController.create(labels[4], "", true, false, () -> { PopupActions.openSequence(ui, selModel); }));
        m.add(PickController.create(labels[35], "", true, false, () -> { PopupActions.edit(ui, selModel); }));
        m.add(PickController.create(labels[3], "", true, false, () -> { ui.getBookmarkTable().add(ui, selModel); }));
        m.add(PickController.create(labels[34], "", true, false, () -> { PopupActions.showProperties(ui, (SelectableEntry) selModel); }));
        m.add(PickController.create(labels[36], "", true, false, () -> { PopupActions.duplicate(ui, selModel); }));
        // Apply is offered only when a controller exists.
        if (z != null) m.add(PickController.create(labels[10], "", true, false, () -> { PopupActions.applySequence(z, selModel); }));
        if (FeatureFlags2.MY4D_EXTENDED.isEnabled()) {
            m.add(PickController.create(labels[20], "", true, false, () -> { PopupActions.move(ui, selModel); }));
        }
        m.add(PickController.create(labels[30], "", true, false, () -> { PopupActions.delete(ui, selModel); }));

        // Toggle entry; its label depends on the current state and on the workspace entries.
        String prompt;
        // Active with entries present gives labels[5]; active with entries null gives labels[32];
        // inactive always gives labels[5].
        if (selModel.isActive()) {
            prompt = labels[32];
            if (entries != null) prompt = labels[5];
        } else {
            prompt = labels[5];
        }
        m.add(PickController.create(prompt, "", true, false, () -> {
            // isActive is read again at click time, so the action flips the current state rather
            // than the state at build time.
            PopupActions.setActive(ui, selModel, !selModel.isActive());
        }));

        m.add(PickController.create(labels[7], "", true, false, () -> { selModel.reset(null, true); }));

        return m;
    }

    /**
     * Returns null when the window or the item is missing.
     */
    public static List<MenuEntry> buildWindowActions(@NotNull Context2 biContext, @NotNull App bi) {
        List<MenuEntry> m = new ArrayList<>();

        MainWindow4 ui = bi.getMainWindow();
        if (ui == null) return null;
        Workspace z = ui.getController();

        NodeData item = (NodeData) biContext.getData();
        if (item == null) return null;

        m.add(PickController.create(labels[37], labels[22], true, false, () -> { ui.getLogTable().open(ui); }));
        m.add(PickController.create(labels[28], labels[16], true, false, () -> { ui.getLogTable().refresh(ui); }));
        m.add(PickController.create(labels[25], labels[16], true, false, () -> { ui.getLogTable().clear(ui); }));
        m.add(PickController.create(labels[27], "", true, false, () -> { ui.getLogTable().openNode(ui, item); }));
        m.add(PickController.create(labels[38], "", true, false, () -> { ui.getLogTable().selectNode(ui, item); }));

        // The entry count is read once at build time, so the recent entry appears only if the item
        // had entries then.
        int count = item.getEntries().count();
        if (count > 0) m.add(PickController.create(labels[21], "", true, false, () -> { ui.getRecentTable().add(ui, item); }));

        // For an executable item, a missing log table or controller makes the whole method return
        // null, dropping the entries already built. The entry is a plain MenuItem, and its cast to
        // ActionItem happens only when it runs.
        if (item.isExecutable()) {
            Commands so = ui.getLogTable();
            if (so == null) return null;
            if (z == null) return null;
            m.add(new MenuItem(labels[18], "", () -> { so.execute(z, (ActionItem) item); }));
        }

        return m;
    }

}
