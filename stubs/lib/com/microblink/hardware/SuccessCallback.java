/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): told whether a camera operation (e.g. the torch) succeeded.
 */
package com.microblink.hardware;

public interface SuccessCallback {
    void onOperationDone(boolean success);
}
