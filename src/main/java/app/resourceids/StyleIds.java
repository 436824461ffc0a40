/*
 * Constant int ids for four styles: primary, secondary, tertiary and dialog.
 */
package app.resourceids;

public final class StyleIds {
    public final static int primaryStyle = 0x7f140135;
    public final static int secondaryStyle = 0x7f140136;
    public final static int tertiaryStyle = 0x7f140137;
    public final static int dialogStyle = 0x7f14013b;
}
