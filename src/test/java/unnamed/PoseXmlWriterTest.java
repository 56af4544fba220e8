package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Services.Transform;

class PoseXmlWriterTest {

    @TempDir
    Path dir;

    /**
     * The element and attribute names the pose is written under are hidden text (blank here): the writer finds no
     * pose element, reports the failure and leaves the file as it was.
     */
    @Test
    void poseWithBlankElementNamesLeavesFileUnchanged() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Binary bytes before and after the XML, so the writer has to find the XML inside a binary
        // file, and the byte compare covers them too.
        out.write(new byte[] {1, 2, 3, 0});
        out.write("<?xml version=\"1.0\"?><e57Root><data3D><pose/></data3D></e57Root>"
                .getBytes(StandardCharsets.US_ASCII));
        out.write(new byte[] {0, 9, 8, 7});
        Path file = dir.resolve("scan.bin");
        Files.write(file, out.toByteArray());
        Transform t = new Transform();
        t.setTranslation(new org.jogamp.vecmath.Vector3d(1, 2, 3));

        // A refused save leaves every byte of the file as it was, the binary parts included.
        assertFalse(new PoseXmlWriter(file).saveTransform(t));
        assertArrayEquals(out.toByteArray(), Files.readAllBytes(file));
    }

    @Test
    void fileWithoutXmlRegionIsRefused() throws Exception {
        Path file = dir.resolve("plain.bin");
        // Bytes with no XML in them at all.
        byte[] data = {5, 6, 7};
        Files.write(file, data);
        assertFalse(new PoseXmlWriter(file).saveTransform(new Transform()));
        assertArrayEquals(data, Files.readAllBytes(file));
    }
}
