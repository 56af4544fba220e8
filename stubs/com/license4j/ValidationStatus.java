/*
 * Stand-in for the licence library com.license4j (not available to this build). It always refuses: no licence
 * validates with it.
 */
package com.license4j;

/**
 * The result of checking a licence.
 */
public enum ValidationStatus {
    LICENSE_VALID,
    LICENSE_INVALID,
    LICENSE_EXPIRED,
    LICENSE_MAINTENANCE_EXPIRED
}
