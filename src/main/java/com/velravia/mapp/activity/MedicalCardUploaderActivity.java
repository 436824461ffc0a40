/*
 * Lets the user attach one document image for a single form step, then sends a save, skip or
 * previous request and hands the server reply back to the caller. The image comes either from a
 * gallery pick (request 109, after a storage or media permission check) or from
 * CameraFrontPageOnlyActivity (request 107), and it is kept under the "frontCopy" key of
 * capturedFiles, which submitStep uploads. Each request stores its kind in statusText before it is
 * sent, and a status "1" reply uses that value to pick result code 110, 111 or 112 and finish. Two
 * three-minute timers plus the awaitingPermission and pickerLaunched flags decide what
 * setPassCodeVisibility receives on each start, resume and result. A broadcast receiver registered
 * in onStart and removed in onStop keeps the notification badge current.
 */
package com.velravia.mapp.activity;

import android.Manifest;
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.widget.BadgeView;
import network.ApiRequest;
import network.InternetDialog;
import network.PhotoFileSaver;
import network.ResponseCallback;
import network.ResponseParser;
import app.chat.NotificationCounter;

public class MedicalCardUploaderActivity extends BaseActivity implements ResponseCallback {


    // region Properties
    ImageView statusImage;
    TextView frontMessage, skipStepText, rejectionText;
    Button takePhotoButton, previousButton, submitButton;
    /**
     * Only the "frontCopy" key is used here. An entry means a local image is ready for submitStep
     * to upload.
     */
    HashMap<String, File> capturedFiles;
    /**
     * Holds the content URI from the most recent gallery result and is passed to PhotoFileSaver.
     */
    Uri imageUri;
    String sectionName;
    /**
     * arId and asId come from the intent and are sent with every request. submitUrl is set in
     * onCreate.
     */
    String arId, asId, submitUrl;
    /**
     * All of these come from intent extras. alreadyUploaded lets submit go ahead with nothing
     * captured, and it is cleared once a new local image is attached.
     */
    boolean rejected, alreadyUploaded, firstStep, lastStep, hideSkip;

    //endregion
    boolean awaitingPermission = false;
    /**
     * The two Expired flags turn true when their 180-second timers finish. pickerLaunched is set
     * when the gallery opens and is cleared only by a gallery result that arrives after the picker
     * window has expired.
     */
    boolean permissionWindowExpired, pickerWindowExpired, pickerLaunched;
    // region Notification badge
    BadgeView badgeView;
    private LinearLayout badgeLayout;
    private BroadcastReceiver badgeReceiver;
    // endregion

    //region Api Methods

    private void submitStep() {
        // statusText "next_question" makes onResponse return result 110. capturedFiles is handed
        // to ApiRequest so the captured image travels with the form fields.
        showLoadingDialogSized("SHOW");
        statusText = "next_question";
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pfStep", sectionName);
        paramsMap.put("action", "save");
        paramsMap.put("ar_id", arId);
        paramsMap.put("as_id", asId);
        paramsMap.put("t", fetchAndStoreToken());

        ApiRequest request = new ApiRequest(submitUrl, paramsMap, "POST", this, capturedFiles);
        request.execute();

    }

    private void skipStep() {
        showLoadingDialogSized("SHOW");
        // This request has the same fields as the save request but action "skip" and no files. Its
        // statusText "skip_step" falls into the final else of onResponse, which gives result 112.
        statusText = "skip_step";
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pfStep", sectionName);
        paramsMap.put("action", "skip");
        paramsMap.put("ar_id", arId);
        paramsMap.put("as_id", asId);
        paramsMap.put("t", fetchAndStoreToken());

        ApiRequest request = new ApiRequest(submitUrl, paramsMap, "POST", this);
        request.execute();

    }

    private void registerBadgeReceiver() {
        Log.v("calledUU", "registerReceiver");
        // A new receiver is created on every call from onStart, so the field always holds the one
        // registered last, and that is the one onStop unregisters.
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU", "3");
                // The receiver ignores the intent's contents and reads NotificationCounter again.
                // Any count above zero is shown and animated; zero hides the badge.
                int notfCount = NotificationCounter.getCount();
                Log.v("showww", "rrr");
                if (notfCount > 0) {
                    badgeView.setText(String.valueOf(notfCount));
                    badgeView.show();
                    badgeView.animate();
                } else {

                    badgeView.hide();
                }
            }
        };
        registerReceiver(badgeReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }

    void saveFrontCopy() {
        try {
            //saving front copy
            File front = new PhotoFileSaver().save(this, imageUri);
            if (front == null) {
                return;
            }
            capturedFiles.put("frontCopy", front);
            statusImage.setImageResource(R.drawable.ic_upload_success);
            takePhotoButton.setText(getResources().getString(R.string.re_capture_image));
            frontMessage.setText(Html.fromHtml(getResources().getString(R.string.document_image_captured)));
            // Clearing alreadyUploaded means a later cancelled camera capture resets the step to
            // having no image (see the RESULT_CANCELED branch in onActivityResult).
            alreadyUploaded = false;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MedicalCardUploaderActivity.this, "Unable to attach the selected image", Toast.LENGTH_SHORT).show();
        }
    }

    void goPreviousStep() {
        // This request uses the keys currentStep/whichStep instead of pfStep/action, and its
        // statusText "previous_question" maps to result 111.
        showLoadingDialogSized("SHOW");
        statusText = "previous_question";
        String currentStep = sectionName;
        String whichStep = "previous";
        HashMap<String, String> params = new HashMap<>();
        params.put("currentStep", currentStep);
        params.put("whichStep", whichStep);
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("t", fetchAndStoreToken());

        ApiRequest request = new ApiRequest(submitUrl, params, "POST", this);
        request.execute();
    }

    @Override
    public void onResponse(ApiRequest request) {

        // When there is no connection or the request is still loading, the internet dialog is
        // shown and the reply is not parsed.
        if (request.noInternet || request.isLoading) {
            //hide dialog
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        } else {
            try {
                String response = request.getParsedValue("JSON");
                JSONObject loginObject = new JSONObject(response);

                ResponseParser parser = new ResponseParser(MedicalCardUploaderActivity.this);

                String status = loginObject.getString("status");
                // Status "1" finishes with a result chosen by statusText, "-2" shows the server
                // message and goes to login, "21" opens the maintenance page with the message, and
                // any other status only hides the dialog. For example, after skipStep the
                // statusText "skip_step" matches neither test, so the result is 112 with the extra
                // "medical_card_uploader_skip_response".
                if (status.equals("1")) {
                    showLoadingDialogSized("DISMISS");
                    if (statusText.equals("next_question")) {
                        Intent in = new Intent();
                        in.putExtra("medical_card_uploader_next_response", response);
                        in.putExtra("api_type", statusText);
                        setResult(110, in);
                    } else if (statusText.equals("previous_question")) {
                        Intent in = new Intent();
                        in.putExtra("medical_card_uploader_previous_response", response);
                        in.putExtra("api_type", statusText);
                        setResult(111, in);
                    } else {
                        Intent in = new Intent();
                        in.putExtra("medical_card_uploader_skip_response", response);
                        in.putExtra("api_type", statusText);
                        setResult(112, in);
                    }
                    finish();
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(MedicalCardUploaderActivity.this, parser.getMessage(loginObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(parser.getMessage(loginObject));
                } else {
                    showLoadingDialogSized("DISMISS");
                }

            } catch (Exception e) {
                // Any failure here, such as a non-JSON body or a missing "status" key, is reported
                // with a generic toast and leaves the activity open.
                Log.v("Exception", "from MedicalCardActivity  " + e.toString());
                showLoadingDialogSized("DISMISS");
                Toast.makeText(MedicalCardUploaderActivity.this, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        }

    }
    //endregion

    //region Captured File Handling

    void ensureStoragePermission() {
        // This only runs on API 23+. requestPermissions returns before the user answers, so the
        // check below sees the permission state at the moment of the call; when the permission is
        // already held, the application's forcePasscode flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(MedicalCardUploaderActivity.this, (Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_DENIED)) {
                requestStoragePermission();
            }
            if (hasStoragePermission()) {
                MAPPApplication mappApplication = ((MAPPApplication) getApplicationContext());
                mappApplication.forcePasscode = true;
            }
        }

    }

    public void openGallery() {
        // pickerLaunched is marked and the 180-second picker window restarted before leaving, so
        // checkPermissionState and the 109 result can tell how long the user was away.
        pickerLaunched = true;
        startPickerTimer();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(intent, 109);
    }

    void deleteFile(File file) {
        Log.v("checkinggg11", "deleting  " + file.getName());
        file.delete();
    }

    void deleteRecursively(File file) {
        // Deletion is depth-first because File.delete cannot remove a directory that still has
        // entries. listFiles returns null for a non-directory or on an I/O error, and a path that
        // does not exist is simply left alone.
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File child : listFiles) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    //endregion

    //region Permissions

    public void showSettingsDialog() {
        // The dialog can only be closed with its buttons. Its text differs above API 29, and
        // Settings opens this app's details page using a "package" URI built from getPackageName.
        final Dialog dialog = new Dialog(MedicalCardUploaderActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settings_permissions_dialog_layout);

        Button btnDeny = (Button) dialog.findViewById(R.id.btnDeny);
        Button btnSettings = (Button) dialog.findViewById(R.id.btnSettings);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            txtMsg.setText(getString(R.string.message_permission_go_to_settings_A11));
        } else {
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
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                dialog.dismiss();


            }
        });
        if (!dialog.isShowing())
            dialog.show();

    }

    boolean hasStoragePermission() {
        // On API 33+ image access is checked through READ_MEDIA_IMAGES, and on older versions
        // through READ_EXTERNAL_STORAGE.
        String permission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission() {
        // This always asks for READ_EXTERNAL_STORAGE with code 106, whatever the API level.
        // Setting awaitingPermission and restarting the permission timer lets checkPermissionState
        // handle the time spent in the system prompt.
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                106
        );
        awaitingPermission = true;
        startPermissionTimer();
        Log.v("chffgg", "my_RequestPermission");
    }


    public void showPickerDialog() {
        final Dialog dialog = new Dialog(MedicalCardUploaderActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_camera_or_browse_from_storage);

        LinearLayout ln1_select_camera_or_browse_from_storage = (LinearLayout) dialog.findViewById(R.id.ln1_select_camera_or_browse_from_storage);
        LinearLayout ln2_select_camera_or_browse_from_storage = (LinearLayout) dialog.findViewById(R.id.ln2_select_camera_or_browse_from_storage);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The first option is the gallery path and the second launches the camera activity for
        // request 107.
        ln1_select_camera_or_browse_from_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // When the permission is missing, the handler returns without opening the gallery,
                // and onRequestPermissionsResult opens it after a grant. For example, on API 33
                // without READ_MEDIA_IMAGES it requests that permission, sets awaitingPermission
                // and starts the timer. Below API 23 no runtime check is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean needsPermission;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        needsPermission = ContextCompat.checkSelfPermission(
                                MedicalCardUploaderActivity.this,
                                android.Manifest.permission.READ_MEDIA_IMAGES
                        ) != PackageManager.PERMISSION_GRANTED;
                    } else {
                        needsPermission = ContextCompat.checkSelfPermission(
                                MedicalCardUploaderActivity.this,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED;
                    }
                    if (needsPermission) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            ActivityCompat.requestPermissions(
                                    MedicalCardUploaderActivity.this,
                                    new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                                    106
                            );
                            awaitingPermission = true;
                            startPermissionTimer();
                            return;
                        } else {
                            // Below API 33 the request goes through ensureStoragePermission, which
                            // asks only when READ_EXTERNAL_STORAGE is denied.
                            ensureStoragePermission();
                            return;
                        }
                    }
                }

                openGallery();
            }
        });
        ln2_select_camera_or_browse_from_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(MedicalCardUploaderActivity.this, CameraFrontPageOnlyActivity.class);
                startActivityForResult(i, 107);
            }
        });
        dialog.show();
    }
    //endregion

    //region UI helper methods

    public void setToolbarTitle(String text) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(text);
        }
    }

    public void updateButtons() {
        // firstStep takes precedence over lastStep. The lastStep branch changes only the submit
        // text and leaves the previous button in whatever state it already has.
        if (firstStep) {
            submitButton.setText(R.string.powerform_next_button);
            previousButton.setEnabled(false);
            previousButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
        } else if (lastStep) {
            submitButton.setText("DONE");
        } else {
            submitButton.setText(R.string.powerform_next_button);
            previousButton.setEnabled(true);
            previousButton.setBackgroundResource(R.drawable.rounded_border_button);
        }
    }

    void checkPermissionState() {
        // If the permission is granted, true is passed unless the picker is open and its window
        // has not expired. If it is not granted, false is passed while a permission request is
        // pending and its window has not expired, and true otherwise. Below API 23 only the picker
        // rule applies. For example, returning 60 seconds after opening the gallery passes false,
        // while returning after 200 seconds passes true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (hasStoragePermission()) {
                Log.v("chffgg11", "isStoragePermissionGranted " + pickerLaunched);
                setPassCodeVisibility(true);
                if (pickerLaunched) {
                    setPassCodeVisibility(false);
                    if (pickerWindowExpired)
                        setPassCodeVisibility(true);
                }

            } else {
                Log.v("chffgg11", "else");
                if (awaitingPermission) {
                    Log.v("chffgg11", "3");
                    setPassCodeVisibility(false);
                    if (permissionWindowExpired) {
                        Log.v("chffgg11", "4");
                        setPassCodeVisibility(true);
                    }
                } else {
                    setPassCodeVisibility(true);
                }
            }
        } else {
            setPassCodeVisibility(true);
            if (pickerLaunched) {
                setPassCodeVisibility(false);
                if (pickerWindowExpired)
                    setPassCodeVisibility(true);
            }

        }

    }

    void startPickerTimer() {
        // The flag is reset now and set true after 180000 ms (three minutes). onTick does nothing,
        // and onFinish runs on the main thread that started the timer.
        pickerWindowExpired = false;
        new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                pickerWindowExpired = true;
            }
        }.start();
    }

    void startPermissionTimer() {
        // This works the same way as the picker timer, but it covers the time spent in the system
        // permission prompt.
        permissionWindowExpired = false;
        new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                permissionWindowExpired = true;
            }
        }.start();
    }


    //endregion

    //region Processing Result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK camera result must carry extras with a serializable File under "images". The
        // previous captured file is deleted before it is replaced.
        if (requestCode == 107) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                File file = (File) bundle.getSerializable("images");
                if (capturedFiles.containsKey("frontCopy")) {
                    deleteFile(capturedFiles.get("frontCopy"));
                }
                capturedFiles.put("frontCopy", file);
                statusImage.setImageResource(R.drawable.ic_upload_success);
                takePhotoButton.setText(getResources().getString(R.string.re_capture_image));
                frontMessage.setText(Html.fromHtml(getResources().getString(R.string.document_image_captured)));
                alreadyUploaded = false;
            }
            if (resultCode == RESULT_CANCELED) {
                // A cancelled capture resets the step to having no image only if nothing is
                // already on the server. The message text here is "Upload Front", while onCreate
                // uses "Upload Document".
                if (!alreadyUploaded) {
                    if (capturedFiles.containsKey("frontCopy")) {
                        capturedFiles.remove("frontCopy");
                    }
                    statusImage.setImageResource(R.drawable.ic_upload);
                    frontMessage.setText("Upload Front");
                    takePhotoButton.setText(getResources().getString(R.string.capture_image));
                }
            }
        }

        if (requestCode == 109) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23+ the permission must still be granted and the result must carry data.
                // Otherwise the method returns early and skips the skip-link update at the end.
                if (hasStoragePermission() && data != null) {
                    imageUri = data.getData();
                    saveFrontCopy();
                    // If the three-minute picker window ran out, true is passed and pickerLaunched
                    // is cleared. If not, false is passed and pickerLaunched stays set.
                    if (pickerWindowExpired) {
                        setPassCodeVisibility(true);
                        pickerLaunched = false;
                    } else {
                        setPassCodeVisibility(false);
                    }
                } else {
                    return;
                }
            } else {
                if (data != null) {
                    imageUri = data.getData();
                    saveFrontCopy();
                    if (pickerWindowExpired) {
                        setPassCodeVisibility(true);
                        pickerLaunched = false;
                    } else {
                        setPassCodeVisibility(false);
                    }
                } else {
                    return;
                }
            }
        }
        // The skip link is hidden once an image is captured or when hideSkip is set. This step
        // also runs for request codes other than 107 and 109.
        if (capturedFiles.containsKey("frontCopy") || hideSkip) {
            skipStepText.setVisibility(View.GONE);
        } else {
            skipStepText.setVisibility(View.VISIBLE);
        }
    }

    //endregion

    //region Normal Lifecycle
    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes this activity directly and only shows the
        // dialog.
        showDriverApplicationsDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MAPPApplication mApplication = ((MAPPApplication) getApplicationContext());
        setContentView(R.layout.activity_medical_card_uploader);
        // Every request from this screen posts to this single endpoint and is told apart only by
        // its parameters.
        submitUrl = "https://app.backend.example/mapp/api/" + "pfsubmit";

        statusImage = (ImageView) findViewById(R.id.img_upload_img_front_status);
        frontMessage = (TextView) findViewById(R.id.txtMessageMedicalUploaderFront);
        takePhotoButton = (Button) findViewById(R.id.btnTakeFrontPhoto_MedicalCardUploader);

        TextView retakeMsgText = (TextView) findViewById(R.id.txtMsgRetakePhotoMedicalUploader);

        skipStepText = (TextView) findViewById(R.id.txt_skip_step_MedicalUploader);

        previousButton = (Button) findViewById(R.id.btn_previous);
        submitButton = (Button) findViewById(R.id.btn_submit);

        rejectionText = (TextView) findViewById(R.id.txtRejectionComment);

        // The map starts empty on each create, so a recreated activity has no captured image until
        // the user picks one again.
        capturedFiles = new HashMap<>();

        Intent intent = getIntent();

        sectionName = intent.getStringExtra("section_name");
        arId = intent.getStringExtra("ar_id");
        asId = intent.getStringExtra("as_id");


        // rejection_comment is read only when is_rejected is true, and in that case isEmpty
        // requires the extra to be present.
        rejected = intent.getBooleanExtra("is_rejected", false);
        alreadyUploaded = intent.getBooleanExtra("isMedicalCardAlreadyUploaded", false);
        firstStep = intent.getBooleanExtra("isFirstStep", false);
        lastStep = intent.getBooleanExtra("isLastStep", false);
        hideSkip = intent.getBooleanExtra("hide_skip_button", false);
        String rejectionComment = intent.getStringExtra("rejection_comment");


        // region Toolbar & Chat setup

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        View toolbarLayout = findViewById(R.id.toolbarLayout);

        ImageView chatImage = toolbarLayout.findViewById(R.id.imageChat);
        badgeLayout = toolbarLayout.findViewById(R.id.lnt);
        badgeView = new BadgeView(getApplicationContext(), badgeLayout);

        setSupportActionBar(toolbar);
        setToolbarTitle(sectionName);
        // endregion

        //region First Page Modify
        if (rejected) {
            rejectionText.setText(rejectionComment);
            if (!rejectionComment.isEmpty())
                rejectionText.setVisibility(View.VISIBLE);
            else
                rejectionText.setVisibility(View.GONE);
        } else {
            rejectionText.setVisibility(View.GONE);
        }

        if (alreadyUploaded) {
            statusImage.setImageResource(R.drawable.ic_upload_success);
            frontMessage.setText(Html.fromHtml(getResources().getString(R.string.document_image_captured)));
            takePhotoButton.setText(getResources().getString(R.string.re_capture_image));
        } else {
            statusImage.setImageResource(R.drawable.ic_upload);
            frontMessage.setText("Upload Document");
            takePhotoButton.setText(getResources().getString(R.string.capture_image));
        }


        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerDialog();
            }
        });
        //endregion

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Submit goes ahead when a "frontCopy" image exists or when the server already
                // holds one. For example, alreadyUploaded true with nothing captured sends the
                // save request without a file.
                if (capturedFiles == null || capturedFiles.isEmpty()) {
                    if (alreadyUploaded)
                        submitStep();
                    else
                        Toast.makeText(MedicalCardUploaderActivity.this, "Please upload Medical Card image", Toast.LENGTH_SHORT).show();
                } else {
                    if (capturedFiles.containsKey("frontCopy")) {
                        submitStep();
                    } else
                        Toast.makeText(MedicalCardUploaderActivity.this, "Please upload Medical Card image", Toast.LENGTH_SHORT).show();
                }

            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPreviousStep();
            }
        });
        skipStepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipStep();
            }
        });

        clearTempImagesAndDir();

        chatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        // The skip link is shown only when neither alreadyUploaded nor hideSkip is set.
        if (!(alreadyUploaded || hideSkip)) {
            skipStepText.setVisibility(View.VISIBLE);
        } else {
            skipStepText.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // After the superclass teardown, the M_TMP folder under the app-specific external Pictures
        // directory is removed along with everything in it.
        String root = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();

        File path = new File(root + "/M_TMP");
        deleteRecursively(path);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("chffgg", "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("chffgg", "onRequestPermissionsResult");
        // Only request code 106 is handled. The map is prefilled with granted defaults and then
        // overwritten by the actual answers, so a permission missing from the request counts as
        // granted. An empty grantResults, which happens when the request is interrupted, changes
        // nothing.
        switch (requestCode) {
            case 106:
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                }
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // When the permission is granted, the gallery opens and the permission
                        // window decides what setPassCodeVisibility receives. When it is denied,
                        // the app asks again if a rationale should be shown, or otherwise shows
                        // the settings dialog; on every denial awaitingPermission stays true.
                        if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                            awaitingPermission = false;
                            if (permissionWindowExpired) {
                                setPassCodeVisibility(true);
                            } else {
                                setPassCodeVisibility(false);
                            }
                            openGallery();
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(MedicalCardUploaderActivity.this, android.Manifest.permission.READ_MEDIA_IMAGES)) {
                                ActivityCompat.requestPermissions(
                                        MedicalCardUploaderActivity.this,
                                        new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                                        106
                                );
                                awaitingPermission = true;
                                startPermissionTimer();
                            } else {
                                awaitingPermission = true;
                                showSettingsDialog();
                            }
                            if (permissionWindowExpired) {
                                awaitingPermission = true;
                                setPassCodeVisibility(true);
                            } else {
                                awaitingPermission = true;
                                setPassCodeVisibility(false);
                            }
                        }
                    } else {
                        // Below API 33 only READ_EXTERNAL_STORAGE is checked. For example, a
                        // denial where the rationale applies calls requestStoragePermission again,
                        // which restarts the permission timer.
                        if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openGallery();
                            awaitingPermission = false;
                            if (permissionWindowExpired) {
                                setPassCodeVisibility(true);
                            } else {
                                setPassCodeVisibility(false);
                            }
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(MedicalCardUploaderActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                requestStoragePermission();
                            } else {
                                awaitingPermission = true;
                                showSettingsDialog();
                            }
                            if (permissionWindowExpired) {
                                awaitingPermission = true;
                                setPassCodeVisibility(true);
                            } else {
                                awaitingPermission = true;
                                setPassCodeVisibility(false);
                            }
                        }
                    }

                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onStart, so checkPermissionState runs twice on each start. The badge is
        // refreshed here because the receiver only reacts to new broadcasts.
        checkPermissionState();
        setBadgeHelpShift(badgeLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateButtons();
        checkPermissionState();
        registerBadgeReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering sits in a try with an empty catch, so an exception from unregisterReceiver
        // is swallowed.
        try {
            if (badgeReceiver != null)
                unregisterReceiver(badgeReceiver);
        } catch (Exception e) {
        }
    }


    //endregion

    void setBadgeHelpShift(View view) {
        // The count is read directly instead of waiting for a broadcast, and unlike the receiver
        // it shows the badge without animating it.
        if (NotificationCounter.getCount() > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

}
