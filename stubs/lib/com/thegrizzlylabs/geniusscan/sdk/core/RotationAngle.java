/*
 * Stand-in for the Genius Scan SDK (com.thegrizzlylabs.geniusscan.sdk, not served here): a quarter turn of a scanned page.
 */
package com.thegrizzlylabs.geniusscan.sdk.core;

public enum RotationAngle {
    ROTATION_90_CW(90), ROTATION_90_CCW(-90);

    public final int degrees;

    RotationAngle(int degrees) {
        this.degrees = degrees;
    }
}
