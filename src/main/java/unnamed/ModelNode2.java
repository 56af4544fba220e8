package unnamed;

import annotations.Exported;

import java.util.ArrayList;

public class ModelNode2 implements DataItem {
	private LinkItem model = null; 
	private ModelKind kind;
	
	private ArrayList<ModelNode2> children = null;
	private ModelNode2 parent = null;

	private static final String[] messages;

	// Decodes the packed message table.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\f';
		int offset = -1;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 46;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 55;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 14;
					break;
				default:
					mask = 109;
					break;
				}
				chars[index] = (char) (chars[index] ^ (79 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			if (offset >= packedLength) {
				break;
			}
			// the length of the next part is stored in front of it
			partLength = packed.charAt(offset);
		}
		messages = decoded;
	}
	
	public ModelKind getKind() {
		return kind;
	}
	
	public ArrayList<ActionItem> getModelActions( ) {
		return model != null ? model.getActions() : null;
	}
	
	@Exported
	public Object getValue(String key) {
		if(model == null ) {
			return null;
		}
		if(model instanceof KeyedLookup) {
			return model.lookup(messages[0], key.split(""));
		}
		
		return CellValueReader.read(key, model);
	}
	
	@Exported 
	public Object getValueText(String key) {
		Object obj = getValue(key);
		return (obj == null ? new String("") : obj.toString());
	}
	
	public boolean isLeaf() {
		return (children == null || children.size() <= 0); 
	}
	
	//Pass through methods
	public ModelNode2 getParent() {
		return parent;
	}
	
	public ArrayList<ModelNode2> getChildren() {
		return children;
	}
	
	public void setModel(LinkItem item) {
		model = item;
	}
	public void setParent(ModelNode2 node) {
		parent = node;
	}
	public LinkItem getModel() {
		return model;
	}
	//End pass through
	
	public ModelNode2(ModelKind kind) {
		this.kind = kind;
	}
	
	//adds a child holding the model item to existing children
	public void addModel(LinkItem modelItem) {
		ModelNode2 child = new ModelNode2(kind);
		child.setModel(modelItem);
		addChild(child);
	}
	
	//adds a child to existing children
	public void addChild(ModelNode2 child) {
		if ( children == null ) {
			children = new ArrayList<ModelNode2>();
		}
		children.add(child);
		child.setParent(this);
	}
	
	
	//find a descendant containing the modelItem
	public ModelNode2 findNode(LinkItem modelItem) {
		//search all descendants
		if(children == null) return null;
		
		//check the direct children first
		for (ModelNode2 node : children) {
			if (node.getModel()==modelItem) {
				return node;
			}
		}
		
		//then search the subtree of each child
		for (ModelNode2 node : children) {
			ModelNode2 res = node.findNode(modelItem);
			if (res != null)
				return res;
		}
		
		// search space empty and no match
		return null;
	}

	public void removeNode(LinkItem modelItem) {
		if(children == null) return;
		
		//remove the matching descendant from its parent
		ModelNode2 remove = findNode(modelItem);
		if (remove != null && remove.getParent() != null && remove.getParent().getChildren() != null)
			remove.getParent().getChildren().remove(remove);

	}

	@Override
	public TreeNode toTree(boolean isRoot) {
		TreeNode treeRoot = new TreeNode();
		treeRoot.setValue(new NodeValue(this));
		
		ArrayList<ActionItem> lst = getModelActions();
		if(lst != null) {
			for(ActionItem actionItem : lst) {
				try {
					treeRoot.append(actionItem.toTreeNode(false));
				}
				catch(Exception e) {
					Log.logger.error(messages[2]);
					Log.logger.error(Log.stackTrace(e));
				}
			}
		} // if there are actions
		
		if (children != null) {
			for(DataItem child : children) {
				try {
					treeRoot.append(child.toTree(false));
				}
				catch(Exception e) {
					Log.logger.error(messages[1]);
					Log.logger.error(Log.stackTrace(e));
				}
			}
		} // if there are children

		if(isRoot)
			treeRoot.finish();

		return treeRoot;
	}

}
