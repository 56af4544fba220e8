/*
 * Forwards tree expand and collapse events to the ColumnSpec of the TreeNodeSource that fired
 * them, resolving the last node on the event path through TreeNodeWrapper and TreeNode to its
 * DataItem. A tracking spec records the item as expanded or collapsed; the matching untrack call
 * runs when the spec is not tracking, and also after the track call when the mode is null.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class TreeExpansionHandler implements TreeExpansionListener {
    @Override
    public void treeExpanded(TreeExpansionEvent ev) {
    	String modex = TreeNodeSource.getMode();
    	
    	// The event source must be a TreeNodeSource and each path component a TreeNodeWrapper, or
    	// the casts throw ClassCastException.
    	TreeNodeSource src = (TreeNodeSource)ev.getSource();
    	ColumnSpec model = src.getColumnSpec();
    	TreePath path = ev.getPath();
    	TreeNodeWrapper node = (TreeNodeWrapper)path.getLastPathComponent();
    	TreeNode data = node.getData();
    	DataItem item = data.getItem();
    	if(model.isTracking()) {
    		model.trackExpanded(item);
	    	if (modex != null) { 
	    		return ;
	    	}
    	}
    	model.untrackExpanded(item);
    }
    
    @Override
    public void treeCollapsed(TreeExpansionEvent ev) {
    	TreeNodeSource src = (TreeNodeSource)ev.getSource();
    	ColumnSpec model = src.getColumnSpec();
    	String modex = TreeNodeSource.getMode();
    	TreePath path = ev.getPath();
    	TreeNodeWrapper node = (TreeNodeWrapper)path.getLastPathComponent();
    	TreeNode data = node.getData();
    	DataItem item = data.getItem();
    	if(model.isTracking()) {
    		model.trackCollapsed(item);
	    	if (modex != null) { 
	    		return ;
	    	}
    	}
    	model.untrackCollapsed(item);
    }
}
