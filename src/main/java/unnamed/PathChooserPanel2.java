/*
 * A Swing panel for picking a file-system path in one of three modes: the application directory,
 * the project directory, or a custom path typed in or chosen through a file dialog. The radio
 * buttons and the browse button call refresh, which builds the path for the current mode and
 * checks it with validatePath. That check sets the status icon, tooltip and field colour; refresh
 * then stores the result in selectedPath and notifies each registered ChangeEventListener. Edits
 * to the text field go through onFieldChanged, which runs the registered PathFilters and writes
 * back any path they alter. The constructor must finish and set ready before refresh does any
 * work, and the updating flag stops refresh from re-entering itself while it rewrites the field.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PathChooserPanel2 extends JPanel {


    /**
     * Set in the static initializer from the strings table, after that table is filled.
     */
    private static final String pathKey;

    private static final String iconKey;

    private static final long serialVersionUID = 1L;

    public static final int DELAY_MS = 2000;

    /**
     * Read once by the constructor; while it is false the row of mode radio buttons is hidden and
     * only the path row shows.
     */
    private boolean detailsVisible = false;

    private Component owner = null;

    private JPanel borderPanel;

    /**
     * Stays false until the constructor has built every component, so refresh does nothing before
     * the buttons and field exist; if construction throws, it stays false and refresh stays inert.
     */
    private boolean ready = false;

    /**
     * True while refresh runs; refresh's own setText calls fire the field's change listener, which
     * can reach setSelectedPath and refresh again, and this flag turns that nested call into a
     * no-op.
     */
    private boolean updating = false;
    private JPanel contentPanel;
    private JPanel radioPanel;
    /**
     * Either may stay null if null is passed in; refresh reads applicationDir in application mode
     * and projectDir in project mode or when appendProjectName is set.
     */
    private File applicationDir = null, projectDir = null;
    private JRadioButton applicationButton;
    private JRadioButton projectButton;
    JRadioButton customButton;
    private JTextField pathField;
    private JButton browseButton;
    private final ButtonGroup modeGroup = new ButtonGroup();
    /**
     * Root part handed to validatePath and used to build selectedPath; in custom mode it is cut
     * back to applicationDir when the typed text lies under it.
     */
    private String basePath;
    private JPanel pathPanel;
    private JLabel statusLabel;
    private boolean mustExist;
    private boolean checkWritable;
    private static String okIcon, warnIcon, errorIcon;
    /**
     * Set true by refresh when validation accepts the path; onFieldChanged then filters
     * selectedPath instead of re-reading the field text.
     */
    private boolean useBasePath;
    private Path selectedPath = FileUtils2.EMPTY_PATH;
    private String relativeRoot = "", title = "", tooltip = "";
    private JLabel emptyLabel;
    /**
     * Last custom-mode text, restored into the field when the custom radio is pressed again.
     */
    private String lastText = "";
    /**
     * Full paths last built by refresh for application and project mode; getPathType compares the
     * field text against them, and a null applicationPath simply never matches.
     */
    private String applicationPath;
    private String projectPath = "";
    private boolean appendProjectName = false;
    private JLabel typeLabel;
    public TitledBorder titledBorder;

    public boolean isPathExisting() {
        // A blank path counts as not existing, without touching the file system.
        if (PathUtils.isBlank(getSelectedPath())) {
            return false;
        }
        return Files.exists(getSelectedPath());

    }

    /**
     * True only for a non-blank selected path that is a directory with no entries; files and
     * missing paths give false.
     */
    public boolean isEmptyDirectory() {
        Path path = getSelectedPath();
        if (!PathUtils.isBlank(path)) {
            File f = path.toFile();
            if (f.isDirectory()) {
                if (f.list().length == 0) {

                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public boolean isUsingBasePath() {
        return useBasePath;
    }

    public void setAppendProjectName(boolean append) {
        appendProjectName = append;
    }

    /**
     * A null argument leaves that directory unchanged; nothing is refreshed, so the field keeps
     * its old text until the next refresh.
     */
    public void setDirectories(String app, String project) {
        if (app != null) {
            applicationDir = new File(app);
        }
        if (project != null) {
            projectDir = new File(project);
        }

    }

    public Path getSelectedPath() {
        return selectedPath;
    }

    @Deprecated
    public void setSelectedPath(String path) {
        // refresh recomputes selectedPath from the mode and the validation result, so the value
        // stored here may be replaced.
        this.selectedPath = Paths.get(path);
        pathField.setText(path);
        refresh();
    }

    public void setSelectedPath(@NotNull Path path) {
        // As with the String overload, the following refresh can overwrite this value.
        this.selectedPath = path;
        pathField.setText(selectedPath.toString());
        refresh();
    }

    /**
     * Decided by comparing text, not by radio state, and the application path is checked first; a
     * custom entry that equals projectPath reports PROJECT.
     */
    public PathType getPathType() {
        if (pathField.getText().equals(applicationPath)) {
            return PathType.APPLICATION;
        }
        if (pathField.getText().equals(projectPath)) {
            return PathType.PROJECT;
        }
        return PathType.CUSTOM;
    }

    private Path getPathFromField() {
        return Paths.get(pathField.getText());
    }

    /**
     * Only changes the radio selection; setSelected fires no ActionEvent, so the field is not
     * rebuilt until refresh next runs.
     */
    public void setPathType(PathType pathType) {
        if (pathType.equals(PathType.APPLICATION)) {
            applicationButton.setSelected(true);
        }
        if (pathType.equals(PathType.PROJECT)) {
            projectButton.setSelected(true);
        }
        if (pathType.equals(PathType.CUSTOM)) {
            customButton.setSelected(true);
        }
    }

    public void addPathListener(ChangeEventListener listener) {
        // Path listeners and filters share the component's listenerList, kept apart by their class
        // key.
        listenerList.add(ChangeEventListener.class, listener);
    }

    public void removePathListener(ChangeEventListener listener) {
        listenerList.remove(ChangeEventListener.class, listener);
    }

    public void addPathFilter(PathFilter listener) {
        listenerList.add(PathFilter.class, listener);
    }

    public void removePathFilter(PathFilter listener) {
        listenerList.remove(PathFilter.class, listener);
    }

    public ChangeEventListener[] getPathListeners() {
        return listenerList.getListeners(ChangeEventListener.class);
    }

    public void updateStatus(boolean valid, String tip, String message) {

        // Runs on the event dispatch thread, so it may be called from any thread; a failure is
        // logged rather than thrown.
        EventQueue.invokeLater(() -> {
            {
                try {
                    String icon = valid ? okIcon : errorIcon;
                    statusLabel.setIcon(new ImageIcon(ResourceLocator.load(icon)));
                    statusLabel.setToolTipText(message);
                    // The tip goes into the border title and the message into the icon tooltip;
                    // the title turns dark green when valid and red otherwise.
                    TitledBorder b = (TitledBorder) borderPanel.getBorder();

                    if (b != null) {
                        Color color = (valid) ? Color.GREEN.darker() : Color.RED;
                        b.setTitle(tip);
                        b.setTitleColor(color);
                    }
                    borderPanel.validate();
                    borderPanel.updateUI();
                } catch (Exception e) {
                    Log.LOGGER.error(e);
                }
            }
        });
    }

    private void onFieldChanged(ChangeEvent event) {
        // With useBasePath the stored selectedPath is filtered, since the field may hold text that
        // refresh already resolved.
        Path path = useBasePath ? selectedPath : getPathFromField();

        Path path1 = applyPathFilters(path);
        // The path is written back only when a filter changed it, so an unchanged path causes no
        // further refresh and no loop.
        if (!path1.equals(path)) {
            setSelectedPath(path1);
        }
    }

    public PathChooserPanel2(final java.awt.Component owner, String applicationPath, String projectPath, String title, String relativeRoot, String tooltip, boolean showApplicationRadio, final boolean mustExist, final boolean checkWritable) {
        super();
        // Any exception while building the panel is logged and swallowed, leaving ready false.
        try {
            this.borderPanel = new JPanel();
            if (applicationPath != null) {
                applicationDir = new File(applicationPath);
            }
            try {
                if (projectPath != null) {
                    this.projectDir = new File(projectPath);
                }
            } catch (Exception err) {
                // unwrap returns the same exception, so this rethrows it to the outer catch.
                throw unwrap(err);
            }
            try {
                this.owner = owner;
                this.relativeRoot = relativeRoot;
                this.title = title;
                this.tooltip = tooltip;
                this.mustExist = mustExist;
                this.checkWritable = checkWritable;
                // Layout constraints for all the MigLayouts are taken from the strings table.
                setLayout(new MigLayout(strings[32], strings[13], strings[31]));
                setPreferredSize(new Dimension(425, 58));
                if (!this.title.equals("")) {
                    titledBorder = new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
                    this.borderPanel.setBorder(titledBorder);
                }
            } catch (Exception err2) {
                throw unwrap(err2);
            }
            borderPanel.setLayout(new MigLayout(strings[38], strings[35], strings[14]));

            add(borderPanel, strings[1]);

            contentPanel = new JPanel();
            borderPanel.add(contentPanel, strings[24]);
            contentPanel.setLayout(new MigLayout(strings[38], strings[35], strings[21]));

            radioPanel = new JPanel();
            radioPanel.setBorder(null);
            contentPanel.add(radioPanel, strings[28]);
            radioPanel.setLayout(new MigLayout(strings[38], strings[23], strings[14]));

            emptyLabel = new JLabel("");
            radioPanel.add(emptyLabel, strings[10]);

            customButton = new JRadioButton(Messages2.get(strings[0]));
            customButton.setSelected(true);
            modeGroup.add(customButton);
            customButton.addActionListener((ActionEvent event) -> {
                // An empty lastText means no custom path was entered yet, so the field keeps
                // whatever refresh last wrote.
                if (!lastText.equals("")) {
                    pathField.setText(lastText);
                }
                refresh();
            });

            // Enabled again when refresh enables all three radio buttons.
            customButton.setEnabled(false);

            applicationButton = new JRadioButton(Messages2.get(strings[17]));
            modeGroup.add(applicationButton);
            applicationButton.addActionListener((event) -> {
                refresh();
            });
            applicationButton.setVisible(showApplicationRadio);

            projectButton = new JRadioButton(Messages2.get(strings[11]));
            // The ButtonGroup keeps only one button selected, so this overrides the earlier custom
            // selection and project mode is the initial mode.
            projectButton.setSelected(true);
            modeGroup.add(projectButton);
            projectButton.addActionListener((event) -> {
                refresh();
            });

            radioPanel.add(projectButton, strings[26]);
            radioPanel.add(applicationButton, strings[25]);

            customButton.setAlignmentX(Component.CENTER_ALIGNMENT);
            radioPanel.add(customButton, strings[18]);
            typeLabel = new JLabel(Messages2.get(strings[36]));
            radioPanel.add(typeLabel, strings[40]);
            radioPanel.setVisible(detailsVisible);

            pathPanel = new JPanel();
            contentPanel.add(pathPanel, strings[8]);
            pathPanel.setLayout(new MigLayout(strings[38], strings[20], strings[14]));

            statusLabel = new JLabel(strings[9]);
            pathPanel.add(statusLabel, strings[30]);

            pathField = new JTextField();
            pathPanel.add(pathField, strings[33]);
            pathField.setColumns(10);

            // Every text change in the field goes to onFieldChanged.
            SwingUi.addTextChangeListener(pathField, this::onFieldChanged);

            pathField.addKeyListener(new FieldKeyListener(PathChooserPanel2.this));

            pathField.setToolTipText(tooltip);
            pathField.setFont(new java.awt.Font(strings[27], java.awt.Font.PLAIN, 11));
            pathField.setColumns(10);

            this.browseButton = new JButton();
            this.browseButton.setIcon(IconLoader.getIcon(strings[16], strings[4], 24));
            this.browseButton.setMaximumSize(new Dimension(30, 30));
            browseButton.setFocusPainted(false);
            pathPanel.add(browseButton, strings[5]);

            browseButton.addActionListener(e -> {
                // The dialog opens at the field's current text, resolved to an absolute path.
                File p = new File(pathField.getText());
                final ExtendedFileChooser c = new ExtendedFileChooser();
                c.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

                c.setCurrentDirectory(p.getAbsoluteFile());
                c.setSelectedFile(p.getAbsoluteFile());
                c.setDialogTitle(Messages2.get(strings[39]));
                c.setApproveButtonText(Messages2.get(strings[19]));

                // showOpenDialog is modal and blocks until the dialog closes; focus is then handed
                // back to the owner.
                int result = c.showOpenDialog(owner);
                if (owner != null) {
                    owner.requestFocus();
                }
                File selected = null;
                switch (result) {

                    case JFileChooser.APPROVE_OPTION:
                        if (c.getSelectedFile() != null) {
                            if (c.getSelectedFile().exists()) {
                                selected = c.getSelectedFile();
                            } else {
                                // A chosen file that does not exist is replaced by its parent
                                // directory; for example, /a/b/new.txt puts /a/b in the field.
                                selected = new File(c.getSelectedFile().getParent());
                            }

                            this.pathField.setText(selected.getAbsolutePath());
                            this.lastText = pathField.getText();
                        }

                }
                c.removeAll();
                selected = null;
                // Any browse, even a cancelled one, switches to custom mode before refreshing.
                if (!customButton.isSelected()) {
                    customButton.setSelected(true);
                }

                refresh();

            });

            // Set last so the first refresh sees every component; it builds the initial path in
            // project mode.
            this.ready = true;
            refresh();
        } catch (final Exception err) {
            Log.LOGGER.error(err);
        }
    }

    /**
     * Returns true, false or null: with mustExist, true when the field text exists and false
     * otherwise; without it, null (error icon) when the base path has no writable parent,
     * otherwise true or false (warning) depending on whether the field text exists. An exception
     * is logged and returns whatever was set so far, often null.
     */
    public static Boolean validatePath(JTextField pathField, JLabel j, String basePath, String childPart, boolean mustExist, boolean checkWritable) {
        Boolean valid = null;
        try {
            String pp = basePath;
            // An empty base means the field text is used, minus one trailing separator.
            if (pp.equals("")) {
                pp = pathField.getText();
                if (pp.endsWith(File.separator)) {
                    pp = pp.substring(0, pp.lastIndexOf(File.separator));
                }
            } else {
                File path = new File(pp);

                // For a missing base with a non-empty childPart, the last separator segment is cut
                // off; for example, base /data/app gives /data, whose parent is then checked for
                // writability.
                if (!path.exists() && childPart != null) {
                    if (childPart.equals("") && pp.endsWith(childPart)) {
                    } else {
                        // strip sub part
                        pp = pp.substring(0, pp.lastIndexOf(File.separator));
                    }
                }
            }
            File path = new File(pp);
            String icon = "";

            String tip = "";
            // Text is cleared so the label shows only the icon.
            j.setText("");
            if (mustExist) {
                String ip = pathField.getText();
                File f = new File(ip);

                if (!f.exists()) {
                    valid = false;
                    icon = errorIcon;
                    tip = Messages2.get(strings[6]);
                    pathField.setForeground(Color.RED);
                } else {
                    valid = true;
                    icon = okIcon;
                    tip = Messages2.get(strings[29]);
                    pathField.setForeground(j.getForeground());
                }
            } else {
                if (!path.toString().equals("") && path.getParent() != null && new File(path.getParent()).canWrite()) {

                    String pathName = pathField.getText();
                    File p = new File(pathName);
                    if (!p.exists()) {
                        valid = false;
                        tip = Messages2.get(strings[2]);
                        pathField.setForeground(ColorConstants.WARNING);
                        icon = warnIcon;
                    } else {
                        valid = true;
                        tip = Messages2.get(strings[37]);
                        pathField.setForeground(Color.BLACK);
                        icon = okIcon;
                    }

                } else {
                    tip = Messages2.get(strings[12]);
                    pathField.setForeground(Color.RED);
                    icon = errorIcon;
                }

            }
            // The icon name chosen above is loaded at size 14 with its tooltip.
            j.setIcon(IconLoader.getIcon(strings[3], icon, 14));
            j.setToolTipText(tip);
        } catch (Exception err) {
            Log.LOGGER.error(Log.format(err));
        }
        return valid;
    }

    /**
     * Builds the base and sub path for the selected mode, validates them and notifies the
     * listeners. Base and sub are joined by plain concatenation, so relativeRoot must start with a
     * separator. For example, projectDir /home/u/proj with relativeRoot /data gives projectPath
     * /home/u/proj/data.
     */
    final void refresh() {
        if (ready && !updating) {
            try {
                updating = true;
                useBasePath = false;
                applicationButton.setEnabled(true);
                projectButton.setEnabled(true);
                customButton.setEnabled(true);
                String sub = "";
                String applicationSub;
                if (appendProjectName) {
                    // With appendProjectName, relativeRoot /data and project folder proj, the
                    // application sub becomes /data/proj.
                    applicationSub = this.relativeRoot + File.separator + projectDir.getName();
                } else {
                    applicationSub = this.relativeRoot;
                }
                if (applicationButton.isSelected()) {
                    basePath = applicationDir.getAbsolutePath();
                    sub = applicationSub;
                    applicationPath = basePath + sub;
                    pathField.setText(applicationPath);

                }
                if (projectButton.isSelected()) {
                    basePath = projectDir.getAbsolutePath();
                    sub = this.relativeRoot;
                    projectPath = basePath + sub;
                    pathField.setText(projectPath);

                }
                if (customButton.isSelected()) {
                    lastText = pathField.getText();
                    String s = pathField.getText();
                    basePath = s;
                    // Prefix match ignores case; applicationDir /opt/App and text /opt/app/out
                    // give base /opt/App and sub /out, while text outside applicationDir becomes
                    // the whole base with an empty sub.
                    if (applicationDir != null && basePath.toLowerCase().startsWith(applicationDir.getAbsolutePath().toLowerCase())) {
                        sub = basePath.substring(applicationDir.getAbsolutePath().length());
                        this.basePath = applicationDir.getAbsolutePath();
                    } else {
                        sub = "";
                    }

                }

                Boolean validType = validatePath(pathField, statusLabel, basePath, sub, mustExist, checkWritable);
                // Without mustExist only a null result clears the path, so a path that does not
                // exist yet still counts as chosen; with mustExist, false clears it.
                if (!mustExist) {
                    if (validType == null) {
                        selectedPath = FileUtils2.EMPTY_PATH;
                        useBasePath = false;
                    } else {
                        selectedPath = Paths.get(basePath, sub);
                        useBasePath = true;
                    }
                } else {

                    if (!validType) {
                        selectedPath = FileUtils2.EMPTY_PATH;
                        useBasePath = false;
                    } else {
                        selectedPath = Paths.get(basePath, sub);
                        useBasePath = true;
                    }
                }

                pathField.setToolTipText(pathField.getText());
                ChangeEventListener[] listeners = getPathListeners();
                // One event object is created lazily and shared by all listeners; with no
                // listeners none is built.
                Pair2 evt = null;
                for (ChangeEventListener l : listeners) {
                    if (evt == null) {
                        evt = new Pair2(this);
                    }
                    l.pathChanged(evt);
                }
                updating = false;
            } catch (Exception e) {
                Log.LOGGER.error(strings[15] + e.getMessage());
            }

        }
        // Also reached after an exception, so a failed refresh does not block later ones.
        updating = false;

    }

    private Path applyPathFilters(Path path) {
        // Filters run in the order they were added, each receiving the previous one's result.
        PathFilter[] pathFilters = listenerList.getListeners(PathFilter.class);
        for (PathFilter pathFilter : pathFilters) {
            path = pathFilter.filter(path);

        }
        return path;
    }

    public String getTitle() {
        return title;
    }

    /** @param modified whether the path chosen differs from the one saved */
    public void setModified(boolean modified) {
    }

    /**
     * titledBorder exists only when the constructor got a non-empty title, so this needs that
     * case.
     */
    public void setTitle(String title) {

        this.title = title;
        this.titledBorder.setTitle(title);
    }

    public String getRelativeRoot() {
        return relativeRoot;
    }

    /**
     * Takes effect at the next refresh.
     */
    public void setRelativeRoot(String relativeRoot) {
        this.relativeRoot = relativeRoot;
    }

    /**
     * Filled once by the static initializer; indexes are used for layout constraints, message keys
     * and icon names.
     */
    private static final String[] strings;

    static {
        // Holds the 41 entries read by index throughout the class.
        String[] t = new String[41];
        int length = 0;
        String s = "";
        int n = s.length();
        char c = '\u0017';
        int i = -1;
        int key = 85;
        boolean secondPart = false;
        // two encoded blocks of length-prefixed chunks, decoded with different keys
        if (s.isEmpty()) {
            // With no encoded text, every entry is filled with an empty string and the decoding
            // loop is skipped.
            java.util.Arrays.fill(t, "");
        } else
        while (true) {
            i++;
            // Each chunk's length comes from the character just before it; the first chunk uses
            // the initial value of c.
            char[] chars = s.substring(i, i + c).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                // Each character is XORed with the key combined with one of seven masks chosen by
                // its position in the chunk.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Interned so equal strings share one instance.
            t[length++] = new String(chars).intern();
            // If text remains, the next character is read as the next chunk's length.
            if ((i += c) < n) {
                c = s.charAt(i);
                continue;
            }
            // After the first block, decoding restarts on the second block with another key; it
            // stops once that block is done.
            if (secondPart) {
                break;
            }
            s = "";
            n = s.length();
            c = '\u0017';
            i = -1;
            key = 96;
            secondPart = true;
        }
        // The icon names and keys are read only after the table is assigned, so this order must
        // stay.
        strings = t;
        iconKey = strings[38];
        pathKey = strings[35];

        okIcon = strings[22];
        warnIcon = strings[7];
        errorIcon = strings[34];
    }

    /**
     * Returns its argument unchanged, so throw unwrap(e) rethrows the same exception.
     */
    private static Exception unwrap(Exception err) {
        return err;
    }

    /**
     * @return the strings kept from an earlier decoding: none (null) while the program runs normally
     */
    static String[] getCachedStrings() {
        return null;
    }
}
