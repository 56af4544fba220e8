package unnamed;

/**
 * The custom fields of a project licence ({@link LicenseValidator2}), read with {@link LicenseReader#readField}.
 */
public enum LicenseField {
    /** the id of the project the licence is for */
    PROJECTID,
    /** the kind of licence (whether it is an offline one) */
    LICCODE,
    /** the e-mail address the licence is bound to */
    LICDNS,
    /** the volume serial number of the drive the licence is bound to */
    LICHWID,
    /** the key of the licence */
    KEYSTRING
}
