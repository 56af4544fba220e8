/*
 * Loads an RVM file written by ModelImportTaskTest.writeRvm and counts one wrapper per primitive,
 * then shows that a missing path returns null rather than throwing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelReaderTest {

    @Test
    void smallModelLoadedAsOneObjectAPrimitive(@TempDir Path dir) throws IOException {
        ModelReader reader = new ModelReader(null);

        List<ModelWrapper> models = reader.loadModels(ModelImportTaskTest.writeRvm(dir).getPath(), new PackageBase());

        // The count of 3 depends on what writeRvm puts into the file.
        assertEquals(3, models.size(), "one wrapper per primitive: two cylinders and a box");
        assertNull(reader.loadModels(dir.resolve("missing.rvm").toString(), new PackageBase()), "a missing file loads nothing");
    }
}
