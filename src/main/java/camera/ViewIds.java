/*
 * Holds three fixed int constants for views, usable as compile-time values.
 */
package camera;

public final class ViewIds {

    public static final int containerViewId = 2131362423;

    public static final int labelViewId = 2131363208;

    public static final int buttonViewId = 2131363270;

}
