package unnamed;

import java.util.Locale;

/**
 * The edition (licence tier) an entry or a licence belongs to. A licence file names its edition by code on its
 * first (header) line, see {@link LicenseManager2#wrapLicenseData}.
 */
public enum EdfMode {
    UNDEFINED,
    DISCOVERPLUS,
    STANDARD,
    EXPERT,
    EDFSTANDARD,
    EDFAVANCEE,
    DISTRIB;

    /**
     * @return the code the edition is stored under in licence files
     */
    public String getCode() {
        // The code is the constant's name, so renaming a constant changes what licence files must
        // contain.
        return name();
    }

    /**
     * @return the edition's name as tables and exports show it and as the feature table's command line names it
     *         (upper case, see {@link MainFrame3#main}): its code
     */
    public String getLabel() {
        return getCode();
    }

    /**
     * @param mode an edition, or null
     * @return true when {@code mode} is an edition (not null nor {@link #UNDEFINED})
     */
    public static boolean isValid(EdfMode mode) {
        return mode != null && mode != UNDEFINED;
    }

    /**
     * The edition named on the header (first) line of licence file content; where one code holds another
     * (EDFSTANDARD holds STANDARD), the longer one is taken.
     *
     * @param data licence file content, or null
     * @return the edition, or {@link #UNDEFINED} when the header names none
     */
    public static EdfMode fromString(String data) {
        if (data == null) {
            return UNDEFINED;
        }
        int end = data.indexOf('\n');
        // Only the first line counts. Upper-casing with the root locale makes the match case-blind
        // regardless of the default locale.
        String header = (end < 0 ? data : data.substring(0, end)).toUpperCase(Locale.ROOT);
        EdfMode found = UNDEFINED;
        for (EdfMode mode : values()) {
            // UNDEFINED is never matched. The longest code wins: a header holding EDFSTANDARD (11
            // letters) also holds STANDARD (8), yet EDFSTANDARD is taken. With equal lengths, the
            // earlier constant stays.
            if (isValid(mode) && header.contains(mode.getCode())
                    && mode.getCode().length() > (isValid(found) ? found.getCode().length() : 0)) {
                found = mode;
            }
        }
        return found;
    }

    /**
     * @return the key of the edition's name in the message bundle (its code)
     */
    public String getNameKey() {
        return getCode();
    }
}
