/*
 * Lets the user pick an interface language in a small, application-modal utility dialog and then
 * apply or cancel the choice. Picking an entry in the language box switches Messages and
 * LocaleManager to that locale at once and relabels the dialog, so the choice is previewed live.
 * Apply stores the language through AppContext3 and saves the settings when a settings object
 * exists. Escape or cancel restores the language given to the constructor. The caller reads the
 * public fields selectedLanguage and applied after the dialog hides.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LanguageDialog extends JDialog {

    private static final long serialVersionUID = 2689925427179519182L;
    private static final String[] texts;
    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * the Escape key is registered.
     */
    ActionListener cancelListener = (ActionEvent ev) -> this.cancelSelection();
    JFrame ownerFrame;
    AppContext10 app;
    private AppContext3 settings;
    private LanguageSelector languageBox;
    /**
     * Keeps the combo listener inactive during construction, when defaultCheckBox and applyButton,
     * which refreshTexts uses, don't exist yet.
     */
    private boolean initialized = false;
    private JDialog dialog;
    private JButton applyButton;
    /**
     * When true, cancelSelection asks for confirmation before discarding the choice.
     */
    boolean dirty = false;
    private JCheckBox defaultCheckBox;
    /**
     * The language to restore on cancel. initLanguage replaces an empty value.
     */
    private String savedLanguage = "";
    public String selectedLanguage = "";
    public boolean applied = false;

    public LanguageDialog(AppContext10 app, Frame ownerFrame, String language) {
        super(ownerFrame, Dialog.ModalityType.APPLICATION_MODAL);
        this.setType(Window.Type.UTILITY);
        this.setResizable(false);
        dialog = this;
        this.setSize(278, 175);
        this.app = app;
        // ownerFrame is taken from app first and then replaced by the constructor argument when
        // that is non-null. The cast throws ClassCastException if the Frame passed is not a
        // JFrame.
        if (this.app != null) {
            this.ownerFrame = this.app.getFrame();
        }
        if (ownerFrame != null) {
            this.ownerFrame = (JFrame) ownerFrame;
        }
        savedLanguage = language;
        selectedLanguage = savedLanguage;
        this.addWindowListener(new WindowHandler(this));
        this.addComponentListener(new ComponentHandler(this));
        this.addWindowFocusListener(new FocusHandler4(this));
        // Escape anywhere in the focused window runs cancelSelection.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.rootPane.registerKeyboardAction(
                cancelListener,
                keyStroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        if (this.app != null) {
            settings = this.app.getSettings();
        }
        this.setTitle(Messages.get(texts[6]));
        this.getContentPane().setLayout(new MigLayout("", texts[3], texts[2]));
        languageBox = new LanguageSelector();
        languageBox.addActionListener((ActionEvent e) -> {
            if (initialized) {
                // Each entry in the box is a String array, and its third element is used as the
                // Locale language.
                String[] selection = (String[]) languageBox.getSelectedItem();
                selectedLanguage = selection[2];
                Locale locale = new Locale(selectedLanguage);
                Messages.setLocale(locale);
                // Both locale holders are updated before refreshTexts, so the new labels are
                // looked up in the new locale.
                LocaleManager.setLocale(locale);
                refreshTexts();
            }
        });
        this.getContentPane().add(languageBox, texts[8]);
        defaultCheckBox = new JCheckBox(Messages.get(texts[12]));
        this.getContentPane().add(defaultCheckBox, texts[14]);
        defaultCheckBox.setSelected(true);
        applyButton = new JButton(Messages.get(texts[10]));
        this.getContentPane().add(applyButton, texts[9]);
        applyButton.addActionListener((ActionEvent ae) -> {
            confirmSelection();
        });
        applyButton.setIcon(IconLoader.load(texts[0], texts[4], 12));
        applyButton.setActionCommand(texts[7]);
        Border oldBorder = applyButton.getBorder();
        EmptyBorder newBorder = new EmptyBorder(2, 20, 2, 20);
        applyButton.setBorder(newBorder);
        applyButton.setBorder(new CompoundBorder(oldBorder, newBorder));
        // Enter triggers apply, because it is the root pane's default button.
        this.getRootPane().setDefaultButton(applyButton);
        // Set last, so the combo listener acts only on changes made after construction.
        initialized = true;
    }

    /**
     * Relabels the title, the checkbox and the button through Messages, using the locale that was
     * just set.
     */
    private void refreshTexts() {
        this.dialog.setTitle(Messages.get(texts[5]));
        defaultCheckBox.setText(Messages.get(texts[11]));
        applyButton.setText(Messages.get(texts[13]));
    }

    /**
     * Saves only when settings came from app, that is, when app was non-null. The language is
     * already active from the preview, so nothing is reapplied. The method then clears dirty,
     * marks the choice applied, hides the dialog and hands focus back through app's manager.
     */
    private void confirmSelection() {
        onHide();
        if (settings != null) {
            AppContext3.setLanguage(selectedLanguage);
            settings.save();
        }
        dirty = false;
        applied = true;
        setVisible(false);
        if (app != null) {
            app.getManager().restoreFocus();
        }
    }

    /**
     * Without dirty, response stays OK_OPTION and the dialog closes at once. With dirty,
     * CANCEL_OPTION keeps the dialog open by setting DO_NOTHING_ON_CLOSE. OK_OPTION reverts
     * selectedLanguage and both locale holders to savedLanguage, clears applied and hides the
     * dialog. Any other response, such as closing the prompt, matches neither branch.
     */
    final void cancelSelection() {
        int response = JOptionPane.OK_OPTION;
        if (dirty) {
            response = JOptionPane.showConfirmDialog(
                    dialog,
                    Messages.get(texts[16]),
                    Messages.get(texts[15]),
                    JOptionPane.OK_CANCEL_OPTION);
        }
        if (response == JOptionPane.CANCEL_OPTION) {
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        }
        if (response == JOptionPane.OK_OPTION) {
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dirty = false;
            selectedLanguage = savedLanguage;
            Locale locale = new Locale(savedLanguage);
            Messages.setLocale(locale);
            LocaleManager.applyLocale(locale);
            applied = false;
            setVisible(false);
            if (app != null) {
                app.getManager().restoreFocus();
            }
        }
    }

    private void onHide() {
    }

    /**
     * An empty savedLanguage is first replaced by texts[1], and then the box selects that
     * language.
     */
    final void initLanguage() {
        if (savedLanguage.equals("")) {
            savedLanguage = texts[1];
        }
        languageBox.selectLanguage(savedLanguage);
    }

    // Decodes the string table chunk by chunk from two encoded parts.
    static {
        // Seventeen slots cover the highest index read, texts[16].
        String[] decrypted = new String[17];
        int decryptedIndex = 0;
        String obj = "";
        int i = "".length();
        char c = 16;
        int count = -1;
        int key = 62;
        boolean secondPart = false;
        if (obj.isEmpty()) {
            java.util.Arrays.fill(decrypted, "");
            texts = decrypted;
        } else
        for (;;) {
            count += 1;
            char[] tempChars = obj.substring(count, count + c).toCharArray();
            int j = 0;
            do {
                int keyInt;
                switch (j % 7) {
                    case 0:
                        keyInt = 90;
                        break;
                    case 1:
                        keyInt = 27;
                        break;
                    case 2:
                        keyInt = 104;
                        break;
                    case 3:
                        keyInt = 96;
                        break;
                    case 4:
                        keyInt = 77;
                        break;
                    case 5:
                        keyInt = 36;
                        break;
                    default:
                        keyInt = 55;
                        break;
                }
                tempChars[j] = (char) (tempChars[j] ^ (key ^ keyInt));
                j += 1;
            } while (j < tempChars.length);
            String tempString = new String(tempChars).intern();
            decrypted[decryptedIndex++] = tempString;
            count += c;
            if (count < i) {
                c = obj.charAt(count);
                continue;
            }
            if (secondPart) {
                texts = decrypted;
                break;
            }
            obj = "";
            i = "".length();
            c = 27;
            count = -1;
            key = 91;
            secondPart = true;
        }
    }

}
