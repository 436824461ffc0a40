/*
 * Shows a schedule PDF inside a WebView by handing the URL from the pdfUrl extra to a remote
 * document viewer page. The WebViewClient shows the loading dialog on each page start and
 * dismisses it on finish, retrying a blank page once through emptyPageReloaded. Back, from the
 * toolbar arrow or the system, finishes the activity and applies the slide-left transition, while
 * the toolbar's chatAppbar calls initSdk instead.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;

import com.velravia.mapp.activity.BaseActivity;

import app.ui.binding.ShowSchedulePdfBinding;

public final class ShowSchedulePDFActivity extends BaseActivity {

    private ShowSchedulePdfBinding binding;
    private String pdfUrl = "";
    /**
     * Set on the first blank finish, so any later blank page is accepted and the dialog is
     * dismissed rather than reloading again and again.
     */
    private boolean emptyPageReloaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ShowSchedulePdfBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());

        Bundle extras = getIntent().getExtras();
        // A missing bundle or a missing pdfUrl entry both end as an empty string, which still
        // loads the viewer page, just with an empty url parameter.
        pdfUrl = (extras != null) ? extras.getString("pdfUrl") : null;
        if (pdfUrl == null) {
            pdfUrl = "";
        }

        binding.toolbarLayout.toolbarTitle.setText("Schedule Details");

        binding.toolbarLayout.navigateBack.setOnClickListener(view -> onBackClicked(this, view));
        binding.toolbarLayout.chatAppbar.setOnClickListener(view -> onCloseClicked(this, view));

        // JavaScript is turned on for the viewer page, and the wide viewport with built-in pinch
        // zoom and hidden on-screen zoom buttons lets the document be zoomed by gesture.
        binding.webViewShowSchedulePdf.getSettings().setJavaScriptEnabled(true);
        binding.webViewShowSchedulePdf.getSettings().setBuiltInZoomControls(true);
        binding.webViewShowSchedulePdf.getSettings().setDisplayZoomControls(false);
        binding.webViewShowSchedulePdf.getSettings().setUseWideViewPort(true);
        binding.webViewShowSchedulePdf.setInitialScale(-1);


        binding.webViewShowSchedulePdf.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // An empty page means the viewer failed to render; try again once
                if (view.getContentHeight() == 0 && !emptyPageReloaded) {
                    // Reloading fires onPageStarted again, so the loading dialog reappears and
                    // stays up until the reloaded page finishes.
                    emptyPageReloaded = true;
                    view.reload();
                } else {
                    ShowSchedulePDFActivity.this.showLoadingDialogSized("DISMISS");
                }
            }

            @Override
            public void onPageStarted(
                    WebView view,
                    String url,
                    Bitmap favicon
            ) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start; it is dismissed when a finished page has
                // non-zero content height or the single reload has finished.
                ShowSchedulePDFActivity.this.showLoadingDialogSized("SHOW");
            }
        });



        // pdfUrl is appended to the query encoded.
        binding.webViewShowSchedulePdf.loadUrl(
                "https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(pdfUrl)
        );

        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // Finishes first, then closeScreen applies the slide-left transition.
                        ShowSchedulePDFActivity.this.finish();
                        ShowSchedulePDFActivity.closeScreen(ShowSchedulePDFActivity.this);
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // binding is still set at this point, so the WebView's history is cleared and the WebView
        // released when the activity is destroyed.
        binding.webViewShowSchedulePdf.clearHistory();
        binding.webViewShowSchedulePdf.destroy();
    }

    public static final void closeScreen(ShowSchedulePDFActivity activity) {
        activity.applySlideInLeftTransition();
    }

    private static final void onBackClicked(ShowSchedulePDFActivity activity, View view) {
        // Goes through the dispatcher so the toolbar arrow runs the same callback as the system
        // back.
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    private static final void onCloseClicked(ShowSchedulePDFActivity activity, View view) {
        activity.initSdk();
    }
}
