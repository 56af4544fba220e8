package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import core.DemoFeature;
import core.PatchManager;
import core.PatchSettings;
import core.ProjectModel;
import core.ProjectStage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The publish dialog: the metadata is edited and saved; compile then publish copies the output folder. */
class PublishDialogTest {

    @TempDir
    Path home;
    private ProjectModel project;
    private PublishDialog dialog;
    private final AtomicBoolean modified = new AtomicBoolean();

    @BeforeEach
    void project() throws Exception {
        // The App is made before the project is built and is not kept.
        new App();
        project = new ProjectModel(home.resolve("project.properties"));
        project.getPatches().add(new PatchSettings(DemoFeature.DEMO_HQ_FLATTEN));
        // The patch manager is one shared instance, so close resets these fields to null after
        // each test.
        manage("currentProject", project);
        manage("outputDirectory", home.resolve("output"));
    }

    /** Sets what the patch manager compiles and where to (nothing in this copy sets them). */
    private static void manage(String name, Object value) throws Exception {
        java.lang.reflect.Field f = PatchManager.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(PatchManager.getInstance(), value);
    }

    /** @return what the project's file holds */
    private Properties saved() throws Exception {
        Properties saved = new Properties();
        try (java.io.InputStream in = Files.newInputStream(home.resolve("project.properties"))) {
            saved.load(in);
        }
        return saved;
    }

    private void open() throws Exception {
        Gui.onEdt(() -> dialog = new PublishDialog(null, project));
        // showAndGetModified blocks until the dialog closes. It is posted to the event thread so
        // the test can drive the dialog; its answer lands in modified.
        SwingUtilities.invokeLater(() -> modified.set(dialog.showAndGetModified()));
        Gui.waitFor(() -> dialog.isShowing() ? dialog : null);
    }

    @AfterEach
    void close() throws Exception {
        manage("currentProject", null);
        manage("outputDirectory", null);
        Gui.disposeAll();
    }

    private <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        T value = (T) f.get(owner);
        return value;
    }

    /** Waits for a window of {@code type} (other than the publish dialog) showing a {@code part}. */
    private static <T extends java.awt.Component> T showing(Class<T> part) throws Exception {
        return Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // The file chooser and the question open as their own dialogs, so every window is
                // searched. Returning null keeps waitFor polling.
                if (w.isShowing() && w instanceof JDialog d && !(w instanceof PublishDialog)) {
                    T found = Gui.all(d.getContentPane(), part, p -> true).stream().findFirst().orElse(null);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        });
    }

    private void editName(String name) throws Exception {
        JTextField nameField = field(dialog, "nameField");
        JButton save = field(dialog, "saveButton");
        Gui.onEdt(() -> nameField.setText(name));
        Gui.waitFor(() -> save.isEnabled() ? save : null);  // the text listener tells the change a moment later
    }

    @Test
    void editedMetadataIsSavedToTheProjectFile() throws Exception {
        open();
        editName("Survey");
        JButton save = field(dialog, "saveButton");
        JButton publish = field(dialog, "publishButton");
        // Publish stays off while the edit is unsaved.
        assertFalse(publish.isEnabled(), "unsaved changes: nothing to publish");
        Gui.onEdt(save::doClick);
        // Save writes the project file at once, with the name under "name".
        assertEquals("Survey", saved().getProperty("name"));
        assertTrue(publish.isEnabled());
        Gui.onEdt(((JButton) field(dialog, "closeButton"))::doClick);
        // showAndGetModified returns (true: the project was saved) once the dialog is closed
        Gui.waitFor(() -> !dialog.isShowing() && modified.get() ? dialog : null);
    }

    @Test
    void publishCopiesTheCompiledOutputToTheChosenFolder() throws Exception {
        // compiling from the dialog needs the HQ flatten mode, which its patch-mode box can't hold while the
        // mode names are hidden (blank): the project is compiled as the patch manager compiles it
        project.setName("Survey");
        // get blocks until the compile reports its status.
        assertEquals(ResultStatus.SUCCESS, PatchManager.getInstance().compile(null).get());
        // The stage is set and saved so the dialog opens on a compiled project.
        project.setStage(ProjectStage.COMPILED);
        project.save();
        open();
        // Posted, not run in place, because the click opens a modal file chooser that the test
        // thread must then drive.
        SwingUtilities.invokeLater(((JButton) field(dialog, "publishButton"))::doClick);
        JFileChooser chooser = showing(JFileChooser.class);
        Path target = Files.createDirectories(home.resolve("published"));
        Gui.onEdt(() -> {
            chooser.setSelectedFile(target.toFile());
            chooser.approveSelection();
        });
        JOptionPane openFolder = showing(JOptionPane.class);
        // Answering NO_OPTION closes the question about opening the folder.
        Gui.onEdt(() -> openFolder.setValue(JOptionPane.NO_OPTION));

        // The output goes into a folder named after the project, inside the chosen folder.
        Path dest = target.resolve("Survey");
        assertTrue(Files.isRegularFile(dest.resolve("project.properties")));
        // Saved again so the path and stage set by publishing reach the file before it is read.
        project.save();
        assertEquals(dest.toString(), saved().getProperty("published"));
        assertEquals(ProjectStage.PUBLISHED, project.getStage());
    }
}
