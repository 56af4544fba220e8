/*
 * Stand-in for the licence library com.license4j (not available to this build). It always refuses: no licence
 * validates with it, and it reads no licence content.
 */
package com.license4j;

import java.util.Date;

/**
 * The content of a licence (licensee, dates, custom fields). The stand-in never reads one: nothing makes an
 * instance, and {@link License#getLicenseText()} is null.
 */
public class LicenseText {

    private LicenseText() {
    }

    /** @return the licence's id */
    public long getLicenseID() {
        return 0L;
    }

    /** @return the day the licence ends, or null */
    public Date getLicenseExpireDate() {
        return null;
    }

    /** @return when the licence was made (milliseconds), or null */
    public Long getLicenseGenerationDateTime() {
        return null;
    }

    /** @return the licensee's name, or null */
    public String getUserFullName() {
        return null;
    }

    /** @return the licensee's e-mail address, or null */
    public String getUserEMail() {
        return null;
    }

    /** @return the licensee's company, or null */
    public String getUserCompany() {
        return null;
    }

    /**
     * @param name the name of a custom field of the licence
     * @return its signed value, or null
     */
    public String getCustomSignedFeature(String name) {
        return null;
    }
}
