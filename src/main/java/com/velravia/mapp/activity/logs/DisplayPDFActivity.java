/*
 * Shows a remote document, passed as the URL extra, in a WebView through an embedded online
 * viewer, and offers a floating menu to send it onward. The email and SMS entries open bottom
 * sheets whose listener callbacks post to a single server endpoint. The share entry hands the raw
 * link to the system chooser. sendEmail and sendPhone set statusText before each request, and
 * onResponse reads it to reset the matching sheet. The WebView retries one empty load and is torn
 * down in onDestroy.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import download.FileDownloader;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import app.chat.NotificationCounter;
import app.hos.parse.HosResponseParser;
import app.widget.BadgeView;

import java.util.HashMap;

import org.json.JSONObject;

public class DisplayPDFActivity extends BaseActivity implements ResponseCallback, SendMailSheet.EmailListener, SendSmsSheet.PhoneListener{
    WebView webView;
    LinearLayout navigateBack;
    String sendUrl;
    SendMailSheet mailSheet;
    SendSmsSheet smsSheet;
    FloatingActionButton smsFab, addFab, nearByShareFab, mailFab;
    TextView smsLabel, mailLabel, nearByLabel;
    /**
     * Menu toggle state. The Boolean starts null, so setupFabMenu sets it to false before any
     * click handler reads it.
     */
    Boolean fabMenuOpen;
    View transparentBg;
    private LinearLayout chatAppbar;
    BadgeView badge;
    /**
     * Limits the empty-page retry to one reload over this activity's life. It is never cleared.
     */
    private boolean reloadedEmpty = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_pdf);
        FileDownloader.register(this);
        sendUrl = "https://api.logbook.example/hos/dashboard/send-inspection-mode-email";

        PDFView pdfView = findViewById(R.id.pdfView);
        final View toolbarLayout = findViewById(R.id.toolbarLayout);
        final Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        final TextView toolbar_title = toolbarLayout.findViewById(R.id.toolbar_title);
        navigateBack = (LinearLayout) toolbarLayout.findViewById(R.id.lnNavigateBack);
        chatAppbar = toolbarLayout.findViewById(R.id.lnChatAppbar);
        badge = new BadgeView(getApplicationContext(), chatAppbar);
        webView = findViewById(R.id.webView);
        transparentBg = findViewById(R.id.transparentBg);



        toolbar_title.setText("Inspection mode");
        // JavaScript is on for the viewer page. Zoom works by pinch only, with the on-screen zoom
        // buttons hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(-1);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // the viewer sometimes finishes with an empty page; retry once before giving up
                if (view.getContentHeight()==0 && !reloadedEmpty) {
                    // A content height of 0 means nothing rendered. Because the flag is set before
                    // the reload, a second empty finish falls through and just dismisses the
                    // loader.
                    reloadedEmpty = true;
                    view.reload();
                }
                else
                    showLoadingDialogSized("DISMISS");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every load, including the reload triggered from onPageFinished, so the
                // loader stays up until that reload finishes.
                showLoadingDialogSized("SHOW");
                super.onPageStarted(view, url, favicon);
            }
        });

        navigateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the base back handling directly and skips this class's override, which
                // also dismisses the loader and calls finish.
                DisplayPDFActivity.super.onBackPressed();
            }
        });

        chatAppbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        Intent intent = getIntent();
        String fileUrl = intent.getStringExtra("URL");
        // The file URL is passed as the viewer's url parameter, encoded; the value as received
        // is later shared as text.
        webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url="+Uri.encode(fileUrl));
        setupFabMenu(fileUrl);

    }

    @Override
    public void onBackPressed() {
        // Dismisses any loader still up from a page load or send, then finishes the activity.
        super.onBackPressed();
        showLoadingDialog("DISMISS");
        finish();
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        // A reply is parsed only when connectivity was present and loading has ended. Otherwise
        // the loader is dismissed and the internet dialog is shown.
        if (apiRequest.noInternet == false && apiRequest.isLoading == false) {
            try {
                String json = apiRequest.getParsedValue("JSON");
                JSONObject response = new JSONObject(json);
                ResponseParser responseParser = new HosResponseParser(this);
                String status = response.getString("status");
                // statusText, set by the latest sendEmail or sendPhone, picks which sheet to reset
                // before the server message is shown.
                if (status.equals("1")) {
                    if(statusText.equals("phone")) {
                        showLoadingDialogSized("DISMISS");
                        smsSheet.reset();
                        Toast.makeText(this, responseParser.getMessage(response), Toast.LENGTH_LONG).show();
                    }
                    else if(statusText.equals("email")) {
                        showLoadingDialogSized("DISMISS");
                        mailSheet.reset();
                        Toast.makeText(this, responseParser.getMessage(response), Toast.LENGTH_LONG).show();
                    }
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, responseParser.getMessage(response), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(responseParser.getUpdateAvailable(response));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(responseParser.getFirstError(response));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(responseParser.getMessage(response));
                } else {
                    //unknown status
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                // Parsing failures dismiss the loader and are only logged. The user sees no
                // message.
                showLoadingDialogSized("DISMISS");
                Log.v("Exception"," "+e.toString());
                //json parsing errors are handled here.
            }
        } else {
            //failed to connect to the internet
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ","");
        }
    }

    /**
     * Posts the address with send_inspection_mode_on set to email and the token in t. statusText
     * is set before the request so onResponse knows which sheet to reset.
     */
    private void sendEmail(String email){
        statusText = "email";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap();
        params.put("send_inspection_mode_on", "email");
        params.put("email", email);
        params.put("t", fetchAndStoreToken());
        new ApiRequest(sendUrl, params, "POST", this).execute();
    }

    /**
     * Uses the same endpoint as sendEmail, but sends phone_number and sets the channel to phone.
     */
    private void sendPhone(String mobile){
        statusText = "phone";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap();
        params.put("phone_number", mobile);
        params.put("send_inspection_mode_on", "phone");
        params.put("t", fetchAndStoreToken());
        new ApiRequest(sendUrl, params, "POST", this).execute();
    }

    /**
     * Every menu entry starts hidden and the main button shows the share icon. The main button's
     * handler switches between this closed state and the open one using fabMenuOpen.
     */
    private void setupFabMenu(String link){
        addFab = findViewById(R.id.addFab);
        smsFab = findViewById(R.id.fabSMS);
        mailFab = findViewById(R.id.fabMail);
        nearByShareFab = findViewById(R.id.fabNearByShare);
        smsLabel = findViewById(R.id.tvSMS);
        mailLabel = findViewById(R.id.tvMail);
        nearByLabel = findViewById(R.id.tvNearByShare);
        Drawable icon = ContextCompat.getDrawable(this,R.drawable.ic_share_icon);

        nearByShareFab.setColorFilter(ContextCompat.getColor(this,R.color.orange03), PorterDuff.Mode.SRC_ATOP);
        addFab.setImageDrawable(icon);

        smsFab.setVisibility(View.GONE);
        mailFab.setVisibility(View.GONE);
        smsLabel.setVisibility(View.GONE);
        mailLabel.setVisibility(View.GONE);
        nearByShareFab.setVisibility(View.GONE);
        nearByLabel.setVisibility(View.GONE);
        fabMenuOpen = false;
        mailFab.setColorFilter(ContextCompat.getColor(this,R.color.orange03), PorterDuff.Mode.SRC_ATOP);
        smsFab.setColorFilter(ContextCompat.getColor(this,R.color.orange03), PorterDuff.Mode.SRC_ATOP);
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lastTime is shared by all four buttons with a 2000 ms window. If the menu opens
                // at t=0, a Mail tap at t=1500 is ignored, and the first one accepted comes at
                // t=2000 or later.
                if (SystemClock.elapsedRealtime() - lastTime < 2000)
                    return;
                lastTime = SystemClock.elapsedRealtime();
                if (!fabMenuOpen) {
                    transparentBg.setVisibility(View.VISIBLE);
                    Drawable icon = ContextCompat.getDrawable(DisplayPDFActivity.this,R.drawable.ic_close);
                    addFab.setImageDrawable(icon);
                    smsFab.show();
                    mailFab.show();
                    smsLabel.setVisibility(View.VISIBLE);
                    mailLabel.setVisibility(View.VISIBLE);
                    nearByShareFab.show();
                    nearByLabel.setVisibility(View.VISIBLE);
                    fabMenuOpen = true;
                }
                else {
                    transparentBg.setVisibility(View.GONE);
                    // Restores the share icon that was loaded when the menu was set up.
                    addFab.setImageDrawable(icon);
                    smsFab.hide();
                    mailFab.hide();
                    smsLabel.setVisibility(View.GONE);
                    mailLabel.setVisibility(View.GONE);
                    nearByShareFab.hide();
                    nearByLabel.setVisibility(View.GONE);
                    fabMenuOpen = false;
                }
            }
        });
        smsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastTime < 2000)
                    return;
                lastTime = SystemClock.elapsedRealtime();
                // A new sheet is built on each tap and kept in the field, so onResponse resets the
                // most recently opened one. This activity is passed for both constructor
                // arguments.
                smsSheet = new SendSmsSheet(DisplayPDFActivity.this,DisplayPDFActivity.this);
                smsSheet.show(getSupportFragmentManager(), "ModalBottomSheetSMS");
            }
        });
        mailFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastTime < 2000)
                    return;
                lastTime = SystemClock.elapsedRealtime();
                mailSheet = new SendMailSheet(DisplayPDFActivity.this,DisplayPDFActivity.this);
                mailSheet.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });
        nearByShareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastTime < 2000)
                    return;
                lastTime = SystemClock.elapsedRealtime();
                // Shares the link as plain text through the system chooser. No server request is
                // made, so statusText is left unchanged.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,link);
                DisplayPDFActivity.this.startActivity(Intent.createChooser(sendIntent, "Share image"));
            }
        });

    }

    @Override
    public void onEmailSubmitted(String email) {
        // The mail sheet calls this through the EmailListener hook, and the send request starts
        // right away.
        sendEmail(email);

    }

    @Override
    public void onPhoneSubmitted(String phone) {
        // The SMS sheet calls this through the PhoneListener hook, and the send request starts
        // right away.
        sendPhone(phone);

    }

    /**
     * Releases the WebView; webView is null afterwards, so nothing may touch it after this.
     */
    public void destroyWebView(){
        // History and cache, including disk files, are cleared before destroy, because a WebView
        // may not be used after destroy.
        webView.clearHistory();
        webView.clearCache(true);
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
        webView = null;
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(chatAppbar);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    /**
     * Shows the NotificationCounter count on the chat badge when above zero and hides the badge
     * otherwise. onResume calls this, so the badge refreshes on each return to the screen.
     */
    void setBadgeHelpShift(View target){
        if (NotificationCounter.getCount() > 0) {
            badge.setText(String.valueOf(NotificationCounter.getCount()));
            badge.show();
        }
        else
            badge.hide();
    }
}
