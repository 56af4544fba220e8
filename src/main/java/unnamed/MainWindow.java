package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.Logger;

public class MainWindow implements KeyHandler, Supplier<JFrame> {

    private static MainWindow instance;
    JFrame frame;

    private ReportSource controller;
    private JToolBar toolBar;
    private boolean checkedOnly;
    private static File lastDirectory;
    JTextField inputField = new JTextField(20);
    static boolean alwaysOnTop;
    static Dimension windowSize;
    private static final String[] fallbackNames;
    private App app = null;
    boolean locked = false;

    private static String configPath;

    private static final String[] strings;

    static {
        String[] decoded = new String[112];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setConfigPath(null);
        char partLength = '\u0005';
        int offset = -1;
        int xorKey = 92;
        boolean lastBlock = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            String part = data.substring(++offset, offset + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask = switch (index % 7) {
                    case 0 -> 65;
                    case 1 -> 27;
                    case 2 -> 8;
                    case 3 -> 39;
                    case 4 -> 33;
                    case 5 -> 68;
                    default -> 3;
                };
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                // each following part is prefixed by its length
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = ' ';
            offset = -1;
            xorKey = 110;
            lastBlock = true;
        }
        strings = decoded;
        lastDirectory = null;
        alwaysOnTop = false;
        windowSize = new Dimension(1000, 800);
        fallbackNames = new String[]{strings[37]};
    }

    public App getApp() {
        return app;
    }

    public static void launch(AppHost context) {
        if (instance == null) {
            instance = new MainWindow(context);
        }
        instance.show();
    }

    public void show() {
        frame.setVisible(true);
        frame.revalidate();
        frame.repaint();
    }

    private MainWindow(AppHost context) {
        PackageBase target = Workspace.currentPackage();
        FolderRef dir = target.getFolder();
        target.getIdGenerator();
        target.getConfigFile();

        JFrame owner = context.getFrame();
        frame = new MainFrame(this);
        this.app = ((App) context);
        frame.addWindowFocusListener(new FocusTracker(this));
        controller = new ReportSource(app, target);
        String name = strings[10];
        URL resource = ResourceLocator.find(name);
        List<Image> icons = new ArrayList<>();
        icons.add(SvgRenderer.renderUrlSquare(resource, 10));
        icons.add(SvgRenderer.renderUrlSquare(resource, 12));
        icons.add(SvgRenderer.renderUrlSquare(resource, 14));
        icons.add(SvgRenderer.renderUrlSquare(resource, 16));
        icons.add(SvgRenderer.renderUrlSquare(resource, 18));
        icons.add(SvgRenderer.renderUrlSquare(resource, 20));
        frame.setIconImages(icons);

        String nameStr = Messages.get(strings[62]);
        String valueStr = strings[68];
        EntryTree treeModel = dir.getTree();
        treeModel.setActive(true);
        TreeNode rootNode = treeModel.getRoot();
        String[] columns = GameConfig.getNames();
        boolean allowEdit = GameConfig.isEnabled();
        int initialRows = GameConfig.getCount();
        PropertyMap copy = TextParser.parseOptions(columns);
        PropertyMap resolve = TextParser.parseSettings(columns);
        var originalNames = GameConfig.getChildren();
        PropertyMap group = GameConfig.getExtras();
        ColumnSpec tableModel = new ColumnSpec(rootNode, columns);
        tableModel.addTreeModelListener(new TreeChangeHandler());
        EntryTreeTable entryTable = new EntryTreeTable(treeModel, tableModel, GameConfig.icons,
                allowEdit, initialRows, copy, resolve, originalNames, group);
        Workspace.tables().register(entryTable);
        PluginRegistry.getInstance().register(entryTable);
        entryTable.setViewState(this.app.getViewState());
        entryTable.setAutoCreateRowSorter(true);
        entryTable.setHorizontalScrollEnabled(true);
        entryTable.expandAll();

        String[] filterNames = fallbackNames;
        String secondName = GameConfig.filterNames();
        if (secondName != null) {
            filterNames = secondName.split("");
        }
        SearchFilterPanel searchPanel = new SearchFilterPanel(this.app, filterNames);
        searchPanel.attach(entryTable);
        JPanel treeTablePanel = new JPanel(new BorderLayout());
        treeTablePanel.add(searchPanel, strings[0]);
        treeTablePanel.add(new JScrollPane(entryTable), strings[88]);
        PropertyMap config = new PropertyMap();
        config.put(strings[50], treeModel);
        config.put(strings[26], entryTable);
        config.put(strings[43], treeTablePanel);
        config.put((Object) strings[76], (Object) nameStr);
        config.put((Object) strings[65], (Object) valueStr);
        GameConfig.viewConfig = config;
        treeModel.setListener((EntryTreeListener) null);
        JToolBar toolbar = toolBar = buildToolBar();
        if (controller.getReport() == null) {
            Component[] items = toolbar.getComponents();
            for (Component item : items) {
                String name2 = item.getName();
                if (name2 == strings[18]) {
                    item.setEnabled(false);
                }
            }
        }
        frame.getContentPane().add(strings[0], toolbar);
        frame.getContentPane().add(strings[83], treeTablePanel);
        nameStr = Messages.get(strings[28]);
        frame.setTitle(nameStr);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setSize(windowSize);
        frame.setLocationRelativeTo(owner);
        frame.setAlwaysOnTop(alwaysOnTop);
        frame.toFront();
    }

    final void refreshToolBar() {
        if (toolBar != null) {
            frame.getContentPane().remove(toolBar);
        }
        toolBar = buildToolBar();
        frame.getContentPane().add(strings[49], toolBar);
    }

    private JToolBar buildToolBar() {
        JToolBar rail = new JToolBar(SwingConstants.HORIZONTAL);
        rail.setFloatable(false);
        String variant = strings[24];
        String art = null;
        int buttonSize = PathProvider.toolbarIconSize();
        if (buttonSize <= 0) {
            buttonSize = 32;
        }

        String prefix = strings[21];
        String noteTitle = strings[64];
        String shortcut1 = strings[92];
        String shortcut2 = strings[101];
        Messages label = new Messages(strings[102]);
        AlwaysOnTopAction toggleAction = new AlwaysOnTopAction(this, "");
        JRadioButton topBtn = ButtonFactory.radioButton(Messages.EMPTY, prefix, noteTitle,
                shortcut1, shortcut2, variant, art,
                toggleAction, label, buttonSize);
        topBtn.setSelected(alwaysOnTop);
        rail.add(topBtn);
        rail.add(createSeparator());

        String file = strings[78];
        String choose = strings[73];
        String tip = strings[77];
        String more = strings[41];
        label = new Messages(strings[96]);
        var chooseRunner = ButtonFactory.action(this::importFiles);
        JButton choosePair = ButtonFactory.button(null, file, choose, tip, more, variant, art,
                chooseRunner, label, buttonSize);
        rail.add(choosePair);

        if (DebugFlags.isEnabled()) {
            label = new Messages(strings[29]);
            chooseRunner = ButtonFactory.action(this::importFromFile);
            JButton singlePair = ButtonFactory.button(null, file, choose, tip, more, variant, art,
                    chooseRunner, label, buttonSize);
            rail.add(singlePair);
        }
        rail.add(createSeparator());


        file = strings[19];
        choose = strings[47];
        tip = strings[34];
        more = strings[38];
        label = new Messages(strings[51]);
        chooseRunner = ButtonFactory.action(() -> {
            ErrorReportDialog dialog = new ErrorReportDialog(frame, controller);
            dialog.display();
        });
        JButton aboutBtn = ButtonFactory.button(null, file, choose, tip, more, variant,
                art, chooseRunner, label, buttonSize);
        aboutBtn.setName(strings[87]);
        if (controller.getReport() == null) {
            aboutBtn.setEnabled(false);
        }
        rail.add(aboutBtn);

        checkedOnly = false;

        choose = strings[2];
        JCheckBox flagCheckBox = new JCheckBox(choose);
        flagCheckBox.addActionListener(l -> checkedOnly = flagCheckBox.isSelected());
        rail.add(flagCheckBox);

        rail.add(Box.createHorizontalGlue());
        double defaultSa = Globals.getAsValue();
        SpinnerNumberModel saModel = new SpinnerNumberModel(defaultSa,
                1.0, 10.0, 1.0);
        saModel.addChangeListener(l -> applyAsValue(saModel.getValue().toString()));
        JLabel aLabel = new JLabel(strings[60]);
        rail.add(aLabel);
        JSpinner saSpinner = new JSpinner(saModel);
        saSpinner.setMaximumSize(new Dimension(150, 25));
        rail.add(saSpinner);

        double defaultAR = Globals.getArValue();
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(defaultAR,
                1.0, 20.0, 1.0);
        spinnerModel.addChangeListener(l -> applyArValue(spinnerModel.getValue().toString()));
        JLabel rLabel = new JLabel(strings[59]);
        rail.add(rLabel);
        JSpinner arSpinner = new JSpinner(spinnerModel);
        arSpinner.setMaximumSize(new Dimension(150, 25));
        rail.add(arSpinner);

        String markup = strings[46];
        String letters = strings[55];
        String alt = strings[55];
        String titleMarkup = strings[55];
        Dialog aboutLabel = new Dialog(buildAboutText());
        JButton dialogBtn = ButtonFactory.button(Messages.EMPTY, markup, letters, alt, titleMarkup,
                variant, art, null, aboutLabel, buttonSize);
        rail.add(dialogBtn);
        return rail;
    }

    private void applyArValue(String text) {
        try {
            double defaultAR = Double.parseDouble(text);
            Globals.setArValue(defaultAR);
        } catch (NumberFormatException e) {
            Log.logger.error(strings[17] + text + strings[71]);
        }
    }

    private void applyAsValue(String text) {
        try {
            double newDA = Double.parseDouble(text);
            Globals.setAsValue(newDA);
        } catch (NumberFormatException e) {
            Log.logger.error(strings[75] + text + strings[4]);
        }
    }

    private JToolBar.Separator createSeparator() {
        return new JToolBar.Separator(new Dimension(30, 10));
    }


    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        if (locked) {
            return switch (keyEvent.getKeyCode()) {
                case KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN,
                        KeyEvent.VK_HOME, KeyEvent.VK_END -> true;
                default -> false;
            };
        }
        return inputField.hasFocus();
    }


    @Override
    public boolean isUnlocked() {
        return !locked;
    }

    @Override
    public JFrame get() {
        return frame;
    }


    private void importFromFile() {
        List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        String name = strings[63];
        String ext = strings[45];
        String alt = strings[27];
        FileChooser.ExtensionFilter ratFilter = new FileChooser.ExtensionFilter(
                name, ext, alt);
        filters.add(ratFilter);
        Messages prompt = new Messages(strings[8]);
        FileChooserResult result = FileDialogs.show(
                ChooserMode.OPEN_ONE, lastDirectory,
                null, filters, null, prompt);
        if (!result.isApproved()) {
            return;
        }
        PackageBase base = Workspace.currentPackage();
        File path = result.getFile();
        String entityName = promptForText();
        if (path == null || !path.isFile() || !path.exists()) {
            return;
        }
        List<ImportEntry> entries = ImportEntry.readAll(path.toPath());
        if (CollectionUtils.isEmpty(entries)) {
            Log.logger.error(
                    CollectionUtils.format(strings[42], path));
            return;
        }
        Map seen = new HashMap<>();
        ClassLoaderRef parent = createModel(base, entityName);

        List<String> skipped = new ArrayList<>();
        int counter = 0;
        Iterator<ImportEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            ImportEntry file = iterator.next();
            if (file == null) {
                counter++;
                continue;
            }
            boolean added = controller.addEntry(file, base, seen);
            if (!added) {
                skipped.add(file.getName());
            }
        }
        for (EntryType type : EntryType.values()) {
            List collection = (List) seen.get(type);
            controller.applyEntries(type, parent, collection);
        }
        if (counter > 0) {
            Log.logger.warn(counter + strings[30]);
        }
        int numSkipped = skipped.size();
        if (numSkipped > 0) {
            Log.logger.warn(numSkipped + strings[54]);
            int limit = 5;
            String str = skipped.stream()
                    .limit(limit)
                    .collect(Collectors.joining(strings[56]));
            if (numSkipped > limit) {
                name = strings[103];
                Object[] arguments = new Object[]{str, numSkipped - limit};
                Log.logger.warn(
                        CollectionUtils.format(name, arguments));
            } else {
                Log.logger.warn(strings[20] + str + "");
            }
        }
        Logger logger = Log.logger;
        name = path.toString();
        logger.info(strings[33] + name);
        EventBus eventBus = parent.getEventBus();
        eventBus.fire(ModelEvent.STRUCTURE_MODIFIED, parent, false, null);
    }

    private String promptForText() {
        JPanel myPanel = new JPanel();
        String[] args = new String[]{};
        String key = strings[104];
        String myLabel = Messages.get(key, args);
        JLabel label = new JLabel(myLabel);
        myPanel.add(label);
        inputField.setText("");
        myPanel.add(inputField);
        String myTitle = Messages.get(strings[100], args);
        int result = JOptionPane.showConfirmDialog(frame, myPanel, myTitle,
                JOptionPane.YES_NO_OPTION);
        String entityName = "";
        if (result == JOptionPane.OK_OPTION) {
            entityName = inputField.getText();
        }
        return entityName;
    }


    private void importFiles() {
        List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        String text = strings[31];
        String pattern = strings[23];
        var r1 = new FileChooser.ExtensionFilter(text, pattern);
        filters.add(r1);
        String message = strings[66];
        Messages title = new Messages(message);
        var result = FileDialogs.show(ChooserMode.OPEN_MULTIPLE, lastDirectory, null, filters,
                null, title);
        if (!result.isApproved() || result.getFile() == null) {
            return;
        }
        PackageBase packageBase = Workspace.currentPackage();
        lastDirectory = result.getFile().getParentFile();
        String tag = promptForText();
        ClassLoaderRef branchRef = createModel(packageBase, tag);

        Sizes billings = (Sizes) app.getProgressView();
        ProgressHolder booster = new ProgressHolder(billings);
        text = Messages.get(strings[67]);
        booster.setTitle(text);

        Consumer<Float> updater = progressPercentage -> {
            booster.setProgress(progressPercentage);
            String message2 = Messages.get(strings[80]);
            booster.setMessage(message2);
        };

        if (controller == null) {
            return;
        }
        billings.addProgress(booster);
        booster.start();
        CompletableFuture.runAsync(() -> {
            List<File> data = result.getFiles();
            controller.importFiles(data, branchRef, checkedOnly, updater);
        }).thenApplyAsync(ignored -> {
            ErrorReportDialog dialog = new ErrorReportDialog(frame, controller);
            dialog.display();
            controller.getReport().update(controller.getImported(), controller.getFailed(), controller.getSkipped());
            Component[] items = toolBar.getComponents();
            for (Component item : items) {
                String name = item.getName();
                if (strings[18].equals(name)) {
                    if (!item.isEnabled()) {
                        item.setEnabled(true);
                    }
                }
            }
            String blank = Messages.get(strings[108]);
            booster.setMessage(blank);
            billings.removeProgress(booster);
            return true;
        }, SwingUtilities::invokeLater);
    }

    private ClassLoaderRef createModel(PackageBase packageBase, String entityName) {
        ModelKind type = ModelKind.TagElements;
        PropertyMap flags = Settings.flagsFor(type);
        long branchStamp = 0L;
        Layer branchTag = packageBase.getFolder().createLayer(
                type.getName(), type.getCategory(), branchStamp, flags);
        boolean isEntityNameNull = CollectionUtils.isBlank(entityName);
        if (isEntityNameNull) {
            return branchTag.getRef();
        }
        var spec = branchTag.getSpec();
        int remountNonce = 0;
        var errors = branchTag.getErrorBus();
        return spec.create(entityName, remountNonce,
                errors, null);
    }

    public String buildAboutText() {
        String blank = Messages.get(strings[84]);
        String itemEnd = strings[7];
        String messageTail = itemEnd + strings[16];

        String messageHead = strings[79] + strings[106];
        messageHead += strings[14];

        messageHead += strings[109];
        messageHead += strings[44];
        messageHead += strings[35];
        messageHead += strings[90];

        String path = getConfigPath();
        messageHead += strings[97];
        messageHead += strings[74] + blank + strings[61];
        messageHead += strings[93];
        messageHead += strings[57];

        String str = Messages.get(strings[39]);
        messageHead += str + messageTail;
        messageHead += strings[89];

        String versionAs = String.format(strings[85], GameConfig.primaryValue());
        String versionAr = String.format(strings[40], GameConfig.secondaryValue());

        String iconName = iconLabel(strings[58]);
        messageHead += strings[94] + iconName + strings[91] + itemEnd;
        messageHead += Messages.get(strings[13], strings[36], versionAr);
        messageHead += messageTail;
        iconName = iconLabel(strings[70]);
        messageHead += strings[9] + iconName + strings[52] + itemEnd;
        messageHead += Messages.get(strings[32], strings[107],
                versionAs, versionAr);
        messageHead += messageTail;

        iconName = iconLabel(strings[105]);
        messageHead += strings[9] + iconName + strings[52] + itemEnd;
        messageHead += Messages.get(strings[6], strings[72], versionAs);
        messageHead += messageTail;

        messageHead += strings[1];
        messageHead += strings[69];
        messageHead += strings[111];
        messageHead += strings[81];
        messageHead += Messages.get(strings[110]);

        messageHead += messageTail;
        messageHead += strings[86];

        iconName = iconLabel(strings[25]);
        messageHead += strings[9] + iconName + strings[52] + itemEnd;
        messageHead += Messages.get(strings[48], strings[95]);
        messageHead += messageTail;

        iconName = iconLabel(strings[11]);
        messageHead += strings[9] + iconName + strings[52] + itemEnd;
        messageHead += Messages.get(strings[98], strings[99]);
        messageHead += messageTail;

        messageHead += strings[69];
        messageHead += strings[69];
        messageHead += strings[111];
        messageHead += strings[81];
        messageHead += Messages.get(strings[82]);

        messageHead += strings[69];
        messageHead += Messages.get(strings[5]);
        messageHead += messageTail;

        messageHead += strings[3];
        messageHead += strings[53];
        if (path != null) {
            ArrayUtil.process(new ArrayUtil[3]);
        }
        return messageHead;
    }

    private String iconLabel(String name) {
        String configFileName = MainWindow.getConfigPath();
        String iconLocation = (String) GameConfig.icons.lookup(name);
        ImageIcon ico = (ImageIcon) IconLoader.load("",
                iconLocation, 32);
        String description = ico.getDescription();
        if (description != null) {
            String iconPattern = strings[15];
            String replacePattern = strings[12];
            String label = description.replace(iconPattern, replacePattern);
            if (configFileName == null) {
                return label;
            }
        }
        Log.logger.error(strings[22] + name);
        return "";
    }

    public static void setConfigPath(String configPath) {
        MainWindow.configPath = configPath;
    }

    public static String getConfigPath() {
        return configPath;
    }

    /** the views shown in this window */
    private final java.util.List<BaseView> views = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** the properties of the window's views (camera, sizes) */
    private final PropertyMap viewProperties = new PropertyMap();
    private Cursor3D cursor3D;
    private final MenuBuilder menuBuilder = new IsolationMenu(this);

    /**
     * Runs an action for each main window of the process (there is one).
     */
    public static void forEachWindow(java.util.function.Consumer<MainWindow> action) {
        MainWindow window = instance;
        if (window != null && action != null) {
            action.accept(window);
        }
    }

    /**
     * @return the main window of the process, or null before it is made
     */
    public static MainWindow getActive() {
        return instance;
    }

    /** @param view a view shown in this window */
    public void addView(BaseView view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    /** @param view a view no longer shown in this window */
    public void removeView(BaseView view) {
        views.remove(view);
    }

    /**
     * Runs an action for each view of the window.
     *
     * @param action the action
     * @param includeHidden also for the views that are not showing
     */
    public void forEachView(java.util.function.Consumer<BaseView> action, boolean includeHidden) {
        for (BaseView view : views) {
            if (includeHidden || view.isShowing()) {
                action.accept(view);
            }
        }
    }

    /**
     * @return the properties of the window's views
     */
    public PropertyMap getProperties() {
        return viewProperties;
    }

    /**
     * @return the 3D cursor shown in the window's views (made on first use)
     */
    public synchronized Cursor3D getCursor3D() {
        if (cursor3D == null && AppContext7.getInstance() != null) {
            cursor3D = new Cursor3D(AppContext7.getInstance());
        }
        return cursor3D;
    }

    /**
     * @return what builds the context menus of the window's views, or null
     */
    public MenuBuilder getMenuBuilder() {
        return menuBuilder;
    }
}
