/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): the base of what a recognizer reports for drawing over the camera
 * preview, with the matrix that maps its coordinates onto the preview (nine values, row-major).
 */
package com.microblink.metadata;

import android.graphics.Matrix;

public abstract class DisplayableObject {

    protected final Matrix transformMatrix = new Matrix();

    protected DisplayableObject(float[] transformMatrix) {
        this.transformMatrix.setValues(transformMatrix);
    }
}
