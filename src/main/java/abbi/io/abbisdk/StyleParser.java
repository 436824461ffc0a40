/*
 * Turns a JSON style object into a WidgetStyle by reading one key per property and passing the
 * value, or the default stored with that ViewStyleKey, to a setter. Most reads use optString,
 * optDouble, optInt or optBoolean, so a missing key yields a default instead of an error. The
 * key-to-setter pairing is exactly as written in each call, even where the names differ, e.g. the
 * V_ALIGN value goes to setTextDirection. The content mode string is turned into an ImageView
 * scale type by parseScaleType.
 */
package abbi.io.abbisdk;

import android.text.TextUtils;
import android.widget.ImageView;

import org.json.JSONObject;

public class StyleParser {

    /**
     * Never throws. Any exception, including a NullPointerException for a null styleJson or a
     * ClassCastException from a default not matching its cast, is logged and stops the remaining
     * reads. The returned style then keeps only the fields set before the failure.
     */
    public static WidgetStyle parseStyle(JSONObject styleJson) {
        WidgetStyle widgetStyle = new WidgetStyle();
        try {
            widgetStyle.setBold(
                    styleJson.optString(ViewStyleKey.SHOULD_SHOW_BACK_COVER.key,
                            (String) ViewStyleKey.SHOULD_SHOW_BACK_COVER.defaultValue));
            // Boolean.valueOf is true only for the string "true", ignoring case; "1", "yes" or an
            // empty string give false.
            widgetStyle.setHidden(
                    Boolean.valueOf(styleJson.optString(ViewStyleKey.HIDE_CLOSE_BTN.key,
                            (String) ViewStyleKey.HIDE_CLOSE_BTN.defaultValue)));
            widgetStyle.setImageUrl(styleJson.optString(ViewStyleKey.H_ALIGN.key,
                            (String) ViewStyleKey.H_ALIGN.defaultValue));
            widgetStyle.setTextDirection(styleJson.optString(ViewStyleKey.V_ALIGN.key,
                            (String) ViewStyleKey.V_ALIGN.defaultValue));
            widgetStyle.setBackgroundUrl(styleJson.optString(ViewStyleKey.H_ALIGN_ANCHOR.key,
                            (String) ViewStyleKey.H_ALIGN_ANCHOR.defaultValue));
            widgetStyle.setPlaceholder(styleJson.optString(ViewStyleKey.V_ALIGN_ANCHOR.key,
                            (String) ViewStyleKey.V_ALIGN_ANCHOR.defaultValue));
            widgetStyle.setTintColor(styleJson.optString(ViewStyleKey.H_ALIGN_OFFSET.key,
                            (String) ViewStyleKey.H_ALIGN_OFFSET.defaultValue));
            widgetStyle.setBackgroundColor(styleJson.optString(ViewStyleKey.V_ALIGN_OFFSET.key,
                            (String) ViewStyleKey.V_ALIGN_OFFSET.defaultValue));
            widgetStyle.setTop(styleJson.optString(ViewStyleKey.TOP.key,
                            (String) ViewStyleKey.TOP.defaultValue));
            widgetStyle.setBottom(styleJson.optString(ViewStyleKey.BOTTOM.key,
                            (String) ViewStyleKey.BOTTOM.defaultValue));
            widgetStyle.setLeft(styleJson.optString(ViewStyleKey.LEFT.key,
                            (String) ViewStyleKey.LEFT.defaultValue));
            widgetStyle.setRight(styleJson.optString(ViewStyleKey.RIGHT.key,
                            (String) ViewStyleKey.RIGHT.defaultValue));
            // Opacity is set only when the key exists, so a missing key leaves WidgetStyle's
            // starting value instead of the NaN that optDouble returns without a fallback.
            if (styleJson.has(ViewStyleKey.OPACITY.key)) {
                widgetStyle.setOpacity(styleJson.optDouble(ViewStyleKey.OPACITY.key));
            }
            widgetStyle.setPosX(styleJson.optString(ViewStyleKey.X.key,
                            (String) ViewStyleKey.X.defaultValue));
            widgetStyle.setPosY(styleJson.optString(ViewStyleKey.Y.key,
                            (String) ViewStyleKey.Y.defaultValue));
            widgetStyle.setRotation(styleJson.optDouble(ViewStyleKey.ASPECT_RATIO.key,
                            (double) ViewStyleKey.ASPECT_RATIO.defaultValue));
            widgetStyle.setWidth(styleJson.optString(ViewStyleKey.WIDTH.key,
                            (String) ViewStyleKey.WIDTH.defaultValue));
            widgetStyle.setHeight(styleJson.optString(ViewStyleKey.HEIGHT.key,
                            (String) ViewStyleKey.HEIGHT.defaultValue));
            // The fallback repeats the same key, so this acts as optString(COLOR.key) and gives an
            // empty string when the key is missing.
            String title = styleJson.optString(ViewStyleKey.COLOR.key,
                            styleJson.optString(ViewStyleKey.COLOR.key));
            // Fall back to the main color when no color is given
            if (title == null || "".equals(title)) {
                // With COLOR absent and MAIN_COLOR set, the title takes the MAIN_COLOR value; with
                // both absent it stays empty, since the fallback is the same empty COLOR read.
                title = styleJson.optString(ViewStyleKey.MAIN_COLOR.key,
                                styleJson.optString(ViewStyleKey.COLOR.key));
            }
            widgetStyle.setTitle(title);
            widgetStyle.setColor(styleJson.optString(ViewStyleKey.BACKGROUND_COLOR.key,
                            (String) ViewStyleKey.BACKGROUND_COLOR.defaultValue));
            widgetStyle.setShadowColor(
                    styleJson.optString(ViewStyleKey.BORDER_COLOR.key, (String) ViewStyleKey.BORDER_COLOR.defaultValue),
                    styleJson.optDouble(ViewStyleKey.BORDER_OPACITY.key, (double) ViewStyleKey.BORDER_OPACITY.defaultValue));
            widgetStyle.setBorderWidth(
                    styleJson.optString(ViewStyleKey.BORDER_WIDTH.key, (String) ViewStyleKey.BORDER_WIDTH.defaultValue));
            widgetStyle.setCornerRadius(
                    styleJson.optString(ViewStyleKey.BORDER_RADIUS.key, (String) ViewStyleKey.BORDER_RADIUS.defaultValue));
            // optJSONObject gives null when the key is missing or is not an object, so this setter
            // and the gradient and shadow setters at the end may receive null.
            widgetStyle.setCornerRadii(
                    styleJson.optJSONObject(ViewStyleKey.CORNER_RADIUS.key));
            widgetStyle.setRounded(
                    styleJson.optBoolean(ViewStyleKey.BORDER.key, (boolean) ViewStyleKey.BORDER.defaultValue));
            // A non-empty literal "font_size" key wins; otherwise FONT_SIZE or its default is
            // used. If setFontSize rejects the string, "13" is set instead, so a bad size does not
            // abort the rest of the parse.
            String fontSize = styleJson.optString("font_size");
            if (fontSize == null || "".equals(fontSize)) {
                fontSize = styleJson.optString(ViewStyleKey.FONT_SIZE.key,
                        (String) ViewStyleKey.FONT_SIZE.defaultValue);
            }
            try {
                widgetStyle.setFontSize(fontSize, true);
            } catch (Exception e) {
                widgetStyle.setFontSize("13", true);
            }
            widgetStyle.setMarginTop(styleJson.optString(ViewStyleKey.FONT_FAMILY.key,
                            (String) ViewStyleKey.FONT_FAMILY.defaultValue));
            widgetStyle.setBorderStyle(styleJson.optString(ViewStyleKey.FONT_WEIGHT.key,
                            (String) ViewStyleKey.FONT_WEIGHT.defaultValue));
            widgetStyle.setMarginBottom(styleJson.optString(ViewStyleKey.FONT_FAMILY_WEIGHT.key,
                            (String) ViewStyleKey.FONT_FAMILY_WEIGHT.defaultValue));
            widgetStyle.setBorderColor(styleJson.optString(ViewStyleKey.FONT_STYLE.key,
                            (String) ViewStyleKey.FONT_STYLE.defaultValue));
            widgetStyle.setPadding(styleJson.optString(ViewStyleKey.TEXT_DECORATION.key,
                            (String) ViewStyleKey.TEXT_DECORATION.defaultValue));
            widgetStyle.setTextAlign(styleJson.optString(ViewStyleKey.TEXT_ALIGNMENT.key,
                            (String) ViewStyleKey.TEXT_ALIGNMENT.defaultValue));
            widgetStyle.setScaleType(parseScaleType(styleJson.optString(ViewStyleKey.CONTENT_MODE.key,
                            (String) ViewStyleKey.CONTENT_MODE.defaultValue)));
            widgetStyle.setText(styleJson.optString(ViewStyleKey.BACKCOVER_COLOR.key,
                            (String) ViewStyleKey.BACKCOVER_COLOR.defaultValue));
            widgetStyle.setFontFamily(styleJson.optString(ViewStyleKey.BACKCOVER_OPACITY.key,
                            (String) ViewStyleKey.BACKCOVER_OPACITY.defaultValue));
            widgetStyle.setTooltip(styleJson.optString(ViewStyleKey.GRAVITY.key,
                            (String) ViewStyleKey.GRAVITY.defaultValue));
            // isNull is true both for a missing key and for JSON null, and either case passes
            // null; otherwise the raw value of any JSON type goes to setMaxLines, and OFFSET_Y to
            // setMinLines in the same way.
            widgetStyle.setMaxLines(styleJson.isNull(ViewStyleKey.OFFSET_X.key) ? null : styleJson.opt(
                    ViewStyleKey.OFFSET_X.key));
            widgetStyle.setMinLines(styleJson.isNull(ViewStyleKey.OFFSET_Y.key) ? null : styleJson.opt(
                    ViewStyleKey.OFFSET_Y.key));
            widgetStyle.setName(styleJson.optString(ViewStyleKey.ACCESSIBILITY_LABEL.key,
                            (String) ViewStyleKey.ACCESSIBILITY_LABEL.defaultValue));
            widgetStyle.setStyleClass(styleJson.optString(ViewStyleKey.ACCESSIBILITY_HINT.key,
                            (String) ViewStyleKey.ACCESSIBILITY_HINT.defaultValue));
            // Each nested object is built only when its key holds a JSON object; otherwise the
            // setter is not called and WidgetStyle keeps its own value.
            if (styleJson.optJSONObject("shape") != null) {
                widgetStyle.setClickAction(new ClickAction(styleJson.optJSONObject("shape")));
            }
            if (styleJson.optJSONObject("divider") != null) {
                widgetStyle.setAnimation(new AnimationStyle(styleJson.optJSONObject("divider")));
            }
            if (styleJson.optJSONObject("icon") != null) {
                widgetStyle.setFill(new ButtonConfig(styleJson.optJSONObject("icon")));
            }
            // optInt truncates numbers and numeric strings, so 12.7 or "12.7" both give 12; other
            // values fall back to the default.
            widgetStyle.setGravity(styleJson.optInt(ViewStyleKey.TEXT_PADDING.key,
                            (int) ViewStyleKey.TEXT_PADDING.defaultValue));
            widgetStyle.setLink(styleJson.optString(ViewStyleKey.PLACEHOLDER_COLOR.key,
                            (String) ViewStyleKey.PLACEHOLDER_COLOR.defaultValue));
            // This falls back to a literal false rather than a ViewStyleKey default.
            widgetStyle.setClickable(styleJson.optBoolean(ViewStyleKey.STRIKE_THROUGH.key, false));
            // Each of these five objects goes to the setter beside it, for example TEXT_GRADIENT
            // to setBorderGradient and TEXT_SHADOW to setBoxShadow; a missing key passes null.
            widgetStyle.setTextGradient(styleJson.optJSONObject(ViewStyleKey.GRADIENT.key));
            widgetStyle.setTextShadow(styleJson.optJSONObject(ViewStyleKey.SHADOW.key));
            widgetStyle.setBorderGradient(styleJson.optJSONObject(ViewStyleKey.TEXT_GRADIENT.key));
            widgetStyle.setBoxShadow(styleJson.optJSONObject(ViewStyleKey.TEXT_SHADOW.key));
            widgetStyle.setBackgroundGradient(styleJson.optJSONObject(ViewStyleKey.BORDER_GRADIENT.key));
        } catch (Exception e) {
            Logger.error("Could not parse view style : " + e.getLocalizedMessage());
        }

        return widgetStyle;
    }

    /**
     * Matches exact lowercase strings only. Null, empty or any other value, such as "fit" or
     * "Center", gives FIT_XY, the same result as "scale_to_fill".
     */
    public static ImageView.ScaleType parseScaleType(String contentMode) {
        // The emptiness check also keeps null out of the string switch, which would throw
        // NullPointerException on it.
        if (!TextUtils.isEmpty(contentMode)) {
            switch (contentMode) {
                case "scale_to_fill":
                    return ImageView.ScaleType.FIT_XY;
                case "scale_aspect_fit":
                    return ImageView.ScaleType.CENTER_INSIDE;
                case "scale_aspect_fill":
                    return ImageView.ScaleType.CENTER_CROP;
                case "center":
                    return ImageView.ScaleType.CENTER;
            }
        }
        return ImageView.ScaleType.FIT_XY;
    }
}
