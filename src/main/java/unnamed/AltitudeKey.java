package unnamed;

/** The values of a device model's altitude page, and its buttons. */
public enum AltitudeKey implements Column {
    /**
     * Value keys and the button keys RECALC, APPLY and RESTORE share this enum.
     */
    CURRENT_ALTITUDE,
    DEFAULT_ALTITUDE,
    MINIMAL_ALTITUDE,
    MAXIMAL_ALTITUDE,
    RECALC,
    IMAGE_PATH,
    MOTOR_COORD_ONE,
    PIXEL_COORD_ONE,
    MOTOR_COORD_TWO,
    PIXEL_COORD_TWO,
    APPLY,
    RESTORE
}
