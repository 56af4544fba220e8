/*
 * Builds and caches Java 3D appearances and the colour values used to draw named elements. A
 * static initializer decodes a table of names, sets palette colours, AWT composites and rendering
 * defaults, and loadSettings can then override line widths, lighting scales, alpha-test values and
 * selection colours from an application context. Each constructor registers attribute templates
 * and colour overrides under names from that table, and getAppearance turns a selection state,
 * name and colour into a string key, building the Appearance through ImageFile on the first
 * request and reusing it afterwards. The constructor reads the static values, so loadSettings must
 * run first for its values to reach new instances.
 */
package unnamed;

import annotations.NeverNull;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import geometry.ColorVector;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

public class AppearanceStyles
{
    /**
     * Each palette entry is held twice, as an AWT Color and as a normalized vector, and both are
     * filled from the same PaletteColor constant in the static block, so the two forms always
     * match.
     */
    public static final Color whiteColor;
    public static final ColorVector whiteVector;
    public static final Color redColor;
    public static final ColorVector redVector;
    public static final Color greenColor;
    public static final ColorVector greenVector;
    public static final Color darkGreenColor;
    public static final ColorVector darkGreenVector;
    public static final Color blueColor;
    public static final ColorVector blueVector;
    public static final Color yellowColor;
    public static final ColorVector yellowVector;
    public static final Color lightGrayColor;
    public static final ColorVector lightGrayVector;
    public static final Color darkGrayColor;
    public static final ColorVector darkGrayVector;
    public static final Color blackColor;
    public static final ColorVector blackVector;


    /**
     * Built as the last step of the constructor, after every attribute map and colour override has
     * been filled, because building the appearance reads those maps.
     */
    public Appearance defaultAppearance;

    /**
     * Font attributes for labels: a family taken from the decoded name table, white foreground and
     * size 15, all set once in the static block.
     */
    public static final Hashtable<TextAttribute, Object> textAttributes;

    /**
     * Per-instance line, material, colouring, rendering and texture attributes; each is null until
     * the constructor creates it.
     */
    private LineAttributes lineAttributes = null;

    private Material material = null;

    private ColoringAttributes coloringAttributes = null;

    private RenderingAttributes renderingAttributes = null;

    private TextureAttributes textureAttributes = null;

    /**
     * Passed unchanged to TextureAttributes.setTextureMode in the constructor.
     */
    public static final int TEXTURE_MODE = 5;

    public static final int DEFAULT_INDEX = 0;

    /**
     * The three composites below all use SRC_OVER blending, with alpha factors of 0.5, 0.2 and 0.1
     * respectively.
     */
    public static final Composite halfAlphaComposite;

    public static final Composite fifthAlphaComposite;

    public static final Composite tenthAlphaComposite;

    public static final int LABEL_SIZE = 12;

    public static final int SUBDIVISIONS = 6;

    public static final int SIDES = 4;

    public static final int CIRCLE_STEPS = 12;

    private static final boolean VERBOSE_LOGGING = false;

    /**
     * Kept in step with selectedVertexVector: loadSettings derives this Color from the vector with
     * toColor whenever it replaces the vector.
     */
    public static Color selectedColor;

    public static ColorVector selectedVertexVector;

    /**
     * Last resort in colorFor, returned only when a name has no text override and no fallback
     * colour is given; it starts as the blue palette vector.
     */
    public static ColorVector defaultVector;

    /**
     * Lighting scale factors, all 1 by default; loadSettings sets them in a cascade where a
     * broader setting fills several scales and a narrower one then replaces a single scale.
     */
    private static float ambientScale;

    private static float diffuseScale;

    private static float specularScale;

    private static float emissiveScale;

    /**
     * Line widths handed to ImageFile.buildAppearance; loadSettings always ends with
     * thickLineWidth equal to twice lineWidth.
     */
    private static float baseWidth;

    private static float lineWidth;

    private static float thickLineWidth;

    /**
     * Applied to the rendering attributes in the constructor, so changes made after an instance is
     * built do not reach that instance.
     */
    private static int alphaTestFunction;

    private static float alphaTestValue;

    /**
     * Default material shininess of 64, used by the constructor's material and by the
     * createMaterial overloads that take no shininess.
     */
    private static float shininess;

    public static float defaultScale;

    public static float outlineScale;

    public static float markerSize;

    /**
     * Colour overrides keyed by element name. These maps are static, so every instance and every
     * static lookup shares them, and a later put for the same name replaces the earlier colour.
     */
    public static Map<String, ColorVector> fillColorOverrides;

    public static Map<String, ColorVector> outlineColorOverrides;

    public static Map<String, ColorVector> textColorOverrides;

    /**
     * Filled by loadSettings, falling back to plain AWT red, green and blue; the constructor
     * registers them as text colours, so loadSettings has to run before construction.
     */
    private static ColorVector defaultRedVector;

    private static ColorVector defaultGreenVector;

    private static ColorVector defaultBlueVector;

    /**
     * Decoded name table; every key used for the attribute maps, colour overrides and settings
     * lookups below is an entry of this array.
     */
    private static final String[] strings;

    static
    {
        // Decodes the packed string table: each chunk is XOR-masked and prefixed by its length.
        final String[] decoded = new String[106];
        // Index of the next slot to fill in the decoded array.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk. After that, each chunk's length is read from the character
        // just before it.
        int chunkLength = '\u0018';
        // Starts at -1 because the loop increments the position before reading, which also steps
        // over each length character on later passes.
        int position = -1;
        // Base key for the current part; each character is XORed with this key combined with a
        // mask that repeats every seven characters.
        int key = 28;
        boolean lastPart = false;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true)
        {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask depends only on the character's position within the chunk. For example,
                // index 8 gives 8 % 7 = 1, so mask 2, and with key 28 the character is XORed with
                // 28 ^ 2 = 30.
                switch (index % 7)
                {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // Each decoded chunk is interned and stored in the next slot, so the table order
            // follows the chunk order in the packed text.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // If characters remain, the character at this position gives the next chunk's length,
            // and the continue jumps back to the position++ that steps past it.
            if (position < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Two parts are processed: the first runs with lastPart false, and the loop ends once
            // the second part runs out of chunks.
            if (lastPart)
            {
                break;
            }
            // Switches to the second packed part with its own first-chunk length of 10 and key 34,
            // and marks it as the last part.
            packed = "";
            packedLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 34;
            lastPart = true;
        }
        // The table has to be published before anything below that indexes strings, such as the
        // font family lookup.
        strings = decoded;

        // Each Color and vector pair comes from one PaletteColor constant, which is what lets
        // toColor map a palette vector back to the exact palette Color.
        whiteColor = PaletteColor.COLOR_WHITE.color();
        whiteVector = PaletteColor.COLOR_WHITE.vector();
        redColor = PaletteColor.COLOR_RED.color();
        redVector = PaletteColor.COLOR_RED.vector();
        greenColor = PaletteColor.COLOR_GREEN.color();
        greenVector = PaletteColor.COLOR_GREEN.vector();
        darkGreenColor = PaletteColor.COLOR_DARK_GREEN.color();
        darkGreenVector = PaletteColor.COLOR_DARK_GREEN.vector();
        blueColor = PaletteColor.COLOR_BLUE.color();
        blueVector = PaletteColor.COLOR_BLUE.vector();
        yellowColor = PaletteColor.COLOR_YELLOW.color();
        yellowVector = PaletteColor.COLOR_YELLOW.vector();
        lightGrayColor = PaletteColor.COLOR_LIGHT_GRAY.color();
        lightGrayVector = PaletteColor.COLOR_LIGHT_GRAY.vector();
        darkGrayColor = PaletteColor.COLOR_DARK_GRAY.color();
        darkGrayVector = PaletteColor.COLOR_DARK_GRAY.vector();
        blackColor = PaletteColor.COLOR_BLACK.color();
        blackVector = PaletteColor.COLOR_BLACK.vector();

        textAttributes = new Hashtable<>();
        textAttributes.put(TextAttribute.FAMILY, strings[17]);
        textAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
        textAttributes.put(TextAttribute.SIZE, new Float(15.0F));
        halfAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
        fifthAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
        tenthAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);
        // Selection defaults to white and unmatched colours default to blue until loadSettings
        // replaces them.
        selectedColor = whiteColor;
        selectedVertexVector = whiteVector;
        defaultVector = blueVector;
        // Defaults that are used when loadSettings is never called or finds no matching setting.
        ambientScale = 1;
        diffuseScale = 1;
        specularScale = 1;
        emissiveScale = 1;
        baseWidth = 1;
        lineWidth = 1;
        thickLineWidth = 1;
        alphaTestFunction = 2;
        alphaTestValue = 1;
        shininess = 64;
        defaultScale = 1;
        outlineScale = 2.0f;
        markerSize = 5;
        fillColorOverrides = new HashMap<>();
        outlineColorOverrides = new HashMap<>();
        textColorOverrides = new HashMap<>();
    }

    /**
     * Returns a new Appearance with library defaults on each call; nothing is cached or shared.
     */
    public static Appearance newAppearance()
    {
        return new Appearance();
    }

    /**
     * Palette vectors are matched first, so they return their exact palette Color. Any other
     * vector is scaled by 255 and truncated, so x = 0.5 becomes 127.5 and then 127. A component
     * above 1 gives a value over 255, which the Color constructor rejects with an
     * IllegalArgumentException.
     */
    public static Color toColor(final ColorVector vector)
    {
        for (final PaletteColor value : PaletteColor.values())
        {
            if (value.vector().equals(vector))
            {
                return value.color();
            }
        }
        final int red = (int) (255 * vector.x);
        final int green = (int) (255 * vector.y);
        final int blue = (int) (255 * vector.z);
        return new Color(red, green, blue);
    }

    /**
     * Divides each 0–255 channel by 255 to get a 0–1 component; for example, a red value of 255
     * gives 1.0 and a value of 51 gives 0.2. Alpha is dropped.
     */
    public static ColorVector toVector(final Color color)
    {
        return new ColorVector(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
    }

    private PropertyMap settings;

    /**
     * Attribute templates keyed by element name, filled in the constructor and passed whole to
     * ImageFile for building keys and appearances. One name can appear in several of these maps.
     */
    private Map<String, TransparencyAttributes> transparencyAttributesByName;

    private Map<String, PolygonAttributes> polygonAttributesByName;

    private Map<String, LineAttributes> lineAttributesByName;

    private Map<String, PointAttributes> pointAttributesByName;

    private Map<String, Material> materialByName;

    /**
     * Appearances built by getAppearance, keyed by the string from buildAppearanceKey. Nothing
     * shown here removes entries from it.
     */
    private Map<String, Appearance> appearanceCache = new HashMap<String, Appearance>();

    /**
     * Stores a deep copy, so the caller can keep changing the same attributes object and cache it
     * again under other names without affecting entries already stored.
     */
    private void cacheMaterial(final Material material, final String name)
    {
        materialByName.put(name, (Material) material.cloneNodeComponent(true));
    }

    private void cachePointAttributes(final PointAttributes attributes, final String name)
    {
        pointAttributesByName.put(name, (PointAttributes) attributes.cloneNodeComponent(true));
    }

    private void cacheLineAttributes(final LineAttributes attributes, final String name)
    {
        lineAttributesByName.put(name, (LineAttributes) attributes.cloneNodeComponent(true));
    }

    private void cacheTransparencyAttributes(final TransparencyAttributes attributes, final String name)
    {
        transparencyAttributesByName.put(name, (TransparencyAttributes) attributes.cloneNodeComponent(true));
    }

    private void cachePolygonAttributes(final PolygonAttributes attributes, final String name)
    {
        polygonAttributesByName.put(name, (PolygonAttributes) attributes.cloneNodeComponent(true));
    }

    /**
     * Changes the transparency of every cached transparency template in place, skipping any null
     * values in the map.
     */
    private void applyTransparency(final float transparency)
    {
        for (final Map.Entry<String, TransparencyAttributes> entry : transparencyAttributesByName.entrySet())
        {
            final TransparencyAttributes attributes = entry.getValue();
            if (attributes != null)
            {
                attributes.setTransparency(transparency);
            }
        }
    }

    /**
     * Writes to the shared static map, so a later call with the same name replaces the earlier
     * colour.
     */
    private static void putFillColor(final ColorVector vector, final String name)
    {
        fillColorOverrides.put(name, vector);
    }

    public static void putOutlineColor(final ColorVector vector, final String name)
    {
        outlineColorOverrides.put(name, vector);
    }

    /**
     * Resolves the colour in this order: the appearance material's diffuse colour, then an outline
     * override for the name, then the fallback colour scaled to 0–1. The fallback is only read
     * when the first two give nothing, so it must be non-null in that case.
     */
    public static ColorVector outlineVectorFor(final SelectionState frameState, final String name, final Color fallbackColor, final Appearance appearance)
    {
        if (appearance != null)
        {
            final Material material = appearance.getMaterial();
            if (material != null)
            {
                final ColorVector vector = new ColorVector();
                material.getDiffuseColor(vector);
                return vector;
            }
        }
        ColorVector vector = null;
        // A name mapped to a null vector falls through to the fallback, just like a name that is
        // not in the map.
        if (outlineColorOverrides.containsKey(name))
        {
            vector = outlineColorOverrides.get(name);
        }
        if (vector != null)
        {
            return vector;
        }
        return new ColorVector(fallbackColor.getRed() / 255f, fallbackColor.getGreen() / 255f, fallbackColor.getBlue() / 255f);
    }

    /**
     * Same order of precedence as outlineVectorFor, but uses the fill overrides, and a selected
     * vertex always gets selectedVertexVector before anything else is checked.
     */
    public static ColorVector fillVectorFor(final SelectionState frameState, final String name, final Color fallbackColor, final Appearance appearance)
    {
        if (frameState == SelectionState.SELECTED_VERTEX)
        {
            return selectedVertexVector;
        }
        if (appearance != null)
        {
            final Material material = appearance.getMaterial();
            if (material != null)
            {
                final ColorVector vector = new ColorVector();
                material.getDiffuseColor(vector);
                return vector;
            }
        }
        ColorVector vector = null;
        if (fillColorOverrides.containsKey(name))
        {
            vector = fillColorOverrides.get(name);
        }
        if (vector != null)
        {
            return vector;
        }
        return new ColorVector(fallbackColor.getRed() / 255f, fallbackColor.getGreen() / 255f, fallbackColor.getBlue() / 255f);
    }

    /**
     * The Color form of fillVectorFor: material and override vectors go through toColor, and the
     * fallback Color is returned as the same instance rather than converted.
     */
    public static Color fillColorFor(final SelectionState frameState, final String name, final Color fallbackColor, final Appearance appearance)
    {
        if (frameState == SelectionState.SELECTED_VERTEX)
        {
            return selectedColor;
        }
        if (appearance != null)
        {
            final Material material = appearance.getMaterial();
            if (material != null)
            {
                final ColorVector vector = new ColorVector();
                material.getDiffuseColor(vector);
                return toColor(vector);
            }
        }
        ColorVector vector = null;
        if (fillColorOverrides.containsKey(name))
        {
            vector = fillColorOverrides.get(name);
        }
        if (vector != null)
        {
            return toColor(vector);
        }
        return fallbackColor;
    }

    /**
     * Writes to the shared static text-colour map that colorFor reads; a repeated name replaces
     * its earlier entry.
     */
    private static void putTextColor(final ColorVector vector, final String name)
    {
        textColorOverrides.put(name, vector);
    }

    /**
     * Converts by scaling and truncating each component, like toColor but without the palette
     * lookup first.
     */
    public static Color toColor2(final ColorVector vector)
    {
        return new Color((int) (255 * vector.x), (int) (255 * vector.y), (int) (255 * vector.z));
    }

    /**
     * Produces the same result as toVector.
     */
    public static ColorVector toVector2(final Color color)
    {
        return new ColorVector(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
    }

    /**
     * Reads overrides from the context's settings, or from a new PropertyMap when the context is
     * null. Numeric settings are read as Double and narrowed to float, and alphaTestFunction is
     * read as Integer, so a value of any other type throws ClassCastException.
     */
    public static void loadSettings(final AppContext7 aContext)
    {
        PropertyMap settings;

        if (aContext == null)
        {
            settings = new PropertyMap();
        } else
        {
            settings = aContext.getSettings();
        }

        if (settings.contains(strings[11]))
        {
            shininess = (float) ((Double) settings.get(strings[22])).doubleValue();
        }

        if (settings.contains(strings[58]))
        {
            selectedVertexVector = (ColorVector) settings.get(strings[39]);

            selectedColor = toColor(selectedVertexVector);
        }

        // Widths cascade: the base width sets all three, a thick width then replaces thick and
        // line, and a line width replaces only line. For example, with only a base width of 3,
        // lineWidth ends at 3 and thickLineWidth at 6.
        if (settings.contains(strings[33]))
        {
            baseWidth = (float) ((Double) settings.get(strings[38])).doubleValue();
            thickLineWidth = baseWidth;
            lineWidth = baseWidth;
        }

        if (settings.contains(strings[54]))
        {
            thickLineWidth = (float) ((Double) settings.get(strings[12])).doubleValue();
            lineWidth = thickLineWidth;
        }

        if (settings.contains(strings[16]))
        {
            lineWidth = (float) ((Double) settings.get(strings[31])).doubleValue();
        }

        // Applied whether or not any width setting was present, so thickLineWidth always ends as
        // twice lineWidth and any thick value read above is replaced.
        thickLineWidth = 2 * lineWidth;

        // Scales cascade the same way: the ambient value seeds all four scales, the specular value
        // seeds specular, diffuse and emissive, and the diffuse and emissive values each replace
        // only their own scale.
        if (settings.contains(strings[75]))
        {
            ambientScale = (float) ((Double) settings.get(strings[40])).doubleValue();
            specularScale = ambientScale;
            diffuseScale = ambientScale;
            emissiveScale = ambientScale;
        }

        if (settings.contains(strings[28]))
        {
            specularScale = (float) ((Double) settings.get(strings[78])).doubleValue();
            diffuseScale = specularScale;
            emissiveScale = specularScale;
        }

        if (settings.contains(strings[85]))
        {
            diffuseScale = (float) ((Double) settings.get(strings[2])).doubleValue();
        }

        if (settings.contains(strings[70]))
        {
            emissiveScale = (float) ((Double) settings.get(strings[29])).doubleValue();
        }

        if (settings.contains(strings[14]))
        {
            alphaTestFunction = (Integer) settings.get(strings[21]);
        }

        if (settings.contains(strings[80]))
        {
            alphaTestValue = (float) ((Double) settings.get(strings[66])).doubleValue();
        }

        // A missing entry comes back as null here and is replaced below by the plain AWT colour,
        // so these three vectors are never null after this method returns.
        defaultRedVector = (ColorVector) settings.get(strings[65]);
        defaultGreenVector = (ColorVector) settings.get(strings[62]);
        defaultBlueVector = (ColorVector) settings.get(strings[100]);

        if (defaultRedVector == null)
        {
            defaultRedVector = new ColorVector(Color.red);
        }
        if (defaultGreenVector == null)
        {
            defaultGreenVector = new ColorVector(Color.green);
        }
        if (defaultBlueVector == null)
        {
            defaultBlueVector = new ColorVector(Color.blue);
        }
    }

    /**
     * The maps must exist before any cache call below, and the material and rendering attributes
     * read the static shininess and alpha-test values as they are at construction time.
     */
    public AppearanceStyles() {
        settings = new PropertyMap();
        transparencyAttributesByName = new HashMap<>();
        polygonAttributesByName = new HashMap<>();
        lineAttributesByName = new HashMap<>();
        pointAttributesByName = new HashMap<>();
        materialByName = new HashMap<>();
        lineAttributes = new LineAttributes(1, 0, true);
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setCapability(1);
        material = new Material();
        material.setCapability(0);
        material.setCapability(1);
        material.setLightingEnable(true);
        material.setShininess(shininess);
        coloringAttributes = new ColoringAttributes();
        coloringAttributes.setShadeModel(1);
        renderingAttributes = new RenderingAttributes();
        renderingAttributes.setCapability(3);
        renderingAttributes.setCapability(11);
        renderingAttributes.setCapability(1);
        renderingAttributes.setCapability(13);
        renderingAttributes.setCapability(10);
        renderingAttributes.setAlphaTestFunction(alphaTestFunction);
        renderingAttributes.setAlphaTestValue(alphaTestValue);
        textureAttributes = new TextureAttributes();
        textureAttributes.setTextureMode(TEXTURE_MODE);
            // The cache methods copy their argument, which is why one attributes object is
            // configured once and registered under several names, and why a new object is created
            // before the settings change.
            PointAttributes attributes = new PointAttributes();
            attributes.setPointSize(20.0f);
            attributes.setPointAntialiasingEnable(false);
            cachePointAttributes(attributes, strings[71]);
            putFillColor(redVector, strings[46]);
            LineAttributes lineAttributes = new LineAttributes();
            lineAttributes.setLineAntialiasingEnable(true);
            lineAttributes.setLineWidth(2.0f);
            lineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);
            cacheLineAttributes(lineAttributes, strings[5]);
            lineAttributes = new LineAttributes();
            lineAttributes.setLineAntialiasingEnable(true);
            lineAttributes.setLineWidth(1.5f);
            cacheLineAttributes(lineAttributes, strings[86]);
            cacheLineAttributes(lineAttributes, strings[4]);
            cacheLineAttributes(lineAttributes, strings[35]);
            lineAttributes = new LineAttributes();
            lineAttributes.setLineAntialiasingEnable(true);
            lineAttributes.setLineWidth(1.0f);
            lineAttributes.setLinePattern(LineAttributes.PATTERN_SOLID);
            cacheLineAttributes(lineAttributes, strings[30]);
            cacheLineAttributes(lineAttributes, strings[94]);
            cacheLineAttributes(lineAttributes, strings[64]);
            cacheLineAttributes(lineAttributes, strings[93]);
            lineAttributes = new LineAttributes();
            lineAttributes.setLineAntialiasingEnable(true);
            lineAttributes.setLineWidth(2.0f);
            lineAttributes.setLinePattern(LineAttributes.PATTERN_SOLID);
            cacheLineAttributes(lineAttributes, strings[0]);
            lineAttributes = new LineAttributes();
            lineAttributes.setLineAntialiasingEnable(true);
            lineAttributes.setLineWidth(2.0f);
            lineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);
            cacheLineAttributes(lineAttributes, strings[95]);
            cacheLineAttributes(lineAttributes, strings[81]);
            lineAttributes = new LineAttributes();
            lineAttributes.setLineAntialiasingEnable(true);
            lineAttributes.setLineWidth(1.0f);
            lineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);
            cacheLineAttributes(lineAttributes, strings[83]);
            cacheLineAttributes(lineAttributes, strings[77]);
            lineAttributes = new LineAttributes();
            lineAttributes.setLineAntialiasingEnable(true);
            lineAttributes.setLineWidth(3.0f);
            cacheLineAttributes(lineAttributes, strings[52]);
            cacheLineAttributes(lineAttributes, strings[74]);
            cacheLineAttributes(lineAttributes, strings[25]);
            cacheLineAttributes(lineAttributes, strings[13]);
            lineAttributes = new LineAttributes();
            lineAttributes.setLineAntialiasingEnable(true);
            lineAttributes.setLineWidth(3.0f);
            cacheLineAttributes(lineAttributes, strings[9]);
            cacheLineAttributes(lineAttributes, strings[67]);
            cacheLineAttributes(lineAttributes, strings[87]);
            cacheLineAttributes(lineAttributes, strings[91]);
            lineAttributes = new LineAttributes();
            lineAttributes.setLineAntialiasingEnable(true);
            lineAttributes.setLineWidth(2.0f);
            cacheLineAttributes(lineAttributes, strings[45]);
            lineAttributes = new LineAttributes();
            lineAttributes.setLineAntialiasingEnable(true);
            lineAttributes.setLineWidth(6.0f);
            cacheLineAttributes(lineAttributes, strings[102]);
            lineAttributes = new LineAttributes();
            lineAttributes.setLineAntialiasingEnable(true);
            lineAttributes.setLineWidth(2.0f);
            cacheLineAttributes(lineAttributes, strings[42]);
            cacheLineAttributes(lineAttributes, strings[23]);
        // Polygon templates: a two-sided fill with back-face normal flipping, a fill that culls
        // back faces, and a line mode with no culling.
        PolygonAttributes polygonAttributes = new PolygonAttributes();
        polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polygonAttributes.setCullFace(PolygonAttributes.CULL_NONE);
        polygonAttributes.setBackFaceNormalFlip(true);
        cachePolygonAttributes(polygonAttributes, strings[105]);
        cachePolygonAttributes(polygonAttributes, strings[88]);
        cachePolygonAttributes(polygonAttributes, strings[18]);
        cachePolygonAttributes(polygonAttributes, strings[60]);
        cachePolygonAttributes(polygonAttributes, strings[82]);
        cachePolygonAttributes(polygonAttributes, strings[55]);
        cachePolygonAttributes(polygonAttributes, strings[96]);
        cachePolygonAttributes(polygonAttributes, strings[47]);
        polygonAttributes = new PolygonAttributes();
        polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polygonAttributes.setCullFace(PolygonAttributes.CULL_BACK);
        cachePolygonAttributes(polygonAttributes, strings[10]);
        cachePolygonAttributes(polygonAttributes, strings[1]);
        cachePolygonAttributes(polygonAttributes, strings[3]);
        polygonAttributes = new PolygonAttributes();
        polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        polygonAttributes.setCullFace(PolygonAttributes.CULL_NONE);
        cachePolygonAttributes(polygonAttributes, strings[24]);

        // Transparency templates at 0.1, 0.3, 0.7 and 1.0, all using FASTEST mode. Several names
        // here also have polygon templates or text colours of their own.
        TransparencyAttributes attributes2 = new TransparencyAttributes();
        attributes2.setTransparencyMode(TransparencyAttributes.FASTEST);
        attributes2.setTransparency(0.1f);
        cacheTransparencyAttributes(attributes2, strings[19]);
        attributes2 = new TransparencyAttributes();
        attributes2.setTransparencyMode(TransparencyAttributes.FASTEST);
        attributes2.setTransparency(0.3f);
        cacheTransparencyAttributes(attributes2, strings[27]);
        cacheTransparencyAttributes(attributes2, strings[101]);
        cacheTransparencyAttributes(attributes2, strings[57]);
        cacheTransparencyAttributes(attributes2, strings[56]);
        cacheTransparencyAttributes(attributes2, strings[51]);
        cacheTransparencyAttributes(attributes2, strings[6]);
        cacheTransparencyAttributes(attributes2, strings[61]);
        cacheTransparencyAttributes(attributes2, strings[36]);
        cacheTransparencyAttributes(attributes2, strings[60]);
        cacheTransparencyAttributes(attributes2, strings[82]);
        cacheTransparencyAttributes(attributes2, strings[55]);
        cacheTransparencyAttributes(attributes2, strings[26]);
        cacheTransparencyAttributes(attributes2, strings[37]);
        cacheTransparencyAttributes(attributes2, strings[32]);
        cacheTransparencyAttributes(attributes2, strings[69]);
        cacheTransparencyAttributes(attributes2, strings[84]);
        cacheTransparencyAttributes(attributes2, strings[79]);
        cacheTransparencyAttributes(attributes2, strings[98]);
        cacheTransparencyAttributes(attributes2, strings[76]);
        cacheTransparencyAttributes(attributes2, strings[8]);
        cacheTransparencyAttributes(attributes2, strings[49]);
        cacheTransparencyAttributes(attributes2, strings[7]);
        attributes2 = new TransparencyAttributes();
        attributes2.setTransparencyMode(TransparencyAttributes.FASTEST);
        attributes2.setTransparency(0.7f);
        cacheTransparencyAttributes(attributes2, strings[20]);
        attributes2 = new TransparencyAttributes();
        attributes2.setTransparencyMode(TransparencyAttributes.FASTEST);
        attributes2.setTransparency(1.0f);
        cacheTransparencyAttributes(attributes2, strings[53]);
        cacheTransparencyAttributes(attributes2, strings[88]);
        cacheTransparencyAttributes(attributes2, strings[89]);
        cacheTransparencyAttributes(attributes2, strings[43]);

        // These entries go into the static text-colour map, so each new instance writes them again
        // and replaces whatever colour those names held before.
        putTextColor(whiteVector, strings[19]);
        putTextColor(whiteVector, strings[63]);
        putTextColor(whiteVector, strings[99]);
        // Uses the vectors set by the last loadSettings call.
        putTextColor(defaultRedVector, strings[48]);
        putTextColor(defaultGreenVector, strings[15]);
        putTextColor(defaultBlueVector, strings[72]);
        putTextColor(redVector, strings[59]);
        putTextColor(blueVector, strings[103]);
        putTextColor(greenVector, strings[97]);
        putTextColor(redVector, strings[44]);
        putTextColor(yellowVector, strings[90]);
        putTextColor(yellowVector, strings[41]);
        putTextColor(yellowVector, strings[88]);

        putTextColor(darkGreenVector, strings[60]);
        putTextColor(greenVector, strings[82]);
        putTextColor(redVector, strings[55]);

        putTextColor(whiteVector, strings[104]);
        putTextColor(redVector, strings[68]);

        // Built last, because building reads every map filled above. The null canvas goes straight
        // to the key builder and does not pass through getAppearance's null check.
        defaultAppearance = buildAppearance(buildAppearanceKey(SelectionState.UNSELECTED, strings[50], "", false, "",
                AppearanceStyles.yellowColor, null, false));
    }

    /**
     * Picks a colour in this order: selected-vertex colour, crosshair colour, the name's text
     * override, the fallback colour, and finally defaultVector.
     */
    public static ColorVector colorFor(final SelectionState frameState, boolean ignoreCrosshair, final String name,
            final Color fallbackColor, Canvas canvas)
    {
        if (frameState == SelectionState.SELECTED_VERTEX)
        {
            return selectedVertexVector;
        }
        // The crosshair colour is used only for SELECTED elements, and only when the option is on
        // and the canvas is either absent or active.
        if ((canvas == null || canvas.isActive())
                && GameOptions.useCrosshairColor && frameState == SelectionState.SELECTED)
        {
            return toVector(GameOptions.crosshairColor);
        }
        ColorVector vector = null;
        if (textColorOverrides.containsKey(name))
        {
            vector = textColorOverrides.get(name);
        }
        if (vector != null)
        {
            return vector;
        }
        return fallbackColor != null ? toVector(fallbackColor) : defaultVector;
    }

    /**
     * Delegates to ImageFile.buildKey together with all of this instance's attribute maps, so two
     * requests share a cached appearance exactly when their keys are equal.
     */
    private String buildAppearanceKey(final SelectionState frameState, final String hintStrings, final String name,
            final boolean popupMenuGroup, final String texturePath, final Color color, Canvas aCanvas,
            final boolean monoFont)
    {
        return ImageFile.buildKey(frameState, hintStrings, name, popupMenuGroup, texturePath, color, aCanvas,
                monoFont, transparencyAttributesByName, polygonAttributesByName, lineAttributesByName,
                pointAttributesByName, materialByName);
    }

    /**
     * Delegates to ImageFile.buildAppearance, passing the attribute maps, this instance's line and
     * rendering attributes, and the current static widths and shininess.
     */
    private Appearance buildAppearance(String key)
    {
        return ImageFile.buildAppearance(key, transparencyAttributesByName, polygonAttributesByName, lineAttributesByName, pointAttributesByName,
                materialByName, lineAttributes, renderingAttributes, baseWidth, lineWidth, thickLineWidth, shininess);
    }

    /**
     * Integer channels are divided by 255, so (255, 128, 0) becomes a vector of about (1.0, 0.502,
     * 0.0).
     */
    public static Material createMaterial(final int r, final int g, final int b, final float shininess)
    {
        return createMaterial(new ColorVector(r / 255f, g / 255f, b / 255f), shininess);
    }

    /**
     * Uses the static shininess as it is at call time, so it reflects any earlier loadSettings
     * call.
     */
    public static Material createMaterial(final int r, final int g, final int b)
    {
        return createMaterial(new ColorVector(r / 255f, g / 255f, b / 255f), shininess);
    }

    /**
     * Sets the capabilities, enables lighting and sets shininess before applying the colours, so
     * the returned material is ready to be attached.
     */
    public static Material createMaterial(final @NeverNull ColorVector vector, float shininess)
    {
        final Material material = new Material();
        material.setCapability(0);
        material.setCapability(1);
        material.setLightingEnable(true);
        material.setShininess(shininess);
        applyMaterialColors(material, vector);
        return material;
    }

    public static Material createDefaultMaterial(final @NeverNull ColorVector vector)
    {
        return createMaterial(vector, shininess);
    }

    /**
     * Only the diffuse colour comes from the vector; ambient is always set to black and specular
     * to mid-grey (0.5).
     */
    public static void applyMaterialColors(final @NeverNull Material material, final ColorVector vector)
    {
        material.setDiffuseColor(vector);
        material.setAmbientColor(0, 0, 0);
        material.setSpecularColor(0.5f, 0.5f, 0.5f);
    }

    /**
     * A null canvas gets a new empty appearance that is neither cached nor keyed. Otherwise the
     * same key returns the same Appearance object to every caller, so callers must clone it before
     * making changes.
     */
    public Appearance getAppearance(final SelectionState frameState, final String hintStrings, final String name,
            final boolean popupMenuGroup, final String texturePath, final Color color, Canvas aCanvas,
            final boolean monoFont)
    {
        if (aCanvas == null)
        {
            Log.logger.debug(strings[73]);
            return emptyAppearance();
        }
        final String key = buildAppearanceKey(frameState, hintStrings, name, popupMenuGroup, texturePath, color,
                aCanvas, monoFont);
        /*
         * Appearances are cached by their key.
         */
        Appearance appearance = appearanceCache.get(key);
        if (appearance == null)
        {
            appearance = buildAppearance(key);
            appearanceCache.put(key, appearance);
            // Logs each time the cache size reaches a multiple of ten, such as 10 or 20 entries.
            if (appearanceCache.size() % 10 == 0)
            {
                Log.logger.debug(strings[92] + appearanceCache.size());
            }
        }

        return appearance;
    }

    public static Appearance emptyAppearance()
    {
        return newAppearance();
    }

    /**
     * Selected takes precedence over hovered when choosing the state. The texture path is always
     * passed as null.
     */
    public Appearance createAppearance(final @NeverNull AppearanceRequest request)
    {
        SelectionState frameState = SelectionState.UNSELECTED;
        if (request.selected)
        {
            frameState = SelectionState.SELECTED;
        } else if (request.hovered)
        {
            frameState = SelectionState.HOVERED;
        }
        Appearance appearance = getAppearance(frameState, request.hint, request.name, request.popupMenuGroup,
                null, request.color, request.canvas, request.monoFont);
        /*
         * For any node that isn't hovered or selected, coerce its appearance to
         * have a different transparency attribute, if one is specified.
         */
        if (!strings[34].equals(request.name) && !request.selected && !request.hovered
                && request.alpha != -1)
        {
            // The cached appearance is shared, so it is cloned before its transparency is
            // replaced; an alpha of -1 means no override and leaves the shared instance untouched.
            Appearance cloned = (Appearance) appearance.cloneNodeComponent(true);
            TransparencyAttributes attributes = new TransparencyAttributes();
            attributes.setTransparencyMode(TransparencyAttributes.FASTEST);
            attributes.setTransparency(request.alpha);
            cloned.setTransparencyAttributes(attributes);
            appearance = cloned;
        }
        // The wireframe switch clones again and sets a line-mode polygon, so it keeps any
        // transparency override applied above.
        if (AppContext7.getCurrent() != null && AppContext7.getCurrent().isWireframe())
        {
            Appearance cloned = (Appearance) appearance.cloneNodeComponent(true);
            PolygonAttributes attributes = new PolygonAttributes();
            attributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            cloned.setPolygonAttributes(attributes);
            appearance = cloned;
        }
        return appearance;
    }

    /**
     * Applies the same transparency and wireframe steps as createAppearance, but decides whether
     * to override transparency from the given frame state rather than from the request's flags.
     */
    public Appearance createTransparentAppearance(final String name, final SelectionState frameState, boolean selected,
            float alpha, final String texturePath, final String fillColor, final Color lineColor, Canvas aCanvas,
            final boolean monoFont)
    {
        Appearance appearance = getAppearance(frameState, name, texturePath, selected, null,
                lineColor, aCanvas, monoFont);
        /*
         * For any node that isn't hovered or selected, coerce its appearance to
         * have a different transparency attribute, if one is specified.
         */
        if (!strings[34].equals(texturePath) && frameState != SelectionState.SELECTED
                && frameState != SelectionState.HOVERED && alpha != -1)
        {
            // A deep clone keeps the cached appearance unchanged while this copy gets a FASTEST
            // transparency at the requested alpha.
            Appearance cloned = (Appearance) appearance.cloneNodeComponent(true);
            TransparencyAttributes attributes = new TransparencyAttributes();
            attributes.setTransparencyMode(TransparencyAttributes.FASTEST);
            attributes.setTransparency(alpha);
            cloned.setTransparencyAttributes(attributes);
            appearance = cloned;
        }
        // Checked after the transparency step, so a wireframe copy keeps any alpha override.
        if (AppContext7.getCurrent() != null && AppContext7.getCurrent().isWireframe())
        {
            Appearance cloned = (Appearance) appearance.cloneNodeComponent(true);
            PolygonAttributes attributes = new PolygonAttributes();
            attributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            cloned.setPolygonAttributes(attributes);
            appearance = cloned;
        }
        return appearance;
    }

    /** the colour the handles of an edited shape are drawn in */
    public static final Color HANDLE_COLOR = yellowColor;

    /** How the fill of a marker is blended: opaque, and half see-through for a second marker. */
    public static final Composite PRIMARY = AlphaComposite.SrcOver;
    /**
     * Blends at half opacity with SRC_OVER, the same settings as halfAlphaComposite, while PRIMARY
     * blends fully opaque.
     */
    public static final Composite SECONDARY = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
}
