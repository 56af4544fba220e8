/*
 * Builds a panel that shows item records in a sortable, filterable table under a toolbar, and can
 * rebuild that table. The constructor runs setup, which creates the toolbar and the settings
 * before the content. buildContent, which reload calls, creates a TablePresenter over
 * ItemManager's items and registers it. It then builds the table model from the presenter's tree
 * and installs the filter panel and the scrolled table through settings. reload swaps the
 * component at index 1 of the content pane for the newly installed content.
 */
package unnamed;

import bibliothek.util.Path;

import annotations.NotNull;

import options.ViewOption;

import java.awt.BorderLayout;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.TreeModelListener;

import lombok.val;

public class TablePanel extends ToolBarPanelBase {

    private static final String defaultLabel;
    private static final Messages toolGroup;
    /**
     * Replaced and registered with ItemManager on each buildContent call; createModel reads it, so
     * it must be set before createTable runs.
     */
    private TablePresenter presenter;
    /**
     * Filled once by the static block with 20 slots; the methods below read every index from 0 to
     * 19 for layout constraints, button groups, paths and texts passed to Messages.
     */
    private static final String[] labels;

    static {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 4;
        // Starts at -1 because each pass increments it before reading, so the first part begins at
        // 0 and every later part begins just past its length character.
        int position = -1;
        int seed = 42;
        boolean lastBlock = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            // Example: with partLength 4 the first part is characters 0 to 3, position then moves
            // to 4, the character there sets the next length, and this increment starts the next
            // part at 5.
            position++;
            char[] chars = data.substring(position, position + partLength)
                  .toCharArray();
            int index = 0;
            // each character is masked with the block seed and a 7-step key
            do {
                int key;
                // The key cycles with index % 7, so character 7 reuses the key of character 0;
                // XORing again with the same seed ^ key restores the original character.
                switch (index % 7) {
                    case 0:
                        key = 43;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 83;
                        break;
                    case 4:
                        key = 40;
                        break;
                    case 5:
                        key = 102;
                        break;
                    default:
                        key = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            // Parts are stored in reading order, so that order fixes which index each label has; a
            // 21st part would throw ArrayIndexOutOfBoundsException.
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                // the next character holds the length of the following part
                partLength = data.charAt(position);
                continue;
            }
            // Two blocks are read: when the first runs out it is reset below with seed 54 and a
            // first part length of 11, and the second exhaustion ends the loop.
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = "".length();
            partLength = 11;
            position = -1;
            seed = 54;
        }
        labels = decoded;
        defaultLabel = labels[2];
        toolGroup = Messages.DEFAULT;
    }

    public TablePanel(AppContext context,
          Path path,
          PropertyMap settings) {
        super((AppContext10) context, path, settings);
        setup(settings);
    }

    /**
     * The toolbar and settings exist before initContent runs, and the action offers are set last,
     * after all other steps.
     */
    protected final void setup(PropertyMap settings) {
        initPanel();
        initLayout();
        toolBar = createToolBar();
        this.settings = createSettings(settings);
        initContent();
        setActionOffers(createActionOffers());
    }

    /**
     * Needs settings to be built already, since it ends by installing the new panel, header and
     * footer into settings.
     */
    private void buildContent() {
        val manager = ItemManager.get();
        presenter = new TablePresenter(manager.getItems());
        manager.register(presenter);

        val table = createTable();
        configureTable(table);

        String[] columnNames = loadColumnNames();

        val filterPanel = new SearchFilterPanel(TableContext.context(), columnNames);
        // Registering the table as a filter listener lets changes in the filter panel reach the
        // table.
        filterPanel.addFilterListener(table);
        val panel = new JPanel(new BorderLayout());
        layoutPanel(table, filterPanel, panel);
        settings.install(panel, table.getHeader(), null, table.getFooter());
    }

    protected void layoutPanel(DataTable table, SearchFilterPanel filterPanel,
          JPanel panel) {
        panel.add(filterPanel, labels[13]);
        panel.add(new JScrollPane(table), labels[12]);
    }

    protected void configureTable(@NotNull DataTable table) {
        TableBinder.get().bind(table);
        table.setSortOrder(TableContext.context().getSortOrder());
        table.setAutoCreateRowSorter(true);
    }

    protected String[] loadColumnNames() {
        String[] columnNames = TableContext.context().getDefaultNames();
        String name = TableOptions.getFilterText();
        // A non-null filter text replaces the context's default column names; otherwise the
        // defaults are returned unchanged.
        if (name != null) {
            columnNames = name.split("");
        }
        return columnNames;
    }

    protected DataTable createTable() {
        val sorted = TableOptions.isSorted();
        val pageSize = TableOptions.getPageSize();
        val columnList = TableOptions.getColumnList();
        val tableSettings = TableOptions.getSettings();
        val columnNames = TableOptions.getColumnNames();
        // The header map, cell map and model are all built from the same TableOptions column
        // names.
        val headerMap = ColumnMaps.createHeaderMap(columnNames);
        val cellMap = ColumnMaps.createCellMap(columnNames);
        val model = createModel(columnNames);
        val table = new DataTable(this.presenter, model, sampler, sorted,
              pageSize, headerMap, cellMap, columnList, tableSettings);
        return table;
    }

    protected ColumnSpec createModel(@NotNull String[] columnNames) {
        EdtCheck.verify();
        // The tree is built from the presenter's current entries, one child per entry, so the
        // presenter must exist before this runs.
        val tree = presenter.buildTree();
        val model = new ColumnSpec(tree, columnNames);
        TreeModelListener listener = new TreeChangeHandler();
        model.addTreeModelListener(listener);
        return model;
    }

    @Override
    protected java.nio.file.Path getDefaultPath() {
        return Paths.get(labels[3]);
    }

    @Override
    public String getDescription() {
        return Messages.format(labels[10]);
    }

    @Override
    public final String getTitleText() {
        return Messages.format(labels[17]);
    }

    @Override
    protected final JToolBar createToolBar() {
        // Starts from the base toolbar, then adds a separator and the command, action, clashes and
        // refresh buttons; the call order sets the button order.
        JToolBar bar = super.createToolBar();
        bar.add(new JToolBar.Separator());
        addCommandButton(bar);
        addActionButton(bar);
        addClashesToggle(bar);
        addRefreshButton(bar);
        return bar;
    }

    public void addClashesToggle(JToolBar bar) {
        ClashAction add = new ClashAction(this);
        List<String> group = ButtonFactory.listOf(labels[16], labels[19]);
        JToggleButton button = ButtonFactory.createToggleButton(Messages.DEFAULT,
              group, labels[18], null, add, new Messages(labels[14]), 32);
        bar.add(button);
        // Selection is set after the button exists, from ViewOption.CLASHES, so the toggle opens
        // matching that option.
        button.setSelected(ViewOption.CLASHES.isSet());
    }

    public void addCommandButton(JToolBar bar) {
        AddAction add = new AddAction(this);
        Icon icon = null;
        String text = "";
        Messages messages = new Messages(labels[6]);
        List<String> group = ButtonFactory.listOf(labels[7]);
        JButton button = ButtonFactory.createIconButton(toolGroup, group, text,
              icon, add, messages, 32);
        bar.add(button);
    }

    public void addActionButton(JToolBar bar) {
        JButton button = ButtonFactory.createButton(toolGroup,
              ButtonFactory.listOf(labels[9]),
              "", null, null, new Messages(labels[15]), 32);
        attachListener(button);
        bar.add(button);
    }

    protected void attachListener(JButton button) {
        // TimeSource.now() is read when the listener is attached, not when the button is clicked.
        button.addActionListener(
              new ActionHandler(this, TimeSource.now(), labels[5], button));
    }

    public void addRefreshButton(JToolBar bar) {
        Icon icon;
        List<String> group = ButtonFactory.listOf(labels[11]);
        icon = null;
        JButton button = ButtonFactory.createIconButton(toolGroup, group, labels[8],
              icon, new RemoveAction(this), new Messages(labels[4]), 32);
        // Unlike the other buttons, this one is added with a layout constraint, taken from
        // labels[0].
        bar.add(button, labels[0]);
    }

    public void reload() {
        // Logs an error when a view is selected, then continues with the reload.
        if (settings.getSelectedView() != null) {
            Log.logger.error(labels[1]);
        }
        // The component at index 0 always stays; index 1 is removed only when more than one
        // component exists.
        if (getContentPane().getComponentCount() > 1) {
            getContentPane().remove(1);
        }
        buildContent();
        settings.update();
        // The newly installed content goes back into slot 1, the one freed above.
        getContentPane().add(settings.getInstalled(), 1);
    }

}
