package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class ItemListModel implements DialogEventListener {

	private Attributes2 registry = new Attributes2();

	public Attributes2 getRegistry() {
		return registry;
	}

	private final EventListenerList listeners = new EventListenerList();

	protected ListNode root = null;

	protected AppContext3 context = null;

	public AppContext3 getContext() {
		return context;
	}

	// interface DialogEventListener //

	@Override
	public void onLoad(DialogEvent ev) {
		Workspace controller = (Workspace) ev.get(strings[2]);

		ArrayList<NodeData> contents = (ArrayList<NodeData>) ev.get(strings[5]);
		if (contents == null) {
			return;
		}

		setChildren(contents);

		do {
			if (getListeners() == null || getListeners().length <= 0) {
				break;
			}

			EventPayload event = new EventPayload();
			event.put(strings[9], this);
			event.put(strings[2], controller);

			for (ListModelListener listener : getListeners()) {
				listener.nodeChanged(event);
			}
		} while (false);
	}

	@Override
	public void onCreate(DialogEvent ev) {
		Workspace controller = (Workspace) ev.get(strings[2]);

		do {
			if (getListeners() == null || getListeners().length <= 0) {
				break;
			}

			EventPayload event = new EventPayload();
			event.put(strings[9], this);
			event.put(strings[2], controller);
			event.put(strings[1], ev.get(strings[4]));

			for (ListModelListener listener : getListeners()) {
				listener.nodeInserted(event);
			}

		} while (false);
	}

	@Override
	public void onRefresh(DialogEvent ev) {
		Workspace controller = (Workspace) ev.get(strings[2]);

		ArrayList<NodeData> contents = null;
		contents = (ArrayList<NodeData>) ev.get(strings[8]);
		setChildren(contents);

		do {
			if (getListeners() == null || getListeners().length <= 0) {
				break;
			}

			EventPayload event = new EventPayload();
			event.put(strings[9], this);
			event.put(strings[2], controller);

			for (ListModelListener listener : getListeners()) {
				listener.nodeChanged(event);
			}
		} while (false);
	}

	@Override
	public void onRemove(DialogEvent ev) {
	}

	@Override
	public void onUpdate(DialogEvent ev) {
		Workspace controller = (Workspace) ev.get(strings[2]);

		do {
			if (getListeners() == null || getListeners().length <= 0) {
				break;
			}

			EventPayload event = new EventPayload();
			event.put(strings[9], this);
			event.put(strings[2], controller);
			event.put(strings[0], ev.get(strings[6]));

			for (ListModelListener listener : getListeners()) {
				listener.nodeChanged(event);
			}
		} while (false);

	}

	@Override
	public void onSave(DialogEvent ev) {
		Workspace controller = (Workspace) ev.get(strings[2]);

		do {
			if (getListeners() == null || getListeners().length <= 0) {
				break;
			}

			EventPayload event = new EventPayload();
			event.put(strings[9], this);
			event.put(strings[2], controller);

			for (ListModelListener listener : getListeners()) {
				listener.nodeChanged(event);
			}

		} while (false);
	}

	@Override
	public void onSelect(DialogEvent ev) {
	}

	@Override
	public void onChange(DialogEvent ev) {
	}

	@Override
	public void onHide(DialogEvent ev) {
	}

	@Override
	public void onShow(DialogEvent ev) {
	}

	@Override
	public void onEnable(DialogEvent ev) {
	}

	@Override
	public void onPause(DialogEvent ev) {
	}

	@Override
	public void onResume(DialogEvent ev) {
	}

	@Override
	public void onFinish(DialogEvent ev) {
	}

	@Override
	public void onError(DialogEvent ev) {
	}

	@Override
	public void onClear(DialogEvent ev) {
	}

	@Override
	public void onDisable(DialogEvent ev) {
	}

	@Override
	public void onProgress(DialogEvent ev) {
	}

	@Override
	public void reset(DialogEvent ev) {
	}

	@Override
	public void onDestroy(DialogEvent ev) {
	}

	@Override
	public void onOpen(DialogEvent ev) {
	}

	@Override
	public void onClose(DialogEvent ev) {
	}

	@Override
	public void onAttach(DialogEvent ev) {
		Workspace controller = (Workspace) ev.get(strings[7]);

		do {
			if (getListeners() == null || getListeners().length <= 0) {
				break;
			}

			EventPayload event = new EventPayload();
			event.put(strings[3], this);
			event.put(strings[2], controller);

			for (ListModelListener listener : getListeners()) {
				listener.nodeToggled(event);
			}

		} while (false);

	}

	// Constructors //

	public ItemListModel(Workspace controller, AppContext3 context, List<NodeData> contents) {
		this.controller = controller;
		this.context = context;
		setChildren(contents);
	}

	public Workspace getController() {
		return controller;
	}

	protected Workspace controller = null;

	public void addListener(ListModelListener ls) {
		ListModelListener[] list = listeners.getListeners(ListModelListener.class);
		for (int ix = 0; ix < list.length; ix++) {
			if (list[ix] == ls) {
				return;
			}
		}
		listeners.add(ListModelListener.class, ls);
	}

	public void removeListener(ListModelListener ls) {
		listeners.remove(ListModelListener.class, ls);
	}

	public ListModelListener[] getListeners() {
		return listeners.getListeners(ListModelListener.class);
	}

	public TreeNode snapshot() {

		TreeNode copy = new TreeNode();

		copy.setValue(new NodeValue(null));
		if (root != null) {
			root.populate(copy);
		}

		return copy;
	}

	public void setChildren(List<NodeData> contents) {
		root = new ListNode(this);
		root.setItem((NodeData) null);

		if (contents == null) {
			return;
		}

		for (NodeData ix : contents) {
			ListNode chx = new ListNode(this);
			chx.setItem(ix);
			root.addChild(chx);
		}
	}

	private static final String[] strings;

	// Decodes the string table from its packed, XOR-masked form
	static {
		String[] table = new String[10];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\n';
		int pos = -1;
		int key = 78;
		boolean lastBlock = false;
		if (data.isEmpty()) {
			java.util.Arrays.fill(table, "");
		} else
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int ix = 0;
			do {
				int mask;
				switch (ix % 7) {
				case 0:
					mask = 94;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 7;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 95;
					break;
				default:
					mask = 26;
					break;
				}
				chars[ix] = (char) (chars[ix] ^ (key ^ mask));
				ix++;
			} while (ix < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			data = "";
			dataLength = data.length();
			partLength = '\u0005';
			pos = -1;
			key = 63;
		}
		strings = table;
	}
}
