/*
 * Shows a toolbar with one create button whose text and tooltip follow the item in each model
 * event. The constructor calls init, which sends the create-mode command and then builds and adds
 * the button. If building fails, init logs the stack trace at debug level and the message at error
 * level, then returns false. update stores the event's item in model and relabels the button. All
 * text comes from the static string table, which is filled when the class loads and so before any
 * constructor runs.
 */
package unnamed;

import javax.swing.JButton;

public class CreateItemToolbar extends AbstractToolbar implements ToolbarItem {

    private static final long serialVersionUID = 1L;

    /**
     * Null until addButton runs, and null again after removeAll. update uses it without a check,
     * so update needs a successful init and no removeAll since then.
     */
    private JButton button = null;

    /**
     * Item from the latest update call. It is null when that event carried no item.
     */
    ImageItem model = null;

    public CreateItemToolbar(AppContext10 context, int buttonDimension) {
        super(context, buttonDimension);
        init();
    }

    @Override
    public final boolean init() {
        // This runs before the try, so the mode command is sent even if building the button then
        // fails.
        getApplication().execute(Command.SET_ITEM_CREATE_MODE_CLASS, null);
        try {
            addButton();
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
            Log.logger.error(ex.getLocalizedMessage());
            return false;
        }
        return true;

    }

    private void addButton() {
        // The title message is passed in both the first and sixth arguments. ViewToolbar passes
        // its tooltip message in that sixth position.
        Messages title = new Messages(strings[2]);
        String compositeTooltip = "";
        // The empty compositeTooltip string is passed as the fourth argument.
        button = ButtonFactory.createButton(title, ButtonFactory.iconList(strings[1]), "", compositeTooltip, null, title, getButtonSize());
        button.setFont(buttonFont);

        // The listener receives this toolbar, the preferences context, a table string and the
        // button itself.
        button.addActionListener(new CreateButtonListener(this, Preferences.getContext(), strings[3], button));
        add(button);
    }

    @Override
    public void removeAll() {
        // super.removeAll detaches the Swing children. Clearing the field keeps this object from
        // pointing at a button that is no longer shown.
        super.removeAll();
        button = null;
    }

    @Override
    public void update(ModelEvent event) {
        this.model = event.item;
        // With no item, one message serves as both text and tooltip, and the method returns before
        // model.getTarget could be reached.
        if (model == null) {
            Messages text = new Messages(strings[4]);
            button.setText(text.toString());
            button.setToolTipText(text.toString());
            return;
        }
        NodeTarget target = model.getTarget();
        // For an item, the text is its target's label (called with true). The tooltip is a table
        // message formatted with an empty argument array.
        button.setText(target.getLabel(true));
        button.setToolTipText(Messages.format(strings[0], new Object[0]));
    }

    /**
     * Holds five entries, read at indices 0 to 4 by this class. Assigned once, in the static block
     * below.
     */
    private static final String[] strings;

    static {
        // Decodes the string table used by this toolbar.
        String[] decoded = new String[5];
        // Next free slot in decoded. It advances once per finished chunk.
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0018';
        int position = -1;
        // With no encoded source, every slot is set to an empty string and the decoding loop is
        // skipped entirely.
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
            strings = decoded;
        } else
        outer: while (true) {
            // XOR key for the first source. The second source uses 18 instead.
            int key = 10;
            position++;
            // Each chunk starts just after its length char: position is moved onto the first data
            // char, and chunkLength chars are taken from there.
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int activeKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int currentLimit = limit;
                        char[] currentBuffer = buffer;
                        int currentKey = activeKey;
                        limit = currentLimit;
                        // Once index reaches the chunk length, every char has been transformed, so
                        // the chunk becomes a finished, interned string.
                        if (currentLimit <= index) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            // stage is -1 while reading the first source, so the default branch
                            // runs. After switching to the second source, stage is 0 and case 0
                            // runs.
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    // The char right after a chunk gives the next chunk's length.
                                    // Once position passes the end, the table is complete and the
                                    // loop exits.
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    // When the first source is exhausted, the state is reset to
                                    // read a second source, with its own first chunk length and
                                    // key.
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\f';
                                    position = -1;
                                    break;
                            }
                            key = 18;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int mixKey = activeKey;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char[] targetChars = target;
                        int targetSlot = slot;
                        int xorKey = mixKey;
                        char original = target[slot];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 48;
                                break;
                            case 1:
                                salt = 70;
                                break;
                            case 2:
                                salt = 55;
                                break;
                            case 3:
                                salt = 46;
                                break;
                            case 4:
                                salt = 110;
                                break;
                            case 5:
                                salt = 61;
                                break;
                            default:
                                salt = 123;
                                break;
                        }
                        // Each char is XORed with the key and a salt chosen by index mod 7.
                        // Example: key 10 at index 8 gives 8 % 7 = 1, so salt 70, and the char is
                        // XORed with 10 ^ 70 = 76.
                        targetChars[targetSlot] = (char) (original ^ (xorKey ^ salt));
                        index++;
                        // The keys used here are nonzero, so each pass flips one char and then
                        // goes back to the end check.
                        if (activeKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        mixKey = activeKey;
                        target = buffer;
                        slot = activeKey;
                    }
                }
            }
        }
    }
}
