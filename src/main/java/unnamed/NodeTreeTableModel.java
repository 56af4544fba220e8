package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

public class NodeTreeTableModel extends AbstractTreeTableModel {

    protected static String[] columnNames;

    private CheckTreeNode root;

    public CheckTreeNode getRootNode() {
        return root;
    }

    public NodeTreeTableModel(CheckTreeNode ds, String[] columnNames) {
        this(ds);
        if (columnNames != null) {
            NodeTreeTableModel.columnNames = columnNames;
        }
    }

    public NodeTreeTableModel(CheckTreeNode ds) {
        super(ds);
        this.root = ds;
    }

    public int getChildCount(Object node) {
        int i = 0;
        CheckTreeNode ti = (CheckTreeNode) node;
        if (!ti.isLeaf()) {
            i = ti.getChildren().size();
        }
        return i;
    }

    public Object getChild(Object parent, int index) {
        return ((CheckTreeNode) parent).getChildren().get(index);
    }

    public boolean isLeaf(Object node) {
        CheckTreeNode ti = (CheckTreeNode) node;
        return ti.isLeaf();
    }

    public int getIndexOfChild(Object parent, Object child) {
        return 0;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
        case 0:
            return String.class;
        case 1:
            return Boolean.class;
        default:
            return null;
        }
    }

    public Object getValueAt(Object node, int column) {
        CheckTreeNode psd = (CheckTreeNode) node;
        String marker = ValueMarker.current();
        String myString = "";
        lookup: {
            if ( psd.getUserObject() instanceof KeyedLookup ) {
                myString = (String) ( (KeyedLookup) psd.getUserObject() ).lookup(labels[2] );
                if ( marker == null ) {
                    break lookup;
                }
            }
            if ( psd.getUserObject() instanceof String ) {
                myString = (String) psd.getUserObject();
            }
        }
        switch (column) {
        case 0:
            return myString;
        case 1:
            return psd.isChecked();
        default:
            return null;
        }
    }

    private static final String[] labels;
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0003';
		int pos = -1;
		int key = 72;
		// each chunk is prefixed by its length and masked per position
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 116;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 17;
					break;
				case 4:
					mask = 34;
					break;
				case 5:
					mask = 56;
					break;
				default:
					mask = 100;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		labels = decoded;
		columnNames = new String[2];
		columnNames[0] = labels[0];
		columnNames[1] = labels[1];
	}
}
