package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class ImageExportDialog extends JDialog implements KeyHandler {
    protected static final String fallbackName;
    private final JPanel contentPanel = new JPanel();
    private final ButtonGroup formatGroup = new ButtonGroup();
    private PathChooserPanel2 pathPanel;
    private ScreenCaptureDialog owner;
    ActionListener escapeAction = this::onEscape;
    private App windowTracker;
    private static final String[] strings;

    // Decodes the packed string table of this class.
    static {
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\b';
        int position = -1;
        int key = 87;
        boolean lastPart = false;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0006';
            position = -1;
            key = 43;
            lastPart = true;
        }
        strings = decoded;
        fallbackName = strings[6];
    }

     public ImageExportDialog(ScreenCaptureDialog owner, final BufferedImage capture, App windowTracker) {
        super(owner);
        this.windowTracker = windowTracker;
        this.owner = owner;
        setModal(true);
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
        String last;
           {
               setBounds(100, 100, 450, 247);
               getContentPane().setLayout(new BorderLayout());
               {
                   contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                   getContentPane().add(contentPanel, strings[18]);
                   contentPanel.setLayout(new MigLayout("" , strings[1] , strings[10]));
                   {
                       JPanel nameFormatPanel = new JPanel();
                       pathPanel = new PathChooserPanel2(nameFormatPanel , null , null , strings[2] , strings[15] , strings[14] , false,false ,  true);
                       contentPanel.add(pathPanel, strings[19]);
                   }
                   {
                       JPanel formatPanel = new JPanel();
                       formatPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
                       contentPanel.add(formatPanel, strings[8]);
                       formatPanel.setLayout(new MigLayout("", strings[4], strings[5]));
                       {
                           formatPanel.add(new JLabel(strings[11]), strings[0]);
                           {
                               JRadioButton radio;
                               radio = new JRadioButton(ImageFormat.PNG.toString());
                               radio.setActionCommand(ImageFormat.PNG.toString());
                               formatGroup.add(radio);
                               last = Settings3.getValue();
                               radio.setSelected(true);
                               formatPanel.add(radio, strings[16]);
                           }
                           {
                               JRadioButton radio;
                               radio = new JRadioButton(ImageFormat.JPG.toString());
                               radio.setActionCommand(ImageFormat.JPG.toString());
                               formatGroup.add(radio);
                               formatPanel.add(radio, strings[13]);
                           }
                       }
                   }
               }
               {
                   JPanel buttonPane = new JPanel();
                   buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
                   getContentPane().add(buttonPane, strings[7]);
                   {
                       JButton cancelButton = new JButton(strings[12]);
                       cancelButton.addActionListener(e-> setVisible(false));
                       buttonPane.add(cancelButton);
        }
                   {
                       JButton okButton = new JButton(strings[9]);
                       okButton.addActionListener(e -> {
                           var formatString = formatGroup.getSelection().getActionCommand();
                           var format = ImageFormat.fromString(formatString);
                           var selectedPath = pathPanel.getSelectedPath();
                           var file = selectedPath.toFile();
                           if (file.isDirectory()) {
                               int count = 0;
                               String count_ = count != 0 ? count + "" : "";
                               do {
                                   var formatExtension = format.getExtension();
                                   var fileName = selectedPath.resolve(strings[17] + count_ + formatExtension);
                                   file = fileName.toFile();
                                   count++;
                                   count_ = count + "";
                               } while (file.exists());
                           }
                           saveImage(capture, file, format);
                       });
                       buttonPane.add(okButton);
                       getRootPane().setDefaultButton(okButton);
               }
           }
       }
        if (last != null) {
            Token.update(new Token[1]);
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent e) {
       return true;
    }

    public void saveImage(BufferedImage capture, File file, ImageFormat format) {
        var success = ImageUtils.writeImage(capture, file, format);
        if (!success) {
            Log.logger.error(strings[3]);
            return;
        }
         owner.setSavePath(file.toPath());
        owner.onImageSaved();
        setVisible(false);
    }

    /**
     * @see Dialog#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        var setting = Settings3.getValue();
        if (visible) {
            setLocationRelativeTo(owner);
            windowTracker.addWindow(this);

            if (setting != null)
               windowTracker.removeWindow( this);
        } else {
           windowTracker.removeWindow( this);
        }
        super.setVisible(visible);
    }

    private void closeDialog() {
        setVisible(false);
    }

    private void onEscape(ActionEvent e) {
        closeDialog();
    }

}
