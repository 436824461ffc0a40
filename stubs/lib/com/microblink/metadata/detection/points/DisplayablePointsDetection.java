/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): points a recognizer found, of one PointsType,
 * as x, y pairs in the recognizer's frame, with the matrix that maps them onto the preview. No recognizer runs here,
 * so none is made but by a caller.
 */
package com.microblink.metadata.detection.points;

import android.graphics.Matrix;

import com.microblink.metadata.DisplayableObject;

public class DisplayablePointsDetection extends DisplayableObject {

    private final PointsType pointsType;
    private final float[] points;

    public DisplayablePointsDetection(PointsType pointsType, float[] points, float[] transformMatrix) {
        super(transformMatrix);
        this.pointsType = pointsType;
        this.points = points.clone();
    }

    public PointsType getPointsType() {
        return pointsType;
    }

    public float[] getPoints() {
        return points.clone();
    }

    public Matrix getTransformMatrix() {
        return new Matrix(transformMatrix);
    }
}
