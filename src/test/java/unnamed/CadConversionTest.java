/*
 * Tests the helpers that carry the program's points, normals and colours into the SDK's model
 * types, and ReaderMapper's progress forwarding and reader lookup. Points pass through a Transform
 * subclass that records each point after the base class has moved it, so the moved coordinates can
 * be checked. Progress values go from a ProgressObserver built on a mapper into that mapper's
 * progressListener. ReaderMapper.register is a static call, and no test here undoes a registration
 * it makes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cadex.Base_ProgressStatus;
import cadex.Base_Reader;
import cadex.ModelData_Color;
import cadex.ModelData_Model;
import cadex.ModelData_PointList;
import cadex.ModelData_VectorfList;
import cadex.STEP_Reader;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What runs behind the SDK's licence check: geometry and colours converted, the reading's progress told on. */
class CadConversionTest {

    @Test
    void convertsPointsAndNormals() {
        // the stand-in's points keep no coordinates: the points are read as the converter moves them
        List<Services.Vector3> moved = new ArrayList<>();
        // super.transform runs first, so the recorded point holds the moved coordinates. Recording
        // a new Vector3 copy keeps a later change to the same object from altering what was
        // recorded.
        Services.Transform move = new Services.Transform() {
            @Override
            public void transform(Services.Vector3 point) {
                super.transform(point);
                moved.add(new Services.Vector3(point));
            }
        };
        // Scale is applied before translation: (1, 2, 3) times 2 is (2, 4, 6), plus (10, 20, 30)
        // gives (12, 24, 36), which the x and z checks below expect.
        move.setScale(2);
        move.setTranslation(new Services.Vector3d(10, 20, 30));
        ModelData_PointList points = new ModelData_PointList();
        ModelDataConverter.addPoints(points, new Services.Vector3[] {
                new Services.Vector3(0, 0, 0), new Services.Vector3(1, 2, 3) }, move);
        // Each input vector adds one entry to the point list.
        assertEquals(2, points.size());
        assertEquals(12.0, moved.get(1).x, 1e-9);
        assertEquals(36.0, moved.get(1).z, 1e-9);

        ModelData_VectorfList normals = new ModelData_VectorfList();
        ModelDataConverter.addVectors(normals, new geometry.Vector3f[] { new geometry.Vector3f(0, 0, 1) });
        assertEquals(1, normals.size());
        // Called with no points and a null transform, so the transform is never reached.
        ModelDataConverter.addPoints(new ModelData_PointList(), new Services.Vector3[0], null);
        assertFalse(ModelDataConverter.getFlag(), "an empty array leaves the converter on its normal path");
    }

    @Test
    void convertsColours() {
        // The alpha of 40 is part of the check, because Color.equals compares the whole ARGB
        // value.
        Color colour = new Color(10, 20, 30, 40);
        assertEquals(colour, AppearanceConverter.toColor(AppearanceConverter.toAppearance(colour)));

        // Whatever colour the layer reports, going to an appearance and back must give that same
        // colour.
        Layer layer = new Layer(null, "part", null, 0, null);
        assertEquals(layer.getColor(), AppearanceConverter.toColor(AppearanceConverter.appearanceOf(layer)));

        ModelData_Color none = AppearanceConverter.toModelColor(null);
        assertEquals(255, none.A(), "no colour gives the blank SDK colour");
    }

    @Test
    void forwardsReadingProgressAsTheFirstFifth() {
        ReaderMapper mapper = new ReaderMapper("part.step", null, new ModelData_Model(), null);
        List<Float> told = new ArrayList<>();
        // The listener field is set directly and records each value the mapper forwards.
        mapper.progressListener = told::add;
        ProgressObserver observer = new ProgressObserver(mapper, "part.step");
        // Reading counts as the first fifth of the whole progress: 50 becomes 10 and 100 becomes
        // 20.
        for (float value : new float[] {50F, 100F}) {
            // as the SDK tells its observers of each new value
            observer.ChangedValue(new Base_ProgressStatus() {
                @Override
                public float Value() {
                    return value;
                }
            });
        }
        assertEquals(List.of(10F, 20F), told);
    }

    @Test
    void readsOnlyThroughARegisteredReader() {
        ModelData_Model model = new ModelData_Model();
        // No reader is registered for this extension, so read returns false.
        assertFalse(new ReaderMapper("part.unknownformat", null, model, null)
                .read("part.unknownformat", model, true, true, null));
        // The lookup goes by the extension, so a file with another name still resolves to the
        // class registered for STEP.
        ReaderMapper.register("STEP", STEP_Reader.class);
        assertEquals(STEP_Reader.class, ReaderMapper.readerFor("other.step"));
    }

    /** An SDK reader that reads any file (the stand-in's readers read none). */
    static class AnyReader extends Base_Reader {
        @Override
        public boolean ReadFile(String path) {
            return true;
        }

        @Override
        public boolean Transfer(ModelData_Model model) {
            return true;
        }
    }

    @Test
    void aReadIsTrueOnlyWhenItsArchiveIsWritten(@TempDir Path dir) throws Exception {
        // Registers the test reader for the made-up extension of the file written below.
        ReaderMapper.register("anyformat", AnyReader.class);
        Path part = Files.writeString(dir.resolve("cadconversiontest.anyformat"), "solid");
        ReaderMapper mapper = new ReaderMapper(part.toString(), null, new ModelData_Model(), null);
        // the layer writer's pack entry has a hidden name, blank here: nothing is written, so the read is false
        assertFalse(mapper.read(part.getFileName().toString(), new ModelData_Model(), true, true, null));
        // Removes the mapper's output file in case the read created one; deleteIfExists also copes
        // with it being absent.
        Files.deleteIfExists(mapper.getOutputFile().toPath());
    }
}
