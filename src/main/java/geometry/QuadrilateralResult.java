/*
 * Holds a detected Quadrilateral on top of RecognizerConfigBase: the int and first array go to the
 * superclass, and the second array becomes the Quadrilateral the getter returns.
 */
package geometry;

import com.microblink.geometry.Quadrilateral;

import app.recognition.RecognizerConfigBase;

public final class QuadrilateralResult extends RecognizerConfigBase {

    private final Quadrilateral mDetectedQuadrilateral;

    public QuadrilateralResult(final int uncertain, final float[] quadCoordinates, final float[] detectedQuadrilateralArray) {
        super(uncertain, quadCoordinates);

        mDetectedQuadrilateral = new Quadrilateral(detectedQuadrilateralArray);
    }

    public Quadrilateral getDetectedQuadrilateral() {
        return mDetectedQuadrilateral;
    }
}
