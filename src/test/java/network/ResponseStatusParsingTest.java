/*
 * Checks that ResponseParser and HosResponseParser read the same fields from replies built by
 * reply(), one test per status. Several getters on each parser are expected to return the same
 * value for one reply, and missing or empty input is expected to give an empty string.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.hos.parse.HosResponseParser;
import app.model2.Address;
import app.model2.Link;

/**
 * How the screens read a server reply by its status: "1" success values, "0" the errors, "-2" the
 * logout message, "10" the store URL of the forced update, "21" the maintenance page URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseStatusParsingTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets fresh parsers built on
     * the Robolectric application.
     */
    private final ResponseParser parser = new ResponseParser(RuntimeEnvironment.getApplication());
    private final HosResponseParser hos = new HosResponseParser(RuntimeEnvironment.getApplication());

    /**
     * The status is placed inside quotes, but the response is inserted as raw JSON text, so
     * callers must pass valid JSON.
     */
    private static JSONObject reply(String status, String response) throws Exception {
        return new JSONObject("{\"status\":\"" + status + "\",\"response\":" + response + "}");
    }

    @Test
    public void successReadsScreenValuesAndAlerts() throws Exception {
        // "1" flags become true and "0" flags false: the PTI errors flag and certify_button give
        // true, and end_shift_button gives false.
        JSONObject json = reply("1", "{\"screen_type\":\"log_view_landing\",\"header\":\"Log View\","
                + "\"call_datetime\":\"2024-05-01 06:00\",\"calendar_date\":\"2024-05-01\",\"license_no\":\"TRK1\","
                + "\"missing_pti_form_and_manner_errors\":\"1\",\"buttons\":{\"certify_button\":\"1\",\"end_shift_button\":\"0\"},"
                + "\"alerts\":[{\"title\":\"Recap\",\"alert_logic\":\"x\",\"alert_message\":\"Add a recap\",\"button_1\":\"Yes\"}]}");
        assertEquals("log_view_landing", hos.parseScreenType(json));
        assertEquals("log_view_landing", parser.getNextScreen(json));
        assertEquals("Log View", hos.parseAppBarTitle(json));
        assertEquals("2024-05-01 06:00", hos.getCallDateTime(json));
        assertEquals("2024-05-01", hos.getCalenderDate(json));
        assertEquals("TRK1", hos.getLicenseNumber(json));
        assertTrue(hos.isHighlightPti(json));
        assertTrue(hos.getIsEnableCertify(json));
        assertFalse(hos.isEnableEndShift(json));
        ArrayList<Address> popups = hos.getCustomDialogPopUps(json);
        assertEquals(1, popups.size());
        assertEquals("Add a recap", popups.get(0).alertMessage);
        assertEquals("Yes", parser.getRecapAlertList(json).get(0).alertButton1);
    }

    @Test
    public void singleAlertObjectIsTheAlertPopup() throws Exception {
        JSONObject json = reply("1", "{\"alerts\":{\"title\":\"Missing shift\",\"alert_message\":\"Add it?\","
                + "\"bottom_message\":\"\",\"button_1\":\"Add\",\"button_2\":\"Later\"}}");
        // getAlertPopup reads "alerts" as a single object, mapping button_2 to alertButton2.
        Address alert = hos.getAlertPopup(json);
        assertEquals("Missing shift", alert.alertTitle);
        assertEquals("Later", alert.alertButton2);
        // The list reader wants an array: a single object gives no list entries.
        assertTrue(hos.getCustomDialogs(json).isEmpty());
    }

    /** The FCRA step's set_parameter, trimmed, is its consent key, then after a ':' the answer. */
    @Test
    public void fcraSetParameterGivesTheConsentKeyAndAnswer() throws Exception {
        // " pf_183:true" trims to the key pf_183, held in form.phone, and "true" after the colon
        // sets agreed. Without a colon, agreed is false.
        FormData form = parser.getFcraHtmlData(fcra(" pf_183:true"));
        assertEquals("pf_183", form.phone);
        assertTrue(form.agreed);
        form = parser.getFcraHtmlData(fcra("pf_183"));
        assertEquals("pf_183", form.phone);
        assertFalse(form.agreed);
        assertTrue(form.verified);
    }

    /**
     * The set_parameter text is inserted unescaped, so it must hold no quote marks.
     */
    private static JSONObject fcra(String setParameter) throws Exception {
        return reply("1", "{\"source_code\":\"\",\"custom_screen_variables\":{\"show_checkbox\":\"1\",\"show_popup\":\"1\","
                + "\"set_parameter\":\"" + setParameter + "\",\"enable_submit\":\"1\"}}");
    }

    @Test
    public void failureReadsTheFirstErrorAndFieldErrors() throws Exception {
        // Each error is read as "field:message". The first error comes back whole, while
        // getErrorDetails splits each entry at the colon into fieldName and errorMessage. An empty
        // array gives "".
        JSONObject json = reply("0", "{\"errors\":[\"zip:Too short\",\"city:Required\"]}");
        assertEquals("zip:Too short", parser.getFirstError(json));
        assertEquals("zip:Too short", hos.parseFirstError(json));
        assertEquals("zip:Too short", hos.getFailureMessage(json));
        ArrayList<Link> fields = parser.getErrorDetails(json);
        assertEquals(2, fields.size());
        assertEquals("city", fields.get(1).fieldName);
        assertEquals("Required", fields.get(1).errorMessage);
        assertEquals("", parser.getFirstError(reply("0", "{\"errors\":[]}")));
    }

    @Test
    public void loggedOutReadsTheMessage() throws Exception {
        // For "-2", four getters on the two parsers all return the same message.
        JSONObject json = reply("-2", "{\"message\":\"Your session has expired\"}");
        assertEquals("Your session has expired", parser.getErrorMessage(json));
        assertEquals("Your session has expired", parser.getData(json));
        assertEquals("Your session has expired", hos.parseStatusMessage(json));
        assertEquals("Your session has expired", hos.getStatusMessage(json));
    }

    @Test
    public void updateRequiredReadsTheStoreUrl() throws Exception {
        // The store URL comes from update_available. When that key is missing, getUpdateData gives
        // "".
        JSONObject json = reply("10", "{\"update_available\":\"https://store.example/mapp\"}");
        assertEquals("https://store.example/mapp", parser.updateAvailable(json));
        assertEquals("https://store.example/mapp", parser.getUpdateInfo(json));
        assertEquals("https://store.example/mapp", hos.parseUpdateMessage(json));
        assertEquals("https://store.example/mapp", hos.getUpdateUrl(json));
        assertEquals("", parser.getUpdateData(reply("10", "{}")));
    }

    @Test
    public void maintenanceReadsThePageUrl() throws Exception {
        // For "21", the message field holds the maintenance page URL.
        JSONObject json = reply("21", "{\"message\":\"https://app.example/maintenance\"}");
        assertEquals("https://app.example/maintenance", parser.getErrorMessage(json));
        assertEquals("https://app.example/maintenance", hos.parseMaintenanceMessage(json));
        assertEquals("https://app.example/maintenance", hos.parseErrorMessage(json));
        // Without a "response" object nothing is read.
        assertEquals("", hos.parseMaintenanceUrl(new JSONObject("{\"status\":\"21\"}")));
    }
}
