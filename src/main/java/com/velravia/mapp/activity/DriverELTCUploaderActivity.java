/*
 * Runs one step of a multi-step form in which the driver attaches a card image, either taken with
 * a camera screen or picked from the gallery, and posts it to the pfsubmit endpoint. A stored
 * image sits in uploadedFiles under "frontCopy". Submit, skip and previous each set statusText and
 * post the step's ids and token. onResponse turns a status of "1" into result code 122, 123 or
 * 124, carrying the raw response, and then finishes. Permission requests and gallery picks each
 * start a three-minute timer; its expiry flag and the pending flags decide the value passed to
 * setPassCodeVisibility when the user comes back. The unread-chat badge is refreshed on resume and
 * by a receiver that lives from onStart to onStop.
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

import app.widget.BadgeView;
import network.ApiRequest;
import network.InternetDialog;
import network.PhotoFileSaver;
import network.ResponseCallback;
import network.ResponseParser;
import app.chat.NotificationCounter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DriverELTCUploaderActivity extends BaseActivity implements ResponseCallback {

    /**
     * True when the launching intent reports the image as already uploaded, which lets submit go
     * ahead with no new file; storing a new image clears it.
     */
    boolean alreadyUploaded;
    Uri imageUri;
    Button frontPhotoButton;
    /**
     * Files sent with the save request; only the "frontCopy" key is ever written or checked.
     */
    HashMap<String, File> uploadedFiles;
    String submitUrl;
    String arId;
    String asId;
    boolean isRejected;
    TextView rejectionCommentView;
    TextView messageView;
    ImageView statusImage;
    TextView skipStepText;
    String sectionName;
    /** The pending action: next_question, skip_step or previous_question. */
    String state;
    Button submitButton;
    Button previousButton;
    boolean isFirstStep;
    boolean isLastStep;

    /**
     * Set when a permission request is made or denied and cleared on grant; updateUploadState
     * reads it when the permission is still missing.
     */
    boolean storagePermissionRequested;
    /**
     * Set by the permission timer three minutes after each request.
     */
    boolean permissionWaitExpired;

    /**
     * Set when the gallery is opened; it is cleared only when a pick comes back after the gallery
     * wait has expired.
     */
    boolean pendingGalleryPick;
    boolean galleryWaitExpired;

    boolean hideSkipButton;
    BadgeView notificationBadge;
    private BroadcastReceiver notificationReceiver;
    private LinearLayout toolbarContainer;

    @Override
    public void onBackPressed() {

        // super is not called, so Back never closes the step directly; it shows the applications
        // dialog instead.
        showDriverApplicationsDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MAPPApplication mappApplication = ((MAPPApplication) getApplicationContext());
        setContentView(R.layout.activity_driver_eltc_upload);

        // Save, skip and previous all post to this one URL and are told apart by their payload
        // fields.
        submitUrl = "https://d3.example/mapp/api/pfsubmit";
        statusImage = (ImageView) findViewById(R.id.img_upload_img_front_status);
        messageView = (TextView) findViewById(R.id.txtMessageELDTCUploaderFront);
        frontPhotoButton = (Button) findViewById(R.id.btnTakeFrontPhoto_ELDTCCardUploader);
        TextView note = (TextView) findViewById(R.id.txtMsgRetakePhotoELDTCUploader);
        skipStepText = (TextView) findViewById(R.id.txt_skip_step_ELDTCUploader);
        previousButton = (Button) findViewById(R.id.btn_previous);
        submitButton = (Button) findViewById(R.id.btn_submit);
        rejectionCommentView = (TextView) findViewById(R.id.txtRejectionComment);
        uploadedFiles = new HashMap<>();


        Intent intent = getIntent();

        sectionName = intent.getStringExtra("section_name");
        arId = intent.getStringExtra("ar_id");
        asId = intent.getStringExtra("as_id");
        isRejected = intent.getBooleanExtra("is_rejected", false);
        alreadyUploaded = intent.getBooleanExtra("isDriverELTCAlreadyUploaded", false);
        isFirstStep = intent.getBooleanExtra("isFirstStep", false);
        isLastStep = intent.getBooleanExtra("isLastStep", false);
        hideSkipButton = intent.getBooleanExtra("hide_skip_button", false);
        String rejectionComment = intent.getStringExtra("rejection_comment");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        View toolBar = findViewById(R.id.toolbarLayout);
        final ImageView imageChat = (ImageView) toolBar.findViewById(R.id.imageChat);

        toolbarContainer = (LinearLayout) toolBar.findViewById(R.id.lnt);
        notificationBadge = new BadgeView(getApplicationContext(), toolbarContainer);
        setSupportActionBar(toolbar);
        setToolbarTitle(sectionName);

        // A rejection comment is shown only for a rejected step with a non-empty comment;
        // otherwise the view is hidden.
        if (isRejected) {
            rejectionCommentView.setText(rejectionComment);
            if (!rejectionComment.isEmpty()) {
                rejectionCommentView.setVisibility(View.VISIBLE);
            } else {
                rejectionCommentView.setVisibility(View.GONE);
            }
        } else {
            rejectionCommentView.setVisibility(View.GONE);
        }

        // The initial status icon and button labels come from the intent's already-uploaded flag;
        // a new pick or capture later updates them.
        if (alreadyUploaded) {
            statusImage.setImageResource(R.drawable.ic_upload_success);
            messageView.setText(Html.fromHtml(getResources().getString(R.string.document_image_captured)));
            frontPhotoButton.setText(getResources().getString(R.string.re_capture_image));
        } else {
            statusImage.setImageResource(R.drawable.ic_upload);
            messageView.setText("Upload Document");
            frontPhotoButton.setText(getResources().getString(R.string.capture_image));
        }

        frontPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit needs a new "frontCopy" file, or else an empty map with an earlier
                // upload. For example, an empty map with alreadyUploaded true submits with no
                // file, while a map that holds other keys but no "frontCopy" shows the toast even
                // after an earlier upload.
                if (uploadedFiles != null && !uploadedFiles.isEmpty()) {
                    if (uploadedFiles.containsKey("frontCopy")) {
                        submitNextQuestion();
                    } else {
                        Toast.makeText(DriverELTCUploaderActivity.this, "Please upload ELDTC Card image", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (alreadyUploaded) {
                        submitNextQuestion();
                    } else {
                        Toast.makeText(DriverELTCUploaderActivity.this, "Please upload ELDTC Card image", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousQuestion();
            }
        });

        skipStepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipStep();
            }
        });

        // Leftover temporary images are removed before any new capture can start.
        clearTempImagesAndDir();

        imageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        if (hideSkipButton) {
            // INVISIBLE hides the skip link but keeps its space in the layout.
            skipStepText.setVisibility(View.INVISIBLE);
        } else {
            skipStepText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the M_TMP folder under the app's pictures directory together with everything
        // inside it.
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        File file = new File(path + "/M_TMP");
        deleteRecursively(file);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("chffgg", "onPause");
    }

    private void submitNextQuestion() {
        // statusText is set before the request so that onResponse can pick the result code and extra
        // name for this action.
        showLoadingDialogSized("SHOW");
        statusText = "next_question";
        HashMap<String, String> payload = new HashMap<>();
        payload.put("pfStep", sectionName);
        payload.put("action", "save");
        payload.put("ar_id", arId);
        payload.put("as_id", asId);
        payload.put("t", fetchAndStoreToken());
        // Only the save request passes uploadedFiles, so the image goes with the save action
        // alone.
        new ApiRequest(submitUrl, payload, "POST", this, uploadedFiles).execute();
    }

    private void skipStep() {
        showLoadingDialogSized("SHOW");
        statusText = "skip_step";
        HashMap<String, String> payload = new HashMap<>();
        payload.put("pfStep", sectionName);
        payload.put("action", "skip");
        payload.put("ar_id", arId);
        payload.put("as_id", asId);
        payload.put("t", fetchAndStoreToken());
        // A skip sends no files.
        new ApiRequest(submitUrl, payload, "POST", this).execute();
    }

    void goToPreviousQuestion() {
        showLoadingDialogSized("SHOW");
        statusText = "previous_question";
        HashMap<String, String> payload = new HashMap<>();
        // The previous-step request uses currentStep and whichStep instead of the pfStep and
        // action keys of save and skip.
        payload.put("currentStep", sectionName);
        payload.put("whichStep", "previous");
        payload.put("ar_id", arId);
        payload.put("as_id", asId);
        payload.put("t", fetchAndStoreToken());
        new ApiRequest(submitUrl, payload, "POST", this).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Button labels follow the step position from the intent. On a normal start
        // updateUploadState runs here and again in onResume.
        updateNavigationButtons();
        updateUploadState();
        registerNotificationReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every return from the gallery, camera or settings, so the pending and
        // expired flags are checked anew.
        updateUploadState();

        setBadgeHelpShift(toolbarContainer);
    }

    void setBadgeHelpShift(View view) {
        // The count is read from NotificationCounter each time; a count of zero hides the badge.
        if (NotificationCounter.getCount() > 0) { //show the unread count in the badge icon
            notificationBadge.setText(String.valueOf(NotificationCounter.getCount()));
            notificationBadge.show();
        } else {
            notificationBadge.hide();
        }
    }

    private void registerNotificationReceiver() {
        Log.v("calledUU", "registerReceiver");
        // On each broadcast with the notification action, the badge is redrawn from the current
        // count and animated when the count is above zero.
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU", "3");
                int unreadCount = NotificationCounter.getCount();
                Log.v("showww", "rrr");
                if (unreadCount > 0) {
                    notificationBadge.setText(String.valueOf(unreadCount));
                    notificationBadge.show();
                    notificationBadge.animate();
                } else notificationBadge.hide();

            }
        };
        // Registered in each onStart and removed in onStop, so the badge only updates live while
        // the screen is visible.
        registerReceiver(notificationReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }


    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (notificationReceiver != null) {
                unregisterReceiver(notificationReceiver);
            }
        } catch (Exception e) {
        }
    }

    void deleteFile(File file) {
        Log.v("checkinggg11", "deleting  " + file.getName());
        file.delete();
    }


    @Override
    public void onResponse(ApiRequest apiRequest) {

        // Only a finished request that had a connection is parsed; otherwise the loader is
        // dismissed and the internet dialog is shown.
        if ((!apiRequest.noInternet) && (!apiRequest.isLoading)) {
            try {
                String responseData = apiRequest.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(responseData);
                ResponseParser responseParser = new ResponseParser(this);
                // getString throws when "status" is missing, and the catch below then shows the
                // generic error toast.
                String status = jsonObject.getString("status");
                // "1" succeeds for every action. Any statusText other than next_question or
                // previous_question is reported as a skip with code 124.
                if (status.equals("1")) {
                    showLoadingDialogSized("DISMISS");
                    if (statusText.equals("next_question")) {
                        Intent intent = new Intent();
                        intent.putExtra("driver_eltc_next_response", responseData);
                        intent.putExtra("api_type", statusText);
                        // The caller tells the actions apart by result code (122 next, 123
                        // previous, 124 skip) and by the api_type extra; each action puts the raw
                        // response under its own extra name.
                        setResult(122, intent);
                    } else if (statusText.equals("previous_question")) {
                        Intent intent = new Intent();
                        intent.putExtra("driver_eltc_previous_response", responseData);
                        intent.putExtra("api_type", statusText);
                        setResult(123, intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("driver_eltc_skip_response", responseData);
                        intent.putExtra("api_type", statusText);
                        setResult(124, intent);
                    }

                    // finish runs after setResult so that the caller receives the code and the
                    // extras.
                    finish();

                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    String message = responseParser.getMessage(jsonObject);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    String message = responseParser.getMessage(jsonObject);
                    gotoMaintenance(message);
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                Log.v("Exception", "from " + "DriverELTCActivity  " + e.toString());
                showLoadingDialogSized("DISMISS");
                Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        } else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        }
    }

    /**
     * On API 23 and above a denied permission is requested, and the answer arrives later in
     * onRequestPermissionsResult with code 106. forcePasscode is set only if the permission
     * already holds when checked here, because the request does not answer at once.
     */
    void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readStorage = ContextCompat.checkSelfPermission(DriverELTCUploaderActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readStorage == PackageManager.PERMISSION_DENIED) {
                requestStoragePermission();
            }
            if (hasStoragePermission()) {
                ((MAPPApplication) getApplicationContext()).forcePasscode = true;
            }
        }
    }

    public void openGalleryPicker() {
        // The pending flag and a fresh three-minute wait are set before launching, so
        // updateUploadState treats the trip to the picker as expected. The result comes back with
        // request code 109.
        pendingGalleryPick = true;
        startGalleryWaitTimer();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The broad image type is narrowed to JPEG and PNG through EXTRA_MIME_TYPES.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(intent, 109);
    }

    void deleteRecursively(File file) {
        // Children are deleted first so that each directory is empty when it is deleted; a plain
        // file skips straight to delete. A null listFiles result is skipped.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null && children.length > 0) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    public void showPermissionSettingsDialog() {
        final Dialog dialog = new Dialog(this);
        // The dialog cannot be cancelled by Back or an outside touch, so the user must pick Deny
        // or Settings.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settings_permissions_dialog_layout);
        Button btnDeny = (Button) dialog.findViewById(R.id.btnDeny);
        Button btnSettings = (Button) dialog.findViewById(R.id.btnSettings);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
        // Above Android 10 the message uses its own string.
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
                // Opens the system details page for this package, where the user can grant storage
                // access by hand.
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

    /**
     * Copies the picked content Uri into a file through PhotoFileSaver. If the copy throws, the
     * map and UI keep their previous state and a message is shown. Any earlier
     * "frontCopy" entry is replaced in the map without its file being deleted here.
     */
    void storeFrontImage() {
        try {
            // A null file returns early, leaving the map and the UI unchanged.
            File a_IMAGE_FRONT_FILE = new PhotoFileSaver().save(this, imageUri);
            if (a_IMAGE_FRONT_FILE == null) {
                return;
            }
            uploadedFiles.put("frontCopy", a_IMAGE_FRONT_FILE);
            statusImage.setImageResource(R.drawable.ic_upload_success);
            frontPhotoButton.setText(getResources().getString(R.string.re_capture_image));
            messageView.setText(Html.fromHtml(getResources().getString(R.string.document_image_captured)));
            // Clearing the flag means that a later cancelled camera capture removes this image and
            // resets the UI.
            alreadyUploaded = false;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(DriverELTCUploaderActivity.this, "Unable to attach the selected image", Toast.LENGTH_SHORT).show();
        }
    }

    boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 107 comes from the camera screen, which on RESULT_OK returns a File under "images".
        if (requestCode == 107) {
            if (resultCode == Activity.RESULT_OK) {

                File finalImage = (File) data.getExtras().getSerializable("images");
                if (uploadedFiles.containsKey("frontCopy")) {
                    // A replaced camera file is deleted from disk before the new one takes its
                    // key.
                    deleteFile(uploadedFiles.get("frontCopy"));
                }
                uploadedFiles.put("frontCopy", finalImage);

                statusImage.setImageResource(R.drawable.ic_upload_success);
                frontPhotoButton.setText(getResources().getString(R.string.re_capture_image));
                messageView.setText(Html.fromHtml(getResources().getString(R.string.document_image_captured)));
                alreadyUploaded = false;
            }
            // A cancel with no earlier upload drops any stored image, so a gallery pick followed
            // by a cancelled camera retake leaves nothing to submit. The removed file is not
            // deleted here.
            if (resultCode == Activity.RESULT_CANCELED && !alreadyUploaded) {
                if (uploadedFiles.containsKey("frontCopy")) {
                    uploadedFiles.remove("frontCopy");
                }

                statusImage.setImageResource(R.drawable.ic_upload);
                messageView.setText("Upload Front");
                frontPhotoButton.setText(getResources().getString(R.string.capture_image));
            }
        }

        // Code 109 is the gallery. On API 23 and above the result is ignored when storage
        // permission is missing, and null data such as a cancel is ignored too; both leave
        // pendingGalleryPick set.
        if (requestCode == 109) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission()) {
                    if (data == null) {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                if (data == null) {
                    return;
                }
            }
            imageUri = data.getData();
            storeFrontImage();
            // If three minutes have passed, true is passed and the pending pick is cleared;
            // otherwise false is passed and the pick stays pending.
            if (galleryWaitExpired) {
                setPassCodeVisibility(true);
                pendingGalleryPick = false;
            } else {
                setPassCodeVisibility(false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("chffgg", "onRequestPermissionsResult");
        switch (requestCode) {
            case 106:
                // The map is seeded with GRANTED, so a reply that leaves the storage permission
                // out counts as a grant. An empty grantResults array, as when the request is
                // interrupted, changes nothing.
                Map<String, Integer> perm = new HashMap();
                perm.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perm.put(permissions[i], grantResults[i]);

                    }
                    if (perm.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        storagePermissionRequested = false;
                        if (permissionWaitExpired)
                            setPassCodeVisibility(true);
                        else setPassCodeVisibility(false);
                    } else {
                        storagePermissionRequested = true;
                        if (permissionWaitExpired)
                            setPassCodeVisibility(true);
                        else setPassCodeVisibility(false);
                        // When the system will no longer show a rationale after a denial, usually
                        // because the user chose not to be asked again, the settings dialog is
                        // offered instead.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(DriverELTCUploaderActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            storagePermissionRequested = true;
                            showPermissionSettingsDialog();
                        }
                    }
                }
                break;
        }
    }

    public void requestStoragePermission() {
        // The request does not answer at once, so the flag and the timer are set right after it is
        // sent.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                106);
        storagePermissionRequested = true;
        startPermissionWaitTimer();
        Log.v("chffgg", "my_RequestPermission");
    }

    public void showImageSourceDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_camera_or_browse_from_storage);
        LinearLayout SelectLcIC = (LinearLayout) dialog.findViewById(R.id.ln1_select_camera_or_browse_from_storage);
        LinearLayout SelectBrowse = (LinearLayout) dialog.findViewById(R.id.ln2_select_camera_or_browse_from_storage);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        SelectLcIC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The first option goes to the gallery. Without permission on API 23 and above it
                // only asks for permission, and the user has to tap again to open the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(DriverELTCUploaderActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermission();
                } else {
                    openGalleryPicker();
                }
            }
        });

        SelectBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(DriverELTCUploaderActivity.this, CameraFrontPageOnlyActivity.class);
                // The second option opens the camera screen, whose result comes back with code
                // 107.
                startActivityForResult(intent, 107);
            }
        });
        dialog.show();
    }

    public void setToolbarTitle(String toolbarTitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(toolbarTitle);
        }
    }

    public void updateNavigationButtons() {
        // The first-step check wins when a step is both first and last. The last-step branch only
        // relabels submit and leaves the previous button as laid out.
        if (isFirstStep) {
            submitButton.setText(R.string.powerform_next_button);
            previousButton.setEnabled(false);
            previousButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
        } else if (isLastStep) {
            submitButton.setText("DONE");
        } else {
            submitButton.setText(R.string.powerform_next_button);
            previousButton.setEnabled(true);
            previousButton.setBackgroundResource(R.drawable.rounded_border_button);
        }
    }

    /**
     * Works out the argument for setPassCodeVisibility. With permission, or below API 23, it is
     * true unless a gallery pick is pending, and a pending pick gives false until its wait
     * expires. Without permission it is false while a request is outstanding and unexpired, and
     * true otherwise. For example, a gallery return after one minute gives false; after four
     * minutes it gives true.
     */
    void updateUploadState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasStoragePermission()) {
                Log.v("chffgg11", "isStoragePermissionGranted " + pendingGalleryPick);
                setPassCodeVisibility(true);
                if (!pendingGalleryPick)
                    return;

                setPassCodeVisibility(false);
                if (galleryWaitExpired)
                    setPassCodeVisibility(true);
            } else {
                Log.v("chffgg11", "else");

                if (storagePermissionRequested) {
                    Log.v("chffgg11", "3");
                    setPassCodeVisibility(false);
                    if (!permissionWaitExpired)
                        return;

                    Log.v("chffgg11", "4");
                }
                setPassCodeVisibility(true);
            }
        } else {
            setPassCodeVisibility(true);
            if (!pendingGalleryPick)
                return;

            setPassCodeVisibility(false);
            if (galleryWaitExpired)
                setPassCodeVisibility(true);
        }
    }


    // Marks the gallery wait as expired after three minutes.
    void startGalleryWaitTimer() {
        galleryWaitExpired = false;

        // 180000 ms is three minutes; ticks do nothing. Each call resets the flag and starts a new
        // timer without cancelling earlier ones, so an older timer can set the flag before this
        // one ends.
        CountDownTimer countDownTimer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                galleryWaitExpired = true;

            }
        };
        countDownTimer.start();
    }

    // Marks the permission wait as expired after three minutes.
    void startPermissionWaitTimer() {
        permissionWaitExpired = false;

        // Same three-minute timer as the gallery wait, with the same reset on each call and no
        // cancelling of earlier timers.
        CountDownTimer countDownTimer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                permissionWaitExpired = true;
            }
        };
        countDownTimer.start();
    }
}
