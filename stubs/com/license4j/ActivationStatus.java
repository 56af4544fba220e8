/*
 * Stand-in for the licence library com.license4j (not available to this build). It always refuses: no activation
 * completes with it.
 */
package com.license4j;

/**
 * Where the activation of a licence stands.
 */
public enum ActivationStatus {
    ACTIVATION_COMPLETED,
    ACTIVATION_NOT_REQUIRED,
    ACTIVATION_REQUIRED,
    ACTIVATION_FAILED
}
