/*
 * Builds a bordered panel with three parts: an info strip, a list area that scrolls vertically,
 * and a control row holding a combo box and an action button, all placed by MigLayout constraints
 * from the class's string table. Callers fill the list panel and size the whole panel through
 * resizePanel. A static switch map is set to null while the class loads and is shared through
 * setSwitchMap and getSwitchMap. ItemPanel reads it in its constructor, toggle handler,
 * createPanel, addItems and removeItems, and takes extra branches when it is non-null.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SelectorPanel extends JPanel {

    private JComboBox comboBox;
    private JButton actionButton;
    private JPanel listPanel;
    private JPanel infoPanel;
    private JPanel controlPanel;
    private JScrollPane scrollPane;
    /**
     * Static, so one value is shared by every instance and by ItemPanel.
     */
    private static int[] switchMap;
    private static final String[] strings;

    static {
        final String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0014';
        // Runs during class initialization, so getSwitchMap returns null until a caller sets a
        // map.
        setSwitchMap(null);
        int position = -1;
        int key = 121;
        boolean lastPart = false;
        // When the encoded text is empty, the table is filled directly and the loop is skipped;
        // otherwise the text is read part by part.
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            position++;
            final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            // Each character is XORed with the part's key and a seven-step mask
            for (int j = 0; j < chars.length; j++) {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk just read. The character found there gives the next chunk's
            // length. When the text runs out, the second part is set up once, and the loop ends
            // after that part is read.
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u001b';
            position = -1;
            key = 23;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Create the panel.
     */
    public SelectorPanel() {
        this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        this.setLayout(new MigLayout("", strings[6], strings[4]));

        infoPanel = new JPanel();
        infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.add(infoPanel, strings[10]);


        scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.add(scrollPane, strings[9]);

        listPanel = new JPanel();
        scrollPane.setViewportView(listPanel);
        // Y_AXIS stacks added entries top to bottom. As the viewport view, they scroll vertically
        // only, because the horizontal bar is never shown.
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));

        controlPanel = new JPanel();
        this.add(controlPanel, strings[1]);
        controlPanel.setLayout(new MigLayout("", strings[5], strings[7]));

        comboBox = new JComboBox<>();
        controlPanel.add(comboBox, strings[0]);

        actionButton = new JButton(Messages.get(strings[8]));
        controlPanel.add(actionButton, strings[3]);


        JLabel markerLabel = new JLabel(strings[11]);
        markerLabel.setToolTipText(strings[2]);
        infoPanel.add(markerLabel);
    }

    /**
     * Pins the preferred and maximum size to lockedSize and caps the scroll pane's width while
     * leaving its height unbounded. It then revalidates and repaints so the new limits take
     * effect, and returns this for chaining. For example, 300x400 gives the scroll pane a maximum
     * of 300 by Integer.MAX_VALUE.
     */
    public Component resizePanel(final Dimension lockedSize) {
        this.setPreferredSize(lockedSize);
        this.setMaximumSize(lockedSize);

        scrollPane.setMaximumSize(new Dimension((int) lockedSize.getWidth(), Integer.MAX_VALUE));
        // Uses the viewport's current width, which comes from the last layout pass rather than
        // from lockedSize, and is 0 before the panel has been laid out.
        listPanel.setMaximumSize(new Dimension(scrollPane.getViewport().getWidth(), Integer.MAX_VALUE));

        // Recalculate the preferred sizes
        listPanel.getPreferredSize();
        this.getPreferredSize();

        this.revalidate();
        this.repaint();


        return this;
    }

    public JButton getActionButton() {
        return actionButton;
    }

    public JComboBox<String> getComboBox() {
        return comboBox;
    }

    public JPanel getListPanel() {
        return listPanel;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public static void setSwitchMap(final int[] switchMap) {
        SelectorPanel.switchMap = switchMap;
    }

    /**
     * Returns the shared array itself, which may be null.
     */
    public static int[] getSwitchMap() {
        return SelectorPanel.switchMap;
    }
}
