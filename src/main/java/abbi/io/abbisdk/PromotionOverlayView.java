/*
 * Builds the overlay view for a promotion campaign from its component model. The constructor
 * parses the model's style and settles the text direction. It then walks the model's links:
 * promotion links add a PromotionLayout, and mask links switch on a tinted background. Finally it
 * picks the promotion views from the model or the campaign and passes them to applyPromotionViews.
 * Nothing is built when the model or its style is missing.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.ComponentLink;
import abbi.io.abbisdk.model.ComponentModel;
import abbi.io.abbisdk.model.WMPromotionObject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class PromotionOverlayView extends CampaignLayout {

    public boolean hasMask;

    public PromotionOverlayView(Context context, WMPromotionObject campaign, RelativeLayout.LayoutParams params) {
        super(context, params);

        // The cast requires the campaign to be a PromotionContent; any other WMPromotionObject
        // throws ClassCastException here.
        PromotionContent promotion = (PromotionContent) campaign;

        ComponentModel model = promotion.getComponentModel();

        if (model != null) {

            JSONObject obj = model.getStyle();

            if (obj != null) {


                WidgetStyle style = StyleParser.parseStyle(obj);
                // The tooltip takes precedence: "top" in any letter case gives top, and any other
                // non-empty tooltip gives bottom. With no tooltip, an existing direction is kept
                // and only an empty one defaults to bottom.
                if (!TextUtils.isEmpty(style.getTooltip())) {
                    if (style.getTooltip().equalsIgnoreCase("top")) {
                        style.setTextDirection("top");
                    } else {
                        style.setTextDirection("bottom");
                    }

                } else {

                    if (TextUtils.isEmpty(style.getTextDirection())) {
                        style.setTextDirection("bottom");
                    }

                }


                // This default tint is kept when no mask link supplies a valid color. With several
                // mask links, the last one wins.
                int overlay = ThemeConstants.overlayColor;

                if (model.getLinks() != null) {
                    for (ComponentLink link : model.getLinks()) {

                        int screenIndex = link.getScreenIndex();
                        ScreenLayout screenLayout = model.getScreens().get(screenIndex);

                        WidgetStyle screenStyle = null;
                        if (screenLayout != null && screenLayout.getStyle() != null) {
                            // Each link's own screen style, separate from the model style above,
                            // supplies the mask color.
                            screenStyle = StyleParser.parseStyle(screenLayout.getStyle());
                        }


                        switch (link.getType()) {

                            case COMPONENT_TYPE_PROMOTION:

                                // A hidden promotion still lets mask links apply, so the tint can
                                // show without the promotion layout.
                                if (!model.isPromotionHidden()) {
                                    promotionLayout = new PromotionLayout(context, model, style, params, callback);
                                    this.addView(promotionLayout);
                                }

                                break;
                            case COMPONENT_TYPE_MASK:

                                hasMask = true;
                                if (screenStyle != null && screenStyle.getText() != null) {

                                    try {

                                        // The screen style's text holds the color and its font
                                        // family holds the opacity. For example, "#336699" and
                                        // "0.5" pass the parsed color and 0.5f to
                                        // ViewUtils.applyAlpha, while "abc" as the opacity throws
                                        // and the default tint is used.
                                        int overlayColor = Color.parseColor(screenStyle.getText());

                                        float overlayOpacity = Float.parseFloat(screenStyle.getFontFamily());

                                        overlay = ViewUtils.applyAlpha(overlayColor, overlayOpacity);

                                    } catch (Exception ex) {
                                        overlay = ThemeConstants.overlayColor;
                                    }
                                } else {
                                    overlay = ThemeConstants.overlayColor;
                                }

                                break;
                        }
                    }
                }


                // Without a mask link, no background color is set here.
                if (hasMask) {
                    this.setBackgroundColor(overlay);
                }

                // Views already present are kept; otherwise the model's list is preferred over the
                // campaign's.
                if (promotionViews == null) {
                    promotionViews = model.getPromotionViews();
                    if (promotionViews == null) {
                        promotionViews = promotion.getPromotionViews();
                    }
                }
                applyPromotionViews(promotionViews);

            }
        }
    }

    /**
     * True only after a mask link was seen during construction.
     */
    public boolean getHasMask() {
        return hasMask;
    }

}
