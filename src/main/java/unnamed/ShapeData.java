package unnamed;

import java.util.Iterator;
import java.util.stream.Stream;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;

/**
 * The Java3D point geometry of a scan's records, with its point count and the scan it comes from.
 */
public class ShapeData {

    public final int source;
    public final int pointCount;
    public final GeometryArray geometry;

    /**
     * @param records the points
     * @param count how many records to take
     * @param colors an RGB colour (three floats) for each point, used when {@code colored}
     * @param colored give each point its colour
     * @param updatable let the coordinates be changed while shown
     * @param source the scan the records come from
     */
    public ShapeData(Stream<? extends LineRecord> records, int count, float[] colors, boolean colored,
            boolean updatable, int source) {
        this.source = source;
        // Colours are used only when there are three floats for every one of count points; a
        // shorter array drops the colours of all points.
        boolean withColors = colored && colors != null && colors.length >= 3 * count;
        float[] coords = new float[3 * count];
        int n = 0;
        // Stops after count records or at the end of the stream, whichever comes first.
        for (Iterator<? extends LineRecord> it = records.iterator(); it.hasNext() && n < count; n++) {
            LineRecord r = it.next();
            coords[3 * n] = r.getX();
            coords[3 * n + 1] = r.getY();
            coords[3 * n + 2] = r.getZ();
        }
        this.pointCount = n;
        // With no points there is no geometry, and isValid reports false.
        if (n == 0) {
            geometry = null;
            return;
        }
        geometry = new PointArray(n, GeometryArray.COORDINATES | (withColors ? GeometryArray.COLOR_3 : 0));
        // Java3D capabilities can only be set before the geometry is live or compiled, so this
        // must precede showing it.
        if (updatable) {
            geometry.setCapability(GeometryArray.ALLOW_COORDINATE_WRITE);
        }
        // Only the n points read are copied; the unfilled tail of coords is left out when the
        // stream ran short.
        geometry.setCoordinates(0, coords, 0, n);
        if (withColors) {
            geometry.setColors(0, colors, 0, n);
        }
    }

    /** @return the name the shape of the points is known by: the scan's number */
    public String getName() {
        return String.valueOf(source);
    }

    /** @return whether there are points to show */
    public boolean isValid() {
        return geometry != null;
    }
}
