package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JPanel contentPanel = new JPanel();
    JPasswordField passwordField;
    private Component owner;

    private int maxLength = 8;
    private final char echoChar = '•';

    ActionListener enterListener = e -> {
        passwordField.setText("");
        closeDialog();
    };
    private static final String[] STRINGS;

    static {
        // decodes the obfuscated string table
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0011';
        int pos = -1;
        int key = 64;
        boolean secondPart = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (!secondPart) {
                data = "";
                dataLength = "".length();
                chunkLength = '\u0005';
                pos = -1;
                key = 19;
                secondPart = true;
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    public String getPassword() {
        return String.valueOf(passwordField.getPassword());
    }

    public static void main(String args[]) {
        try {
            PasswordDialog dialog = new PasswordDialog(null);
            dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            String pwd = dialog.requestPassword();
            JOptionPane.showMessageDialog(null, STRINGS[15] + pwd, STRINGS[6], JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }
    }

    public PasswordDialog(Window owner) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);

        setTitle(STRINGS[8]);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.owner = owner;

        setType(Type.UTILITY);

        setResizable(false);
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(enterListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.addWindowListener(new DialogWindowListener2(this));

        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, STRINGS[21]);
        contentPanel.setLayout(new MigLayout("", STRINGS[5], STRINGS[7]));

        JLabel label = new JLabel("");
        label.setIcon(IconLoader.loadIcon(STRINGS[1], STRINGS[30], 24));
        contentPanel.add(label, STRINGS[26]);

        JLabel lblNewLabel = new JLabel(STRINGS[4]);
        lblNewLabel.setFont(new Font(STRINGS[12], Font.BOLD, 16));
        contentPanel.add(lblNewLabel, STRINGS[17]);

        JButton button = new JButton("");
        button.addMouseListener(new ButtonMouseListener(this));

        contentPanel.add(button, STRINGS[9]);
        String status = Config2.lookup();
        button.setContentAreaFilled(false);
        button.setBorder(null);
        button.setIcon(IconLoader.loadIcon(STRINGS[16], STRINGS[2], 24));
        button.setPressedIcon(IconLoader.loadIcon(STRINGS[16], STRINGS[3], 24));

        JPanel panel = new JPanel();
        contentPanel.add(panel, STRINGS[10]);
        panel.setLayout(new MigLayout(STRINGS[27], STRINGS[14], STRINGS[19]));

        passwordField = new JPasswordField();
        passwordField.setEchoChar('•');
        passwordField.setText("");
        passwordField.addActionListener(e -> closeDialog());
        passwordField.setHorizontalAlignment(SwingConstants.CENTER);
        passwordField.setFont(new Font(STRINGS[11], Font.BOLD, 40));
        passwordField.setText("");
        SwingUi.addTextChangeListener(passwordField, this::limitLength);
        panel.add(passwordField, STRINGS[33]);
        passwordField.setColumns(10);

        JPanel panel_1 = new JPanel();
        getContentPane().add(panel_1, STRINGS[32]);
        panel_1.setLayout(new MigLayout("", STRINGS[0], STRINGS[28]));

        JButton cancelButton = new JButton(STRINGS[24]);
        cancelButton.addActionListener(e -> {
            passwordField.setText("");
            closeDialog();
        });
        cancelButton.setActionCommand(STRINGS[23]);
        cancelButton.setIcon(IconLoader.loadIcon(STRINGS[16], STRINGS[25], 16));
        panel_1.add(cancelButton, STRINGS[20]);

        JButton okButton = new JButton(STRINGS[22]);
        okButton.addActionListener(e -> closeDialog());
        okButton.setFont(new Font(STRINGS[29], Font.BOLD, 14));
        okButton.setActionCommand(STRINGS[31]);
        okButton.setIcon(IconLoader.loadIcon(STRINGS[16], STRINGS[13], 16));
        panel_1.add(okButton, STRINGS[18]);

        getRootPane().setDefaultButton(okButton);
        passwordField.setText("");
        pack();
        if (AppState.current() == null) {
            Config2.populate("");
        }
    }

    private void limitLength(ChangeEvent event) {
        JTextField textField = (JTextField) event.getSource();
        if (textField != null) {
            String password = textField.getText();
            if (password.length() > maxLength) {
                textField.setText(password.substring(0, maxLength));
            }
        }
    }

    public String requestPassword() {
        setLocationRelativeTo(owner);
        setVisible(true);
        return getPassword();
    }

    final void closeDialog() {
        setVisible(false);
        dispose();
    }
}
