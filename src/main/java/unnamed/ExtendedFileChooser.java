/*
 * Extends Swing's JFileChooser with helpers that build a chooser, set its selection mode, filters
 * and proposed file, show it, and turn the user's choice into a Path or a FileChooserResult. The
 * static defaultDirectory is shared by every instance and is the start folder for the no-argument
 * constructor. Each show call turns Settings off while the modal dialog is open and back on once
 * it returns. createDialog keeps the dialog it builds, so setDialogIcon works only after a show
 * call has created one. updateUI builds the component's UI under the system look and feel and then
 * restores the previous one.
 */
package unnamed;

import f.d_2;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ExtendedFileChooser extends JFileChooser implements ChooserService {
    private JDialog dialog;
    /**
     * Shared by all instances and set only through the static setter; stays null until then, in
     * which case the no-argument constructor passes null to setCurrentDirectory and Swing picks
     * its own default folder.
     */
    private static File defaultDirectory;
    /**
     * Filled by the static initializer; entry 0 is the UIManager colour key read in updateUI and
     * entry 1 is the description of the fallback filter in showFileDialog.
     */
    private static final String[] lookupKeys;

    public static void setDefaultDirectory(File f) {
        defaultDirectory = f;
    }

    public File getDefaultDirectory() {
        return defaultDirectory;
    }

    public ExtendedFileChooser(File startingDirectory) {
        setCurrentDirectory(startingDirectory);
        addComponentListener(new ComponentHandler(this));
    }

    public ExtendedFileChooser() {
        this(defaultDirectory);
    }

    public void applyDefaultDirectory() {
        // A missing or nonexistent folder is skipped, so the chooser keeps whatever directory it
        // already shows.
        if (defaultDirectory == null || !defaultDirectory.exists()) {
            return;
        }
        setCurrentDirectory(defaultDirectory);
    }

    protected JDialog createDialog(Component parent) throws HeadlessException {
        JDialog dialog = super.createDialog(parent);
        dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl()));
        // Kept so setDialogIcon can change the icon later; before any show call this field is
        // null.
        this.dialog = dialog;
        return dialog;
    }

    public int showOpenDialog(Component parent) {
        // super.showOpenDialog blocks until the modal dialog closes, so Settings stays disabled
        // exactly while the user is choosing.
        Settings.setEnabled(false);
        int res = super.showOpenDialog(parent);
        Settings.setEnabled(true);
        return res;
    }

    public void approveSelection() {
        super.approveSelection();
        if (getSelectedFile() == null) {
        }
    }

    public void setFileSelectionMode(int mode) {
        super.setFileSelectionMode(mode);
        // Mode 1 is JFileChooser.DIRECTORIES_ONLY; in that mode a DirectoryFilter is added to the
        // offered filters.
        if (mode == 1) {
            addChoosableFileFilter(new DirectoryFilter());
        }
    }

    public int showDialog(Component parent, String approveButtonText) {
        Settings.setEnabled(false);
        int res = super.showDialog(parent, approveButtonText);
        Settings.setEnabled(true);
        return res;
    }

    public int showSaveDialog(Component parent) {
        Settings.setEnabled(false);
        int res = super.showSaveDialog(parent);
        Settings.setEnabled(true);
        return res;
    }

    public void setDialogIcon(String iconFileRef) {
        Image image = Toolkit.getDefaultToolkit().getImage(ResourceLocator.resolveUrl(iconFileRef));
        this.dialog.setIconImage(image);
    }

    public void updateUI() {
        LookAndFeel old = UIManager.getLookAndFeel();
        try {
            // The system look and feel is active while super.updateUI creates the UI delegates; if
            // switching fails, old is cleared so nothing is restored and no colour is set.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Throwable th) {
            old = null;
        }
        super.updateUI();
        if (old != null) {
            // The colour is looked up before the old look and feel is put back, so it comes from
            // the system look and feel's defaults.
            setBackground(UIManager.getColor(lookupKeys[0]));
            setOpaque(true);
            try {
                UIManager.setLookAndFeel(old);
            } catch (UnsupportedLookAndFeelException e) {
                Log.logger.debug(Log.format(e));
            }
        }
    }

    public File resolveSelectedFile(ConsoleSink consoleSink, boolean isSave) {
        return consoleSink.resolve(getSelectedFile(), isSave);
    }

    public static Path chooseFile(String title, Path path, Component parent) {
        // Mode 1 is DIRECTORIES_ONLY, with no filters and no proposed name, so this overload picks
        // a folder.
        return chooseFileFiltered(title, path, null, parent, 1, null, false);
    }

    public static Path chooseFileFiltered(String title, Path path, String fname, Component parent, int mode, List<FileFilter2> list, boolean appendExtension) {
        ExtendedFileChooser jFileChooser = new ExtendedFileChooser();
        if (path != null) {
            jFileChooser.setCurrentDirectory(path.toFile());
        }
        if (!CollectionUtils.isBlank(fname)) {
            if (appendExtension && !CollectionUtils.isEmpty((Collection<?>) list)) {
                // The first extension of the last filter is appended with nothing inserted
                // between, because showFileDialog leaves the last filter in the list selected; for
                // example "report" plus extension "x" gives "reportx".
                fname = fname + "" + ((FileFilter2) list.get(list.size() - 1)).getExtensions()[0];
            }
            jFileChooser.setSelectedFile(new File(fname));
        }
        jFileChooser.setDialogTitle(title);
        return jFileChooser.showFileDialog(title, parent, mode, list, appendExtension);
    }

    public Path showFileDialog(String title, Component parent, int mode, List<FileFilter2> list, boolean appendExtension) {
        setMultiSelectionEnabled(false);
        setFileSelectionMode(mode);
        // The accept-all filter is offered only when no filter list is given.
        setAcceptAllFileFilterUsed(list == null);
        if (list != null) {
            for (FileFilter2 filter : list) {
                // setFileFilter also adds each filter to the choosable list and selects it, so
                // after the loop the last one is selected.
                setFileFilter(filter);
            }
        }
        // The title doubles as the approve button's text.
        int option = showDialog(parent, title);
        // Zero is APPROVE_OPTION; cancel and error both return null.
        if (option != 0) {
            return null;
        }
        File f = getSelectedFile();
        FileFilter2 filter2 = null;
        if (getFileFilter() instanceof FileFilter2) {
            filter2 = (FileFilter2) getFileFilter();
        } else {
            // When the selected filter is not a FileFilter2, such as the accept-all filter, a
            // fallback is built and no extension is added.
            filter2 = new FileFilter2(lookupKeys[1], ConsoleSink.defaultExtensions);
            appendExtension = false;
        }
        Path path = f.toPath();
        // The first extension is added only when the path has none of the selected filter's
        // extensions; in that branch the path comes from FileUtils2 rather than being made
        // absolute here.
        if (appendExtension && !FileUtils2.hasExtension(path, filter2.getExtensions())) {
            return FileUtils2.withExtension(path, filter2.getExtensions()[0], true);
        }
        return path.toAbsolutePath();
    }

    @Override
    @d_2
    public FileChooserResult openChooser(ChooserContext ctx, File initialDirectory, String fileName, List<ExtensionFilter> extensionFilters, Messages message) {
        // Always throws LicenseException instead of showing a chooser.
        throw new LicenseException();
    }

    private static HeadlessException wrapException(HeadlessException e) {
        return e;
    }

    // Decodes the string table: each part is prefixed by its length, XOR-ed with a rotating key.
    static {
        // Exactly two entries are produced here, which become lookupKeys.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first part's length is given here; each later length is the character read right
        // after the previous part, and the offset++ at the loop's start steps past it.
        char partLength = '\u0010';
        int offset = -1;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                // Each character is XOR-ed with 104 XOR a mask chosen by its position modulo 7, so
                // the key pattern repeats every seven characters.
                chars[index] = (char) (chars[index] ^ (104 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
            } else {
                break;
            }
        }
        lookupKeys = decoded;
        // Assigned here after the table is set, so the static field starts out null.
        defaultDirectory = null;
    }

    /**
     * Asks the user for one file (see {@link #showDialog(ChooserContext, File, String, List, ExtensionFilter,
     * Messages)}), of any type.
     *
     * @return the chosen file, or null when the user cancelled
     */
    public static File chooseFile(ChooserContext ctx, File initialDirectory, Messages title) {
        // Passing no name, filters or selected filter lets the context alone decide the mode;
        // getFile gives null on cancel.
        return showDialog(ctx, initialDirectory, null, null, null, title).getFile();
    }

    /**
     * Asks the user for files in the program's chooser.
     *
     * @param ctx              what is chosen (one file or folder, several files, a file to save, a folder) and the
     *                         window that owns the chooser
     * @param initialDirectory the folder shown first, or null
     * @param fileName         the file name proposed first, or null or empty
     * @param extensionFilters the file types offered (their patterns, "*.ext"), or null for any file
     * @param selectedFilter   the type selected first, or null for the first one
     * @param title            the chooser's title
     * @return what the user chose (no file when cancelled) and the index of the type that was selected
     */
    public static FileChooserResult showDialog(ChooserContext ctx, File initialDirectory, String fileName,
            List<ExtensionFilter> extensionFilters, ExtensionFilter selectedFilter, Messages title) {
        ExtendedFileChooser chooser = new ExtendedFileChooser(initialDirectory);
        // A null context is treated as a single open with no parent window.
        ChooserContext.Mode mode = ctx == null ? ChooserContext.Mode.OPEN : ctx.getMode();
        // DIRECTORY maps to directories only, OPEN to files and directories, and every other mode,
        // including SAVE and OPEN_MULTIPLE, to files only.
        chooser.setFileSelectionMode(mode == ChooserContext.Mode.DIRECTORY ? DIRECTORIES_ONLY
                : mode == ChooserContext.Mode.OPEN ? FILES_AND_DIRECTORIES : FILES_ONLY);
        chooser.setMultiSelectionEnabled(mode == ChooserContext.Mode.OPEN_MULTIPLE);
        if (title != null) {
            chooser.setDialogTitle(title.getText());
        }
        if (!CollectionUtils.isBlank(fileName)) {
            // The proposed name is resolved against initialDirectory.
            chooser.setSelectedFile(new File(initialDirectory, fileName));
        }
        List<FileFilter2> filters = new java.util.ArrayList<>();
        if (extensionFilters != null && !extensionFilters.isEmpty()) {
            chooser.setAcceptAllFileFilterUsed(false);
            for (ExtensionFilter filter : extensionFilters) {
                List<String> extensions = new java.util.ArrayList<>();
                for (String pattern : filter.getExtensions()) {
                    // "*.txt" becomes "txt", and "*" or "*.*" becomes FileFilter2.ANY; patterns
                    // without the "*." prefix are kept as given.
                    String extension = pattern.startsWith("*.") ? pattern.substring(2) : pattern;
                    extensions.add(extension.equals("*") ? FileFilter2.ANY : extension);
                }
                FileFilter2 filter2 = new FileFilter2(filter.getDescription(), extensions.toArray(new String[0]));
                filters.add(filter2);
                chooser.addChoosableFileFilter(filter2);
                // The selected filter is matched by identity; when none is given, the first
                // converted filter is selected.
                if (filter == selectedFilter || (selectedFilter == null && filters.size() == 1)) {
                    chooser.setFileFilter(filter2);
                }
            }
        }
        java.awt.Component parent = ctx == null ? null : ctx.getParent();
        // SAVE uses the save dialog; every other mode uses the open dialog.
        int option = mode == ChooserContext.Mode.SAVE ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (option != APPROVE_OPTION) {
            // Cancel or error yields no files and filter index -1.
            return new FileChooserResult(null, -1);
        }
        // With multi-selection every selected file is returned; otherwise a single-element list,
        // or null when nothing is selected.
        List<File> files = chooser.isMultiSelectionEnabled() ? java.util.Arrays.asList(chooser.getSelectedFiles())
                : chooser.getSelectedFile() == null ? null
                : java.util.Collections.singletonList(chooser.getSelectedFile());
        // indexOf gives -1 when the current filter is not one built here, for example when no
        // filters were given.
        return new FileChooserResult(files, filters.indexOf(chooser.getFileFilter()));
    }
}
