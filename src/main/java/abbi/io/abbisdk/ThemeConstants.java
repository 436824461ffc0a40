/*
 * Holds shared UI constants: pixel spacings, a corner radius, color strings, one overlay color int
 * and a dialog theme resource id.
 */
package abbi.io.abbisdk;

import android.graphics.Color;

public class ThemeConstants {

    // sdk version
    public static String sdkVersion = "1.4.2";
    /**
     * Converted from dp to pixels once, when the class is first initialized, and not recalculated
     * afterwards.
     */
    public static int spacingSmall = ViewUtils.dpToPx(4);
    public static int spacingMedium = ViewUtils.dpToPx(8);
    public static int spacingLarge = ViewUtils.dpToPx(16);

    public static int cornerRadius = 15;

    /**
     * Color strings use #RRGGBB or #AARRGGBB form; eight-digit entries such as successColor carry
     * alpha in their first two hex digits.
     */
    public static String primaryColor = "#338FFC";
    public static String errorColor = "#d64518";
    public static String textColor = "#222222";
    public static String borderColor = "#c0c6d5";
    public static String hintColor = "#888888";
    public static String dangerColor = "#EF5350";
    /**
     * Unlike the strings, a ready ARGB int: black with alpha 200 out of 255.
     */
    public static final int overlayColor = Color.argb(200, 0, 0, 0);
    public static String successColor = "#FF00B768";
    public static String accentColor = "#be6e96";
    public static String highlightColor = "#FFFF76A7";
    public static String dividerColor = "#E5E5E5";
    public static String linkColor = "#FF0062D8";
    public static String ctaColor = "#FF0084FF";
    public static String lightGrayColor = "#cccccc";
    public static String brandColor = "#FF0078FF";
    public static String scrimColor = "#82333333";
    public static String darkTextColor = "#FF333333";
    public static String shadowColor = "#4D000000";
    public static String lightOverlayColor = "#f0ffffff";
    public static String pinkRedColor = "#ff0960";
    public static String charcoalColor = "#FF3B3B3B";
    public static String grayTextColor = "#FF939393";
    public static String hotPinkColor = "#FF7BB0";
    public static String yellowColor = "#FFEF00";
    public static String greenColor = "#FF1CD986";
    public static String deepBlueColor = "#0006ee";
    public static String plumColor = "#FF6B0B3E";
    public static String whiteColor = "#FFFFFF";
    public static String amberColor = "#FFE235";
    public static String blackGrayColor = "#313131";
    public static String buttonBlueColor = "#FF0058CB";

    /**
     * Resource id of the AppCompat light alert dialog style; like overlayColor it is final, while
     * the other fields can be reassigned at runtime.
     */
    public static final int dialogThemeId = R.style.Theme_AppCompat_Light_Dialog_Alert;

}
