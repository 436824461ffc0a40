/*
 * Drives the document-upload screens end to end under Robolectric against StubServer, and also
 * checks the gallery picker, the camera screen's photo handling, a passcode flag and the scan
 * post-processing fragment. setUp resets the stub server's state with one session, and step()
 * marks which step of the server's first application is current. stepIntent() then opens the
 * application list, taps its first row and lets PowerFormActivity start that step's screen.
 * upload() opens that screen, feeds one camera photo per capture button through photo(), submits
 * and waits for the screen to finish. The upload tests then read the result code, the next screen
 * from the result JSON and what the server stored.
 */
package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.await;
import static com.velravia.mapp.JobsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.otaliastudios.cameraview.CameraInput;
import com.otaliastudios.cameraview.CameraView;
import com.velravia.mapp.activity.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.thegrizzlylabs.geniusscan.sdk.core.ImageType;
import com.thegrizzlylabs.geniusscan.sdk.core.Scan;
import com.thegrizzlylabs.geniusscan.sdk.ui.Page;
import com.thegrizzlylabs.geniusscan.sdk.ui.PostProcessingFragment;
import com.thegrizzlylabs.geniusscan.sdk.ui.ScanActivity;
import com.thegrizzlylabs.geniusscan.sdk.ui.ScanConfiguration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {
    private Application app;

    @Before
    public void setUp() {
        // Every test starts from fresh server state. The session map is wrapped in a HashMap so
        // that it is mutable, which a Map.of result is not.
        StubServer.reset();
        StubServer.set("sessions", new HashMap<>(Map.of("T9", "DRV1001")));
        app = RuntimeEnvironment.getApplication();
        // The upload tests open camera screens, so the permission is granted before any of them
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Takes the first application in the server state and finds the first step whose screen_type
     * matches. It stores that step's index under "current" and returns the step's live map, so
     * changes made to it reach the server state. It returns null when no step matches, and it
     * throws if a step has no screen_type, because equals is called on that value.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> step(String screenType) {
        Map<String, Object> a = ((List<Map<String, Object>>) StubServer.state().get("applications")).get(0);
        List<Map<String, Object>> steps = (List<Map<String, Object>>) a.get("steps");
        for (int i = 0; i < steps.size(); i++) if (steps.get(i).get("screen_type").equals(screenType)) {
            a.put("current", i);
            return steps.get(i);
        }
        return null;
    }

    /** The step's screen as the application list and PowerFormActivity open it. */
    private Intent stepIntent(String screenType) throws Exception {
        // Called only for its side effect: the application now stands at this step when the list
        // opens it.
        step(screenType);
        DriverApplicationsActivity list = open(DriverApplicationsActivity.class, new Intent(app, DriverApplicationsActivity.class));
        RecyclerView rows = list.findViewById(R.id.recyclerView_DriverApplication);
        // The adapter may be set or filled after the activity opens, so the test waits until at
        // least one row exists.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // The RecyclerView is measured and laid out by hand so that it binds its rows; without
        // this, getChildAt(0) would have no view to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).performClick();
        // The first intent started is PowerFormActivity's. Opening it makes it start the step's
        // own screen, and that second intent is returned.
        open(PowerFormActivity.class, nextStarted());
        return nextStarted();
    }

    private Intent nextStarted() throws InterruptedException {
        // A one-slot array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals. getNextStartedActivity consumes each intent, so every call
        // yields the next one.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Opens the camera screen the uploader started, takes a picture and uses it: the screen's result. */
    private Intent photo(Intent cameraIntent) {
        // The uploader's intent chooses the camera screen. A component name ending in
        // FrontPageOnlyActivity opens CameraFrontPageOnlyActivity, and any other name opens
        // CameraActivity.
        Class<? extends Activity> type = cameraIntent.getComponent().getClassName().endsWith("FrontPageOnlyActivity")
                ? CameraFrontPageOnlyActivity.class : CameraActivity.class;
        Activity camera = open(type, cameraIntent);
        CameraInput.take(camera.findViewById(R.id.camera), jpeg(1200, 800), 1200, 800);
        // Idling the main looper runs the callbacks that the capture posted, so the photo is in
        // place before "use photo" is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.txt_usePhoto).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        return shadowOf(camera).getResultIntent();
    }

    /** Opens the upload step's screen, takes a photo for each capture button and submits: the finished screen. */
    private Activity upload(Class<? extends Activity> type, String screenType, int... buttons) throws Exception {
        Intent intent = stepIntent(screenType);
        // Checks that PowerFormActivity routed the step to the expected screen class before that
        // class is opened.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity screen = open(type, intent);
        for (int button : buttons) {
            screen.findViewById(button).performClick();
            // Taps the dialog row whose click starts the camera intent that is read next.
            ShadowDialog.getLatestDialog().findViewById(R.id.ln2_select_camera_or_browse_from_storage).performClick();
            Intent camera = nextStarted();
            // Delivers the photo as the camera request's result, as onActivityResult would.
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, photo(camera));
        }
        screen.findViewById(R.id.btn_submit).performClick();
        // Submission completes asynchronously, so the test waits until the screen finishes itself.
        await(screen::isFinishing);
        return screen;
    }

    /**
     * The result intent carries the server reply as a JSON string under a screen-specific key, and
     * this reads response.screen_type from it.
     */
    private static String nextScreen(Activity screen, String key) throws Exception {
        return new JSONObject(shadowOf(screen).getResultIntent().getStringExtra(key)).getJSONObject("response").getString("screen_type");
    }

    @Test
    public void licenceFrontAndBackAreUploadedAndTheNextStepOpens() throws Exception {
        Activity screen = upload(LicUploaderActivity.class, "license_uploader",
                R.id.btnTakeFrontPhoto_LicUploader, R.id.btnTakeBackPhoto_LicCardUploader);
        // 107, 110 and 122 are the result codes that each uploader returns to its caller.
        assertEquals(107, shadowOf(screen).getResultCode());
        assertEquals("medical_card", nextScreen(screen, "lic_uploader_next_response"));
        Map<String, Object> stored = step("license_uploader");
        assertEquals(true, stored.get("licensesAlreadyUploaded"));
        assertEquals(2, ((Map<?, ?>) stored.get("images")).size());
        // At least one request must have carried a backCopy file part, which shows that the back
        // photo was sent.
        assertTrue(StubServer.received().stream().anyMatch(r -> ((Map<?, ?>) r.get("fileNames")).containsKey("backCopy")));
    }

    @Test
    public void medicalCardIsUploadedFromTheFrontOnlyCamera() throws Exception {
        Activity screen = upload(MedicalCardUploaderActivity.class, "medical_card", R.id.btnTakeFrontPhoto_MedicalCardUploader);
        assertEquals(110, shadowOf(screen).getResultCode());
        assertEquals("eldtc_card", nextScreen(screen, "medical_card_uploader_next_response"));
        // The last request recorded must be the form-submit call.
        assertEquals("https://app.backend.example/mapp/api/pfsubmit", StubServer.received().get(StubServer.received().size() - 1).get("url"));
        assertEquals(true, step("medical_card").get("medicalCardAlreadyUploaded"));
    }

    @Test
    public void eldtCertificateIsUploadedAndTheApplicationGoesOnToSigning() throws Exception {
        Activity screen = upload(DriverELTCUploaderActivity.class, "eldtc_card", R.id.btnTakeFrontPhoto_ELDTCCardUploader);
        assertEquals(122, shadowOf(screen).getResultCode());
        assertEquals("Powerform Confirm", nextScreen(screen, "driver_eltc_next_response"));
        assertNotNull(((Map<?, ?>) step("eldtc_card").get("images")).get("frontCopy"));
    }

    @Test
    public void frontAndBackPickedFromTheGalleryAreCopiedAndReturned() throws Exception {
        LicSelectImageActivity screen = open(LicSelectImageActivity.class, new Intent(app, LicSelectImageActivity.class));
        screen.findViewById(R.id.btn_submit).performClick();
        // With nothing selected, submit only shows a toast and does not finish the screen.
        assertEquals("Please select both front and back images of license", ShadowToast.getTextOfLatestToast());
        // A real file in the cache directory, passed by file URI, serves as the gallery pick for
        // both sides.
        File picked = new File(app.getCacheDir(), "licence.jpg");
        java.nio.file.Files.write(picked.toPath(), jpeg(600, 400));
        for (int button : new int[]{R.id.btnSelectFrontPage, R.id.btnSelectBackPage}) {
            screen.findViewById(button).performClick();
            Intent picker = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
            Thread.sleep(2);
        }
        assertEquals("Back Page Selected", ((android.widget.TextView) screen.findViewById(R.id.txtMsgSelectBackImage)).getText().toString());
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Map<?, ?> images = (Map<?, ?>) shadowOf(screen).getResultIntent().getSerializableExtra("images");
        // An equal length shows that the front image was copied in full.
        assertEquals(picked.length(), ((File) images.get("frontCopy")).length());
        assertTrue(((File) images.get("backCopy")).exists());
    }

    @Test
    public void passcodeComesBackOnOnceTheGalleryReturns() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.android.controller.ActivityController<LicSelectImageActivity> screen =
                Robolectric.buildActivity(LicSelectImageActivity.class, new Intent(app, LicSelectImageActivity.class)).setup();
        screen.get().findViewById(R.id.btnSelectFrontPage).performClick();
        // Pausing and stopping while the picker is open mimics leaving the app for the gallery.
        // The flag must stay false during this.
        screen.pause().stop();
        assertFalse(((MAPPApplication) app).forcePasscode);
        screen.restart();
        // A cancelled pick with no data still brings the screen back. After resume, the flag is
        // set again.
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        screen.resume();
        assertTrue(((MAPPApplication) app).forcePasscode);
    }

    @Test
    public void photoIsDecodedSmallerTurnedUprightAndDiscardedOnRetakeOrCancel() throws Exception {
        CameraActivity camera = open(CameraActivity.class, new Intent(app, CameraActivity.class).putExtra("front_label", "Front"));
        CameraView view = camera.findViewById(R.id.camera);
        // a 2400x1600 shot the sensor marks as turned a quarter: decoded at half size and turned upright
        File shot = new File(app.getCacheDir(), "shot.jpg");
        java.nio.file.Files.write(shot.toPath(), jpeg(2400, 1600));
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(shot.getPath());
        exif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        CameraInput.take(view, java.nio.file.Files.readAllBytes(shot.toPath()), 2400, 1600);
        shadowOf(Looper.getMainLooper()).idle();
        // Captured photos are written to the M_TMP folder under the app's external Pictures
        // directory.
        File[] taken = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "M_TMP").listFiles();
        assertEquals(1, taken.length);
        File first = taken[0];
        // The file name begins with f1 for this front capture.
        assertTrue(first.getName().startsWith("f1"));
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(first.getPath());
        assertEquals(800, saved.getWidth());
        assertEquals(1200, saved.getHeight());
        // Retake deletes the file already saved and shows the capture button again.
        camera.findViewById(R.id.txt_retake).performClick();
        assertFalse(first.exists());
        assertEquals(android.view.View.VISIBLE, camera.findViewById(R.id.capturePhoto).getVisibility());
        CameraInput.take(view, jpeg(800, 1200), 800, 1200);
        shadowOf(Looper.getMainLooper()).idle();
        File dir = first.getParentFile();
        // After the second shot the folder again holds exactly one file.
        assertEquals(1, dir.listFiles().length);
        // Backing out cancels the screen and leaves the folder empty.
        camera.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertEquals(0, dir.listFiles().length);
    }

    /** The uploader's own checks: no image, one side only; a licence the server already holds goes on without new images. */
    @Test
    public void uploadersAskForMissingImagesUnlessTheServerHoldsThem() throws Exception {
        // Submitting with no image gives one toast, and submitting with only the front gives
        // another. Neither finishes the screen.
        LicUploaderActivity screen = open(LicUploaderActivity.class, stepIntent("license_uploader"));
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please upload license images", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btnTakeFrontPhoto_LicUploader).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ln2_select_camera_or_browse_from_storage).performClick();
        Intent camera = nextStarted();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, photo(camera));
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please upload back copy", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Once the server's stored step says the licences are uploaded, PowerFormActivity passes
        // that as an extra. The screen then hides its skip text, and submit moves on without new
        // images.
        step("license_uploader").put("licensesAlreadyUploaded", true);
        Intent again = stepIntent("license_uploader");
        assertTrue(again.getBooleanExtra("isLicensesAlreadyUploaded", false));
        LicUploaderActivity uploaded = open(LicUploaderActivity.class, again);
        assertEquals(android.view.View.GONE, uploaded.findViewById(R.id.txt_skip_step_LicUploader).getVisibility());
        uploaded.findViewById(R.id.btn_submit).performClick();
        await(uploaded::isFinishing);
        assertEquals("medical_card", nextScreen(uploaded, "lic_uploader_next_response"));
    }

    /** A scanned page whose left half is dark and right half light, with its enhanced image still to be made. */
    private Page page(File dir) throws Exception {
        // A 60x40 image: each index modulo 60 is its column, so columns 0-29 are dark and columns
        // 30-59 are light.
        int[] pixels = new int[60 * 40];
        for (int i = 0; i < pixels.length; i++) pixels[i] = i % 60 < 30 ? 0xFF202020 : 0xFFE0E0E0;
        Bitmap bitmap = Bitmap.createBitmap(pixels, 60, 40, Bitmap.Config.ARGB_8888);
        File original = new File(dir, "scan.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(original)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The enhanced image's path is given, but no file exists there until the fragment writes
        // it.
        return new Page(new Scan(original.getPath()), new Scan(new File(dir, "enhanced.jpg").getPath()));
    }

    @Test
    public void postProcessingEnhancesRotatesAndValidatesThePage() throws Exception {
        ScanConfiguration config = new ScanConfiguration();
        config.defaultFilter = ScanConfiguration.Filter.BLACK_WHITE;
        ScanActivity host = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Page page = page(app.getFilesDir());
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PostProcessingFragment.newInstance(page, config)).commitNow();
        File enhanced = new File(page.getEnhancedImage().getAbsolutePath(app));
        // The test takes the latest dialog to be the fragment's processing dialog, so waiting for
        // it to close waits for the enhanced file.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Bitmap bw = android.graphics.BitmapFactory.decodeFile(enhanced.getPath());
        // Under the black-and-white filter, x=5 in the dark half becomes pure black and x=55 in
        // the light half becomes pure white.
        assertEquals(0xFF000000, bw.getPixel(5, 20));
        assertEquals(0xFFFFFFFF, bw.getPixel(55, 20));
        host.findViewById(R.id.rotate_left_button).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Rotating left turns the 60x40 page into 40x60. Both the enhanced and the original image
        // show the turned size.
        assertEquals(60, android.graphics.BitmapFactory.decodeFile(enhanced.getPath()).getHeight());
        assertEquals(40, android.graphics.BitmapFactory.decodeFile(page.getOriginalImage().getAbsolutePath(app)).getWidth());
        host.findViewById(R.id.validate_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Page done = shadowOf(host).getResultIntent().getParcelableExtra("page");
        assertEquals(ImageType.BLACK_WHITE, done.getImageType());
    }
}
