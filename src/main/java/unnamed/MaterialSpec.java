package unnamed;

import java.awt.Color;

/**
 * How a point shape is lit when its material is on: the strength of its ambient (primary) and diffuse (secondary)
 * light, its tint and its shininess level.
 */
public class MaterialSpec {

    /**
     * Suggested ambient and diffuse strengths, which add up to 1; the constructor checks no range
     * and keeps any values as given.
     */
    public static final float DEFAULT_PRIMARY_VALUE = 0.2f;
    public static final float DEFAULT_SECONDARY_VALUE = 0.8f;

    private final float primaryValue;
    private final float secondaryValue;
    private final Color style;
    private final float level;

    public MaterialSpec(float primaryValue, float secondaryValue, Color style, float level) {
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.style = style;
        this.level = level;
    }

    public float getPrimaryValue() {
        return primaryValue;
    }

    public float getSecondaryValue() {
        return secondaryValue;
    }

    public Color getStyle() {
        return style;
    }

    public float getLevel() {
        return level;
    }
}
