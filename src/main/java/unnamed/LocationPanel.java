/*
 * Builds a Swing form panel out of nested MigLayout panels. It has a top strip of toggle buttons
 * and a checkbox, then a bordered block of name, value, page, formula and URL inputs. Below that
 * come a center position field, a coordinate table in a scroll pane, and a row of labels. Most
 * layout constraints, every label text and the icon arguments are looked up by index in a static
 * string table, which the class initializer fills before any instance is built. The text fields
 * and the table are kept as fields, while the other components live only as constructor locals.
 */
package unnamed;

import geometry.Position2;
import geometry.Vector3;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class LocationPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    private JTextField pageField;
    private JTextField urlField;
    private JTextField nameField;
    /**
     * Set to this as the very first step of the constructor.
     */
    LocationPanel self;
    /**
     * Static, so it is shared by every instance; the class initializer sets it to 400 once the
     * string table is ready.
     */
    private static int editCount;
    private JTextField valueField;
    private JTable coordinateTable;
    /**
     * Filled once by the static initializer with 83 entries, and the constructor reads indices as
     * high as 82. Shrinking the table would therefore throw ArrayIndexOutOfBoundsException at
     * construction.
     */
    private static final String[] strings;


    public LocationPanel()
    {
        self = this;

        // MigLayout takes layout, column and row constraints in that order, and each add below
        // passes its own component constraint string.
        setLayout(new MigLayout(strings[74], strings[48], strings[8]));

        JPanel locationMainTabs = new JPanel();

        add(locationMainTabs, strings[42]);

        locationMainTabs.setLayout(new MigLayout(strings[37], strings[31], strings[49]));

        JPanel invisibilityPanel = new JPanel();

        locationMainTabs.add(invisibilityPanel, strings[4]);

        JToggleButton visibilityToggleButton = new JToggleButton("");

        invisibilityPanel.add(visibilityToggleButton);

        JPanel debugPanel = new JPanel();

        locationMainTabs.add(debugPanel, strings[27]);

        // Fetched once here and used only for the null test at the end of the constructor.
        final String[] debugOptions = Options.getOptions();

        debugPanel.setLayout(new MigLayout("", strings[23], strings[77]));

        JToggleButton mainItemButton = new JToggleButton("");

        debugPanel.add(mainItemButton, strings[3]);

        JToggleButton shovelButton = new JToggleButton("");

        debugPanel.add(shovelButton, strings[78]);

        JToggleButton brokenHutButton = new JToggleButton("");

        debugPanel.add(brokenHutButton, strings[39]);

        JButton poiLocationButton = new JButton("");

        debugPanel.add(poiLocationButton, strings[58]);

        JCheckBox requirementsButton = new JCheckBox(strings[67]);
        locationMainTabs.add(requirementsButton, strings[5]);


        JPanel AdvancedControlsPanel = new JPanel();
        // The lowered etched border visually groups the name, value, page, formula and URL inputs
        // as one block.
        AdvancedControlsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        add(AdvancedControlsPanel, strings[9]);
        AdvancedControlsPanel.setLayout(new MigLayout("", strings[56], strings[55]));

        JPanel locationNamePanel = new JPanel();

        AdvancedControlsPanel.add(locationNamePanel, strings[32]);

        locationNamePanel.setLayout(new MigLayout(strings[37], strings[47], strings[38]));

        JLabel nameLable = new JLabel(strings[34]);

        locationNamePanel.add(nameLable, strings[64]);

        nameField = new JTextField();
        nameField.setColumns(10);

        locationNamePanel.add(nameField, strings[20]);

        JPanel locationValuePanel = new JPanel();

        AdvancedControlsPanel.add(locationValuePanel, strings[76]);

        locationValuePanel.setLayout(new MigLayout(strings[37], strings[71], strings[0]));

        JLabel lblnValue = new JLabel(strings[51]);
        locationValuePanel.add(lblnValue, strings[61]);

        valueField = new JTextField();
        valueField.setColumns(10);

        locationValuePanel.add(valueField, strings[19]);

        JPanel locationPickPanel = new JPanel();

        AdvancedControlsPanel.add(locationPickPanel, strings[22]);

        locationPickPanel.setLayout(new MigLayout(strings[37], strings[71], strings[15]));


        JPanel locationPagePanel = new JPanel();

        locationPickPanel.add(locationPagePanel, strings[50]);

        locationPagePanel.setLayout(new MigLayout(strings[37], strings[28], strings[80]));

        JLabel pageNumberLabel = new JLabel(strings[24]);
        locationPagePanel.add(pageNumberLabel, strings[1]);

        JToggleButton pageSelectButton = new JToggleButton("");
        locationPagePanel.add(pageSelectButton, strings[6]);

        // Text sits left of the icon, and margin, border, focus ring and filled background are all
        // removed so only the icon shows. setSelectedIcon below swaps the picture while the toggle
        // is on.
        pageSelectButton.setHorizontalTextPosition(SwingConstants.LEFT);
        pageSelectButton.setHorizontalAlignment(SwingConstants.RIGHT);

        pageSelectButton.setMargin(new Insets(0, 0, 0, 0));
        pageSelectButton.setBorderPainted(false);
        pageSelectButton.setFocusPainted(false);
        pageSelectButton.setContentAreaFilled(false);
        pageSelectButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        pageSelectButton.setIcon(IconLoader.loadIcon(strings[81], strings[75], 16));
        pageSelectButton.setSelectedIcon(IconLoader.loadIcon(strings[36], strings[70], 16));


        // pageField goes into locationPickPanel next to locationPagePanel rather than inside it,
        // so it takes its own cell in that layout.
        pageField = new JTextField();
        locationPickPanel.add(pageField, strings[2]);
        pageField.setColumns(10);


        JPanel locationFormulaButtonPanel = new JPanel();

        AdvancedControlsPanel.add(locationFormulaButtonPanel, strings[45]);

        locationFormulaButtonPanel.setLayout(new MigLayout(strings[37], strings[71], strings[82]));

        JPanel locationFormulaPanel = new JPanel();

        locationFormulaButtonPanel.add(locationFormulaPanel, strings[50]);
        locationFormulaPanel.setLayout(new MigLayout(strings[37], strings[79], strings[52]));

        JLabel calculatedValuesLabel = new JLabel(strings[10]);
        calculatedValuesLabel.setHorizontalAlignment(SwingConstants.LEFT);
        locationFormulaPanel.add(calculatedValuesLabel, strings[29]);


        // Styled like pageSelectButton, except that both of its icons use strings[36] as the first
        // loader argument.
        JToggleButton pageSelectButton_1 = new JToggleButton("");
        locationFormulaPanel.add(pageSelectButton_1, strings[65]);
        pageSelectButton_1.setMargin(new Insets(0, 0, 0, 0));

        pageSelectButton_1.setHorizontalTextPosition(SwingConstants.LEFT);
        pageSelectButton_1.setHorizontalAlignment(SwingConstants.RIGHT);
        pageSelectButton_1.setFocusPainted(false);
        pageSelectButton_1.setContentAreaFilled(false);
        pageSelectButton_1.setBorderPainted(false);
        pageSelectButton_1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        pageSelectButton_1.setIcon(IconLoader.loadIcon(strings[36], strings[12], 16));
        pageSelectButton_1.setSelectedIcon(IconLoader.loadIcon(strings[36], strings[53], 16));

        JTextArea calculatedValuesText = new JTextArea();
        calculatedValuesText.setText(strings[30]);
        calculatedValuesText.setBorder(BorderFactory.createLineBorder(Color.GRAY));

        // Added to the outer locationFormulaButtonPanel beside the inner label-and-toggle panel,
        // not inside it.
        locationFormulaButtonPanel.add(calculatedValuesText, strings[2]);

        JPanel locationPagePanel_1 = new JPanel();

        AdvancedControlsPanel.add(locationPagePanel_1, strings[62]);

        locationPagePanel_1.setLayout(new MigLayout(strings[37], strings[71], strings[11]));
        JLabel pageNumberLabel_1 = new JLabel(strings[40]);
        locationPagePanel_1.add(pageNumberLabel_1, strings[46]);

        urlField = new JTextField();

        locationPagePanel_1.add(urlField, strings[25]);
        urlField.setColumns(10);

        JButton OpenInBrowserButton = new JButton(strings[16]);

        locationPagePanel_1.add(OpenInBrowserButton, strings[14]);


        JPanel CenterLabelPanel = new JPanel();
        add(CenterLabelPanel, strings[60]);
        CenterLabelPanel.setLayout(new MigLayout("", strings[71], strings[0]));

        JLabel CenterLocationLabel = new JLabel(strings[44]);
        CenterLabelPanel.add(CenterLocationLabel, strings[26]);

        PositionField CenterText = new PositionField(Messages.defaults, false, ComponentFactory.POSITION3,
                AccessLevel.ENABLED, null);

        CenterLabelPanel.add(CenterText, strings[2]);
        // Gives the position field fixed starting coordinates as soon as it is built.
        CenterText.setPosition((Position2) new Vector3(500480.123, 600879.345, 7000.678));

        JPanel GroundTablePanel = new JPanel();
        add(GroundTablePanel, strings[41]);
        GroundTablePanel.setLayout(new MigLayout("", strings[56], strings[56]));


        JScrollPane groundTableScrollPane = new JScrollPane();


        GroundTablePanel.add(groundTableScrollPane, strings[50]);


        coordinateTable = new JTable();
        // Single selection combined with cell selection means one click picks exactly one cell
        // instead of a whole row.
        coordinateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        coordinateTable.setBackground(SystemColor.controlLtHighlight);
        coordinateTable.setBorder(null);
        coordinateTable.setCellSelectionEnabled(true);
        // The model receives this panel and four starting rows of five cells each. The column
        // count must stay at five, because the width settings below address column 4. Only the
        // first row's last cell starts as an empty string; every other cell starts as null.
        coordinateTable.setModel(new CoordinateTableModel(this, new Object[][]{{null, null, null, null, ""}, {null, null, null, null, null}, {null, null, null, null, null}, {null, null, null, null, null},}, new String[]{strings[35], strings[63], strings[68], strings[7], strings[33]}));
        // Column 0 is pinned at 25 pixels by equal preferred, minimum and maximum widths. Column 2
        // gets the largest preference, 150, column 4 is held between 25 and 40 and cannot be
        // dragged, and column 3 keeps the table defaults.
        coordinateTable.getColumnModel().getColumn(0).setPreferredWidth(25);
        coordinateTable.getColumnModel().getColumn(0).setMinWidth(25);
        coordinateTable.getColumnModel().getColumn(0).setMaxWidth(25);
        coordinateTable.getColumnModel().getColumn(1).setPreferredWidth(60);
        coordinateTable.getColumnModel().getColumn(2).setPreferredWidth(150);
        coordinateTable.getColumnModel().getColumn(2).setMinWidth(60);
        coordinateTable.getColumnModel().getColumn(4).setResizable(false);
        coordinateTable.getColumnModel().getColumn(4).setPreferredWidth(40);
        coordinateTable.getColumnModel().getColumn(4).setMinWidth(25);
        coordinateTable.getColumnModel().getColumn(4).setMaxWidth(40);
        // Placing the table in the scroll pane's viewport is what makes its column header appear.
        groundTableScrollPane.setViewportView(coordinateTable);

        JPanel ButtonLabelPanel = new JPanel();
        add(ButtonLabelPanel, strings[54]);
        ButtonLabelPanel.setLayout(new MigLayout("", strings[72], strings[13]));

        JLabel GoToPOILabel = new JLabel(strings[17]);
        ButtonLabelPanel.add(GoToPOILabel, strings[26]);

        final JLabel TestLabel = new JLabel(strings[18]);
        ButtonLabelPanel.add(TestLabel, strings[59]);

        final JLabel ShowGroundsLabel = new JLabel(strings[21]);
        ButtonLabelPanel.add(ShowGroundsLabel, strings[73]);

        final JLabel LocationViewLabel = new JLabel(strings[57]);
        ButtonLabelPanel.add(LocationViewLabel, strings[69]);

        final JLabel SwapLabel = new JLabel(strings[66]);
        ButtonLabelPanel.add(SwapLabel, strings[43]);

        // Only the presence of the options array decides whether Guard.check runs; its contents
        // are not read here.
        if (debugOptions != null)
        {
            Guard.check(new Guard[3]);
        }
    }

    // Decodes the packed string table: two blocks, each a run of length-prefixed parts.
    static
    {
        // One slot per table entry, and count marks the next slot to fill, so parts land in the
        // order they are decoded.
        String[] decoded = new String[83];
        int count = 0;
        // First block: its packed text, a first part length of 2 and key 0x78. index starts at -1
        // so the increment at the top of the loop lands on 0.
        String packed = "";
        int packedLength = packed.length();
        char partLength = 0x2;
        int index = (-1);
        int key = 0x78;
        boolean lastBlock = false;

        // When there is no packed text, the decoding loop is skipped and Arrays.fill gives all 83
        // slots the same value.
        if (packed.isEmpty())
        {
            java.util.Arrays.fill(decoded, "");
        }
        else
        while (true)
        {
            // Steps past the length character read last (or from -1 to 0 at a block start), so
            // substring begins at the part's first character. Example: with parts of length 2 then
            // 3, the first part is chars 0–1. index then moves to 2, where the next length sits,
            // and the next pass reads chars 3–5.
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();

            int pos = 0x0;

            // the first character is decoded before the length is checked
            do
            {
                int mask;
                // The mask repeats every seven positions within a part and is combined with the
                // block key. Example: position 8 gives 8 % 7 = 1 and mask 0x0b, so under key 0x78
                // that character is XORed with 0x78 ^ 0x0b = 0x73.
                switch (pos % 0x7)
                {
                    case 0x0:
                        mask = 0x09;
                        break;
                    case 0x1:
                        mask = 0x0b;
                        break;
                    case 0x2:
                        mask = 0x69;
                        break;
                    case 0x3:
                        mask = 0x16;
                        break;
                    case 0x4:
                        mask = 0x3b;
                        break;
                    case 0x5:
                        mask = 0x64;
                        break;
                    default:
                        mask = 0x23;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (chars.length > pos);

            // intern makes equal decoded strings share a single instance.
            decoded[count++] = new String(chars).intern();

            // index now points at the next part's length, which is stored as a raw char value
            // rather than as digits.
            index += partLength;
            if (index < packedLength)
            {
                partLength = packed.charAt(index);
                continue;
            }

            // Running past the end of the second block ends decoding; running past the end of the
            // first switches to the second.
            if (lastBlock)
            {
                break;
            }

            // Second block: its own packed text, a first part length of 0x11 and key 0x0e, with
            // index reset to -1 as before. count is not reset, so these parts follow the first
            // block's parts in the table.
            packed = "";
            packedLength = packed.length();
            partLength = 0x11;
            index = (-1);
            key = 0x0e;
            lastBlock = true;
        }

        // Assigned only after decoding finishes, since a static final field must be assigned
        // exactly once.
        strings = decoded;
        editCount = 400;
    }

    public static void main(String[] args)
    {
        // invokeLater queues the launcher to run on the AWT event dispatch thread, and main
        // returns immediately.
        EventQueue.invokeLater(new LocationPanelLauncher());
    }
}
