/*
 * Shows the opt-out statement in a WebView and forwards the two taps: the info text to the cancel
 * listener and the button to the confirm listener. A listener can come from the package-private
 * setters or from the host in onAttach. Because attach fills only a listener that is still null,
 * one set before attach takes precedence over the host.
 */
package com.velravia.mapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velravia.mapp.R;

/**
 * Opt-out confirmation screen. Both listeners should be set by the host; a host activity that
 * implements them is picked up on attach, and a tap with no listener set is ignored.
 */
public class OptOutFragment extends Fragment {

    WebView webView;
    Button optOutButton;
    OnOptOutCancelListener cancelListener;
    OnOptOutConfirmListener confirmListener;
    TextView infoText;

    /**
     * The statement is a fixed string joined from literals with no markup, so once loaded as HTML
     * it flows as a single paragraph wrapped to the view width.
     */
    public String getOptOutText() {
        String optOutText = "By opting out of MAPP, you have chosen not to participate " +
                "in the electronic data acquisition process and understand " +
                "that all future forms and requests by participating prospective " +
                "and current employers for information must be completed on paper. " +
                "All forms and requests already in your queue will remain there" +
                " until they have been completed or have expired. " +
                "You further understand, that opting out applies only to data where " +
                "DECS has not taken action in reliance on it. You understand that your records " +
                "are protected by federal, provincial and local regulations governing " +
                "confidentiality of client records and cannot be disclosed without" +
                " written consent, unless otherwise provided for by law or in regulations.";
        return optOutText;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener already assigned through a setter is kept, not replaced by the host.
        if (cancelListener == null && context instanceof OnOptOutCancelListener) {
            cancelListener = (OnOptOutCancelListener) context;
        }
        if (confirmListener == null && context instanceof OnOptOutConfirmListener) {
            confirmListener = (OnOptOutConfirmListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_o_p_t__o_u_t__fargment, container, false);
        optOutButton = view.findViewById(R.id.btnOptOut);
        webView = view.findViewById(R.id.wbOptOut);
        infoText = view.findViewById(R.id.txt2);
        // Pinch zoom is enabled, while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // The charset is declared both in the MIME type and as the encoding argument.
        webView.loadData(getOptOutText(), "text/html; charset=utf-8", "utf-8");
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        optOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        return view;
    }

    /**
     * Called after attach, this replaces a listener taken from the host; called before, it stops
     * the host from being used.
     */
    void setCancelListener(OnOptOutCancelListener listener) {
        this.cancelListener = listener;
    }

    void setConfirmListener(OnOptOutConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Single-method callbacks, which the host activity may implement to be picked up
     * automatically.
     */
    public interface OnOptOutCancelListener {
        void onCancel();
    }

    public interface OnOptOutConfirmListener {
        void onConfirm();
    }
}
