/*
 * Adds a submenu with two info actions for a PackageBase to a list the caller owns. One action
 * shows the entry provider's info text in a dialog. The other sums node counts over the package's
 * node layer and shows the total. Both callbacks look up the model through cr2 only when they run,
 * not when the menu is built, and they show nothing if frame is null.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ActionMenuBuilder {
    public static void addActions(@NotNull final PackageBase pb, BaseView cr2, Point pt, List<MenuEntry> entries, final JFrame frame) {
        List<MenuEntry> localEntries = new ArrayList<>();

        // Captures cr2, pb and frame, so the info text reflects the model's state at click time.
        final Runnable onViewInfo = () -> {
            EntryProvider entryProvider = cr2.getModel().getEntryProvider();
            String info = entryProvider.getInfo(pb);
            if (frame != null)
                JOptionPane.showMessageDialog(frame, info, strings[0], JOptionPane.INFORMATION_MESSAGE);
        };

        int[] arrI = Actions.getFlags();

        MenuEntry menuEntry = new MenuItem(new Messages(strings[3]), strings[4], onViewInfo);

        localEntries.add(menuEntry);

        final int[] arrFix = arrI;

        final Runnable onCountImages = () -> {
            NodeLayer nodeLayer = cr2.getModel().getEntryProvider().getNodeLayer(pb);
            Counter counter = new Counter();

            // Adds each visited item's node count to the counter. For example, nodes with counts 3
            // and 5 give the string "8".
            nodeLayer.visit(item -> counter.add(item.getNode().getCount()), false);

            String count = String.valueOf(counter.get());
            if (frame != null)
                JOptionPane.showMessageDialog(frame, count, strings[5], JOptionPane.INFORMATION_MESSAGE);
        };
        MenuEntry menuEntry2 = new MenuItem(new Messages(strings[2]), strings[6], onCountImages);
        localEntries.add(menuEntry2);
        // The trailing separator ends the submenu's children after the two items.
        localEntries.add(new MenuSeparator());

        if (CollectionUtils.isEmpty(localEntries)) {
            return;
        }
        // strings[6] is passed as the second argument both here and for the count item.
        SubMenu menu = MenuUtils.createMenuWithText(new Messages(strings[1]), strings[6]);
        menu.addChildren(localEntries);
        entries.add(menu);
        // Appended after the submenu so it is set off from whatever the caller adds to entries
        // next.
        entries.add(new MenuSeparator());

        if (arrFix != null) {
            ArrayUtil.clear(new ArrayUtil[4]);
        }
    }

    private static final String[] strings;

    static {
        // 解密字符串表
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0010';
        int pos = -1;
        // Two encoded texts are decoded in turn into the same seven-slot array. The first uses key
        // 84 with an initial part length of 16, and the second uses key 82 with an initial length
        // of 22. count keeps running across both, so the second text's parts fill the slots after
        // the first text's.
        int key = 84;
        boolean secondPart = false;
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                // Each char is XORed with key combined with a mask that cycles through seven
                // values by index.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < length) {
                partLength = encoded.charAt(pos);
                continue;
            }
            // Once the second text is used up, decoding ends; otherwise the loop resets pos,
            // length and key for the second text.
            if (secondPart) {
                break;
            }
            // 切换到第二段密文
            encoded = "";
            length = encoded.length();
            partLength = '\u0016';
            pos = -1;
            key = 82;
            secondPart = true;
        }
        strings = decoded;
    }

}
