/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): what a points detection shows.
 */
package com.microblink.metadata.detection.points;

public enum PointsType { MRTD_DETECTION, OCR_RESULT }
