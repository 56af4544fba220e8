package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

class ToggleSplitPaneListener extends BaseItemListener {
  final ViewToolbar toggleButton;
  private final Messages selectedLabel;

  private final Messages unselectedLabel;

  private static final String[] TEXTS;
  // Decodes the length-prefixed string blob; each character is XORed with 15 and a seven-value key.
  static {
    String[] array = new String[2];
    int j = 0;
    String past = "";
    int k = past.length();
    char c2 = '/';
    int i = -1;
    if (past.isEmpty()) {
      java.util.Arrays.fill(array, "");
    } else
    while (true) {
      i = i + 1;
      String text = past.substring(i, i + c2);
      char[] array2 = text.toCharArray();
      int m = 0;
      do {
        int t;
        switch (m % 7) {
          case 0:
            t = 'H';
            break;
          case 1:
            t = 'M';
            break;
          case 2:
            t = '3';
            break;
          case 3:
            t = 'd';
            break;
          case 4:
            t = '\u0003';
            break;
          case 5:
            t = 'B';
            break;
          default:
            t = '_';
            break;
        }
        array2[m] = (char) (array2[m] ^ (15 ^ t));
        m = m + 1;
      } while (m < array2.length);
      array[j++] = new String(array2).intern();
      i = i + c2;
      if (i >= k) {
        break;
      }
      c2 = past.charAt(i);
    }
    TEXTS = array;
  }

  ToggleSplitPaneListener(ViewToolbar tb, Object value, String label,
      Component component, Messages selectedLabel, Messages unselectedLabel) {
    super(value, label, component);
    this.toggleButton = tb;
    this.selectedLabel = selectedLabel;
    this.unselectedLabel = unselectedLabel;
  }

  @Override
  public void itemStateChanged(ItemEvent ev) {
    int flag = AbstractToolbar.getFlag();
    try {
      if (toggleButton.modeToggle.isSelected()) {
        BasicSplitPaneUI splitPaneUI = ((BasicSplitPaneUI) toggleButton
            .getSplitPane().getUI());
        JButton button = (JButton) splitPaneUI.getDivider().getComponent(0);

        Messages label = Messages.DEFAULT;
        String[] arr = TEXTS;
        Messages message = new Messages(arr[1]);
        if (FeatureFlags2.TOUCH_SCREEN.isEnabled()) {
          label = new Messages(arr[0]);
          message = label;
        }

        toggleButton.modeToggle.setText(label.toString());
        toggleButton.modeToggle.setToolTipText(message.toString());

        button.doClick();
        if (flag == 0) return ;
      }
      BasicSplitPaneUI splitPaneUI = ((BasicSplitPaneUI) toggleButton
          .getSplitPane().getUI());
      JButton button = (JButton) splitPaneUI.getDivider().getComponent(1);

      toggleButton.modeToggle.setText(this.selectedLabel.toString());
      toggleButton.modeToggle.setToolTipText(this.unselectedLabel.toString());

      button.doClick();
    } catch (Exception exc) {
      Log.LOGGER.error(exc.getLocalizedMessage());
    }
  }
}
