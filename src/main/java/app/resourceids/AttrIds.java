/*
 * Constant int ids named for four attributes, exposed as public static finals.
 */
package app.resourceids;

public final class AttrIds {
    public final static int themeAttr = 0x7f010036;
    public final static int shapeAttr = 0x7f010037;
    public final static int sizeAttr = 0x7f010038;
    public final static int colorAttr = 0x7f010039;
}
