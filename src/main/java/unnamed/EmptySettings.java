/*
 * Supplies a FieldBindings implementation that exposes no setting keys and whose only state is a
 * title string, built once in the static initializer and returned unchanged by getTitle.
 */
package unnamed;

import java.util.stream.Stream;

public class EmptySettings
   implements FieldBindings {
    private static final String title;

    static {
        // XOR-decodes the obfuscated string
        final char[] chars = "".toCharArray();
        int index = 0;
        // The do-while body runs before its condition is tested, so this length check is what
        // keeps it from indexing chars[0] of an empty array.
        if (chars.length > 0)
        do {
            int key;
            // The key is chosen by index mod 7, so the seven keys repeat every seven characters;
            // for example, index 9 uses the case 2 key.
            switch (index % 7) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 44;
                    break;
                case 4:
                    key = 59;
                    break;
                case 5:
                    key = 84;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (100 ^ key));
            index++;
        } while (index < chars.length);
        // Interning makes every later read of the title return the shared pooled instance.
        title = new String(chars).intern();
    }

    @Override
    public Stream<Column> settingKeys() {
        // No keys are exposed, so callers that walk settingKeys find nothing to bind.
        return Stream.empty();
    }

    @Override
    public String getTitle() {
        return EmptySettings.title;
    }
}
