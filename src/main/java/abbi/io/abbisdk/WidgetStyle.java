/*
 * Holds the visual and behaviour properties of one widget as mutable fields, filled through
 * setters that turn raw strings or JSON into pixel sizes, colours and nested style objects. The
 * posX and posY setters measure against the screen size read in the constructor, while left,
 * right, top, bottom and font size use a reference of 1. Margins, padding, width and height are
 * kept as raw strings. The nested Gradient, Shadow and CornerRadii read their JSON in their
 * constructors and log exceptions instead of throwing them, so bad input leaves default values.
 * The colour getters combine a stored colour string with an opacity each time they are called.
 */
package abbi.io.abbisdk;

import android.graphics.Point;
import android.text.TextUtils;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetStyle {
    public int posX = 0, posY = 0;
    public String width = "0";
    public String height = "0";

    public double fontSize = 0;
    public double rotation;
    /**
     * Read once at construction. It stays null when there is no app or the lookup failed, and
     * setPosX and setPosY then use 1 as the reference size.
     */
    public Point screenSize;
    /**
     * Null means no opacity was set, and getColor then uses full opacity, 1.
     */
    public Float opacity;
    public String borderColor = null;
    public String backgroundColor, text, placeholder;
    public String borderStyle = null;
    public String textDirection;
    public Integer maxLines, minLines;
    public int gravity;
    public boolean clickable, bold;
    public String fontFamily;
    public String marginBottom = null;
    public String marginTop = null;
    public String padding = null;
    public String backgroundUrl;
    public String imageUrl;
    public boolean hidden;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    public boolean rounded = false;
    public String title = null;
    public String color = null;
    public Integer shadowColor = null;
    public int cornerRadius = 0;
    public int borderWidth = 0;
    public String name = null;
    public String styleClass = null;
    public int left=0;
    public int right=0;
    public int top=0;
    public int bottom=0;
    public String tooltip = "";
    public String tintColor;
    public String link = null;
    public ButtonConfig fill = null;
    public CornerRadii cornerRadii = null;
    public ClickAction clickAction = null;
    public AnimationStyle animation = null;
    public String textAlign = "center";
    public Gradient textGradient = null;
    public Shadow textShadow = null;
    public Gradient backgroundGradient = null;
    public Gradient borderGradient = null;
    public Shadow boxShadow = null;

    /**
     * Reads the screen size only when ABBI.getApp() is non-null; if the lookup throws, the error
     * is logged and screenSize stays null.
     */
    public WidgetStyle() {
        try {
            if (ABBI.getApp() != null)
                screenSize = ViewUtils.getScreenSize();
        } catch (Exception e) {
            Logger.error("failed ro get screenSize " + e.getMessage());
        }
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getLeft() {
        return left;
    }

    public void setBackgroundColor(String bgcolor) {
        this.backgroundColor = bgcolor;
    }

    public Integer getMaxLines() {
        return maxLines;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public Integer getMinLines() {
        return minLines;
    }

    /**
     * Parses with BubbleAnimator.parseDimension against the screen width, or against 1 when no
     * screen size was captured.
     */
    public void setPosX(String posX) {
        this.posX = BubbleAnimator.parseDimension("x", posX, screenSize != null ? screenSize.x : 1);
    }

    public Float getOpacity() {
        return opacity;
    }

    public void setPosY(String posY) {
        // Same as setPosX, but measured against the screen height.
        this.posY = BubbleAnimator.parseDimension("y", posY, screenSize != null ? screenSize.y : 1);
    }

    public String getLink() {
        return link;
    }

    public int getRight() {
        return right;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Shadow getTextShadow() {
        return textShadow;
    }

    public ClickAction getClickAction() {
        return clickAction;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public String getPadding() {
        return padding;
    }

    public Gradient getBorderGradient() {
        return borderGradient;
    }

    public int getGravity() {
        return gravity;
    }

    public Shadow getBoxShadow() {
        return boxShadow;
    }

    public int getTop() {
        return top;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getTextDirection() {
        return textDirection;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getWidth() {
        return width;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isVisible() {
        return !hidden;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setAnimation(AnimationStyle animation) {
        this.animation = animation;
    }

    public void setFill(ButtonConfig fill) {
        this.fill = fill;
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Narrows the value to float. Passing null clears the opacity, so the colour getters fall back
     * to 1.
     */
    public void setOpacity(Double opacity) {
        this.opacity = opacity != null ? opacity.floatValue() : null;
    }

    public void setBackgroundGradient(JSONObject gradient) {
        this.backgroundGradient = gradient != null ? new Gradient(gradient) : null;
    }

    /**
     * Casts the raw object, so a Long, String or any other non-Integer throws ClassCastException.
     * Passing null removes the limit; setMinLines works the same way.
     */
    public void setMaxLines(Object maxLines) {
        this.maxLines = maxLines != null ? (Integer) maxLines : null;
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }

    /**
     * Unboxes opacity, so passing a null opacity throws NullPointerException.
     */
    public void setShadowColor(String color, Double opacity) {
        this.shadowColor = ViewUtils.parseColor(color, opacity.floatValue());
    }

    /**
     * With px true, the string goes through parseDimension with reference size 1. Otherwise it
     * must be a plain number: "14" gives 14.0, and "14px" throws NumberFormatException.
     */
    public void setFontSize(String fontSize, boolean px) {
        this.fontSize = px ? BubbleAnimator.parseDimension("fontSize", fontSize, 1) : Double.parseDouble(fontSize);
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }

    public String getName() {
        return name;
    }

    public void setCornerRadii(JSONObject corners) {
        this.cornerRadii = corners != null ? new CornerRadii(corners) : null;
    }

    public void setMinLines(Object minLines) {
        this.minLines = minLines != null ? (Integer) minLines : null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public double getRotation() {
        return rotation;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getText() {
        return text;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setTextGradient(JSONObject gradient) {
        this.textGradient = gradient != null ? new Gradient(gradient) : null;
    }

    public void setTextShadow(JSONObject shadow) {
        this.textShadow = shadow != null ? new Shadow(shadow) : null;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Computed on every call from the colour string and opacity; the opacity is 1 when none was
     * set.
     */
    public Integer getColor() {
        return ViewUtils.parseColor(this.color, this.opacity != null ? this.opacity : 1f);
    }

    public void setBorderGradient(JSONObject gradient) {
        this.borderGradient = gradient != null ? new Gradient(gradient) : null;
    }

    /**
     * Strips a "px" suffix, parses the rest and scales it with ViewUtils.scale, so "2px" and "2"
     * both parse to 2.0 before scaling. A null string throws NullPointerException and a
     * non-numeric remainder throws NumberFormatException.
     */
    public void setBorderWidth(String width) {
        this.borderWidth = ViewUtils.scale(Double.parseDouble(width.endsWith("px") ? width.replace("px", "") : width));
    }

    public void setBoxShadow(JSONObject shadow) {
        this.boxShadow = shadow != null ? new Shadow(shadow) : null;
    }

    public Gradient getBackgroundGradient() {
        return backgroundGradient;
    }

    public void setCornerRadius(String cornerRadius) {
        // Parsing works as in setBorderWidth.
        this.cornerRadius = ViewUtils.scale(Double.parseDouble(cornerRadius.endsWith("px") ? cornerRadius.replace("px", "") : cornerRadius));
    }

    public Integer getShadowColor() {
        return shadowColor;
    }

    /**
     * Like left, right and top, this uses reference size 1, unlike posX and posY, which use the
     * screen size.
     */
    public void setBottom(String bottom) { this.bottom = BubbleAnimator.parseDimension("bottom", bottom, 1); }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setMarginTop(String marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * The stored radius counts only when rounded is true; otherwise this returns 0 whatever
     * setCornerRadius stored.
     */
    public int getCornerRadius() {
        return rounded ? cornerRadius : 0;
    }

    public void setMarginBottom(String marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public CornerRadii getCornerRadii() {
        return cornerRadii;
    }

    public void setBorderStyle(String borderStyle) {
        this.borderStyle = borderStyle;
    }

    public AnimationStyle getAnimation() {
        return animation;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getMarginTop() {
        return marginTop;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getMarginBottom() {
        return marginBottom;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getFontSize() {
        return fontSize;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public String getBorderStyle() {
        return borderStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Gradient getTextGradient() {
        return textGradient;
    }

    public void setLeft(String left) {
        this.left = BubbleAnimator.parseDimension("left", left, 1);
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getHeight() {
        return height;
    }

    public void setRight(String right) {
        this.right = BubbleAnimator.parseDimension("right", right, 1);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; null and every other
     * string give false.
     */
    public void setBold(String bold) {
        this.bold = Boolean.parseBoolean(bold);
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public String getTintColor() {
        return tintColor;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public String getTitle() {
        return title;
    }

    public void setTop(String top) {
        this.top = BubbleAnimator.parseDimension("top", top, 1);
    }

    public ButtonConfig getFill() {
        return fill;
    }

    public void setTextDirection(String textDirection) {
        this.textDirection = textDirection;
    }

    /**
     * Reads type first, and type decides which other field is read: "linear" reads angle, default
     * 90, and "radial" reads position. colors is read for any non-empty type. A missing type comes
     * back from optString as "", which leaves every other field at its default.
     */
    public static class Gradient {
        public String type;
        public int angle;
        public String position;
        public JSONArray colors;

        public Gradient(JSONObject gradient) {
            try {
                this.type = gradient.optString("type");
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("linear")) {
                        this.angle = gradient.optInt("angle", 90);
                    } else if (type.equals("radial")) {
                        this.position = gradient.optString("position");
                    }
                    this.colors = gradient.optJSONArray("colors");
                }
            } catch (Exception e) {
                Logger.error("" + e.getMessage());
            }
        }

        public int getAngle() {
            return angle;
        }

        /**
         * Returns one colour int per JSON entry, each parsed with the entry's opacity, default 1.
         * An entry that is not an object, or whose colour does not parse, stays 0 (transparent),
         * so the array always has the JSON array's length. Returns null when colors is null or an
         * exception is caught.
         */
        public int[] getColors() {
            try {
                if (colors != null) {
                    int len = colors.length();
                    int[] result = new int[len];
                    for (int i = 0; i < colors.length(); i++) {
                        JSONObject colorObject = colors.optJSONObject(i);
                        if (colorObject != null) {
                            Integer color = ViewUtils.parseColor(colorObject.optString("color"), Double.valueOf(colorObject.optDouble("opacity", 1)).floatValue());
                            if (color != null) {
                                result[i] = color;
                            }
                        }
                    }
                    return result;
                }
            } catch (Exception e) {
                Logger.error("failed to get gradient colors array " + e.getMessage());
            }
            return null;
        }

        public String getType() {
            return type;
        }

        public String getPosition() {
            return position;
        }
    }

    /**
     * Every field keeps its default unless "show" is true, so a hidden shadow has null color and
     * opacity and zero angle, radius and distance.
     */
    public static class Shadow {
        public float angle;
        public int radius;
        public int distance;
        public String color;
        public Float opacity;

        public Shadow(JSONObject shadowObject) {
            try {
                if (shadowObject.optBoolean("show", false)) {
                    this.color = shadowObject.optString("color");
                    this.angle = Double.valueOf(shadowObject.optDouble("angle", 90)).floatValue();
                    this.radius = shadowObject.optInt("radius", 10);
                    // A radius of 0 is raised to 1; negative values are kept as they are.
                    if (this.radius == 0) {
                        this.radius = 1;
                    }
                    this.distance = shadowObject.optInt("distance", 4);
                    this.opacity = Double.valueOf(shadowObject.optDouble("opacity", .2)).floatValue();
                    // An opacity of exactly 1 is stored as 0.99; other values are kept as given.
                    if (this.opacity == 1) this.opacity = 0.99f;
                }
            } catch (Exception e) {
                Logger.error("" + e.getMessage());
            }
        }

        public Integer getColor() {
            return ViewUtils.parseColor(this.color, this.opacity != null ? this.opacity : 1f);
        }

        /**
         * Turns the angle and distance into an offset, truncating the product toward zero before
         * dpToPx. With the defaults, angle 90 and distance 4, cos gives about 6e-17 × 4, which
         * becomes 0 for X, while sin gives 1 × 4 = 4 for Y.
         */
        public int getOffsetX() {
            return ViewUtils.dpToPx(Double.valueOf(Math.cos(this.angle * (Math.PI / 180)) * this.distance).intValue());
        }

        public int getOffsetY() {
            return ViewUtils.dpToPx(Double.valueOf(Math.sin(this.angle * (Math.PI / 180)) * this.distance).intValue());
        }

        public int getBlurRadius() {
            return ViewUtils.scale(this.radius);
        }
    }

    public static class CornerRadii {
        public int bottomLeft;
        public int bottomRight;
        public int topLeft;
        public int topRight;

        /**
         * A missing key reads as 0 through optInt, and each value is scaled with ViewUtils.scale.
         */
        public CornerRadii(JSONObject corners) {
            try {
                this.bottomLeft = ViewUtils.scale(corners.optInt("bl"));
                this.bottomRight = ViewUtils.scale(corners.optInt("br"));
                this.topLeft = ViewUtils.scale(corners.optInt("tl"));
                this.topRight = ViewUtils.scale(corners.optInt("tr"));
            } catch (Exception e) {
                Logger.error("" + e.getMessage());
            }
        }

        // x/y radius pairs in clockwise order starting at the top-left corner
        public float[] toArray() {
            // Each corner gets the same x and y radius, so every corner is a circular arc.
            float[] corners = new float[8];
            corners[0] = corners[1] = topLeft;
            corners[2] = corners[3] = topRight;
            corners[4] = corners[5] = bottomRight;
            corners[6] = corners[7] = bottomLeft;
            return corners;
        }
    }
}
