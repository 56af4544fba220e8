/*
 * Keeps a tree with one child node per camera sequence under a root, and relays dialog events to
 * registered position listeners. The constructor and onLoad both go through buildTree, which
 * replaces the whole tree. onRemove and onUpdate change the tree through the root before
 * notifying, while the other active handlers only notify. Each notifying handler builds a new
 * EventPayload holding this model, the workspace read from the event and any event-specific value,
 * and hands that one payload to the listeners in registration order. createSnapshot copies the
 * current tree into a separate TreeNode structure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class CheckTreeModel  implements DialogEventListener {
	
	private Attributes2 registry = new Attributes2();
	
	public Attributes2 getRegistry() {
		return registry;
	}
	
	/**
	 * Holds the PositionListener registrations. Each handler asks it for a fresh array before
	 * notifying, so adding or removing a listener during a dispatch does not change the array
	 * already being walked.
	 */
	private final EventListenerList listenerList = new EventListenerList();
	
	/**
	 * Replaced as a whole by buildTree, which the constructor calls, so after construction it is
	 * not null.
	 */
	protected ModelNode root = null;
	
	protected AppContext7 context;

	public AppContext7 getContext() {
		return context;
	}

	protected Workspace view = null;

	/**
	 * Payload keys and values, filled once by the static initializer. Every notifying handler
	 * stores this model under index 2 (index 5 in onAttach) and the workspace under index 4.
	 */
	private static final String[] messages;

	public Workspace getView() {
		return view;
	}

	public CheckTreeModel(Workspace view, AppContext7 context, List<CameraSequence> list) {
		this.view = view;
		this.context = context;
		buildTree(list);
	}

	/**
	 * Registers chl only when that same instance is not registered yet, so repeated calls leave a
	 * single registration. The loop alternates between a bounds phase (c != 0), which adds chl
	 * once i passes the last entry, and a compare phase, which stops at the first reference-equal
	 * entry. Whether it starts in the compare phase depends on whether NodeBase.getTable() returns
	 * null. Example: with [a, b] registered and chl == b, the compare phase stops at i = 1 and
	 * nothing is added.
	 */
	public void addListener(PositionListener chl) {
		String[] table = NodeBase.getTable();
		PositionListener[] ls = listenerList.getListeners(PositionListener.class);
		int i = 0, len = ls.length;
		char c;
		if (table != null)
			c = 0;
		else
			c = 1;
		while (true) {
			if (c != 0) {
				if (i >= len) {
					listenerList.add(PositionListener.class, chl);
					break;
				}
				c = 0;
			} else {
				if (ls[i] == chl)
					break;
				i++;
				c = 1;
			}
		}
	}

	public void removeListener(PositionListener chl) {
		listenerList.remove(PositionListener.class, chl);
	}

	public PositionListener[] getListeners() {
		return listenerList.getListeners(PositionListener.class);
	}

	/**
	 * The returned top node wraps a null value, and the current root fills it. Without a root the
	 * result is that top node alone.
	 */
	public TreeNode createSnapshot() {
		TreeNode section = new TreeNode();
		section.setValue(new NodeValue(null));
		if (root != null)
			root.fill(section);
		return section;
	}

	/**
	 * The previous tree is discarded first: a new root with a null item is created before the null
	 * check, so a null list leaves an empty root. Otherwise each sequence, in list order, gets its
	 * own ModelNode appended under that root. The same two-phase loop as addListener drives the
	 * iterator, and c decides whether the first step checks hasNext or takes an element.
	 */
	public void buildTree(List<CameraSequence> sequences) {
		String[] table = NodeBase.getTable();

		root = new ModelNode(this);
		root.setItem((CameraSequence) null);

		if (sequences == null)
			return;

		char c;
		if (table != null)
			c = 0;
		else
			c = 1;
		Iterator iterator = sequences.iterator();
		while (true) {
			if (c != 0) {
				if (!iterator.hasNext())
					break;
				c = 0;
			} else {
				CameraSequence grp = (CameraSequence) iterator.next();
				ModelNode grpNode = new ModelNode(this);
				grpNode.setItem(grp);
				root.addChild(grpNode);
				c = 1;
			}
		}
	}

	/**
	 * Forwards the event as notifyChanged. The payload holds only this model and the event's
	 * workspace. With no listeners registered, no payload is built. In the loop, i is checked
	 * against len in the c != 0 phase and the listener is called in the other phase, so each
	 * listener is notified once, in array order.
	 */
	@Override
	public void onOpen(DialogEvent event) {
		String[] table = NodeBase.getTable();
		Workspace view = (Workspace) event.get(messages[4]);
		if (getListeners() != null && getListeners().length > 0) {
			EventPayload dEvent;
			int i, len;
			PositionListener[] ar;
			dEvent = new EventPayload();
			dEvent.put(messages[2], this);
			dEvent.put(messages[4], view);
			ar = getListeners();
			char c;
			if (table != null)
				c = 0;
			else
				c = 1;
			i = 0;
			len = ar.length;
			while (true) {
				if (c != 0) {
					if (i >= len)
						return;
					c = 0;
				} else {
					PositionListener l = ar[i];
					l.notifyChanged(dEvent);
					i++;
					c = 1;
				}
			}
		}

	}

	/**
	 * Dispatches like onOpen, and also copies the event's messages[0] value into the payload under
	 * messages[11].
	 */
	@Override
	public void onRefresh(DialogEvent event) {
		String[] table = NodeBase.getTable();
		Workspace view = (Workspace) event.get(messages[4]);
		if (getListeners() != null && getListeners().length > 0) {
			EventPayload dEvent;
			int i, len;
			PositionListener[] ar;
			dEvent = new EventPayload();
			dEvent.put(messages[2], this);
			dEvent.put(messages[4], view);
			dEvent.put(messages[11], event.get(messages[0]));
			ar = getListeners();
			char c;
			if (table != null)
				c = 0;
			else
				c = 1;
			i = 0;
			len = ar.length;
			while (true) {
				if (c != 0) {
					if (i >= len)
						return;
					c = 0;
				} else {
					PositionListener l = ar[i];
					l.notifyChanged(dEvent);
					i++;
					c = 1;
				}
			}
		}

	}

	/**
	 * Dispatches like onOpen, and also passes on the event's messages[6] value under messages[3].
	 * The loop ends with break rather than return, which has the same effect because nothing
	 * follows it.
	 */
	@Override
	public void onCreate(DialogEvent event) {
		String[] table = NodeBase.getTable();
		Workspace view = (Workspace) event.get(messages[4]);
		if (getListeners() != null && getListeners().length > 0) {
			EventPayload dEvent = new EventPayload();
			dEvent.put(messages[2], this);
			dEvent.put(messages[4], view);
			dEvent.put(messages[3], event.get(messages[6]));
			PositionListener[] ar = getListeners();
			char c;
			if (table != null)
				c = 0;
			else
				c = 1;
			int i = 0, len = ar.length;
			while (true) {
				if (c != 0) {
					if (i >= len)
						break;
					c = 0;
				} else {
					PositionListener l = ar[i];
					l.notifyChanged(dEvent);
					i++;
					c = 1;
				}
			}
		}
	}

	/**
	 * The sequence stored under messages[1] is removed from the tree before any listener is told,
	 * so listeners see the tree without it. An event without a sequence is dropped with no
	 * notification. The payload carries the event's messages[7] value, not the removed sequence,
	 * and listeners are reached through notifyAdded.
	 */
	@Override
	public void onRemove(DialogEvent event) {
		Workspace view = (Workspace) event.get(messages[4]);
		String[] table = NodeBase.getTable();
		CameraSequence model = (CameraSequence) event.get(messages[1]);
		if (model == null)
			return;
		this.root.removeItem(model);

		if (getListeners() != null && getListeners().length > 0) {
			EventPayload dEvent = new EventPayload();
			dEvent.put(messages[2], this);
			dEvent.put(messages[4], view);
			dEvent.put(messages[7], event.get(messages[7]));
			PositionListener[] ar = getListeners();
			char c;
			if (table != null)
				c = 0;
			else
				c = 1;
			for (int i = 0, len = ar.length; true;) {
				if (c != 0) {
					if (i >= len)
						break;
					c = 0;
				} else {
					PositionListener l = ar[i];
					l.notifyAdded(dEvent);
					i++;
					c = 1;
				}
			}
		}

	}

	/**
	 * The tree is left unchanged. Listeners receive notifyRemoved with the event's messages[7]
	 * value under the same key.
	 */
	@Override
	public void onDestroy(DialogEvent event) {
		String[] table = NodeBase.getTable();
		Workspace view = (Workspace) event.get(messages[4]);
		if (getListeners() != null && getListeners().length > 0) {
			EventPayload dEvent;
			int i, len;
			PositionListener[] ar;
			dEvent = new EventPayload();
			dEvent.put(messages[2], this);
			dEvent.put(messages[4], view);
			dEvent.put(messages[7], event.get(messages[7]));
			ar = getListeners();
			char c;
			if (table != null)
				c = 0;
			else
				c = 1;
			i = 0;
			len = ar.length;
			while (true) {
				if (c != 0) {
					if (i >= len)
						return;
					c = 0;
				} else {
					PositionListener l = ar[i];
					l.notifyRemoved(dEvent);
					i++;
					c = 1;
				}
			}
		}

	}

	/**
	 * Reads the sequence under messages[7] and passes it on under messages[8]. Unlike onUpdate
	 * there is no null check, so a missing sequence still triggers notification. Listeners are
	 * reached through notifyRemoved.
	 */
	@Override
	public void onSelect(DialogEvent event) {
		String[] table = NodeBase.getTable();
		Workspace view = (Workspace) event.get(messages[4]);
		CameraSequence model = (CameraSequence) event.get(messages[7]);
		if (getListeners() != null && getListeners().length > 0) {
			EventPayload dEvent;
			int i, len;
			PositionListener[] ar;
			dEvent = new EventPayload();
			dEvent.put(messages[2], this);
			dEvent.put(messages[4], view);
			dEvent.put(messages[8], model);
			ar = getListeners();
			char c;
			if (table != null)
				c = 0;
			else
				c = 1;
			i = 0;
			len = ar.length;
			while (true) {
				if (c != 0) {
					if (i >= len)
						return;
					c = 0;
				} else {
					PositionListener l = ar[i];
					l.notifyRemoved(dEvent);
					i++;
					c = 1;
				}
			}
		}
	}

	/**
	 * The matching item in the tree is updated before notifying, so listeners observe the new
	 * state. A missing sequence ends the call with neither a tree change nor a notification.
	 * Listeners get notifyMoved with the same messages[7] value.
	 */
	@Override
	public void onUpdate(DialogEvent event) {
		String[] table = NodeBase.getTable();
		Workspace view = (Workspace) event.get(messages[4]);
		CameraSequence model = (CameraSequence) event.get(messages[7]);
		if (model == null)
			return;
		this.root.updateItem(model);

		if (getListeners() != null && getListeners().length > 0) {
			EventPayload dEvent;
			int i, len;
			PositionListener[] ar;
			dEvent = new EventPayload();
			dEvent.put(messages[2], this);
			dEvent.put(messages[4], view);
			dEvent.put(messages[7], event.get(messages[7]));
			ar = getListeners();
			char c;
			if (table != null)
				c = 0;
			else
				c = 1;
			i = 0;
			len = ar.length;
			while (true) {
				if (c != 0) {
					if (i >= len)
						return;
					c = 0;
				} else {
					PositionListener l = ar[i];
					l.notifyMoved(dEvent);
					i++;
					c = 1;
				}
			}
		}

	}

	/**
	 * Same dispatch as onOpen: notifyChanged with only the model and the workspace.
	 */
	@Override
	public void onSave(DialogEvent event) {
		String[] table = NodeBase.getTable();
		Workspace view = (Workspace) event.get(messages[4]);
		if (getListeners() != null && getListeners().length > 0) {
			EventPayload dEvent;
			int i, len;
			PositionListener[] ar;
			dEvent = new EventPayload();
			dEvent.put(messages[2], this);
			dEvent.put(messages[4], view);
			ar = getListeners();
			char c;
			if (table != null)
				c = 0;
			else
				c = 1;
			i = 0;
			len = ar.length;
			while (true) {
				if (c != 0) {
					if (i >= len)
						return;
					c = 0;
				} else {
					PositionListener l = ar[i];
					l.notifyChanged(dEvent);
					i++;
					c = 1;
				}
			}
		}

	}

	/**
	 * This handler and the ones through onResume do nothing: neither the tree nor any listener
	 * reacts to these events.
	 */
	@Override
	public void onChange(DialogEvent event) {
	}

	@Override
	public void onEnable(DialogEvent event) {
	}

	@Override
	public void onDisable(DialogEvent event) {
	}

	@Override
	public void onShow(DialogEvent event) {
	}

	@Override
	public void onHide(DialogEvent event) {
	}

	@Override
	public void onFinish(DialogEvent event) {
	}

	@Override
	public void onClose(DialogEvent event) {
	}

	@Override
	public void onError(DialogEvent event) {
	}

	@Override
	public void onPause(DialogEvent event) {
	}

	@Override
	public void onResume(DialogEvent event) {
	}

	/**
	 * Differs from the other dispatchers in three ways: the workspace is read from messages[10],
	 * this model is stored under messages[5], and listeners are called through notifyStyled.
	 */
	@Override
	public void onAttach(DialogEvent event) {
		String[] table = NodeBase.getTable();
		Workspace view = (Workspace) event.get(messages[10]);
		if (getListeners() != null && getListeners().length > 0) {
			EventPayload dEvent;
			int i, len;
			PositionListener[] ar;
			dEvent = new EventPayload();
			dEvent.put(messages[5], this);
			dEvent.put(messages[4], view);
			ar = getListeners();
			char c;
			if (table != null)
				c = 0;
			else
				c = 1;
			i = 0;
			len = ar.length;
			while (true) {
				if (c != 0) {
					if (i >= len)
						return;
					c = 0;
				} else {
					PositionListener l = ar[i];
					l.notifyStyled(dEvent);
					i++;
					c = 1;
				}
			}
		}

	}

	/**
	 * reset and onClear leave the tree as it is. A rebuild happens only through the constructor or
	 * onLoad.
	 */
	@Override
	public void reset(DialogEvent event) {
	}

	@Override
	public void onClear(DialogEvent event) {
	}

	/**
	 * The tree is rebuilt from the list under messages[9] before notifying, so listeners receive
	 * notifyChanged against the new root. A null list leaves an empty root, and listeners are
	 * still notified. If the stored value is not an ArrayList, the cast throws ClassCastException
	 * before anything changes.
	 */
	@Override
	public void onLoad(DialogEvent event) {
		Workspace view = (Workspace) event.get(messages[4]);
		String[] table = NodeBase.getTable();
		ArrayList<CameraSequence> groups = (ArrayList<CameraSequence>) event.get(messages[9]);
		buildTree(groups);
		if (getListeners() != null && getListeners().length > 0) {
			EventPayload dEvent;
			int i, len;
			PositionListener[] ar;
			dEvent = new EventPayload();
			dEvent.put(messages[2], this);
			dEvent.put(messages[4], view);
			ar = getListeners();
			char c;
			if (table != null)
				c = 0;
			else
				c = 1;
			i = 0;
			len = ar.length;
			while (true) {
				if (c != 0) {
					if (i >= len)
						return;
					c = 0;
				} else {
					PositionListener l = ar[i];
					l.notifyChanged(dEvent);
					i++;
					c = 1;
				}
			}
		}

	}

	@Override
	public void onProgress(DialogEvent event) {
	}

	// decodes the string table; the later entries come from a second string with another key
	static {
		String[] tmp = new String[12];
		int idx = 0, sidx = -1;
		String s = "";
		int s_len = "".length();
		char m = 8;
		int c1 = 81;
		boolean secondPart = false;

		if (s.isEmpty()) {
			java.util.Arrays.fill(tmp, "");
		} else
		while (true) {
			sidx++;
			char[] array = s.substring(sidx, sidx + m).toCharArray();
			int t = 0;

			do {
				char xor;
				switch (t % 7) {
				case 0:
					xor = (char) 30;
					break;
				case 1:
					xor = (char) 96;
					break;
				case 2:
					xor = (char) 44;
					break;
				case 3:
					xor = (char) 103;
					break;
				case 4:
					xor = (char) 33;
					break;
				case 5:
					xor = (char) 110;
					break;
				default:
					xor = (char) 84;
					break;
				}
				// Every char is XORed with c1 combined with a seven-entry key chosen by t % 7.
				// Because XOR with the same value undoes itself, the same step both encodes and
				// decodes.
				array[t] = (char) (array[t] ^ (c1 ^ xor));
				t++;
			} while (t < array.length);

			// idx is never reset, so segments from the second string go into the slots after those
			// of the first.
			tmp[idx++] = new String(array).intern();
			// The char right after a segment gives the next segment's length. The increment at the
			// top of the loop then steps past that char.
			if ((sidx += m) < s_len) {
				m = s.charAt(sidx);
				continue;
			}
			if (secondPart)
				break;
			s = "";
			s_len = "".length();
			m = 8;
			sidx = -1;
			c1 = 115;
			secondPart = true;
		}
		messages = tmp;
	}

}
