/*
 * Shows a recap declaration, collects a signature, and then either saves it and opens the
 * completion screen or goes back to the recap hours screen. Its input is the "signatureDataBundle"
 * extra built by the recap list's sign_and_self_declaration branch. When that data has a stored
 * signature image, the image is shown and the save sends only existing_sign=1; otherwise the drawn
 * pad is PNG-encoded to Base64 and sent. Both requests report to onResponse, which picks its
 * branch from pendingAction, set just before each request. Pad, clear and button listeners are
 * attached in onStart, so they are set again each time the activity starts.
 */
package com.velravia.mapp.activity.recaps.us;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.activity.recaps.RecapCompleteActivity;
import com.velravia.mapp.utility.MySignaturePad;
import com.squareup.picasso.Picasso;

import helpers.ActivityHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.model2.Download;
import app.model2.Event;
import app.model2.Profile;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

public class SignatureActivity extends BaseActivity implements ResponseCallback {

    Toolbar toolbar;
    private LinearLayout navigateBackLayout, chatLayout;
    TextView titleText;

    TextView messageText;
    MySignaturePad signaturePad;
    TextView signHereText;
    ImageView prePopulatedSignature;
    Button submitButton, previousButton;
    TableRow clearRow;
    Event signatureData;
    /**
     * pendingAction is "save_sign" or "back_pressed". It is written just before each request is
     * sent, so it always names the request whose reply onResponse is handling.
     */
    String pendingAction, recapId;
    String appBarTitle, saveSignUrl, recapHoursUrl;
    /**
     * True only when the server supplied a stored image and the user has not pressed clear since.
     * It decides which parameters saveSignature sends.
     */
    boolean hasExistingSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        ActivityHelper.setup(this);

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        toolbar = toolbarLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        navigateBackLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);
        chatLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        titleText = toolbarLayout.findViewById(R.id.toolbar_title);

        messageText = findViewById(R.id.txtMsg);
        signaturePad = findViewById(R.id.signaturePad);
        submitButton = findViewById(R.id.btn_submit);
        previousButton = findViewById(R.id.btn_previous);
        clearRow = findViewById(R.id.trClear);
        signHereText = findViewById(R.id.txtSignHereText);
        TextView disclaimerText = findViewById(R.id.txtAA);

        Intent i = getIntent();
        Bundle extras = i.getBundleExtra("signatureDataBundle");

        // Requires the bundle and Event built by the recap list screen; the bundle, the Event and
        // its text fields are all read without null checks.
        this.signatureData = (Event) extras.getSerializable("signatureData");
        this.recapId = i.getStringExtra("recapId");
        this.appBarTitle = i.getStringExtra("appBarTitle");

        this.recapHoursUrl = "https://api.example/api/recap/get-recap-hours";
        this.saveSignUrl = "https://api.example/api/recap/save-recap-sign-and-lock-recap";

        Log.v("titile", appBarTitle);

        // Set the title app bar
        titleText.setText(appBarTitle);

        final HashMap<String, String> params = new HashMap<>();

        navigateBackLayout.setOnClickListener(view -> returnToRecapList());

        chatLayout.setOnClickListener(view -> initSdk());

        messageText.setText(signatureData.declarationText);

        signHereText.setText(signatureData.signPlaceholder);

        prePopulatedSignature = findViewById(R.id.imgSignPrePoulated);

        Log.v("hahah", "1");
        // An empty signImage means no stored signature, so the pad is shown. Otherwise signImage is
        // loaded as an image, submit is enabled at once and the save will reuse the stored
        // signature.
        if (signatureData.signImage.isEmpty()) {
            prePopulatedSignature.setVisibility(View.GONE);
            signHereText.setVisibility(View.VISIBLE);
            Log.v("hahah", "2");
            signaturePad.setVisibility(View.VISIBLE);

        } else {
            Picasso.get().load(signatureData.signImage).fit().into(prePopulatedSignature);
            signHereText.setVisibility(View.GONE);
            submitButton.setEnabled(true);
            Log.v("hahah", "3");
            signaturePad.setVisibility(View.GONE);
            hasExistingSignature = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Drawing enables clear and submit, and clearing disables both again, so submit stays off
        // while the pad is empty. The "sign here" hint hides while the user is drawing and returns
        // once the pad is cleared.
        signaturePad.setOnSignedListener(new MySignaturePad.SignaturePadListener() {
            @Override
            public void onSigned() {
                clearRow.setEnabled(true);
                submitButton.setEnabled(true);
            }

            @Override
            public void onSignatureCleared() {
                clearRow.setEnabled(false);
                submitButton.setEnabled(false);
                signHereText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartSigning() {
                signHereText.setVisibility(View.GONE);
            }
        });

        // Clearing also discards the stored signature: the pad is shown, the image is hidden and
        // the flag is reset, so the next save sends a drawn bitmap instead of existing_sign=1.
        clearRow.setOnClickListener(v -> {
            signaturePad.setVisibility(View.VISIBLE);
            signaturePad.clear();
            prePopulatedSignature.setVisibility(View.GONE);
            hasExistingSignature = false;
        });

        submitButton.setOnClickListener(v -> saveSignature());

        previousButton.setOnClickListener(v -> onPreviousClicked());
    }

    public void saveSignature() {
        pendingAction = "save_sign";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<>();
        params.put("recap_id", recapId);
        params.put("t", fetchAndStoreToken());

        // With a stored signature only the flag is sent. Otherwise the pad's transparent bitmap is
        // encoded and sent as image data.
        if (hasExistingSignature) {
            params.put("existing_sign", "1");
        } else {
            params.put("existing_sign", "0");
            params.put("base_64_img_data", encodeBitmapToBase64(signaturePad.getTransparentSignatureBitmap()));
        }

        ApiRequest request = new ApiRequest(saveSignUrl, params, "POST", this);
        request.execute();
    }

    /**
     * Going back fetches the hours data again from the server instead of returning to an earlier
     * screen. The reply builds the same RecapEntryActivity bundle that the recap list builds for
     * "recap_hours".
     */
    public void goBackToRecapHours() {
        pendingAction = "back_pressed";
        showLoadingDialogSized("SHOW");

        final HashMap<String, String> params = new HashMap<>();
        params.put("recap_id", recapId);
        params.put("t", fetchAndStoreToken());
        ApiRequest request = new ApiRequest(recapHoursUrl, params, "POST", this);
        request.execute();
    }

    @Override
    public void onResponse(ApiRequest response) {
        if (response.isError || response.isTimeout) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(SignatureActivity.this, " ", "");
            return;
        }

        try {
            String server_response = response.getParsedValue("JSON");
            JSONObject rootObject = new JSONObject(server_response);

            ResponseParser parser = new ResponseParser(this);
            final String status = rootObject.getString("status");

            if (status.equals("1")) {
                // pendingAction picks which of the two requests this reply belongs to, because
                // both use this one callback.
                if (pendingAction.equalsIgnoreCase("save_sign")) {
                    Intent intent = new Intent(this, RecapCompleteActivity.class);
                    appBarTitle = parser.getHeader(rootObject);// use this for toolbar title of next activities
                    intent.putExtra("appBarTitle", appBarTitle);

                    Bundle extras = new Bundle();
                    extras.putSerializable("recapComplete", parser.getRecapSuccessData(rootObject));
                    intent.putExtra("recapCompleteBundle", extras);

                    // A successful save opens the completion screen and closes this one; unlike
                    // the way back, no slide transition is applied.
                    startActivity(intent);
                    finish();

                } else if (pendingAction.equalsIgnoreCase("back_pressed")) {
                    final ArrayList<Download> arrRecapHours = parser.getRecapHoursList(rootObject);

                    Intent in = new Intent(SignatureActivity.this, RecapEntryActivity.class);
                    in.putExtra("recapId", recapId);

                    Bundle extras = new Bundle();
                    extras.putSerializable("arrRecapHours", arrRecapHours);
                    extras.putSerializable("recapSource", parser.getSourceList(rootObject));
                    extras.putSerializable("recapHoursExtraData", parser.getRecapHoursExtraData(rootObject));
                    extras.putSerializable("arrRecapPopupData", parser.getAlertList(rootObject));
                    in.putExtra("recapData", extras);

                    appBarTitle = parser.getHeader(rootObject);
                    in.putExtra("appBarTitle", appBarTitle);
                    in.putExtra("title", parser.getSubHeader(rootObject));

                    startActivity(in);
                    applySlideInLeftTransition();
                    finish();
                }
                // Dismisses the dialog after either branch, including after finish() has been
                // called.
                showLoadingDialogSized("DISMISS");
            } else if (status.equals("-2")) {
                showLoadingDialogSized("DISMISS");
                String error = parser.getMessage(rootObject);
                Toast.makeText(SignatureActivity.this, error, Toast.LENGTH_LONG).show();
                gotoLogin();

            } else if (status.equals("10")) { // Update the app
                showLoadingDialogSized("DISMISS");
                String urlApk = parser.getUpdateAvailable(rootObject);
                showUpdateAvailableDialog(urlApk);

            } else if (status.equals("0")) {  // Show error
                showLoadingDialogSized("DISMISS");
                String validationError = parser.getFirstError(rootObject);
                showMessage(validationError, "dialog");

            } else if (status.equalsIgnoreCase("2")) {
                showLoadingDialogSized("DISMISS");
                Profile message = parser.getCustomMessage(rootObject);
                showMessageDialog(message);

            } else if (status.equals("21")) { // Show compliance reason
                showLoadingDialogSized("DISMISS");
                String compliance_reason = parser.getMessage(rootObject);
                gotoMaintenance(compliance_reason);

            } else {
                showLoadingDialogSized("DISMISS");
            }
        } catch (Exception e) {
            showLoadingDialogSized("DISMISS");
            Log.v("Exception", "signatureActivity " + e.toString());
        }
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. NO_WRAP gives one line with no
     * line breaks, so the whole image fits in a single form field.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    void onPreviousClicked() {
        goBackToRecapHours();
    }

    /**
     * Back and the toolbar back both ask, through showYesNoNavigationDialog, to reopen the recap list.
     */
    void returnToRecapList() {
        showYesNoNavigationDialog("DRIVER_RECAP_LIST");
    }

    @Override
    public void onBackPressed() {
        returnToRecapList();
    }
}
