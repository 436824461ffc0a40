/*
 * Constant int ids for four margin dimensions, exposed as public static finals.
 */
package app.resourceids;

public final class DimenIds {
    public final static int marginSmall = 0x7f07012e;
    public final static int marginMedium = 0x7f07012f;
    public final static int marginLarge = 0x7f070136;
    public final static int marginXLarge = 0x7f070137;
}
