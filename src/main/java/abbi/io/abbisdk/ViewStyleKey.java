/*
 * Each constant pairs a style JSON key with its fallback. The fallbacks mix types: most sizes and
 * offsets are strings such as "0" or "13", the opacities and ASPECT_RATIO are doubles,
 * TEXT_PADDING is an Integer, and some flags are Booleans. Readers must therefore check the
 * runtime type of defaultValue before converting it.
 */
package abbi.io.abbisdk;

/**
 * The keys of a widget's style JSON, each with the value used when the key is missing.
 */
public enum ViewStyleKey {
    /**
     * These two flags fall back to the string "false", while BORDER and STRIKE_THROUGH fall back
     * to Boolean false.
     */
    SHOULD_SHOW_BACK_COVER("should_show_back_cover", "false"),
    HIDE_CLOSE_BTN("hide_close_btn", "false"),
    H_ALIGN("h_align", ""),
    V_ALIGN("v_align", ""),
    H_ALIGN_ANCHOR("h_align_anchor", ""),
    V_ALIGN_ANCHOR("v_align_anchor", ""),
    H_ALIGN_OFFSET("h_align_offset", ""),
    V_ALIGN_OFFSET("v_align_offset", ""),
    TOP("top", "0"),
    BOTTOM("bottom", "0"),
    LEFT("left", "0"),
    RIGHT("right", "0"),
    /**
     * The fallback is the double 1.0 (fully opaque), not a string like the sizes.
     */
    OPACITY("opacity", 1.0),
    X("x", "0"),
    Y("y", "0"),
    ASPECT_RATIO("aspect_ratio", 0.0),
    WIDTH("width", "0"),
    HEIGHT("height", "0"),
    /**
     * A null fallback means the style stays absent when the key is missing, with no value to
     * apply.
     */
    COLOR("color", null),
    MAIN_COLOR("main_color", null),
    BACKGROUND_COLOR("background_color", null),
    BORDER_COLOR("border_color", "#000000"),
    BORDER_OPACITY("border_opacity", 1.0),
    BORDER_WIDTH("border_width", "0"),
    BORDER_RADIUS("border_radius", "0"),
    CORNER_RADIUS("corner_radius", null),
    BORDER("border", false),
    FONT_SIZE("font_size", "13"),
    FONT_FAMILY("font_family", ""),
    FONT_WEIGHT("font_weight", ""),
    FONT_FAMILY_WEIGHT("font_family_weight", ""),
    FONT_STYLE("font_style", ""),
    TEXT_DECORATION("text_decoration", ""),
    TEXT_ALIGNMENT("text_alignment", "center"),
    CONTENT_MODE("content_mode", "scale_to_fill"),
    BACKCOVER_COLOR("backcover_color", null),
    BACKCOVER_OPACITY("backcover_opacity", null),
    GRAVITY("gravity", ""),
    OFFSET_X("offset_x", null),
    OFFSET_Y("offset_y", null),
    ACCESSIBILITY_LABEL("accessibility_label", ""),
    ACCESSIBILITY_HINT("accessibility_hint", ""),
    /**
     * The only Integer fallback among the keys.
     */
    TEXT_PADDING("text_padding", 0),
    PLACEHOLDER_COLOR("placeholder_color", ""),
    STRIKE_THROUGH("strike_through", false),
    GRADIENT("gradient", null),
    SHADOW("shadow", null),
    TEXT_GRADIENT("text_gradient", null),
    TEXT_SHADOW("text_shadow", null),
    BORDER_GRADIENT("border_gradient", null);

    public final String key;
    /**
     * Typed as Object so a single field can hold strings, numbers, booleans or null. Callers cast
     * per key.
     */
    public final Object defaultValue;

    ViewStyleKey(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
