package unnamed;

import geometry.Coordinate;
import Services.Line;
import Services.Point32;
import Services.Position2;
import Services.TVolume;
import Services.Transform;
import Services.Vector3;
import Services.Vector3d;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A cone standing on the XY-plane of its local coordinates, pointing to the positive Z direction.
 * Its top is a sphere of radius {@link #z} centred on the Z axis at {@link #apexZ}.
 */
public class ConeShape extends Spheroid {

    public static final int TYPE_ID = 3415;
    @Override
    public int getTypeId() {
        return 3415;
    }

    private float apexZ, z;

    private static final String typeName;

    // Decodes the type name.
    static {
        char key = 'L';
        String original = "".intern();
        char[] source = original.toCharArray();
        char[] chars = source;
        int len = original.length();
        int i = 0;
        if (chars.length > 0)
        while (true) {
            char plainChar = chars[i];
            char curKey = key;
            int modVal;
            switch (i % 7) {
                case 0: modVal = '2'; break;
                case 1: modVal = 'l'; break;
                case 2: modVal = '['; break;
                case 3: modVal = 'Q'; break;
                case 4: modVal = 'M'; break;
                case 5: modVal = 17; break;
                default: modVal = '3'; break;
            }
            chars[i] = (char) (plainChar ^ (curKey ^ modVal));
            i++;
            if (len <= i) break;
        }
        typeName = new String(chars).intern();
    }

    public ConeShape () {
        super();
    }
    public ConeShape (AppContext7 context, PackageBase model) {
        super(context, model);
        setTimestamp(0L, false);
        init();
    }

    @Override
    public void buildMesh () {
        TVolume volume = getVolume();
        if (volume == null) { return; }


        ConeGeometry cone = new ConeGeometry((radius), (height), 24, false);
        columnCount = cone.getColumnCount(); rowCount = cone.getRowCount();
        apexZ = cone.getApexZ(); radius = cone.getRadius();
        z = cone.getCapRadius();
        cone.dispose();

        surface = new AuxiliaryData();
        double layerDistance = (height > z) ? z : radius;
        Vector3 smin = new Vector3(-layerDistance, -layerDistance, 0), smax =
                new Vector3(layerDistance, layerDistance, (height));

        surface.include(smin); surface.include(smax);
        placed = Observer2.place(surface, new Transform(volume));

        if (placed.isValid()) {
            effectiveRadius = (getScale() * 1.1f *
                    (float) (Math.max(surface.getSizeX(), Math.max(surface.getSizeY(), surface.getSizeZ()))));
        }
        updateBounds();
    }

    @Override
    public Object getDrawables () {
        buildMesh();
        List<Object> result = new ArrayList<>();
        ConeGeometry cone = new ConeGeometry((radius), (height), 24, true);
        if (cone.getElement() != null) {
            result.add(cone.getElement());
        }
        return result;
    }

    /**
     * Sets the radius of the sphere that caps the cone around {@link #apexZ}.
     * float apexZ is not affected.
     */
    public void setRadius(float radius) {
        z = radius;
    }
    public void setRadiusScaled (float value, boolean isremove) {
        setRadius(isremove ? value : (value / getScale()));
    }

    public void setRadiusFromShape (Vector3d shape) {
        Mesh line = new Mesh();
        line.load((Line) shape, true);

        setRadius(line.getLength());
    }

    /**
     * Returns the signed distance from a point to the cone.
     * @param x, y, z The coordinates of the point.
     * @return Signed distance from a point to the cone.
     */
    @Override
    public double signedDistance(double x, double y, double z) {boolean booe = RuntimeFlags.get() != null;
        if (!isActive()) {
            return 1E10;
        }
        Point32 point = new Point32((float) x, (float) y, (float) z);
        getInverseTransform().transform(point);
        double distance = point.x * point.x + point.y * point.y;

        if (point.z < 0) { // Outside by the base
            // Radial distance beyond the rim of the base
            float radius = Math.max((float) Math.sqrt(distance) - this.radius, 0);
            distance = Math.sqrt(point.z * point.z + radius * radius);
        } else {
            Point32 poz = new Point32(0, 0, apexZ);
            distance = Geometry2.distance((Coordinate) poz, (Coordinate) point); // Use just the distance to the top
            if (distance < this.z) {
                distance = (booe ? distance - this.z : 0);
            } else {
                distance -= this.z;
            }
        }
        return getScale() * distance;
    }

    /**
     * Returns the boolean indicating whether a point is inside the cone.
     * @param x, y, z The coordinates of the point.
     * @return Boolean indicating whether a point is inside the cone.
     */
    @Override
    public boolean containsPoint(double x, double y, double z) {
        if (!isActive()) {
            return false;
        }
        Point32 point = new Point32((float) x, (float) y, (float) z);

        getInverseTransform().transform(point);

        if (point.z < 0) {
            return false;
        }
        Point32 poz = new Point32(0, 0, apexZ);

        double dist2 = Geometry2.distanceSquared((Position2) poz, (Position2) point);
        return dist2 <= this.z * this.z;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public Map<Attribute2, String> getPropertyDescriptions() {
        Map<Attribute2, String> map = super.getPropertyDescriptions();
        return map;
    }

    @Override
    public Map<Attribute2, String> getPropertyTitles() {
        Map<Attribute2, String> map = super.getPropertyTitles();
        addTitles(map);
        return map;
    }

    @Override public int getTypeIndex() { return 6; }
    @Override public int getDimensionCount () { return 3; }

    @Override
    public boolean writeBuffer(ByteBuffer out) {

        out.putFloat(radius).putFloat(z).putFloat(apexZ);
        return true;
    }
}
