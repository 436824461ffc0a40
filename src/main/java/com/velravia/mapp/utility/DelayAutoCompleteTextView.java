package com.velravia.mapp.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete field that waits until typing pauses before it asks its adapter for suggestions,
 * so a server lookup is not made for every key. While a lookup runs, the loading indicator (if one
 * is set) is shown.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private static final int MESSAGE_TEXT_CHANGED = 100;
    private static final long AUTOCOMPLETE_DELAY_MS = 750;

    private ProgressBar loadingIndicator;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        loadingIndicator = progressBar;
    }

    public void setSpinnerVisibility(boolean visible) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each key restarts the wait, so only the text present when typing stops is looked up.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        setSpinnerVisibility(true);
        handler.removeMessages(MESSAGE_TEXT_CHANGED);
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text), AUTOCOMPLETE_DELAY_MS);
    }

    @Override
    public void onFilterComplete(int count) {
        setSpinnerVisibility(false);
        super.onFilterComplete(count);
    }
}
