/*
 * Int constants equal to their names' hex: 0x7f110000 is 2131820544, then 2131820545.
 */
package app.resources;

public final class StyleIds {
    public static final int style_7f110000=2131820544;
    public static final int style_7f110001=2131820545;
}
