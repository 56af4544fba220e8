package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Frame;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class WindowUtils {
    private WindowUtils() {
    }


    public static boolean setUndecorated(@NotNull JFrame frame, boolean undecorated) {
        boolean visible = frame.isDisplayable();
        if (visible) {
            frame.dispose();
        }
        if (undecorated) {
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
        }
        frame.setUndecorated(undecorated);
        if (visible) {
            frame.setVisible(true);
        }
        return undecorated;
    }

    public static void setMenuBarVisible(JFrame frame, boolean visible) {
        JMenuBar menu = frame.getJMenuBar();
        if (menu != null) {
            menu.setVisible(visible);
        }
    }

    public static boolean isUndecorated(@Nullable JFrame frame) {
        return (frame != null) && frame.isUndecorated();
    }

    public static Layer showInputDialog(final JTextField tagField, Point point) {

        final Layer[] tag = {null};
        tagField.setText(messages[2]);
        JButton btnOK = new JButton(String.format(messages[3],
                Messages.get(messages[1], new Object[0])));
        InputPanel contentPanel = new InputPanel(tagField);
        contentPanel.add(new JLabel(Messages.get(messages[4], new Object[0])));
        contentPanel.add(tagField);
        contentPanel.add(btnOK);
        final JOptionPane pane = new JOptionPane(contentPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION,
                null, new Object[]{}, null);

        final JDialog dialog = pane.createDialog(Messages.get(messages[0], new Object[0]));
        btnOK.addActionListener(e -> {
            FolderRef settings = AppContext8.getActivePackage().getSettings();
            String text = tagField.getText();
            Layer parent = AppContext8.getSelectedLayer();
            tag[0] = (parent != null) ? parent.getViewModel().create(text, 0, parent.getId(), null).getLayer()
                    : settings.createLayer(text, "", System.currentTimeMillis(), null);
            settings.add(tag[0], false);
            dialog.dispose();
        });
        dialog.setLocation(point);
        dialog.setVisible(true);
        return tag[0];
    }

    private static final String[] messages = new String[5];
    // Decodes the two packed runs of message keys.
    static {
        String encoded = "";
        int length = "".length();
        int chunk = '\u0014';
        int index = -1;
        int key = 80, count = 0;
        boolean lastRun = false;
        String part;
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(messages, "");
        } else
        while (true) {
            part = encoded.substring(++index, index + chunk);
            char[] chars = part.toCharArray();
            int len = chars.length;
            int i = 0;
            while (true) {
                char plainChar = chars[i];
                int modVal = switch (i % 7) {
                    case 0 -> 105;
                    case 1 -> 20;
                    case 2 -> 49;
                    case 3 -> 56;
                    case 4 -> 58;
                    case 5 -> 83;
                    default -> 118;
                };
                chars[i] = (char) (plainChar ^ (key ^ modVal));
                i++;
                if (len <= i) break;
            }

            messages[count++] = new String(chars).intern();
            if ((index += chunk) < length) {
                chunk = encoded.charAt(index);
            } else if (!lastRun) {
                encoded = "";
                length = "".length();
                chunk = '\u0006';
                index = -1;
                key = 74;
                lastRun = true;
            } else {
                break;
            }
        }
    }

    /**
     * @param keys keys of the project settings ({@link Keys}), tried in order
     * @return the first layer kept under one of the keys, or null
     */
    public static Layer findLayer(String... keys) {
        PropertyMap settings = AppContext8.getInstance().getSettings();
        for (String key : keys) {
            if (settings.get(key) instanceof Layer layer) {
                return layer;
            }
        }
        return null;
    }
}
