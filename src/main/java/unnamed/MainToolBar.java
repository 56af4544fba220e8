package unnamed;

import geometry.Vector3d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MainToolBar {

    ConfigStore controller;

    private JToolBar toolBar;

    public JToolBar getToolBar() {
        return toolBar;
    }

    private JRadioButton firstRadio = null;

    private JRadioButton secondRadio = null;

    private JRadioButton thirdRadio = null;

    private JRadioButton fourthRadio = null;

    private JRadioButton fifthRadio = null;

    private JRadioButton sixthRadio = null;

    private JRadioButton seventhRadio = null;

    private JRadioButton eighthRadio = null;

    private JRadioButton ninthRadio = null;

    private JRadioButton tenthRadio = null;

    private JButton firstActionButton = null;

    private JButton secondActionButton = null;

    private JButton thirdActionButton = null;

    private JButton fourthActionButton = null;

    private JButton fifthActionButton = null;

    private JLabel infoLabel = null;

    private LabeledPair state = new LabeledPair();

    private boolean built = false;

    private static String sharedValue;

    private static final String[] STRINGS;

    // Decodes the string table used throughout this class.
    static {
        String[] decoded = new String[83];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        setSharedValue(null);
        int pos = -1;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
            STRINGS = decoded;
        } else
        outer:
        while (true) {
            int key = 20;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 100;
                            break;
                        case 1:
                            mask = 23;
                            break;
                        case 2:
                            mask = 43;
                            break;
                        case 3:
                            mask = 68;
                            break;
                        case 4:
                            mask = 126;
                            break;
                        case 5:
                            mask = 31;
                            break;
                        default:
                            mask = 38;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String plain = new String(chars).intern();
                if (stage == 0) {
                    decoded[count++] = plain;
                    if ((pos += chunkLength) >= dataLength) {
                        STRINGS = decoded;
                        break outer;
                    }
                    chunkLength = data.charAt(pos);
                } else {
                    decoded[count++] = plain;
                    if ((pos += chunkLength) < dataLength) {
                        chunkLength = data.charAt(pos);
                        continue outer;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u000f';
                    pos = -1;
                }
                key = 8;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public MainToolBar(ConfigStore controller) {
        this.controller = controller;
        toolBar = buildToolBar();
    }

    private JToolBar buildToolBar() {
        final JToolBar fastMenuBar = new JToolBar(SwingConstants.HORIZONTAL);
        fastMenuBar.setFloatable(false);

        String iconPath = STRINGS[36];
        final int iconSize = 26;

        JToolBar rsGroup = new JToolBar();
        rsGroup.setBorder(BorderFactory.createCompoundBorder(
                new EtchedBorder(),
                new EmptyBorder(0, 1, 0, 1)));

        Messages ut24k = Messages.DEFAULT;
        String ut24kIcon = iconPath + STRINGS[41];

        JRadioButton iconButton;

        Messages SPLIT_IMAGE_PROMPT = new Messages(STRINGS[7]);
        iconButton = ItemTileFactory.createModeRadio(ut24k, ItemTileFactory.iconNames(STRINGS[82], STRINGS[56], STRINGS[57]), ut24kIcon, null, null, SPLIT_IMAGE_PROMPT, iconSize);
        iconButton.addActionListener((ActionEvent e) -> applyMode(1, 1, controller.getOption()));
        rsGroup.add(iconButton);
        firstRadio = iconButton;

        Messages SWIVEL_LEFT_PROMPT = new Messages(STRINGS[80]);

        iconButton = ItemTileFactory.createModeRadio(ut24k, ItemTileFactory.iconNames(STRINGS[54], STRINGS[9], STRINGS[51]), ut24kIcon, null, null, SWIVEL_LEFT_PROMPT, iconSize);
        iconButton.addActionListener((ActionEvent e) -> applyMode(1, 2, controller.getOption()));
        iconButton.setDisabledIcon(IconLoader.load(ut24kIcon, STRINGS[42], iconSize));
        rsGroup.add(iconButton);
        secondRadio = iconButton;

        Messages SPLIT_DESCRIPTOR_PROMPT = new Messages(STRINGS[26]);
        iconButton = ItemTileFactory.createModeRadio(ut24k, ItemTileFactory.iconNames(STRINGS[60], STRINGS[5], STRINGS[11]), ut24kIcon, null, null, SPLIT_DESCRIPTOR_PROMPT, iconSize);
        iconButton.addActionListener((ActionEvent e) -> {
            applyMode(2, controller.getType(), 2);
        });
        rsGroup.add(iconButton);
        thirdRadio = iconButton;
        Messages HIDE_ELEMENT_PROMPT = new Messages(STRINGS[78]);

        iconButton = ItemTileFactory.createModeRadio(ut24k, ItemTileFactory.iconNames(STRINGS[13], STRINGS[72], STRINGS[4]), ut24kIcon, null, null, HIDE_ELEMENT_PROMPT, iconSize);
        iconButton.addActionListener((ActionEvent e) -> {
            applyMode(2, controller.getType(), 1);

        });
        rsGroup.add(iconButton);
        fourthRadio = iconButton;

        String INCLUDE_LEFT = STRINGS[50];
        String INCLUDE_COUNT_SIGN = INCLUDE_LEFT;
        String INCLUDE_HEIGHT = INCLUDE_LEFT;
        String ICON = INCLUDE_LEFT;
        Messages modeTip = new Messages(STRINGS[15]);

        JRadioButton COUNT_SIGN = ItemTileFactory.createRadio(ut24k, INCLUDE_LEFT, INCLUDE_COUNT_SIGN, INCLUDE_HEIGHT, ICON, iconPath, null,
                new ModeSelectAction(this, ""), modeTip, iconSize);
        rsGroup.add(COUNT_SIGN);
        fifthRadio = COUNT_SIGN;
        fifthRadio.setSelected(true);

        String SPLIT_MAX_COST_PROMPT = STRINGS[58];

        String SCALE_XY_PROMPT = STRINGS[68];

        String SPLIT_REFINE_PROMPT = SCALE_XY_PROMPT;

        String EXPORT_PARAM_PROMPT = SCALE_XY_PROMPT;

        Messages platformTip = new Messages(STRINGS[24]);

        JRadioButton PLACEMENT_FLIP_PROMPT = ItemTileFactory.createRadio(ut24k, SPLIT_MAX_COST_PROMPT, SCALE_XY_PROMPT, SPLIT_REFINE_PROMPT, EXPORT_PARAM_PROMPT, iconPath, null,
                new PlatformSelectAction(this, ""), platformTip, iconSize);
        rsGroup.add(PLACEMENT_FLIP_PROMPT);
        sixthRadio = PLACEMENT_FLIP_PROMPT;
        sixthRadio.setSelected(true);

        String REWORK_NOZZLE_PROMPT = STRINGS[55];
        String ORTHO_SPACING_PROMPT = REWORK_NOZZLE_PROMPT;
        String SPLIT_PREFER_IMAGE_PROMPT = REWORK_NOZZLE_PROMPT;
        String SPLIT_PREFER_MODEL_PROMPT = REWORK_NOZZLE_PROMPT;
        Messages levelTip = new Messages(STRINGS[52]);

        JRadioButton PLACEMENT_ROTATE_PROMPT = ItemTileFactory.createRadio(ut24k, REWORK_NOZZLE_PROMPT, ORTHO_SPACING_PROMPT, SPLIT_PREFER_IMAGE_PROMPT, SPLIT_PREFER_MODEL_PROMPT, iconPath, null,
                new LevelSelectAction(this, ""), levelTip, iconSize);

        rsGroup.add(PLACEMENT_ROTATE_PROMPT);
        seventhRadio = PLACEMENT_ROTATE_PROMPT;
        seventhRadio.setSelected(true);

        String SORT_PROMPT = STRINGS[40];
        String SUBTHEME_PROMPT = STRINGS[31];
        String EXTRUSION_WIDTH_PROMPT = STRINGS[14];
        String EXCLUDE_ALT_PROMPT = STRINGS[12];
        Messages viewTip = new Messages(STRINGS[43]);

        JRadioButton EXPORT_SCALE_PROMPT = ItemTileFactory.createRadio(ut24k, SORT_PROMPT, SUBTHEME_PROMPT, EXTRUSION_WIDTH_PROMPT, EXCLUDE_ALT_PROMPT, iconPath, null,
                new ViewSelectAction(this, ""), viewTip, iconSize);
        rsGroup.add(EXPORT_SCALE_PROMPT);
        eighthRadio = EXPORT_SCALE_PROMPT;
        eighthRadio.setSelected(controller.isViewEnabled());

        String SPLIT_KEEPALL_PROMPT = STRINGS[45];
        String IRREGULAR_XY_PROMPT = SPLIT_KEEPALL_PROMPT;
        String SPLIT_STRATEGY_PROMPT = SPLIT_KEEPALL_PROMPT;
        String PRINT_SEGMENT_PROMPT = SPLIT_KEEPALL_PROMPT;
        Messages orderTip = new Messages(STRINGS[23]);

        JRadioButton PLACEMENT_ROTATE_INNER_PROMPT = ItemTileFactory.createRadio(ut24k, SPLIT_KEEPALL_PROMPT, IRREGULAR_XY_PROMPT, SPLIT_STRATEGY_PROMPT, PRINT_SEGMENT_PROMPT, iconPath, null,
                new OrderSelectAction(this, ""), orderTip, iconSize);

        rsGroup.add(PLACEMENT_ROTATE_INNER_PROMPT);
        ninthRadio = PLACEMENT_ROTATE_INNER_PROMPT;

        String EXPORT_SHIFT_PROMPT = STRINGS[75];
        String BAREMETAL_PROMPT = EXPORT_SHIFT_PROMPT;
        String EXPORT_AXIS_PROMPT = EXPORT_SHIFT_PROMPT;
        String EXPORT_COLOR_PROMPT = EXPORT_SHIFT_PROMPT;
        Messages sortTip = new Messages(STRINGS[47]);

        JRadioButton EXPORT_CAP_PROMPT = ItemTileFactory.createRadio(ut24k, EXPORT_SHIFT_PROMPT, BAREMETAL_PROMPT, EXPORT_AXIS_PROMPT, EXPORT_COLOR_PROMPT, iconPath, null,
                new SortSelectAction(this, ""), sortTip, iconSize);
        rsGroup.add(EXPORT_CAP_PROMPT);
        tenthRadio = EXPORT_CAP_PROMPT;

        fastMenuBar.add(rsGroup);
        fastMenuBar.addSeparator();

        JToolBar actionsGroup = new JToolBar();
        actionsGroup.setBorder(BorderFactory.createCompoundBorder(
                new EtchedBorder(),
                new EmptyBorder(0, 1, 0, 1)));

        actionsGroup.addSeparator();
        controller.getActiveFile();
        String EXPORT_SPLIT_PROMPT = STRINGS[69];
        String LOAD_PROMPT = EXPORT_SPLIT_PROMPT;
        String CACHE_PATH_PROMPT = EXPORT_SPLIT_PROMPT;
        String ORTHO_TOLERANCE_PROMPT = EXPORT_SPLIT_PROMPT;
        Messages saveTip = new Messages(STRINGS[27]);

        JButton StringAction = ItemTileFactory.createButton(ut24k, EXPORT_SPLIT_PROMPT, LOAD_PROMPT, CACHE_PATH_PROMPT, ORTHO_TOLERANCE_PROMPT, iconPath, null, new SaveAction(this, ""),
                saveTip, iconSize);
        StringAction.setEnabled(FeatureFlags2.PLATINE_DETECTION.isEnabled());

        actionsGroup.add(StringAction);
        actionsGroup.addSeparator();

        firstActionButton = StringAction;
        firstActionButton.setDisabledIcon(IconLoader.load(iconPath, STRINGS[1], iconSize));

        String SPLIT_BOTH_PROMPT = STRINGS[62];
        String EXPORT_BOTH_PROMPT = SPLIT_BOTH_PROMPT;

        String LOAD_MOVE_PROMPT = SPLIT_BOTH_PROMPT;
        String SCALE_OFFSET_PROMPT = SPLIT_BOTH_PROMPT;
        Messages loadTip = new Messages(STRINGS[48]);

        JButton loadButton = ItemTileFactory.createButton(ut24k, SPLIT_BOTH_PROMPT, EXPORT_BOTH_PROMPT, LOAD_MOVE_PROMPT, SCALE_OFFSET_PROMPT, iconPath, null, new LoadAction(this, ""),
                loadTip, iconSize);
        loadButton.setEnabled(FeatureFlags2.PLATINE_DETECTION.isEnabled());

        actionsGroup.add(loadButton);
        actionsGroup.addSeparator();

        this.secondActionButton = loadButton;
        this.secondActionButton.setDisabledIcon(IconLoader.load(iconPath, STRINGS[81], iconSize));

        String EXPORT_DEPTH_PROMPT = STRINGS[53];
        String REWORK_FOLLOW_PROMPT = STRINGS[63];
        String SCALE_FIT_PROMPT = STRINGS[33];

        String SPLIT_INSET_PROMPT = STRINGS[17];
        Messages resetTip = new Messages(STRINGS[76]);

        JButton resetButton = ItemTileFactory.createButton(ut24k, EXPORT_DEPTH_PROMPT, REWORK_FOLLOW_PROMPT, SCALE_FIT_PROMPT, SPLIT_INSET_PROMPT, iconPath, null, new ResetAction(this, ""),
                resetTip, iconSize);
        resetButton.setEnabled(FeatureFlags2.PLATINE_DETECTION.isEnabled());

        actionsGroup.add(resetButton);
        actionsGroup.addSeparator();

        thirdActionButton = resetButton;
        thirdActionButton.setDisabledIcon(IconLoader.load(iconPath, STRINGS[8], iconSize));

        String REMOVE_PROMPT = STRINGS[46];
        String EXPORT_SHORT_PROMPT = STRINGS[59];
        String GENERATE_PROMPT = STRINGS[2];
        String COST_PROMPT = STRINGS[19];
        Messages exportTip = new Messages(STRINGS[29]);

        JButton propsButton = ItemTileFactory.createButton(ut24k, REMOVE_PROMPT, EXPORT_SHORT_PROMPT, GENERATE_PROMPT, COST_PROMPT, iconPath, null, new ExportAction(this, ""),
                exportTip, iconSize);
        propsButton.setEnabled(FeatureFlags2.PLATINE_DETECTION.isEnabled());

        actionsGroup.add(propsButton);
        actionsGroup.addSeparator();

        fourthActionButton = propsButton;
        fourthActionButton.setDisabledIcon(IconLoader.load(iconPath, STRINGS[73], iconSize));

        fastMenuBar.add(actionsGroup);

        String DISPLAY_BACKGROUND_PROMPT = STRINGS[18];
        String EXPORT_GROUP_PROMPT = DISPLAY_BACKGROUND_PROMPT;
        String EXPORT_DENSITY_PROMPT = DISPLAY_BACKGROUND_PROMPT;
        String AUTO_REFRESH_PROMPT = DISPLAY_BACKGROUND_PROMPT;
        Messages helpTip = new Messages(STRINGS[21]);

        JButton helpButton = ItemTileFactory.createButton(ut24k, DISPLAY_BACKGROUND_PROMPT, EXPORT_GROUP_PROMPT, EXPORT_DENSITY_PROMPT, AUTO_REFRESH_PROMPT, iconPath, null, new HelpAction(this, ""),
                helpTip, iconSize);
        fastMenuBar.add(Box.createHorizontalGlue());
        fastMenuBar.add(helpButton);

        fifthActionButton = helpButton;

        infoLabel = new JLabel(STRINGS[10]);
        infoLabel.setFont(new Font(STRINGS[32], Font.BOLD, 14));
        infoLabel.setBorder(new EmptyBorder(5, 20, 5, 10));

        // Popup on the info label with an item that copies its text
        addInfoPopup(infoLabel, Messages.get(STRINGS[16], new Object[0]), true);

        fastMenuBar.add(infoLabel);

        built = true;

        fastMenuBar.invalidate();

        return fastMenuBar;
    }

    private void addInfoPopup(JLabel infoLabel, String title, boolean processLabel) {
        JPopupMenu infoPopup = new JPopupMenu();
        attachPopup(infoLabel, infoPopup);

        JMenuItem copyItem = new JMenuItem(title);

        copyItem.addActionListener((ActionEvent e) -> {
            String textToCopy = infoLabel.getText();
            if (processLabel) {
                if (textToCopy.contains(STRINGS[44]))
                    textToCopy = textToCopy.substring(textToCopy.indexOf(STRINGS[0]) + 1);

                if (textToCopy.contains(""))
                    textToCopy = textToCopy.substring(0, textToCopy.indexOf(""));
            }
            textToCopy = textToCopy.trim();
            StringSelection stringSelection = new StringSelection(textToCopy);
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(stringSelection, null);
        });
        infoPopup.add(copyItem);
    }

    private Clipboard clipboard = null;

    private static void attachPopup(Component component, JPopupMenu popup) {
        MouseListener popupListener = new PopupTrigger(popup);
        component.addMouseListener(popupListener);
    }

    public void refreshState() {
        String infoText = getSharedValue();

        if (!built)
            return;

        FileWrapper device = controller.getActiveFile();
        firstRadio.setVisible(true);
        secondRadio.setVisible(true);
        thirdRadio.setVisible(true);
        fourthRadio.setVisible(true);
        fifthRadio.setVisible(true);
        sixthRadio.setVisible(true);
        seventhRadio.setVisible(true);
        eighthRadio.setVisible(true);
        ninthRadio.setVisible(true);
        tenthRadio.setVisible(true);
        firstActionButton.setVisible(true);
        secondActionButton.setVisible(true);
        fourthActionButton.setVisible(true);
        thirdActionButton.setVisible(true);
        fifthActionButton.setVisible(true);
        infoLabel.setVisible(true);

        if (device == null)
            return;

        Vector3d dirVec = device.getDirection();

        boolean ass = false;
        if (Math.abs(dirVec.y) == 1)
            ass = true;

        if (ass) {
            thirdRadio.setToolTipText(Messages.get(STRINGS[74], new Object[0]));
            fourthRadio.setToolTipText(Messages.get(STRINGS[22], new Object[0]));
        }
        if (!ass || infoText != null) {
            thirdRadio.setToolTipText(Messages.get(STRINGS[77], new Object[0]));
            fourthRadio.setToolTipText(Messages.get(STRINGS[66], new Object[0]));
        }

        boolean firstMode = controller.getMode() == 1;
        if (firstMode) {
            String mimeType = device.getTypeName();

            if (mimeType.equals(STRINGS[34]) || mimeType.equals(STRINGS[79]) ||
                    mimeType.equals(STRINGS[39]) || mimeType.equals(STRINGS[20]) ||
                    mimeType.equals(STRINGS[37])) {
                secondRadio.setEnabled(false);

                if (infoText != null)
                    secondRadio.setEnabled(true);
            } else {
                secondRadio.setEnabled(true);
            }

            firstRadio.setSelected(controller.getType() == 1);
            secondRadio.setSelected(controller.getType() != 1);
            thirdRadio.setSelected(false);
            fourthRadio.setSelected(false);
        }
        if (!firstMode || infoText != null) {
            firstRadio.setSelected(false);
            secondRadio.setSelected(false);
            thirdRadio.setSelected(controller.getOption() == 2);
            fourthRadio.setSelected(controller.getOption() == 1);
        }

        boolean dnaSequenceLoaded = device.isLoaded();

        fifthRadio.setVisible(dnaSequenceLoaded);
        sixthRadio.setVisible(dnaSequenceLoaded);
        seventhRadio.setVisible(dnaSequenceLoaded);
        eighthRadio.setVisible(dnaSequenceLoaded);
        ninthRadio.setVisible(dnaSequenceLoaded);
        tenthRadio.setVisible(dnaSequenceLoaded);
        secondActionButton.setVisible(dnaSequenceLoaded);
        fourthActionButton.setVisible(dnaSequenceLoaded);
        thirdActionButton.setVisible(dnaSequenceLoaded);
        fifthActionButton.setVisible(dnaSequenceLoaded);

        String rev = device.getRevision();

        if (device.getRevision().startsWith(STRINGS[65]))
            rev = STRINGS[64];

        secondActionButton.setMinimumSize(new Dimension(50, 40));

        boolean capable = device.hasCapability((byte) 2);
        if (!capable) {
            firstActionButton.setEnabled(false);
            firstActionButton.setToolTipText(Messages.get(STRINGS[67], new Object[0]));
            secondActionButton.setEnabled(false);
            secondActionButton.setToolTipText(Messages.get(STRINGS[61], new Object[0]));
            fourthActionButton.setEnabled(false);

            infoLabel.setText(rev + STRINGS[0] + device.getDescription()
                    + Messages.get(STRINGS[70], new Object[0]));

            infoLabel.setToolTipText(infoLabel.getText());
            infoLabel.setFont(new Font(STRINGS[38], Font.ITALIC, 14));
            infoLabel.setForeground(Color.GRAY);
        }
        if (capable || infoText != null) {
            firstActionButton.setEnabled(true);
            firstActionButton.setToolTipText(Messages.get(STRINGS[3], new Object[0]));
            secondActionButton.setEnabled(true);
            secondActionButton.setToolTipText(Messages.get(STRINGS[30], new Object[0]));
            fourthActionButton.setEnabled(true);

            infoLabel.setText(rev
                    + STRINGS[0] + device.getDescription());

            infoLabel.setToolTipText(infoLabel.getText());
            infoLabel.setFont(new Font(STRINGS[32], Font.BOLD, 14));
            infoLabel.setForeground(Color.BLACK);
            secondActionButton.setMinimumSize(new Dimension(100, 40));
        }

        thirdActionButton.setMinimumSize(new Dimension(50, 40));

        String name = device.getTypeName();

        if (device.hasCapability((byte) 2)
                && device.isReady()) {
            if (name.equals(STRINGS[35])
                    || name.equals(STRINGS[28])) {
                thirdActionButton.setEnabled(true);
                thirdActionButton.setToolTipText(Messages.get(STRINGS[25], new Object[0]));
                thirdActionButton.setMinimumSize(new Dimension(100, 40));
            }
        }
    }

    /**
     * Applies the given mode, type and option and refreshes the toolbar.
     *
     */
    public void applyMode(int modeIndex, int typeIndex, int optionIndex) {
        FileWrapper device = controller.getActiveFile();

        if (device != null) {
            if (modeIndex == 1) {
                String rev = device.getTypeName();

                if (rev.equals(STRINGS[35]) ||
                        rev.equals(STRINGS[71]) ||
                        rev.equals(STRINGS[6]) ||
                        rev.equals(STRINGS[28]) ||
                        rev.equals(STRINGS[49])) {
                    typeIndex = 1;
                }
            }
        }

        controller.setMode(modeIndex);
        controller.setType(typeIndex);
        controller.setOption(optionIndex);

        controller.applySettings();

        refreshState();
    }

    public static void setSharedValue(String sharedValue) {
        MainToolBar.sharedValue = sharedValue;
    }

    public static String getSharedValue() {
        return MainToolBar.sharedValue;
    }

}
