package unnamed;

/** The values of a location's page, and its buttons. */
public enum LocationKey implements Column {
    POSITION,
    LOC_ID,
    LOC_TYPE_DESC,
    LOC_SOURCE,
    LOC_STATUS,
    IMAGE_ROTATION,
    PICK_ANGLE,
    UHD_SOURCE
}
