/*
 * Stand-in for target-tooltip-library's Tooltip (it.sephiroth.android.library.tooltip), which is not served here:
 * the members the app calls. show() puts the text in a popup above the anchor; it closes after the close policy's
 * timeout, or on a touch when the policy says so.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    public interface TooltipView {
        void show();

        void hide();
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView() {
            PopupWindow popup;

            @Override
            public void show() {
                TextView text = new TextView(context, null, 0, builder.styleId);
                text.setText(builder.text);
                popup = new PopupWindow(text, -2, -2);
                popup.setOutsideTouchable(builder.policy.outsideClose);
                if (builder.policy.insideClose) text.setOnClickListener(v -> hide());
                int[] at = new int[2];
                builder.anchor.getLocationInWindow(at);
                popup.showAtLocation(builder.anchor, android.view.Gravity.NO_GRAVITY, at[0], at[1] - builder.anchor.getHeight());
                if (builder.timeout > 0) text.postDelayed(this::hide, builder.timeout);
            }

            @Override
            public void hide() {
                if (popup != null) popup.dismiss();
            }
        };
    }

    public static class ClosePolicy {
        boolean insideClose;
        boolean outsideClose;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            return this;
        }
    }

    public static final class Builder {
        final int id;
        int styleId;
        View anchor;
        Gravity gravity;
        ClosePolicy policy = new ClosePolicy();
        long timeout;
        CharSequence text;
        boolean arrow;
        boolean overlay;

        public Builder(int id) {
            this.id = id;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long timeout) {
            this.policy = policy;
            this.timeout = timeout;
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
}
