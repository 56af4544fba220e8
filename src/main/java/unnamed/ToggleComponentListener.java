/*
 * Shows or hides the editor's sequencePanel inside the panel given at construction when a check
 * box is toggled, then revalidates and repaints that panel and its parent. Unchecking removes
 * sequencePanel, but a non-null CameraKeyframeEditor.getCurrentKey() adds it back at once.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class ToggleComponentListener implements ActionListener
{
  final CameraKeyframeEditor owner;
  private final JPanel panel;
  private static final String componentKey;

  static {
    // Decodes the constraint used when adding the panel back.
    char[] chars = "".toCharArray();
    int index = 0;
    // The length check keeps the do-while off an empty array.
    if (chars.length > 0)
    do {
      int mask;
      switch (index % 7) {
        case 0: mask = 102; break;
        case 1: mask = 38; break;
        case 2: mask = 112; break;
        case 3: mask = 120; break;
        case 4: mask = 65; break;
        case 5: mask = 41; break;
        default: mask = 16; break;
      }
      chars[index] = (char) (chars[index] ^ (37 ^ mask));
      index++;
    } while (index < chars.length);
    componentKey = new String(chars).intern();
  }

  ToggleComponentListener(CameraKeyframeEditor arg0, JPanel panel)
  {
    this.owner = arg0;
    this.panel = panel; }
  public void actionPerformed(ActionEvent arg0) {
    String str2;
    String str1 = str2 = CameraKeyframeEditor.getCurrentKey();
    int boxSelected = !((JCheckBox)arg0.getSource()).isSelected() ? 0 : 1;

    if (boxSelected == 0) {
      this.panel.remove(this.owner.sequencePanel);

      if (str1 != null) {
        this.panel.add(this.owner.sequencePanel, componentKey);
      }
    }
    else {
      // Container.add first removes sequencePanel from any current parent, so checking the box
      // while the panel is already shown does not add a second copy.
      this.panel.add(this.owner.sequencePanel, componentKey);
    }

    // validate recomputes the layout after the add or remove, and repaint(50L) asks for a repaint
    // within 50 ms.
    this.panel.validate();
    this.panel.repaint(50L);
    this.panel.getParent().validate();
    this.panel.getParent().repaint(50L);
  }
}
