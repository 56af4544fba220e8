package unnamed;

import java.util.List;

/**
 * Builds a {@link ScheduleNode} for a {@link SceneObject} and registers it with the window's workspace.
 */
public class EntryLinker {

    private static final String[] strings;
    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0019';
        int index = -1;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int salt;
                switch (pos % 7) {
                    case 0:
                        salt = 39;
                        break;
                    case 1:
                        salt = 86;
                        break;
                    case 2:
                        salt = 3;
                        break;
                    case 3:
                        salt = 71;
                        break;
                    case 4:
                        salt = 77;
                        break;
                    case 5:
                        salt = 94;
                        break;
                    default:
                        salt = 7;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (73 ^ salt));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * Create the schedule node for an entry
     * @param win The window in which this object exists
     * @param entry The entry to mirror in a schedule node
     */
    public static void attachEntry(MainWindow4 win, SceneObject entry)
    {
        // Safe null check
        if(win == null)
            return;

        Workspace manager = win.getController();
        if(manager == null)
            return;

        win.getSettings();

        List<ScheduleNode> test = manager.getElements();
        CameraSequence scheduler = manager.getSequence();


        // See if this entry already has a marker
        String name = null;
        name = (String) entry.getProperty(strings[1]);

        if(name != null)
            return;

        // Give the entry a label numbered after the current item count
        name = "";
        if(name.equals("")) {
            name = "";
        }
        name += test.size() + "";

        entry.setProperty(strings[0], name, false);

        ScheduleNode n = new ScheduleNode(new CameraSequence(manager.getRootItem()));
        n.setTarget(entry);

        // Set the position as the base matrix for the new node
        n.setBaseMatrix(entry.getPosition());

        n.setSequence(scheduler);

        if(entry == null)
            return;

        // Create a new entry in the master manager list
        if(!test.contains(n))
        {
            test.add(n);
            scheduler.add(n);
        }

        manager.addItem(n);
    }
}
