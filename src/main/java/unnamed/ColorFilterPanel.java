package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ColorFilterPanel extends JPanel implements ItemEventListener {
    private static final long serialVersionUID = 1L;

    private static final Color redColor;
    private static final Color greenColor;
    private static final Color blueColor;
    private static final Color grayColor;
    private static final Border normalBorder;
    private static final Border emptyBorder;
    private static final Font plainFont;
    private static final Font boldFont;

    private App model = null;
    private ColorFilterState state = AppContext3.getDefaultState();
    private JToggleButton firstToggle;
    private JToggleButton secondToggle;
    private JToggleButton thirdToggle;
    JComboBox<ListItem> comboBox;
    private JButton actionButton;
    private JPanel buttonPanel;
    private JTextField firstField;
    private JTextField secondField;
    private JTextField thirdField;
    private JTextField fourthField;
    private JPanel togglePanel;

    private ItemListDialog dialog;

    public ColorFilterState getState() {
        return state;
    }

    public void setState(ColorFilterState state) {
        this.state = state;
    }

    public JToggleButton getFirstToggle() {
        return firstToggle;
    }

    public JToggleButton getSecondToggle() {
        return secondToggle;
    }

    public JToggleButton getThirdToggle() {
        return thirdToggle;
    }

    public void setModel(final App model) {
        this.model = model;
    }

    public JTextField getFirstField() {
        return firstField;
    }

    public JTextField getSecondField() {
        return secondField;
    }

    public JTextField getThirdField() {
        return thirdField;
    }

    public JTextField getFourthField() {
        return fourthField;
    }

    public void toggleFirst() {
        if (firstToggle.isEnabled()) {
            firstToggle.setSelected(!firstToggle.isSelected());
        }
    }

    public void toggleSecond() {
        if (secondToggle.isEnabled()) {
            secondToggle.setSelected(!secondToggle.isSelected());
        }
    }

    public void toggleThird() {
        if (thirdToggle.isEnabled()) {
            thirdToggle.setSelected(!thirdToggle.isSelected());
        }
    }

    public void setFirstText(final String s) {
        firstToggle.setText(s);
    }

    public void setSecondText(final String s) {
        secondToggle.setText(s);
    }

    public void setThirdText(final String s) {
        thirdToggle.setText(s);
    }

    public ColorFilterPanel(final App model) {
        try {
            this.model = model;

            this.setLayout(new MigLayout(strings[12], strings[26], strings[21]));
            this.setPreferredSize(new Dimension(465, 48));

            // TOGGLE BUTTONS

            togglePanel = new JPanel();
            togglePanel.setLayout(new MigLayout(strings[3], strings[15], strings[1]));

            final int iconSize = 20;
            final String toggleIconSet = strings[22];

            List info = ButtonFactory.iconList(strings[0], strings[19]);

            firstToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, info, toggleIconSet, new Messages(strings[29], ""), iconSize, true);

            firstToggle.addActionListener(evt -> onToggleClicked(this.firstToggle));
            togglePanel.add(this.firstToggle, strings[33]);

            info = ButtonFactory.iconList(strings[34], strings[13]);

            this.secondToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, info, toggleIconSet, new Messages(strings[6], ""), iconSize, true);
            this.secondToggle.addActionListener(evt -> onToggleClicked(this.secondToggle));
            this.togglePanel.add(this.secondToggle, strings[14]);

            info = ButtonFactory.iconList(strings[8], strings[27]);

            this.thirdToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, info, toggleIconSet, new Messages(strings[6], ""), iconSize, true);
            this.thirdToggle.addActionListener(evt -> onToggleClicked(this.thirdToggle));
            this.togglePanel.add(this.thirdToggle, strings[17]);

            // ITEM COMBO BOX

            this.buttonPanel = new JPanel();
            this.add(this.buttonPanel, strings[4]);
            this.buttonPanel.setLayout(new MigLayout("", strings[30], strings[7]));

            final String buttonIconSet = strings[28];

            this.actionButton = new JButton();
            this.actionButton.addActionListener(evt -> this.openDialog());
            this.actionButton.setIcon(IconLoader.loadIcon(buttonIconSet, strings[31], iconSize));
            this.actionButton.setSelectedIcon(IconLoader.loadIcon(buttonIconSet, strings[9], iconSize));
            this.actionButton.setRolloverIcon(IconLoader.loadIcon(buttonIconSet, strings[10], iconSize));
            this.buttonPanel.add(this.actionButton, strings[16]);

            this.comboBox = new JComboBox<>();
            this.comboBox.setEditable(false);
            this.buttonPanel.add(this.comboBox, strings[35]);
            this.comboBox.setRenderer(new ItemRenderer2());

            // COLOR FIELDS

            final String valueVisible = strings[5];

            this.firstField = new JTextField(valueVisible);
            applyFieldStyle(this.firstField);
            this.togglePanel.add(this.firstField, strings[20]);

            this.secondField = new JTextField(valueVisible);
            applyFieldStyle(this.secondField);
            this.togglePanel.add(this.secondField, strings[32]);

            this.thirdField = new JTextField(valueVisible);
            applyFieldStyle(this.thirdField);
            this.togglePanel.add(this.thirdField, strings[11]);

            this.fourthField = new JTextField();
            applyFieldStyle(this.fourthField);
            if (DebugFlags.isEnabled()) {
                this.togglePanel.add(this.fourthField, strings[24]);
            }

            firstField.setEditable(false);
            secondField.setEditable(false);
            thirdField.setEditable(false);
            fourthField.setEditable(false);

            this.add(this.togglePanel, strings[23]);

            AppContext7.getInstance().register(this);

        } catch (final Exception e) {
            Log.logger.error(e);
        }
    }

    private void openDialog() {
        final DetachedFrame parent = this.model.getFrameManager().getFrame();
        dialog = new ItemListDialog(parent, Messages.get(strings[25], new Object[0]), true);
        dialog.show();
        dialog = null;
    }

    private void applyFieldStyle(JTextField field) {
        field.setFont(plainFont);
        field.setHorizontalAlignment(JTextField.RIGHT);
        field.setMargin(new Insets(20, 0, 0, 30));
        field.setBorder(new CompoundBorder(emptyBorder, normalBorder));
    }

    // MARK: Updating state

    public void updateToggles() {
        if (model == null) {
            return;
        }

        final TransformConstraints constraints = TransformConstraints.getInstance();

        if (constraints.isFlagged()) {
            this.firstToggle.setSelected(false);
            this.secondToggle.setSelected(false);
            this.thirdToggle.setSelected(false);

            this.firstToggle.setEnabled(false);
            this.secondToggle.setEnabled(false);
            this.thirdToggle.setEnabled(false);
            return;
        }

        this.firstToggle.setSelected(constraints.isConstrainX());
        this.secondToggle.setSelected(constraints.isConstrainZ());
        this.thirdToggle.setSelected(constraints.isConstrainY());

        highlightField(this.firstField, this.firstToggle.isSelected(), redColor);
        highlightField(this.secondField, this.secondToggle.isSelected(), greenColor);
        highlightField(this.thirdField, this.thirdToggle.isSelected(), blueColor);

        this.firstToggle.setEnabled(!this.secondToggle.isSelected() || !this.thirdToggle.isSelected());
        this.secondToggle.setEnabled(!this.firstToggle.isSelected() || !this.thirdToggle.isSelected());
        this.thirdToggle.setEnabled(!this.firstToggle.isSelected() || !this.secondToggle.isSelected());
    }

    private void onToggleClicked(JToggleButton clickedToggle) {
        if (model == null) {
            return;
        }

        final TransformConstraints constraints = TransformConstraints.getInstance();

        if (constraints.isFlagged()) {
            this.firstToggle.setSelected(false);
            this.secondToggle.setSelected(false);
            this.thirdToggle.setSelected(false);

            this.firstToggle.setEnabled(false);
            this.secondToggle.setEnabled(false);
            this.thirdToggle.setEnabled(false);

            constraints.setConstrainX(false);
            constraints.setConstrainY(false);
            constraints.setConstrainZ(false);

            return;
        }

        if (clickedToggle == this.firstToggle) {
            this.thirdToggle.setEnabled(!this.firstToggle.isSelected() || !this.secondToggle.isSelected());
            this.secondToggle.setEnabled(!this.firstToggle.isSelected() || !this.thirdToggle.isSelected());

            constraints.setConstrainX(this.firstToggle.isSelected());
            highlightField(this.firstField, this.firstToggle.isSelected(), redColor);
        }

        if (clickedToggle == this.secondToggle) {
            this.thirdToggle.setEnabled(!this.secondToggle.isSelected() || !this.firstToggle.isSelected());
            this.firstToggle.setEnabled(!this.secondToggle.isSelected() || !this.thirdToggle.isSelected());

            constraints.setConstrainZ(this.secondToggle.isSelected());
            highlightField(this.secondField, this.secondToggle.isSelected(), greenColor);
        }

        if (clickedToggle == this.thirdToggle) {
            this.firstToggle.setEnabled(!this.thirdToggle.isSelected() || !this.secondToggle.isSelected());
            this.secondToggle.setEnabled(!this.thirdToggle.isSelected() || !this.firstToggle.isSelected());

            constraints.setConstrainY(this.thirdToggle.isSelected());
            highlightField(this.thirdField, this.thirdToggle.isSelected(), blueColor);
        }
    }

    private void highlightField(JTextField field, boolean isSelected, Color color) {
        if (isSelected) {
            field.setFont(boldFont);
            field.setBorder(new CompoundBorder(emptyBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
        } else {
            field.setFont(plainFont);
            field.setBorder(new CompoundBorder(emptyBorder, normalBorder));
        }
    }

    // MARK: Item combo box

    public void populateComboBox(AppContext7 context) {
        this.comboBox.addActionListener(new ComboListener(this));

        final ListItem[] arr = getVisibleItems();
        this.comboBox.setModel(new DefaultComboBoxModel<>(arr));
        // the last item that is its own config's selected item wins; falls back to the first entry
        int selected = 0;
        for (int i = 0, size = this.comboBox.getItemCount(); i < size; i++) {
            ListItem lp = this.comboBox.getItemAt(i);
            ListItem current = lp.getConfig() != null ? lp.getConfig().getSelectedItem() : null;
            if (current != null && lp.equals(current)) {
                selected = i;
            }
        }
        this.comboBox.setSelectedIndex(selected);
    }

    public void reloadItems() {
        final ListItem[] arr = getVisibleItems();
        this.comboBox.setModel(new DefaultComboBoxModel<>(arr));

        if (this.dialog != null) {
            this.dialog.refresh();
        }
        selectCurrent();
    }

    private ListItem[] getVisibleItems() {
        final ListItem[] arr = AppContext8.getItems(true);
        if (!CollectionUtils.isEmpty(arr)) {
            return Arrays.stream(arr).filter(p -> {
                return !(p instanceof FileItem) || !(((FileItem) p).isInTrash());
            }).toArray(i -> new ListItem[i]);
        }
        return arr;
    }

    public void selectCurrent() {
        final ListItem item = AppContext8.current().getCurrentItem();
        final int index = this.comboBox.getSelectedIndex();
        for (int i = 0, size = this.comboBox.getItemCount(); i < size; i++) {
            ListItem comp = this.comboBox.getItemAt(i);
            if (item.matches(comp)) {
                if (index == i) {
                    return;
                }
                this.comboBox.setSelectedIndex(i);
                return;
            }
        }
    }

    @Override
    public void onItemEvent(ItemEvent2 event) {
        final ActiveState source = (ActiveState) event.getItem();
        if (source instanceof FileItem) {
            final FileItem item = (FileItem) source;
            if (event.getType() == ItemEventType.ITEM_MOVED_TO_OR_FROM_TRASH) {
                final DefaultComboBoxModel data = (DefaultComboBoxModel) this.comboBox.getModel();
                if (data == null) {
                    return;
                }
                if (item.isInTrash()) {
                    data.removeElement(item);

                    final Config config = AppContext8.getActiveConfig();
                    if (config == null) {
                        return;
                    }
                    ListItem current = config.getSelectedItem();
                    if (current == null) {
                        current = config.getDefaultItem();
                    }
                    if (current == null) {
                        return;
                    }
                    for (int i = 0, size = this.comboBox.getItemCount(); i < size; i++) {
                        ListItem lp = this.comboBox.getItemAt(i);
                        if (current.matches(lp)) {
                            this.comboBox.setSelectedIndex(i);
                            return;
                        }
                    }
                } else if (data.getIndexOf(item) < 0) {
                    data.addElement(item);
                }
            }
        }
    }

    // MARK: Constants

    private static String[] keys;
    private static final String[] strings;

    // Decodes the string table holding the layout constraints, icon names and font names used above.
    static {
        String[] decoded = new String[36];
        int count = 0;
        setKeys(new String[1]);
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\r';
        int pos = -1;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        decode: while (true) {
            int seed = 40;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int block = -1;
            while (true) {
                int currentBlock = block;
                int blockCopy = block;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int salt = seed;
                int checkBounds;
                if (charCount <= 1) {
                    checkBounds = 0;
                } else {
                    checkBounds = 1;
                }
                while (true) {
                    if (checkBounds != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int saltCopy = salt;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentBlock) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        if ((pos += chunkLength) < dataLength) {
                                            chunkLength = data.charAt(pos);
                                            break;
                                        }
                                        break decode;
                                    }
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        continue decode;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u000f';
                                    pos = -1;
                                    break;
                            }
                            seed = 100;
                            pos++;
                            chunk = data.substring(pos, pos + chunkLength);
                            block = 0;
                            break;
                        }
                        checkBounds = 0;
                        continue;
                    }
                    int keyBase = salt;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] dest = target;
                        int destIndex = targetIndex;
                        int base = keyBase;
                        char original = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 56;
                                break;
                            case 1:
                                mask = 116;
                                break;
                            case 2:
                                mask = 61;
                                break;
                            case 3:
                                mask = 26;
                                break;
                            case 4:
                                mask = 46;
                                break;
                            case 5:
                                mask = 73;
                                break;
                            default:
                                mask = 107;
                                break;
                        }
                        dest[destIndex] = (char) (original ^ (base ^ mask));
                        index++;
                        if (salt != 0) {
                            checkBounds = 1;
                            break;
                        }
                        keyBase = salt;
                        target = buffer;
                        targetIndex = salt;
                    }
                }
            }
        }
        strings = decoded;
        redColor = Color.RED;
        greenColor = Color.GREEN;
        blueColor = Color.BLUE;
        grayColor = Color.GRAY;
        normalBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, grayColor);
        emptyBorder = new EmptyBorder(0, 0, 0, 0);
        plainFont = new Font(strings[18], Font.PLAIN, 11);
        boldFont = new Font(strings[2], Font.BOLD, 11);
    }

    public static void setKeys(String[] keys2) {
        keys = keys2;
    }

    public static String[] getKeys() {
        return keys;
    }
}
