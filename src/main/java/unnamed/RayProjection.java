package unnamed;

/**
 * The two rays of a drag in a canvas: from the eye through the pixel the mouse is at (its location) and through the
 * pixel the drag began at.
 */
public class RayProjection {

    private final Services.Vector3 location;
    private final Services.Vector3 normal;
    /** the direction through the pixel the mouse is at */
    public final geometry.Vector3d locationRay;
    /** the direction through the pixel the drag began at */
    public final geometry.Vector3d normalRay;

    public RayProjection(Canvas canvas, geometry.AngleRange at, geometry.AngleRange from, PackageBase pkg) {
        // Both rays start at the eye; each origin is its own Vector3 object.
        location = new Services.Vector3(canvas.getEyePosition());
        normal = new Services.Vector3(canvas.getEyePosition());
        // The x and y of at and from are taken as pixel coordinates of the canvas.
        locationRay = new geometry.Vector3d(canvas.pickDirection(at.x, at.y));
        normalRay = new geometry.Vector3d(canvas.pickDirection(from.x, from.y));
    }

    /** @return where the ray through the mouse's pixel starts */
    public Services.Vector3 getLocation() {
        return location;
    }

    /** @return where the ray through the drag's first pixel starts */
    public Services.Vector3 getNormal() {
        return normal;
    }
}
