/*
 * Holds a single constant int id for a root view.
 */
package app.resourceids;

public final class ViewIds {
    public final static int rootView = 0x7f040126;
}
