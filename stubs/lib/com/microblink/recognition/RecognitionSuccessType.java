/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): how far a recognition got.
 */
package com.microblink.recognition;

public enum RecognitionSuccessType { UNSUCCESSFUL, PARTIAL, SUCCESSFUL }
