/*
 * Builds the context menu for one Body node shown in a FilteredItemView, and refreshes that view
 * when chain events concern the same node. build first looks for a provider method through
 * Reflector on the view's source and returns its list if one is found. Otherwise it assembles
 * ActionEntry items for opening the node and its same-key counterpart, reverting, detection,
 * copying, provider choice and the open toggle. Labels and keys come from the STRINGS table,
 * filled once in the static initializer and read through decrypt. The node and view are set at
 * construction, and most lookups give an empty or null value when the node is null.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.List;

@Exported
public class ContextMenuProvider implements TaskListener, MenuBuilder, KeyedLookup, ContextNode, DataItem {

    private FilteredItemView context;
    private Body node;
    /**
     * Shared table indexed by decrypt, with 32 slots after class initialization.
     */
    private static final String[] STRINGS;

    // Decodes the class's string table from its encoded blocks.
    static {
        String[] decoded = new String[32];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk; each later length is read from the character that follows a
        // chunk.
        int chunkLength = '*';
        int position = -1;
        int key = 16;
        boolean lastBlock = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            // position starts at -1 so this increment lands on the first chunk, and later it steps
            // over the length character.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven fixed values by character index and is combined
                // with the block key, so equal characters at different positions are changed
                // differently.
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // While characters remain, the one at position gives the next chunk's length and the
            // loop continues in the same block.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Moves to the second block with its own key and first length; lastBlock makes the
            // loop stop once this block is used up.
            data = "";
            dataLength = "".length();
            chunkLength = '"';
            position = -1;
            key = 84;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    /**
     * Callers pass fixed indexes between 0 and 31; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decrypt(int index) {
        return STRINGS[index];
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * A null from findValue becomes a new empty String, so callers always get a non-null result;
     * other values are returned as their toString.
     */
    public Object getValueOrEmpty(String key) {
        Object o = findValue(key);
        if(o == null)    return new String("");
        return o.toString();
    }

    /**
     * A missing node or attribute set gives an empty string instead of a lookup.
     */
    public String getStringValue(String key) {
        if(node == null)   return "";
        if(node.getAttributes() == null)    return "";
        return node.getAttributes().getString(key);
    }

    /**
     * Reads the property named key from node through Reflector.readProperty, or null when there is
     * no node.
     */
    @Exported
    public Object findValue(String key) {
        if(node == null)    return null;
        return Reflector.readProperty(key, node);
    }

    public Object findAttribute(String key) {
        if(node == null)    return null;
        if(node.getAttributes() == null)    return null;
        return node.getAttributes().get(key);
    }

    public ContextMenuProvider(FilteredItemView context, Body node) {
        this.context = context;
        this.node = node;
    }

    @Override
    public List<MenuAction> build(Context2 ctx) {
        // Read once and used later by the open-toggle entry, where a null token changes which
        // title it gets.
        String guard = RuntimeGuard.getToken();
        // Hands the menu over to a provider found by reflection, when there is one.
        Reflector reflector = new Reflector(decrypt(4), context.getSource());
        // invoke runs only after a method is found, and its result becomes the next target; a null
        // at any step falls through to the built-in menu.
        Object source = reflector.findMethod(context.getSource());
        if(source != null) {
            Object target = reflector.invoke();
            if(target != null) {
                reflector = new Reflector(decrypt(3), target);
                source = reflector.findMethodFor(target, ctx);
                if(source != null) {
                    // ctx is bound to this provider before the call, and the result is cast
                    // unchecked to the menu list.
                    return (List)reflector.invokeWith(ctx.bind(this));
                }
            }
        }

        List<MenuAction> actions = new ArrayList<MenuAction>();
        if(node == null)    return actions;
        // prev is another Body that shares the node's key, or null; when present it gets its own
        // group of entries below.
        Body prev = (Body) ConfigHolder2.findOtherWithSameKey(node);
        AppContext _ac = node.getAppContext();
        ItemPanel pane = _ac.getItemPanel();
        String tabTitle = decrypt(29);
        String label = decrypt(8);
        Settings2 settings = new Settings2();
        settings.put(decrypt(10), node);
        // Opens the node through its AppContext, passing the GameOptions.useFlagV flag.
        Runnable r = () -> {
            _ac.open(node, null, false, GameOptions.useFlagV);
        };
        actions.add(new ActionEntry(new Messages(tabTitle), label, r));
        SelectionHelper.addEntries(node, false, actions);
        // Panel entries need both panel support and an existing item panel; a separator closes
        // this group.
        if(_ac.supportsPanels() && pane != null) {
            label = decrypt(19);
            String desc = decrypt(25);
            r = () -> {
                _ac.openIn(node, pane, null);
            };
            actions.add(new ActionEntry(new Messages(label), desc, r));
            actions.add(new MenuSeparator());
        }
        if(prev != null) {
            String title = decrypt(15);
            label = "";
            // This entry has an empty description and shows prev through the application instance
            // instead of the AppContext.
            r = () -> {
                App.getInstance().show(prev);
            };
            actions.add(new ActionEntry(new Messages(title, prev.getDisplayName()), label, r));

            label = decrypt(6);
            tabTitle = decrypt(9);
            settings = new Settings2();
            settings.put(decrypt(28), prev);
            r = () -> {
                _ac.open(prev, null, false, GameOptions.useFlagV);
            };
            actions.add(new ActionEntry(new Messages(label, prev.getDisplayName()), tabTitle, r));
            SelectionHelper.addEntries(prev, false, actions);
            if(_ac.supportsPanels() && pane != null) {
                label = decrypt(5);
                String desc = decrypt(24);
                r = () -> {
                    _ac.openIn(prev, pane, null);
                };
                actions.add(new ActionEntry(new Messages(label, prev.getDisplayName()), desc, r));
            }
            actions.add(new MenuSeparator());
        }

        // The revert entry appears only when the node reports it can revert.
        if(node.canRevert()) {
            String title = decrypt(1);
            label = decrypt(30);
            r = () -> {
                node.revert();
            };
            actions.add(new ActionEntry(new Messages(title), label, r));
            actions.add(new MenuSeparator());
        }

        // With the detection feature on, the menu gets detection, copy, provider and open-toggle
        // entries; otherwise it gets only the provider title entry.
        if(FeatureFlags2.PLATINE_DETECTION.isEnabled()) {
            String title = decrypt(11);
            r = () -> {
                DetectionTask task = new DetectionTask(node);
                // The task is prepared before it is handed to the application to execute.
                task.prepare();
                App.getInstance().execute(task, null);
            };
            actions.add(new ActionEntry(new Messages(title), null, r));

            // The lambda captures this one-element list, so the copy-all entry always copies
            // exactly this node.
            List itemList = new ArrayList<>();
            itemList.add(node);
            title = decrypt(21);
            String desc = decrypt(12);
            ActionEntry copy = new ActionEntry(new Messages(title), desc, () -> {
                context.getClipboard().copyAll(itemList);
            });
            // Enabled only when node.isAllowed returns true for the value 2, the same check used
            // by the other copy entry and the provider entries.
            copy.setEnabled(node.isAllowed((byte) 2));
            actions.add(copy);

            if(node.canRevert()) {
                title = decrypt(0);
                desc = decrypt(16);
                copy = new ActionEntry(new Messages(title), desc, () -> {
                    context.getClipboard().copy(node);
                });
                copy.setEnabled(node.isAllowed((byte) 2));
                actions.add(copy);
            }

            actions.add(new MenuSeparator());
            addEntriesFor(actions);
            actions.add(new MenuSeparator());

            // The open state is captured when the menu is built, so the action flips the state it
            // had then, not the state at click time.
            final boolean shouldOpen = node.isOpen();
            Messages toggleTitle;
            // An open node with a null guard token keeps the title from index 31; in every other
            // case the title from index 2 replaces it.
            toggle: {
                if(shouldOpen) {
                    toggleTitle = new Messages(decrypt(31));
                    if(guard == null)    break toggle;
                }
                toggleTitle = new Messages(decrypt(2));
            }
            r = () -> {
                node.setOpen(!shouldOpen, true);
            };
            actions.add(new ActionEntry(toggleTitle, null, r));
        } else {
            addTitleEntry(actions);
        }
        return actions;
    }

    /**
     * Adds one entry without an action naming the node's provider, with the flag set that
     * addEntriesFor uses for the current provider, and only when the provider is non-empty.
     */
    private void addTitleEntry(List<MenuAction> actions) {
        String title;
        if(node != null && !CollectionUtils.isEmpty(node.getProvider())) {
            title = node.getProvider().trim();
            String message = decrypt(27) + title;
            Messages msg = new Messages(message);
            String desc = decrypt(22);
            ActionEntry entry = new ActionEntry(msg, true, desc, null);
            actions.add(entry);
        }
    }

    /**
     * Adds one entry for each string in Body.PROVIDERS; choosing one stores that entry's message
     * text as the node's provider.
     */
    private void addEntriesFor(List<MenuAction> actions) {
        String guard = RuntimeGuard.getToken();
        if(Body.PROVIDERS != null) {
            for(String prefix : Body.PROVIDERS) {
                // The empty check runs before trim, so only an exactly empty prefix is skipped,
                // and only when the guard token is null; a prefix of one space still gets an
                // entry.
                if(prefix.equals("") && guard == null)    continue;
                prefix = prefix.trim();
                String message = decrypt(13) + prefix;
                Messages msg = new Messages(message);
                String desc = decrypt(26);
                boolean isDefaultProvider = false; 
                // An entry is marked and gets the other description only when its message text
                // equals the node's provider and its trimmed prefix is non-empty.
                if(msg.toString().equals(node.getProvider())) {
                    Log.LOGGER.debug(decrypt(18), node.getProvider());
                    if(!prefix.equals("")) {
                        isDefaultProvider = true;
                        desc = decrypt(7);
                    }
                }
                // The lambda captures msg, so each entry sets its own provider text.
                ActionEntry entry = new ActionEntry(msg, isDefaultProvider, desc, () -> { node.setProvider(msg.toString()); });
                entry.setEnabled(node.isAllowed((byte) 2));
                actions.add(entry);
            }
        }
    }

    @Override
    public void onCreated(ChainEvent event) {
        // Refreshes only when the event's settings hold this exact node, compared by identity; a
        // missing config or settings ends the handler without action.
        InstallContext cfg = (InstallContext)event.getData().get(decrypt(14));
        if(cfg == null) return;
        Settings2 s = cfg.getSettings();
        if(s == null)   return;
        Body body = (Body)s.get(decrypt(20));
        if(body != node)    return;
        context.refresh(node);
    }

    @Override
    public void onModified(ChainEvent event) {
        // onModified and onRemoved read the same two keys and refresh under the same condition.
        InstallContext cfg = (InstallContext)event.getData().get(decrypt(17));
        if(cfg == null) return;
        Settings2 s = cfg.getSettings();
        if(s == null)   return;
        Body body = (Body)s.get(decrypt(23));
        if(body != node)    return;
        context.refresh(node);
    }

    @Override
    public void onRemoved(ChainEvent event) {
        InstallContext cfg = (InstallContext)event.getData().get(decrypt(17));
        if(cfg == null) return;
        Settings2 s = cfg.getSettings();
        if(s == null)   return;
        Body body = (Body)s.get(decrypt(23));
        if(body != node)    return;
        context.refresh(node);
    }

    /**
     * The lifecycle callbacks that follow do nothing for this provider.
     */
    @Override
    public void onStart(ChainEvent event) {
        
    }

    @Override
    public void onResume(ChainEvent event) {
        
    }

    @Override
    public void onPause(ChainEvent event) {
        
    }

    @Override
    public void onStop(ChainEvent event) {
        
    }

    @Override
    public Object lookup(String method, String... args) {
        // Without a node this returns an empty string rather than null, like getStringValue.
        if(node == null)    return "";
        return node.evaluate(method, args);
    }

    public FilteredItemView getContext() {
        return context;
    }

    public Body getNode() {
        return node;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Body) {
            if(node == (Body)obj) {
                return true;
            }
            return false;
        }
        return super.equals(obj);
    }
}
