/*
 * Collects a signature for a recap's declaration, either reusing a stored signature image or one
 * drawn on the pad, and submits it, while the previous button asks the server for the off-duty
 * requirement step and returns to it. onCreate reads the Event passed in signatureDataBundle and
 * shows either the stored image or the pad, and onStart wires the pad listener and the buttons.
 * pendingAction records which of the two requests is in flight, so onResponse re-enables the right
 * button and picks the next screen. Back and the toolbar back area both go through a yes/no
 * navigation dialog.
 */
package com.velravia.mapp.activity.recaps.bc;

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

import java.util.HashMap;

import org.json.JSONObject;

import helpers.ActivityHelper;

import app.model2.Event;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

public class SignatureBCActivity extends BaseActivity implements ResponseCallback {
    Toolbar toolbar;
    private LinearLayout navigateBackLayout, chatAppbarLayout;
    TextView toolbarTitle;

    TextView signHereText, messageText;
    Button submitButton, previousButton;
    ImageView prePopulatedSignImage;
    MySignaturePad signaturePad;
    TableRow clearRow;

    String appBarTitle, recapId, offDutyRequirementUrl, saveSignUrl;
    /**
     * Set when a stored signature is shown and cleared by the clear row. saveSignature reads it to
     * decide between reusing the stored signature and uploading the pad bitmap.
     */
    boolean hasExistingSignature;
    Event signatureData;
    /**
     * Either "save_sign" or "back_pressed", set just before the matching request. Each button
     * disables itself on click, which keeps one request of its kind in flight.
     */
    String pendingAction;

    /**
     * Posts the recap id and token plus the signature fields, and onResponse opens the completion
     * screen on success.
     */
    public void saveSignature() {
        pendingAction="save_sign";
        showLoadingDialogSized("SHOW");


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("recap_id", recapId);
        params.put("t", fetchAndStoreToken());
        // Either reuse the stored signature or upload the drawn one as Base64 PNG
        String nameStr, valueStr;
        // With a stored signature the request carries existing_sign=1 and no image. Otherwise it
        // carries existing_sign=0 and base_64_img_data holding the encoded pad bitmap. Exactly one
        // existing_sign entry is sent either way.
        if (hasExistingSignature) {
            nameStr = "existing_sign";
            valueStr= "1";
        } else {
            params.put("existing_sign", "0");
            nameStr = "base_64_img_data";
            valueStr= encodeBitmapToBase64(signaturePad.getTransparentSignatureBitmap());
        }
        params.put(nameStr, valueStr);
        new ApiRequest(saveSignUrl, params, "POST", this).execute();
    }

    /**
     * PNG is lossless, so the quality argument has no effect. NO_WRAP leaves out line breaks, so
     * the whole image is one unbroken string in the form value.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        java.io.ByteArrayOutputStream byteArrayOutputStream = new java.io.ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Named for the back action, but it is reached from the previous button. Its "back_pressed"
     * marker makes onResponse take the off-duty route.
     */
    public void requestOffDutyRequirement() {
        pendingAction="back_pressed";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("recap_id", recapId);
        params.put("t", fetchAndStoreToken());
        new ApiRequest(offDutyRequirementUrl, params, "POST", this).execute();
    }

    /**
     * Only shows the confirmation dialog for the recap list. Any navigation happens from that
     * dialog, not here.
     */
    void goToRecapList() {
        showYesNoNavigationDialog("DRIVER_RECAP_LIST_BC");
    }

    @Override
    public void onResponse(ApiRequest request) {
        // The button disabled on click is re-enabled before the outcome is checked, so the user
        // can retry after a network, status or parse failure.
        if ("save_sign".equalsIgnoreCase(pendingAction)) {
            submitButton.setEnabled(true);
        } else {
            previousButton.setEnabled(true);
        }
        if (request.noInternet || request.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        } else {
            try {
                String jsonDataStr = request.getParsedValue("JSON");
                JSONObject json = new JSONObject(jsonDataStr);
                ResponseParser parser = new ResponseParser(this);
                String status = json.getString("status");
                // The header and screen type are read for both actions. The save branch ignores
                // the screen type.
                if (status.equals("1")) {
                    String title = parser.getHeader(json);

                    String screenType = parser.getScreenType(json);

                    if(pendingAction.equalsIgnoreCase("save_sign")) {

                        Intent intent = new Intent(this, RecapCompleteActivity.class);
                        intent.putExtra("appBarTitle", title);

                        Bundle extraBundle = new Bundle();
                        extraBundle.putSerializable("recapComplete", parser.getRecapSuccessData(json));

                        intent.putExtra("recapCompleteBundle", extraBundle);

                        startActivity(intent);
                        applySlideInRightTransition();
                        finish();

                    } else if(pendingAction.equalsIgnoreCase("back_pressed")) {
                        // The previous action leaves only when the server reports the off-duty
                        // requirement step. Any other type keeps this screen open and just
                        // dismisses the dialog below.
                        if (screenType.equals("off_duty_requirement")){
                            Intent intent = new Intent(this, RecapOffDutyReqActivity.class);
                            intent.putExtra("recapId", recapId);
                            intent.putExtra("appBarTitle", title);
                            intent.putExtra("screenType", screenType);

                            Bundle extraBundle = new Bundle();
                            extraBundle.putSerializable("arrPopupData", parser.getRecapAlertList(json));
                            extraBundle.putSerializable("offDutyData", parser.getRecapPopupData(json));

                            intent.putExtra("recapOffDutyData", extraBundle);

                            startActivity(intent);
                            // A left slide marks this as moving back a step, unlike the right
                            // slide used after saving.
                            applySlideInLeftTransition();

                            finish();
                        }
                    }
                }
                else if (status.equals("-2")){
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this,parser.getMessage(json),Toast.LENGTH_LONG).show();
                    gotoLogin();
                    return;
                }else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(parser.getUpdateAvailable(json));
                    return;
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showMessage(parser.getFirstError(json), "dialog");
                    return;
                } else if (status.equalsIgnoreCase("2")) {
                    showLoadingDialogSized("DISMISS");
                    showMessageDialog(parser.getCustomMessage(json));
                    return;
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.getMessage(json));
                    return;
                }

                // Reached after status "1" handling or an unlisted status. It closes the dialog
                // that saveSignature or requestOffDutyRequirement opened.
                showLoadingDialogSized("DISMISS");
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
                Log.v("Exception","signatureActivity "+e.toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        goToRecapList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ActivityHelper.setup(this);

        View topBar = findViewById(R.id.toolbarLayout);
        toolbar = topBar.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        navigateBackLayout = topBar.findViewById(R.id.lnNavigateBack);
        chatAppbarLayout = topBar.findViewById(R.id.lnChatAppbar);
        toolbarTitle = topBar.findViewById(R.id.toolbar_title);

        messageText = findViewById(R.id.txtMsg);
        signaturePad = findViewById(R.id.signaturePad);
        submitButton = findViewById(R.id.btn_submit);
        previousButton = findViewById(R.id.btn_previous);
        clearRow = findViewById(R.id.trClear);
        signHereText = findViewById(R.id.txtSignHereText);

        TextView iAmTextView = findViewById(R.id.txtAA);

        Intent getIntent = getIntent();
        Bundle extraBundle = getIntent.getBundleExtra("signatureDataBundle");
        // This screen needs a signatureDataBundle holding an Event. Without it, extraBundle is
        // null and onCreate throws. The Event's declarationText fills the message text and its
        // signPlaceholder fills the sign-here text.
        signatureData = (Event) extraBundle.getSerializable("signatureData");

        recapId = getIntent.getStringExtra("recapId");
        appBarTitle = getIntent.getStringExtra("appBarTitle");

        offDutyRequirementUrl = "https://api.example/api/recap/get-off-duty-requirement-b-c";
        saveSignUrl = "https://api.example/api/recap/save-recap-sign-and-lock-recap-b-c";

        Log.v("titile",appBarTitle);

        toolbarTitle.setText(appBarTitle);

        HashMap<String, String> params = new HashMap<String, String>();

        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToRecapList();
            }
        });

        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });

        messageText.setText(signatureData.declarationText);
        signHereText.setText(signatureData.signPlaceholder);

        prePopulatedSignImage = findViewById(R.id.imgSignPrePoulated);
        Log.v("hahah", "1");
        // An empty signImage means there is no stored signature, so the pad is shown and submit
        // waits for onSigned. Otherwise signImage is loaded as the signature image URL, the pad is
        // hidden, submit is enabled at once and the stored signature is marked for reuse.
        if(signatureData.signImage.isEmpty()) {
            prePopulatedSignImage.setVisibility(View.GONE);
            signHereText.setVisibility(View.VISIBLE);
            Log.v("hahah", "2");
            signaturePad.setVisibility(View.VISIBLE);
        } else {
            Picasso.get()
                    .load(signatureData.signImage)
                    .fit()
                    .into(prePopulatedSignImage);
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
        // Installed in onStart, so the listener is set again each time the activity starts.
        // Drawing enables clear and submit, and clearing disables both and shows the sign-here
        // hint again.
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

        clearRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches from the stored image back to an empty pad and turns reuse off, so the
                // next submit uploads the drawn bitmap instead.
                signaturePad.setVisibility(View.VISIBLE);
                signaturePad.clear();
                prePopulatedSignImage.setVisibility(View.GONE);
                hasExistingSignature = false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first blocks a second save request until onResponse re-enables the
                // button.
                submitButton.setEnabled(false);
                saveSignature();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousButton.setEnabled(false);
                onPreviousClicked();
            }
        });
    }

    /**
     * Delegates to the off-duty request, which sets pendingAction so the response is routed back a
     * step.
     */
    void onPreviousClicked(){
        requestOffDutyRequirement();
    }
}
