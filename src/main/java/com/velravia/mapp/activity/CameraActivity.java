/*
 * Capture screen that gives one JPEG back to the activity that started it. A tap on the capture
 * button asks CameraView for a picture. The listener passes the bytes to onPhotoCaptured, which
 * uses savePhoto to store a downsampled, EXIF-rotated copy in the app's external Pictures/M_TMP
 * folder and, if the save worked, sets up the retake and use-photo buttons. Use photo returns the
 * File under "images" with RESULT_OK; back, or deny in the settings dialog, deletes the file and
 * reports RESULT_CANCELED. onStart asks for camera permission, onRequestPermissionsResult opens
 * the camera or offers app settings, onResume opens the camera only when permission is held, and
 * onPause closes it.
 */
package com.velravia.mapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.velravia.mapp.MAPPApplication;
import com.velravia.mapp.R;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import camera.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.size.Size;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CameraActivity extends BaseActivity implements View.OnClickListener {

    CameraView cameraView;
    TextView retakeButton;
    TextView usePhotoButton;
    TextView centerLabel;
    /**
     * Wall-clock time of the latest capture tap; reset to 0 after each picture is handled.
     */
    private long captureStartTime;
    /**
     * Guards against double taps: set in startCapture and cleared when a picture arrives or the
     * camera reports an error.
     */
    private boolean capturing;
    /**
     * timerExpired becomes true three minutes after a denied-permission start; photoTaken decides
     * which controls onResume shows.
     */
    boolean timerExpired, photoTaken;
    ImageButton captureButton;
    TableRow cameraRow;
    ImageView displayImage;
    /**
     * Stays null until savePhoto finishes writing; savePhoto clears it again at the start of every
     * save.
     */
    File photoFile;
    /**
     * Comes from the "front_label" extra and defaults to "", so the equals call in savePhoto never
     * runs on null. It is also the text shown in centerLabel.
     */
    String frontLabel;
    String savedFileName;
    private Size pictureSize;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_camera);

        CameraLogger.setLevel(CameraLogger.LEVEL_VERBOSE);
        centerLabel = findViewById(R.id.txt_CenterLabel);
        displayImage = findViewById(R.id.img_display_camera);
        retakeButton = findViewById(R.id.txt_retake);
        usePhotoButton = findViewById(R.id.txt_usePhoto);
        frontLabel = getIntent().getStringExtra("front_label");
        if(null == frontLabel){
            frontLabel = "";
        }
        cameraRow = findViewById(R.id.tr_camera);
        cameraView = findViewById(R.id.camera);
        // A tap on the preview triggers autofocus rather than a capture.
        cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
                // Clearing the flag after a camera error lets the next tap try again.
                capturing = false;
            }

            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
                handleCaptureError();
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
                byte[] picture = result.getData();
                onPhotoCaptured(picture);
            }
        });
        captureButton = findViewById(R.id.capturePhoto);
        findViewById(R.id.capturePhoto).setOnClickListener(this);
        // A denial seen at creation starts the three-minute timer whose result is later passed to
        // setPassCodeVisibility.
        if (ContextCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            startPermissionTimer();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.capturePhoto){
            startCapture();
        }

    }

    /**
     * A tap while a capture is still in progress is dropped until the picture callback or an error
     * clears capturing.
     */
    private void startCapture() {
        if (capturing) return;
        capturing = true;
        captureStartTime = System.currentTimeMillis();
        pictureSize = cameraView.getPictureSize();
        cameraView.takePicture();
    }

    private void handleCaptureError() {

    }

    /**
     * Swaps the capture button and label for the retake/use-photo row before saving, so the
     * preview appears in the result layout.
     */
    private void onPhotoCaptured(byte[] picture) {
        photoTaken = true;
        centerLabel.setVisibility(View.GONE);
        captureButton.setVisibility(View.GONE);

        cameraRow.setVisibility(View.VISIBLE);


        capturing = false;
        long callbackTime = System.currentTimeMillis();
        // If no tap time was recorded, the start is placed 300 ms before the callback.
        if (captureStartTime == 0) {
            captureStartTime = callbackTime - 300;
        }
        if (pictureSize == null) {
            pictureSize = cameraView.getPictureSize();
        }

        savePhoto(picture);


        captureStartTime = 0;

        pictureSize = null;

        // A failed save leaves photoFile null, so the screen goes back to capture mode and the
        // retake/use buttons are not rewired.
        if (photoFile == null) {
            showCaptureControls();
            return;
        }

        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retake returns to capture mode and deletes the file that was just saved.
                showCaptureControls();
                deleteFile(photoFile);
            }

        });
        usePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview is cleared before the File is returned to the caller.
                displayImage.setImageBitmap(null);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", photoFile);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Resets the UI to capture mode and clears photoTaken, so onResume also shows the capture
     * controls.
     */
    private void showCaptureControls() {
        displayImage.setImageBitmap(null);
        photoTaken = false;
        centerLabel.setVisibility(View.VISIBLE);
        captureButton.setVisibility(View.VISIBLE);
        cameraRow.setVisibility(View.GONE);
    }

    private void savePhoto(byte[] picture) {


        // The folder is created once and reused for every capture.
        String filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        File file = new File(filePath + "/M_TMP");
        if (!file.exists()) {
            file.mkdir();
        }

        // The name is a prefix plus the last three digits of the clock, e.g. a time ending in 457
        // ms gives "f1457.jpg" for the front side. Only 1000 names exist per prefix, so a later
        // capture can reuse a name, and the non-append stream below then overwrites that file.
        if (frontLabel.equals("Front")) {
            savedFileName = "f1" + (System.currentTimeMillis() % 1000) + ".jpg";
        } else {
            savedFileName = "f2" + (System.currentTimeMillis() % 1000) + ".jpg";
        }
        File fileName = new File(file.getAbsolutePath(), savedFileName);
        photoFile = null;
        FileOutputStream f = null;

        try {
            // Decode the image downsampled
            BitmapFactory.Options options_ = new BitmapFactory.Options();
            options_.inDither = false;
            // Downsamples toward 1000×1000 so the decoded bitmap stays small; see
            // calculateInSampleSize.
            options_.inSampleSize = calculateInSampleSize(1000, 1000, picture);
            options_.inTempStorage = new byte[32 * 1024];

            Bitmap img = BitmapFactory.decodeByteArray(picture, 0,
                    picture.length, options_);
            // Width and height are unchanged, so this copy keeps the decoded size.
            img = Bitmap.createScaledBitmap(img, img.getWidth(),
                    img.getHeight(), true);

            f = new FileOutputStream(fileName, false);

            int angle = 0;
            InputStream is = null;
            // Orientation is read from the original bytes, because the decoded Bitmap carries no
            // EXIF data.
            try {
                is = new ByteArrayInputStream(
                        picture);
                final ExifInterface exif = new ExifInterface(
                        is);

                final int rotation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                Log.v("TAGG"," "+rotation);
                switch (rotation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                    // Mirrored orientations share the angle of their rotation; only the rotation
                    // is applied, with no mirroring.
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        angle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        angle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        angle = 270;
                        break;
                    default:
                        angle = 0;
                }
                Log.v("TAGG", "2 " + angle+"    "+rotation);
            } catch (IOException e) {
                Log.v("imgggggg ", "   exception " + e.toString());
                e.printStackTrace();
            } finally {
                Log.v("imgggggg ", "finally   10");
                if (is != null) {
                    Log.v("imgggggg ", "finally if   11");
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // The rotated copy replaces the original, which is recycled so both bitmaps are not
            // held in memory.
            if (angle != 0) {
                Log.v("imgggggg ", "in if    12");
                // Rotate the bitmap to match the EXIF orientation
                Matrix matrix = new Matrix();

                matrix.setRotate(angle);

                final Bitmap rotateimage = Bitmap.createBitmap(img, 0, 0,
                        img.getWidth(),
                        img.getHeight(), matrix, true);
                img.recycle();
                img = rotateimage;
            }
            Log.v("imgggggg ", "in    13");

            // The preview shows the same bitmap that is written, as a JPEG at quality 85.
            displayImage.setImageBitmap(img);
            img.compress(Bitmap.CompressFormat.JPEG, 85, f);
            f.flush();
            f.close();
            // Set only after the write and close succeed, which is how onPhotoCaptured can tell
            // that the save worked.
            photoFile = fileName;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception skipped the close above; a second close after
            // success has no effect on FileOutputStream.
            if (f != null) {
                try {
                    f.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * Reads only the image bounds, then divides each side by its target and rounds. Example:
     * 4000×3000 against 1000×1000 gives width ratio 4 and height ratio 3, and the smaller, 3, is
     * returned. 1200×900 gives ratios 1 and 1, so the image is not downsampled.
     */
    public int calculateInSampleSize(int reqWidth, int reqHeight, byte[] picture) {
        int inSampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both height and width larger than the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Ignores null and ignores whether the delete succeeded.
     */
    void deleteFile( File file) {

        if (null != file) {
            file.delete();
        }
    }


    /**
     * Shown only when the user has blocked the permission prompt. The dialog cannot be dismissed
     * by back or an outside tap, so one of the two buttons must be chosen. The message text
     * differs on API levels above Q.
     */
    public void showPermissionSettingsDialog() {
        /*Dialog to open App Settings*/
        final Dialog dialog = new Dialog(CameraActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settings_permissions_dialog_layout);
        Button btnDeny = dialog.findViewById(R.id.btnDeny);
        Button btnSettings = (Button) dialog.findViewById(R.id.btnSettings);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            txtMsg.setText(getString(R.string.message_permission_go_to_settings_A11));
        else
            txtMsg.setText(R.string.message_permission_go_to_settings);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelAndFinish();
            }
        });


        // Opens this app's system details page and finishes without calling setResult, so the
        // caller gets the default RESULT_CANCELED.
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        CameraActivity.this.getPackageName(), null);
                intent.setData(uri);
                CameraActivity.this.startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });


        if (!dialog.isShowing()) dialog.show();

    }

    boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 1 is the only code onRequestPermissionsResult handles.
     */
    public void requestCameraPermission() {
        Log.v("cameraActivity","1");
        ActivityCompat.requestPermissions(CameraActivity.this
                , new String[]{Manifest.permission.CAMERA}
                , 1);
    }

    /**
     * Deletes any saved photo so a cancelled capture leaves no file behind.
     */
    public void cancelAndFinish() {
        if (photoFile != null) {
            deleteFile(photoFile);
        }
        setResult(Activity.RESULT_CANCELED, new Intent());

        finish();

    }

    void startPermissionTimer() {
        timerExpired = false;
        // 60 × 3 × 1000 = 180000 ms. The ticks do nothing; only onFinish matters.
        new CountDownTimer(60 * 3 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                timerExpired = true;
            }
        }.start();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and deletes any saved photo.
        cancelAndFinish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            Log.v("cameraActivityww","onDestroy");
        }catch (Exception e){
            Log.v("exp","exception in onDestory"+e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("cameraActivityww","232332323");
        // Closes the camera on every pause; onResume opens it again if permission is held.
        cameraView.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("cameraActivityww","7");
        if (requestCode == 1) {
            Log.v("cameraActivityww","8");
            // CAMERA starts out as granted, and the loop overwrites it only when the result arrays
            // include it. An empty grantResults, which happens when the request is interrupted,
            // changes nothing.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

            // Fill with results
            if (grantResults.length > 0) {
                Log.v("cameraActivityww","9");
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    // The timer state alone chooses the argument, both when permission is granted
                    // and when it is denied.
                    if (timerExpired) {
                        setPassCodeVisibility(true);
                    } else {
                        setPassCodeVisibility(false);
                    }

                    if(!cameraView.isOpened()) {
                        cameraView.open();
                    }
                } else {

                    if (timerExpired) {
                        setPassCodeVisibility(true);
                    } else {
                        setPassCodeVisibility(false);
                    }
                    // Should we show an explanation?
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        Log.v("cameraActivity22", "3ff4");
                        showPermissionSettingsDialog();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("cameraActivity","onResume");
        Log.v("cameraActivityww","6");
        // Below Marshmallow, permissions are granted at install, so the camera opens without a
        // check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraView.open();
            }
        }else {
            cameraView.open();
        }
        // Restores the layout that matches photoTaken, because onResume also runs after onCreate
        // and after every return to this screen.
        if (photoTaken) {
            cameraRow.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.GONE);
        } else {
            centerLabel.setText(frontLabel);
            captureButton.setVisibility(View.VISIBLE);
            cameraRow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("cameraActivityww","onStart");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks each time the screen starts while permission is still denied, and sets the
            // application's forcePasscode flag once permission is held.
            if(ContextCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                requestCameraPermission();
            }
            if (hasCameraPermission()) {
                ((MAPPApplication) getApplicationContext()).forcePasscode = true;
                Log.v("cameraActivityww","4");
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("cameraActivityww","onStop");
        Log.v("cameraActivity","onStop");
    }
}
