/*
 * Builds the application's single main window and routes controller events into it. The
 * constructor claims the static instance slot, creates a Workspace controller from the settings
 * and registers itself with it. It then builds up to nine tree tables, each fed by a controller
 * model, a ColumnSpec and ConfigLoader column settings, along with a scrolling overview panel and
 * a preview panel. These are placed in tabs whose presence depends on LevelChecker edition checks,
 * with tabIndexes recording each tab's position for buildTabState. Later, clock and timer
 * callbacks resync the overview panel, and file-selection events load a project through
 * openProjectFile. Fixed texts come from a string table decoded once at class load; labels and
 * tooltips come from a PropertyMap bundle.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Besides building the window, the instance is registered with the controller as a ContentVisitor
 * in the constructor, so the many callback methods below run on controller notifications. Of
 * these, only the tick and file-selection callbacks have bodies.
 */
public class MainWindow4
        extends JFrame
        implements ContentVisitor, AppEventListener {

    public static final boolean ENABLED = true;
    /**
     * Assigned from a fixed slot of the decoded string table at the end of the static block.
     */
    public static final String DEFAULT_TEXT;
    /**
     * Public and not final, so other code may change it. The value is applied as the vertical unit
     * increment of the overview and preview scroll panes during construction and again on every
     * clock or timer tick.
     */
    public static int SCROLL_INCREMENT;
    /**
     * Six extension filters, each built in the static block from a description and one or more
     * extensions taken from the string table. FileNameExtensionFilter compares extensions without
     * regard to case and always accepts directories.
     */
    public static final FileFilter FIRST_FILE_FILTER;
    public static final FileFilter SECOND_FILE_FILTER;
    public static final FileFilter THIRD_FILE_FILTER;
    public static final FileFilter FOURTH_FILE_FILTER;
    public static final FileFilter FIFTH_FILE_FILTER;
    public static final FileFilter SIXTH_FILE_FILTER;

    /**
     * Header entries handed to the main table's filter panel, unless the config supplies a
     * replacement under a key from the string table. FALLBACK_HEADERS is the single-entry default
     * used by every other table's filter panel.
     */
    protected static final String[] DEFAULT_HEADERS;
    protected static final String[] FALLBACK_HEADERS;

    /**
     * Fixed-size table of 206 entries, filled once in the static block. Every STRINGS[n] in this
     * class relies on entry n keeping its place, so the decode order must not change.
     */
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        // The size is fixed. Decoding more chunks than 206 would throw
        // ArrayIndexOutOfBoundsException at count++.
        String[] strings = new String[206];
        int count = 0;
        // Encoded data for the first of two parts. Each chunk after the first is preceded by one
        // char that holds its length, while the first chunk's length comes from the initial
        // chunkLength.
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001f';
        // Starts at -1 because the loop increments before reading. The first chunk therefore
        // begins at 0, and each later chunk begins one past its length char.
        int offset = -1;
        // XOR key for the first part; the second part switches to a different key. Part and key
        // must stay paired or every string decodes differently.
        int key = 14;
        boolean secondPart = false;
        // Without encoded data the loop is skipped and every slot receives the same literal. This
        // means no slot is ever left null for the lookups below.
        if (data.isEmpty()) {
            java.util.Arrays.fill(strings, "");
        } else
        while (true) {
            offset++;
            // The substring throws StringIndexOutOfBoundsException if a length char claims more
            // chars than remain in data.
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // A do-while runs its body at least once, so a zero-length chunk would touch chars[0]
            // and throw.
            do {
                int mask;
                // The mask cycles with period 7 over the char's position within its chunk and
                // restarts at 0 for each chunk. For example, position 9 gives 9 % 7 = 2, which
                // takes the case-2 mask.
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                // Each char is XORed with key ^ mask. Under the first key, position 9 is XORed
                // with 14 ^ 9 = 7, and applying the same XOR again restores the char.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal entries share one instance. The entries are stored in decode
            // order, which fixes their indexes.
            strings[count++] = new String(chars).intern();
            // Moves offset onto the next chunk's length char. That char is read only if it still
            // lies inside data.
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // Ends decoding after the second part is exhausted. The first time this point is
            // reached, the code instead switches parts below.
            if (secondPart) {
                break;
            }
            // Switches to the second part with its own first-chunk length and key. count is not
            // reset, so the second part's strings follow the first part's in the table.
            data = "";
            dataLength = data.length();
            chunkLength = '\f';
            offset = -1;
            key = 38;
            secondPart = true;
        }
        STRINGS = strings;
        // Derived constants are read from fixed slots only after STRINGS is assigned. Both the
        // fill branch and the decode loop reach this point, so every static final field is set
        // exactly once.
        DEFAULT_TEXT = strings[100];
        // Overwrites the field's default value of 0; nothing else in this class assigns it.
        SCROLL_INCREMENT = 30;
        FIRST_FILE_FILTER = new FileNameExtensionFilter(strings[77], strings[102]);
        SECOND_FILE_FILTER = new FileNameExtensionFilter(strings[190], strings[162], strings[50]);
        THIRD_FILE_FILTER = new FileNameExtensionFilter(strings[197], strings[80]);
        FOURTH_FILE_FILTER = new FileNameExtensionFilter(strings[41], strings[184]);
        FIFTH_FILE_FILTER = new FileNameExtensionFilter(strings[119], strings[154]);
        SIXTH_FILE_FILTER = new FileNameExtensionFilter(strings[94], strings[162]);
        // The main table's filter headers have two entries, while the fallback used by the other
        // tables has one.
        DEFAULT_HEADERS = new String[]{strings[139], strings[28]};
        FALLBACK_HEADERS = new String[]{strings[66]};
    }

    public ProjectDocument getOverviewPanel() {
        return overviewPanel;
    }

    public App getSettings() {
        return settings;
    }

    public Workspace getController() {
        return controller;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Returns the field itself, so callers see and can change the same map that buildTabState
     * reads.
     */
    public HashMap<String, Integer> getTabIndexes() {
        return tabIndexes;
    }

    public SessionTable getSessionTable() {
        return sessionTable;
    }

    public AttributeTreeTable getRecentTable() {
        return recentTable;
    }

    public BookmarkTable getBookmarkTable() {
        return bookmarkTable;
    }

    public LogTable getLogTable() {
        return logTable;
    }

    public PreviewPanel getSummaryPanel() {
        return summaryPanel;
    }

    public ReminderService getStatsTracker() {
        return statsTracker;
    }

    public ElementTree getDetailTable() {
        return detailTable;
    }

    public ExtraTable getExtraTable() {
        return extraTable;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Converts a rate in updates per second into a period in nanoseconds, with the rate first
     * clamped to 0.1–60. For example, 30 gives about 33,333,333 ns, 100 is clamped to 60 and gives
     * about 16,666,667 ns, and 0 is clamped to 0.1 and gives 10 s.
     */
    private void setRefreshRate(float rate) {
        this.refreshIntervalNanos
                = (long) (1f / CollectionUtils.clamp(rate, 0.1f, 60f)
                        * 1_000_000_000f);
    }

    /**
     * Retrieves the label of a resource given its key.
     *
     * @param key a key in the bundle.
     * @return the last part of the stored text, empty if no bundle is set.
     */
    public String lookupLabel(String key) {
        // The field starts with a map, but the constructor replaces it with its argument. If that
        // argument is null, every label lookup returns the empty literal.
        if (bundle == null) {
            return "";
        }
        // The cast throws ClassCastException if the bundle stores a non-String value under the
        // key.
        String resource = (String) bundle.getValue(key);

        String stripped = resource.replace("", "");

        // String.split takes a regular expression and drops trailing empty parts. A resource that
        // ends with the separator therefore yields its last non-empty part.
        String[] parse = stripped.split(STRINGS[149]);

        // Returns the last part of the split. For a resource split into three parts the label is
        // the third, and for a resource with no separator it is the whole text.
        return parse[parse.length - 1];
    }

    /**
     * Retrieves the text of a resource given its key.
     *
     * @param key a key in the bundle.
     * @return the text of the resource, empty if no bundle is set.
     */
    public String lookupText(String key) {
        // As in lookupLabel, a null bundle short-circuits to the empty literal.
        if (bundle == null) {
            return "";
        }
        String resource = (String) bundle.getValue(key);

        String stripped = resource.replace("", "");

        // Uses its own separator entry from the table, which may differ from the one lookupLabel
        // splits on.
        String[] parse = stripped.split(STRINGS[177]);

        // Joins all parts but the last one
        String text = parse[0];
        // The loop starts at 1 and stops before the last index. With three parts, the result is
        // built from the first two; with one or two parts, only the first part is returned.
        for (int i = 1; i < parse.length - 1; i++) {
            String token = parse[i];
            text += "";
            text += token;
        }
        return text + "";
    }

    /**
     * Retrieves the current instance of the GUI.
     *
     * @return the current instance of the GUI if created, otherwise
     * {@code null}.
     */
    public static MainWindow4 getInstance() {
        // The field is set at the start of the constructor, so this already returns the window
        // while it is still being built. Nothing in this class clears it.
        return instance;
    }

    /**
     * Null until near the end of the constructor. The tick callbacks dereference it without a
     * check, and applyPreference and openProjectFile test it before refreshing.
     */
    ProjectDocument overviewPanel = null;
    private App settings = null;
    Workspace controller = null;
    /**
     * Created in createToolBar. Its selection mirrors the frame's always-on-top state at the
     * moment the toolbar is built.
     */
    JRadioButton alwaysOnTopBox = null;
    /**
     * Source of all toolbar labels and tooltips and of the stats tracker labels. Replaced by the
     * constructor argument before createToolBar runs.
     */
    private PropertyMap bundle = new PropertyMap();
    private JScrollPane scrollPane;

    /**
     * Whether the last project load succeeded.
     */
    boolean loaded = false;
    /**
     * Holds all tab panels. It must exist before buildTabState is called, because buildTabState
     * reads its selected index.
     */
    private JTabbedPane tabbedPane;

    // Tab positions by key.
    private HashMap<String, Integer> tabIndexes = new HashMap<>();
    private SessionTable sessionTable;

    private AttributeTreeTable recentTable;
    private HistoryTable historyTable;
    private BookmarkTable bookmarkTable;
    private LogTable logTable;
    PreviewPanel summaryPanel = null;

    ReminderService statsTracker;
    /**
     * Reassigned in the constructor for the history table and then for the recent table, so it
     * ends up holding the recent table's ColumnSpec.
     */
    private ColumnSpec treeModel;
    private InfoTable infoTable;
    private ElementTree detailTable;
    private ExtraTable extraTable;

    JButton toggleButton;
    /**
     * Corresponds to 60 updates per second. The constructor replaces it through
     * setRefreshRate(30.0F) before the stats tracker reads it.
     */
    private long refreshIntervalNanos = 16666667L;

    /**
     * The single window allowed in the JVM. It is claimed at the start of the constructor.
     */
    private static MainWindow4 instance;

    /**
     * Builds the toolbar, the table panels and the tabs.
     *
     * @param settings the application settings.
     * @param bundle the text bundle.
     */
    public MainWindow4(App settings, PropertyMap bundle) {
        // Locking on the class makes the check and the assignment one step, so two threads
        // constructing windows cannot both pass the null test. A second construction always
        // throws.
        synchronized (MainWindow4.class) {
            if (instance != null) {
                throw new IllegalStateException(STRINGS[145]);
            }
            instance = this;
        }
        // The bundle and settings must be set before anything that calls lookupLabel or reads the
        // settings' property map, including createToolBar and the stats labels further down.
        this.bundle = bundle;
        this.settings = settings;
        // The controller is created from the settings and then attached back to them. All table
        // models below are obtained from this controller.
        controller = new Workspace(this.settings);
        this.settings.attach(controller);
        AppContext9.getInstance().register(controller);
        AppContext9.getInstance().register(this);
        // The cast selects the register overload that takes a ContentVisitor, because this class
        // also implements AppEventListener.
        controller.register((ContentVisitor) this);

        // Fixes the frame size at 1000 by 1000. getWidth() and getHeight() return these values in
        // the sizing steps later in the constructor.
        setBounds(0, 0, 1000, 1000);

        setTitle(STRINGS[51]);

        URL icon = ResourceLocator.resolveUrl(STRINGS[114]);
        setIconImage(Toolkit.getDefaultToolkit().getImage(icon));
        // Closing the window disposes the frame rather than exiting the JVM. The static instance
        // stays set afterwards.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Sets the period that later becomes the stats tracker interval (33 ms, see below).
        setRefreshRate(30.0F);

        // First table block. Every later block repeats these steps: build a root node, read column
        // settings, build a ColumnSpec and table, install an optional match renderer, register for
        // updates, set icons and a sorter, add a filter, and wrap everything in a panel.
        Itinerary dataModel = controller.getItinerary();
        ModelNode root = dataModel.buildTree();

        // The column values drive both the ColumnSpec and the table, and they are parsed twice by
        // TextParser into an options map and a settings map.
        String[] mask = ConfigLoader.getFirstValues();
        boolean advanced = ConfigLoader.isFirstActive();
        int columns = ConfigLoader.getFirstCount();
        ConfigLoader.getFirstName();
        PropertyMap first = TextParser.parseOptions(mask);
        PropertyMap second = TextParser.parseSettings(mask);
        ArrayList third = ConfigLoader.getFirstEntries();
        PropertyMap fourth = ConfigLoader.getFirstDetails();
        // Binds the tree root to the column layout that the table displays.
        ColumnSpec firstModel = new ColumnSpec(root, mask);
        firstModel.addTreeModelListener(new TreeChangeHandler());
        // Besides the model, column layout, config, flag and column count, this first table also
        // gets the entry list and detail map read from ConfigLoader for its block.
        ColumnPopupTable mainTable = new ColumnPopupTable(dataModel, firstModel,
                mask, ConfigLoader.config,
                advanced, columns,
                first, second,
                third, fourth);
        // A match index of -1 means the table has no column for the match renderer. Any other
        // value is treated as a column position.
        int enable = mainTable.getMatchIndex();
        if (enable != -1) {
            ColumnRenderer columnRenderer = new ColumnRenderer(mainTable);
            try {
                // If installing the renderer fails, for example because the index is outside the
                // column model, the exception is only logged at debug level, so window
                // construction continues without the renderer.
                mainTable.getColumnModel().getColumn(enable).setCellRenderer(columnRenderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
        // Registering the table lets the controller deliver model updates to it.
        controller.register(mainTable);

        PropertyMap master = this.settings.getPropertyMap();
        // Icon paths are read from the settings' property map, resolved to URLs and scaled to 20.
        // The main table uses its own pair of keys, while the other tables share a common pair.
        mainTable.setExpandedIcon(Markers.scaledIcon(ResourceLocator.resolveUrl(
                (String) master.getValue(STRINGS[195])), 20));
        mainTable.setCollapsedIcon(Markers.scaledIcon(ResourceLocator.resolveUrl(
                (String) this.settings.getPropertyMap().getValue(STRINGS[172])), 20));
        // Lets clicking a column header sort rows through an automatically created sorter.
        mainTable.setAutoCreateRowSorter(true);
        String[] err = DEFAULT_HEADERS;
        // A header value in the config replaces the defaults after being split. When the key is
        // missing, the defaults are used unchanged.
        String hint = (String) ConfigLoader.config.getValue(STRINGS[105]);
        if (hint != null) {
            err = hint.split("");
        }
        // The table is added as a filter listener, so text typed in the panel filters that table.
        SearchFilterPanel mainFilter = new SearchFilterPanel(this.settings, err);
        mainFilter.addFilterListener(mainTable);
        // The filter and the scrolled table share one BorderLayout panel, which later becomes a
        // tab.
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(mainFilter, STRINGS[156]);
        mainPanel.add(new JScrollPane(mainTable), STRINGS[187]);

        // Second table block, used by the history tab. It takes its tree from the controller's
        // span tree.
        SpanTree dataModel2 = controller.getSpanTree();
        ModelNode root2 = dataModel2.buildTree();

        String[] mask2 = ConfigLoader.getSecondValues();
        boolean advanced2 = ConfigLoader.isSecondActive();
        int columns2 = ConfigLoader.getSecondCount();
        ConfigLoader.getSecondName();
        PropertyMap options2 = TextParser.parseOptions(mask2);
        PropertyMap settings2 = TextParser.parseSettings(mask2);
        ConfigLoader.getSecondEntries();
        ConfigLoader.getFirstDetails();
        treeModel = new ColumnSpec(root2, mask2);
        firstModel.addTreeModelListener(new TreeChangeHandler());
        // Unlike the main table, this table is given null for its entry list and detail map.
        historyTable = new HistoryTable(dataModel2, treeModel,
                mask2, ConfigLoader.config,
                advanced2, columns2,
                options2, settings2,
                null, null);
        int enable2 = historyTable.getMatchIndex();
        if (enable2 != -1) {
            ColumnRenderer columnRenderer2 = new ColumnRenderer(historyTable);
            try {
                historyTable.getColumnModel().getColumn(enable2).setCellRenderer(columnRenderer2);
            } catch (Exception e2) {
                Log.logger.debug(Log.stackTrace(e2));
            }
        }
        // Registered with the controller, like the main table.
        controller.register(historyTable);
        historyTable.setExpandedIcon(Markers.scaledIcon(ResourceLocator.resolveUrl(
                (String) this.settings.getPropertyMap().getValue(STRINGS[165])), 20));
        historyTable.setCollapsedIcon(Markers.scaledIcon(
                ResourceLocator.resolveUrl(
                        (String) this.settings.getPropertyMap().getValue(STRINGS[113])), 20
                ));

        // The remaining blocks follow the same sorter, header and filter steps as the main table,
        // but default to FALLBACK_HEADERS.
        historyTable.setAutoCreateRowSorter(true);
        String[] err2 = FALLBACK_HEADERS;
        String hint2 = (String) ConfigLoader.config.getValue(STRINGS[56]);
        if (hint2 != null) {
            err2 = hint2.split("");
        }
        SearchFilterPanel historyFilter = new SearchFilterPanel(this.settings, err2);
        historyFilter.addFilterListener(historyTable);
        JPanel historyPanel = new JPanel(new BorderLayout());
        historyPanel.add(historyFilter, STRINGS[146]);
        historyPanel.add(new JScrollPane(historyTable), STRINGS[49]);

        // Third block, for the recent tab. The data comes from the controller's tree model holder.
        TreeModelHolder mod = controller.getTreeModelHolder();
        ModelNode modRoot = mod.buildTree();

        String[] mask3 = ConfigLoader.getThirdValues();
        boolean advanced3 = ConfigLoader.isThirdActive();
        int columns3 = ConfigLoader.getThirdCount();
        ConfigLoader.getThirdName();
        PropertyMap options3 = TextParser.parseOptions(mask3);
        PropertyMap settings3 = TextParser.parseSettings(mask3);
        ConfigLoader.getSecondEntries();
        ConfigLoader.getFirstDetails();
        treeModel = new ColumnSpec(modRoot, mask3);
        firstModel.addTreeModelListener(new TreeChangeHandler());
        recentTable = new AttributeTreeTable(mod, treeModel,
                mask3, ConfigLoader.config,
                advanced3, columns3,
                options3, settings3,
                null, null);
        int enable3 = recentTable.getMatchIndex();
        if (enable3 != -1) {
            ColumnRenderer columnRenderer2 = new ColumnRenderer(recentTable);
            try {
                recentTable.getColumnModel().getColumn(enable3).setCellRenderer(columnRenderer2);
            } catch (Exception e2) {
                Log.logger.debug(Log.stackTrace(e2));
            }
        }
        controller.register(recentTable);
        recentTable.setExpandedIcon(Markers.scaledIcon(ResourceLocator.resolveUrl(
                (String) this.settings.getPropertyMap().getValue(STRINGS[165])), 20));
        recentTable.setCollapsedIcon(Markers.scaledIcon(
                ResourceLocator.resolveUrl(
                        (String) this.settings.getPropertyMap().getValue(STRINGS[113])), 20
                ));

        recentTable.setAutoCreateRowSorter(true);
        String[] err3 = FALLBACK_HEADERS;
        String hint3 = (String) ConfigLoader.config.getValue(STRINGS[20]);
        if (hint3 != null) {
            err3 = hint3.split("");
        }
        SearchFilterPanel searchFilterPanel = new SearchFilterPanel(this.settings, err3);
        searchFilterPanel.addFilterListener(recentTable);
        JPanel recentPanel = new JPanel(new BorderLayout());
        recentPanel.add(searchFilterPanel, STRINGS[146]);
        recentPanel.add(new JScrollPane(recentTable), STRINGS[49]);

        // Fourth block. Here the model is registered with the controller and the session table is
        // then registered with the model, so its updates pass through the model rather than coming
        // directly from the controller.
        ModelKind modelKind = controller.getModelKind();
        controller.register(modelKind);

        // The root is taken from the model directly instead of being built by buildTree().
        ModelNode root4 = modelKind.getFourthRoot();

        String[] mask4 = ConfigLoader.getFourthValues();
        boolean advanced4 = ConfigLoader.isFourthActive();
        int columns4 = ConfigLoader.getFourthCount();
        ConfigLoader.getFourthName();
        PropertyMap options4 = TextParser.parseOptions(mask4);
        PropertyMap settings4 = TextParser.parseSettings(mask4);
        ArrayList entries4 = ConfigLoader.getFourthEntries();
        ConfigLoader.getFirstDetails();
        ColumnSpec model4 = new ColumnSpec(root4, mask4);
        firstModel.addTreeModelListener(new TreeChangeHandler());
        // Passes the entry list read for this block and null for the detail map.
        sessionTable = new SessionTable(modelKind, model4,
                mask4, ConfigLoader.config,
                advanced4, columns4,
                options4, settings4,
                entries4, null);
        int enable4 = sessionTable.getMatchIndex();
        if (enable4 != -1) {
            ColumnRenderer columnRenderer2 = new ColumnRenderer(sessionTable);
            try {
                sessionTable.getColumnModel().getColumn(enable4).setCellRenderer(columnRenderer2);
            } catch (Exception e2) {
                Log.logger.debug(Log.stackTrace(e2));
            }
        }
        modelKind.register(sessionTable);
        sessionTable.setExpandedIcon(Markers.scaledIcon(ResourceLocator.resolveUrl(
                (String) this.settings.getPropertyMap().getValue(STRINGS[165])), 20));
        sessionTable.setCollapsedIcon(Markers.scaledIcon(
                ResourceLocator.resolveUrl(
                        (String) this.settings.getPropertyMap().getValue(STRINGS[113])), 20
                ));

        sessionTable.setAutoCreateRowSorter(true);
        String[] err4 = FALLBACK_HEADERS;
        String hint4 = (String) ConfigLoader.config.getValue(STRINGS[4]);
        if (hint4 != null) {
            err4 = hint4.split("");
        }
        SearchFilterPanel sessionFilter = new SearchFilterPanel(this.settings, err4);
        sessionFilter.addFilterListener(sessionTable);
        JPanel sessionPanel = new JPanel(new BorderLayout());
        sessionPanel.add(sessionFilter, STRINGS[146]);
        sessionPanel.add(new JScrollPane(sessionTable), STRINGS[49]);

        // Fifth block, for bookmarks. Its root is a snapshot of the check tree model taken at this
        // moment.
        CheckTreeModel checkModel = controller.getCheckTreeModel();
        controller.register(checkModel);

        ModelNode root5 = checkModel.createSnapshot();

        String[] mask5 = ConfigLoader.getFifthValues();
        boolean advanced5 = ConfigLoader.isFifthActive();
        int columns5 = ConfigLoader.getFifthCount();
        ConfigLoader.getFifthName();
        PropertyMap options5 = TextParser.parseOptions(mask5);
        PropertyMap settings5 = TextParser.parseSettings(mask5);
        ArrayList entries5 = ConfigLoader.getFifthEntries();
        PropertyMap fifth = ConfigLoader.getFifthDetails();
        ColumnSpec model5 = new ColumnSpec(root5, mask5);
        firstModel.addTreeModelListener(new TreeChangeHandler());
        // This table receives both the entry list and the detail map read for its block.
        bookmarkTable = new BookmarkTable(checkModel, model5,
                mask5, ConfigLoader.config,
                advanced5, columns5,
                options5, settings5,
                entries5, fifth);
        int enable5 = bookmarkTable.getMatchIndex();
        if (enable5 != -1) {
            ColumnRenderer columnRenderer2 = new ColumnRenderer(bookmarkTable);
            try {
                bookmarkTable.getColumnModel().getColumn(enable5).setCellRenderer(columnRenderer2);
            } catch (Exception e2) {
                Log.logger.debug(Log.stackTrace(e2));
            }

        }
        // Updates reach the bookmark table as a listener of the check model.
        checkModel.addListener(bookmarkTable);
        bookmarkTable.setExpandedIcon(Markers.scaledIcon(ResourceLocator.resolveUrl(
                (String) this.settings.getPropertyMap().getValue(STRINGS[165])), 20));
        bookmarkTable.setCollapsedIcon(Markers.scaledIcon(
                ResourceLocator.resolveUrl(
                        (String) this.settings.getPropertyMap().getValue(STRINGS[113])), 20
                ));

        bookmarkTable.setAutoCreateRowSorter(true);
        String[] err5 = FALLBACK_HEADERS;
        String hint5 = (String) ConfigLoader.config.getValue(STRINGS[87]);
        if (hint5 != null) {
            err5 = hint5.split("");
        }
        SearchFilterPanel bookmarkFilter = new SearchFilterPanel(this.settings, err5);
        bookmarkFilter.addFilterListener(bookmarkTable);
        JPanel bookmarkPanel = new JPanel(new BorderLayout());
        bookmarkPanel.add(bookmarkFilter, STRINGS[146]);
        bookmarkPanel.add(new JScrollPane(bookmarkTable), STRINGS[49]);

        // Sixth block, for the log tab. Its root is a snapshot of the item list model, and the
        // table listens to that model below.
        ItemListModel itemListModel = controller.getItemListModel();
        controller.register(itemListModel);

        ModelNode root6 = itemListModel.snapshot();

        String[] mask6 = ConfigLoader.getSixthValues();
        boolean advanced6 = ConfigLoader.isSixthActive();
        int columns6 = ConfigLoader.getSixthCount();
        ConfigLoader.getSixthName();
        PropertyMap options6 = TextParser.parseOptions(mask6);
        PropertyMap settings6 = TextParser.parseSettings(mask6);
        ArrayList entries6 = ConfigLoader.getSixthEntries();
        ConfigLoader.getFirstDetails();
        ColumnSpec model6 = new ColumnSpec(root6, mask6);
        firstModel.addTreeModelListener(new TreeChangeHandler());

        logTable = new LogTable(itemListModel, model6,
                mask6, ConfigLoader.config,
                advanced6, columns6,
                options6, settings6,
                entries6, null);
        int enable6 = logTable.getMatchIndex();
        if (enable6 != -1) {
            ColumnRenderer columnRenderer2 = new ColumnRenderer(logTable);
            try {
                logTable.getColumnModel().getColumn(enable6).setCellRenderer(columnRenderer2);
            } catch (Exception e2) {
                Log.logger.debug(Log.stackTrace(e2));
            }
        }
        itemListModel.addListener(logTable);
        logTable.setExpandedIcon(Markers.scaledIcon(ResourceLocator.resolveUrl(
                (String) this.settings.getPropertyMap().getValue(STRINGS[165])), 20));
        logTable.setCollapsedIcon(Markers.scaledIcon(
                ResourceLocator.resolveUrl(
                        (String) this.settings.getPropertyMap().getValue(STRINGS[113])), 20
                ));

        logTable.setAutoCreateRowSorter(true);
        String[] err6 = FALLBACK_HEADERS;
        String hint6 = (String) ConfigLoader.config.getValue(STRINGS[67]);
        if (hint6 != null) {
            err6 = hint6.split("");
        }
        SearchFilterPanel logFilter = new SearchFilterPanel(this.settings, err6);
        logFilter.addFilterListener(logTable);
        JPanel logPanel = new JPanel(new BorderLayout());
        logPanel.add(logFilter, STRINGS[146]);
        logPanel.add(new JScrollPane(logTable), STRINGS[49]);

        // Seventh block, for the info tab. It is built from the controller's item tree model.
        ItemTreeModel treeModel2 = controller.getItemTreeModel();
        controller.register(treeModel2);

        ModelNode root7 = treeModel2.buildTree();

        String[] mask7 = ConfigLoader.getSeventhValues();
        boolean advanced7 = ConfigLoader.isSeventhActive();
        int columns7 = ConfigLoader.getSeventhCount();
        ConfigLoader.getSeventhName();
        PropertyMap options7 = TextParser.parseOptions(mask7);
        PropertyMap settings7 = TextParser.parseSettings(mask7);
        ArrayList entries7 = ConfigLoader.getSeventhEntries();
        ConfigLoader.getFirstDetails();
        ColumnSpec model7 = new ColumnSpec(root7, mask7);
        firstModel.addTreeModelListener(new TreeChangeHandler());
        infoTable = new InfoTable(treeModel2, model7,
                mask7, ConfigLoader.config,
                advanced7, columns7,
                options7, settings7,
                entries7, null);
        int enable7 = infoTable.getMatchIndex();
        if (enable7 != -1) {
            ColumnRenderer columnRenderer2 = new ColumnRenderer(infoTable);
            try {
                infoTable.getColumnModel().getColumn(enable7).setCellRenderer(columnRenderer2);
            } catch (Exception e2) {
                Log.logger.debug(Log.stackTrace(e2));
            }
        }
        treeModel2.register(infoTable);
        infoTable.setExpandedIcon(Markers.scaledIcon(ResourceLocator.resolveUrl(
                (String) this.settings.getPropertyMap().getValue(STRINGS[165])), 20));
        infoTable.setCollapsedIcon(Markers.scaledIcon(
                ResourceLocator.resolveUrl(
                        (String) this.settings.getPropertyMap().getValue(STRINGS[113])), 20
                ));

        infoTable.setAutoCreateRowSorter(true);
        String[] err7 = FALLBACK_HEADERS;
        String hint7 = (String) ConfigLoader.config.getValue(STRINGS[144]);
        if (hint7 != null) {
            err7 = hint7.split("");
        }
        SearchFilterPanel infoFilter = new SearchFilterPanel(this.settings, err7);
        infoFilter.addFilterListener(infoTable);
        JPanel infoPanel = new JPanel(new BorderLayout());
        infoPanel.add(infoFilter, STRINGS[146]);
        infoPanel.add(new JScrollPane(infoTable), STRINGS[49]);

        // Eighth block, for the detail tab. This tab is added for every edition.
        ElementTreeModel elementModel = controller.getTreeModel();
        controller.register(elementModel);

        ModelNode root8 = elementModel.getTreeRoot();

        String[] mask8 = ConfigLoader.getEighthValues();
        ConfigLoader.isEighthActive();
        int columns8 = ConfigLoader.getEighthCount();
        ConfigLoader.getEighthName();
        PropertyMap options8 = TextParser.parseOptions(mask8);
        PropertyMap settings8 = TextParser.parseSettings(mask8);
        ArrayList entries8 = ConfigLoader.getEighthEntries();
        PropertyMap eighth = ConfigLoader.getEighthDetails();
        ColumnSpec model8 = new ColumnSpec(root8, mask8);
        firstModel.addTreeModelListener(new TreeChangeHandler());

        // Receives the flag read for the seventh block, together with this block's own column
        // count, entries and details.
        detailTable = new ElementTree(elementModel, model8,
                mask8, ConfigLoader.config,
                advanced7, columns8,
                options8, settings8,
                entries8, eighth
        );
        int enable8 = detailTable.getMatchIndex();
        if (enable8 != -1) {
            ColumnRenderer columnRenderer2 = new ColumnRenderer(detailTable);
            try {
                detailTable.getColumnModel().getColumn(enable8).setCellRenderer(columnRenderer2);
            } catch (Exception e2) {
                Log.logger.debug(Log.stackTrace(e2));
            }
        }
        elementModel.register(detailTable);
        detailTable.setExpandedIcon(Markers.scaledIcon(ResourceLocator.resolveUrl(
                (String) this.settings.getPropertyMap().getValue(STRINGS[165])), 20));
        detailTable.setCollapsedIcon(Markers.scaledIcon(
                ResourceLocator.resolveUrl(
                        (String) this.settings.getPropertyMap().getValue(STRINGS[113])), 20
                ));

        detailTable.setAutoCreateRowSorter(true);
        // Only this table has horizontal scrolling enabled; the others keep the default.
        detailTable.setHorizontalScrollEnabled(true);
        String[] err8 = FALLBACK_HEADERS;
        String hint8 = (String) ConfigLoader.config.getValue(STRINGS[60]);
        if (hint8 != null) {
            err8 = hint8.split("");
        }
        SearchFilterPanel detailFilter = new SearchFilterPanel(this.settings, err8);
        detailFilter.addFilterListener(detailTable);

        JPanel detailPanel = new JPanel(new BorderLayout());
        detailPanel.add(detailFilter, STRINGS[146]);
        detailPanel.add(new JScrollPane(detailTable), STRINGS[49]);

        // Stays null unless the premium check passes. The tab that holds this panel is added under
        // the same check, so a null panel is never placed in a tab.
        JPanel extraPanel = null;
        if (LevelChecker.isPremium()) {
            NodeTreeModel nodeModel = controller.getNodeTreeModel();
            controller.register(nodeModel);

            ModelNode nineRoot = nodeModel.buildTree();
            String[] mask9 = ConfigLoader.getNinthValues();
            ConfigLoader.isNinthActive();
            int columns9 = ConfigLoader.getNinthCount();
            ConfigLoader.getNinthName();
            PropertyMap nine = TextParser.parseOptions(mask9);
            PropertyMap nineth = TextParser.parseSettings(mask9);
            ArrayList nineEntries = ConfigLoader.getEighthEntries();
            PropertyMap ninthDetails = ConfigLoader.getNinthDetails();
            ColumnSpec model9 = new ColumnSpec(nineRoot, mask9);
            firstModel.addTreeModelListener(new TreeChangeHandler());
            // Built like the detail table, with the seventh block's flag. Its entry list is read
            // with the eighth block's getter.
            extraTable = new ExtraTable(nodeModel, model9,
                    mask9, ConfigLoader.config,
                    advanced7, columns9,
                    nine, nineth,
                    nineEntries, ninthDetails
            );
            int ind9 = extraTable.getMatchIndex();
            if (ind9 != -1) {
                ColumnRenderer cr9 = new ColumnRenderer(extraTable);
                try {
                    extraTable.getColumnModel().getColumn(ind9).setCellRenderer(cr9);
                } catch (Exception e2) {
                    Log.logger.debug(Log.stackTrace(e2));
                }
            }
            // Updates reach this table through the node tree model it is registered with.
            nodeModel.register(extraTable);
            extraTable.setExpandedIcon(Markers.scaledIcon(ResourceLocator.resolveUrl(
                    (String) this.settings.getPropertyMap().getValue(STRINGS[165])), 20));
            extraTable.setCollapsedIcon(Markers.scaledIcon(
                    ResourceLocator.resolveUrl(
                            (String) this.settings.getPropertyMap().getValue(STRINGS[113])), 20
                    ));

            extraTable.setAutoCreateRowSorter(true);
            String[] err9 = FALLBACK_HEADERS;
            String hint9 = (String) ConfigLoader.config.getValue(STRINGS[159]);
            if (hint9 != null) {
                err9 = hint9.split("");
            }
            SearchFilterPanel extraFilter = new SearchFilterPanel(this.settings, err9);
            extraFilter.addFilterListener(extraTable);
            extraPanel = new JPanel(new BorderLayout());
            extraPanel.add(extraFilter, STRINGS[146]);
            extraPanel.add(new JScrollPane(extraTable), STRINGS[49]);
        }

        // The overview panel receives this window, so it can call back into the getters above.
        overviewPanel = new ProjectDocument(this);
        JPanel overviewTab = new JPanel();
        overviewTab.setLayout(new MigLayout("", STRINGS[24], STRINGS[193]));

        // The overview scrolls only vertically, and the scroll bar is always shown. The panel
        // keeps a reference to its scroll pane.
        scrollPane = new JScrollPane(overviewPanel);
        scrollPane.setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        overviewPanel.setScrollPane(scrollPane);

        overviewPanel.getPreferredHeight();

        // Uses the 1000 by 1000 frame size set earlier as the overview's starting preferred size.
        Dimension h = new Dimension(getWidth(), getHeight());
        JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
        // Applies SCROLL_INCREMENT to wheel and arrow scrolling. The tick callbacks apply it again
        // each time.
        verticalScrollBar.setUnitIncrement(SCROLL_INCREMENT);
        scrollPane.setSize(h);

        overviewTab.add(scrollPane, STRINGS[150]);
        JToolBar appletBar = new JToolBar();
        appletBar.setFloatable(false);
        // Toggles the controller between enabled and disabled. The button text shows the action
        // that a click will perform next.
        JButton appletPausePlayButton = new JButton(STRINGS[61]);
        appletPausePlayButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the controller's current state, flips it, and sets one of two texts from
                // the table.
                if (getController().isEnabled()) {
                    getController().setEnabled(false);
                    appletPausePlayButton.setText(STRINGS[121]);
                } else {
                    getController().setEnabled(true);
                    appletPausePlayButton.setText(STRINGS[64]);
                }
                // After the state change, the controller is refreshed with the overview document's
                // fixed geometry constants.
                controller.refresh(ProjectDocument.WIDTH,
                        ProjectDocument.HEIGHT,
                        ProjectDocument.MARGIN,
                        ProjectDocument.PADDING,
                        ProjectDocument.GAP,
                        ProjectDocument.BORDER
                );
                // Resizes the overview to its new preferred height at the current frame width, so
                // the scroll range follows the new content.
                int updatedHeight = overviewPanel.getPreferredHeight();
                Dimension updatedSize = new Dimension(getWidth(), updatedHeight);
                overviewPanel.setPreferredSize(updatedSize);
                repaint();
            }
        });
        appletBar.add(appletPausePlayButton);
        overviewTab.add(appletBar, STRINGS[8]);
        overviewPanel.setPreferredSize(h);

        summaryPanel = null;
        // The camera sequence is cleared before the preview panel is created with a null argument.
        controller.setCameraSequence((CameraSequence) null);
        // The preview panel is scrolled like the overview. It is shown only in the premium tab
        // added below.
        summaryPanel = new PreviewPanel(this, null);
        JScrollPane scrollPane4 = new JScrollPane(summaryPanel);
        scrollPane4.setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane4.setVerticalScrollBarPolicy(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        summaryPanel.setScrollPane(scrollPane4);
        // The preview starts at its own preferred height, while its width follows the frame.
        int height4 = summaryPanel.getPreferredHeight();
        Dimension h4 = new Dimension(getWidth(), height4);
        JScrollBar verticalScrollBar4 = scrollPane4.getVerticalScrollBar();
        verticalScrollBar4.setUnitIncrement(SCROLL_INCREMENT);
        summaryPanel.setPreferredSize(h4);

        // Built after the bundle is set, because every label and tooltip in the toolbar comes from
        // lookupLabel and lookupText.
        JToolBar toolBar = createToolBar();

        // The FlowLayout passed here is replaced at once by the MigLayout set on the next line.
        JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        contentPanel.setLayout(new MigLayout("", STRINGS[200], STRINGS[38]));

        // tabCounter increases only when a tab is added, so each stored position matches the real
        // tab index. With both edition checks passing, the order is overview 0, main 1, recent 2,
        // session 3, log 4, detail 5, extra 6, info 7, bookmark 8, preview 9, history 10. With
        // neither check passing, it is detail 0, info 1, bookmark 2, history 3.
        tabbedPane = new JTabbedPane();
        int tabCounter = 0;
        if (LevelChecker.isAdvanced()) {
            tabbedPane.addTab(STRINGS[89], null, overviewTab, STRINGS[152]);
            tabIndexes.put(STRINGS[73], tabCounter++);
        }

        if (LevelChecker.isAdvanced()) {
            tabbedPane.addTab(STRINGS[182], null, mainPanel, STRINGS[69]);
            tabIndexes.put(STRINGS[106], tabCounter++);
        }

        if (LevelChecker.isAdvanced()) {
            tabbedPane.addTab(STRINGS[140], null, recentPanel, STRINGS[48]);
            tabIndexes.put(STRINGS[36], tabCounter++);
            tabbedPane.addTab(STRINGS[120], null, sessionPanel, STRINGS[5]);
            tabIndexes.put(STRINGS[188], tabCounter++);
            tabbedPane.addTab(STRINGS[160], null, logPanel, STRINGS[26]);
            tabIndexes.put(STRINGS[42], tabCounter++);
        }

        // The detail, info, bookmark and history tabs are added for every edition.
        tabbedPane.addTab(STRINGS[110], null, detailPanel, STRINGS[174]);
        tabIndexes.put(STRINGS[81], tabCounter++);
        // Uses the same premium check that built extraPanel, so the panel added here is never
        // null.
        if (LevelChecker.isPremium()) {
            tabbedPane.addTab(STRINGS[147], null, extraPanel, STRINGS[185]);
            tabIndexes.put(STRINGS[29], tabCounter++);
        }

        tabbedPane.addTab(STRINGS[32], null, infoPanel, STRINGS[71]);
        tabIndexes.put(STRINGS[53], tabCounter++);
        tabbedPane.addTab(STRINGS[109], null, bookmarkPanel, STRINGS[107]);
        tabIndexes.put(STRINGS[37], tabCounter++);
        if (LevelChecker.isPremium()) {
            tabbedPane.addTab(STRINGS[33], null, scrollPane4, STRINGS[103]);
            tabIndexes.put(STRINGS[123], tabCounter++);
        }

        tabbedPane.addTab(STRINGS[151], null, historyPanel, STRINGS[143]);
        tabIndexes.put(STRINGS[6], tabCounter++);
        // The handler is given this window. It is added after all tabs exist, so building the tabs
        // does not fire it.
        tabbedPane.addChangeListener(new TabChangeHandler(this));
        contentPanel.add(tabbedPane, STRINGS[196]);

        int icons = 32;
        String toggleLabel = STRINGS[97];
        String toggleToolTip = STRINGS[135];
        // Reflects the tab selected at this moment, which is the first tab added, because
        // JTabbedPane selects its first tab automatically.
        Messages toggleMessages = new Messages(null, buildTabState());

        // The same text fills all four label slots. The button's action is an ActionHandler7 bound
        // to this window.
        toggleButton = ButtonFactory.create(null,
                toggleLabel, toggleLabel, toggleLabel, toggleLabel,
                toggleToolTip, null,
                new ActionHandler7(this, ""),
                toggleMessages, icons
        );
        toggleButton.setSelected(false);
        contentPanel.add(toggleButton, STRINGS[170]);

        // Maps keys from the table to short labels looked up from the bundle. The tooltip map
        // below is keyed by the bundle keys themselves.
        Map statsLabels = new HashMap();
        statsLabels.put(STRINGS[63], lookupLabel(STRINGS[88]));
        statsLabels.put(STRINGS[72], lookupLabel(STRINGS[108]));
        statsLabels.put(STRINGS[99], lookupLabel(STRINGS[57]));
        statsLabels.put(STRINGS[133], lookupLabel(STRINGS[101]));
        statsLabels.put(STRINGS[21], lookupLabel(STRINGS[148]));
        statsLabels.put(STRINGS[95], lookupLabel(STRINGS[92]));

        Map statsToolTipText = new HashMap();
        statsToolTipText.put(STRINGS[88], lookupText(STRINGS[88]));
        statsToolTipText.put(STRINGS[108], lookupText(STRINGS[108]));
        statsToolTipText.put(STRINGS[57], lookupText(STRINGS[57]));
        statsToolTipText.put(STRINGS[101], lookupText(STRINGS[101]));
        statsToolTipText.put(STRINGS[148], lookupText(STRINGS[148]));
        statsToolTipText.put(STRINGS[92], lookupText(STRINGS[92]));

        // Integer division truncates the period. About 33,333,333 ns becomes 33 ms.
        long msInterval = refreshIntervalNanos / 1000_000l;
        statsTracker
                = new ReminderService(msInterval, statsLabels, statsToolTipText);

        // Gives the tracker the controller's three snapshots before any panel is attached.
        statsTracker.configure(
                getController().getSnapshotA(), getController()
                        .getSnapshotB(), getController().getSnapshotC()
        );

        // The overview and preview panels are attached first. They must already exist, which is
        // why this step follows their creation.
        statsTracker.attach(getOverviewPanel());
        statsTracker.attach(getSummaryPanel());
        // The dialog from AppContext5 is attached only when AppContext8 reports a primary.
        if (AppContext8.getInstance().getPrimary() != null) {
            AppContext5 dialog = AppContext5
                    .getDefault();
            statsTracker.attach(dialog);
        }
        statsTracker.attach(ItemListDialog2.getInstance());

        JPanel mainPane = new JPanel();

        mainPane.setLayout(new BorderLayout());
        // Uses the add(String, Component) form, with the toolbar and the tab content each under
        // its own constraint string from the table.
        mainPane.add(STRINGS[146], toolBar);
        mainPane.add(STRINGS[49], contentPanel);

        setContentPane(mainPane);

        tabbedPane.getSelectedIndex();

        // Requests a tall window at the current width. The actual size stays as set by setBounds
        // unless the frame is packed later.
        Dimension h5 = new Dimension(getWidth(), 4000);
        setPreferredSize(h5);
        // Makes the frame focusable and asks for keyboard focus once the window can receive it.
        setFocusable(true);
        requestFocusInWindow();

    }

    final String buildTabState() {
        // Starts from fixed head text taken from the table. A name section is added when the name
        // entry is present.
        String name = STRINGS[126];
        String tabInfo = STRINGS[55] + STRINGS[125];

        if (name != null) {
            tabInfo += STRINGS[13] + name + STRINGS[204];
        }

        // Adds the part that belongs to the selected tab
        if (tabIndexes.containsKey(STRINGS[73])
                && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[73])) {
            // This is the first branch of a chain. Each branch first checks that its key exists,
            // because comparing the selected index with a missing entry would unbox null and throw
            // NullPointerException. The first branch whose stored position equals the selected tab
            // appends that tab's section; if none match, only the head and tail remain.
            tabInfo += STRINGS[116];
            tabInfo += STRINGS[16];
            tabInfo += STRINGS[129];
            tabInfo += STRINGS[15];
            tabInfo += STRINGS[163];
            tabInfo += STRINGS[11];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[79];
            tabInfo += STRINGS[30];
            tabInfo += STRINGS[11];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[115];
            tabInfo += STRINGS[39];
            tabInfo += STRINGS[52];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[201];
            tabInfo += STRINGS[7];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[181];
            tabInfo += STRINGS[111];
            tabInfo += STRINGS[2];
            tabInfo += STRINGS[155];
        } else if (tabIndexes.containsKey(STRINGS[123])
                && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[123])) {
            tabInfo += STRINGS[82];
            tabInfo += STRINGS[11];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[203];
            tabInfo += STRINGS[62];
            tabInfo += STRINGS[11];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[58];
            tabInfo += STRINGS[17];
            tabInfo += STRINGS[93];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[19];
            tabInfo += STRINGS[180];
            tabInfo += STRINGS[155];
        } else if (tabIndexes.containsKey(STRINGS[106])
                && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[106])) {
            tabInfo += STRINGS[31];
            tabInfo += STRINGS[167];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[84];
            tabInfo += STRINGS[35];
            tabInfo += STRINGS[155];
        } else if (tabIndexes.containsKey(STRINGS[6])
                && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[6])) {
            tabInfo += STRINGS[27];
            tabInfo += STRINGS[85];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[194];
            tabInfo += STRINGS[117];
            tabInfo += STRINGS[155];
        } else if (tabIndexes.containsKey(STRINGS[36])
                && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[36])) {
            tabInfo += STRINGS[205];
            tabInfo += STRINGS[46];
            tabInfo += STRINGS[155];
        } else if (tabIndexes.containsKey(STRINGS[188])
                && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[188])) {
            tabInfo += STRINGS[168];
            tabInfo += STRINGS[169];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[3];
            tabInfo += STRINGS[158];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[122];
            tabInfo += STRINGS[112];
            tabInfo += STRINGS[155];
        } else if (tabIndexes.containsKey(STRINGS[42])
                && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[42])) {
            tabInfo += STRINGS[74];
            tabInfo += STRINGS[134];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[90];
            tabInfo += STRINGS[137];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[118];
            tabInfo += STRINGS[186];
            tabInfo += STRINGS[155];
        } else if (tabIndexes.containsKey(STRINGS[37])
                && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[37])) {
            tabInfo += STRINGS[192];
            tabInfo += STRINGS[127];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[91];
            tabInfo += STRINGS[130];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[138];
            tabInfo += STRINGS[198];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[96];
            tabInfo += STRINGS[76];
            tabInfo += STRINGS[155];
            tabInfo += STRINGS[25];
            tabInfo += STRINGS[176];
            tabInfo += STRINGS[155];
        } else if (tabIndexes.containsKey(STRINGS[53])
                && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[53])) {
            tabInfo += STRINGS[22];
            tabInfo += STRINGS[153];
            tabInfo += STRINGS[155];
        } else if (tabIndexes.containsKey(STRINGS[81])
                && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[81])) {
            tabInfo += STRINGS[175];
            tabInfo += STRINGS[189];
            tabInfo += STRINGS[155];
        }

        // The closing text is appended whichever branch ran.
        tabInfo += STRINGS[1];
        return tabInfo + STRINGS[43];
    }

    /**
     * Creates and returns the main toolbar for this window.
     *
     * Which buttons it holds depends on the edition checks of
     * {@link LevelChecker}.
     *
     * @return the configured JToolBar.
     */
    private JToolBar createToolBar() {
        // The toolbar is fixed in place. Buttons are added in a set order, and the edition checks
        // only decide which of them appear.
        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        // The alias is passed to the handlers that take an extra window argument, so they can act
        // on this same frame.
        MainWindow4 me = this;
        String alwaysOnTopToolTip = STRINGS[131];
        int icons = 32;

        Messages alwaysOnTopIcon = new Messages(STRINGS[173]);
        alwaysOnTopBox = ButtonFactory.createRadio(null,
                STRINGS[124],
                STRINGS[104],
                STRINGS[70],
                STRINGS[23],
                alwaysOnTopToolTip,
                null,
                new ActionHandler8(this, "", me), alwaysOnTopIcon, icons
        );
        // Starts the radio button in the frame's current always-on-top state instead of a fixed
        // value.
        alwaysOnTopBox.setSelected(me.isAlwaysOnTop());
        toolBar.add(alwaysOnTopBox);

        // Disabled placeholder button
        JButton spacerButton = ButtonFactory.create(
                Messages.DEFAULT, "", "", "", "", "", "", null, null, icons
        );
        spacerButton.setEnabled(false);
        toolBar.add(spacerButton);
        // Buttons under this check appear only in the advanced edition, while those under
        // !isLegacy() appear in every edition except legacy.
        if (LevelChecker.isAdvanced()) {
            String vectorLabel4 = lookupLabel(STRINGS[40]);
            String vectorDescription4 = lookupText(STRINGS[157]);
            Messages vectorIcon4 = new Messages(STRINGS[128]);
            toolBar.add(ButtonFactory.create(Messages.DEFAULT, vectorLabel4,
                    vectorLabel4, vectorLabel4, vectorLabel4, vectorDescription4, null, new ActionHandler9(
                            this, "", me), vectorIcon4, icons));
        }
        if (!LevelChecker.isLegacy()) {
            String playbackLabel00b = lookupLabel(STRINGS[141]);
            String playbackDescription00b = lookupText(STRINGS[161]);
            Messages playbackIcon00b = new Messages(STRINGS[44]);
            toolBar.add(ButtonFactory.create(Messages.DEFAULT, playbackLabel00b,
                    playbackLabel00b, playbackLabel00b, playbackLabel00b, playbackDescription00b, null, new ActionHandler10(
                            this, "", me), playbackIcon00b, icons));
        }
        if (LevelChecker.isAdvanced()) {
            String saveAsLabel01 = lookupLabel(STRINGS[178]);
            String saveAsDescription01 = lookupText(STRINGS[183]);
            Messages saveAsIcon01 = new Messages(STRINGS[75]);
            toolBar.add(ButtonFactory.create(Messages.DEFAULT, saveAsLabel01,
                    saveAsLabel01, saveAsLabel01, saveAsLabel01, saveAsDescription01, null, new ExportAction2(
                            this, "", me), saveAsIcon01, icons));
        }

        if (LevelChecker.isAdvanced()) {
            String compressLabel02 = lookupLabel(STRINGS[199]);
            String compressDescription02 = lookupText(STRINGS[68]);
            Messages compressIcon02 = new Messages(STRINGS[164]);
            toolBar.add(ButtonFactory.create(Messages.DEFAULT, compressLabel02,
                    compressLabel02, compressLabel02, compressLabel02, compressDescription02, null, new ActionHandler11(
                            this, "", me), compressIcon02, icons));
        }
        if (!LevelChecker.isLegacy()) {
            String hideLabel03 = lookupLabel(STRINGS[136]);
            String hideDescription03 = lookupText(STRINGS[166]);
            Messages hideIcon03 = new Messages(STRINGS[0]);
            toolBar.add(ButtonFactory.create(Messages.DEFAULT, hideLabel03,
                    hideLabel03, hideLabel03, hideLabel03, hideDescription03, null, new ActionHandler12(
                            this, "", me), hideIcon03, icons));
        }
        // Adds two buttons under a single advanced check. The first uses the same bundle key for
        // both its label and its description.
        if (LevelChecker.isAdvanced()) {
            String labelPropertyLabel04 = lookupLabel(STRINGS[92]);
            String labelPropertyDescription04 = lookupText(STRINGS[92]);
            Messages labelPropertyIcon04 = new Messages(STRINGS[59]);
            toolBar.add(ButtonFactory.create(Messages.DEFAULT, labelPropertyLabel04,
                    labelPropertyLabel04, labelPropertyLabel04, labelPropertyLabel04,
                    labelPropertyDescription04, null, new ActionHandler13(
                            this, ""),
                    labelPropertyIcon04, icons
            ));

            String hardCodeLabel05 = lookupLabel(STRINGS[45]);
            String hardCodeDescription05 = lookupText(STRINGS[142]);
            Messages hardCodeIcon05 = new Messages(STRINGS[98]);
            toolBar.add(ButtonFactory.create(Messages.DEFAULT, hardCodeLabel05,
                    hardCodeLabel05, hardCodeLabel05, hardCodeLabel05,
                    hardCodeDescription05, null, new ActionHandler0(
                            this, "", me),
                    hardCodeIcon05, icons
            ));
        }

        // Both premium buttons take their label and description from the same bundle key, so they
        // share their text and differ only in icon and handler.
        if (LevelChecker.isPremium()) {
            String playPropertyLabel06 = lookupLabel(STRINGS[142]);
            String playPropertyDescription06 = lookupText(STRINGS[142]);
            Messages playPropertyIcon06 = new Messages(STRINGS[14]);
            toolBar.add(ButtonFactory.create(Messages.DEFAULT, playPropertyLabel06,
                    playPropertyLabel06, playPropertyLabel06, playPropertyLabel06,
                    playPropertyDescription06, null, new ActionHandler1(
                            this, "", me),
                    playPropertyIcon06, icons
            ));

            String hardLabel07 = lookupLabel(STRINGS[142]);
            String hardCode3 = lookupText(STRINGS[142]);
            Messages hardIcon07 = new Messages(STRINGS[54]);
            toolBar.add(ButtonFactory.create(Messages.DEFAULT, hardLabel07,
                    hardLabel07, hardLabel07, hardLabel07,
                    hardCode3, null, new ActionHandler2(
                            this, "", me),
                    hardIcon07, icons
            ));
        }
        // The next and end buttons are added for every edition.
        String nextLabel08 = lookupLabel(STRINGS[86]);
        String nextDescription08 = lookupText(STRINGS[132]);
        Messages nextIcon08 = new Messages(STRINGS[171]);
        toolBar.add(ButtonFactory.create(Messages.DEFAULT, nextLabel08,
                nextLabel08, nextLabel08, nextLabel08,
                nextDescription08, null, new ActionHandler3(
                        this, ""),
                nextIcon08, icons
        ));
        String endLabel09 = lookupLabel(STRINGS[78]);
        String endDescription09 = lookupText(STRINGS[179]);
        Messages endIcon09 = new Messages(STRINGS[65]);
        toolBar.add(ButtonFactory.create(Messages.DEFAULT, endLabel09,
                endLabel09, endLabel09, endLabel09,
                endDescription09, null, new ActionHandler4(
                        this, ""),
                endIcon09, icons
        ));

        if (!LevelChecker.isLegacy()) {
            String previousLabel10 = lookupLabel(STRINGS[83]);
            String previousDescription10 = lookupText(STRINGS[10]);
            Messages previousIcon10 = new Messages(STRINGS[9]);
            toolBar.add(ButtonFactory.create(Messages.DEFAULT, previousLabel10,
                    previousLabel10, previousLabel10, previousLabel10,
                    previousDescription10, null, new ActionHandler5(
                            this, "", me),
                    previousIcon10, icons
            ));
        }
        // The last button is always added. It reuses a key that also supplies one of the stats
        // tracker labels.
        String domainPropertyLabel11 = lookupLabel(STRINGS[88]);
        String domainPropertyDescription11 = lookupText(STRINGS[88]);
        Messages domainPropertyIcon11 = new Messages(STRINGS[202]);
        toolBar.add(ButtonFactory.create(Messages.DEFAULT, domainPropertyLabel11,
                domainPropertyLabel11, domainPropertyLabel11, domainPropertyLabel11,
                domainPropertyDescription11, null, new ActionHandler6(
                        this, ""),
                domainPropertyIcon11, icons
        ));

        return toolBar;
    }

    /**
     * Creates a button with the given text, tooltip and action listener.
     *
     * @param text the button text.
     * @param toolTipText the tooltip text shown on hover.
     * @param actionListener the listener to be executed when the button is
     * clicked.
     * @return the configured JButton.
     */
    private static JButton createToolButton(String text, String toolTipText,
            ActionListener actionListener) {

        // Builds a plain button with a tooltip and a listener; no icon or edition check is
        // involved.
        JButton button = new JButton(text);

        button.setToolTipText(toolTipText);
        button.addActionListener(actionListener);
        return button;
    }

    /**
     * Applies the given selection to the controller and refreshes it when
     * the overview panel exists.
     *
     * @param selection the selection to apply.
     * @return the controller's result.
     */
    private boolean applyPreference(String selection) {
        // The selection is applied first. The refresh runs only once the overview panel exists,
        // and the controller's result is returned whether or not a refresh happened.
        boolean successful = controller.apply(selection);
        if (overviewPanel != null) {
            controller.refresh(ProjectDocument.WIDTH,
                    ProjectDocument.HEIGHT,
                    ProjectDocument.MARGIN,
                    ProjectDocument.PADDING,
                    ProjectDocument.GAP,
                    ProjectDocument.BORDER);
        }
        return successful;
    }

    /**
     * Loads the project file found under the target's path.
     *
     * @param target the entry that gives the path and format.
     * @return {@code false} if the file is missing or reading it failed,
     * otherwise {@code true}.
     */
    public boolean openProjectFile(@NotNull Config target) {
        // The project file is looked up at a fixed name inside the target's directory path.
        Path p = Paths.get(target.getPath(), STRINGS[34]);
        File projectFile = p.toFile();

        // A missing file is logged at debug level and reported as false. The loaded flag stays
        // unchanged.
        if (!projectFile.exists()) {
            Log.logger.debug(STRINGS[18] + projectFile.getAbsolutePath());
            return false;
        }
        try (FileInputStream in = new FileInputStream(p.toFile())) {
            ByteSource source = new ByteSource(in);
            // Without an overview panel the file is opened and closed unread and true is returned.
            // The load happens only after construction has finished.
            if (overviewPanel != null) {
                ErrorReporter reporter = ErrorReporter.getInstance();
                // Shows a formatted message through the ErrorReporter before the load begins.
                reporter.displayMessage(reporter.format(new Object[]{STRINGS[47]}));
                // Stores the controller's result in the loaded flag. This method still returns
                // true when that result is false, so callers must check isLoaded() for the load
                // outcome.
                loaded = controller.load(
                        source, null, target.getFormat()
                );
                controller.refresh(ProjectDocument.WIDTH,
                        ProjectDocument.HEIGHT,
                        ProjectDocument.MARGIN,
                        ProjectDocument.PADDING,
                        ProjectDocument.GAP,
                        ProjectDocument.BORDER);
            }
        } catch (Exception e) {
            // Any exception from opening, reading or refreshing is logged as an error with its
            // stack trace and reported as false.
            String msg = Log.stackTrace(e);
            Log.logger.error(STRINGS[191] + msg);
            return false;
        }
        return true;
    }

    /**
     * Reads the controller calendar without a null check and dereferences overviewPanel, so ticks
     * must only arrive after construction and while the controller has a calendar. The zero-based
     * Calendar.MONTH value passes straight into set(), which also expects a zero-based month.
     */
    @Override
    public void onClockTick(PropertyBag event) {
        // Syncs the overview panel's calendar and size with the controller
        Calendar calendar = controller.getCalendar();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        overviewPanel.getCalendar()
                .set(year, month, day, hour, minute, second);
        int height = overviewPanel.getPreferredHeight();

        // The width follows the frame, while the height comes from the overview panel's content.
        // revalidate() makes the scroll pane pick up the new size.
        Dimension h = new Dimension(getWidth(), height);
        JScrollBar verticalScrollBar = scrollPane
                .getVerticalScrollBar();
        verticalScrollBar.setUnitIncrement(SCROLL_INCREMENT);

        overviewPanel.setPreferredSize(h);
        overviewPanel.revalidate();
    }

    @Override
    public void onPanelC(PropertyBag event) {

    }

    @Override
    public void onPanelD(PropertyBag event) {

    }

    @Override
    public void onPanelF(PropertyBag event) {

    }

    @Override
    public void onPanelG(PropertyBag event) {

    }

    @Override
    public void onPanelH(PropertyBag event) {

    }

    @Override
    public void onPanelV(PropertyBag event) {

    }

    @Override
    public void onPanelW(PropertyBag event) {

    }

    /**
     * Does the same work as onClockTick, but substitutes the current time when the controller has
     * no calendar.
     */
    @Override
    public void onTimerTick(PropertyBag event) {
        // Syncs the overview panel's calendar and size, falling back to now
        Calendar calendar = controller.getCalendar();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        overviewPanel.getCalendar()
                .set(year, month, day, hour, minute, second);

        int height = overviewPanel.getPreferredHeight();
        Dimension h = new Dimension(getWidth(), height);
        JScrollBar verticalScrollBar = scrollPane
                .getVerticalScrollBar();
        verticalScrollBar.setUnitIncrement(SCROLL_INCREMENT);

        overviewPanel.setPreferredSize(h);
        overviewPanel.revalidate();
    }

    @Override
    public void onPanelI(PropertyBag event) {

    }

    @Override
    public void onPanelJ(PropertyBag event) {

    }

    @Override
    public void onPanelL(PropertyBag event) {

    }

    @Override
    public void onPanelM(PropertyBag event) {

    }

    @Override
    public void onPanelN(PropertyBag event) {

    }

    @Override
    public void onPanelO(PropertyBag event) {

    }

    @Override
    public void onPanelK(PropertyBag event) {

    }

    @Override
    public void onPanelE(PropertyBag event) {

    }

    @Override
    public void onPanelP(PropertyBag event) {

    }

    @Override
    public void onPanelQ(PropertyBag event) {

    }

    @Override
    public void onPanelR(PropertyBag event) {

    }

    @Override
    public void onPanelS(PropertyBag event) {

    }

    @Override
    public void onPanelT(PropertyBag event) {

    }

    @Override
    public void onPanelU(PropertyBag event) {

    }

    @Override
    public void onStateH(StateEvent event) {

    }

    @Override
    public void onStateI(StateEvent event) {

    }

    @Override
    public void onSelectionA(SelectionEvent event) {

    }

    @Override
    public void onNoticeA(NoticeEvent event) {

    }

    /**
     * Reads a Config from the event's properties under a key from the table. A missing entry is
     * ignored, and a non-Config value would throw ClassCastException.
     */
    @Override
    public void onFileSelected(SelectionEvent event) {
        Config config = (Config) event.getProperties().getValue(STRINGS[12]);
        if (config == null) {
            return;
        }
        // The boolean result is discarded. A missing file or a read failure only produces a log
        // entry.
        openProjectFile(config);
    }

    @Override
    public void onSelectionC(SelectionEvent event) {

    }

    /**
     * Hands a scene object to the current AppContext7 and does nothing if there is none. An
     * ActiveState is both selected and activated, a Layer is only activated, and each activation
     * needs a current set.
     */
    public static void routeEvent(SceneObject target) {
        AppContext7 finder = AppContext7.getCurrent();
        if (finder == null) {
            return;
        }
        if (target instanceof ActiveState) {
            // Assumes that every ActiveState passed here is also a DisplayTarget; otherwise the
            // cast throws ClassCastException. Selection happens before the current-set check, so
            // it takes effect even when activation is skipped.
            finder.select((DisplayTarget) target);
            if (finder.getCurrentSet() == null) {
                return;
            }

            finder.activate(((ActiveState) target),
                    finder.getCurrentSet(), null
            );
            // Returning here means an object that is both an ActiveState and a Layer is handled
            // only as an ActiveState.
            return;
        }
        if (target instanceof Layer) {
            if (finder.getCurrentSet() == null) {
                return;
            }
            finder.activate((Layer) target,
                    finder.getCurrentSet(), null
            );
        }
    }

    /** @return the window's frame (the window itself) */
    public javax.swing.JFrame getFrame() {
        // The window is its own JFrame, so this returns this.
        return this;
    }
}
