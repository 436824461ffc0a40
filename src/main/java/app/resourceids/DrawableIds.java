/*
 * Constant int ids for two drawables, exposed as public static finals.
 */
package app.resourceids;

public final class DrawableIds {
    public final static int badgeDrawable = 0x7f020015;
    public final static int iconDrawable = 0x7f020016;
}
