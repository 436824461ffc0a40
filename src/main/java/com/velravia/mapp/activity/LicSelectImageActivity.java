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
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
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

import network.PhotoFileSaver;
import app.chat.NotificationCounter;
import app.widget.BadgeView;

/**
 * Lets the user pick the front and back images of a license, each copied to a File by
 * PhotoFileSaver. It returns RESULT_OK only when both are chosen, with a HashMap under "images"
 * keyed "frontCopy" and "backCopy". It also controls passcode visibility around the external
 * picker.
 */
public class LicSelectImageActivity extends BaseActivity {
    boolean timeExpired,pickingImage;
    Toolbar toolbar;
    MAPPApplication app;
    TableRow frontRow,backRow;
    Button frontButton,backButton,cancelButton,submitButton;
    TextView frontLabel,backLabel;
    HashMap < String, File > selectedImages;

    private BroadcastReceiver badgeReceiver;
    private LinearLayout badgeContainer;
    BadgeView badgeView;

    private void registerBadgeReceiver() {
        Log.v("calledUU","registerReceiver");

        IntentFilter intentFilter = new IntentFilter("com.velravia.mapp.notification_action");
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU","3");
                Integer count = NotificationCounter.getCount();
                Log.v("showww","rrr");

                if (count > 0) {
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                    badgeView.animate();

                } else {

                    badgeView.hide();

                }
            }
        };
        this.registerReceiver(badgeReceiver, intentFilter);
    }
    /**
     * pickingImage tells onPause and onStart that leaving the app is for the picker. Request code
     * 105 (front) and 107 (back) must match onActivityResult.
     */
    public void pickFrontImage() {
        pickingImage = true;
        startExpiryTimer();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, 105);
    }
    public void pickBackImage() {
        pickingImage = true;
        startExpiryTimer();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, 107);
    }
    /**
     * Not cancelable, so the user must choose. Deny returns result code 0. Settings opens this
     * app's details page and finishes without setting a result.
     */
    public void showSettingsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settings_permissions_dialog_layout);

        Button deny, setting;
        deny = (Button)dialog.findViewById(R.id.btnDeny);
        setting = (Button)dialog.findViewById( R.id.btnSettings);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                cancelAndFinish();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        if (!dialog.isShowing()){
            dialog.show();
        }
    }
    boolean hasStoragePermission(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }
    public void requestStoragePermission() {
        Log.v("LicSelect","my_RequestPermission");
            // Request code 106 is matched in onRequestPermissionsResult.
            String[] permissionsRequired = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this,permissionsRequired, 106);
    }
    public void cancelAndFinish(){
        Intent result = new Intent();

        setResult(RESULT_CANCELED,result);
        finish();
    }
    /**
     * 180000 ms is three minutes; the 1000 ms tick does nothing. Each call starts an independent
     * timer and none is cancelled, so timeExpired turns true when any running timer finishes.
     */
    void startExpiryTimer(){
        timeExpired = false;
        CountDownTimer timer = new CountDownTimer(180000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                timeExpired = true;
            }
        };
        timer.start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After more than three minutes in the picker, passcode visibility is restored. The
        // picking state is cleared before the image is handled, so onResume switches passcode
        // visibility back on.
        if(timeExpired){
            setPassCodeVisibility(true);
        }
        pickingImage = false;
        if(requestCode == 105){
            // A null intent means the picker returned nothing, and the current selection stays as
            // it was.
            if (intent == null) {
                return;
            }
            Uri Uri = intent.getData();
            PhotoFileSaver obj = new PhotoFileSaver();
            File file = obj.save(LicSelectImageActivity.this, Uri);
            if (file == null) {
                return;
            }
            frontRow.setVisibility(View.VISIBLE);
            frontLabel.setText("Front Page Selected");
            // Picking the same side again replaces the earlier file under the same key.
            selectedImages.put("frontCopy", file);

        }
        if(requestCode == 107){
            if (intent == null) {
                return;
            }
            Uri Uri = intent.getData();
            PhotoFileSaver obj = new PhotoFileSaver();
            File file = obj.save(LicSelectImageActivity.this, Uri);
            if (file == null) {
                return;
            }
            backRow.setVisibility(View.VISIBLE);
            backLabel.setText("Back Page Selected");
            selectedImages.put("backCopy",file);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MAPPApplication)getApplicationContext();
        setContentView(R.layout.activity_lic_select_image);
        View ml = findViewById(R.id.toolbarLayout);
        toolbar = (Toolbar)ml.findViewById(R.id.toolbar);
        final ImageView imageChat = (ImageView)ml.findViewById(R.id.imageChat);
        badgeContainer = (LinearLayout)ml.findViewById(R.id.lnt);
        badgeView = new BadgeView(getApplicationContext(), badgeContainer);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("License Upload");
        }
        selectedImages = new HashMap<>();
        frontLabel = (TextView)findViewById(R.id.txtMsgSelectFrontImage);
        backLabel = (TextView)findViewById(R.id.txtMsgSelectBackImage);
        frontRow = (TableRow)findViewById(R.id.tr_front_page);
        backRow = (TableRow)findViewById(R.id.tr_back_page);
        frontButton = (Button)findViewById(R.id.btnSelectFrontPage);
        backButton = (Button)findViewById(R.id.btnSelectBackPage);
        cancelButton = (Button)findViewById(R.id.btn_previous);
        submitButton = (Button)findViewById(R.id.btn_submit);
        frontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFrontImage();

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickBackImage();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelAndFinish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two keys are ever put, so a size of 2 means both sides are present.
                if(selectedImages.size() == 2){
                    Intent result = new Intent();
                    Bundle bundle = new Bundle();
                    // HashMap and File are both Serializable, so the map can travel in the result
                    // bundle.
                    bundle.putSerializable("images", selectedImages);
                    result.putExtras(bundle);

                    setResult(RESULT_OK,result);
                    finish();
                }else{
                    Toast.makeText(LicSelectImageActivity.this,"Please select both front and back images of license",Toast.LENGTH_SHORT).show();
                }
            }
        });
        clearTempImages();
        int permissionStatus1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionStatus2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // -1 is PERMISSION_DENIED. If camera or storage is missing, the timer starts here too, so
        // time spent on permission prompts counts toward timeExpired.
        if(permissionStatus1 == PackageManager.PERMISSION_DENIED || permissionStatus2 == PackageManager.PERMISSION_DENIED){
            startExpiryTimer();
        }

        imageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();

            }
        });

    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.v("faafa","3 " + app.forcePasscode);
        // While the picker is open, passcode visibility is switched off so leaving for it is not
        // treated like leaving the app.
        if(pickingImage){
            setPassCodeVisibility(false);
        }
    }
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        Log.v("LicSelect","onRequestPermissionsResult");
        switch(permsRequestCode){
            case 106:
                Map <String, Integer> perms = new HashMap<String,Integer>();
// Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE , PackageManager.PERMISSION_GRANTED);
                // Empty results, as when the request is interrupted, leave everything unchanged.
                if(grantResults.length > 0) {
                    for(int i=0;i<permissions.length;i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for WRITE_EXTERNAL_STORAGE
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ){
                        // Granted
                        if(timeExpired){
                            setPassCodeVisibility(true);
                        }else{
                            setPassCodeVisibility(false);
                        }

                    } else {
                        if(timeExpired){
                            setPassCodeVisibility(true);
                        }else{
                            setPassCodeVisibility(false);
                        }
                        // A false rationale after a denial means the system will not prompt again,
                        // so the user is sent to the settings dialog instead.
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(LicSelectImageActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showSettingsDialog();
                        }
                    }
                }
                break;
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.v("LicSelect","onResume");
        int conditionCheck = Build.VERSION.SDK_INT;
        if (conditionCheck < Build.VERSION_CODES.Q) {
            // only for above android Marshmellow and below android 10
            if (conditionCheck >= Build.VERSION_CODES.M) {
                // only for above android Marshmellow
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        Log.v("faafa","1 " + app.forcePasscode);
        // With storage granted and no picker pending, passcode visibility is switched back on.
        if(hasStoragePermission()){
            if(!pickingImage){
                setPassCodeVisibility(true);
                Log.v("faafa","2 " + app.forcePasscode);
            }
        }
        setBadgeHelpShift(badgeContainer);
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.v("LicSelect","onStart");
        int conditionCheck = Build.VERSION.SDK_INT;
        // This block runs only on API 23 to 28. On API 29 and above, pickingImage is cleared in
        // onActivityResult.
        if (conditionCheck < Build.VERSION_CODES.Q) {
            // only for above android Marshmellow and below android 10
            if (conditionCheck >= Build.VERSION_CODES.M) {
                // only for above android Marshmellow
                int writeExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // -1 is PERMISSION_DENIED. The result of the request is handled in
                // onRequestPermissionsResult under code 106.
                if (writeExternalStorage == PackageManager.PERMISSION_DENIED) {
                    //permission denied
                    requestStoragePermission();
                }
                if(hasStoragePermission()){
                    MAPPApplication app = (MAPPApplication)getApplicationContext();
                    app.forcePasscode = true;
                    // Returning from the picker clears pickingImage here. onResume runs after
                    // this, so it sees false and can switch passcode visibility back on.
                    if(pickingImage){
                        setPassCodeVisibility(false);
                        pickingImage = false;
                    }
                }
            }
        }
        // Paired with the unregister in onStop, and onResume refreshes the badge for counts missed
        // while stopped.
        registerBadgeReceiver();
    }
    @Override
    protected void onStop() {
        super.onStop();

        try {
            if (badgeReceiver != null) {
                this.unregisterReceiver(badgeReceiver);
            }
        }catch (Exception e){}
    }


    void setBadgeHelpShift(View view){

        if(NotificationCounter.getCount() > 0){
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();
        }else{
            badgeView.hide();

        }
    }

}
