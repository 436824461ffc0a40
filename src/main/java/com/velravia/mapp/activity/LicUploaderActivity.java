/*
 * Collects photos of the front and back of a license, either from a camera screen or from a
 * gallery pick. It keeps them in imageCopies under "frontCopy" and "backCopy" and posts them with
 * the step ids to a form endpoint; Previous and Skip post the same ids without images. Each
 * request records its kind in the inherited statusText field, and onResponse reads it to hand the
 * JSON back to the caller under result code 107, 108 or 109 before finishing. Gallery picks go
 * through a media permission request with code 106. Two three-minute CountDownTimers set flags
 * that updateNextState, onActivityResult and onRequestPermissionsResult use to choose
 * setPassCodeVisibility after returning from the picker or the permission dialog. onStart
 * registers a notification badge receiver, onStop unregisters it, and onDestroy deletes the M_TMP
 * folder under the app's external pictures directory.
 */
package com.velravia.mapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velravia.mapp.MAPPApplication;
import com.velravia.mapp.R;
import network.ApiRequest;
import network.InternetDialog;
import network.PhotoFileSaver;
import network.ResponseCallback;
import network.ResponseParser;
import app.widget.BadgeView;
import app.chat.NotificationCounter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ResponseCallback so that each ApiRequest built with this activity as its callback
 * reports back through onResponse.
 */
public class LicUploaderActivity extends BaseActivity implements ResponseCallback {

    /**
     * Toolbar container that the notification badge is attached to in onCreate and that
     * setBadgeHelpShift receives in onResume.
     */
    private LinearLayout lnt;
    String apiURL;
    String sectionName;
    String arId;
    String asId;
    TextView txtMsgFront;
    TextView txtMsgBack;
    ImageView img_front_status;
    ImageView img_back_status;
    Button takeFrontPhotoBtn;
    Button takeBackPhotoBtn;
    /**
     * Images chosen for upload, keyed "frontCopy" and "backCopy". submitStep sends the whole map
     * with the request, and both the Next button and the skip-link visibility test for the two
     * keys.
     */
    HashMap<String,File> imageCopies;
    BadgeView notificationCounterBadge;
    private BroadcastReceiver notificationBroadcastReceiver;
    Button buttonPrevious;
    Button buttonNext;
    /**
     * Content Uri of the latest gallery pick; it is set in onActivityResult just before
     * handleImageSelected reads it.
     */
    Uri imageUri;
    /**
     * Set when the gallery is opened. While it is true and the front timer has not run out,
     * updateNextState keeps the passcode hidden on return.
     */
    boolean isShowPasscode;
    boolean isFirstStep;
    boolean isLastStep;
    TextView txtSkipQueLicUploader;
    /**
     * True once a permission request or the settings dialog has been shown. While the permission
     * is still missing and the back timer has not run out, updateNextState keeps the passcode
     * hidden.
     */
    boolean requestedPermission;
    /**
     * Set by the timer from startFrontTimer three minutes after the gallery was last opened.
     */
    boolean isTimeExpiredForFrontActivity;
    /**
     * Set by the timer from startBackTimer three minutes after the last permission request.
     */
    boolean isTimeExpiredForBackgroundActivity;
    boolean isRejected;
    /**
     * Starts from the intent. resetCapturePrompt clears it as soon as one new side is captured, so
     * a fresh pair is then required.
     */
    boolean isLicensesAlreadyUploaded;
    TextView txtRejectionComment;
    /**
     * Caller's request to keep the skip link hidden, applied in onCreate and again after every
     * activity result.
     */
    boolean isSkipButtonHidden;
    /**
     * Reads the step ids and flags from the launching intent, with false for any missing boolean.
     * It then sets up both capture panels, the navigation buttons and the toolbar badge.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lic_uploader);
        // Single endpoint used by Next, Previous and Skip; the payload and statusText tell the
        // request kinds apart.
        apiURL = "https://portal.example/mapp/api/pfsubmit";

        img_front_status = (ImageView) findViewById(R.id.img_upload_img_front_status);
        img_back_status = (ImageView) findViewById(R.id.img_upload_img_back_status);
        txtMsgFront = (TextView)findViewById(R.id.txtMessageLicUploaderFront);
        txtMsgBack = (TextView)findViewById(R.id.txtMessageLicUploaderBack);
        takeFrontPhotoBtn = (Button) findViewById(R.id.btnTakeFrontPhoto_LicUploader);
        takeBackPhotoBtn = (Button) findViewById(R.id.btnTakeBackPhoto_LicCardUploader);
        TextView txtMsgRetakePhotoLICUploader = (TextView) findViewById(R.id.txtMsgRetakePhotoLICUploader);
        txtSkipQueLicUploader = (TextView) findViewById(R.id.txt_skip_step_LicUploader);
        buttonPrevious = (Button) findViewById(R.id.btn_previous);
        buttonNext = (Button) findViewById(R.id.btn_submit);
        txtRejectionComment = findViewById(R.id.txtRejectionComment);
        imageCopies = new HashMap<>();
        Intent currentIntent = getIntent();
        sectionName = currentIntent.getStringExtra("section_name");
        arId = currentIntent.getStringExtra("ar_id");
        asId = currentIntent.getStringExtra("as_id");
        isRejected  =  currentIntent.getBooleanExtra("is_rejected",false);
        isLicensesAlreadyUploaded = currentIntent.getBooleanExtra("isLicensesAlreadyUploaded", false);
        isFirstStep = currentIntent.getBooleanExtra("isFirstStep", false);
        isLastStep = currentIntent.getBooleanExtra("isLastStep", false);
        String rejection_comment = currentIntent.getStringExtra("rejection_comment");
        isSkipButtonHidden = currentIntent.getBooleanExtra("hide_skip_button", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        View toolbarBadge = findViewById(R.id.toolbarLayout);
        ImageView imageChat = toolbarBadge.findViewById(R.id.imageChat);
        lnt = toolbarBadge.findViewById(R.id.lnt);
        // The badge is anchored to lnt. Its count is refreshed in onResume and by the receiver
        // registered in onStart.
        notificationCounterBadge = new BadgeView(getApplicationContext(),lnt);
        setSupportActionBar(toolbar);
        setToolbarTitle(sectionName);
        // The comment box is shown only for a rejected step with a non-empty comment; in every
        // other case it is hidden.
        if(isRejected) {
            txtRejectionComment.setText(rejection_comment);
            if(!rejection_comment.isEmpty()){
                txtRejectionComment.setVisibility(View.VISIBLE);

            }else {
                txtRejectionComment.setVisibility(View.GONE);
            }
        }
        else {
            txtRejectionComment.setVisibility(View.GONE);
        }




        // For an already uploaded step both panels start in the captured state while imageCopies
        // stays empty, so Next can submit without new files.
        if(isLicensesAlreadyUploaded) {
            img_front_status.setImageResource(R.drawable.ic_upload_success);
            img_back_status.setImageResource(R.drawable.ic_upload_success);
            txtMsgFront.setText(Html.fromHtml(getResources().getString(R.string.front_image_captured)));
            txtMsgBack.setText(Html.fromHtml(getResources().getString(R.string.back_image_captured)));
            takeFrontPhotoBtn.setText(getResources().getString(R.string.re_capture_front));
            takeBackPhotoBtn.setText(getResources().getString(R.string.re_capture_back));
        }
        else {
            img_front_status.setImageResource(R.drawable.ic_upload);
            img_back_status.setImageResource(R.drawable.ic_upload);
            txtMsgFront.setText("Upload Front");
            txtMsgBack.setText("Upload Back");
            takeFrontPhotoBtn.setText(getResources().getString(R.string.capture_front));
            takeBackPhotoBtn.setText(getResources().getString(R.string.capture_back));
        }


        takeFrontPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptureOptions("front");
            }
        });

        takeBackPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptureOptions("back");
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Worked cases: with both keys held, Next submits with the files. With only
                // "frontCopy" it asks for the back copy, and with only "backCopy" it asks for the
                // front. An empty map submits only when the step was already uploaded; otherwise
                // it asks for images.
                if(imageCopies != null && !imageCopies.isEmpty()){
                    if(imageCopies.containsKey("frontCopy") && imageCopies.containsKey("backCopy")){
                        submitStep();
                    }else{
                        if(imageCopies.containsKey("frontCopy")){
                            Toast.makeText(LicUploaderActivity.this, "Please upload back copy", Toast.LENGTH_SHORT).show();
                        }
                        if(imageCopies.containsKey("backCopy")){
                            Toast.makeText(LicUploaderActivity.this, "Please upload front copy", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    if(isLicensesAlreadyUploaded)
                        submitStep();
                    else
                        Toast.makeText(LicUploaderActivity.this, "Please upload license images", Toast.LENGTH_SHORT).show();
                }

            }
        });

        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousStep();
            }
        });

        txtSkipQueLicUploader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipStep();
            }
        });

        clearTempImagesAndDir();

        imageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        // onCreate hides the skip link when the step is already uploaded or the caller asked for
        // it. onActivityResult later recomputes it from whether both sides are held.
        if(isLicensesAlreadyUploaded || isSkipButtonHidden) {
            txtSkipQueLicUploader.setVisibility(View.GONE);
        } else {
            txtSkipQueLicUploader.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Posts the save action with the image files from imageCopies. statusText "next_question"
     * makes a successful reply return with result code 107, and the token is fetched again on
     * every call.
     */
    private void submitStep(){
        showLoadingDialogSized("SHOW");
        String apiType = "next_question";
        statusText = apiType;
        //:: Making Parameters ::://
        HashMap<String, String> newPayload = new HashMap<>();
        newPayload.put("pfStep", sectionName);
        newPayload.put("action", "save");
        newPayload.put("ar_id",arId);
        newPayload.put("as_id",asId);
        newPayload.put("t", fetchAndStoreToken());
        //::: Network Request ::://
        ApiRequest request = new ApiRequest(apiURL, newPayload, "POST", this, imageCopies);
        request.execute();
    }

    /**
     * Posts the skip action without files. Its statusText falls into the last branch of
     * onResponse, so success returns result code 109.
     */
    private void skipStep(){
        showLoadingDialogSized("SHOW");
        String apiType = "skip_step";
        statusText = apiType;
        //:: Making Parameters ::://
        HashMap<String, String> newPayload = new HashMap<>();
        newPayload.put("pfStep", sectionName);
        newPayload.put("action", "skip");
        newPayload.put("ar_id",arId);
        newPayload.put("as_id",asId);
        newPayload.put("t", fetchAndStoreToken());
        //::: Network Request ::://
        ApiRequest request = new ApiRequest(apiURL, newPayload, "POST", this);
        request.execute();

    }

    /* Send notification count to its activity in realtime*/
    private void registerNotificationReceiver(){
        // The broadcast only triggers a refresh: the count is read from NotificationCounter. A
        // positive value sets, shows and animates the badge, and zero or less hides it. onStart
        // creates a new receiver each time, and onStop unregisters the current one.
        notificationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int notificationCount = NotificationCounter.getCount();
                if(notificationCount > 0){
                    notificationCounterBadge.setText(String.valueOf(notificationCount));
                    notificationCounterBadge.show();
                    notificationCounterBadge.animate();
                }
                else{
                    notificationCounterBadge.hide();
                }
            }
        };
        registerReceiver(notificationBroadcastReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }

    /**
     * Copies the picked content Uri into a File through PhotoFileSaver, because imageCopies holds
     * Files for upload. If the copy fails, a message is shown, and both the map and the UI keep
     * their earlier state.
     */
    void handleImageSelected(String face) {
        // A null from save returns without a message and without any change. A thrown exception,
        // by contrast, ends in the toast below.
        try {
            PhotoFileSaver photoFileSaver = new PhotoFileSaver();
            File saved = photoFileSaver.save(this, imageUri);
            if (saved == null) {
                return;
            }
            if (face.equals("front")) {
                imageCopies.put("frontCopy", saved);
                img_front_status.setImageResource(R.drawable.ic_upload_success);
                takeFrontPhotoBtn.setText(getResources().getString(R.string.re_capture_front));
                txtMsgFront.setText(Html.fromHtml(getResources().getString(R.string.front_image_captured)));

                // Replacing one side of an already uploaded pair resets the other side's prompt
                // and clears the flag, so Next then needs both new images. For example, a new
                // front alone makes Next ask for the back copy.
                if(isLicensesAlreadyUploaded) {
                    resetCapturePrompt("front");
                }
            } else {
                imageCopies.put("backCopy", saved);
                img_back_status.setImageResource(R.drawable.ic_upload_success);
                takeBackPhotoBtn.setText(getResources().getString(R.string.re_capture_back));
                txtMsgBack.setText(Html.fromHtml(getResources().getString(R.string.back_image_captured)));

                if(isLicensesAlreadyUploaded) {
                    resetCapturePrompt("back");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(LicUploaderActivity.this, "Unable to attach the selected image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the currentStep and whichStep keys instead of the pfStep and action keys of the other
     * two requests, and sends no files. statusText "previous_question" maps a successful reply to
     * result code 108.
     */
    void previousStep(){

        showLoadingDialogSized("SHOW");
        String previousApiType = "previous_question";
        statusText = previousApiType;
        String current_section_name = sectionName;
        //:: Making Parameters ::://
        HashMap<String, String> newPayload = new HashMap<>();
        newPayload.put("currentStep", current_section_name);
        newPayload.put("whichStep", "previous");
        newPayload.put("ar_id",arId);
        newPayload.put("as_id",asId);
        newPayload.put("t", fetchAndStoreToken());
        //::: Network Request ::://
        ApiRequest request = new ApiRequest(apiURL, newPayload, "POST", this);
        request.execute();
    }

    /**
     * A request with no connection, or one reported as still loading, closes the loader and shows
     * the internet dialog. Otherwise the reply is parsed as JSON and its status string decides
     * what follows. Every branch closes the loader, and any parse or lookup exception ends in a
     * generic toast with the activity left open.
     */
    @Override
    public void onResponse(ApiRequest origin) {
        if(origin.noInternet || origin.isLoading){
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        }
        else{
            // Response is done
            try {
                String JSONStringed = origin.getParsedValue("JSON");
                JSONObject resultJSON = new JSONObject(JSONStringed);
                ResponseParser processor = new ResponseParser(this);
                String status = resultJSON.getString("status");


                // Status "1" sends the raw JSON back to the caller under an extra named for the
                // request kind, together with api_type, and statusText picks the result code. For
                // example, after skipStep the kind is neither next nor previous, so the code is
                // 109.
                if (status.equals("1")) {
                    showLoadingDialogSized("DISMISS");
                    Intent icomingIntent = new Intent();
                    String actionType = statusText;
                    if(actionType.equals("next_question")){
                        icomingIntent.putExtra("lic_uploader_next_response", JSONStringed);
                        icomingIntent.putExtra("api_type", actionType);
                        setResult(107,icomingIntent);
                    }else if(actionType.equals("previous_question")){
                        icomingIntent.putExtra("lic_uploader_previous_response", JSONStringed);
                        icomingIntent.putExtra("api_type", actionType);
                        setResult(108,icomingIntent);
                    }else{
                        icomingIntent.putExtra("lic_uploader_skip_response", JSONStringed);
                        icomingIntent.putExtra("api_type", actionType);
                        setResult(109,icomingIntent);
                    }

                    // Calls the inherited finish directly once the result is set, so the caller
                    // receives the reply.
                    LicUploaderActivity.super.finish();

                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, processor.getErrorMessage(resultJSON), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if(status.equals("21")){
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(processor.getErrorMessage(resultJSON));
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception ex) {
                Log.v("Exception", "from PriorLicenseActivity  "+ ex.toString());
                showLoadingDialogSized("DISMISS");
                Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Used from the gallery option below API 33. On API 23 and up it asks for
     * READ_EXTERNAL_STORAGE when that permission is denied. It then sets forcePasscode on the
     * application only if hasStoragePermission reports the grant at that point.
     */
    void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission. READ_EXTERNAL_STORAGE);
            if(permissionCheck == PackageManager.PERMISSION_DENIED) {
                requestStoragePermission();
            }
            if(hasStoragePermission()) {
                ((MAPPApplication) getApplicationContext()).forcePasscode = true;
            }
        }
    }

    /**
     * Keeps the passcode hidden on return and starts the three-minute front timer before opening a
     * content picker limited to JPEG and PNG. Request code 109 is for the front and 110 for the
     * back; onActivityResult matches them.
     */
    public void openGallery(String which) {
        isShowPasscode = true;
        startFrontTimer();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(intent, which.equals("front") ? 109 : 110);
    }
    /**
     * Resets the side opposite to which: "front" resets the back panel, and any other value resets
     * the front panel. It also clears isLicensesAlreadyUploaded, so the Next button and the cancel
     * handling treat the step as new.
     */
    void resetCapturePrompt(String which){
        if(which.equals("front")){
            img_back_status.setImageResource(R.drawable.ic_upload);
            txtMsgBack.setText("Upload Back");
            takeBackPhotoBtn.setText(getResources().getString(R.string.capture_back));
        }else{
            img_front_status.setImageResource(R.drawable.ic_upload);
            txtMsgFront.setText("Upload Front");
            takeFrontPhotoBtn.setText(getResources().getString(R.string.capture_front));
        }
        isLicensesAlreadyUploaded = false;
    }
    /**
     * Skips a null file, such as a missing map entry.
     */
    void deleteFile(File file){
        if(file != null){
            file.delete();
        }
    }
    /**
     * Depth-first: children are deleted before their directory, because a directory can only be
     * removed once it is empty. A null from listFiles leaves only the final delete attempt.
     */
    void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] inner = file.listFiles();
            if (inner != null) {
                if (inner.length > 0) {
                    for (File tmp : inner) {
                        deleteRecursively(tmp);
                    }
                }
            }
        }
        file.delete();
    }


    /**
     * Non-cancelable dialog whose message differs above API 29. Settings opens this app's detail
     * page through a package Uri and closes the dialog; Deny only closes it.
     */
    public void showPermissionSettingsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settings_permissions_dialog_layout);
        Button btnDeny = (Button) dialog.findViewById(R.id.btnDeny);
        Button btnSettings = (Button) dialog.findViewById(R.id.btnSettings);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
        if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            txtMsg.setText(getString(R.string.message_permission_go_to_settings_A11));
        }else {
            txtMsg.setText(R.string.message_permission_go_to_settings);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);

                startActivity(intent);

                dialog.dismiss();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Checks READ_MEDIA_IMAGES on API 33 and up and READ_EXTERNAL_STORAGE below, the same pair the
     * gallery option tests.
     */
    boolean hasStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE under code 106, records that a request was made, and restarts
     * the back timer that bounds how long the passcode stays hidden.
     */
    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},106);
        requestedPermission = true;
        startBackTimer();
    }

    /**
     * Handles only code 106. perms is seeded with GRANTED for the storage permissions, so an entry
     * absent from the reply does not count as denied; the reply then overwrites the entries it
     * names. An empty grantResults changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 106) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
            }

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    // When the permission is denied on API 33+, the code asks again if the system
                    // says a rationale should be shown, and otherwise offers the settings dialog.
                    // If the back timer has then run out, the passcode is shown and the method
                    // returns; otherwise flow reaches the final setPassCodeVisibility(false).
                    if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_MEDIA_IMAGES)) {
                            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_MEDIA_IMAGES},106);
                            requestedPermission = true;
                            startBackTimer();
                        } else {
                            requestedPermission = true;
                            showPermissionSettingsDialog();
                        }
                        if(isTimeExpiredForBackgroundActivity) {
                            requestedPermission = true;
                            setPassCodeVisibility(true);
                            return;
                        }
                        requestedPermission = true;
                    }else {
                        // When the permission is granted, requestedPermission is cleared, but an
                        // expired back timer still shows the passcode.
                        if(isTimeExpiredForBackgroundActivity) {
                            requestedPermission = false;
                            setPassCodeVisibility(true);
                            return;
                        }
                        requestedPermission = false;
                    }
                } else {
                    // Same handling for READ_EXTERNAL_STORAGE below API 33. Here the re-ask goes
                    // through requestStoragePermission, which also restarts the back timer.
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestStoragePermission();
                        } else {
                            requestedPermission = true;
                            showPermissionSettingsDialog();
                        }
                        if(isTimeExpiredForBackgroundActivity) {
                            requestedPermission = true;
                            setPassCodeVisibility(true);
                            return;
                        }
                        requestedPermission = true;

                    } else {
                        if (isTimeExpiredForBackgroundActivity) {
                            requestedPermission = false;
                            setPassCodeVisibility(true);
                            return;
                        }
                        requestedPermission = false;

                    }
                }
                // Reached only when no expired-timer branch returned, so the passcode stays
                // hidden.
                setPassCodeVisibility(false);
            }
        }
    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * On the first step, Previous is disabled with the disabled background. On the last step, Next
     * is only relabeled DONE and Previous is left as laid out. Any other step enables Previous.
     * isFirstStep wins when both flags are set.
     */
    public void updateButtonStates() {

        if (isFirstStep) {
            buttonNext.setText(R.string.powerform_next_button);
            buttonPrevious.setEnabled(false);
            buttonPrevious.setBackgroundResource(R.drawable.rounded_border_disable_button);
        } else if (isLastStep) {
            buttonNext.setText("DONE");
        } else {
            buttonNext.setText(R.string.powerform_next_button);
            buttonPrevious.setEnabled(true);
            buttonPrevious.setBackgroundResource(R.drawable.rounded_border_button);
        }
    }

    /**
     * Runs from onStart and onResume. The last setPassCodeVisibility call gets false in only two
     * cases: first, the permission is held (or the API is below 23), isShowPasscode is set and the
     * front timer is still running; second, the permission is missing after a request and the back
     * timer is still running. Every other case ends with true.
     */
    void updateNextState() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (hasStoragePermission()) {
                setPassCodeVisibility(true);
                if (isShowPasscode) {
                    setPassCodeVisibility(false);
                    if (isTimeExpiredForFrontActivity) {
                        setPassCodeVisibility(true);
                    }
                }
            } else {
                if (requestedPermission) {
                    setPassCodeVisibility(false);
                    if (isTimeExpiredForBackgroundActivity) {
                        setPassCodeVisibility(true);
                    }
                } else {
                    setPassCodeVisibility(true);
                }
            }
        } else {
            setPassCodeVisibility(true);
            if (isShowPasscode) {
                setPassCodeVisibility(false);
                if (isTimeExpiredForFrontActivity) {
                    setPassCodeVisibility(true);
                }
            }
        }
    }
    /**
     * Clears the front flag, then sets it after 180000 ms, that is three minutes; the one-second
     * ticks do nothing.
     */
    void startFrontTimer(){
        isTimeExpiredForFrontActivity = false;
        new CountDownTimer(180000,1000){
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                isTimeExpiredForFrontActivity = true;
            }
        }.start();
    }


    /**
     * Clears the back flag, then sets it after the same three minutes. It is started by each
     * permission request.
     */
    void startBackTimer(){
        isTimeExpiredForBackgroundActivity = false;
        new CountDownTimer(180000,1000){
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                isTimeExpiredForBackgroundActivity = true;
            }
        }.start();
    }

    // 107/108: camera capture of front/back, 109/110: gallery pick of front/back
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results (107, 108) carry a File in the "images" extra and replace that side's
        // entry after deleting the previous file; a cancelled capture clears that side only when
        // the step was not already uploaded. Gallery results (109, 110) need data and, on API 23+,
        // the media permission; otherwise they return before the skip-link update.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 107) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                File imageFile = (File) extras.getSerializable("images");
                if (imageCopies.containsKey("frontCopy")) {
                    //delete existing front file
                    deleteFile(imageCopies.get("frontCopy"));
                }
                imageCopies.put("frontCopy", imageFile);
                img_front_status.setImageResource(R.drawable.ic_upload_success);
                takeFrontPhotoBtn.setText(getResources().getString(R.string.re_capture_front));
                txtMsgFront.setText(Html.fromHtml(getResources().getString(R.string.front_image_captured)));
                // When an already uploaded pair is being replaced, a new front resets the back
                // prompt, as resetCapturePrompt describes.
                if(isLicensesAlreadyUploaded)
                    resetCapturePrompt("front");
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                // For an already uploaded step, a cancel keeps the captured display and leaves the
                // map unchanged.
                if(!isLicensesAlreadyUploaded) {
                    if (imageCopies.containsKey("frontCopy")) {
                        imageCopies.remove("frontCopy");
                    }
                    img_front_status.setImageResource(R.drawable.ic_upload);
                    txtMsgFront.setText("Upload Front");
                    takeFrontPhotoBtn.setText(getResources().getString(R.string.capture_front));
                }
            }
        }else if(requestCode == 108){
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                File imageFile = (File) extras.getSerializable("images");
                if(imageCopies.containsKey("backCopy")){
                //delete existing back file
                    deleteFile(imageCopies.get("backCopy"));
                }
                imageCopies.put("backCopy", imageFile);
                img_back_status.setImageResource(R.drawable.ic_upload_success);
                takeBackPhotoBtn.setText(getResources().getString(R.string.re_capture_back));
                txtMsgBack.setText(Html.fromHtml(getResources().getString(R.string.back_image_captured)));
                if(isLicensesAlreadyUploaded)
                    resetCapturePrompt("back");
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                if(!isLicensesAlreadyUploaded) {
                     if(imageCopies.containsKey("backCopy")){
                         imageCopies.remove("backCopy");
                     }
                    img_back_status.setImageResource(R.drawable.ic_upload);
                    txtMsgBack.setText("Upload Back");
                    takeBackPhotoBtn.setText(getResources().getString(R.string.capture_back));
                }
            }
        } else if(requestCode == 109) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasStoragePermission() || data == null) {
                    return;
                }
            }else {
                if (data == null) {
                    return;
                }
            }
            imageUri = data.getData();
            handleImageSelected("front");

            // Both gallery faces use the front timer, because openGallery starts it for either
            // face. Within three minutes the passcode stays hidden; after that it is shown, and
            // isShowPasscode is cleared so that updateNextState stops hiding it.
            if(!isTimeExpiredForFrontActivity) {
                setPassCodeVisibility(false);
            } else {
                setPassCodeVisibility(true);
                isShowPasscode = false;
            }
        } else if(requestCode == 110) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasStoragePermission() || data == null) {
                    return;
                }
            }else {
                if (data == null) {
                    return;
                }
            }
            imageUri = data.getData();
            handleImageSelected("back");

            if(!isTimeExpiredForFrontActivity) {
                setPassCodeVisibility(false);
            } else {
                setPassCodeVisibility(true);
                isShowPasscode = false;
            }
        }
        // After any result, the skip link is hidden once both sides are held or the caller asked to
        // hide it, and shown otherwise.
        if((imageCopies.containsKey("frontCopy") && imageCopies.containsKey("backCopy")) || isSkipButtonHidden){
            txtSkipQueLicUploader.setVisibility(View.GONE);
        }else {
            txtSkipQueLicUploader.setVisibility(View.VISIBLE);
        }
    }




    /**
     * Dialog offering gallery or camera for the given face. Without the media permission on API
     * 23+, the gallery choice only asks for it: directly, with the back timer, on API 33+, and
     * through checkStoragePermission below that. The picker then opens only on a later tap once
     * the permission is held.
     */
    public void showCaptureOptions(final String which) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_camera_or_browse_from_storage);
        LinearLayout browseFromGallery = (LinearLayout) dialog.findViewById(R.id.ln1_select_camera_or_browse_from_storage);
        LinearLayout openCamera = (LinearLayout) dialog.findViewById(R.id.ln2_select_camera_or_browse_from_storage);


        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        browseFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(LicUploaderActivity.this,Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(LicUploaderActivity.this,
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                106);
                        requestedPermission = true;
                        startBackTimer();
                    } else {
                        checkStoragePermission();
                    }
                } else {
                    openGallery(which);

                }

            }
        });

        openCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(LicUploaderActivity.this, CameraActivity.class);
                // The face is compared case-insensitively here, so "Front" still maps to request
                // 107; any other value uses 108 for the back.
                if (which.toLowerCase().equals("front")) {
                    intent.putExtra("front_label", "Front");
                    startActivityForResult(intent, 107);
                } else {
                    intent.putExtra("front_label", "Back");
                    startActivityForResult(intent, 108);
                }

            }
        });

        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Recomputes the passcode state on every return to the foreground, including returns from the
     * picker, the camera or the permission dialog, and redraws the badge.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateNextState();
        setBadgeHelpShift(lnt);
    }

    /**
     * Button states and the passcode are recomputed, and the badge receiver is registered for each
     * visible period; onStop undoes the registration.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateButtonStates();
        updateNextState();
        registerNotificationReceiver();
    }

    @Override
    protected void onStop(){
        super.onStop();

        // unregisterReceiver can throw when the receiver is not registered; any exception here is
        // ignored so stopping goes on.
        try{
            if(notificationBroadcastReceiver != null)
                unregisterReceiver(notificationBroadcastReceiver);
        }
        catch (Exception ignored){

        }

    }


    /**
     * Redraws the badge from NotificationCounter without the animation the receiver uses; a count
     * of zero or less hides it.
     */
    void setBadgeHelpShift(View view) {
        if (NotificationCounter.getCount() > 0) {
            notificationCounterBadge.setText(String.valueOf(NotificationCounter.getCount()));
            notificationCounterBadge.show();
        } else {
            notificationCounterBadge.hide();
        }
    }

    /**
     * super is not called; the inherited showDriverApplicationsDialog handles the back press
     * instead.
     */
    @Override
    public void onBackPressed() {
        showDriverApplicationsDialog();
    }
    /**
     * Removes the M_TMP folder and everything under it in the app's external pictures directory.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        String extDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        deleteRecursively(new File(extDir + "/M_TMP"));

    }

}
