/*
 * Shows or hides the owner's bottomPanel when a check box is toggled, then revalidates and
 * repaints the owner and its two enclosing containers so the layout change appears. Unchecking
 * removes the panel, but when CameraKeyframeEditor.getCurrentKey() returns non-null the panel is
 * added straight back.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ToggleCheckBoxListener implements ActionListener
{
  final ItemPropertiesPanel owner;
  private static final String componentKey;

  static {
    // Decodes the constraint used when adding the panel back.
    char[] chars = "".toCharArray();
    int index = 0;
    // The length check stops the do-while from touching an empty array; otherwise each char is
    // XORed with 21 combined with a mask chosen by index % 7.
    if (chars.length > 0)
    do {
      int mask;
      switch (index % 7) {
        case 0: mask = 1; break;
        case 1: mask = 13; break;
        case 2: mask = 92; break;
        case 3: mask = 29; break;
        case 4: mask = 50; break;
        case 5: mask = 92; break;
        default: mask = 90; break;
      }
      chars[index] = (char) (chars[index] ^ (21 ^ mask));
      index++;
    } while (index < chars.length);
    componentKey = new String(chars).intern();
  }

  ToggleCheckBoxListener(ItemPropertiesPanel arg0)
  {
    this.owner = arg0; }
  public void actionPerformed(ActionEvent arg0) {
    String str2;
  String str1 = str2 = CameraKeyframeEditor.getCurrentKey();
    // The event source must be a JCheckBox, or the cast throws ClassCastException.
    int boxSelected = !((JCheckBox)arg0.getSource()).isSelected() ? 0 : 1;

    if (boxSelected == 0) {
      this.owner.remove(this.owner.bottomPanel);

      if (str1 != null) {
        this.owner.add(this.owner.bottomPanel, componentKey);
      }
    }
    else {
      this.owner.add(this.owner.bottomPanel, componentKey);
    }

    this.owner.validate();
    this.owner.repaint(50L);
    // The owner must have a parent and a grandparent at this point, or getParent() returns null
    // and these calls throw.
    this.owner.getParent().validate();
    this.owner.getParent().repaint(50L);
    this.owner.getParent().getParent().validate();
    this.owner.getParent().getParent().repaint(50L);
  }
}
