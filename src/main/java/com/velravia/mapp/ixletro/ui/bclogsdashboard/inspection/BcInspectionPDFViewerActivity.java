/*
 * Displays an inspection document by loading the URL from the launching intent's "URL" extra into
 * a WebView through Google Drive's embedded viewer. It also lets the user share that URL as plain
 * text, or ask the server to send the inspection by email or SMS. A floating button toggles three
 * secondary buttons. The email and SMS buttons open bottom sheets whose submit callbacks post to
 * sendUrl, and the replies arrive in onResponse. The inherited statusText is set before each
 * request and tells onResponse which sheet to dismiss. The inherited lastTime is shared by the
 * toggle, SMS, share and email handlers, so one 500 ms window debounces them together.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.inspection;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.activity.logs.SendMailSheet;
import com.velravia.mapp.activity.logs.SendSmsSheet;

import app.ui.binding.InspectionPdfViewerBinding;

import java.util.HashMap;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import org.json.JSONObject;

import app.hos.parse.HosResponseParser;

public final class BcInspectionPDFViewerActivity extends BaseActivity implements ResponseCallback, SendMailSheet.EmailListener, SendSmsSheet.PhoneListener {

    /**
     * Assigned in onCreate and used by every handler, so no listener can run before onCreate.
     */
    private InspectionPdfViewerBinding binding;
    public SendMailSheet bottomSheet;
    /**
     * Boxed and null until setupButtons sets it to false; onToggleClick unboxes it, so the toggle
     * relies on setupButtons having run.
     */
    private Boolean expanded;
    /**
     * Never null after onCreate, because a missing bundle or missing extra both become the empty
     * string.
     */
    private String shareText = "";
    /**
     * One endpoint serves both email and SMS; SMS requests are told apart only by their
     * parameters.
     */
    private String sendUrl = "";
    /**
     * Nothing here resets it, so at most one automatic reload happens for the activity's lifetime.
     */
    private boolean reloadedEmpty = false;
    /**
     * Null until the first SMS click; onResponse dismisses whichever sheet was created last.
     */
    private SendSmsSheet bottomSheetSms;

    public final SendMailSheet getBottomSheet() {
        return this.bottomSheet;
    }

    public final void setBottomSheet(SendMailSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    /**
     * Builds a fresh sheet on each click and passes the activity as both context and listener, so
     * the number arrives in onPhoneSubmitted.
     */
    private static final void onSmsClick(BcInspectionPDFViewerActivity activity, View view) {
        // Ignore clicks within 500 ms of the previous one
        if (SystemClock.elapsedRealtime() - activity.lastTime < 500L) return;
        activity.lastTime = SystemClock.elapsedRealtime();

        activity.bottomSheetSms = new SendSmsSheet(activity, activity);
        activity.bottomSheetSms.show(activity.getSupportFragmentManager(), "ModalBottomSheetSMS");
    }

    /**
     * Needs no server call, so the loading dialog is not involved; the text shared is the raw URL,
     * not the encoded viewer link.
     */
    private static final void onShareClick(BcInspectionPDFViewerActivity activity, View view) {
        if (SystemClock.elapsedRealtime() - activity.lastTime < 500L) return;
        activity.lastTime = SystemClock.elapsedRealtime();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.shareText);
        activity.startActivity(Intent.createChooser(shareIntent, "Share image"));
    }

    /**
     * Goes through the setter so that onResponse's getBottomSheet returns this same instance when
     * it dismisses after a successful send.
     */
    private static final void onEmailClick(BcInspectionPDFViewerActivity activity, View view) {
        if (SystemClock.elapsedRealtime() - activity.lastTime < 500L) return;
        activity.lastTime = SystemClock.elapsedRealtime();

        activity.setBottomSheet(new SendMailSheet(activity, activity));
        activity.getBottomSheet().show(activity.getSupportFragmentManager(), "ModalBottomSheet");
    }

    /**
     * Not debounced, unlike the floating buttons.
     */
    private static final void onBackClick(BcInspectionPDFViewerActivity activity, View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Also not debounced; each press calls the inherited initSdk.
     */
    private static final void onReloadClick(BcInspectionPDFViewerActivity activity, View view) {
        activity.initSdk();
    }

    /**
     * Puts the menu into its collapsed state. The share icon is captured once and handed to the
     * toggle handler so collapsing can restore it.
     */
    private final void setupButtons() {
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_share_icon);
        this.binding.addFab.setImageDrawable(icon);
        this.binding.fabSMS.setVisibility(View.GONE);
        this.binding.fabMail.setVisibility(View.GONE);
        this.binding.tvSMS.setVisibility(View.GONE);
        this.binding.tvMail.setVisibility(View.GONE);
        this.binding.fabNearByShare.setVisibility(View.GONE);
        this.binding.tvNearByShare.setVisibility(View.GONE);

        // Must be set before any click reaches onToggleClick, which unboxes this field.
        this.expanded = false;
        this.binding.fabNearByShare.setColorFilter(ContextCompat.getColor(this, R.color.orange03), android.graphics.PorterDuff.Mode.SRC_ATOP);
        this.binding.fabMail.setColorFilter(ContextCompat.getColor(this, R.color.orange03), android.graphics.PorterDuff.Mode.SRC_ATOP);
        this.binding.fabSMS.setColorFilter(ContextCompat.getColor(this, R.color.orange03), android.graphics.PorterDuff.Mode.SRC_ATOP);

        // Only the main button toggles; the three secondary buttons act without collapsing the
        // menu.
        this.binding.addFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onToggleClick(BcInspectionPDFViewerActivity.this, icon, view);
            }
        });
        this.binding.fabSMS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BcInspectionPDFViewerActivity.onSmsClick(BcInspectionPDFViewerActivity.this, view);
            }
        });
        this.binding.fabNearByShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BcInspectionPDFViewerActivity.onShareClick(BcInspectionPDFViewerActivity.this, view);
            }
        });
        this.binding.fabMail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BcInspectionPDFViewerActivity.onEmailClick(BcInspectionPDFViewerActivity.this, view);
            }
        });
    }

    private static final void onToggleClick(BcInspectionPDFViewerActivity activity, Drawable icon, View view) {
        if (SystemClock.elapsedRealtime() - activity.lastTime < 500L) return;
        activity.lastTime = SystemClock.elapsedRealtime();

        // Works on a local copy and writes it back once at the end, so each accepted click flips
        // the state exactly once.
        boolean isExpanded = activity.expanded;
        // Expanding shows the overlay, switches to the close icon and reveals the buttons with
        // their labels; the else branch undoes each of these steps.
        if (!isExpanded) {
            Drawable closeIcon = ContextCompat.getDrawable(activity, R.drawable.ic_close);
            activity.binding.transparentBg.setVisibility(View.VISIBLE);
            activity.binding.addFab.setImageDrawable(closeIcon);
            activity.binding.fabSMS.show();
            activity.binding.fabMail.show();
            activity.binding.tvSMS.setVisibility(View.VISIBLE);
            activity.binding.tvMail.setVisibility(View.VISIBLE);
            activity.binding.fabNearByShare.show();
            activity.binding.tvNearByShare.setVisibility(View.VISIBLE);
            isExpanded = true;
        } else {
            activity.binding.transparentBg.setVisibility(View.GONE);
            activity.binding.addFab.setImageDrawable(icon);
            activity.binding.fabSMS.hide();
            activity.binding.fabMail.hide();
            activity.binding.tvSMS.setVisibility(View.GONE);
            activity.binding.tvMail.setVisibility(View.GONE);
            activity.binding.fabNearByShare.hide();
            activity.binding.tvNearByShare.setVisibility(View.GONE);
            isExpanded = false;
        }

        activity.expanded = isExpanded;
    }

    private final void sendEmailInspection(String email) {
        // Set before the request because onResponse branches on this value to pick which sheet to
        // dismiss.
        statusText = "email";
        // The dialog stays up until onResponse dismisses it in a handled status or the
        // network-error branch.
        showLoadingDialogSized("SHOW");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("email", email);
        // The token from the inherited fetchAndStoreToken is sent under the key "t" with each
        // request.
        map.put("t", this.fetchAndStoreToken());
        new ApiRequest(this.sendUrl, map, "POST", this).execute();
    }

    private final void sendSmsInspection(String phoneNumber) {
        statusText = "phone";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone_number", phoneNumber);
        // This extra field is the only thing that marks the request as SMS at the same endpoint.
        map.put("send_inspection_mode_on", "phone");
        map.put("t", this.fetchAndStoreToken());
        new ApiRequest(this.sendUrl, map, "POST", this).execute();
    }


    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = InspectionPdfViewerBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());

        this.sendUrl = "https://d3.logs-service.example/hos/b-c-dashboard/send-inspection-mode-email";

        Bundle bundle = getIntent().getExtras();
        // getString returns null when the key is absent; the check below folds that case together
        // with missing extras.
        this.shareText = bundle != null ? bundle.getString("URL") : null;
        if (this.shareText == null) {
            this.shareText = "";
        }
        this.binding.toolbar.tvTitle.setText("Inspection Mode");
        this.binding.toolbar.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BcInspectionPDFViewerActivity.onBackClick(BcInspectionPDFViewerActivity.this, view);
            }
        });
        this.binding.toolbar.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BcInspectionPDFViewerActivity.onReloadClick(BcInspectionPDFViewerActivity.this, view);
            }
        });


        // The viewer page is loaded with JavaScript enabled; the SuppressLint above silences the
        // lint warning for this call.
        this.binding.webView.getSettings().setJavaScriptEnabled(true);
        this.binding.webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        this.binding.webView.getSettings().setDisplayZoomControls(false);
        this.binding.webView.getSettings().setUseWideViewPort(true);
        this.binding.webView.setInitialScale(-1);
        this.binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The embedded viewer sometimes returns an empty page; retry once before giving up
                if (view.getContentHeight() == 0 && !reloadedEmpty) {
                    reloadedEmpty = true;
                    view.reload();
                } else {
                    BcInspectionPDFViewerActivity.this.showLoadingDialogSized("DISMISS");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The reload triggered by onPageFinished passes through here again. The loading
                // dialog therefore stays up until that reload finishes.
                BcInspectionPDFViewerActivity.this.showLoadingDialogSized("SHOW");
            }
        });

        // shareText is appended after url=, encoded. The string as received is the text offered
        // by the share action.
        this.binding.webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(this.shareText));
        // Runs after loading has started, so the page load and the button setup proceed
        // independently.
        this.setupButtons();
    }

    @Override
    public void onResponse(ApiRequest mappAsyncTask) {
        // Either connection-error flag skips parsing entirely and shows the internet dialog
        // instead.
        if (!mappAsyncTask.internetConnectionError && !mappAsyncTask.wifi_Network_InternetConnectionError) {
            try {
                String responSring = mappAsyncTask.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(responSring);
                ResponseParser logJsonParser = new HosResponseParser(this);
                String status = jsonObject.getString("status");
                if (status != null) {
                    // Switches on the hash, then confirms with equals. For example, "0" hashes to
                    // 48, "1" to 49, "-2" to 45*31+50 = 1445, and "21" to 50*31+49 = 1599. Any
                    // other status matches no case, and nothing is dismissed here.
                    switch (status.hashCode()) {
                        case 48:
                            if (status.equals("0")) {
                                this.showLoadingDialogSized("DISMISS");
                                this.showToast2(logJsonParser.getFirstError(jsonObject));
                            }
                            break;
                        case 49:
                            if (status.equals("1")) {
                                // If statusText is neither "email" nor "phone", a success reply
                                // changes nothing on screen.
                                if (statusText.equals("email")) {
                                    this.showLoadingDialogSized("DISMISS");
                                    this.getBottomSheet().dismiss();
                                    Toast.makeText(this, logJsonParser.getMessage(jsonObject), Toast.LENGTH_LONG).show();
                                } else if (statusText.equals("phone")) {
                                    this.showLoadingDialogSized("DISMISS");
                                    this.bottomSheetSms.dismiss();
                                    Toast.makeText(this, logJsonParser.getMessage(jsonObject), Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case 1445:
                            // Shows the server message and then leaves for the login screen.
                            if (status.equals("-2")) {
                                this.showLoadingDialogSized("DISMISS");
                                String message = logJsonParser.getMessage(jsonObject);
                                this.showToast2(message);
                                this.gotoLogin();
                            }
                            break;
                        case 1599:
                            // Hands the server message to the inherited gotoMaintenance after
                            // dismissing the dialog.
                            if (status.equals("21")) {
                                this.showLoadingDialogSized("DISMISS");
                                this.gotoMaintenance(logJsonParser.getMessage(jsonObject));
                            }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        }
    }

    @Override
    public void onEmailSubmitted(String email) {
        this.sendEmailInspection(email);
    }

    @Override
    public void onPhoneSubmitted(String phoneNumber) {
        this.sendSmsInspection(phoneNumber);
    }
}
