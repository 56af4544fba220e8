package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import javafx.stage.FileChooser;

/**
 * The program's file choosers: opens one or more files or picks a file to save to, with a start folder, file
 * type filters (JavaFX extension filters or Swing filters) and a title or accessory.
 */
public class FileDialogs {

    private FileDialogs() {
    }

    /** Sets the status line of the choosers: this program shows none (a leftover call of {@link DialogTask}). */
    public static void setStatus(String text) {
    }

    /**
     * Shows a file chooser.
     *
     * @param mode what is asked for
     * @param start the start folder (or file), or null
     * @param fileName the file name proposed, or null
     * @param filters the file type filters ({@link FileChooser.ExtensionFilter} or {@link FileFilter}), or null
     * @param selected the filter selected at first, or null
     * @param titleOrAccessory the chooser's title ({@link Messages} or text) or an accessory component, or null
     * @return what was chosen (no file when cancelled)
     */
    public static FileChooserResult show(ChooserMode mode, File start, String fileName, List<?> filters,
            Object selected, Object titleOrAccessory) {
        JFileChooser chooser = new JFileChooser();
        if (start != null) {
            chooser.setCurrentDirectory(start.isDirectory() ? start : start.getParentFile());
        }
        if (fileName != null && !fileName.isEmpty()) {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), fileName));
        }
        chooser.setMultiSelectionEnabled(mode == ChooserMode.OPEN_MULTIPLE);
        List<FileFilter> swingFilters = new ArrayList<>();
        if (filters != null) {
            for (Object f : filters) {
                FileFilter ff = toSwing(f);
                if (ff != null) {
                    swingFilters.add(ff);
                    chooser.addChoosableFileFilter(ff);
                }
            }
        }
        if (!swingFilters.isEmpty()) {
            int sel = selected == null ? -1 : filters.indexOf(selected);
            chooser.setFileFilter(swingFilters.get(sel >= 0 && sel < swingFilters.size() ? sel : 0));
        }
        if (titleOrAccessory instanceof JComponent accessory) {
            chooser.setAccessory(accessory);
        } else if (titleOrAccessory != null) {
            String title = titleOrAccessory instanceof Messages m ? m.getText() : titleOrAccessory.toString();
            if (!title.isEmpty()) {
                chooser.setDialogTitle(title);
            }
        }
        Component parent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        int answer = mode == ChooserMode.SAVE_ONE ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (answer != JFileChooser.APPROVE_OPTION) {
            return new FileChooserResult(Collections.emptyList(), -1);
        }
        List<File> chosen = mode == ChooserMode.OPEN_MULTIPLE
                ? new ArrayList<>(Arrays.asList(chooser.getSelectedFiles()))
                : new ArrayList<>(Collections.singletonList(chooser.getSelectedFile()));
        chosen.removeIf(f -> f == null);
        int index = swingFilters.indexOf(chooser.getFileFilter());
        return new FileChooserResult(chosen, index, index >= 0
                && filters.get(index) instanceof FileChooser.ExtensionFilter ef ? ef : null);
    }

    /**
     * Shows a chooser for one file.
     *
     * @param mode what is asked for
     * @param start the start folder (or file), or null
     * @param title the chooser's title, or null
     * @return the chosen file, or null when cancelled
     */
    public static File choose(ChooserMode mode, File start, Object title) {
        return show(mode, start, null, null, null, title).getFile();
    }

    /**
     * @param filter a JavaFX extension filter or a Swing filter
     * @return the Swing filter, or null when {@code filter} is neither
     */
    static FileFilter toSwing(Object filter) {
        if (filter instanceof FileFilter ff) {
            return ff;
        }
        if (filter instanceof FileChooser.ExtensionFilter ef) {
            List<String> patterns = ef.getExtensions();
            String description = ef.getDescription();
            return new FileFilter() {
                @Override
                public boolean accept(File f) {
                    if (f.isDirectory()) {
                        return true;
                    }
                    String name = f.getName().toLowerCase(Locale.ROOT);
                    for (String p : patterns) {
                        String q = p.trim().toLowerCase(Locale.ROOT);
                        if (q.isEmpty() || q.equals("*") || q.equals("*.*")) {
                            return true;
                        }
                        if (q.startsWith("*") ? name.endsWith(q.substring(1)) : name.equals(q)) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public String getDescription() {
                    return description;
                }
            };
        }
        return null;
    }

    private ChooserMode mode;
    private File start;
    private String fileName;
    private List<?> filters;

    /** @return a chooser of that kind, shown by {@link #chooseFile()} */
    public static FileDialogs create(ChooserMode mode, File start, String fileName, List<?> filters) {
        FileDialogs dialog = new FileDialogs();
        dialog.mode = mode;
        dialog.start = start;
        dialog.fileName = fileName;
        dialog.filters = filters;
        return dialog;
    }

    /** @return the file chosen, null when cancelled */
    public File chooseFile() {
        return show(mode, start, fileName, filters, null, null).getFile();
    }

    /** @return the files chosen among those the filters show (no file when cancelled) */
    public static FileChooserResult showChooser(ChooserMode mode, File start, List<?> filters) {
        return show(mode, start, null, filters, null, null);
    }
}
