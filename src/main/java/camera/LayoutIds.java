/*
 * Holds three fixed int constants for layouts, usable as compile-time values.
 */
package camera;

public final class LayoutIds {

    public static final int layoutPrimary = 2131558607;

    public static final int layoutSecondary = 2131558609;

    public static final int layoutTertiary = 2131558610;

}
