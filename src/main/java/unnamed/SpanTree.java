package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the spans and the nodes that represent them in a tree
 */
public class SpanTree {

    private Attributes2 root = new Attributes2();
    public Attributes2 getRoot() { return root; }

    // The collection of span nodes
    protected ArrayList<SpanNode> nodes = null;

    protected AppContext7 context;
    public ArrayList<SpanNode> getNodes() { return nodes; }

    public AppContext7 getContext() {
        return context;
    }

    protected ArrayList<Span> spans = new ArrayList<Span>();


    private static final String debugTag;
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0)
        do {
            int salt;
            switch (pos % 7)
            {
                case 0: salt = 11; break;
                case 1: salt = 48; break;
                case 2: salt = 110; break;
                case 3: salt = 64; break;
                case 4: salt = 121; break;
                case 5: salt = 93; break;
                default: salt = 125; break;
            }
            chars[pos] = (char) (chars[pos] ^ (124 ^ salt));
            pos++;
        } while (pos < chars.length);

        debugTag = new String(chars).intern();
    }
    public ArrayList<Span> getSpans() { return spans; }

    public SpanTree(AppContext7 ctx)
    {
        this.context = ctx;
    }

    // Build the tree: an empty first node, then one child per span node
    public TreeNode buildTree()
    {
        Log.logger.debug(debugTag);
        TreeNode root = new TreeNode();

        root.add(new NodeValue(null));

        if (nodes == null)
            return root;

        for (SpanNode n : nodes)
        {
            TreeNode leaf = new TreeNode();
            root.add(leaf);
            leaf.add(new NodeValue(n));
        }

        return root;
    }

    /**
     * Replace the spans and rebuild the nodes for them
     * @param nodeData The spans to hold.
     */
    public void setSpans(List<Span> nodeData)
    {
        if (nodes != null) {
            nodes.clear();

        }

        spans.clear();
        nodes = new ArrayList<SpanNode>();

        if (nodeData == null) {
            return;
        }

        for (Span n : nodeData) {
            SpanNode node = new SpanNode(this, n);
            nodes.add(node);
            spans.add(n);
        }
    }

    /**
     * Find all of the spans that are linked against a specific schedule node.
     * @param sched The schedule node to find spans for
     * @return A list of all the spans that contain the schedule node, or null if it is null
     */
    public List<Span> findSpans(ScheduleNode sched)
    {
        if(sched == null)
            return null;

        List<Span> output = new ArrayList<Span>();
        for(int i = 0; i < spans.size(); ++i) {
            Span s = spans.get(i);
            if (s.getEntries().contains(sched)) {
                output.add(s);
            }
        }

        return output;
    }
}
