/*
 * Handles presses on the owner's keyframe table by column. Column 0 deletes the named item from
 * the owner's sequence after a yes/no prompt, and columns 2 and 3 open a Context2 popup for the
 * target or group found by name through the editor host. The left button gets through only when
 * CameraKeyframeEditor.getCurrentKey() returns non-null, while the right button always gets
 * through.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

class RowDeleteListener implements MouseListener
{
  final CameraKeyframeEditor owner;
  private static final String[] strings;

  static {
    // Decodes the confirmation dialog texts; every segment after the first
    // is prefixed by its length.
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int segmentLength = '"';
    int pos = -1;
    if (packed.isEmpty()) {
      java.util.Arrays.fill(decoded, "");
    } else
    while (true) {
      pos++;
      // The first segment's length is 34, the value of the '"' char; each later length is read
      // from the char at pos, which pos++ then steps past.
      char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 38; break;
          case 1: mask = 49; break;
          case 2: mask = 76; break;
          case 3: mask = 70; break;
          case 4: mask = 50; break;
          case 5: mask = 20; break;
          default: mask = 42; break;
        }
        chars[index] = (char) (chars[index] ^ (88 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += segmentLength) >= packedLength) break;
      segmentLength = packed.charAt(pos);
    }
    strings = decoded;
  }

  RowDeleteListener(CameraKeyframeEditor arg0)
  {
    this.owner = arg0; }
  public void mouseClicked(MouseEvent arg0) {
  }

  public void mousePressed(MouseEvent arg0) {
    String str1 = CameraKeyframeEditor.getCurrentKey();
    Services.Point2 localPoint2 = new Services.Point2(arg0.getX(), arg0.getY());
    switch (arg0.getButton()) { default:
      return;
    case 1:
      if (str1 == null) return;
    case 3:
    }

    int j = this.owner.table.getSelectedRow();
    int k = this.owner.table.getSelectedColumn();
    ScheduleNode localSelection;
    Target localTarget;
    if (k == 0) {
      // Column 0 reads its value through tableModel with the selected row, while columns 2 and 3
      // read through the table.
      String str2 = (String)this.owner.tableModel.getValueAt(j, k);

      localSelection = this.owner.sequence.findItemByName(str2);

      // Only a YES answer (result 0) removes both the model row and the sequence item.
      if (JOptionPane.showConfirmDialog(this.owner, strings[0], strings[1], 0) != 0) return;
      this.owner.tableModel.removeRow(j);
      this.owner.sequence.removeItem(localSelection);
      // With a non-null key the later column tests still run but cannot match, since k is fixed;
      // column 1 and columns above 3 do nothing.
      if (str1 == null) return;
    }
    if (k == 2) {
      String str3 = (String)this.owner.table.getValueAt(j, k);

      localTarget = CameraKeyframeEditor.getEditorHost(this.owner).findTarget(str3);

      // The popup is anchored to the component that received the press, at the press coordinates.
      new Context2(arg0.getComponent(), localTarget, (int)localPoint2.x, (int)localPoint2.y).show();
      if (str1 == null) return;
    }
    if (k != 3) return;
    String str4 = (String)this.owner.table.getValueAt(j, k);

    Group2 localGroup2 = CameraKeyframeEditor.getEditorHost(this.owner).findGroup(str4);

    new Context2(arg0.getComponent(), localGroup2, (int)localPoint2.x, (int)localPoint2.y).show();
  }

  public void mouseReleased(MouseEvent arg0)
  {
  }

  public void mouseEntered(MouseEvent arg0)
  {
  }

  public void mouseExited(MouseEvent arg0)
  {
  }
}
