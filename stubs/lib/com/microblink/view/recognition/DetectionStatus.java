/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): the status of a detection, reported by the native recognizer as an
 * ordinal. No recognizer runs here, so none is reported.
 */
package com.microblink.view.recognition;

public enum DetectionStatus { FAIL, SUCCESS }
