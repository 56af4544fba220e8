/*
 * Stand-in for the licence library com.license4j (not available to this build). It always refuses: no licence
 * validates with it.
 */
package com.license4j;

/**
 * A licence as the library read it, with the result of its check.
 */
public class License {

    private final String text;
    private final ValidationStatus status;

    License(String text, ValidationStatus status) {
        this.text = text;
        this.status = status;
    }

    /** @return the licence text that was checked, or null */
    public String getText() {
        return text;
    }

    /** @return the result of the check */
    public ValidationStatus getValidationStatus() {
        return status;
    }
}
