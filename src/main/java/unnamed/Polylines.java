package unnamed;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Draws lines and paths into a Java3D group: each becomes a shape of its own, in a branch group named by the
 * shape's key, so that it can be added to a live scene and found again.
 */
public class Polylines {

    /** the width of a line drawn with width 0 */
    private static final float DEFAULT_WIDTH = 1.0f;

    /**
     * Only static helpers; the constructor is protected, so the class is not instantiated outside
     * subclasses or the package.
     */
    protected Polylines() {
    }

    /**
     * Draws the line from a to b.
     *
     * @param group the group the line is added to
     * @param color its colour
     * @param key the name of the line's shape
     * @param dashed whether the line is dashed
     * @param width its width in pixels (0: the default width)
     * @param antialiased whether the line is smoothed
     * @param canvas the canvas drawn in (a line looks the same in each)
     * @param selected whether the line belongs to the selection (drawn wider)
     * @param hovered whether the mouse is over it (drawn wider)
     * @param pickable whether picking in the view finds the line
     * @param opacity the opacity from 0 to 1 as text; blank for opaque
     */
    public static void drawLine(Group group, double ax, double ay, double az, double bx, double by, double bz,
            Color color, String key, boolean dashed, float width, boolean antialiased, Canvas canvas,
            boolean selected, boolean hovered, boolean pickable, String opacity) {
        LineArray line = new LineArray(2, GeometryArray.COORDINATES);
        line.setCoordinate(0, new Point3d(ax, ay, az));
        line.setCoordinate(1, new Point3d(bx, by, bz));
        add(group, line, color, key, dashed, width, antialiased, selected, hovered, pickable, opacity);
    }

    /**
     * Draws the path through the points (nothing for fewer than two points).
     *
     * @param closed whether the path goes back to its first point
     * @see #drawLine
     */
    public static void drawPath(Group group, List<? extends Tuple3d> points, Color color, String key,
            boolean dashed, boolean closed, Canvas canvas, boolean selected, boolean hovered, boolean pickable,
            String opacity) {
        if (points == null || points.size() < 2) {
            return;
        }
        // Closing adds one vertex that repeats the first: 4 points closed give 5 vertices.
        int count = points.size() + (closed ? 1 : 0);
        // One strip holding all the vertices.
        LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
        for (int i = 0; i < points.size(); i++) {
            strip.setCoordinate(i, new Point3d(points.get(i)));
        }
        if (closed) {
            strip.setCoordinate(count - 1, new Point3d(points.get(0)));
        }
        // Paths are always drawn at the default width and without smoothing.
        add(group, strip, color, key, dashed, 0.0f, false, selected, hovered, pickable, opacity);
    }

    private static void add(Group group, GeometryArray geometry, Color color, String key, boolean dashed,
            float width, boolean antialiased, boolean selected, boolean hovered, boolean pickable, String opacity) {
        Appearance appearance = new Appearance();
        // A null colour is drawn white.
        Color c = color == null ? Color.white : color;
        // AWT channels 0 to 255 become Java3D floats 0 to 1, so 128 becomes about 0.502.
        appearance.setColoringAttributes(new ColoringAttributes(new Color3f(c.getRed() / 255f, c.getGreen() / 255f,
                c.getBlue() / 255f), ColoringAttributes.SHADE_FLAT));
        // A width of 0 or less means the default. Selection and hover each add one pixel, so a
        // default line that is both is 3 pixels wide.
        float w = width > 0 ? width : DEFAULT_WIDTH;
        if (selected) {
            w += 1;
        }
        if (hovered) {
            w += 1;
        }
        appearance.setLineAttributes(new LineAttributes(w,
                dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, antialiased));
        float alpha = parseOpacity(opacity);
        // Java3D takes transparency, not opacity: "0.25" gives 0.75. Opaque lines get no
        // transparency attributes, so they are not blended.
        if (alpha < 1.0f) {
            appearance.setTransparencyAttributes(
                    new TransparencyAttributes(TransparencyAttributes.BLENDED, 1.0f - alpha));
        }
        Shape3D shape = new Shape3D(geometry, appearance);
        shape.setPickable(pickable);
        // Shape and branch both carry the key, so either can be found by name.
        shape.setName(key);
        BranchGroup branch = new BranchGroup();
        branch.setName(key);
        // Must be set before the branch goes live; without it the branch cannot be detached from a
        // live scene later.
        branch.setCapability(BranchGroup.ALLOW_DETACH);
        branch.addChild(shape);
        // When group is live it needs ALLOW_CHILDREN_EXTEND, or Java3D throws here.
        group.addChild(branch);
    }

    /** @return the opacity the text gives, from 0 to 1 (1 when it is blank or no number) */
    private static float parseOpacity(String opacity) {
        if (opacity == null || opacity.isBlank()) {
            return 1.0f;
        }
        try {
            // Clamped: "1.5" gives 1, "-2" gives 0. "NaN" parses to NaN, which fails alpha < 1 in
            // the caller, so the line stays opaque.
            return Math.max(0.0f, Math.min(1.0f, Float.parseFloat(opacity.trim())));
        } catch (NumberFormatException e) {
            return 1.0f;
        }
    }

    /** @return the "key value" lines of {@code text} (one a line, apart by the first blank), or null for none */
    public static PropertyMap parse(String text) {
        if (text == null) {
            return null;
        }
        PropertyMap map = new PropertyMap();
        // \R matches any line break (\n, \r\n, \r). Blank lines are skipped, and a line without a
        // blank gives an empty value. "width  2" gives key "width", value "2"; tabs do not
        // separate.
        for (String line : text.split("\\R")) {
            String t = line.trim();
            if (!t.isEmpty()) {
                int cut = t.indexOf(' ');
                map.put(cut < 0 ? t : t.substring(0, cut), cut < 0 ? "" : t.substring(cut + 1).trim());
            }
        }
        return map;
    }

    /**
     * @return how far the pointer moved a handle from {@code center}: the distance from the centre to where the
     *         pointer's ray passes nearest the handle, over the handle's distance (1: not moved; 0 when unknown)
     */
    public static double measure(int x, int y, int startX, int startY, Canvas canvas, geometry.Point3 handle,
            geometry.Point3 center, PackageBase pkg) {
        if (canvas == null) {
            return 0.0;
        }
        double d0 = handle.distance(center);
        org.jogamp.vecmath.Vector3d dir = canvas.pickDirection(x, y);
        geometry.Vector3 eye = canvas.getEyePosition();
        // A handle on the centre, or no ray or eye, gives 0 rather than dividing by zero.
        if (d0 == 0.0 || dir == null || eye == null || dir.length() == 0.0) {
            return 0.0;
        }
        // Normalised so that t below is a distance along the ray and p is the nearest point.
        dir.normalize();
        org.jogamp.vecmath.Vector3d toHandle = new org.jogamp.vecmath.Vector3d(handle.x - eye.x, handle.y - eye.y,
                handle.z - eye.z);
        // t is the projection of eye-to-handle on the ray. It is negative when the handle is
        // behind the eye, and p then lies behind the eye as well.
        double t = toHandle.dot(dir);
        geometry.Point3 p = new geometry.Point3(eye.x + t * dir.x, eye.y + t * dir.y, eye.z + t * dir.z);
        // A handle 10 from the centre whose ray passes nearest at 15 from it gives 1.5.
        return p.distance(center) / d0;
    }

    /**
     * Draws the path through float points (nothing for fewer than two points).
     *
     * @param closed whether the path goes back to its first point
     * @see #drawLine
     */
    public static void add(Group group, List<? extends org.jogamp.vecmath.Tuple3f> points, Color color, String key,
            boolean closed, boolean dashed, float width, boolean antialiased, Canvas canvas, boolean selected,
            boolean hovered, boolean pickable, String opacity) {
        if (points == null || points.size() < 2) {
            return;
        }
        int count = points.size() + (closed ? 1 : 0);
        LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
        for (int i = 0; i < count; i++) {
            // i % size wraps the closing vertex to the first point: with 3 points closed, i = 3
            // reads point 0.
            org.jogamp.vecmath.Tuple3f p = points.get(i % points.size());
            strip.setCoordinate(i, new Point3d(p.x, p.y, p.z));
        }
        add(group, strip, color, key, dashed, width, antialiased, selected, hovered, pickable, opacity);
    }

    /**
     * @return the line through the float points in one colour and width (null for fewer than two points)
     * @param pattern the line pattern ({@link LineAttributes#PATTERN_SOLID} ...)
     * @param antialiasing non-zero to smooth the line
     */
    public static Shape3D buildShape(List<? extends org.jogamp.vecmath.Tuple3f> points, boolean closed,
            boolean pickable, int pattern, Color3f color, float width, int antialiasing) {
        // Unlike the draw methods, the shape gets no name, no branch group and no transparency;
        // the caller attaches it.
        if (points == null || points.size() < 2) {
            return null;
        }
        int count = points.size() + (closed ? 1 : 0);
        LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
        for (int i = 0; i < count; i++) {
            org.jogamp.vecmath.Tuple3f p = points.get(i % points.size());
            strip.setCoordinate(i, new Point3d(p.x, p.y, p.z));
        }
        Appearance look = new Appearance();
        look.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.SHADE_FLAT));
        look.setLineAttributes(new LineAttributes(width, pattern, antialiasing != 0));
        Shape3D shape = new Shape3D(strip, look);
        shape.setPickable(pickable);
        return shape;
    }
}
