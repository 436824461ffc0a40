/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): the text an OCR recognizer read. Nothing is read here (no recognizer
 * runs), and the app only carries it.
 */
package com.microblink.results.ocr;

public final class OcrResult {
}
