package unnamed;

/** Turns a scene document's model into a tree node for the model trees. */
public class SceneExporter {

	private Filter model;

	public void setModel(Filter model) {
		this.model = model;
	}

	/** @param expanded unused: the model's node has no children */
	public TreeNode build(boolean expanded) {
		// Before setModel is called the node is built around null.
		return new TreeNode(model);
	}
}
