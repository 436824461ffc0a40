/*
 * Stand-in for the pinlockview library's IndicatorDots (com.andrognito.pinlockview, not served here): a row of
 * dots, one per PIN digit, filled for the digits entered so far. PinLockView sets them (attachIndicatorDots).
 * Indicator type 0 shows a dot for every digit of the PIN; another type shows only the digits entered.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {

    private int indicatorType;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setIndicatorType(int type) {
        indicatorType = type;
    }

    /** Shows entered filled dots of pinLength. */
    void updateDot(int entered, int pinLength) {
        removeAllViews();
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        int count = indicatorType == 0 ? pinLength : entered;
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setStroke(size / 7, Color.DKGRAY);
            dot.setColor(i < entered ? Color.DKGRAY : Color.TRANSPARENT);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
        }
    }
}
