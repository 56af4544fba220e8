package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ItemPanel extends JPanel implements ActionRecord
{
    private static final long serialVersionUID = 7318150672720215839L;
    private List<String> items;
    private int selectedIndex = -1;
    @NotNull
    private ActionDispatcher listener;

    private JLabel titleLabel;
    private ButtonState mode = ButtonState.HOVER;

    private JLabel countLabel;
    private JButton firstButton;
    private JButton secondButton;
    private JButton thirdButton;
    private JTextArea descriptionArea;
    private JLabel statusLabel;

    private JButton mainButton;
    private static final String titleSuffix;
    private static final String prefix;
    private static final MessageType notificationType;
    private static final String[] strings;

    public ItemPanel(@NotNull final ActionDispatcher listener) {
        final int[] switchMap = SelectorPanel.getSwitchMap();
        this.items = new ArrayList<String>();

        this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        this.listener = listener;
        this.items.add(ItemPanel.strings[21]);
        this.items.add(ItemPanel.strings[42]);
        final LineBorder border = new LineBorder(new Color(0, 0, 0), 2, true);
        final EtchedBorder border2 = new EtchedBorder(EtchedBorder.LOWERED, null, null);
        this.setBorder(border2);

        this.setLayout(new MigLayout(ItemPanel.strings[15], ItemPanel.strings[39], ItemPanel.strings[6]));
        final JPanel controlPanel = new JPanel();
        controlPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        this.add(controlPanel, ItemPanel.strings[35]);
        controlPanel.setLayout(new MigLayout(ItemPanel.strings[0], ItemPanel.strings[40], ItemPanel.strings[11]));

        // Icon
        final JLabel iconLabel = new JLabel();
        iconLabel.setIcon(IconLoader.load(ItemPanel.strings[28], ItemPanel.strings[1], 14));
        controlPanel.add(iconLabel, strings[29]);

        // Item Title
        titleLabel = new JLabel(ItemPanel.strings[17]);
        titleLabel.setFont(new Font(ItemPanel.strings[38], Font.BOLD, 11));
        controlPanel.add(titleLabel, strings[26]);

        // Main button
        mainButton = new JButton();
        mainButton.addActionListener(e -> listener.listenerFor(ItemPanel.this));
        mainButton.setIcon(IconLoader.load(ItemPanel.strings[14], ItemPanel.strings[18], 16));
        mainButton.setMaximumSize(new Dimension(40, 40));

        if (this.listener != null) {
            mainButton.addActionListener(this.listener.listenerFor(ItemPanel.this));
        }

        controlPanel.add(mainButton, ItemPanel.strings[4]);
        final JLabel dateLabel = new JLabel();
        final String date = DateUtils.nowDate();

        thirdButton = new JButton("");
        thirdButton.addActionListener(e -> {});

        thirdButton.setIcon(IconLoader.load(ItemPanel.strings[24], ItemPanel.strings[19], 16));
        thirdButton.setMaximumSize(new Dimension(40, 40));
        thirdButton.setMargin(new Insets(0, 0, 0, 0));
        controlPanel.add(thirdButton, ItemPanel.strings[36]);

        dateLabel.setText(date);
        controlPanel.setBackground(null);
        controlPanel.add(dateLabel, ItemPanel.strings[5]);
        statusLabel = new JLabel(ItemPanel.strings[16]);
        controlPanel.add(statusLabel, ItemPanel.strings[23]);

        // Content panel
        final JPanel contentsPanel = new JPanel();
        final JToggleButton loadToggle = new JToggleButton();
        loadToggle.setIcon(IconLoader.load(ItemPanel.strings[14], ItemPanel.strings[7], 16));
        loadToggle.setMaximumSize(new Dimension(40, 30));
        loadToggle.setToolTipText(Messages.get(ItemPanel.strings[25]));
        loadToggle.addActionListener(e -> {
            final int[] currentMap = SelectorPanel.getSwitchMap();
            contentsPanel.setVisible(loadToggle.isSelected());
            if (loadToggle.isSelected()) {
                setBorder(border);
                if (currentMap != null) {
                    setBorder(border2);
                }
            }
            else {
                setBorder(border2);
            }
            if (mode == ButtonState.HOVER) {
                App.getSession().getBus().post(this);
            }
        });

        controlPanel.add(loadToggle, ItemPanel.strings[41]);
        this.add(contentsPanel, ItemPanel.strings[37]);
        contentsPanel.setLayout(new MigLayout(ItemPanel.strings[0], ItemPanel.strings[2], ItemPanel.strings[20]));
        final JPanel panel = new JPanel();
        contentsPanel.add(panel, ItemPanel.strings[31]);
        panel.setLayout(new MigLayout(ItemPanel.strings[0], ItemPanel.strings[27], ItemPanel.strings[32]));
        countLabel = new JLabel(ItemPanel.strings[30]);
        panel.add(countLabel, ItemPanel.strings[33]);
        secondButton = new JButton();
        secondButton.setIcon(IconLoader.load(ItemPanel.strings[14], ItemPanel.strings[10], 16));
        firstButton = new JButton();
        firstButton.setIcon(IconLoader.load(ItemPanel.strings[14], ItemPanel.strings[9], 16));

        panel.add(firstButton, ItemPanel.strings[3]);
        panel.add(secondButton, ItemPanel.strings[12]);
        final JScrollPane scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(31);
        contentsPanel.add(scrollPane, ItemPanel.strings[34]);
        descriptionArea = new JTextArea();
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setLineWrap(true);
        descriptionArea.setText(ItemPanel.strings[43]);
        descriptionArea.setEditable(false);
        descriptionArea.setToolTipText(ItemPanel.strings[22]);
        scrollPane.setViewportView(descriptionArea);
        contentsPanel.setVisible(mainButton.isSelected());
        if (switchMap != null) {
            ArrayUtil.clear(new ArrayUtil[3]);
        }
    }

    @Override
    public void setTitle(final String s) {
        final String truncate = TextUtil.truncate(s, 24);
        titleLabel.setText(truncate);
        this.refresh();
    }

    @Override
    public String getTitle() {
        return titleLabel.getText();
    }

    public void setCountText(final String s) {
        countLabel.setText(ItemPanel.strings[8] + s);
    }

    public void setStatus(final String text) {
        statusLabel.setText(text);
    }

    public void setDescription(final String text) {
        descriptionArea.setText(text);
    }

    public void addFirstListener(final ActionListener actionListener) {
        firstButton.addActionListener(actionListener);
    }

    public void setFirstTooltip(final String s) {
        firstButton.setToolTipText(s);
    }

    public Component getFirstButton() {
        return firstButton;
    }

    public void addSecondListener(final ActionListener actionListener) {
        secondButton.addActionListener(actionListener);
    }

    public void setSecondTooltip(final String s) {
        secondButton.setToolTipText(s);
    }

    public Component getSecondButton() {
        return secondButton;
    }

    public void addThirdListener(final ActionListener actionListener) {
        thirdButton.addActionListener(actionListener);
    }

    public void setThirdTooltip(final String s) {
        thirdButton.setToolTipText(s);
    }

    public Component getThirdButton() {
        return thirdButton;
    }

    @Override
    public void setIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getIndex() {
        return selectedIndex;
    }

    @Override
    public Notifiable getType() {
        return ItemPanel.notificationType;
    }

    @Override
    public Component createPanel(final ButtonState mode) {
        final int[] switchMap = SelectorPanel.getSwitchMap();
        this.mode = mode;
        switch (this.mode) {
            case HOVER: {
                this.getIconButton().setText("");
                this.getIconButton().setIcon(null);
                if (switchMap == null) {
                    break;
                }
                // with a switch map present, the list icon is applied as well
            }
            case LIST: {
                this.getIconButton().setText("");
                this.getIconButton().setIcon(IconLoader.load(ItemPanel.strings[14], ItemPanel.strings[13], 16));
                break;
            }
            default: {
                break;
            }
        }
        this.setAlignmentX(0.0f);
        this.getPreferredSize();
        this.setOpaque(false);
        return this;
    }

    @Override
    public void refresh() {
        this.listener.run();
    }

    @Override
    public AbstractButton getIconButton() {
        return mainButton;
    }

    @Override
    public List<String> getItems() {
        return items;
    }

    @Override
    public void addItem(final String e) {
        items.add(e);
    }

    @Override
    public void addItems(final String[] array) {
        final int[] switchMap = SelectorPanel.getSwitchMap();
        final int length = array.length;
        int index = 0;
        // With a switch map present, the first element is taken without a bounds check
        if (switchMap != null) {
            items.add(array[index]);
            ++index;
        }
        while (index < length) {
            final String item = array[index];
            items.add(item);
            ++index;
        }
    }

    @Override
    public void removeItems(final String[] array) {
        final int[] switchMap = SelectorPanel.getSwitchMap();
        final int length = array.length;
        int index = 0;
        // With a switch map present, the first element is taken without a bounds check
        if (switchMap != null) {
            items.remove(array[index]);
            ++index;
        }
        while (index < length) {
            final String item = array[index];
            items.remove(item);
            ++index;
        }
    }

    @Override
    public void removeItem(final String o) {
        items.remove(o);
    }

    @Override
    public void select() {
        this.listener.changed(this);
    }

    @Override
    @Nullable
    public Handle getHandle() {
        return null;
    }

    @Override
    public void setValues(final String s, final String s2) {
    }

    @Override
    public void setMessage(final String s) {
        ItemPanel.this.setDescription(s);
    }

    static {
        final String[] decoded = new String[44];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 7;
        boolean lastPart = false;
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
                        mask = 67;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\n';
            position = -1;
            key = 66;
            lastPart = true;
        }
        strings = decoded;
        titleSuffix = strings[0];
        prefix = strings[14];
        notificationType = MessageType.SUBSCRIPTIONNOTIFICATION;
    }
}
