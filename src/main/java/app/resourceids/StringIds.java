/*
 * Holds a single constant int id for a title string.
 */
package app.resourceids;

public final class StringIds {
    public final static int titleString = 0x7f0b0020;
}
