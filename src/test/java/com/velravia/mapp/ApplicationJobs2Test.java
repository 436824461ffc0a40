package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.await;
import static com.velravia.mapp.JobsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** Driver application steps: the FCRA consent, employment history and its confirmation, the current licence (the others: ApplicationJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class ApplicationJobs2Test {
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        StubServer.set("sessions", new HashMap<>(Map.of("T9", "DRV1001")));
        app = RuntimeEnvironment.getApplication();
    }

    private static String screenOf(String json) throws Exception {
        return new JSONObject(json).getJSONObject("response").getString("screen_type");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> atStep(String screenType) {
        Map<String, Object> a = ((List<Map<String, Object>>) StubServer.state().get("applications")).get(0);
        List<Map<String, Object>> steps = (List<Map<String, Object>>) a.get("steps");
        for (int i = 0; i < steps.size(); i++) if (steps.get(i).get("screen_type").equals(screenType)) a.put("current", i);
        return a;
    }

    /** The step screen PowerFormActivity starts for the application's current step, opened from the list's pfSubmit reply. */
    private <T extends Activity> T step(Class<T> type, String screenType) throws Exception {
        atStep(screenType);
        DriverApplicationsActivity list = open(DriverApplicationsActivity.class, new Intent(app, DriverApplicationsActivity.class));
        RecyclerView rows = list.findViewById(R.id.recyclerView_DriverApplication);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        laidOut(rows).getChildAt(0).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        PowerFormActivity form = open(PowerFormActivity.class, started[0]);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private static RecyclerView laidOut(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    @Test
    public void confirmationListsTheEntriesAndGoesOn() throws Exception {
        EHConfirmationActivity screen = step(EHConfirmationActivity.class, "eh_confirmation");
        RecyclerView rows = laidOut(screen.findViewById(R.id.recyclerView_fragmentGapsProvideByDriver));
        assertEquals("01/2019 to 06/2021", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_GapsMonths_EHConfirm)).getText().toString());
        assertEquals("Velravia Transport ( West )",
                ((TextView) rows.getChildAt(0).findViewById(R.id.txt_GapsMonths_suggestions_EHConfirm)).getText().toString());
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        assertEquals(120, shadowOf(screen).getResultCode());
        assertEquals("prior_licenses", screenOf(shadowOf(screen).getResultIntent().getStringExtra("EH_CONFIRM_Response")));
    }

    @Test
    public void currentLicenceIsSavedFromItsDialogAndComesBack() throws Exception {
        CurrentLicenseActivity screen = step(CurrentLicenseActivity.class, "current_licenses");
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = findText(screen.findViewById(R.id.frm_current_licence), "D1234567");
        row.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("05/2015", ((TextView) dialog.findViewById(R.id.edt_monthYear)).getText().toString());
        android.widget.Spinner state = dialog.findViewById(R.id.spn_LC_State_Selected_CurrentLicence_POPUP);
        state.setSelection(state.getCount() - 1);
        dialog.findViewById(R.id.btnSubmit).performClick();
        await(screen::isFinishing);
        assertEquals(103, shadowOf(screen).getResultCode());
        assertEquals("license_uploader", screenOf(shadowOf(screen).getResultIntent().getStringExtra("C_LIC_Response")));
        Map<String, String> sent = StubServer.lastParams("https://api.portal.example/mobile/api/pfsubmit");
        assertEquals("D1234567", sent.get("pf_7"));
        assertEquals("TX", sent.get("pf_8"));
        CurrentLicenseActivity again = step(CurrentLicenseActivity.class, "current_licenses");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findText(again.findViewById(R.id.frm_current_licence), "TX") != null);
    }

    @Test
    public void anEmptyNewLicenceShowsTheServersFieldErrors() throws Exception {
        CurrentLicenseActivity screen = step(CurrentLicenseActivity.class, "current_licenses");
        screen.findViewById(R.id.fab).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubmit).performClick();
        View number = dialog.findViewById(R.id.linearLayout_Lic_Number);
        await(() -> findText(number, "Please enter license number") != null);
        assertTrue(findText(number, "Please enter license number") != null);
        assertEquals("State", StubServer.lastParams("https://api.portal.example/mobile/api/pfsubmit").get("pf_8"));
        assertTrue(findText(dialog.findViewById(R.id.linearLayout_Lic_State), "Please select the state") != null);
        assertTrue(!screen.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addingInfoForAGapSavesAnEntryThatClosesTheGap() throws Exception {
        EmploymentHistoryActivity list = step(EmploymentHistoryActivity.class, "employment_history");
        shadowOf(Looper.getMainLooper()).idle();
        View root = list.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        findText(root, "Add Info").performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        AddEmploymentHistoryActivityNew screen = open(AddEmploymentHistoryActivityNew.class, add);
        assertEquals("Gap in employment: 07/2021 to 12/2021", ((TextView) screen.findViewById(R.id.txtGapDate)).getText().toString());
        screen.findViewById(R.id.btn_Save).performClick();
        await(() -> screen.findViewById(R.id.txt_errorStudio).isShown());
        assertTrue(JobsTestSupport.shown(screen.findViewById(android.R.id.content)).startsWith("Employer | Gap in employment: 07/2021 to 12/2021 | "
                + "Show or production name | Company name | Please enter company name | From date | 07/2021 | To date | 12/2021 | Address"));
        ((TextView) screen.findViewById(R.id.act_DotcoName_AddEmpHistory)).setText("Acme Freight");
        screen.findViewById(R.id.btn_Save).performClick();
        await(screen::isFinishing);
        assertEquals(118, shadowOf(screen).getResultCode());
        Map<String, String> sent = StubServer.lastParams("https://portal.example/mapp/api/pfsubmit");
        assertEquals("G1", sent.get("gap_id"));
        assertEquals("07/2021", sent.get("fromDate_Vis"));
        Map<String, Object> ehData = (Map<String, Object>) ((List<Map<String, Object>>) atStep("employment_history").get("steps")).get(3).get("ehData");
        assertTrue(((List<?>) ehData.get("gaps")).isEmpty());
        assertEquals("Acme Freight", ((List<Map<String, Object>>) ehData.get("eh")).get(1).get("companyName"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> entries() {
        return (List<Map<String, Object>>) ((Map<String, Object>) ((List<Map<String, Object>>) atStep("employment_history").get("steps")).get(3).get("ehData")).get("eh");
    }

    @Test
    public void anEmployerAddedWithoutAGapTakesMonthAndYearFromThePickers() throws Exception {
        EmploymentHistoryActivity list = step(EmploymentHistoryActivity.class, "employment_history");
        list.findViewById(R.id.fabEH).performClick();
        AddEmploymentHistoryActivityNew screen = open(AddEmploymentHistoryActivityNew.class, shadowOf(list).getNextStartedActivityForResult().intent);
        for (int[] pick : new int[][]{{R.id.edtFromDate, 2022, 0}, {R.id.edtToDate, 2023, 5}}) {
            screen.findViewById(pick[0]).performClick();
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            picker.updateDate(pick[1], pick[2], 15);
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("01/2022", ((TextView) screen.findViewById(R.id.edtFromDate)).getText().toString());
        ((TextView) screen.findViewById(R.id.act_DotcoName_AddEmpHistory)).setText("Acme Freight");
        screen.findViewById(R.id.btn_Save).performClick();
        await(screen::isFinishing);
        assertEquals(118, shadowOf(screen).getResultCode());
        assertEquals("2023-06-01", entries().get(1).get("to_date"));
        assertEquals("", entries().get(1).get("position"));
    }

    @Test
    public void editOpensTheStoredEntryAndSavesItInPlace() throws Exception {
        entries().get(0).put("phone", "555-123-4567");
        EmploymentHistoryActivity list = step(EmploymentHistoryActivity.class, "employment_history");
        RecyclerView rows = laidOut(list.findViewById(R.id.recyclerView_fragmentGapsProvideByDriver));
        rows.getChildAt(0).findViewById(R.id.btnEdit_driverProvidedGaps).performClick();
        Intent[] edit = new Intent[1];
        await(() -> (edit[0] = shadowOf(app).getNextStartedActivity()) != null);
        AddEmploymentHistoryActivityNew screen = open(AddEmploymentHistoryActivityNew.class, edit[0]);
        // the screen serves Add and Edit and sets no title: its caption fits both
        assertTrue(JobsTestSupport.shown(screen.findViewById(android.R.id.content)).startsWith("Employer | "));
        assertEquals("Velravia Transport", screen.studioAutoComplete.getText().toString());
        assertEquals("555-123-4567", ((TextView) screen.findViewById(R.id.masked_edtPhoneEH)).getText().toString());
        JobsTestSupport.tap(screen.findViewById(R.id.btn_Save));
        await(screen::isFinishing);
        assertEquals(118, shadowOf(screen).getResultCode());
        assertEquals(1, entries().size());
        assertEquals("2021-06-01", entries().get(0).get("to_date"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fcraCopyByEmailIsCheckedThenSavedWithTheConsent() throws Exception {
        Map<String, Object> fcra = ((List<Map<String, Object>>) atStep("fcra").get("steps")).get(2);
        ((Map<String, Object>) fcra.get("custom_screen_variables")).put("address_type", "");
        FCRA_ActivityNew screen = step(FCRA_ActivityNew.class, "fcra");
        ((android.widget.CheckBox) screen.findViewById(R.id.chk1FCRA)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog popup = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String email = "john@mail.example";
        ((TextView) popup.findViewById(R.id.edt_enterEmail_FICRA_FIRST_POPUP)).setText(email);
        ((TextView) popup.findViewById(R.id.edt_confirmEmail_FICRA_FIRST_POPUP)).setText("");
        popup.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        android.app.Dialog message = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Please enter Email to confirm", ((TextView) message.findViewById(R.id.txtMsg)).getText().toString());
        message.dismiss();
        assertNull(StubServer.lastParams("https://api.example/mapp/api/validate-four-state-info"));
        ((TextView) popup.findViewById(R.id.edt_confirmEmail_FICRA_FIRST_POPUP)).setText(email);
        popup.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !popup.isShowing());
        assertEquals(email, StubServer.lastParams("https://api.example/mapp/api/validate-four-state-info").get("pf_181"));
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        assertEquals(127, shadowOf(screen).getResultCode());
        assertEquals("employment_history", screenOf(shadowOf(screen).getResultIntent().getStringExtra("fcra_next_response")));
        Map<String, Object> saved = (Map<String, Object>) fcra.get("custom_screen_variables");
        assertEquals(email, saved.get("custom_email"));
        assertEquals("pf_183:true", saved.get("set_parameter"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStoredCustomAddressReopensWithItsStateToChange() throws Exception {
        Map<String, Object> v = (Map<String, Object>) ((List<Map<String, Object>>) atStep("fcra").get("steps")).get(2).get("custom_screen_variables");
        // the driver agreed and chose an address of her own on an earlier visit
        v.put("set_parameter", "pf_183:true");
        v.put("custom_email", "");
        v.put("address_type", "custom");
        v.put("custom_address_street_1", "5 Oak Ave");
        v.put("custom_address_city", "Reno");
        v.put("custom_address_state", "NV");
        v.put("custom_address_zip", "89501");
        FCRA_ActivityNew screen = step(FCRA_ActivityNew.class, "fcra");
        screen.findViewById(R.id.txtEditLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("5 Oak Ave", ((TextView) popup.findViewById(R.id.edt_street1_FICRA_SECOND_POPUP)).getText().toString());
        android.widget.Spinner state = popup.findViewById(R.id.spn_StateFICRA_SECOND_POPUP);
        assertEquals("NV", state.getSelectedItem().toString());
        assertTrue(state.isEnabled());
    }

    /** The first TextView under the view whose text contains that text, or null. */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
