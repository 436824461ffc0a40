/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): the callback that receives camera frames from a frame grabber. No
 * camera runs here, so no frame arrives.
 */
package com.microblink.entities.recognizers.framegrabber;

public interface FrameCallback {
}
