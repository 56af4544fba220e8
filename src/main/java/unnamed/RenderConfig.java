package unnamed;

/**
 * The limits and levels the renderer works with, one pair for the scene and one for the textures. The graphics
 * settings ({@link Settings6}) read and set the limits; the options ({@link GameOptions}) keep the levels.
 */
public class RenderConfig {

    /**
     * Static: one setting each for the whole program. Limits start at 8 for the scene and 4 for
     * textures; levels start at 0.
     */
    private static int sceneLimit = 8;
    private static int textureLimit = 4;
    private static int sceneLevel = 0;
    private static int textureLevel = 0;

    protected RenderConfig() {
    }

    /**
     * @param texture true for the texture limit, false for the scene limit
     * @return the limit
     */
    public static int getLimit(boolean texture) {
        return texture ? textureLimit : sceneLimit;
    }

    /**
     * @param texture true for the texture limit, false for the scene limit
     * @param value the new limit (at least 1)
     */
    public static void setLimit(boolean texture, int value) {
        // Limits below 1 are raised to 1, e.g. 0 or -3 becomes 1. Levels are stored exactly as
        // given.
        int limit = Math.max(1, value);
        if (texture) {
            textureLimit = limit;
        } else {
            sceneLimit = limit;
        }
    }

    /**
     * @param texture true for the texture level, false for the scene level
     * @return the level
     */
    public static int getLevel(boolean texture) {
        return texture ? textureLevel : sceneLevel;
    }

    /**
     * @param texture true for the texture level, false for the scene level
     * @param value the new level
     */
    public static void setLevel(boolean texture, int value) {
        if (texture) {
            textureLevel = value;
        } else {
            sceneLevel = value;
        }
    }
}
