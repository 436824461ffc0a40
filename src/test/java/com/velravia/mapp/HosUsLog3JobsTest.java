package com.velravia.mapp;

import static com.velravia.mapp.DvirUsJobsTest.nextStarted;
import static com.velravia.mapp.HosUsLogJobsTest.fetch;
import static com.velravia.mapp.HosUsLogJobsTest.open;
import static com.velravia.mapp.HosUsLogJobsTest.settle;
import static com.velravia.mapp.JobsTestSupport.click;
import static com.velravia.mapp.JobsTestSupport.first;
import static com.velravia.mapp.JobsTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.InOutTimeAdapter;

import com.velravia.mapp.activity.HOSDashboardActivity;
import com.velravia.mapp.activity.MappTutorialsListActivity;
import com.velravia.mapp.activity.logs.CurrentShiftLogViewActivity;
import com.velravia.mapp.activity.logs.DisplayPDFActivity;
import com.velravia.mapp.activity.logs.MappExceptionNoticeActivity;
import com.velravia.mapp.activity.logs.MappLogsTutorialActivity;
import com.velravia.mapp.activity.logs.DVIRVehicleClaimActivity;
import com.velravia.mapp.activity.logs.EditTimeActivity;
import com.velravia.mapp.activity.logs.InOutTimeActivity;
import com.velravia.mapp.activity.logs.LogbookActivity;
import com.velravia.mapp.activity.logs.SignatureActivity_Logs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** HOS US log, part 3: IN/OUT times, logbook, inspection mode, exemption notice, tutorials. */
@RunWith(RobolectricTestRunner.class)
public class HosUsLog3JobsTest {

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> production() {
        Map<String, Object> shift = (Map<String, Object>) StubServer.state().get("hos_shift");
        List<Object> list = new ArrayList<>();
        list.add(new java.util.HashMap<>(Map.of("production_id", "P501", "production_name", "Northern Lights")));
        shift.put("productions", list);
        return (Map<String, Object>) list.get(0);
    }

    /** End Shift with a production on the shift: the wrap time, then the IN/OUT screen. */
    private static InOutTimeActivity inOutScreen() throws InterruptedException {
        CurrentShiftLogViewActivity view = open(CurrentShiftLogViewActivity.class, HosUsLogJobsTest.shiftExtras());
        settle();
        click(view.findViewById(R.id.llEndShiftCertify));
        EditTimeActivity wrap = open(EditTimeActivity.class, nextStarted(EditTimeActivity.class).getExtras());
        ((TextView) wrap.findViewById(R.id.actLocation)).setText("Glendale, CA");
        click(wrap.findViewById(R.id.btnDone));
        return open(InOutTimeActivity.class, nextStarted(InOutTimeActivity.class).getExtras());
    }

    @Test
    public void inOutTimesAreStoredAndTheEndOfShiftGoesOn() throws Exception {
        Map<String, Object> production = production();
        InOutTimeActivity inOut = inOutScreen();
        RecyclerView rows = inOut.findViewById(R.id.rvInOutTime);
        ((InOutTimeAdapter) rows.getAdapter()).onTimeSelected(0, "06:25 AM", "OUT_TIME");
        click(inOut.findViewById(R.id.btnDone));
        nextStarted(DVIRVehicleClaimActivity.class);
        assertEquals("06:00 AM", production.get("in_time"));
        assertEquals("06:25 AM", production.get("out_time"));
    }

    @Test
    public void inOutTimesNeedAnOutTimeWithinTheShift() throws Exception {
        Map<String, Object> production = production();
        InOutTimeActivity inOut = inOutScreen();
        click(inOut.findViewById(R.id.btnDone));
        settle();
        assertEquals("Enter the IN and OUT times of Northern Lights.", ShadowToast.getTextOfLatestToast());
        ((InOutTimeAdapter) ((RecyclerView) inOut.findViewById(R.id.rvInOutTime)).getAdapter()).onTimeSelected(0, "07:00 AM", "OUT_TIME");
        click(inOut.findViewById(R.id.btnDone));
        settle();
        assertEquals("The IN/OUT times of Northern Lights must fall within the shift.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, production.get("out_time"));
    }

    /** The logbook as the active dashboard opens it (logBookDate today), switched to the shift's date. */
    private static LogbookActivity logbook() throws Exception {
        Bundle b = HosUsLogJobsTest.shiftExtras();
        b.remove("displayDate");
        b.putString("logBookDate", java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        LogbookActivity book = open(LogbookActivity.class, b);
        assertTrue(fetch(shadowOf((WebView) book.findViewById(R.id.wbLogbook)).getLastLoadedUrl()).contains("No log for"));
        book.onDateText("03/10/2025");
        return book;
    }

    /** Clicks the page's End Shift button: its bridge call with the JSON the page carries. */
    private static void endShiftFromPage(LogbookActivity book) throws Exception {
        WebView web = book.findViewById(R.id.wbLogbook);
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        String json = page.split("navigateToEOS\\('")[1].split("'\\)")[0].replace("&quot;", "\"");
        ((LogbookActivity.JsBridge) shadowOf(web).getJavascriptInterface("Android")).navigateToEOS(json);
        settle();
    }

    @Test
    public void logbookShowsTheShiftOfTheDatePickedAndEndsItToTheSignature() throws Exception {
        endShiftFromPage(logbook());
        Intent sign = nextStarted(SignatureActivity_Logs.class);
        assertEquals("03/10/2025 06:00:00", sign.getStringExtra("callDateTime"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aLogWithoutDrivingTimeNeedsAReasonToEnd() throws Exception {
        Map<String, Object> shift = (Map<String, Object>) StubServer.state().get("hos_shift");
        ((List<?>) shift.get("duty_status")).remove(1);
        LogbookActivity book = logbook();
        endShiftFromPage(book);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Continue without driving time? | No driving time is recorded on this log. Continue without driving time? | Edit Log | Continue",
                shown(alert.getWindow().getDecorView()));
        click(alert.findViewById(R.id.btnContinue));
        click(alert.findViewById(R.id.btnSubmit));
        settle();
        assertEquals("Enter the reason there is no driving time.", ShadowToast.getTextOfLatestToast());
        endShiftFromPage(book);
        alert = ShadowDialog.getLatestDialog();
        click(alert.findViewById(R.id.btnContinue));
        ((TextView) alert.findViewById(R.id.etReason)).setText("Yard moves only");
        click(alert.findViewById(R.id.btnSubmit));
        nextStarted(SignatureActivity_Logs.class);
        assertEquals("Yard moves only", shift.get("no_driving_reason"));
    }

    /** Builds the screen as its caller starts it, the driver signed in (session T1). */
    @SuppressWarnings("unchecked")
    private static <T extends android.app.Activity> T signedIn(Class<T> type, Intent intent) {
        ((Map<String, Object>) StubServer.state().get("sessions")).put("T1", "DRV1001");
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent);
        ((com.velravia.mapp.activity.BaseActivity) c.get()).getSecurePrefs().edit().putString("token", "T1").commit();
        return c.setup().get();
    }

    /** Taps a tile of the HOS menu (0 recaps, 1 logs, 2 exemption notice, 3 inspection, 4 tutorials). */
    private static Intent tile(int position, Class<?> opens) throws InterruptedException {
        HOSDashboardActivity menu = signedIn(HOSDashboardActivity.class, null);
        RecyclerView tiles = menu.findViewById(R.id.rvHOSDash);
        for (int i = 0; i < 50 && tiles.getAdapter().getItemCount() < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        menu.onItemClick(position);
        return nextStarted(opens);
    }

    /** Opens the share menu's e-mail or SMS sheet and sends what is typed. */
    private static void send(DisplayPDFActivity pdf, int fab, String tag, String typed) throws InterruptedException {
        click(pdf.findViewById(R.id.addFab));
        click(pdf.findViewById(fab));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = pdf.getSupportFragmentManager().findFragmentByTag(tag);
        first(sheet.getView(), EditText.class).setText(typed);
        first(sheet.getView(), Button.class).performClick();
        settle();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void inspectionModeShowsTheLogsPdfAndSendsItByEmail() throws Exception {
        Intent shown = tile(3, DisplayPDFActivity.class);
        String doc = fetch(shown.getStringExtra("URL"));
        assertTrue(doc.startsWith("%PDF") && doc.contains("Driving 03/10/2025 06:30:00"));
        DisplayPDFActivity pdf = signedIn(DisplayPDFActivity.class, shown);
        assertTrue(shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("url=" + android.net.Uri.encode(shown.getStringExtra("URL"))));
        send(pdf, R.id.fabMail, "ModalBottomSheet", "inspector@dot.example");
        assertEquals("The inspection document was sent to inspector@dot.example.", ShadowToast.getTextOfLatestToast());
        assertEquals("inspector@dot.example", ((Map<String, Object>) ((List<?>) StubServer.state().get("inspection_sent")).get(0)).get("to"));
    }

    @Test
    public void inspectionModeRefusesAWrongAddressAndSendsBySms() throws Exception {
        DisplayPDFActivity pdf = signedIn(DisplayPDFActivity.class, tile(3, DisplayPDFActivity.class));
        send(pdf, R.id.fabMail, "ModalBottomSheet", "inspector@dot");
        assertEquals("Enter a valid e-mail address.", ShadowToast.getTextOfLatestToast());
        send(pdf, R.id.fabSMS, "ModalBottomSheetSMS", "(555) 010-2030");
        assertEquals("The inspection document was sent to 5550102030.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exemptionNoticeShowsTheFmcsaNotice() throws Exception {
        MappExceptionNoticeActivity notice = signedIn(MappExceptionNoticeActivity.class, tile(2, MappExceptionNoticeActivity.class));
        String url = shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(fetch(url.substring(url.indexOf("url=") + 4)).contains("MPA exemption notice"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.velravia.mapp.notification_action"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void tutorialsListTheShownVideosAndPlayTheOneTapped() throws Exception {
        Intent list = tile(4, MappTutorialsListActivity.class);
        assertEquals(2, ((List<?>) list.getSerializableExtra("VideoList")).size());
        MappTutorialsListActivity tutorials = signedIn(MappTutorialsListActivity.class, list);
        tutorials.onItemClick(1);
        Intent play = nextStarted(MappLogsTutorialActivity.class);
        MappLogsTutorialActivity player = signedIn(MappLogsTutorialActivity.class, play);
        WebView web = first(player.getWindow().getDecorView(), WebView.class);
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("Ending and certifying a shift"));
    }
}
