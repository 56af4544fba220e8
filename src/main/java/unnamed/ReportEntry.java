/*
 * Reports every preference item's value, followed by a display section and an environment section.
 * The name is decoded once at class load with a position-cycling XOR, and the pattern "*" is
 * always returned.
 */
package unnamed;

import java.io.PrintWriter;
import java.util.Iterator;

class ReportEntry implements Reportable {
    private static final String name;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        if (chars.length > 0)
        do {
            chars[i] = (char) (chars[i] ^ (71 ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 118 : 82 : 61 : 79 : 124 : 70 : 43)));
            i++;
        } while (i < length);
        name = new String(chars).intern();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPattern() {
        return "*";
    }

    @Override
    public void writeReport(PrintWriter out) {
        // items is fetched but not read afterwards.
        ArrayUtil[] items = AppContext4.instance.getItems();
        Iterator iterator = AppContext2.getPreferenceItems().iterator();
        while (iterator.hasNext()) {
            // The iterator is raw, so each element is cast to Preferences.Item to reach its value.
            writeEntry(out, ((Preferences.Item) iterator.next()).getValue());
        }
        // Both sections are written after all preference entries, in this order.
        DisplayUtil.writeSection(this, out);
        EnvironmentSection.writeSection(this, out);
    }
}
