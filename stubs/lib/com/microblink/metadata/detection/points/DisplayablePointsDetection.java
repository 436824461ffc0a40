/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): points a recognizer found, of one PointsType. No recognizer runs here,
 * so none is made but by a caller.
 */
package com.microblink.metadata.detection.points;

public class DisplayablePointsDetection {

    private final PointsType pointsType;

    public DisplayablePointsDetection(PointsType pointsType) {
        this.pointsType = pointsType;
    }

    public PointsType getPointsType() {
        return pointsType;
    }
}
