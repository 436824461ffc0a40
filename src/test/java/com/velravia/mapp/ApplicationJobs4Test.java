/*
 * Robolectric tests that open screens against a StubServer, which is reset before each test. They
 * check both what the screens show and what the stub stored. Screens come from
 * JobsTestSupport.open, and await is handed conditions to wait on for background work. The form
 * and edit helpers build the intents an employment-history entry form receives, with the entry
 * inside a bundle. The DocuSign tests feed finished pages to the WebView client by hand.
 */
package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.await;
import static com.velravia.mapp.JobsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.adapters.DivisionSearchAdapter;
import app.model2.EmploymentHistory;
import com.velravia.mapp.activity.*;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StubServer;

/** Driver application: division pick, document DocuSign, the standalone entry editor. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationJobs4Test {

    /**
     * The address whose last received parameters the refused-save test inspects.
     */
    private static final String EDIT_URL = "https://d3.portal.example/api/pfsubmit";
    private Application app;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        // Each test starts from a reset stub. The session map ties T9 to DRV1001, the driver the
        // DocuSign test expects the signature under. The first application's current step is set
        // to 3, the step index the saved-edit test reads.
        StubServer.reset();
        // Map.of is immutable, so it is copied into a HashMap before being handed to the stub.
        StubServer.set("sessions", new HashMap<>(Map.of("T9", "DRV1001")));
        ((List<Map<String, Object>>) StubServer.state().get("applications")).get(0).put("current", 3);
        app = RuntimeEnvironment.getApplication();
    }

    /** The extras EmploymentHistoryActivity gives the entry form (ar_id, as_id, section, mode, consent date, bundle). */
    private Intent form(Class<?> type, String mode, String key, java.io.Serializable value) {
        // The value is put inside a Bundle stored under the same key, so the screen receives a
        // bundle extra rather than a bare serializable. A null value is allowed, as the add test
        // passes.
        Bundle b = new Bundle();
        b.putSerializable(key, value);
        return new Intent(app, type).putExtra("ar_id", "AR1").putExtra("as_id", "AS1").putExtra("questionSectionName", "employment_history")
                .putExtra("clickButton", mode).putExtra("consent_date", "01/2026").putExtra(key, b);
    }

    @Test
    public void pickedDivisionFillsItsCompanyAndAsksForTheContact() throws Exception {
        // Opened in "add info fab" mode with a null "gaps" value.
        AddEmploymentHistoryActivityNew screen = open(AddEmploymentHistoryActivityNew.class, form(AddEmploymentHistoryActivityNew.class, "add info fab", "gaps", null));
        DivisionSearchAdapter divisions = (DivisionSearchAdapter) screen.showAutoComplete.getAdapter();
        // Filtering runs off the main thread, so the test polls until matches for "wes" arrive
        // before picking one.
        divisions.getFilter().filter("wes");
        await(() -> divisions.getCount() > 0);
        // A throwaway ListView holding the adapter stands in for the popup list, since the
        // item-click listener is given an AdapterView. Position 0 is the first match.
        ListView dropDown = new ListView(screen);
        dropDown.setAdapter(divisions);
        screen.showAutoComplete.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // Picking the division must fill both the company and the contact, show the phone and fax
        // block, and keep the address hidden.
        assertEquals("Velravia Transport", screen.studioAutoComplete.getText().toString());
        assertEquals("Ann Lee", ((EditText) screen.findViewById(R.id.edtContactEH)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lnContactPhoneFax).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lnAddressEH).getVisibility());
        // the FMCSR question's help icon stands with the question
        assertEquals(screen.findViewById(R.id.ln_fmcsrEH), screen.findViewById(R.id.imageViewQuesInformation).getParent().getParent());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reachingTheReturnPageLeadsToTheDriverApplications() throws Exception {
        // The driver query names DRV1001, the driver setUp tied to the session and the key the
        // stub records the signature under.
        String signUrl = "https://portal.example/mapp/docusign/sign?driver=DRV1001";
        DocusignActivity screen = open(DocusignActivity.class, new Intent(app, DocusignActivity.class).putExtra("docusign_url", signUrl)
                .putExtra("return_url", "docusign/signed").putExtra("goto_screen", "driver_application_list").putExtra("on_back_pressed", ""));
        // the toolbar holds the title and chat, no Back that the screen never joins
        assertEquals("Chat | MAPP", JobsTestSupport.shown(JobsTestSupport.laidOut(screen.getWindow().getDecorView()).findViewById(R.id.toolbar)));
        WebView web = screen.findViewById(R.id.webView_docusign);
        assertEquals(signUrl, shadowOf(web).getLastLoadedUrl());
        // The shadow WebView only records the URL, so the test fetches the page itself to find its
        // sign link.
        String page;
        try (java.io.InputStream in = new URL(signUrl).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        // The first page is not the return page, so the dashboard row stays hidden.
        shadowOf(web).getWebViewClient().onPageFinished(web, signUrl);
        assertEquals(View.GONE, screen.findViewById(R.id.tr_gotoDashBoardDocusign).getVisibility());
        Matcher sign = Pattern.compile("id=\"sign\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(sign.find());
        // A relative href is resolved against the sign page's address, the way a browser would
        // resolve it.
        String signed = new URL(new URL(signUrl), sign.group(1)).toString();
        // Opening this URL is what makes the stub mark the driver as signed. The stream is closed
        // unread.
        new URL(signed).openStream().close();
        // Only now is the client told of the return page, after the stub has already recorded the
        // signature.
        shadowOf(web).getWebViewClient().onPageFinished(web, signed);
        assertEquals("signed", ((Map<String, Object>) StubServer.state().get("docusign_signed")).get("DRV1001"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tr_gotoDashBoardDocusign).getVisibility());
        Button go = screen.findViewById(R.id.btn_gotoDashboard);
        assertEquals("Go to Driver Applications", go.getText().toString());
        go.performClick();
        // The goto_screen value "driver_application_list" is expected to lead to
        // DriverApplicationsActivity.
        assertEquals(DriverApplicationsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagesWithoutAQueryKeepTheDriverSigning() throws Exception {
        // Without a driver query the first page must neither close the screen nor show the row.
        String signUrl = "https://portal.example/mapp/docusign/sign";
        DocusignActivity screen = open(DocusignActivity.class, new Intent(app, DocusignActivity.class).putExtra("docusign_url", signUrl)
                .putExtra("return_url", "docusign/signed").putExtra("goto_screen", "driver_application_list").putExtra("on_back_pressed", ""));
        WebView web = screen.findViewById(R.id.webView_docusign);
        shadowOf(web).getWebViewClient().onPageFinished(web, signUrl);
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.tr_gotoDashBoardDocusign).getVisibility());
        // The return page is recognised by its path alone, since this address carries no query
        // either.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://portal.example/mapp/docusign/signed");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tr_gotoDashBoardDocusign).getVisibility());
    }

    /** The seeded entry EH1 (listed company 11 and division 21, contact asked) ending in toDate, as a caller would pass it. */
    private Intent edit(String toDate) {
        // contactFlag "1" and the to date together decide whether the contact and testing
        // questions show, as the tests below check.
        EmploymentHistory h = new EmploymentHistory();
        h.id = "EH1"; h.fromDate = "01/2019"; h.toDate = toDate; h.studioName = "Velravia Transport"; h.showName = "West";
        h.studioId = "11"; h.showId = "21"; h.contactFlag = "1"; h.studioPhone = "0"; h.showPhone = "0";
        h.address = ""; h.contact = "Ann Lee"; h.phone = "818-555-0100"; h.fax = ""; h.fmcsr = "1"; h.alcohol = "1"; h.drove = "1"; h.reason = "";
        return form(EditEHActivity.class, "edit", "eh", h);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savedEditClosesWithResult118AndIsStored() throws Exception {
        // The to date is changed before Save is tapped, so the stored entry must carry the new
        // value.
        EditEHActivity screen = open(EditEHActivity.class, edit("06/2021"));
        ((EditText) screen.findViewById(R.id.edtToDate)).setText("12/2021");
        screen.findViewById(R.id.btn_Save).performClick();
        // Saving completes in the background, so the test waits for the screen to finish before
        // reading its result.
        await(screen::isFinishing);
        assertEquals(118, shadowOf(screen).getResultCode());
        // The stored entry is read at step 3 of the first application (the step setUp made
        // current), under ehData.eh, first item.
        Map<String, Object> step = ((List<Map<String, Object>>) ((List<Map<String, Object>>) StubServer.state().get("applications")).get(0).get("steps")).get(3);
        Map<String, Object> eh1 = ((List<Map<String, Object>>) ((Map<String, Object>) step.get("ehData")).get("eh")).get(0);
        // The display date takes the new value while the company stays as seeded.
        assertEquals("12/2021", eh1.get("to_date_display"));
        assertEquals("Velravia Transport", eh1.get("companyName"));
    }

    @Test
    public void pickedDivisionLocksItsCompanyAndAsksForTheContact() throws Exception {
        Calendar now = Calendar.getInstance();
        // The to date is the current month and year, so the contact section is expected to show.
        EditEHActivity screen = open(EditEHActivity.class, edit(String.format("%02d/%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR))));
        DivisionSearchAdapter divisions = (DivisionSearchAdapter) screen.show.getAdapter();
        divisions.getFilter().filter("wes");
        await(() -> divisions.getCount() > 0);
        ListView dropDown = new ListView(screen);
        dropDown.setAdapter(divisions);
        screen.show.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals("Velravia Transport", screen.studio.getText().toString());
        // Once a division is picked, the company field is filled and made non-focusable.
        assertFalse(screen.studio.isFocusable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lnContactPhoneFax).getVisibility());
    }

    @Test
    public void endMoreThanThreeYearsBackDropsTheTestingQuestionsAndAnEmptyCompanyIsRefused() throws Exception {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. An end exactly three years back still counts
        // as recent, so the testing and contact questions show.
        int month = now.get(Calendar.MONTH) + 1, year = now.get(Calendar.YEAR) - 3;
        EditEHActivity recent = open(EditEHActivity.class, edit(String.format("%02d/%d", month, year)));
        assertEquals(View.VISIBLE, recent.findViewById(R.id.ln_fmcsrEH).getVisibility());
        assertEquals(View.VISIBLE, recent.findViewById(R.id.lnContactPhoneFax).getVisibility());
        // the division first (editing it clears the company), the contact's fields under their heading
        assertTrue(JobsTestSupport.shown(recent.findViewById(R.id.scrollViewAddEmpHistory)).startsWith("West | Velravia Transport | From date | 01/2019 | To date | "
                + String.format("%02d/%d", month, year) + " | Contact, phone and fax | Ann Lee | 818-555-0100 | Fax number | Was this job"));

        // One month further back than that: January rolls to December of the previous year,
        // otherwise the month drops by one (03 gives 02 in the same year).
        String end = month == 1 ? "12/" + (year - 1) : String.format("%02d/%d", month - 1, year);
        EditEHActivity old = open(EditEHActivity.class, edit(end));
        assertEquals(View.GONE, old.findViewById(R.id.ln_fmcsrEH).getVisibility());
        assertEquals(View.GONE, old.findViewById(R.id.lnContactPhoneFax).getVisibility());
        // The whole content lists no testing or contact questions, only the dates, reason and
        // buttons.
        assertEquals("Edit employer | West | Velravia Transport | From date | 01/2019 | To date | " + end + " | Reason for leaving | -- Select Reason -- | Save | Close",
                JobsTestSupport.shown(old.findViewById(android.R.id.content)));
        ((EditText) old.findViewById(R.id.act_DotcoName_AddEmpHistory)).setText("");
        // An emptied company is refused on save; the error appears under the company field.
        old.findViewById(R.id.btn_Save).performClick();
        TextView error = old.findViewById(R.id.txt_errorStudio);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(JobsTestSupport.shown(old.findViewById(R.id.scrollViewAddEmpHistory)).startsWith("West | Company name | Please enter company name | From date"));
        // The last parameters the stub saw for EDIT_URL carry no fmcsr_rad key.
        assertFalse(StubServer.lastParams(EDIT_URL).containsKey("fmcsr_rad"));
        // The refused save leaves the screen open.
        assertFalse(old.isFinishing());
    }
}
