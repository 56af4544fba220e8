package unnamed;

/**
 * Classes of machine by the memory the program may use. Below a tier's threshold the graphics settings
 * ({@link Settings6}) cap the quality and detail to what the tier below allows.
 */
public enum HardwareTier {
    /** enough memory for every setting */
    HIGH(3.5f),
    /** medium quality, no antialiasing or post processing */
    MEDIUM(1.5f),
    /** low detail */
    LOW(1.0f),
    /** the lowest detail */
    VERYLOW(0.5f);

    /**
     * The thresholds fall in declaration order: 3.5, 1.5, 1.0 and 0.5. For example, 2 GB meets
     * MEDIUM but not HIGH.
     */
    private final float memoryThreshold;

    HardwareTier(float memoryThreshold) {
        this.memoryThreshold = memoryThreshold;
    }

    /**
     * @return the least memory (in GB the JVM may use) a machine of this tier has
     */
    public float getMemoryThreshold() {
        return memoryThreshold;
    }
}
