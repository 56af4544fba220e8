/*
 * Each node belongs to a TreeModel and optionally wraps one SceneObject; its children are created
 * lazily and linked back to it through the parent field. The attribute getters choose a lookup by
 * the item's type: KeyedLookup items are queried directly, Layer items through their own lookup,
 * and anything else through CellValueReader. findNode and removeItem search the descendants by
 * object identity. collect turns the subtree into a TreeNode, recursing through the children.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;

public class TreeNode4 implements DataItem {
    private SceneObject item = null;
    private TreeModel owner;

    public TreeModel getOwner() {
        return owner;
    }

    private TreeNode4 parent;

    @Exported
    public Object getAttribute(String name) {
        // A node with no item, such as the root placeholder that TreeModel.rebuildTree creates,
        // has no attributes.
        if (item == null) return null;
        if (item instanceof KeyedLookup) {
            // name.split("") breaks the name into one-character strings, so "ab" becomes ["a",
            // "b"], and that array is passed with a key taken from strings.
            return ((KeyedLookup) item).lookup(strings[2], name.split(""));
        } else {
            return CellValueReader.read(name, item);
        }
    }

    @Exported
    public Object getAttributeString(String name) {
        Object attr = getAttribute(name);
        // A missing attribute gives a fresh empty String instead of null, so the result is never
        // null.
        if (attr == null) return new String("");
        return attr.toString();
    }

    @Exported
    public Object getItemAttribute(String name) {
        if (item == null) return null;
        if (item instanceof KeyedLookup) {
            return ((KeyedLookup) item).lookup(strings[1], name.split(""));
        } else if (item instanceof Layer) {
            // Layer items are not asked directly; the query goes through the lookup they return,
            // using a different key from the KeyedLookup branch.
            return ((Layer) item).getLookup().lookup(strings[4], name.split(""));
        } else {
            return CellValueReader.read(name, item);
        }
    }

    @Exported
    public Object getSourceAttribute(String name) {
        if (item == null) return null;
        if (item instanceof KeyedLookup) {
            return ((KeyedLookup) item).lookup(strings[0], name.split(""));
        } else if (item instanceof Layer) {
            return ((Layer) item).getLookup().lookup(strings[5], name.split(""));
        } else {
            return CellValueReader.read(name, item);
        }
    }

    private ArrayList<TreeNode4> children;

    public boolean isLeaf() {
        // The node counts as a leaf both when children was never created and when removals have
        // emptied it.
        if (children != null && children.size() > 0) return false;
        return true;
    }
    
    public TreeNode4 getParent() {
        return parent;
    }

	public ArrayList<TreeNode4> getChildren() { return children; }
	
    public void setItem(SceneObject item) {
		this.item = item;
	}

	public void setParent(TreeNode4 parent) {
		this.parent = parent;
	}

	public SceneObject getItem() {
		return this.item;
	}

	public TreeNode4(TreeModel owner) {
		this.item = null;
		this.children = null;
		this.parent = null;
		// children stays null until the first addChild, which is why every method that reads it
		// checks for null first.
		this.owner = owner;
	}
	
	public void addItem(SceneObject item) {
		TreeNode4 newItem = new TreeNode4(owner);
		newItem.setItem(item);
		addChild(newItem);
	}
	
	public void addChild(TreeNode4 child) {
		if (children == null) 
			children = new ArrayList<TreeNode4>();
		
		children.add(child);
		// The back link set here is what lets removeItem find the list to remove a node from.
		child.setParent(this);
	}

	/**
	 * The match uses == rather than equals. Direct children are checked before any deeper level,
	 * and the first match wins. This node's own item is never compared.
	 */
	public TreeNode4 findNode(SceneObject object) {
        if (children == null) return null;

        for (TreeNode4 child : children) {
			if (child.getItem() == object) return child;
		}
		
		for (TreeNode4 child : children) {
			TreeNode4 found = child.findNode(object);
			if (found != null) return found;
		}
		
		return null;
	}
	
	public void removeItem(SceneObject item) {
		if (children == null) return;
		
		TreeNode4 node = findNode(item);
		if (node != null) {
			TreeNode4 parent = node.getParent();
			if (parent != null && parent.getChildren() != null) {
				 // Only the first node that findNode returns is detached, so an item added twice
				 // still has one node left afterwards.
				 parent.getChildren().remove(node);
			}
		}
		
	}

	@Override
	public TreeNode collect(boolean debug) {
		TreeNode node = new TreeNode();
		// The node's own value goes in first, followed by one entry for each child that collects
		// without error.
		node.add(new NodeValue(this));
		
		if (children != null) {
			for (DataItem child : children) {
				try {
					// Children are always collected with false, so finish runs only once, on the
					// node where the call started.
					node.add(child.collect(false));
				} catch (Exception ex) {
					// A child that throws is logged and left out, and the remaining siblings are
					// still collected.
					Log.logger.error(strings[3]);
					Log.logger.error(Log.stackTrace(ex));
				}
			}
		}
		
		try {
			if (debug) node.finish();
		} catch (Exception ex) {
			// An exception from finish is rethrown, so it reaches the caller unchanged.
			throw ex;
		}
		
		return node;
	}

    /**
     * Filled once by the static initializer below; indices 0 to 5 pick the lookup keys and the log
     * message used above.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0012';
        int pos = -1;
        int mode = -1;
        pos++;
        String chunk = data.isEmpty() ? "" : data.substring(pos, pos + chunkLength);
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            // each chunk is XOR-ed with a per-segment key and a 7-entry table
            int key = mode == 0 ? 87 : 66;
            char[] chars = chunk.toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 104;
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
                chunkLength = '\u0016';
                pos = -1;
                mode = 0;
            }
            pos++;
            chunk = data.substring(pos, pos + chunkLength);
        }
        strings = decoded;
    }
}
