/*
 * Loads the consent on create and later sends the driver's answer, each as a POST carrying the
 * stored token under t. Both replies arrive in onResponse, which tells them apart by statusText,
 * set to beta_consent or beta_consent_answer just before each request. The chosen answer is kept
 * in accepted so the reply to the answer can decide where to go next. The answer buttons stay
 * hidden until the consent text and their labels have arrived.
 */
package com.velravia.mapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.HashMap;

import app.model2.Triple;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

/**
 * The beta-tester consent, shown when sign-in replies beta_tester_consent or the driver agrees to
 * beta testing: the consent text (html_content) with the two answers the server names. Agreeing
 * opens the beta test list; declining returns to the dashboard. The consent is read with the beta
 * test list (get-beta-list) and answered like the other consents (combined-consent: t, accepted).
 */
public class BetaTesterActivity extends BaseActivity implements ResponseCallback {

    String consentUrl = "https://backend.example/api/get-beta-list";
    String answerUrl = "https://backend.example/api/combined-consent";
    TextView consentText;
    Button agreeButton, declineButton;
    /**
     * Empty until a button is tapped; then "1" for agree or "0" for decline.
     */
    String accepted = "";
    /**
     * elapsedRealtime of the last tap let through, for the two-second guard in answer.
     */
    long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        consentText = new TextView(this);
        column.addView(consentText);
        agreeButton = new Button(this);
        declineButton = new Button(this);
        column.addView(agreeButton);
        column.addView(declineButton);
        // Hidden until the consent reply supplies their labels, so no answer can be sent before
        // the text is shown.
        agreeButton.setVisibility(View.GONE);
        declineButton.setVisibility(View.GONE);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);

        agreeButton.setOnClickListener(v -> answer("1"));
        declineButton.setOnClickListener(v -> answer("0"));

        // Marks the pending request so onResponse fills the consent view instead of treating the
        // reply as an answer.
        statusText = "beta_consent";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        new ApiRequest(consentUrl, params, "POST", this).execute();
    }

    void answer(String value) {
        // Ignores a tap within 2000 ms of the last one let through; taps at 10000 and 11500 ms
        // send only the first.
        if (SystemClock.elapsedRealtime() - lastTime < 2000) return;
        lastTime = SystemClock.elapsedRealtime();
        accepted = value;
        statusText = "beta_consent_answer";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("accepted", value);
        new ApiRequest(answerUrl, params, "POST", this).execute();
    }

    @Override
    public void onResponse(ApiRequest request) {
        showLoadingDialogSized("DISMISS");
        // A missing connection or a request still loading both show the internet dialog and stop
        // here, before any parsing.
        if (request.noInternet || request.isLoading) {
            InternetDialog.show(this, " ", "");
            return;
        }
        try {
            JSONObject json = new JSONObject(request.getParsedValue("JSON"));
            ResponseParser parser = new ResponseParser(this);
            switch (json.getString("status")) {
                case "1":
                    // With status 1, the branch depends on which request replied: the consent load
                    // fills the text and labels, the answer routes by accepted.
                    if (statusText.equals("beta_consent")) {
                        Triple consent = parser.getBetaTesterConsentData(json);
                        // A null html body is shown as an empty string rather than passed to
                        // fromHtml.
                        consentText.setText(Html.fromHtml(consent.first == null ? "" : consent.first));
                        agreeButton.setText(consent.second);
                        declineButton.setText(consent.third);
                        agreeButton.setVisibility(View.VISIBLE);
                        declineButton.setVisibility(View.VISIBLE);
                    } else if (accepted.equals("1")) {
                        startActivity(new Intent(this, BetaTesterTestListMenuActivity.class));
                        applySlideInRightTransition();
                        finish();
                    } else {
                        gotoDashboard();
                    }
                    break;
                case "0":
                    showToast2(parser.getFirstError(json));
                    break;
                case "-2":
                    Toast.makeText(this, parser.getMessage(json), Toast.LENGTH_LONG).show();
                    gotoLogin();
                    break;
                case "10":
                    showUpdateAvailableDialog(parser.getUpdateAvailable(json));
                    break;
                case "21":
                    gotoMaintenance(parser.getMessage(json));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
