/*
 * Shows a camera preview, takes one photo, and hands it back to the calling activity as a File.
 * Pressing the capture button calls startCapture, which asks the CameraView for a picture. The
 * result comes back through the CameraListener registered in onCreate and reaches
 * onPictureTaken(byte[]). That method calls savePhoto, which downsamples, caps, orients and writes
 * the JPEG under the app's external Pictures/M_TMP folder, then offers retake or use. "Use"
 * returns the file in the "images" extra with RESULT_OK; back or the deny button deletes it and
 * returns RESULT_CANCELED. The capturing, photoTaken and photoFile fields carry state between
 * these callbacks and the lifecycle methods, which open and close the camera around permission
 * checks.
 */
package com.velravia.mapp.activity;

import android.Manifest;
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

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import camera.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.velravia.mapp.MAPPApplication;
import com.velravia.mapp.R;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import androidx.exifinterface.media.ExifInterface;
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

public class CameraFrontPageOnlyActivity extends BaseActivity implements View.OnClickListener {
    CameraView cameraView;
    TextView centerLabel;
    ImageView displayImage;
    TextView retakeButton;
    TextView usePhotoButton;
    ImageButton captureButton;
    /**
     * Set by startCapture and cleared by the picture callback or by onCameraError, so a second
     * takePicture is never issued while one is pending.
     */
    private boolean capturing;
    private Size pictureSize;
    /**
     * Set when a capture starts, given a fallback in onPictureTaken, and reset to 0 after each
     * save, as pictureSize is reset to null.
     */
    private long captureStartTime;
    String fileName;
    /**
     * Set only after a JPEG has been fully written; null means there is no saved photo, and retake
     * and discardAndExit delete whatever it points to.
     */
    File photoFile;
    TableRow cameraRow;
    /**
     * False while the 180-second timer from startTimeout runs and true once it finishes; it
     * decides the argument passed to setPassCodeVisibility.
     */
    boolean timeExpired;
    /**
     * True from a captured picture until retake; onResume uses it to restore the review controls
     * instead of the capture controls.
     */
    boolean photoTaken;


    private void startCapture() {
        if (this.capturing) return;
        this.capturing = true;
        this.captureStartTime = System.currentTimeMillis();
        this.pictureSize = this.cameraView.getPictureSize();
        // Asynchronous: the JPEG bytes arrive later through the listener's onPictureTaken, which
        // clears capturing.
        this.cameraView.takePicture();
    }

    private void showCaptureControls() {
        // Clears the shown photo and returns the screen to capture mode by hiding the retake/use
        // row.
        displayImage.setImageBitmap(null);
        photoTaken = false;
        centerLabel.setVisibility(View.VISIBLE);
        captureButton.setVisibility(View.VISIBLE);
        cameraRow.setVisibility(View.GONE);
    }

    private void savePhoto(byte[] jpeg) {
        File sd;

        // Uses the app-specific external Pictures directory; mkdir creates only the single M_TMP
        // level beneath it.
        sd = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String filePath = sd.toString();
        File dir = new File(filePath + "/M_TMP");
        if (!dir.exists())
            dir.mkdir();

        // The suffix is the millisecond clock modulo 1000, unpadded. A clock value ending in 456
        // gives "ff1456.jpg", and one ending in 007 gives "ff17.jpg", so only 1000 names exist and
        // a repeat overwrites the earlier file.
        fileName = "ff1" + System.currentTimeMillis() % 1000 + ".jpg";

        FileOutputStream fos = null;
        File file = new File(dir.getAbsolutePath(), fileName);
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            // Decoding is subsampled against a 1000x1000 target. For a 4000x3000 JPEG the helper
            // returns 3, which BitmapFactory rounds down to the power of two 2, so the bitmap
            // decodes at 2000x1500.
            options.inSampleSize = calculateInSampleSize(1000, 1000, jpeg);
            options.inTempStorage = new byte[16 * 1024*2  ];

            // Returns null for undecodable bytes; getWidth then throws, the outer catch logs it,
            // and photoFile is left unchanged.
            Bitmap myBitmap = BitmapFactory.decodeByteArray(jpeg,0 ,jpeg.length,options);

            int scalex = 1600;

            int widthab = myBitmap.getWidth();
            int heightab = myBitmap.getHeight();

            // Caps the longer side at 1600 while keeping the aspect ratio: 2000x1500 gives a ratio
            // of 1600/2000 = 0.8 and a size of 1600x1200.
            if (widthab > scalex || heightab > scalex) {
                float scaleRatio = (float) scalex / ((widthab > heightab) ? (float) widthab : (float) heightab);
                myBitmap = Bitmap.createScaledBitmap(
                        myBitmap,
                        Math.round(widthab * scaleRatio),
                        Math.round(heightab * scaleRatio),
                        true
                );
            }

            // Opened in overwrite mode before the orientation is read, so an existing file with
            // the same name is truncated.
            fos = new FileOutputStream(file,false);
            int rotation = 0;

            boolean flip = false;
            InputStream in = null;
            try {
                in = new ByteArrayInputStream(jpeg);
                // Orientation is read from the original JPEG bytes, because BitmapFactory does not
                // apply EXIF orientation and the decoded bitmap carries no EXIF.
                ExifInterface exifInterface = new ExifInterface(in);
                Integer orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // EXIF orientation values: 3/4 -> 180, 5/6 -> 90, 7/8 -> 270 degrees
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        rotation = 270;
                        break;

                }

                // mirrored EXIF orientations
                if (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL || orientation == ExifInterface.ORIENTATION_TRANSVERSE || orientation == ExifInterface.ORIENTATION_TRANSPOSE) {
                    flip = true;
                }
            } catch (IOException ex) {
                // A failed EXIF read leaves rotation 0 and flip false, so the photo is saved as
                // decoded.
                ex.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
            // Upright images skip the copy. Otherwise the matrix rotates and then mirrors
            // horizontally; TRANSPOSE, for example, becomes a 90-degree turn plus a flip, and a
            // 90- or 270-degree turn swaps width and height in the new bitmap.
            if (rotation != 0 || flip) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                if (flip) {
                    matrix.postScale(-1, 1);
                }
                Bitmap newBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                // The source bitmap is recycled only after createBitmap has produced the
                // transformed copy.
                myBitmap.recycle();
                myBitmap = newBitmap;
            }
            // The preview shows exactly the oriented, scaled bitmap that is written to disk.
            displayImage.setImageBitmap(myBitmap);

            // Re-encodes at quality 85, so the saved file carries none of the original EXIF data.
            myBitmap.compress(Bitmap.CompressFormat.JPEG,85,fos);

            fos.flush();
            fos.close();
            // Reached only when compress, flush and close have all succeeded, so a non-null
            // photoFile always names a finished file.
            photoFile = file;
        }catch (FileNotFoundException  ex){
            ex.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Runs after the success path too; closing an already closed FileOutputStream does
            // nothing.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Empty, although onCameraOpened calls it each time the camera opens.
     */
    private void onCaptureError() {
    }

    /**
     * Switches the UI to review mode before saving, then falls back to capture mode if the save
     * produced no file.
     */
    private void onPictureTaken(final byte[] jpeg) {
        photoTaken = true;
        centerLabel.setVisibility(View.GONE);
        captureButton.setVisibility(View.GONE);
        cameraRow.setVisibility(View.VISIBLE);
        capturing = false;

        long callbackTime = System.currentTimeMillis();
        // Fallbacks for when the callback arrives without startCapture having recorded these
        // values.
        if (captureStartTime == 0) {
            captureStartTime = callbackTime - 300;
        }
        if (pictureSize == null) {
            pictureSize = cameraView.getPictureSize();
        }
        // The decode, transform and write run synchronously inside the camera callback.
        savePhoto(jpeg);

        captureStartTime = 0;
        pictureSize = null;

        // If the save failed, the user is returned to capture mode to shoot again.
        if (photoFile == null) {
            showCaptureControls();
            return;
        }

        // The listeners are re-registered after every capture and read photoFile when clicked, not
        // when registered.
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptureControls();
                // Removes the file from disk and clears photoFile until the next save.
                deleteFile(photoFile);
                photoFile = null;
            }
        });
        usePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayImage.setImageBitmap(null);
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                // File is Serializable; the caller reads it back under the "images" key.
                bundle.putSerializable("images", photoFile);
                returnIntent.putExtras(bundle);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }


    /**
     * Decodes only the bounds, then returns the smaller of the rounded height and width ratios.
     * For 1600x1200 against 1000, round(1.2)=1 and round(1.6)=2, so the result is 1; an image
     * within both limits also returns 1.
     */
    public int calculateInSampleSize(int reqWidth, int reqHeight, byte[] jpeg) {
        int inSampleSize = 1;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * Tolerates null and ignores whether the delete succeeded.
     */
    void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

    /**
     * A modal dialog that cannot be dismissed by touch. Deny discards the photo and cancels.
     * Settings opens the app's system details page and finishes without setting a result, so the
     * caller gets the default canceled result.
     */
    public void showSettingsDialog() {
        final Dialog dialog = new Dialog(CameraFrontPageOnlyActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settings_permissions_dialog_layout);
        Button btnDeny = dialog.findViewById(R.id.btnDeny);
        Button btnSettings = dialog.findViewById(R.id.btnSettings);
        TextView msg = dialog.findViewById(R.id.txtMsg);
        // Android 11 and later (above Q) get a different message string.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            msg.setText(getString(R.string.message_permission_go_to_settings_A11));
        } else {
            msg.setText(R.string.message_permission_go_to_settings);
        }

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                discardAndExit();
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
                finish();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    boolean hasCameraPermission() {
        int result = ContextCompat.checkSelfPermission(CameraFrontPageOnlyActivity.this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    public void requestCameraPermission() {

        Log.v("cameraActivity", "1");
        // Request code 1 is the only code onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(CameraFrontPageOnlyActivity.this, new String[]{Manifest.permission.CAMERA},
                1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_camera);
        CameraLogger.setLevel(CameraLogger.LEVEL_VERBOSE);
        centerLabel = findViewById(R.id.txt_CenterLabel);
        displayImage = findViewById(R.id.img_display_camera);

        retakeButton = findViewById(R.id.txt_retake);
        usePhotoButton = findViewById(R.id.txt_usePhoto);
        cameraRow = findViewById(R.id.tr_camera);
        this.cameraView = (CameraView) this.findViewById(R.id.camera);
        // Tapping the preview triggers autofocus.
        cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
        this.cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(CameraException e) {
                super.onCameraError(e);
                // Clearing capturing re-enables the capture button after a camera error.
                CameraFrontPageOnlyActivity.this.capturing = false;
            }

            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
                CameraFrontPageOnlyActivity.this.onCaptureError();
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
                CameraFrontPageOnlyActivity.this.onPictureTaken(result.getData());
            }
        });
        this.captureButton = (ImageButton) this.findViewById(R.id.capturePhoto);
        this.findViewById(R.id.capturePhoto).setOnClickListener(this);

        int hasCameraPermission = ContextCompat.checkSelfPermission(CameraFrontPageOnlyActivity.this, Manifest.permission.CAMERA);
        // A permission denied at creation starts the 3-minute timer that later drives the passcode
        // visibility.
        if (hasCameraPermission == PackageManager.PERMISSION_DENIED) {
            startTimeout();
        }
    }

    /**
     * Deletes any saved photo before reporting cancel, so a discarded capture leaves no file
     * behind.
     */
    public void discardAndExit() {
        if (photoFile != null)
            deleteFile(photoFile);
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    void startTimeout() {
        timeExpired = false;
        // 180000 ms is 180 seconds; the one-second ticks do nothing.
        CountDownTimer countDownTimer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                timeExpired = true;
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling; it deletes the photo and sets RESULT_CANCELED with
        // an empty intent.
        discardAndExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Log.v("cameraActivityww", "onDestroy");
        } catch (Exception exp) {
            Log.v("exp", "exception in onDestory" + exp.toString());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("cameraActivityww", "232332323");
        // The camera is released on every pause and reopened in onResume.
        cameraView.close();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("cameraActivityww", "7");
        if (requestCode == 1) {
            Log.v("cameraActivityww", "8");
            // CAMERA defaults to granted, but it is overwritten from the real results and read
            // only when grantResults is non-empty; an empty array means the request was
            // interrupted.
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0) {
                Log.v("cameraActivityww", "9");
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // In both branches the passcode visibility follows only timeExpired.
                    if (timeExpired)
                        setPassCodeVisibility(true);
                    else
                        setPassCodeVisibility(false);
                    if (!cameraView.isOpened()) {
                        cameraView.open();
                    }
                } else {
                    if (timeExpired)
                        setPassCodeVisibility(true);
                    else
                        setPassCodeVisibility(false);
                    // A false rationale after a denial means the system will no longer show the
                    // prompt, so the only way forward is the settings dialog.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(CameraFrontPageOnlyActivity.this, Manifest.permission.CAMERA)) {
                        Log.v("cameraActivity22", "3ff4");
                        showSettingsDialog();
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.capturePhoto) {
            startCapture();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.v("cameraActivity", "onResume");
        Log.v("cameraActivityww", "6");
        // From Q on, the camera is opened without a check here; below M, permissions are granted
        // at install, so no check is needed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cameraView.open();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasCameraPermission = ContextCompat.checkSelfPermission(CameraFrontPageOnlyActivity.this, Manifest.permission.CAMERA);
                if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                    cameraView.open();
                }
            } else {
                cameraView.open();
            }
        }
        // Restores whichever control set matches the current state after returning from the
        // background.
        if (photoTaken) {
            cameraRow.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.GONE);
        } else {
            centerLabel.setText("Front");
            captureButton.setVisibility(View.VISIBLE);
            cameraRow.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("cameraActivityww", "onStart");
        // Only versions from M up to but not including Q request the permission in onStart; when
        // it is already granted, the application's forcePasscode flag is set.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasCameraPermission = ContextCompat.checkSelfPermission(CameraFrontPageOnlyActivity.this, Manifest.permission.CAMERA);
                if (hasCameraPermission == PackageManager.PERMISSION_DENIED) {
                    requestCameraPermission();
                }
                boolean hasPermission = hasCameraPermission();
                if (hasPermission) {
                    ((MAPPApplication) getApplicationContext()).forcePasscode = true;
                    Log.v("cameraActivityww", "4");
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("cameraActivityww", "onStop");
        Log.v("cameraActivity", "onStop");
    }
}
