/*
 * Holds a single constant int id for a row layout.
 */
package app.resourceids;

public final class LayoutIds {
    public final static int rowLayout = 0x7f080200;
}
