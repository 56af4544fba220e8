/*
 * Runs ConversionPipeline.build on layers built in memory. Reflection fills in the event bus
 * subscribers and the pending commands, since no code here fills them. Colouring groups colours
 * the parts and posts two events, and it makes no entry. An MSZ file gets an entry holding the
 * bytes, label and session, and its meta commands are applied. A file of another format goes
 * through a temporary cache file that is removed afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The import's last step on a layer read from a file: group colours, meta commands, the entry info. */
class ConversionPipelineTest {

    /**
     * A fresh directory for each test that holds the model files.
     */
    @TempDir
    Path dir;

    /**
     * Fixes the format to MSZ and every argument these tests don't vary.
     */
    private static ConversionPipeline pipeline(Layer project, File file, boolean colorGroups, ClassLoaderRef context,
            byte[] bytes, boolean forceTemp) {
        return new ConversionPipeline(project, file, DataFormat.MSZ, true, colorGroups, false, false, false, context,
                null, false, true, bytes, forceTemp, "label", "session", null);
    }

    /** A field the program reads but nothing in it fills (its commands and subscribers came from outside). */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass would not be found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    void colourGroupsGiveTheirColourAndPostTheGroupEvents() throws Exception {
        Layer project = new Layer(null, "model", null, 0, null);
        GroupLayer group = new GroupLayer(null, "group", null, 0, null);
        // A group's colour is stored in its flags under the Color.class key.
        group.getFlags().put(Color.class, Color.RED);
        Layer part = new Layer(null, "part", null, 0, null);
        group.addLayer(part);
        project.addLayer(group);
        List<Object> posted = new ArrayList<>();
        // The added subscriber records each event posted on the project's bus, in order.
        ConversionPipelineTest.<List<Consumer<Object>>>field(project.getEventBus(), "subscribers").add(posted::add);

        assertNull(pipeline(project, null, true, project.getContext(), null, false).build(),
                "colouring groups makes no entry");

        // The part takes the colour of its group.
        assertEquals(Color.RED, part.getColor());
        // GROUP_ADDED is posted first, then GROUP_COLOR_MODIFIED, which lists the group.
        assertEquals(EventType2.GROUP_ADDED, ((ChangeEvent2) posted.get(0)).getType());
        ChangeEvent2 colours = (ChangeEvent2) posted.get(1);
        assertEquals(EventType2.GROUP_COLOR_MODIFIED, colours.getType());
        assertEquals(List.of(group), colours.getAdded());
    }

    @Test
    void makesTheEntryInfoAndAppliesMetaCommands() throws Exception {
        Layer project = new Layer(null, "model", null, 0, null);
        PageNode page = new PageNode(1, "page");
        project.addNode(page);
        // The command's two values are the property name and its value.
        Message meta = new Command2(NodeKind.ADD_META_IMPORT, List.of(new MetaValue("region"), new MetaValue("north")));
        // The pending commands are keyed by node, so this one is applied to the page.
        ConversionPipelineTest.<Map<Object, List<Message>>>field(AppServices.getInstance(), "commands").put(page,
                List.of(meta));
        byte[] bytes = {1, 2, 3};

        EntryInfo info = pipeline(project, dir.resolve("model.msz").toFile(), false, project.getContext(), bytes,
                false).build();

        assertEquals("north", page.getProperties().get("region"));
        assertSame(info, project.getEntryInfo());
        assertArrayEquals(bytes, info.data);
        assertEquals("label", info.label);
        assertEquals("session", info.sessionId);
        // Building the entry also marks the project as changed.
        assertTrue(project.isDirty());

        // With a null context, build returns null.
        assertNull(pipeline(project, null, false, null, bytes, false).build(), "without a context there is no entry");
    }

    @Test
    void filesOfOtherFormatsGoThroughACacheFile() throws Exception {
        Layer project = new Layer(null, "model", null, 0, null);
        byte[] bytes = {4, 5};
        // The temporary directory is listed before and after, to find what the build leaves
        // behind.
        Path tmp = Path.of(System.getProperty("java.io.tmpdir"));
        Set<Path> before;
        try (Stream<Path> files = Files.list(tmp)) {
            before = files.collect(Collectors.toSet());
        }

        // A .step file is not MSZ, so the bytes go through a cache file.
        EntryInfo info = pipeline(project, dir.resolve("model.step").toFile(), false, project.getContext(), bytes,
                false).build();

        assertArrayEquals(bytes, info.data, "the cache file holds the bytes read");
        // The cache file's entry does not take the session passed in.
        assertFalse(info.sessionId.equals("session"), "a cache file gets a session of its own");
        try (Stream<Path> files = Files.list(tmp)) {
            // None of the new entries in the temporary directory holds a model.msz.
            assertTrue(files.filter(f -> !before.contains(f)).noneMatch(f -> Files.exists(f.resolve("model.msz"))),
                    "the temporary folder is removed");
        }
    }
}
