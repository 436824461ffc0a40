/*
 * Robolectric tests of the carryover screens: the pending list, the signature screen and the PDF
 * viewer. Before each test StubServer is reset and the app is signed in; listed() builds the list
 * screen and waits for the reply to its list request. The tests follow a pending item from the
 * list into signing, download a PDF to app storage and check that a signed item leaves the list.
 */
package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.nextStartedAfterDelays;
import static com.velravia.mapp.JobsTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.carryover.CarryoverActivity;
import com.velravia.mapp.activity.carryover.CarryoverPDFViewActivity;
import com.velravia.mapp.activity.carryover.CarryoverSignatureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CarryoverJobsTest {
    /**
     * The list screen's request, whose reply listed() waits for before the rows are checked.
     */
    private static final String LIST = "https://api.portal.example/api/drug/get-d-and-a-requests";
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Runs after the reset so every screen starts from a signed-in state.
        signedIn(app);
    }

    private CarryoverActivity listed() throws InterruptedException {
        // setup() takes the activity through create, start and resume, which sends the list
        // request.
        CarryoverActivity list = Robolectric.buildActivity(CarryoverActivity.class).setup().get();
        HomeJobsTest.awaitReply(LIST);
        return list;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pendingItemIsSelectedForSigningWithTheStoredSignature() throws Exception {
        ((List<Map<String, Object>>) StubServer.state().get("drivers")).get(0).put("signature", "iVBORw0KGgo=");
        // The first driver has a stored signature, which changes what the signature screen offers.
        CarryoverActivity list = listed();
        View select = list.findViewById(R.id.tvPleaseSelectCarryover);
        // The label must read Please Select and sit entirely above the list: its bottom is at or
        // above the list's top.
        assertTrue("Please Select".contentEquals(((android.widget.TextView) select).getText()) && select.getBottom() <= list.findViewById(R.id.rvCarryoverList).getTop());
        View row = HomeJobsTest.item(list.findViewById(R.id.rvCarryoverList), 0);
        assertEquals("Velravia Transport | Expires | 02/05/2026 | Requested | 01/05/2026 | View | Sign", JobsTestSupport.shown(row.findViewById(R.id.cardCarryover)));
        // View opens the signature screen with the item's id and its declaration text.
        row.findViewById(R.id.tvView).performClick();
        Intent next = nextStartedAfterDelays();
        assertEquals(CarryoverSignatureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CO1", next.getStringExtra("coId"));
        assertEquals("I declare the carryover information is true.", next.getStringExtra("declaration_text"));
        // the driver's signature on file is offered: submit is ready and sends no new image
        View submit = Robolectric.buildActivity(CarryoverSignatureActivity.class, next).setup().get().findViewById(R.id.btnSubmit);
        // With a signature on file, Submit is enabled before anything is drawn.
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals(CarryoverActivity.class.getName(), nextStartedAfterDelays().getComponent().getClassName());
        // The sign request flags that the existing signature is used.
        assertEquals("1", StubServer.lastParams("https://d3.service.example/api/drug/sign-co-by-driver").get("existing_sign"));
    }

    @Test
    public void pdfIsDownloadedToPrivateStorage() throws Exception {
        // The viewer is given the PDF's URL as filePath and saves the download under the app's
        // files directory.
        Robolectric.buildActivity(CarryoverPDFViewActivity.class, new Intent(app, CarryoverPDFViewActivity.class)
                .putExtra("filePath", "https://api.portal.example/api/drug/view-co-pdf?co_id=CO1")).setup();
        File pdf = new File(app.getFilesDir(), "myPDF/myPDF.pdf");
        // the download runs on OkHttp's thread; done when the whole file is there
        for (int i = 0; i < 50 && !(pdf.exists() && new String(Files.readAllBytes(pdf.toPath())).endsWith("%%EOF\n")); i++) {
            // Up to 50 waits of 100 ms, about five seconds, idling the main looper each time so
            // that callbacks posted to it run.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The saved file must contain the name from the served PDF.
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).contains("CO-Slider-1.pdf"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signedItemLeavesThePendingList() throws Exception {
        // An empty Event as signatureData means no stored signature, so Submit starts disabled.
        Intent intent = new Intent(app, CarryoverSignatureActivity.class).putExtra("coId", "CO1")
                .putExtra("signatureData", new app.model2.Event()).putExtra("declaration_text", "I declare");
        CarryoverSignatureActivity sign = Robolectric.buildActivity(CarryoverSignatureActivity.class, intent).setup().get();
        View submit = sign.findViewById(R.id.btnSubmit);
        assertFalse(submit.isEnabled());
        View pad = sign.findViewById(R.id.signaturePad);
        // The pad is given a 600 x 300 size so that the stroke coordinates fall inside it.
        pad.measure(600, 300);
        pad.layout(0, 0, 600, 300);
        long t = android.os.SystemClock.uptimeMillis();
        // One down, move and up sequence draws a stroke, and that is enough to enable Submit.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 150, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 200, 0));
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals(CarryoverActivity.class.getName(), nextStartedAfterDelays().getComponent().getClassName());
        // Signing marks the first carryover item as signed in StubServer's state.
        assertEquals(true, ((List<Map<String, Object>>) StubServer.state().get("carryover")).get(0).get("signed"));
        // Reloading the list then shows the no-pending message.
        CarryoverActivity list = listed();
        assertEquals("No Pending CO/Slider", ((TextView) list.findViewById(R.id.tvNoPending)).getText().toString());
    }
}
