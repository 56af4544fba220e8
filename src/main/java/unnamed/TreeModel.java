package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeModel implements DialogEventListener {
    public Attributes2 getRegistry() {
        return registry;
    }

    private Attributes2 registry = new Attributes2();

    private final EventListenerList listeners = new EventListenerList();
    protected TreeNode4 root = null;

    public AppContext7 getModel() {
        return model;
    }

    protected AppContext7 model;

    public Workspace getOwner() {
        return owner;
    }

    protected Workspace owner = null;

    public TreeModel(Workspace owner, AppContext7 model, List<SceneObject> list) {
        this.owner = owner;
        int state = getRawState();
        this.model = model;
        rebuildTree(list);
        if (state == 0) {
            Entry.init(new Entry[5]);
        }
    }

    public void addListener(TreeListener listener) {
        TreeListener[] tls = listeners.getListeners(TreeListener.class);
        for (int i = 0; i < tls.length; i++) {
            if (tls[i] == listener) return;
        }
        listeners.add(TreeListener.class, listener);
    }

    public void removeListener(TreeListener listener) {
        listeners.remove(TreeListener.class, listener);
    }

    public TreeListener[] getListeners() {
        return listeners.getListeners(TreeListener.class);
    }

    public TreeNode collectResult() {
        return root.collect(true);
    }

    public void rebuildTree(List<SceneObject> list) {
        root = new TreeNode4(this);
        root.setItem(null);

        if (list != null) {
            for (SceneObject obj : list) {
                TreeNode4 item = new TreeNode4(this);
                item.setItem(obj);
                root.addChild(item);
            }
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000f';
        setState(19);
        int pos = -1;
        int mode = -1;
        pos++;
        String chunk = data.isEmpty() ? "" : data.substring(pos, pos + chunkLength);
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            // each chunk is XOR-ed with a per-segment key and a 7-entry table
            int key = mode == 0 ? 53 : 31;
            char[] chars = chunk.toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (mode == 0) {
                break;
            } else {
                data = "";
                dataLength = ""
                        .length();
                chunkLength = '\t';
                pos = -1;
                mode = 0;
            }
            pos++;
            chunk = data.substring(pos, pos + chunkLength);
        }
        strings = decoded;
    }

    @Override
    public void onAttach(DialogEvent e) {
        // fire events
        Workspace owner = (Workspace) e.getValue(strings[2]);
        if (getListeners() != null && getListeners().length > 0) {
            NodeEvent evt = new NodeEvent();
            evt.setValue(strings[6], this);
            evt.setValue(strings[2], owner);
            for (TreeListener l : getListeners())
                l.onTreeUpdate(evt);
        }
    }

    @Override
    public void onProgress(DialogEvent e) {
        Workspace owner = (Workspace) e.getValue(strings[2]);
    }

    @Override
    public void onRefresh(DialogEvent e) {
        Workspace owner = (Workspace) e.getValue(strings[3]);
    }

    @Override
    public void onShow(DialogEvent e) {
    }

    @Override
    public void onHide(DialogEvent e) {
    }

    @Override
    public void onPause(DialogEvent e) {
    }

    @Override
    public void onResume(DialogEvent e) {
    }

    @Override
    public void onClose(DialogEvent e) {
    }

    @Override
    public void onOpen(DialogEvent e) {
    }

    @Override
    public void onSave(DialogEvent e) {
    }

    @Override
    public void onClear(DialogEvent e) {
    }

    @Override
    public void onSelect(DialogEvent e) {
    }

    @Override
    public void onEnable(DialogEvent e) {
    }

    @Override
    public void onDisable(DialogEvent e) {
    }

    @Override
    public void onUpdate(DialogEvent e) {
        Workspace owner = (Workspace) e.getValue(strings[2]);
        // fire events
        if (getListeners() != null && getListeners().length > 0) {
            NodeEvent evt = new NodeEvent();
            evt.setValue(strings[6], this);
            evt.setValue(strings[2], owner);

            for (TreeListener l : getListeners()) {
                l.onTreeModelChange(evt);
            }
        }
    }

    @Override
    public void onFinish(DialogEvent e) {
    }

    @Override
    public void onChange(DialogEvent e) {
    }

    @Override
    public void onError(DialogEvent e) {
    }

    @Override
    public void onCreate(DialogEvent e) {
        Workspace owner = (Workspace) e.getValue(strings[2]);
        SceneObject obj = (SceneObject) e.getValue(strings[7]);

        if (obj == null) return;
        root.addItem(obj);

        // fire events
        if (getListeners() != null && getListeners().length > 0) {
            NodeEvent evt = new NodeEvent();
            evt.setValue(strings[6], this);
            evt.setValue(strings[2], owner);
            evt.setValue(strings[7], e.getValue(strings[7]));

            for (TreeListener l : getListeners()) {
                l.onAddNode(evt);
            }
        }
    }

    @Override
    public void onDestroy(DialogEvent e) {
        Workspace owner = (Workspace) e.getValue(strings[2]);
        // fire events
        if (getListeners() != null && getListeners().length > 0) {
            NodeEvent evt = new NodeEvent();
            evt.setValue(strings[6], this);
            evt.setValue(strings[2], owner);
            evt.setValue(strings[7], e.getValue(strings[7]));

            for (TreeListener l : getListeners()) {
                l.onRemoveNode(evt);
            }
        }
    }

    @Override
    public void onLoad(DialogEvent e) {
        Workspace owner = (Workspace) e.getValue(strings[2]);
        ArrayList<SceneObject> list = (ArrayList) e.getValue(strings[1]);

        if (list == null) return;
        rebuildTree(list);

        // fire events
        if (getListeners() != null && getListeners().length > 0) {
            NodeEvent evt = new NodeEvent();
            evt.setValue(strings[6], this);
            evt.setValue(strings[2], owner);

            for (TreeListener l : getListeners()) {
                l.onTreeUpdate(evt);
            }
        }
    }

    @Override
    public void onRemove(DialogEvent e) {
        Workspace owner = (Workspace) e.getValue(strings[2]);
        SceneObject obj = (SceneObject) e.getValue(strings[0]);

        if (obj == null) return;
        root.removeItem(obj);

        // fire events
        if (getListeners() != null && getListeners().length > 0) {
            NodeEvent evt = new NodeEvent();
            evt.setValue(strings[4], this);
            evt.setValue(strings[2], owner);
            evt.setValue(strings[7], e.getValue(strings[7]));

            for (TreeListener l : getListeners()) {
                l.onDeleteNode(evt);
            }
        }
    }

    @Override
    public void reset(DialogEvent e) {
        Workspace owner = (Workspace) e.getValue(strings[2]);
        ArrayList<SceneObject> list = (ArrayList) e.getValue(strings[5]);

        if (list == null) return;
        rebuildTree(list);

        // fire events
        if (getListeners() != null && getListeners().length > 0) {
            NodeEvent evt = new NodeEvent();
            evt.setValue(strings[6], this);
            evt.setValue(strings[2], owner);

            for (TreeListener l : getListeners()) {
                l.onTreeUpdate(evt);
            }
        }
    }
    private static int state;

    public static void setState(int state) {
        TreeModel.state = state;
    }

    public static int getRawState() {
        return state;
    }

    public static int getState() {
        if (state != 0) return 0;
        return 60;
    }
}
