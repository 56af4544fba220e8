/*
 * Builds the context-menu entries for the active view, returning an empty list unless that view is
 * a BaseMenu. Basic entries come from ActionEntryBuilder only when no selected target is protected
 * or is a recycle-bin Layer. A refresh item is appended when shouldShow finds at least one
 * qualifying target. Item labels come from the strings table that the static initializer fills.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ActionCollector {
    private static final String[] strings;

    public static List<MenuEntry> collectActions(@NotNull final Context2 context, @NotNull final App app) {

        List<MenuEntry> list = new ArrayList<>();

        // 仅处理BaseMenu
        if (!(context.getActiveView() instanceof BaseMenu menu)) return list;

        List<DisplayTarget> entries = menu.getTargets();

        // 排除受保护对象和回收站
        if (entries.stream().allMatch(target -> !target.isProtected() &&
            (!(target instanceof Layer l) ||
            !EntryType.RecycleBin.matches(l)))) {
            // 收集基础操作
            ActionEntryBuilder.buildEntries(list, entries, context, null);
        }

        // 扩展操作收集
        if (shouldShow(entries)) {
            MenuEntry refresh = new MenuItem(
                new Messages(strings[0]), false, strings[1],
                () -> MenuRefresher.refresh(menu));
            list.add(refresh);
        }

        return list;
    }

    /**
     * A target qualifies unless all of these hold: checkType(ImportedFiles) is not 1, it is not an
     * ImportedFiles Layer, it is a collection or a favorites Layer, it is not a protected
     * collection, and it is not a recycle bin. For example, a plain target that is neither a
     * collection nor favorites qualifies, and a null target never does.
     */
    private static boolean shouldShow(List<DisplayTarget> list) {
        return list.stream().anyMatch(target -> {
            if (target == null) return false;
            boolean isFavorites = false;
            boolean isRecycleBin = false;
            boolean isImportedFiles = false;

            if (target instanceof Layer l) {
                isFavorites = l.isFavorites();
                isImportedFiles = EntryType.ImportedFiles.matches(l);
                isRecycleBin = EntryType.RecycleBin.matches(l);
            }

            boolean result = !(target.checkType(EntryType.ImportedFiles) != 1 && !isImportedFiles &&
                (target.isCollection() || isFavorites) && (!target.isCollection() || !target.isProtected()) && !isRecycleBin);

            return !(!result);
        });
    }
    
    static {
        // 解密字符串表
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = ' ';
        int pos = -1;
        // Decoding starts with pos at -1, so the first increment reads from index 0 for partLength
        // chars. Each char is XORed with 62 combined with a mask that repeats every seven
        // positions. After each part, the char at pos gives the next part's length, and the loop
        // stops once pos reaches the end of the text.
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
                    case 0: mask = 40; break;
                    case 1: mask = 101; break;
                    case 2: mask = 1; break;
                    case 3: mask = 100; break;
                    case 4: mask = 19; break;
                    case 5: mask = 86; break;
                    default: mask = 106; break;
                }
                chars[index] = (char) (chars[index] ^ (62 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < length) {
                partLength = encoded.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }
    
}
