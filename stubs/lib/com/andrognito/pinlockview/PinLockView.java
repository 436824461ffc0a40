/*
 * Stand-in for PinLockView's keypad (com.andrognito.pinlockview), which is not served here: a 4x3 grid of digit
 * keys and a delete key. Each key press updates the PIN, tells the listener and fills the attached dots; when the
 * PIN reaches its length the listener gets it whole.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;

import pinlock.PinEntryListener;

public class PinLockView extends GridLayout {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "DEL"};

    private String pin = "";
    private int pinLength = 4;
    private PinEntryListener listener;
    private IndicatorDots dots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (String key : KEYS) {
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(v -> press(key));
            addView(button);
        }
    }

    private void press(String key) {
        if (key.isEmpty()) return;
        if (key.equals("DEL")) {
            if (pin.isEmpty()) return;
            pin = pin.substring(0, pin.length() - 1);
        } else {
            if (pin.length() >= pinLength) return;
            pin += key;
        }
        if (dots != null) dots.updateDot(pin.length());
        if (listener == null) return;
        if (pin.length() == pinLength) listener.onPinComplete(pin);
        else if (pin.isEmpty()) listener.onPinEmpty();
        else listener.onPinChange(pin.length(), pin);
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        this.dots = dots;
        dots.setPinLength(pinLength);
    }

    public void setPinLockListener(PinEntryListener listener) {
        this.listener = listener;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (dots != null) dots.setPinLength(pinLength);
    }

    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) ((Button) getChildAt(i)).setTextColor(color);
    }

    public void resetPinLockView() {
        pin = "";
        if (dots != null) dots.updateDot(0);
    }
}
