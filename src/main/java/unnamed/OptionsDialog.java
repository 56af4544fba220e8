package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog {
    private final JPanel mainPanel = new JPanel();
    private JCheckBox firstOptionBox;
    private JCheckBox secondOptionBox;
    private JCheckBox thirdOptionBox;
    private JCheckBox fourthOptionBox;
    private JRadioButton firstRadio;
    private JRadioButton secondRadio;
    private int result = 2;
    private final ButtonGroup radioGroup = new ButtonGroup();
    private static final String[] keys;

    public static void main(String[] args) {
        try {
            OptionsDialog dialog = new OptionsDialog(null);
            dialog.setDefaultCloseOperation(2);
            dialog.setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.format(e));
        }
    }

    public boolean isOptionSelected(String key) {
        String str = key;
        switch (str.hashCode()) {
            case -1846435544:
                if (!str.equals(keys[3])) {
                    break;
                }
                return this.secondOptionBox.isSelected();
            case -1103457724:
                if (!str.equals(keys[20])) {
                    break;
                }
                return this.thirdOptionBox.isSelected();
            case 2104238:
                if (!str.equals(keys[21])) {
                    break;
                }
                return this.fourthOptionBox.isSelected();
            case 93087508:
                if (!str.equals(keys[12])) {
                    break;
                }
                return this.firstOptionBox.isSelected();
            default:
                break;
        }
        return false;
    }

    public List<String> getSelectedOptions() {
        List<String> list = new ArrayList<>();
        if (isOptionSelected(keys[19])) {
            list.add(keys[12]);
        }
        if (isOptionSelected(keys[32])) {
            list.add(keys[3]);
        }
        if (isOptionSelected(keys[7])) {
            list.add(keys[20]);
        }
        if (isOptionSelected(keys[27])) {
            list.add(keys[21]);
        }
        return list;
    }

    public boolean isFirstRadioSelected() {
        return this.firstRadio.isSelected();
    }

    public OptionsDialog(Window window) {
        super(window, Dialog.ModalityType.APPLICATION_MODAL);
        setLocationRelativeTo(window);
        setTitle(Messages.format(keys[23], new Object[0]));
        getContentPane().setLayout(new BorderLayout());
        this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(this.mainPanel, keys[13]);
        this.mainPanel.setLayout(new MigLayout("", keys[30], keys[0]));
        JPanel panelOptions = new JPanel();
        panelOptions.setBorder(new TitledBorder(null, new Messages(keys[17]).toString(), 4, 2, null, null));
        this.mainPanel.add(panelOptions, keys[4]);
        panelOptions.setLayout(new MigLayout("", keys[18], keys[15]));
        this.firstOptionBox = new JCheckBox(new Messages(keys[33]).toString());
        panelOptions.add(this.firstOptionBox, keys[8]);
        this.secondOptionBox = new JCheckBox(new Messages(keys[34]).toString());
        panelOptions.add(this.secondOptionBox, keys[1]);
        this.thirdOptionBox = new JCheckBox(new Messages(keys[9]).toString());
        panelOptions.add(this.thirdOptionBox, keys[5]);
        this.fourthOptionBox = new JCheckBox(new Messages(keys[14]).toString());
        panelOptions.add(this.fourthOptionBox, keys[5]);
        JPanel panelRadios = new JPanel();
        this.mainPanel.add(panelRadios, keys[22]);
        panelRadios.setLayout(new MigLayout("", keys[25], keys[10]));
        this.firstRadio = new JRadioButton(new Messages(keys[6]).toString());
        this.radioGroup.add(this.firstRadio);
        panelRadios.add(this.firstRadio, keys[24]);
        this.secondRadio = new JRadioButton(new Messages(keys[26]).toString());
        this.radioGroup.add(this.secondRadio);
        panelRadios.add(this.secondRadio, keys[31]);
        this.firstRadio.setSelected(true);
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(2));
        getContentPane().add(buttonPane, keys[11]);
        JButton okButton = new JButton(keys[2]);
        okButton.addActionListener(e -> {
            confirm();
        });
        okButton.setActionCommand(keys[29]);
        buttonPane.add(okButton);
        getRootPane().setDefaultButton(okButton);
        JButton cancelButton = new JButton(keys[16]);
        cancelButton.addActionListener(e2 -> {
            cancel();
        });
        cancelButton.setActionCommand(keys[28]);
        buttonPane.add(cancelButton);
        pack();
    }

    public int showDialog(Component comp) {
        setLocationRelativeTo(comp);
        setVisible(true);
        return this.result;
    }

    public void confirm() {
        this.result = 0;
        setVisible(false);
    }

    public void cancel() {
        this.result = 2;
        setVisible(false);
    }

    // Decodes the string table from two length-prefixed data blocks, each XOR-ed with its own seed.
    static {
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0004';
        int offset = -1;
        int seed = 98;
        boolean secondBlock = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
            } else if (!secondBlock) {
                data = "";
                dataLength = "".length();
                partLength = '6';
                offset = -1;
                seed = 69;
                secondBlock = true;
            } else {
                break;
            }
        }
        keys = decoded;
    }
}
