/*
 * Builds a modal, non-resizable dialog that lists the given item names, one row per item, in a
 * vertically scrolling panel with a close button below it. Both constructors lead to
 * layoutContents, which sets the dialog's size and creates the scroll pane through createItemPane.
 * Each row is an ItemRow built from config.lookupItem, followed by a JSeparator. All titles,
 * labels and layout constraints come from the STRINGS table, which the static initializer fills
 * before any instance exists. The value returned by GuiUtil.lookup decides whether the sizes
 * follow the parent frame or fall back to fixed values.
 */
package unnamed;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog4 extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Holds the caller's list by reference. The varargs constructor passes an Arrays.asList view
     * of its array. Only createItemPane reads it.
     */
    private List<String> items;
    private static final String[] STRINGS;

    static {
        // decodes the obfuscated string table
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u001c';
        int pos = -1;
        int key = 18;
        boolean secondPart = false;
        // With no source data, every one of the 11 slots is filled with an empty string and the
        // loop below never runs.
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            pos++;
            // pos starts at -1 and is advanced past the length character before each chunk is cut.
            // Each character is XORed with key ^ mask, where the mask cycles through seven values
            // by j % 7. For example, j = 8 gives mask 53, and 18 ^ 53 = 39.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // After a chunk, pos lands on the next length character. When the first segment runs
            // out, a second one is read with key 58 and chunk length 13. Once both are used up,
            // the loop breaks.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (!secondPart) {
                data = "";
                dataLength = "".length();
                chunkLength = '\r';
                pos = -1;
                key = 58;
                secondPart = true;
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    public ItemListDialog4(JFrame parent, Config2 config, String... itemNames) {
        this(parent, config, Arrays.asList(itemNames));
    }

    public ItemListDialog4(JFrame parent, Config2 config, List<String> items) {
        super(parent, ModalityType.APPLICATION_MODAL);
        String status = GuiUtil.lookup();
        // This must be assigned before layoutContents runs, because createItemPane iterates over
        // items.
        this.items = items;
        layoutContents(config);
        if (AppState.current() == null) {
            GuiUtil
                    .populate("");
        }
    }

    private void layoutContents(Config2 config) {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        String status = GuiUtil.lookup();
        setTitle(STRINGS[0]);
        getContentPane().setLayout(
                new MigLayout("", STRINGS[2],
                        STRINGS[8]));
        setResizable(false);
        // With a parent, the dialog opens at the parent's corner at 356x356, capped at half the
        // parent's size: an 800x600 parent gives a 400x300 maximum. Those values are kept only
        // when status is non-null. Otherwise the code falls through to fixed bounds and a 512x512
        // cap.
        placement: {
            if (getParent() != null) {
                setBounds(getParent().getX(), getParent().getY(), 356, 356);
                setMaximumSize(new Dimension(getParent().getWidth() / 2,
                        getParent().getHeight() / 2));
                if (status != null) {
                    break placement;
                }
            }
            setBounds(100, 100, 356, 356);
            setMaximumSize(new Dimension(512, 512));
        }
        JScrollPane scrollPane = createItemPane(config);

        getContentPane().add(scrollPane, STRINGS[5]);

        JButton closeButton = new JButton(STRINGS[10]);
        closeButton.addActionListener(e -> dispose());

        getContentPane().add(closeButton, STRINGS[4]);
        // pack replaces the bounds set above with the preferred size of the content.
        pack();
    }

    private JScrollPane createItemPane(Config2 config) {
        JPanel itemHolder = new JPanel();
        StringBuilder rowConstraints = new StringBuilder();
        rowConstraints.append(STRINGS[6]);
        String status = GuiUtil.lookup();
        // without a status the first row is added before the size is checked
        for (int i = 0; (i == 0 && status == null) || i < items.size(); i++) {
            // One row constraint is added per item. When status is null, at least one is added
            // even for an empty list.
            rowConstraints.append(STRINGS[1]);
        }
        itemHolder.setLayout(new MigLayout("",
                STRINGS[3], rowConstraints.toString()));

        // Each item takes two grid rows, with the ItemRow at an even index and its separator at
        // the next odd one. Three items use rows 0 through 5.
        int i = 0;
        Iterator<String> iterator = items.iterator();
        boolean skipCheck = status == null;
        // skipCheck forces the first pass when status is null, matching the row-constraint loop
        // above.
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            String itemName = iterator.next();
            ItemRow row = new ItemRow(config.lookupItem(itemName));
            itemHolder.add(row, String.format(STRINGS[9], i++));
            itemHolder.add(new JSeparator(), String.format(STRINGS[7],
                    i++));
        }

        JScrollPane scrollPane = new JScrollPane(itemHolder);
        scrollPane
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // With a parent, the pane is capped at the parent's full width and half its height.
        // Without a parent, or when status is null, the cap becomes 356x356.
        if (getParent() != null) {
            scrollPane.setMaximumSize(new Dimension(getParent().getWidth(),
                    getParent().getHeight() / 2));
            if (status != null) {
                return scrollPane;
            }
        }
        scrollPane.setMaximumSize(new Dimension(356, 356));
        return scrollPane;
    }

}
