package unnamed;

import java.awt.LayoutManager;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

/**
 * The view settings of the active device file, as the main toolbar ({@link MainToolBar}) sets them: the mode (1 or 2),
 * the type chosen in the first mode and the option chosen in the second, and the display selections of the
 * toolbar's radios. Applying the settings tells the store's listeners. The settings can be saved to a file, loaded
 * from one and reset. The store is a panel: the orientation view of an item window ({@link Orientation}) is one,
 * and the window's info panel ({@link InfoPanel}) shows the selected item in its mode.
 */
public class ConfigStore extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The display selections of the toolbar's radios. */
    public enum Selection {
        MODE, PLATFORM, LEVEL, VIEW, ORDER, SORT
    }

    private int mode = 1;
    private int type = 1;
    private int option = 1;
    /**
     * Indexed by Selection ordinal. Files hold the names, so reordering the constants keeps saved
     * files readable, while any array code must follow the new order.
     */
    private final boolean[] selections = new boolean[Selection.values().length];
    private FileWrapper activeFile;
    /**
     * A copy-on-write list lets a listener add listeners during applySettings without
     * ConcurrentModificationException. One added during a round isn't told in that round.
     */
    private final List<ItemEventListener> listeners = new CopyOnWriteArrayList<>();

    public ConfigStore() {
        // Needed: without it every selection would start off (false), not on.
        reset();
    }

    /**
     * A store shown as a panel with the given layout (the views are stores: {@link BaseView}).
     *
     * @param layout the layout of the panel
     */
    protected ConfigStore(LayoutManager layout) {
        super(layout);
        reset();
    }

    /** @return the mode (1 or 2) */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** @return the type chosen in the first mode */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** @return the option chosen in the second mode */
    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    /**
     * @param selection a display selection
     * @return whether it is on
     */
    public boolean isSelected(Selection selection) {
        // A null selection throws NullPointerException.
        return selections[selection.ordinal()];
    }

    /**
     * @param selection a display selection
     * @param on whether it is on
     */
    public void setSelected(Selection selection, boolean on) {
        selections[selection.ordinal()] = on;
    }

    /** @return whether the view selection is on */
    public boolean isViewEnabled() {
        return isSelected(Selection.VIEW);
    }

    /** @return the active device file, or null */
    public FileWrapper getActiveFile() {
        return activeFile;
    }

    /** @param listener told each time the settings are applied */
    public void addListener(ItemEventListener listener) {
        // Null and duplicates are ignored, so each listener is told once per apply.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Applies the settings: tells the listeners. */
    public void applySettings() {
        ItemEvent2 event = new ItemEvent2(this);
        for (ItemEventListener listener : listeners) {
            listener.onItemEvent(event);
        }
    }

    /** Puts the settings back to their defaults (first mode, first type and option, every selection on). */
    public final void reset() {
        mode = 1;
        type = 1;
        option = 1;
        // Doesn't tell the listeners and keeps the active file. Call applySettings to have views
        // follow.
        java.util.Arrays.fill(selections, true);
    }

    private Properties toProperties() {
        Properties p = new Properties();
        p.setProperty("mode", Integer.toString(mode));
        p.setProperty("type", Integer.toString(type));
        p.setProperty("option", Integer.toString(option));
        for (Selection s : Selection.values()) {
            p.setProperty(s.name(), Boolean.toString(isSelected(s)));
        }
        return p;
    }

    /**
     * Writes the settings to a file.
     *
     * @param file the file
     * @throws IOException when it can't be written
     */
    public void save(Path file) throws IOException {
        // Creates the file or overwrites an existing one.
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            toProperties().store(out, null);
        }
    }

    /**
     * Reads the settings from a file written by {@link #save}; settings missing in it keep their value.
     *
     * @param file the file
     * @throws IOException when it can't be read
     * @throws NumberFormatException when a number in it is malformed
     */
    public void load(Path file) throws IOException {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(in);
        }
        // Keys missing from the file fall back to the current value. A malformed number throws
        // after the fields before it have already changed.
        mode = Integer.parseInt(p.getProperty("mode", Integer.toString(mode)));
        type = Integer.parseInt(p.getProperty("type", Integer.toString(type)));
        option = Integer.parseInt(p.getProperty("option", Integer.toString(option)));
        for (Selection s : Selection.values()) {
            // parseBoolean reads anything but "true" (in any case) as false.
            setSelected(s, Boolean.parseBoolean(p.getProperty(s.name(), Boolean.toString(isSelected(s)))));
        }
    }

    /**
     * Writes the active file's revision, type and description and the settings to a text file.
     *
     * @param file the file
     * @throws IOException when it can't be written
     */
    public void export(Path file) throws IOException {
        Properties p = toProperties();
        if (activeFile != null) {
            // String.valueOf writes "null" for a value the file doesn't have.
            p.setProperty("revision", String.valueOf(activeFile.getRevision()));
            p.setProperty("typeName", String.valueOf(activeFile.getTypeName()));
            p.setProperty("description", String.valueOf(activeFile.getDescription()));
        }
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            p.store(out, null);
        }
    }

    // --- the orientation the scene items are edited in (OrientationResolver reads it) ---

    private String orientationMode;
    private boolean alternateFrame;

    /** @return the first index of the view's orientation: its mode (1 a plan view, 2 an elevation) */
    public int getFirstIndex() {
        return getMode();
    }

    /** @return the second index of the view's orientation: the type chosen in the first mode */
    public int getSecondIndex() {
        return getType();
    }

    /** @return the third index of the view's orientation: the option chosen in the second mode */
    public int getThirdIndex() {
        return getOption();
    }

    /** @return the name of the orientation the items' frames are worked out by, or null for none */
    public String getOrientationMode() {
        return orientationMode;
    }

    /** @return whether the frame an item is aligned to is taken before its own axes */
    public boolean isAlternateFrame() {
        return alternateFrame;
    }
}
