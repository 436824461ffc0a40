package com.velravia.mapp;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        StubServer.set("sessions", new HashMap<>(Map.of("T9", "DRV1001")));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).create();
        ((BaseActivity) c.get()).getSecurePrefs().edit().putString("token", "T9").commit();
        return c.start().postCreate(null).resume().visible().get();
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        step(screenType);
        DriverApplicationsActivity list = open(DriverApplicationsActivity.class, new Intent(app, DriverApplicationsActivity.class));
        RecyclerView rows = list.findViewById(R.id.recyclerView_DriverApplication);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).performClick();
        open(PowerFormActivity.class, nextStarted());
        return nextStarted();
    }

    private Intent nextStarted() throws InterruptedException {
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
        Class<? extends Activity> type = cameraIntent.getComponent().getClassName().endsWith("FrontPageOnlyActivity")
                ? CameraFrontPageOnlyActivity.class : CameraActivity.class;
        Activity camera = open(type, cameraIntent);
        CameraInput.take(camera.findViewById(R.id.camera), jpeg(1200, 800), 1200, 800);
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.txt_usePhoto).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        return shadowOf(camera).getResultIntent();
    }

    @Test
    public void j44LicenceFrontAndBackAreUploadedAndTheNextStepOpens() throws Exception {
        Intent intent = stepIntent("license_uploader");
        assertEquals(LicUploaderActivity.class.getName(), intent.getComponent().getClassName());
        LicUploaderActivity screen = open(LicUploaderActivity.class, intent);
        for (int button : new int[]{R.id.btnTakeFrontPhoto_LicUploader, R.id.btnTakeBackPhoto_LicCardUploader}) {
            screen.findViewById(button).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ln2_select_camera_or_browse_from_storage).performClick();
            Intent camera = nextStarted();
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, photo(camera));
        }
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        assertEquals(107, shadowOf(screen).getResultCode());
        String reply = shadowOf(screen).getResultIntent().getStringExtra("lic_uploader_next_response");
        assertEquals("medical_card", new JSONObject(reply).getJSONObject("response").getString("screen_type"));
        Map<String, Object> stored = step("license_uploader");
        assertEquals(true, stored.get("licensesAlreadyUploaded"));
        assertEquals(2, ((Map<?, ?>) stored.get("images")).size());
    }
}
