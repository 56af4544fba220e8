package unnamed;

/**
 * The attributes of the points read from a scan and how they are laid in a buffer: x, y, z as floats (or
 * doubles), then the intensity and the RGB colour when the scan has them.
 */
public class InputSource implements BufferSizer {

    final boolean color;
    final int intensityBytes;
    final boolean normals;
    final int coordinateBytes;

    InputSource(boolean color, int intensityBytes, boolean normals, int coordinateBytes) {
        this.color = color;
        this.intensityBytes = intensityBytes;
        this.normals = normals;
        this.coordinateBytes = coordinateBytes;
    }

    @Override
    public int getPointSize() {
        // With the defaults: 3 * 4 + 0 + 3 + 0 = 15 bytes. With doubles, 2 intensity bytes, colour
        // and normals: 24 + 2 + 3 + 12 = 41.
        return 3 * coordinateBytes + intensityBytes + (color ? 3 : 0) + (normals ? 12 : 0);
    }
}
