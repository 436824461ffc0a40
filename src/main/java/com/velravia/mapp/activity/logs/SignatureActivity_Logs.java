/*
 * Shows a declaration text and collects a signature, either drawn on the pad or a stored image,
 * then posts a certification request and routes the user based on the server's reply. onCreate
 * reads the intent extras and sets up the screen. onStart wires the pad, clear and save listeners.
 * Save calls submitSignature or submitOffDutySignature, each of which sets currentApi before its
 * request. onResponse reads currentApi and the response status, picks a popup entry through
 * findLogViewService and shows it with showResultDialog. That dialog's button launches the next
 * activity. currentApi, isSigPrepoulated and mDialogListData are the state shared across these
 * steps.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.utility.MySignaturePad;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.hos.parse.HosResponseParser;
import app.model2.Address;
import app.model2.Event;

import helpers.ActivityHelper;
import app.html.LinkClickHandler;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

/**
 * Implements ResponseCallback so each ApiRequest built with this activity reports back to
 * onResponse once it finishes.
 */
public class SignatureActivity_Logs extends BaseActivity implements ResponseCallback {
    private Toolbar toolbar;
    private LinearLayout lnNavigateBack, ln_chatAppbar;
    TextView toolbar_title;
    TextView txtMsg;
    MySignaturePad signaturePad;
    Button btnSave;
    Button btnCancel;
    TableRow trClear;
    /**
     * Supplies declarationText, signPlaceholder and signImage; onCreate reads its fields without a
     * null check, so the launching intent must include it.
     */
    Event signatureData;
    String appBarTitle;
    /**
     * The three endpoint fields are assigned in onCreate; submitSignature chooses between the
     * first two using currentPage, and submitOffDutySignature always uses the bulk one.
     */
    String URL_SUMBIT_SIGNATURE;
    String URL_CERTIFY_DVIR;
    String URL_LOG_BULK_CERTIFY;
    String callDateTime;
    String shiftType;
    String calendarDate;
    String moduleName;
    /**
     * Comes from the "screenType" extra; the value "dvir_certification" switches to the DVIR
     * endpoint and adds license fields. equals is called on it directly, so it must be non-null.
     */
    String currentPage;
    String licNo;
    String previousShiftCallDateTime;
    String vehicleCallDateTime;
//offduty
    String offDutySelectedDateList;
    TextView txtSign;
    ImageView signPrepopulated;
    /**
     * Set when a stored signature image is shown and reset by the clear row; it decides whether
     * existing_sign is "1" or whether a drawn bitmap is sent.
     */
    boolean isSigPrepoulated;
    /**
     * Read from "isFromOffDuty"; Bundle.getBoolean yields false when the key is missing, so the
     * save button then takes the regular certify path.
     */
    boolean isOffDutyScreen;

    /**
     * Read from the extra key "0". The value "0" hides back navigation in onCreate and makes
     * onBackPressed do nothing.
     */
    String isGotoPrevious;

    TextView txtAA;


    /**
     * Popup entries parsed from the latest successful response; findLogViewService searches only
     * this list, so it must be refreshed before each lookup.
     */
    ArrayList<Address> mDialogListData;
    Space buttonSpace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ActivityHelper.setup(this);
        View root = findViewById(R.id.toolbarLayout);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        lnNavigateBack = (LinearLayout) root.findViewById(R.id.lnNavigateBack);
        ln_chatAppbar = (LinearLayout) root.findViewById(R.id.lnChatAppbar);

        toolbar_title = (TextView) root.findViewById(R.id.toolbar_title);
        txtMsg = (TextView) findViewById(R.id.txtMsg);
        signaturePad = (MySignaturePad) findViewById(R.id.signaturePad);
        btnSave = (Button) findViewById(R.id.btn_submit);
        btnCancel = (Button) findViewById(R.id.btn_previous);
        trClear = (TableRow) findViewById(R.id.trClear);
        txtSign = (TextView) findViewById(R.id.txtSignHereText);
        txtAA = (TextView) findViewById(R.id.txtAA);
        buttonSpace = (Space) findViewById(R.id.buttonSpace);

        // Every value below comes from the launching intent; string extras that are absent come
        // back null.
        Bundle data = getIntent().getExtras();
        signatureData = (Event) data.getSerializable("signatureData");
        appBarTitle = data.getString("appBarTitle");
        callDateTime = data.getString("callDateTime");
        shiftType = data.getString("shiftType");
        calendarDate = data.getString("calendarDate");
        moduleName = data.getString("moduleName");
        currentPage = data.getString("screenType");
        vehicleCallDateTime = data.getString("vehicleCallDatetime");
        // The license number and previous-shift time are read only for DVIR certification;
        // otherwise they stay null and are never sent.
        if (currentPage.equals("dvir_certification")) {
            licNo = data.getString("licNo");
            previousShiftCallDateTime = data.getString("previousShiftCallDateTime");
        }
        offDutySelectedDateList = data.getString("offDutySelectedDateList");
        isOffDutyScreen = data.getBoolean("isFromOffDuty");
        isGotoPrevious = data.getString("0");

        URL_SUMBIT_SIGNATURE = "https://api.example/hos/end-of-shift/certify-log";
        URL_CERTIFY_DVIR = "https://api.example/hos/end-of-shift/certify-dvir";
        URL_LOG_BULK_CERTIFY = "https://api.example/hos/end-of-shift/certify-bulk-off-duty-logs";

        // Setting toolbar title
        toolbar_title.setText(appBarTitle);

        HashMap<String, String> hm = new HashMap<>();

        // The navigate-back view is made INVISIBLE so it keeps its toolbar space, while cancel and
        // its spacer are GONE. No click listener is attached to it in this branch.
        if (isGotoPrevious != null && isGotoPrevious.equals("0")) {
            lnNavigateBack.setVisibility(View.INVISIBLE);
            btnCancel.setVisibility(View.GONE);
            buttonSpace.setVisibility(View.GONE);
        } else {
            buttonSpace.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            lnNavigateBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls BaseActivity's back handling directly, skipping this class's override;
                    // this branch runs only when that override would not block anyway.
                    SignatureActivity_Logs.super.onBackPressed();
                }
            });
        }


        ln_chatAppbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
        txtMsg.setText(signatureData.declarationText);
        txtSign.setText(signatureData.signPlaceholder);
        signPrepopulated = (ImageView) findViewById(R.id.imgSignPrePoulated);
        // An empty signImage means there is no stored signature, so the user draws one. Otherwise
        // signImage is loaded as an image, the pad is hidden and submission sends existing_sign=1
        // with no image data.
        if (signatureData.signImage.isEmpty()) {
            signPrepopulated.setVisibility(View.GONE);
            txtSign.setVisibility(View.VISIBLE);
            signaturePad.setVisibility(View.VISIBLE);

        } else {
            // Picasso loads the image asynchronously and fit() scales it to the view's bounds.
            // Save is enabled at once because no drawing is needed.
            Picasso.get().load(signatureData.signImage).fit().into(signPrepopulated);
            txtSign.setVisibility(View.GONE);
            btnSave.setEnabled(true);
            signaturePad.setVisibility(View.GONE);
            isSigPrepoulated = true;

        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel behaves like the toolbar back action.
                SignatureActivity_Logs.super.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same test as in onCreate, so the hidden back controls and the hardware back key stay
        // consistent.
        if (isGotoPrevious != null && isGotoPrevious.equals("0")) {
            // Going back is blocked on this screen
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered in onStart rather than onCreate, so these listeners are set again each time
        // the activity comes back to the foreground.
        signaturePad.setOnSignedListener(new MySignaturePad.SignaturePadListener() {
            @Override
            public void onSigned() {
                // Enable save button if there's a signature
                trClear.setEnabled(true);
                btnSave.setEnabled(true);
            }

            @Override
            public void onSignatureCleared() {
                // Disable save button if there's no signature set
                trClear.setEnabled(false);
                btnSave.setEnabled(false);
                txtSign.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartSigning() {
                // Hides the "sign here" placeholder as soon as drawing starts; onSignatureCleared
                // shows it again.
                txtSign.setVisibility(View.GONE);
            }
        });

        // Clearing switches from a stored image to the drawing pad. Resetting isSigPrepoulated
        // makes the next submit send the drawn bitmap instead of existing_sign=1.
        trClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signaturePad.setVisibility(View.VISIBLE);
                signaturePad.clear();
                signPrepopulated.setVisibility(View.GONE);
                isSigPrepoulated = false;
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Off-duty screens certify several log dates in one bulk request; every other
                // screen certifies a single log or DVIR.
                if (isOffDutyScreen) {
                    submitOffDutySignature();
                } else {
                    submitSignature();

                }
            }
        });


    }

    /**
     * Set just before each request so onResponse can tell which reply it is handling: "save_sign"
     * or "off_duty_save_sign".
     */
    String currentApi;

    public void submitSignature() {
        currentApi = "save_sign";
        // Every branch of onResponse dismisses this loader, including the exception and
        // no-internet paths.
        showLoadingDialogSized("SHOW");
        HashMap<String, String> hm = new HashMap<>();
        // The token is sent under key "t" with every request.
        String token = fetchAndStoreToken();
        hm.put("t", token);
        if (isSigPrepoulated) {
            hm.put("existing_sign", "1");
        } else {
            hm.put("existing_sign", "0");
            // The pad's transparent bitmap is sent as base64 PNG only when the user drew a new
            // signature.
            Bitmap transparentSignatureBitmap = signaturePad.getTransparentSignatureBitmap();
            String sign = encodeBitmapToBase64(transparentSignatureBitmap);
            hm.put("base_64_img_data", sign);
        }
        hm.put("call_datetime", callDateTime);
        hm.put("shift_type", shiftType);
        hm.put("calendar_date", calendarDate);
        hm.put("module_name", moduleName);

        // vehicle_call_datetime is added only when the launching intent supplied it.
        if (vehicleCallDateTime != null)
            hm.put("vehicle_call_datetime", vehicleCallDateTime);

        ApiRequest apiRequest;
        // The DVIR endpoint also needs license_no and prev_shift_call_datetime; the log endpoint
        // receives only the common fields.
        if (currentPage.equals("dvir_certification")) {
            hm.put("license_no", licNo);
            hm.put("prev_shift_call_datetime", previousShiftCallDateTime);
            apiRequest = new ApiRequest(URL_CERTIFY_DVIR, hm, "POST", this);
        } else {
            apiRequest = new ApiRequest(URL_SUMBIT_SIGNATURE, hm, "POST", this);
        }
        // The result arrives asynchronously in onResponse with currentApi still set to
        // "save_sign".
        apiRequest.execute();
    }

    public void submitOffDutySignature() {
        currentApi = "off_duty_save_sign";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> hm = new HashMap<>();
        String token = fetchAndStoreToken();
        hm.put("t", token);
        if (isSigPrepoulated) {
            hm.put("existing_sign", "1");
        } else {
            hm.put("existing_sign", "0");
            Bitmap transparentSignatureBitmap = signaturePad.getTransparentSignatureBitmap();
            String sign = encodeBitmapToBase64(transparentSignatureBitmap);
            hm.put("base_64_img_data", sign);
        }
        hm.put("call_datetime", callDateTime);
        hm.put("shift_type", shiftType);
        hm.put("calendar_date", calendarDate);
        hm.put("module_name", moduleName);
        // Writes the flattened list back into the field, so a second submit finds nothing left to
        // strip and sends the same value. A null extra would throw here.
        offDutySelectedDateList = offDutySelectedDateList.replace("[", "").replace("]", "").replace(" ", "");
        hm.put("log_dates_to_certify", offDutySelectedDateList);


//        /certify-bulk-off-duty-logs
//
//
//        t, call_datetime, shift_type, calendar_date, log_dates_to_certify, module_name, existing_sign, base_64_img_data


        ApiRequest apiRequest;
        // Logs only the key names, not the values.
        Log.e("hm---", hm.keySet().toString());
        apiRequest = new ApiRequest(URL_LOG_BULK_CERTIFY, hm, "POST", this);
        apiRequest.execute();
    }

    /**
     * PNG is lossless, so Android ignores the quality value of 100. NO_WRAP keeps the base64 text
     * free of line breaks so it fits in one form field.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * Case-insensitive linear search on alertLogicKey that returns the first match, or null if none
     * matches. mDialogListData must be assigned first, which onResponse does just before each
     * call.
     */
    Address findLogViewService(String alertLogicKey) {
        for (Address service : mDialogListData) {
            if (service.alertLogicKey.equalsIgnoreCase(alertLogicKey)) {
                return service;
            }
        }
        return null;
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        // A request that reports no internet or is still loading skips parsing; the loader is
        // dismissed and the internet dialog is shown.
        if (!apiRequest.noInternet && !apiRequest.isLoading) {
            try {
                String responseJson = apiRequest.getParsedValue("JSON");
                JSONObject response = new JSONObject(responseJson);
                HosResponseParser hosResponseParser = new HosResponseParser(this);
                // The status string selects the handling: "1" success, "-2" forced login, "10"
                // update prompt, "0" message dialog, "2" custom message, "21" maintenance. Any
                // other value only dismisses the loader.
                String status = response.getString("status");
                if (status.equals("1")) {
                    Address service;
                    // For a single certify, the screen type picks which success flag to check and
                    // which popup key to look up. If that flag is not "1", or the screen type is
                    // something else, no dialog appears and the user stays here.
                    if (currentApi.equalsIgnoreCase("save_sign")) {
                        String screenType = hosResponseParser.parseScreenType(response);
                        if (screenType.equals("log_view_landing")) {
                            String successAlert = hosResponseParser.parseLogSuccessAlertFlag(response);
                            if (successAlert.equals("1")) {
                                mDialogListData = hosResponseParser.parseRecapPopups(response);
                                service = findLogViewService("log_success");
                                // If no entry matches, the null is passed to showResultDialog. The
                                // exception it throws is caught below, which dismisses the loader
                                // and logs it.
                                showResultDialog(service, hosResponseParser, response);
                            }
                        } else if (screenType.equals("vehicle_selection")) {

                            String successAlert = hosResponseParser.parseDvirSuccessAlert(response);
                            if (successAlert.equals("1")){
                                mDialogListData = hosResponseParser.parseRecapPopups(response);
                                service = findLogViewService("dvir_success");
                                showResultDialog(service, hosResponseParser, response);
                            }
                        }
                    } else if (currentApi.equals("off_duty_save_sign")) {
                        // The bulk off-duty reply always uses the "log_success" popup, without
                        // checking the screen type or a success flag.
                        mDialogListData = hosResponseParser.parseRecapPopups(response);
                        service = findLogViewService("log_success");
                        showResultDialog(service, hosResponseParser, response);
                    }
                    // Dismissed after the non-cancelable result dialog is shown, so the dialog
                    // takes over from the loader.
                    showLoadingDialogSized("DISMISS");

                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    // Status "-2" shows the server's error text before gotoLogin leaves for the
                    // login flow.
                    Toast.makeText(this, hosResponseParser.parseErrorMessage(response), Toast.LENGTH_LONG).show();
                    gotoLogin();

                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(hosResponseParser.parseUpdateAvailable(response));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showMessage(hosResponseParser.parseDialogMessage(response), "dialog");

                } else if (status.equalsIgnoreCase("2")) {
                    showLoadingDialogSized("DISMISS");
                    showMessageDialog(hosResponseParser.parseCustomMessage(response));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(hosResponseParser.parseErrorMessage(response));
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "signatureActivityLogs " + e.toString());
            }
        } else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        }
    }

    /**
     * Rebuilds the shift log screen entirely from this response, then finishes this activity so
     * Back does not return to the signature screen.
     */
    private void launchCurrentShiftLog(HosResponseParser hosResponseParser, JSONObject response) {
        Intent intent = new Intent(this, CurrentShiftLogViewActivity.class);
        Bundle args = new Bundle();

        //common
        args.putString("displayDate", hosResponseParser.parseDisplayDate(response));
        args.putString("callDateTime", hosResponseParser.parseCallDatetime(response));
        args.putString("screenTitle", hosResponseParser.parseScreenTitle(response));
        args.putString("shiftType", hosResponseParser.parseShiftType(response));
        args.putString("calendarDate", hosResponseParser.parseCalendarDate(response));
        args.putString("moduleName", hosResponseParser.parseModuleName(response));
        args.putSerializable("logViewServices", hosResponseParser.parseShiftButtons(response));
        args.putString("validationDate", hosResponseParser.parseCurrentDate(response));
        // The popups are parsed again from the same response so the next screen gets its own list.
        args.putSerializable("customDialogPopUps", hosResponseParser.parseRecapPopups(response));
        args.putBoolean("isVisibleEndShift", hosResponseParser.parseDisplayEndShiftEnabled(response));
        args.putBoolean("isEnableEndShift", hosResponseParser.parseEndShiftEnabled(response));
        args.putBoolean("isEnableCertify", hosResponseParser.parseCertifyEnabled(response));
        args.putBoolean("highlightPTI", hosResponseParser.parseMissingPtiFormAndManner(response));
        args.putString("logCertifyStatus", hosResponseParser.parseCertifyLogStatus(response));

        intent.putExtras(args);
        startActivity(intent);
        finish();
    }

    /**
     * Single-button dialog built from the matched entry. A blank alertTitle hides the title, alertMessage is
     * rendered as HTML with link handling, and alertButton1 becomes the button text. It cannot be
     * cancelled, so the button is the only way out.
     */
    void showResultDialog(Address data, HosResponseParser hosResponseParser, JSONObject response) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_dvir_log_custom_dialog);
        Button btnLeft = (Button) dialog.findViewById(R.id.btn1CustomDialog);
        Button btnRight = (Button) dialog.findViewById(R.id.btn2CustomDialog);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitleCustomDialog);
        HtmlTextView txtMgs = (HtmlTextView) dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        Space dialogSpace = (Space) dialog.findViewById(R.id.spaceCustomDialog);
        // Hiding the left button and its spacer leaves only the right button in the shared
        // two-button layout.
        btnLeft.setVisibility(View.GONE);
        dialogSpace.setVisibility(View.GONE);
        if (data.alertTitle.isEmpty()) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(data.alertTitle.trim());
        }
        txtMgs.setHtml(data.alertMessage, new LinkClickHandler(this));

        btnRight.setText(data.alertButton1);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The alertLogicKey picks the next screen. dvir_success opens vehicle selection.
                // log_success goes to the dashboard unless the response's screen type is
                // log_view_landing. Every other case, and log_success with log_view_landing, opens
                // the current shift log.
                if (data.alertLogicKey.equals("dvir_success")) {
                    launchVehicleSelection(hosResponseParser, response);
                } else if (data.alertLogicKey.equals("log_success") && !hosResponseParser.parseScreenType(response).equals("log_view_landing")) {
                    showToast2(hosResponseParser.parseMessage(response));
                    Intent intent = new Intent(SignatureActivity_Logs.this, ActiveDashboardDetailsActivity.class);
                    startActivity(intent);
                    // The slide-in transition is applied right after startActivity so that it
                    // affects this switch to the dashboard.
                    SignatureActivity_Logs.this.applySlideInLeftTransition();
                    finish();
                } else {
                    launchCurrentShiftLog(hosResponseParser, response);
                }
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The window background is replaced with a rounded white drawable so the dialog's corners
        // show.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Unlike the other two exits, this one does not call finish, so this activity stays on the
     * back stack under vehicle selection.
     */
    private void launchVehicleSelection(HosResponseParser hosResponseParser, JSONObject response) {
        Intent intent = new Intent(this, DVIRVehicleSelectionViewActivity.class);
        final Bundle mBundle = new Bundle();
        mBundle.putString("callDateTime", hosResponseParser.parseCallDatetime(response));
        mBundle.putString("shiftType", hosResponseParser.parseShiftType(response));
        mBundle.putString("calendarDate", hosResponseParser.parseCalendarDate(response));
        mBundle.putString("moduleName", hosResponseParser.parseModuleName(response));
        mBundle.putBoolean("enableFinish", hosResponseParser.parseEnableFinish(response));

        mBundle.putString("previousShiftCallDateTime", hosResponseParser.parsePrevShiftCallDatetime(response));
        mBundle.putSerializable("vehicleSelectionData", hosResponseParser.parseDvirData(response));
        // The back-enable value is passed as a string under "isGotoBack", read straight from the
        // response.
        mBundle.putString("isGotoBack", hosResponseParser.parseEnableBack(response));
        intent.putExtras(mBundle);
        startActivity(intent);
    }
}
