/*
 * Server stand-in for carryover: the driver's pending carryover (D&A) requests, each with its PDF,
 * the selection of one for signing (the declaration to sign) and the driver's signature, after which the request
 * leaves the pending list. The seed is the data file's "carryover" list; the driver is the one of the request's
 * session (Home.driver).
 */
package server;

import static server.StubServer.reply;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class Carryover {

    static final String PDF = "https://api.portal.example/api/drug/view-co-pdf";
    static final String SIGN_IMAGE = "https://api.portal.example/api/drug/driver-sign";

    private Carryover() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        r.put("https://api.portal.example/api/drug/get-d-and-a-requests", Carryover::list);
        r.put("https://api.portal.example/api/drug/select-c-o-for-sign", Carryover::select);
        r.put("https://d3.service.example/api/drug/sign-co-by-driver", Carryover::sign);
        r.put(PDF, Carryover::pdf);
        r.put(SIGN_IMAGE, c -> Base64.getDecoder().decode((String) SignIn.byId(c, c.param("driver_uniqid")).get("signature")));
    }

    /** The driver's requests not signed yet. */
    static List<Map<String, Object>> pending(StubServer.Call call, Map<String, Object> driver) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> co : (List<Map<String, Object>>) call.state.get("carryover")) {
            if (driver.get("driver_uniqid").equals(co.get("driver_uniqid")) && !Boolean.TRUE.equals(co.get("signed"))) out.add(co);
        }
        return out;
    }

    static Map<String, Object> find(StubServer.Call call, Map<String, Object> driver) {
        for (Map<String, Object> co : pending(call, driver)) {
            if (co.get("co_id").equals(call.param("co_id"))) return co;
        }
        return null;
    }

    static Object list(StubServer.Call call) {
        Map<String, Object> driver = Home.driver(call);
        if (driver == null) return Home.signedOut();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> co : pending(call, driver)) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String k : new String[]{"co_id", "dotco_name", "division_name", "created_on", "expiration_date", "filename"}) {
                item.put(k, co.get(k));
            }
            item.put("driver_name", driver.get("first_name") + " " + driver.get("last_name"));
            item.put("file_path", PDF + "?co_id=" + co.get("co_id"));
            out.add(item);
        }
        return reply("1", "d_and_a_requests", out);
    }

    /** The declaration of one pending request, with the driver's stored signature (as an image URL) when there is one. */
    static Object select(StubServer.Call call) {
        Map<String, Object> driver = Home.driver(call);
        if (driver == null) return Home.signedOut();
        Map<String, Object> co = find(call, driver);
        if (co == null) return StubServer.error("This CO/Slider is no longer pending.");
        String signImage = driver.get("signature") == null ? "" : SIGN_IMAGE + "?driver_uniqid=" + driver.get("driver_uniqid");
        return reply("1", "co_id", co.get("co_id"), "header", co.get("dotco_name"),
                "declaration_text", co.get("declaration_text"), "sign_image", signImage,
                "button_1", "Submit", "button_2", "Clear", "sign_placeholder", "Sign here");
    }

    /** Signs a pending request with the drawn signature (a base64 PNG); it leaves the pending list. */
    static Object sign(StubServer.Call call) {
        Map<String, Object> driver = Home.driver(call);
        if (driver == null) return Home.signedOut();
        Map<String, Object> co = find(call, driver);
        if (co == null) return StubServer.error("This CO/Slider is no longer pending.");
        String image = call.param("base_64_img_data");
        if ("1".equals(call.param("existing_sign"))) {
            image = (String) driver.get("signature");
            if (image == null) return StubServer.error("There is no signature on file. Please sign.");
        } else {
            if (!StubServer.isPng(image)) return StubServer.error("Please sign.");
            driver.put("signature", image);
        }
        co.put("signed", true);
        co.put("signature", image);
        return reply("1", "message", "CO/Slider signed.");
    }

    /** The request's PDF: a one-page document naming it (plain ASCII, so it travels as text). */
    static Object pdf(StubServer.Call call) {
        for (Map<String, Object> co : (List<Map<String, Object>>) call.state.get("carryover")) {
            if (co.get("co_id").equals(call.param("co_id"))) {
                String text = "BT /F1 14 Tf 72 720 Td (" + co.get("filename") + " - " + co.get("dotco_name") + ") Tj ET";
                return "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                        + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Contents 4 0 R"
                        + "/Resources<</Font<</F1<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>>>>>>>endobj\n"
                        + "4 0 obj<</Length " + text.length() + ">>stream\n" + text + "\nendstream endobj\n"
                        + "trailer<</Root 1 0 R>>\n%%EOF\n";
            }
        }
        throw new IllegalArgumentException("no such CO/Slider: " + call.param("co_id"));
    }
}
