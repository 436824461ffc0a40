/*
 * Turns campaign step fields into Android views. create picks a widget by the field's type and
 * builds group children recursively with optional divider lines between them. It then hands each
 * built view to applyStyle, which sizes, places and decorates it from the parsed style. Button and
 * rating taps reach the listener as a BubbleHost carrying a call to action and its id. styleBitmap
 * separately clips a bitmap to the style's shape.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.WMPromotionObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Builds the view of one campaign item: text, image ("img"), button ("btn"), rating, or a group of
 * items. Buttons and images with a call to action report taps to the listener; a rating reports
 * "abbi://rating/<value>".
 */
public class PromotionViewFactory {

    /**
     * A text button carrying a call to action.
     */
    static class CtaButton extends AppCompatButton implements BubbleHost {
        final String cta;
        final long ctaId;

        CtaButton(Context context, String cta, long ctaId) {
            super(context);
            this.cta = cta;
            this.ctaId = ctaId;
        }

        @Override
        public String getCta() {
            return cta;
        }

        @Override
        public long getCtaId() {
            return ctaId;
        }
    }

    /**
     * Null for an item that is not a widget or cannot be built.
     */
    public static View create(Context context, WMPromotionObject promotion, PromotionItem item,
                              RelativeLayout.LayoutParams layoutParams, final BubbleHost.BubbleHostListener listener) {
        // Anything but a StepField returns null, so a group item is built only if it is also a
        // StepField.
        if (!(item instanceof StepField)) return null;
        StepField field = (StepField) item;
        WidgetStyle style = field.getStyle() != null ? StyleParser.parseStyle(field.getStyle()) : new WidgetStyle();
        // A missing cta is null and a missing cta_id is 0, as optString with a null fallback and
        // optLong give.
        String cta = field.getExtras().optString("cta", null);
        long ctaId = field.getExtras().optLong("cta_id");
        View view;
        // Types other than img, btn and rating fall to default; the type must not be null, since a
        // string switch throws on null.
        switch (field.getType()) {
            case "img": {
                final CtaImageView image = new CtaImageView(context, style);
                image.setScaleType(style.getScaleType());
                image.setCta(cta);
                image.setCtaId(ctaId);
                image.setPromotionId(promotion != null ? promotion.getPromotionId() : field.getPromotionId());
                if (cta != null && listener != null) image.setCtaListener(listener);
                if (!TextUtils.isEmpty(field.getImageUrl())) {
                    ImageLoader.getInstance().load(field.getImageUrl(), new ImageCallback<ImageView>(image) {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            ImageView target = getTarget();
                            if (target != null) target.setImageBitmap(bitmap);
                        }
                    });
                }
                view = image;
                break;
            }
            case "btn": {
                final CtaButton button = new CtaButton(context, cta != null ? cta : "abbi://ok", ctaId);
                button.setText(field.getValue());
                button.setAllCaps(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onCtaClicked(button);
                    }
                });
                view = button;
                break;
            }
            case "rating": {
                StarRatingView rating = new StarRatingView(context, field.getExtras().optInt("mode", 1));
                rating.setListener((bar, value, fromUser) -> {
                    if (listener != null) listener.onCtaClicked(new CtaButton(context, "abbi://rating/" + (int) value, ctaId));
                });
                view = rating;
                break;
            }
            default: {
                if (item instanceof FieldGroup) {
                    LinearLayout group = new LinearLayout(context);
                    group.setOrientation(LinearLayout.VERTICAL);
                    // The style's animation entry supplies the divider's color and height; without
                    // one, children are stacked with no lines.
                    AnimationStyle divider = style.getAnimation();
                    for (StepField child : ((FieldGroup) item).getChildren()) {
                        // A line goes in only once the group holds a view, so none precedes the
                        // first; three built children give child, line, child, line, child.
                        if (divider != null && group.getChildCount() > 0) {
                            View line = new View(context);
                            // The color string must be one Color.parseColor accepts, or it throws
                            // IllegalArgumentException.
                            line.setBackgroundColor(Color.parseColor(divider.getColor()));
                            group.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, divider.getHeight()));
                        }
                        // Each child gets its own copy of the params and the same campaign and
                        // listener; a child that is not a widget comes back null and is skipped.
                        View childView = create(context, promotion, child, new RelativeLayout.LayoutParams(layoutParams), listener);
                        if (childView != null) group.addView(childView);
                    }
                    view = group;
                } else {
                    TextView text = new TextView(context);
                    text.setText(field.getValue());
                    if (!TextUtils.isEmpty(style.getTitle())) text.setTextColor(Color.parseColor(style.getTitle()));
                    if (style.getFontSize() > 0) text.setTextSize((float) style.getFontSize());
                    // left maps to START and right to END; anything else, null included, centers.
                    text.setGravity("left".equals(style.getTextAlign()) ? Gravity.START
                            : "right".equals(style.getTextAlign()) ? Gravity.END : Gravity.CENTER_HORIZONTAL);
                    view = text;
                }
            }
        }
        applyStyle(view, layoutParams, style);
        if (!TextUtils.isEmpty(style.getName())) view.setContentDescription(style.getName());
        return view;
    }

    /**
     * Size, place, background, border, opacity, rotation and visibility from the style. The view
     * gets a copy of the given layout params, which stay as they were.
     */
    public static void applyStyle(View view, RelativeLayout.LayoutParams layoutParams, WidgetStyle style) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams);
        // The screen width and height are passed as the reference for each axis, or 1 when the
        // style has no screen size.
        int width = BubbleAnimator.parseDimension("width", style.getWidth(), style.screenSize != null ? style.screenSize.x : 1);
        int height = BubbleAnimator.parseDimension("height", style.getHeight(), style.screenSize != null ? style.screenSize.y : 1);
        // A non-positive result keeps the caller's size, such as MATCH_PARENT.
        if (width > 0) params.width = width;
        if (height > 0) params.height = height;
        // posX and left add up: posX 20 and left 8 give a left margin of 28.
        params.leftMargin = style.getPosX() + style.getLeft();
        params.topMargin = style.getPosY() + style.getTop();
        params.rightMargin = style.getRight();
        params.bottomMargin = style.getBottom();
        view.setLayoutParams(params);
        Integer color = style.getColor();
        // A background is built only when there is a fill color, border or corner radius;
        // otherwise the view keeps its own.
        if (color != null || style.getBorderWidth() > 0 || style.getCornerRadius() > 0) {
            GradientDrawable background = new GradientDrawable();
            // Without a color the fill is transparent, so a border or rounded edge alone can still
            // show.
            background.setColor(color != null ? color : Color.TRANSPARENT);
            background.setCornerRadius(style.getCornerRadius());
            // Per-corner radii, when given, replace the single radius set above.
            if (style.getCornerRadii() != null) background.setCornerRadii(style.getCornerRadii().toArray());
            // A border needs both a width and a shadow color, which serves as the stroke color.
            if (style.getBorderWidth() > 0 && style.getShadowColor() != null) {
                background.setStroke(style.getBorderWidth(), style.getShadowColor());
            }
            view.setBackground(background);
        }
        if (style.getOpacity() != null) view.setAlpha(style.getOpacity());
        view.setRotation((float) style.getRotation());
        // A hidden style uses GONE, so the view takes no space in its parent.
        view.setVisibility(style.isVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * The bitmap clipped to the style's circle or rounded corners, with its border drawn.
     */
    public static Bitmap styleBitmap(Bitmap source, WidgetStyle style) {
        // Drawn into a new ARGB_8888 bitmap of the same size, so the source is left as is and
        // pixels outside the rounded shape stay transparent.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        ClickAction shape = style.getClickAction();
        // A circle uses half the shorter side: 200 by 100 gives 50, a full circle only for a
        // square bitmap and a pill shape otherwise. A non-circle shape uses its own radius, and
        // with no shape the style's corner radius applies.
        float radius = shape != null && shape.isCircle() ? Math.min(rect.width(), rect.height()) / 2f
                : shape != null ? shape.getRadius() : style.getCornerRadius();
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (style.getBorderWidth() > 0 && style.getShadowColor() != null) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(style.getBorderWidth());
            border.setColor(style.getShadowColor());
            // The stroke is centred on the path, so insetting by half its width keeps it inside
            // the bitmap: a width of 4 insets 2 on each side.
            rect.inset(style.getBorderWidth() / 2f, style.getBorderWidth() / 2f);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return out;
    }
}
