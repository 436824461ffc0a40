/*
 * Stand-in for the pinlockview library's PinLockView (com.andrognito.pinlockview, not served here): a keypad of
 * digits 1-9, 0 and a delete key. It collects digits up to its pin length, shows them on the attached
 * IndicatorDots and tells its listener (the app's pinlock.PinEntryListener) of every change, of the full PIN
 * and of the field emptied by delete.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import pinlock.PinEntryListener;

public class PinLockView extends GridLayout {

    private static final String KEYS = "123456789 0<";

    private String pin = "";
    private int pinLength = 4;
    private PinEntryListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (int i = 0; i < KEYS.length(); i++) {
            final char key = KEYS.charAt(i);
            TextView button = new TextView(context);
            button.setText(key == '<' ? "\u232B" : String.valueOf(key));
            button.setTextSize(28);
            button.setGravity(Gravity.CENTER);
            button.setMinHeight((int) (56 * getResources().getDisplayMetrics().density));
            if (key != ' ') {
                button.setOnClickListener(v -> press(key));
            }
            LayoutParams params = new LayoutParams(spec(i / 3, 1f), spec(i % 3, 1f));
            params.width = 0;
            addView(button, params);
        }
    }

    private void press(char key) {
        if (key == '<') {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin = pin + key;
        } else {
            return;
        }
        showDots();
        if (listener == null) {
            return;
        }
        listener.onPinChange(pin.length(), pin);
        if (pin.length() == pinLength) {
            listener.onPinComplete(pin);
        } else if (pin.isEmpty()) {
            listener.onPinEmpty();
        }
    }

    private void showDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length(), pinLength);
        }
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        showDots();
    }

    public void setPinLockListener(PinEntryListener listener) {
        this.listener = listener;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        showDots();
    }

    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    /** Clears the digits entered; the listener is not told. */
    public void resetPinLockView() {
        pin = "";
        showDots();
    }
}
