/*
 * Stand-in for PinLockView's IndicatorDots (com.andrognito.pinlockview), which is not served here: one dot per PIN
 * digit, filled for the digits typed so far.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IndicatorDots extends LinearLayout {

    private int indicatorType;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorType(int type) {
        indicatorType = type;
    }

    void setPinLength(int length) {
        removeAllViews();
        for (int i = 0; i < length; i++) {
            TextView dot = new TextView(getContext());
            dot.setText("\u25CB");
            addView(dot);
        }
    }

    void updateDot(int filled) {
        for (int i = 0; i < getChildCount(); i++) ((TextView) getChildAt(i)).setText(i < filled ? "\u25CF" : "\u25CB");
    }
}
