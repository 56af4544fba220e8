/*
 * Grows a tree breadth-first from a root node by asking the graph to expand one node at a time.
 * The returned children are appended to a single list that serves both as the result and as the
 * work queue. A cursor marks the next node to expand, so repeated expand calls resume where the
 * last one stopped. Reset rewinds the cursor, and the root is mounted when an expand starts at
 * cursor zero. Each round reports progress to listeners, and afterwards the records of all nodes,
 * or of only the newest ones, can be gathered.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

public class NodeExpander implements Listenable {

    /**
     * 节点集合
     */
    private final List<TreeNode3> nodes;

    /**
     * Holds only the nodes added by the latest expand call and is cleared at the start of each
     * call, so it contains the root only on a call that starts from cursor zero.
     */
    private final List<TreeNode3> newNodes = new ArrayList<>();
    /**
     * 下一个待展开节点的下标
     */
    private int cursor;
    /**
     * 是否已用尽所有节点
     */
    private boolean exhausted;
    /**
     * 根节点
     */
    private TreeNode3 root;
    /**
     * 节点所属图结构
     */
    private final NodeGraph graph;

    /**
     * Receives the root's id when the root is mounted and is handed to graph.expandNode on every
     * expansion.
     */
    private final Map<String, TreeNode3> nodesById = new HashMap<>();

    /**
     * Copy-on-write, so listeners can be added or removed while a notification is iterating over
     * them.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Returns the live list itself, so later expansions and resets show through to callers.
     */
    public List<TreeNode3> getNodes() {
        return nodes;
    }

    public boolean isExhausted() {
        return exhausted;
    }

    @Override
    public @NotNull List<Listener> getListeners() {
        return listeners;
    }

    public NodeExpander(@NotNull NodeGraph graph, TreeNode3 root) {
        this.graph = graph;
        this.root = root;
        nodes = new ArrayList<>();
        // Leaves every collection empty; the root is mounted only by the first expand.
        reset();
    }

    public void reset() {
        nodesById.clear();
        nodes.clear();
        newNodes.clear();
        cursor = 0;
        exhausted = false;
    }

    /**
     * 从当前状态继续扩展直到达到目标结果数量
     *
     * @param targetResultSize 目标结果数量
     */
    public List<TreeNode3> expandBy(int targetResultSize) {
        // Subtracts the node count, not the record sum, and passes the difference on as the record
        // limit; for example, target 50 with 20 nodes passes 30.
        int left = targetResultSize - nodes.size();
        if (left <= 0) {
            return null;
        }
        return expand(left, null, new AtomicBoolean(false));
    }

    /**
     * 从当前状态继续扩展, 直到新增记录数超过limit
     */
    public List<TreeNode3> expand(int limit,@Nullable Predicate<TreeNode3> extractFilter,@NotNull AtomicBoolean controller) {
        // Cleared before the early returns, so a call that does nothing makes getNewResults return
        // null.
        newNodes.clear();
        // 已经探索完全部树节点
        if (exhausted)
            return null;
        // 根节点为空
        if (root == null)
            return null;

        // 根节点无需展开
        if (extractFilter != null && !extractFilter.test(root))
            return null;

        int total = graph.getCount();
        // 从头开始
        int resultCount = 0;
        // A start from cursor zero runs reset again and discards any earlier nodes, then mounts
        // the root as the first queue entry and counts its size.
        if (cursor == 0) {
            reset();
            // 挂载根节点
            nodes.add(root);
            nodesById.put(root.getId(), root);
            newNodes.add(root);
            resultCount += root.getSize();
        }
        boolean breakWhile = false;
        while (!breakWhile) {
            // Cancellation returns null, but newNodes keeps whatever this call added so far.
            if (controller.get())
                return null;
            // Running past the end of the list means every queued node has been expanded, which
            // marks the whole tree as explored.
            TreeNode3 parent = cursor < nodes.size() ? nodes.get(cursor) : null;
            // 尽量展开并添加新的节点, 否则标记扩展完成,并标记运行中断
            if (parent != null) {
                // 展开子节点
                List<TreeNode3> children = graph.expandNode(parent, extractFilter, nodesById);

                if (!CollectionUtils.isEmpty(children)) {
                    nodes.addAll(children);

                    newNodes.addAll(children);
                    // 新节点的记录数量
                    for (var n : children) {
                        resultCount += n.getSize();
                    }
                }
            } else {
                exhausted = true;
                breakWhile = true;
            }
            // 移动到下一个节点
            cursor++;

            // A limit of -1 means no limit; otherwise the loop stops once the records added in
            // this call exceed it. For example, limit 10 with a root of size 4 and children of
            // sizes 3 and 5 reaches 12 and stops after one round with cursor at 1.
            if (limit != -1 && resultCount > limit) {
                breakWhile = true;
            }
            // Progress is the number of nodes added in this call divided by the graph count, with
            // the divisor raised to at least 1 to avoid dividing by zero.
            notifyListeners(new ProgressEvent(ProgressState.ON_GOING).withProgress((double) newNodes.size() / Math.max(total, 1)));
        }
        return newNodes;
    }

    public List<LineRecord> collectPaths(int resultThreshold,int minNodeSize) {
        // resultThreshold becomes the per-call limit of expandUntil and minNodeSize its cumulative
        // limit.
        var current = expandUntil(resultThreshold, minNodeSize, null, new AtomicBoolean(false));
        if (CollectionUtils.isEmpty(current))
            return null;

        return getResults();
    }

    public List<LineRecord> findPaths(int minNodeSize) {
        return collectPaths(NeighborRecordScanner.DEFAULT_LIMIT, minNodeSize);
    }

    /**
     * @param nodeLimit     每次扩展的上限
     * @param limit         累计记录数量上限
     * @param extractFilter 过滤器
     * @return 提取的记录列表
     */
    public List<TreeNode3> expandUntil(int nodeLimit, int limit, @Nullable Predicate<TreeNode3> extractFilter,@NotNull AtomicBoolean controller) {
        // Rewinds the cursor so that the first expand mounts the root again.
        reset();
        boolean breakWhile = false;
        int sum = 0;
        while (!breakWhile) {
            // Cancellation ends the loop and returns the nodes gathered so far.
            if (controller.get()) {
                breakWhile = true;
                continue;
            }
            // 扩展
            if (expand(nodeLimit, extractFilter, controller) == null) {
                // 无法继续扩展
                breakWhile = true;
            }
            // 完成
            if (exhausted)
                breakWhile = true;
            // 列表达到长度
            if (newNodes != null) {
                // Sums the sizes of each round's new nodes; a round that ended by exhaustion or
                // cancellation still contributes whatever it added.
                for (var r : newNodes) {
                    sum += r.getSize();
                }
            }
            // The running total is checked only after a whole expand call, so it can overshoot
            // limit before the loop stops.
            if (sum >= limit)
                breakWhile = true;
        }

        return nodes;
    }

    public List<LineRecord> getResults() {

        // Returns null rather than an empty list when nothing has been expanded.
        if (CollectionUtils.isEmpty(nodes))
            return null;
        List<LineRecord> result = new ArrayList<>();

        // Records follow node order, so the root's records come first and then those of each
        // breadth-first level.
        for (var node : nodes) {
            List<LineRecord> records = node.getRecords();
            if (records != null)
                result.addAll(records);
        }

        return result;
    }

    /**
     * 获取最近一次扩展新增的结果
     */
    public List<LineRecord> getNewResults() {
        // Null when the latest expand added nothing or returned early.
        if (CollectionUtils.isEmpty(newNodes))
            return null;
        List<LineRecord> result = new ArrayList<>();

        for (var node : newNodes) {
            List<LineRecord> records = node.getRecords();
            if (records != null)
                result.addAll(records);
        }

        return result;
    }
}
