package unnamed;

/**
 * Level of detail of the 3D view (none, medium, high), with the dimensions its data and lines are drawn in.
 */
public enum DetailLevel2 {
    /**
     * Order matters: fromIndex and isAbove go by the ordinal, so reordering the constants changes
     * both.
     */
    NONE(DimensionType.ORIG, DimensionType.ORIG),
    MEDIUM(DimensionType.ORIG, DimensionType.Z),
    HIGH(DimensionType.Z, DimensionType.Z);

    private final DimensionType dataDimension;
    private final DimensionType lineDimension;

    DetailLevel2(DimensionType dataDimension, DimensionType lineDimension) {
        this.dataDimension = dataDimension;
        this.lineDimension = lineDimension;
    }

    /**
     * @return the level at {@code index} (its position in the order above), NONE when out of range
     */
    public static DetailLevel2 fromIndex(int index) {
        DetailLevel2[] values = values();
        // Indexes out of range, negatives included, give NONE instead of throwing; 5 gives NONE.
        return index >= 0 && index < values.length ? values[index] : NONE;
    }

    /** @return true when this is {@code level} */
    public boolean is(DetailLevel2 level) {
        return this == level;
    }

    /** @return the dimension the data is drawn in */
    public DimensionType getDataDimension() {
        return dataDimension;
    }

    /** @return the dimension the lines are drawn in */
    public DimensionType getLineDimension() {
        return lineDimension;
    }

    /** @return the translatable label of this level (its name as message key) */
    public Messages getLabel() {
        // The constant's name is the message key, so renaming a constant changes its label.
        return new Messages(name());
    }

    /** @return true when this level is above {@code other} in the order above (false when other is null) */
    public boolean isAbove(DetailLevel2 other) {
        // Strict: HIGH is above MEDIUM, MEDIUM is not above MEDIUM.
        return other != null && ordinal() > other.ordinal();
    }
}
