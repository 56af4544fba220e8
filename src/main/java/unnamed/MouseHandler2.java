/*
 * Handles presses on the owner's account table by column. One column deletes the account after a
 * yes/no prompt and renumbers the rest, and another opens a small window for changing the
 * account's balance. Columns are found by label through indexByLabel, and captions and layout
 * constraints come from the strings table built once in the static block. The right button always
 * gets through, and the left button gets through only when RouteTableFrame.getText() returns null.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

class MouseHandler2 implements MouseListener
{
   final RecordEditor owner;
   private static final String[] strings;

   static {
      // Decodes the packed UI strings: two blocks, each with its own key,
      // every segment after the first prefixed by its length.
      String[] decoded = new String[28];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int segmentLength = 7;
      int key = 22;
      boolean lastBlock = false;
      int pos = -1;
      if (packed.isEmpty()) {
         java.util.Arrays.fill(decoded, "");
      } else
      while (true) {
         // pos++ steps past the length character: the first segment covers chars 0 to 6, the char
         // at 7 gives the next length n, and that segment covers chars 8 to 7+n.
         pos++;
         char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0: mask = 54; break;
               case 1: mask = 32; break;
               case 2: mask = 44; break;
               case 3: mask = 95; break;
               case 4: mask = 26; break;
               case 5: mask = 41; break;
               default: mask = 115; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         // When a block is used up, the second block starts again from pos -1 with its own first
         // length and key, and the loop ends after that block.
         if ((pos += segmentLength) < packedLength) {
            segmentLength = packed.charAt(pos);
            continue;
         }
         if (lastBlock) break;
         packed = "";
         packedLength = packed.length();
         segmentLength = 13;
         key = 85;
         lastBlock = true;
         pos = -1;
      }
      strings = decoded;
   }

   MouseHandler2(RecordEditor arg0) { this.owner = arg0; }
   public void mouseClicked(MouseEvent arg0) {}
   public void mouseEntered(MouseEvent arg0) {}
   public void mouseExited(MouseEvent arg0) {}
   public void mouseReleased(MouseEvent arg0) {}
   /**
    * Row i is used directly as the index into the owner's account list, so table rows and accounts
    * must stay in the same order.
    */
   public void mousePressed(MouseEvent arg0) { Services.Point2 localPoint = new Services.Point2(arg0.getX(), arg0.getY()); String str1 = RouteTableFrame.getText(); String str2 = str1; switch (arg0.getButton()) { default:  return; case 1:  if (str2 != null) return; case 3: } int i = this.owner.table.getSelectedRow(); int j = this.owner.table.getSelectedColumn(); Account localAccount1 = (Account)this.owner.target.accounts.get(i); int col1;
    HashMap map1; int col2;


   if (j == (col1 = ((Integer)(map1 = this.owner.indexByLabel).get(strings[18])).intValue())) {
      // Option type 0 is YES_NO_OPTION and result 0 is YES_OPTION, so any other answer, including
      // closing the dialog, cancels the delete.
      String str5; if (JOptionPane.showConfirmDialog(this.owner, str5 = strings[8], strings[2], 0) != 0) return;
      this.owner.tableModel.removeRow(i);
      this.owner.target.removeAccount(localAccount1);

      // Renumbers the remaining accounts from 0. After row 1 of three is deleted, the former rows
      // 0 and 2 get indices 0 and 1, new labels, and matching values in table column 0.
      int k = 0; Iterator localIterator1 = this.owner.target.getAccounts().iterator();

      // When str2 is null the first element is read before hasNext() is checked.
      boolean skipCheck = str2 == null;
      while (skipCheck || localIterator1.hasNext()) { skipCheck = false; Account localAccount2 = (Account)localIterator1.next();

      localAccount2.setIndex(k);
      localAccount2.setLabel(strings[4] + k);

      this.owner.tableModel.setValueAt(Integer.valueOf(k), k, 0);

      k++; }
      if (str2 != null) return; }
   HashMap map2 = this.owner.indexByLabel;
   if ((col2 = ((Integer)map2.get(strings[16])).intValue()) == j)
   {
     JFrame frame = new JFrame(strings[17]);

     final JPanel startTransaction = new JPanel();
     JPanel localJPanel2 = new JPanel();
     JPanel localJPanel3 = new JPanel();

      startTransaction.add(localJPanel2, strings[26]);
      localJPanel2.setLayout(new MigLayout("", strings[21], strings[5]));
      localJPanel2.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings[7], 2, 2, null, null));

      JLabel localJLabel2 = new JLabel(strings[13]);

      localJPanel2.add(localJLabel2, strings[1]);

      long l = localAccount1.getBalance();
      IntervalUnit localCurrency = MoneyUtil.largestUnit(l);
      // Shows the balance in the unit picked by MoneyUtil.largestUnit, as the raw value divided by
      // IntervalUnit.scale of one such unit, and the unit box starts on that same unit.
      double d = l / IntervalUnit.scale(Integer.valueOf(1), localCurrency);

      final JTextField amountInput = new JTextField();

      amountInput.setText("" + d);
      amountInput.setColumns(10);

      localJPanel2.add(amountInput, strings[25]);

      final JComboBox currencyInput = new JComboBox(IntervalUnit.values());

      currencyInput.setSelectedItem(localCurrency);
      localJPanel2.add(currencyInput, strings[11]);

      String[] arrayOfString2; JComboBox localJComboBox2 = new JComboBox(arrayOfString2 = new String[] { strings[10], strings[12], strings[15] });

      localJPanel2.add(localJComboBox2, strings[27]);

      startTransaction.add(localJPanel3, strings[3]);

      JButton localJButton1 = new JButton(strings[23]);

      localJButton1.addActionListener(actionEvent -> { String str3 = RouteTableFrame.getText();

      // Text that is not a number makes parseDouble throw NumberFormatException before anything is
      // changed, and the window stays open.
      double amount = Double.parseDouble(amountInput.getText());
      IntervalUnit selectedCurrency = (IntervalUnit)currencyInput.getSelectedItem();
      long scaledAmount = (long)IntervalUnit.scale(Double.valueOf(amount), selectedCurrency);

      String str4 = (String)localJComboBox2.getSelectedItem();
      // l2 stays 0 when none of the three texts matches, and the balance is then set to 0. With a
      // balance of 500 and a scaled amount of 200, the second branch gives 700 and the third gives
      // 300.
      long l2 = 0L;
      if (str4.equals(strings[9])) {
         l2 = scaledAmount;
         // When str3 is null, a matched branch does not return here; l2 keeps its value unless a
         // later test also matches, and the last three lines commit it.
         if (str3 != null) {
         localAccount1.setBalance(l2);
         this.owner.tableModel.setValueAt(MoneyUtil.formatDuration(l2), i, j);
         frame.setVisible(false); return; }
      }
      if (str4.equals(strings[6])) {
         l2 = localAccount1.getBalance() + scaledAmount;
         if (str3 != null) {
         localAccount1.setBalance(l2);
         this.owner.tableModel.setValueAt(MoneyUtil.formatDuration(l2), i, j);
         frame.setVisible(false); return; }
      }
      if (str4.equals(strings[0])) l2 = localAccount1.getBalance() - scaledAmount;
      localAccount1.setBalance(l2);
      this.owner.tableModel.setValueAt(MoneyUtil.formatDuration(l2), i, j);
      frame.setVisible(false);
   });


      localJPanel3.setLayout(new MigLayout("", strings[20], strings[22]));
      localJPanel3.add(localJButton1, strings[24]);

      JButton localJButton2 = new JButton(strings[19]);

      localJButton2.addActionListener(actionEvent -> frame.setVisible(false));

      localJPanel3.add(localJButton2, strings[14]);

      frame.setAlwaysOnTop(true);
      // setLocationRelativeTo(null) then centres the window on the screen, so only the 450 by 200
      // size from these bounds remains.
      frame.setBounds(100, 100, 450, 200);
      frame.add(startTransaction);
      frame.setLocationRelativeTo(null);
      // 2 is DISPOSE_ON_CLOSE, which frees the window when it is closed, while both buttons only
      // hide it.
      frame.setDefaultCloseOperation(2);
      frame.setVisible(true); }
   } }
