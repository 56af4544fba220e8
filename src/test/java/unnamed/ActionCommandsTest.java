package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * The schedule commands of {@link ActionCommands}. Only {@code selectNode} runs in this copy: every other command,
 * the keyframe editor and its properties panel need the schedule window ({@link MainWindow4}), whose class can't
 * load here (its file filters get blank extensions from the hidden strings).
 */
class ActionCommandsTest {

    @Test
    void selectingAnEntryFocusesTheWorkspacesOwnEntryOfThatName() {
        Workspace workspace = new Workspace(null);
        EntryNode own = new EntryNode("Tour");
        workspace.addEntry(new EntryNode("Other"));
        workspace.addEntry(own);
        // A new node with the same name: selectNode must pick the workspace's own entry by name,
        // skipping "Other".
        ActionCommands.selectNode(workspace, new EntryNode("Tour"));
        assertSame(own, workspace.getCameraSequence());
    }
}
