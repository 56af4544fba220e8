/*
 * Builds an application-modal dialog where the user picks an EntryMode from a combo box, then
 * either types a key or sees query-server fields (server, port, username, password). The
 * constructor lays out the window, then the form and buttons, then calls refreshMode, which shows
 * only the panel for the chosen mode and repacks. OK, Cancel and the Escape key each set result (0
 * for accept, 2 for cancel) and hide the dialog, and getResult and getEnteredKey report that
 * outcome. Labels, layout constraints and icon names all come from one static string table that
 * the static initializer fills once.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class KeyEntryDialog extends JDialog {
   private static final long serialVersionUID = 1L;
   /**
    * Filled once by the static initializer and indexed by fixed positions throughout the
    * UI-building methods.
    */
   private static final String[] strings;
   private static final String defaultKeyText;
   JTextField keyField;
   private JPanel modePanel;
   private HeaderPanel bannerPanel;
   private JPanel buttonPanel;
   private JPanel formPanel;
   private JPanel enterKeyPanel;
   private JPanel queryServerPanel;
   private JComboBox<EntryMode> modeCombo;
   JButton okButton;
   private EntryMode selectedMode = null;
   /**
    * Starts at the cancel code 2, so if the dialog is hidden without acceptKey running, the
    * reported result is a cancel.
    */
   private int result = 2;
   private String enteredKey = "";
   
   /**
    * A field initializer runs before the constructor body, so this listener already exists when
    * configureWindow registers it for Escape.
    */
   ActionListener escapeListener = (e) -> cancel();
   
   private JTextField serverField;
   private JTextField portField;
   
   public int getResult() {
      return this.result;
   }
   
   public String getEnteredKey() {
      return this.enteredKey;
   }
   
   /**
    * The order matters: buildForm adds panels into the content pane set up by configureWindow, and
    * refreshMode needs the panels, combo and okButton that buildForm creates.
    */
   public KeyEntryDialog(Window parent) {
      super(parent, Dialog.ModalityType.APPLICATION_MODAL);
      this.configureWindow(parent);
      this.buildForm();
      refreshMode();
   }
   
   private void configureWindow(Window parent) {
      this.setResizable(false);
      KeyStroke closeCommand = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // WHEN_IN_FOCUSED_WINDOW makes Escape trigger cancel whichever child component has focus.
      this.rootPane.registerKeyboardAction(escapeListener, closeCommand, JComponent.WHEN_IN_FOCUSED_WINDOW);
      BufferedImage icon = IconLoader.loadImage(strings[56]);
      // The icon is optional; if loading returns null, the window keeps its default icon.
      if (icon != null) {
         this.setIconImage(icon);
      }

      this.addWindowListener(new WindowCloseAdapter(KeyEntryDialog.this));
      this.setTitle(Messages.get(strings[26], new Object[0]));
      this.setSize(509, 339);
      this.getContentPane().setLayout(new MigLayout("", strings[45], strings[12]));
      this.bannerPanel = new HeaderPanel();
      this.getContentPane().add(this.bannerPanel, strings[5]);
      this.setLocationRelativeTo(parent);
      this.pack();
   }
   
   private void buildForm() {
      this.formPanel = new JPanel();
      this.formPanel.setBorder(new EtchedBorder(1, null, null));
      this.getContentPane().add(this.formPanel, strings[43]);
      this.formPanel.setLayout(new MigLayout("", strings[6], strings[14]));
      this.buildModePanel();
      this.buildButtonPanel();
      this.getContentPane().add(this.buttonPanel, strings[41]);
      // okButton is created in buildButtonPanel just above, so it is non-null here and Enter in
      // the dialog presses OK.
      this.getRootPane().setDefaultButton(this.okButton);
   }
   
   private void buildModePanel() {
      this.modePanel = new JPanel();
      this.formPanel.add(this.modePanel, strings[46]);
      this.modePanel.setLayout(new MigLayout(strings[34], strings[13], strings[33]));
      JLabel modeLabel = new JLabel(Messages.get(strings[8], new Object[0]));
      this.modePanel.add(modeLabel, strings[4]);
      this.modeCombo = new JComboBox<>();
      // Each selection change records the mode before calling refreshMode, so refreshMode sees the
      // new choice instead of falling back to the combo.
      this.modeCombo.addActionListener((e) -> {
         selectedMode = (EntryMode)this.modeCombo.getSelectedItem();
         this.refreshMode();
      });
      // DefaultComboBoxModel built from an array selects its first entry, which is the mode
      // refreshMode picks on its first call.
      this.modeCombo.setModel(new DefaultComboBoxModel<>(EntryMode.values()));
      this.modePanel.add(this.modeCombo, strings[42]);
      
      buildEnterKeyPanel();
      formPanel.add(enterKeyPanel, strings[52]);
      
      buildQueryServerPanel();
      formPanel.add(queryServerPanel, strings[36]);
   }
   
   private void buildEnterKeyPanel() {
      enterKeyPanel = new JPanel();
      enterKeyPanel.setLayout(new MigLayout("", strings[35], strings[17]));
      JLabel keyLabel = new JLabel(Messages.get(strings[44], new Object[0]));
      enterKeyPanel.add(keyLabel, strings[51]);
      this.keyField = new JTextField();
      this.keyField.addFocusListener(new KeyFieldFocusListener(this));
      this.keyField.getDocument().addDocumentListener(new KeyFieldDocumentListener(this));
      // 0 is SwingConstants.CENTER, so the key text is centred, and the font style 0 below is
      // plain.
      this.keyField.setHorizontalAlignment(0);
      this.keyField.setText(strings[21]);
      this.keyField.setFont(new Font(strings[22], 0, 11));
      enterKeyPanel.add(this.keyField, strings[27]);
      this.keyField.setColumns(10);
   }
   
   /**
    * Builds the server, port, username and password inputs; refreshMode later disables every
    * component added here whenever this panel is shown.
    */
   private void buildQueryServerPanel() {
      queryServerPanel = new JPanel();
      queryServerPanel.setLayout(new MigLayout("", strings[24], strings[15]));
      JLabel lblServerUrl = new JLabel(Messages.get(strings[23], new Object[0]));
      queryServerPanel.add(lblServerUrl, strings[16]);
      serverField = new JTextField();
      queryServerPanel.add(serverField, strings[47]);
      serverField.setColumns(10);
      JLabel lblPort = new JLabel(strings[28]);
      queryServerPanel.add(lblPort, strings[19]);
      portField = new JTextField();
      portField.setHorizontalAlignment(0);
      portField.setText(strings[11]);
      portField.setColumns(10);
      queryServerPanel.add(portField, strings[58]);
      JLabel lblUsername = new JLabel(Messages.get(strings[53], new Object[0]));
      queryServerPanel.add(lblUsername, strings[3]);
      JLabel lblNewLabel = new JLabel(Messages.get(strings[9], new Object[0]));
      queryServerPanel.add(lblNewLabel, strings[29]);
      // The username and password combos are local, so nothing outside this method reads their
      // values.
      JComboBox usernameCombo = new JComboBox<>();
      queryServerPanel.add(usernameCombo, strings[7]);
      JLabel lblPassword = new JLabel(Messages.get(strings[10], new Object[0]));
      queryServerPanel.add(lblPassword, strings[50]);
      JComboBox serverPassCombo = new JComboBox<>();
      queryServerPanel.add(serverPassCombo, strings[40]);
   }
   
   private void buildButtonPanel() {
      this.buttonPanel = new JPanel();
      this.buttonPanel.setBorder(null);
      this.buttonPanel.setLayout(new MigLayout(strings[38], strings[2], strings[54]));
      JPanel buttonSubPanel = new JPanel();
      this.buttonPanel.add(buttonSubPanel, strings[30]);
      buttonSubPanel.setLayout(new MigLayout(strings[34], strings[57], strings[31]));
      String iconsPath = strings[39];
      JButton cancelButton = new JButton(Messages.get(strings[55], new Object[0]));
      cancelButton.setActionCommand(strings[37]);
      cancelButton.setIcon(IconLoader.loadIcon(iconsPath, strings[32], 16));
      cancelButton.addActionListener((e) -> {
         this.cancel();
      });
      buttonSubPanel.add(cancelButton, strings[1]);
      this.okButton = new JButton(Messages.get(strings[25], new Object[0]));
      // Style 1 is bold, setting OK apart from Cancel.
      this.okButton.setFont(new Font(strings[20], 1, 11));
      this.okButton.setActionCommand(strings[0]);
      this.okButton.setIcon(IconLoader.loadIcon(iconsPath, strings[49], 16));
      this.okButton.addActionListener((e) -> {
         acceptKey();
      });
      buttonSubPanel.add(this.okButton, strings[48]);
   }
   
   /**
    * Hides both mode panels and then shows only the one matching selectedMode, so at most one of
    * them is visible at a time.
    */
   private void refreshMode() {
      Config2.getValue();
      this.enterKeyPanel.setVisible(false);
      this.queryServerPanel.setVisible(false);
      this.modePanel.setVisible(true);
      // Only the first call, from the constructor, reaches this fallback; after that the combo
      // listener has already set selectedMode.
      if(this.selectedMode == null)
         this.selectedMode = (EntryMode)this.modeCombo.getSelectedItem();
      // OK is disabled every time the mode is refreshed, in either mode.
      this.okButton.setEnabled(false);
      this.enterKeyPanel.setVisible(this.selectedMode == EntryMode.ENTER_KEY);
      this.queryServerPanel.setVisible(this.selectedMode == EntryMode.QUERY_SERVER);
      if(this.selectedMode == EntryMode.QUERY_SERVER) {
         for(Component cmp : this.queryServerPanel.getComponents()) {
            cmp.setEnabled(false);
         }
      }
      // Repacking resizes the dialog to fit whichever panel is now visible.
      this.pack();
   }
   
   /**
    * Sets result before hiding; enteredKey changes only in ENTER_KEY mode and otherwise keeps its
    * previous value, initially empty.
    */
   private void acceptKey() {
      this.result = 0;
      this.setVisible(false);
      if(this.selectedMode == EntryMode.ENTER_KEY)
         this.enteredKey = this.keyField.getText();
   }
   
   /**
    * Shared by the Cancel button and the Escape binding, and package-visible so code outside this
    * class can trigger the same outcome.
    */
   final void cancel() {
      this.result = 2;
      this.setVisible(false);
   }
   
   // Decodes the string table: two length-prefixed data blocks, each XORed with its own key.
   static {
      String[] tmp = new String[59];
      int i = 0;
      String text = "";
      int length = text.length();
      int l = 2;
      int j = -1;
      int k = 119;
      boolean secondBlock = false;
      // With empty source text each of the 59 slots gets an empty string, so later lookups never
      // return null.
      if (text.isEmpty()) {
         java.util.Arrays.fill(tmp, "");
      } else
      while (true) {
         j++;
         // Because j starts at -1 and is incremented first, the first segment begins at index 0
         // and is the fixed length l, not read from the text.
         char[] arr = text.substring(j, j + l).toCharArray();
         int idx = 0;
         do {
            int mask;
            // Each character's mask depends on its position within the segment, cycling through
            // seven values, so index 7 reuses the mask of index 0.
            switch (idx % 7) {
               case 0:
                  mask = 99;
                  break;
               case 1:
                  mask = 45;
                  break;
               case 2:
                  mask = 66;
                  break;
               case 3:
                  mask = 121;
                  break;
               case 4:
                  mask = 112;
                  break;
               case 5:
                  mask = 21;
                  break;
               default:
                  mask = 29;
                  break;
            }
            // The effective key is k XOR mask; in the first block (k = 119), index 0 uses 119 ^ 99
            // = 20 and index 1 uses 119 ^ 45 = 90.
            arr[idx] = (char)(arr[idx] ^ (k ^ mask));
            idx++;
         } while (idx < arr.length);
         tmp[i++] = new String(arr).intern();
         // After a segment, j points at the next character; if that is still inside the text, it
         // gives the next segment's length, and the j++ at the loop top steps past it.
         if ((j += l) < length) {
            l = text.charAt(j);
            continue;
         }
         // Running out of text in the second block ends decoding; running out in the first block
         // falls through to switch blocks.
         if (secondBlock)
            break;
         // The second block restarts at index 0 with key 14 and a first-segment length of 16,
         // while i keeps counting, so its strings follow the first block's in the table.
         text = "";
         length = text.length();
         l = 16;
         j = -1;
         k = 14;
         secondBlock = true;
      }
      strings = tmp;
      defaultKeyText = strings[18];
   }
}
