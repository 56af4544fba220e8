package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

/** Test helper: waits for windows the code opens and finds components in them. */
final class Gui {

    private Gui() {
    }

    /** Waits up to 10 s for {@code value} to give a non-null result. */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // 200 tries with 50 ms sleeps make the 10 s, plus the time the supplier itself takes. The
        // supplier runs on the calling thread, not the event thread.
        for (int i = 0; i < 200; i++) {
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        // A timeout fails the test as an AssertionError, the same way a failed assertion does.
        throw new AssertionError("timed out");
    }

    /** The first showing window of {@code type}, or null. */
    static <T extends Window> T showing(Class<T> type) {
        // getWindows also lists hidden windows and disposed windows that are not yet collected, so
        // only showing ones count.
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return type.cast(window);
            }
        }
        return null;
    }

    /**
     * Depth first, in component order, each match before the matches inside it. The root itself is
     * never tested.
     */
    static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                found.add(type.cast(child));
            }
            // A match that is also a Container is searched too.
            if (child instanceof Container container) {
                found.addAll(all(container, type, test));
            }
        }
        return found;
    }

    static void onEdt(Runnable action) throws Exception {
        // invokeAndWait throws an Error if called on the event thread, so this must only be called
        // from the test thread. It blocks until the action has run.
        SwingUtilities.invokeAndWait(action);
    }

    static void disposeAll() throws Exception {
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                // Such windows stay open across tests.
                if (!holdsLicenceWindow(window)) {
                    window.dispose();
                }
            }
        });
    }

    /**
     * Empties the files the session lists with the environment ({@link AppContext8#getItems}): they are kept in a
     * static list the program only ever adds to, so files added by earlier test classes would be listed too.
     */
    static void clearSessionFiles() throws ReflectiveOperationException {
        // Goes by the field's name, so renaming it in AppContext8 fails here with
        // NoSuchFieldException.
        java.lang.reflect.Field field = AppContext8.class.getDeclaredField("files");
        // get(null) works only because the field is static.
        field.setAccessible(true);
        ((java.util.List<?>) field.get(null)).clear();
    }

    /**
     * Disposed with no licence read, the licence window ends the program, and disposing a window disposes the
     * windows it owns: the licence window and its owners are only ever hidden.
     */
    private static boolean holdsLicenceWindow(Window window) {
        if (window instanceof MainDialog) {
            return true;
        }
        // Ownership is followed to any depth, so an owner of an owner of the licence window is
        // kept as well.
        for (Window owned : window.getOwnedWindows()) {
            if (holdsLicenceWindow(owned)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Points the user's home at {@code home} and the program folder at its {@code program} folder.
     *
     * @return the user's home before, for {@link #restoreHome}
     */
    static String homeAt(java.nio.file.Path home) {
        String userHome = System.getProperty("user.home");
        // Both properties are set before the code under test reads them. The returned value must
        // go back through restoreHome.
        System.setProperty("user.home", home.toString());
        System.setProperty(AppContext2.HOME_PROPERTY, home.resolve("program").toString());
        return userHome;
    }

    /** Chooses the files in the file chooser of the showing dialog and approves them. */
    static void chooseIn(javax.swing.JDialog dialog, java.io.File... files) throws Exception {
        onEdt(() -> {
            // Takes the first chooser found in the dialog. With none, get(0) throws
            // IndexOutOfBoundsException.
            javax.swing.JFileChooser chooser = all(dialog.getContentPane(), javax.swing.JFileChooser.class, c -> true)
                    .get(0);
            // One file goes through setSelectedFile, the selection a single-selection chooser
            // reports.
            if (files.length == 1) {
                chooser.setSelectedFile(files[0]);
            } else {
                chooser.setSelectedFiles(files);
            }
            chooser.approveSelection();
        });
    }

    /**
     * Picks {@code file} in the native chooser that {@link FileDialogs} shows on the JavaFX thread. The Swing side
     * waits behind an invisible modal dialog that holds the keyboard; hiding it hands the keyboard to the chooser under
     * the pointer, and the path is typed into the chooser's location field until {@code chosen} holds: before the
     * {@code /} that opens the field, which then goes, as GTK completes a name typed at the end from its neighbours.
     */
    static void chooseNative(java.io.File file, java.util.function.BooleanSupplier chosen) throws Exception {
        // The waiting dialog is told apart by being showing, undecorated and having an empty
        // content pane.
        javax.swing.JDialog waiting = waitFor(() -> java.util.Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof javax.swing.JDialog d && d.isShowing() && d.isUndecorated()
                        && d.getContentPane().getComponentCount() == 0)
                .map(javax.swing.JDialog.class::cast).findFirst().orElse(null));
        // The native chooser has to be up before the waiting dialog goes, or there is nothing to
        // hand the keyboard to.
        Thread.sleep(1000);
        onEdt(() -> waiting.setVisible(false));
        java.awt.Robot robot = new java.awt.Robot();
        robot.setAutoDelay(15);
        // Assumes the native chooser covers the screen point (400, 400).
        robot.mouseMove(400, 400);
        String path = file.getAbsolutePath();
        // At most 10 rounds of up to 2 s each (40 × 50 ms). It stops as soon as chosen holds. It
        // never fails by itself, so the caller has to check the outcome.
        for (int attempt = 0; attempt < 10 && !chosen.getAsBoolean(); attempt++) {
            // Ctrl+L opens the location field and Ctrl+A selects what it holds, so the typed path
            // replaces it.
            robot.keyPress(java.awt.event.KeyEvent.VK_CONTROL);
            type(robot, 'l');
            type(robot, 'a');
            robot.keyRelease(java.awt.event.KeyEvent.VK_CONTROL);
            Thread.sleep(200);
            type(robot, '/');
            // The caret moves back before the '/', so the absolute path is typed ahead of it.
            // Delete then removes the stray slash left behind the caret.
            robot.keyPress(java.awt.event.KeyEvent.VK_LEFT);
            robot.keyRelease(java.awt.event.KeyEvent.VK_LEFT);
            for (char c : path.toCharArray()) {
                type(robot, c);
            }
            robot.keyPress(java.awt.event.KeyEvent.VK_DELETE);
            robot.keyRelease(java.awt.event.KeyEvent.VK_DELETE);
            type(robot, '\n');
            for (int i = 0; i < 40 && !chosen.getAsBoolean(); i++) {
                Thread.sleep(50);
            }
        }
    }

    private static void type(java.awt.Robot robot, char c) {
        // Only upper-case letters and '_' get Shift. Every other character is typed unshifted.
        boolean shift = Character.isUpperCase(c) || c == '_';
        int key = switch (c) {
            case '/' -> java.awt.event.KeyEvent.VK_SLASH;
            case '.' -> java.awt.event.KeyEvent.VK_PERIOD;
            case '-', '_' -> java.awt.event.KeyEvent.VK_MINUS;
            case '\n' -> java.awt.event.KeyEvent.VK_ENTER;
            // For a character with no key, getExtendedKeyCodeForChar gives VK_UNDEFINED, which
            // keyPress rejects with IllegalArgumentException.
            default -> java.awt.event.KeyEvent.getExtendedKeyCodeForChar(Character.toLowerCase(c));
        };
        if (shift) {
            robot.keyPress(java.awt.event.KeyEvent.VK_SHIFT);
        }
        robot.keyPress(key);
        robot.keyRelease(key);
        // Shift is released only after the key, so it covers the whole press.
        if (shift) {
            robot.keyRelease(java.awt.event.KeyEvent.VK_SHIFT);
        }
    }

    /** Puts the user's home back and drops the program folder setting. */
    static void restoreHome(String userHome) {
        System.setProperty("user.home", userHome);
        // Cleared rather than restored: homeAt does not return the earlier program folder.
        System.clearProperty(AppContext2.HOME_PROPERTY);
    }

    /** @return an active configuration (coordinate system) labelled and keyed {@code name}, in {@code parent} */
    static Config config(String name, java.nio.file.Path parent) {
        // Callers may pass a null parent, which getParent then returns.
        return new Config() {
            @Override
            public String getLabel(boolean upperCase) {
                return name;
            }

            @Override
            public String getKey() {
                return name;
            }

            @Override
            public java.nio.file.Path getParent() {
                return parent;
            }

            @Override
            public boolean isActive() {
                return true;
            }
        };
    }

    /** @return a 3D canvas shown alone in a window, once it projects scene points onto its pixels */
    static Canvas shownCanvas() throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        Canvas[] made = new Canvas[1];
        onEdt(() -> {
            made[0] = new Canvas();
            javax.swing.JFrame frame = new javax.swing.JFrame();
            frame.add(made[0]);
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        // Polls from the test thread, reading the canvas outside the event thread.
        return waitFor(() -> {
            // until the view is set up, the origin it looks at maps outside the canvas
            java.awt.geom.Point2D at = made[0].isShowing() ? made[0].toScreen(new org.jogamp.vecmath.Point3d()) : null;
            return at != null && at.getX() > 0 && at.getX() < made[0].getWidth() && at.getY() > 0
                    && at.getY() < made[0].getHeight() ? made[0] : null;
        });
    }
}
