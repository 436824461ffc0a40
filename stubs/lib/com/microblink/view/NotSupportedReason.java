/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): why scanning cannot run on this device, with a description.
 */
package com.microblink.view;

public enum NotSupportedReason {
    NO_CAMERA("This device has no camera.");

    private final String description;

    NotSupportedReason(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
