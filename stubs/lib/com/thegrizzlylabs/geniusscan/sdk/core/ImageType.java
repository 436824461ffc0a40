/*
 * Stand-in for the Genius Scan SDK (com.thegrizzlylabs.geniusscan.sdk, not served here): the enhancement applied to a scanned page.
 */
package com.thegrizzlylabs.geniusscan.sdk.core;

public enum ImageType { NONE, BLACK_WHITE, COLOR, PHOTO }
