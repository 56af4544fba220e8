package unnamed;

import java.awt.Color;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * The appearances of the scene's shapes ({@link AppearanceStyles}): a key says all an appearance is made from
 * (selection state, the names of the attribute sets that apply, colour, ...), and the appearance is built from
 * the key and the named attribute sets, so equal keys give equal appearances (and can share one).
 */
public final class ImageFile {

    /** Parts of a key are joined with this. */
    private static final char SEPARATOR = '\u001f';

    /**
     * The positions of the parts of a key. buildKey and buildAppearance must agree on them, and
     * PARTS is their count.
     */
    private static final int STATE = 0;
    private static final int TRANSPARENCY = 1;
    private static final int POLYGON = 2;
    private static final int LINE = 3;
    private static final int POINT = 4;
    private static final int MATERIAL = 5;
    private static final int COLOR = 6;
    private static final int GROUP = 7;
    private static final int TEXTURE = 8;
    private static final int MONO = 9;
    private static final int PARTS = 10;

    private ImageFile() {
    }

    /** Where a rendered image (a tile page of {@link TileLayout}) is written; null for the appearance helpers. */
    private java.nio.file.Path path;

    private ImageFile(java.nio.file.Path path) {
        this.path = path;
    }

    /**
     * @param key the name of the image
     * @param createFolder whether the folder of {@code path} is made now
     * @param path where the image is written
     */
    public static ImageFile create(String key, boolean createFolder, String path) {
        java.nio.file.Path file = java.nio.file.Paths.get(path);
        // mkdirs also returns false when the folder already exists, so the warning is given only
        // when the folder is still missing afterwards. The ImageFile is returned either way.
        if (createFolder && file.getParent() != null && !file.getParent().toFile().mkdirs() && !file.getParent().toFile().isDirectory())
            Log.logger.warn("The folder of the image " + key + " can't be made: " + file.getParent());
        return new ImageFile(file);
    }

    public java.nio.file.Path getPath() {
        return path;
    }

    /**
     * Builds the key of an appearance. For each kind of attribute set, the set named after the shape applies,
     * otherwise the one named after its hint, otherwise none.
     *
     * @param frameState how the shape is selected
     * @param hint the name of the kind of shape
     * @param name the name of the shape
     * @param popupMenuGroup whether the shape belongs to a menu's group
     * @param texturePath the texture of the shape, or null
     * @param color the colour of the shape, or null (the palette's default)
     * @param canvas the canvas the shape is drawn in, or null
     * @param monoFont whether its text is in a fixed-width font
     * @return the key
     */
    public static String buildKey(SelectionState frameState, String hint, String name, boolean popupMenuGroup,
            String texturePath, Color color, Canvas canvas, boolean monoFont,
            Map<String, TransparencyAttributes> transparencies, Map<String, PolygonAttributes> polygons,
            Map<String, LineAttributes> lines, Map<String, PointAttributes> points, Map<String, Material> materials) {
        // Equal inputs give equal keys, which is what lets equal appearances be shared.
        String[] parts = new String[PARTS];
        // A null state counts as unselected, so it gives the same key.
        parts[STATE] = (frameState == null ? SelectionState.UNSELECTED : frameState).name();
        // Only the name of the set that applies goes into the key, not its contents; later changes
        // to a set's attributes don't change the key.
        parts[TRANSPARENCY] = pick(transparencies, name, hint);
        parts[POLYGON] = pick(polygons, name, hint);
        parts[LINE] = pick(lines, name, hint);
        parts[POINT] = pick(points, name, hint);
        parts[MATERIAL] = pick(materials, name, hint);
        // The colour is its ARGB value in hex, alpha included; for example, opaque red gives
        // ffff0000.
        parts[COLOR] = color == null ? "" : Integer.toHexString(color.getRGB());
        parts[GROUP] = Boolean.toString(popupMenuGroup);
        parts[TEXTURE] = texturePath == null ? "" : texturePath;
        parts[MONO] = Boolean.toString(monoFont);
        // No part may contain the separator, or the key no longer splits back into PARTS parts.
        return String.join(String.valueOf(SEPARATOR), parts);
    }

    /** @return the mark of the set that applies ("=" and its name), or "" when none */
    private static String pick(Map<String, ?> sets, String name, String hint) {
        // The shape's own name wins over its hint. The "=" prefix makes every match non-empty, so
        // a match is never confused with no set.
        if (sets != null && name != null && sets.containsKey(name)) {
            return "=" + name;
        }
        if (sets != null && hint != null && sets.containsKey(hint)) {
            return "=" + hint;
        }
        return "";
    }

    /** @return the set the key part marks, or null */
    private static <T> T named(Map<String, T> sets, String part) {
        // The "=" is stripped before the lookup; a name that has left the map since the key was
        // built gives null.
        return sets == null || part.isEmpty() ? null : sets.get(part.substring(1));
    }

    /**
     * Builds the appearance of a key ({@link #buildKey}): copies of the attribute sets it names, a material and
     * colouring of its colour, lines as wide as the selection state asks.
     *
     * @param defaultLine the line attributes used when the key names none (copied)
     * @param rendering the rendering attributes of every appearance (copied)
     * @param baseWidth the width of the lines of unselected shapes
     * @param lineWidth the width of the lines of hovered shapes
     * @param thickLineWidth the width of the lines of selected shapes
     * @param shininess the shininess of the material
     * @return the appearance
     */
    public static Appearance buildAppearance(String key, Map<String, TransparencyAttributes> transparencies,
            Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
            Map<String, PointAttributes> points, Map<String, Material> materials, LineAttributes defaultLine,
            RenderingAttributes rendering, float baseWidth, float lineWidth, float thickLineWidth, float shininess) {
        // The limit -1 keeps trailing empty parts, so a key ending in empty parts still splits
        // into PARTS. A null key gives one part and a plain appearance.
        String[] parts = (key == null ? "" : key).split(String.valueOf(SEPARATOR), -1);
        if (parts.length != PARTS) {
            return AppearanceStyles.newAppearance();
        }
        // valueOf throws IllegalArgumentException for a state name that isn't a SelectionState.
        SelectionState state = SelectionState.valueOf(parts[STATE]);
        Appearance appearance = AppearanceStyles.newAppearance();
        // Java 3D capabilities can only be set before the appearance is live or compiled. These
        // allow the material to be read and the transparency and polygon attributes to be replaced
        // later.
        appearance.setCapability(Appearance.ALLOW_MATERIAL_READ);
        appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);

        TransparencyAttributes transparency = named(transparencies, parts[TRANSPARENCY]);
        if (transparency != null) {
            // Copies, so changing one appearance never changes the shared set or other
            // appearances.
            appearance.setTransparencyAttributes((TransparencyAttributes) transparency.cloneNodeComponent(true));
        }
        PolygonAttributes polygon = named(polygons, parts[POLYGON]);
        if (polygon != null) {
            appearance.setPolygonAttributes((PolygonAttributes) polygon.cloneNodeComponent(true));
        }
        LineAttributes line = named(lines, parts[LINE]);
        if (line != null) {
            // A named line set keeps its own width. Only the default line's width follows the
            // state: selected and selected-vertex shapes get thickLineWidth, hovered ones
            // lineWidth, and all others baseWidth.
            appearance.setLineAttributes((LineAttributes) line.cloneNodeComponent(true));
        } else if (defaultLine != null) {
            LineAttributes copy = (LineAttributes) defaultLine.cloneNodeComponent(true);
            copy.setLineWidth(state == SelectionState.SELECTED || state == SelectionState.SELECTED_VERTEX
                    ? thickLineWidth : state == SelectionState.HOVERED ? lineWidth : baseWidth);
            appearance.setLineAttributes(copy);
        }
        PointAttributes point = named(points, parts[POINT]);
        if (point != null) {
            appearance.setPointAttributes((PointAttributes) point.cloneNodeComponent(true));
        }
        // Every appearance gets its own copy of the rendering attributes.
        if (rendering != null) {
            appearance.setRenderingAttributes((RenderingAttributes) rendering.cloneNodeComponent(true));
        }

        Material material = named(materials, parts[MATERIAL]);
        geometry.ColorVector color = null;
        if (!parts[COLOR].isEmpty()) {
            // Parsed as a long because the hex of a negative ARGB int is beyond Integer.parseInt's
            // range; the cast restores the int. For example, ffff0000 gives -65536.
            color = AppearanceStyles.toVector(new Color((int) Long.parseLong(parts[COLOR], 16), true));
        }
        // A named material wins; the colour only builds a material when no material is named.
        if (material != null) {
            material = (Material) material.cloneNodeComponent(true);
        } else if (color != null) {
            material = AppearanceStyles.createMaterial(color, shininess);
        }
        if (material != null) {
            appearance.setMaterial(material);
        }
        // Coloring attributes get the colour even when a named material is used.
        if (color != null) {
            appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.SHADE_GOURAUD));
        }
        return appearance;
    }

    /** Gives an appearance a colour: its material's diffuse and ambient colour and its flat colour. */
    public static void applyColor(Appearance appearance, java.awt.Color color) {
        // A null appearance or colour leaves everything unchanged.
        if (appearance == null || color == null) {
            return;
        }
        org.jogamp.vecmath.Color3f c = new geometry.ColorVector(color);
        // Only an existing material is recoloured; none is made here.
        if (appearance.getMaterial() != null) {
            appearance.getMaterial().setDiffuseColor(c);
            appearance.getMaterial().setAmbientColor(c);
        }
        org.jogamp.java3d.ColoringAttributes coloring = appearance.getColoringAttributes();
        // Coloring attributes are made when missing and recoloured in place otherwise.
        if (coloring == null) {
            appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(c,
                    org.jogamp.java3d.ColoringAttributes.SHADE_GOURAUD));
        } else {
            coloring.setColor(c);
        }
    }
}
