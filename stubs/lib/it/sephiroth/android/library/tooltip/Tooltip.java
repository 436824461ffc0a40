/*
 * Stand-in for target-tooltip-library's Tooltip (it.sephiroth.android.library.tooltip, not served here): a popup
 * text anchored to a view, styled by a style resource (android:background, textColor, padding ...), with an
 * optional arrow toward the view and an optional dimming overlay. It closes on a touch inside or outside as its
 * ClosePolicy says, or after its timeout; a new tooltip with the same id replaces the one showing.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class Tooltip {

    private static final Map<Integer, TooltipView> SHOWING = new HashMap<>();

    /**
     * Only TOP is defined here, while the library's Gravity also has LEFT, RIGHT, BOTTOM and
     * CENTER.
     */
    public enum Gravity { TOP }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public static final class ClosePolicy {
        boolean insideClose, insideConsume, outsideClose, outsideConsume;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            outsideConsume = consume;
            return this;
        }
    }

    public static final class Builder {
        final int id;
        int styleId;
        View anchor;
        ClosePolicy closePolicy = new ClosePolicy();
        long showDuration;
        CharSequence text;
        boolean arrow, overlay;

        public Builder(int id) {
            this.id = id;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        /** The tooltip shows above view (the only gravity used). */
        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            return this;
        }

        /** showDuration 0: stays until closed by a touch. */
        public Builder closePolicy(ClosePolicy policy, long showDuration) {
            closePolicy = policy;
            this.showDuration = showDuration;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static final class TooltipView {
        private final Builder builder;
        private final PopupWindow popup;
        private PopupWindow overlay;

        TooltipView(Context context, Builder builder) {
            this.builder = builder;
            TextView text = new TextView(context, null, 0, builder.styleId);
            text.setText(builder.text);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.addView(text);
            if (builder.arrow) {
                int size = (int) (10 * context.getResources().getDisplayMetrics().density);
                Path path = new Path();
                path.lineTo(2, 0);
                path.lineTo(1, 1);
                path.close();
                ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 2, 1));
                Drawable background = text.getBackground();
                arrow.getPaint().setColor(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.DKGRAY);
                View arrowView = new View(context);
                arrowView.setBackground(arrow);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2 * size, size);
                params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
                content.addView(arrowView, params);
            }
            popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(builder.closePolicy.outsideClose);
            popup.setTouchInterceptor((v, event) -> {
                boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE;
                if (!outside && event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                if (outside ? builder.closePolicy.outsideClose : builder.closePolicy.insideClose) {
                    hide();
                }
                return outside ? builder.closePolicy.outsideConsume : builder.closePolicy.insideConsume;
            });
            // Here the overlay is a full-screen 0x66000000 dimming window shown behind the
            // tooltip. In the library it is a pulsing circle drawn over the anchor.
            if (builder.overlay) {
                overlay = new PopupWindow(new View(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                overlay.setBackgroundDrawable(new ColorDrawable(0x66000000));
            }
        }

        public void show() {
            TooltipView old = SHOWING.put(builder.id, this);
            if (old != null) {
                old.hide();
            }
            View anchor = builder.anchor;
            if (overlay != null) {
                overlay.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, 0, 0);
            }
            View content = popup.getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] at = new int[2];
            anchor.getLocationInWindow(at);
            popup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY,
                    at[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2, at[1] - content.getMeasuredHeight());
            if (builder.showDuration > 0) {
                anchor.postDelayed(this::hide, builder.showDuration);
            }
        }

        public void hide() {
            popup.dismiss();
            if (overlay != null) {
                overlay.dismiss();
            }
            SHOWING.remove(builder.id, this);
        }
    }
}
