/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): the recognizers a scan runs. The app only passes it on to be
 * configured; no recognizer runs here.
 */
package com.microblink.entities.recognizers;

public class RecognizerBundle {
}
