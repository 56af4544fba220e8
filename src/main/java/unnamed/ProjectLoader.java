package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

import geometry.Ray3;

import org.apache.commons.io.FilenameUtils;

/**
 * Reads a plant model file in the binary RVM format ({@link DataFormat#RVM}): its groups (CNTB ... CNTE chunks)
 * become the tree's nodes, its primitives (PRIM chunks) each node's scene nodes, coloured by the group's material
 * through the palette. {@link #startAsync} then makes each scene node's object under its node.
 */
public class ProjectLoader extends ExecutionGuard implements ModelHolder {

    /** The kinds of primitive by their number in the file. */
    static final String[] KINDS = {"", "Pyramid", "Box", "RectangularTorus", "CircularTorus", "EllipticalDish",
            "SphericalDish", "Snout", "Cylinder", "Sphere", "Line", "FacetGroup"};

    /** whether a group's only child takes its place */
    public static boolean pullUpOnlyChild;
    /** whether the groups' names are shortened by the prefix they share */
    public static boolean verbose;

    /**
     * Index 0 is "", so only kinds 1 to 11 are read as primitives.
     */
    public AppContext7 context;
    /** the objects made: all of them first, then by kind of primitive */
    public int[] sections = new int[KINDS.length];

    private final PackageBase pkg;
    private final boolean ignoreColor;
    private final ProgressListener3 settings;
    private final TreeNode2 root = new TreeNode2();
    private ColorPalette palette = new ColorPalette();
    private List<File> inputs = List.of();
    private BiConsumer<Long, Long> progressListener = NO_OP;
    private int totalCount;
    private int doneCount;

    /** A primitive read: its kind and colour. */
    private static final class Primitive extends BaseSceneNode {
        final int kind;
        final Color color;

        Primitive(int kind, Color color) {
            // The kind must be 1 to KINDS.length - 1; read only builds a Primitive after checking
            // that.
            super(KINDS[kind]);
            this.kind = kind;
            this.color = color;
        }
    }

    /**
     * @param ignoreColor         whether the objects keep no colour of the file
     * @param retainOriginalColor whether the file's colours are kept (not used by this format)
     * @param initColor           whether the objects start coloured (not used by this format)
     */
    public ProjectLoader(AppContext7 context, PackageBase pkg, boolean ignoreColor, boolean retainOriginalColor,
            boolean initColor, ProgressListener3 settings) {
        this.context = context;
        this.pkg = pkg;
        this.ignoreColor = ignoreColor;
        this.settings = settings;
        root.setProperties(new PropertyMap());
    }

    @Override
    public TreeNode2 getRoot() {
        return root;
    }

    /** @param palette the colours of the file's materials, by number */
    public void setOptions(ColorPalette palette) {
        this.palette = palette;
    }

    /** @param inputs the files read (the file {@link #setOutputFile} names when empty) */
    public void setInputs(List<File> inputs) {
        this.inputs = inputs;
    }

    public void setListener(BiConsumer<Long, Long> listener) {
        progressListener = listener;
    }

    /** @param transform where the objects made are placed */
    public void setTransform(Ray3 transform) {
        ray = transform;
    }

    /** Reads the inputs, or {@code file} when there are none, into the tree. */
    public void setOutputFile(File file) throws IOException {
        // Every file is read into the same root, and totals add up across files.
        for (File input : inputs.isEmpty() ? List.of(file) : inputs) {
            read(input);
        }
    }

    /** Reads the file into the tree and makes the objects of every node. */
    public void load(String path) throws IOException {
        read(new File(path));
        root.visit(this::build);
    }

    /** Makes the objects of every node below {@code top} on {@code executor}; true once done. */
    public Future<Boolean> startAsync(TreeNode2 top, ExecutorService executor) {
        return executor.submit(() -> {
            top.visit(this::build);
            return true;
        });
    }

    /** @return the primitives the files hold */
    public int getTotalCount() {
        return totalCount;
    }

    /** @return the primitives read: those of a known kind */
    public int getDoneCount() {
        return doneCount;
    }

    private void build(TreeNode2 node) {
        for (BaseSceneNode sub : node.getSubNodes()) {
            // read adds only Primitive sub nodes, so the cast holds for trees this loader built.
            ActiveState state = (ActiveState) sub.createState(false, context, pkg, true, false);
            Primitive primitive = (Primitive) sub;
            if (!ignoreColor && primitive.color != null) {
                state.setColor(primitive.color, false, false);
            }
            if (ray != null) {
                state.apply(ray);
            }
            node.addEntry(state);
            sections[0]++;
            sections[primitive.kind]++;
            // Reports the objects made so far against the primitives of a known kind.
            progressListener.accept((long) sections[0], (long) doneCount);
        }
    }

    private void read(File file) throws IOException {
        try {
            // The whole file is held in memory. ByteBuffer reads big-endian by default.
            read(ByteBuffer.wrap(Files.readAllBytes(file.toPath())), file);
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            throw new IOException("Broken RVM file: " + file, e);
        }
    }

    private void read(ByteBuffer in, File file) throws IOException {
        // Only the first file read names the root.
        if (root.getName() == null) {
            root.setName(FilenameUtils.getBaseName(file.getName()));
        }
        Deque<TreeNode2> groups = new ArrayDeque<>();
        Deque<Color> colors = new ArrayDeque<>();
        groups.push(root);
        // A chunk header is six 4-byte ints, 24 bytes: four for the id, the next offset and two
        // more.
        while (in.remaining() >= 24) {
            String id = chunkId(in);
            // An absolute offset. The jump to it below makes any bytes a case leaves unread
            // harmless.
            int next = in.getInt();
            in.getInt();
            in.getInt();
            switch (id) {
                case "CNTB" -> {
                    TreeNode2 group = new TreeNode2();
                    group.setName(string(in));
                    group.setProperties(new PropertyMap());
                    // Skips three ints between the name and the material number.
                    in.position(in.position() + 12);
                    // colors runs in step with groups, less the root. A primitive outside every
                    // group gets null, which leaves it with no colour.
                    colors.push(palette.colorAt(in.getInt()));
                    groups.peek().addChild(group);
                    groups.push(group);
                }
                case "CNTE" -> {
                    // Only the root left means this end matches no start.
                    if (groups.size() == 1) {
                        throw new IOException("Group end without a group in " + file);
                    }
                    TreeNode2 group = groups.pop();
                    colors.pop();
                    // While the group was open, nothing else was added to its parent, so the group
                    // is the parent's last child and is swapped for its only child.
                    if (pullUpOnlyChild && group.hasOnlyChild() && group.getSubNodes().isEmpty()) {
                        List<TreeNode2> siblings = groups.peek().getChildren();
                        siblings.remove(siblings.size() - 1);
                        groups.peek().addChild(group.getChild(0));
                    }
                }
                case "PRIM" -> {
                    int kind = in.getInt();
                    totalCount++;
                    // Out-of-range kinds count in the total but not in done, and make no node.
                    if (kind > 0 && kind < KINDS.length) {
                        groups.peek().addSubNode(new Primitive(kind, colors.peek()));
                        doneCount++;
                    } else {
                        settings.warn(file.getName() + ": primitive of unknown kind " + kind);
                    }
                }
                case "END:" -> {
                    settings.info(file.getName() + ": " + totalCount);
                    // Anything after the end chunk is not read, and groups left open are kept as
                    // they are.
                    return;
                }
                // Chunks of other ids are skipped through next.
                default -> {
                    if (in.position() == 28 && !"HEAD".equals(id)) {
                        throw new IOException("Not an RVM file: " + file);
                    }
                }
            }
            in.position(next);
        }
        // Running out of bytes before an end chunk rejects the file.
        throw new IOException("No end in " + file);
    }

    private static String chunkId(ByteBuffer in) {
        char[] id = new char[4];
        for (int i = 0; i < 4; i++) {
            // Each character takes a whole int; the cast keeps its low 16 bits.
            id[i] = (char) in.getInt();
        }
        return new String(id);
    }

    private static String string(ByteBuffer in) {
        // The length counts 4-byte words. A 5-byte name takes 2 words, 8 bytes, and is cut at its
        // first zero byte.
        byte[] bytes = new byte[4 * in.getInt()];
        in.get(bytes);
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }
}
