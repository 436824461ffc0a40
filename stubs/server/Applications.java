/*
 * Server stand-in for driver applications, employment history and consents: the list of a driver's
 * outstanding application requests, the power-form submit (pfsubmit) that walks an application's steps in order
 * (open, save/next, previous, skip; employment-history entries added, read, edited, removed; each step's saved values
 * come back when the driver returns to it), the application consent, the combined DocuSign consent address and the
 * HOS logs consent. State (stubs/data.json): "sessions" (token -> driver_uniqid, made by sign-in), "applications"
 * (each with its "steps", the "current" step index, "completed"), "hos_consent" (driver_uniqid -> answer). The FCRA
 * step's e-mail or address choice is checked by validate-four-state-info and kept when the step is saved. The
 * employer suggestions (companies and divisions matching the typed term, "employers") and the DocuSign signing page
 * of another service, whose Sign and Decline lead to the return and decline pages the app watches for
 * ("docusign_signed": driver -> "signed"/"declined").
 */
package server;

import static server.StubServer.reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class Applications {

    private Applications() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        r.put("https://portal.example/mapp/api/get-outstanding-app-requests", Applications::list);
        for (String url : new String[]{"https://portal.example/mapp/api/pfSubmit", "https://d3.service.example/mapp/api/pfSubmit",
                "https://portal.example/mapp/api/pfsubmit", "https://api.example/mapp/api/pfsubmit",
                "https://forms.example/api/pfsubmit", "https://d3.app.example/mapp/api/pfsubmit",
                "https://d3.portal.example/mapp/api/pfsubmit", "https://d3.portal.example/api/pfsubmit",
                "https://api.portal.example/mobile/api/pfsubmit"}) {
            r.put(url, Applications::submit);
        }
        r.put("https://d3.service.example/mapp/api/driver-consent", Applications::consent);
        r.put("https://d3.service.example/api/recap/consent-accept", Applications::hosConsent);
        r.put("https://portal.example/mapp/api/get-combined-consent-docusign-url", Applications::docusign);
        r.put("https://api.example/mapp/api/validate-four-state-info", Applications::validateFourState);
        r.put("https://api.example/index/get-eh-dotco-list", c -> suggest(c, "dotcos"));
        r.put("https://api.example/index/get-eh-division-list", c -> suggest(c, "divisions"));
        r.put("https://portal.example/mapp/docusign/sign", Applications::signPage);
        r.put("https://portal.example/mapp/docusign/signed", c -> signed(c, "signed"));
        r.put("https://portal.example/mapp/docusign/declined", c -> signed(c, "declined"));
    }

    static final Map<String, Object> EXPIRED = reply("-2", "message", "Your session has expired. Please sign in again.");

    /** The signed-in driver of the request's token, null when the token is unknown. */
    static String driver(StubServer.Call call) {
        Object id = ((Map<String, Object>) call.state.get("sessions")).get(call.param("t"));
        return id == null ? null : id.toString();
    }

    static List<Map<String, Object>> applications(StubServer.Call call) {
        return (List<Map<String, Object>>) call.state.get("applications");
    }

    static Object list(StubServer.Call call) {
        String driver = driver(call);
        if (driver == null) return EXPIRED;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : applications(call)) {
            if (!driver.equals(a.get("driver_uniqid")) || Boolean.TRUE.equals(a.get("completed"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : new String[]{"id", "dotco_name", "division_name", "position", "request_date", "submit_id", "status",
                    "status_color", "consent", "request_type", "is_rejected"}) row.put(k, a.get(k));
            row.put("driver_name", driverName(call, driver));
            out.add(row);
        }
        return reply("1", "app_requests", out);
    }

    static String driverName(StubServer.Call call, String id) {
        for (Map<String, Object> d : (List<Map<String, Object>>) call.state.get("drivers")) {
            if (id.equals(d.get("driver_uniqid"))) return d.get("first_name") + " " + d.get("last_name");
        }
        return "";
    }

    /** The driver's application named by ar_id (and as_id, when sent), null when there is none. */
    static Map<String, Object> application(StubServer.Call call, String driver) {
        for (Map<String, Object> a : applications(call)) {
            if (driver.equals(a.get("driver_uniqid")) && a.get("id").equals(call.param("ar_id"))
                    && (call.param("as_id").isEmpty() || a.get("submit_id").equals(call.param("as_id")))) return a;
        }
        return null;
    }

    /**
     * pfsubmit: without action or direction it opens the current step; "previous" goes back one step; "save" (or
     * whichStep "next") checks and stores the step's pf_ values and goes on; "skip" goes on; the employment-history
     * actions change the step's entries and gaps and stay, edit-eh-info answers the entry asked for. The reply is the
     * step then current, or "completed".
     */
    static Object submit(StubServer.Call call) {
        String driver = driver(call);
        if (driver == null) return EXPIRED;
        Map<String, Object> app = application(call, driver);
        if (app == null || Boolean.TRUE.equals(app.get("completed"))) return StubServer.error("This application is no longer open");
        List<Map<String, Object>> steps = (List<Map<String, Object>>) app.get("steps");
        int current = ((Number) app.get("current")).intValue();
        Map<String, Object> step = steps.get(current);
        String action = call.param("action"), which = call.param("whichStep");
        if (which.equals("previous")) {
            current = Math.max(0, current - 1);
        } else if (action.equals("save") && !call.param("eh_id").isEmpty() || action.equals("save") && call.params.containsKey("studio")) {
            Object error = saveEntry(call, step);
            if (error != null) return error;
        } else if (action.equals("save") && call.param("type").equals("addInfo")) {
            removeGap(step, call.param("id"));
        } else if (action.equals("reject-eh")) {
            removeGap(step, call.param("ehId"));
        } else if (action.equals("remove-eh")) {
            entries(step).removeIf(e -> e.get("id").equals(call.param("ehId")));
        } else if (action.equals("edit-eh-info")) {
            return editReply(steps, current, call.param("id"));
        } else if (action.equals("save") || action.equals("powerform_confirm") || which.equals("next")) {
            List<String> errors = check(step, call.params);
            if (!errors.isEmpty()) return reply("0", "message", errors.get(0), "errors", errors);
            Map<String, Object> answers = new LinkedHashMap<>();
            call.params.forEach((k, v) -> {
                if (k.startsWith("pf_")) answers.put(k, v);
            });
            step.put("answers", answers);
            restore(step, answers);
            current++;
        } else if (action.equals("skip")) {
            current++;
        }
        if (current >= steps.size()) {
            app.put("completed", true);
            return reply("1", "screen_type", "completed", "message", "Your application has been submitted.");
        }
        app.put("current", current);
        return stepReply(steps, current);
    }

    /** A step as the app reads it: its own fields, the entries it shows, and where it stands in the application. */
    static Map<String, Object> stepReply(List<Map<String, Object>> steps, int index) {
        Map<String, Object> out = reply("1");
        Map<String, Object> response = (Map<String, Object>) out.get("response");
        steps.get(index).forEach((k, v) -> {
            if (!k.equals("answers")) response.put(k, v);
        });
        if ("eh_confirmation".equals(response.get("screen_type"))) {
            for (Map<String, Object> s : steps) if (s.containsKey("ehData")) response.put("ehData", s.get("ehData"));
        }
        response.put("is_first_step", index == 0);
        response.put("is_last_step", index == steps.size() - 1);
        response.putIfAbsent("header", response.get("header_display"));
        response.putIfAbsent("is_rejected", false);
        response.putIfAbsent("rejection_comment", "");
        return out;
    }

    /** The server-side rules of a step's values: pf_<qid> error texts, as the app's field errors read them. */
    static List<String> check(Map<String, Object> step, Map<String, String> params) {
        List<String> errors = new ArrayList<>();
        Object type = step.get("screen_type");
        if ("current_licenses".equals(type)) {
            if (params.getOrDefault("pf_7", "").trim().isEmpty()) errors.add("pf_7:Please enter license number");
            if (!params.getOrDefault("pf_9", "").matches("\\d{2}/\\d{2}/\\d{4}")) errors.add("pf_9:Please enter expiry date");
            if (!((List<?>) ((Map<String, Object>) step.get("custom_screen_variables")).get("states")).contains(params.get("pf_8")))
                errors.add("pf_8:Please select the state");
        } else if ("legal_form_consent".equals(type)) {
            Map<String, Object> v = (Map<String, Object>) step.get("custom_screen_variables");
            String value = params.getOrDefault("pf_" + v.get("chk_box_qid"), "");
            if ("0".equals(v.get("allow_chk_box_blank")) && (value.isEmpty() || value.equals("false")))
                errors.add("pf_" + v.get("chk_box_qid") + ":" + v.get("chk_box_blank_err_msg"));
        } else if ("questions".equals(type)) {
            for (Map<String, Object> q : (List<Map<String, Object>>) step.get("questions")) {
                String key = "pf_" + q.get("id");
                for (Map<String, Object> v : (List<Map<String, Object>>) q.get("validations"))
                    if ("required".equals(v.get("validation_key")) && params.containsKey(key) && params.get(key).trim().isEmpty())
                        errors.add(key + ":" + v.get("value"));
            }
        }
        return errors;
    }

    /** Puts saved values back where the step's screen reads them. */
    static void restore(Map<String, Object> step, Map<String, Object> answers) {
        Object type = step.get("screen_type");
        if ("current_licenses".equals(type)) {
            Map<String, Object> lic = ((List<Map<String, Object>>) step.get("currentLicenses")).get(0);
            String[][] keys = {{"pf_7", "license_number"}, {"pf_9", "expiry_date"}, {"pf_8", "state"}, {"pf_12", "license_class"},
                    {"pf_10", "cdl_non_cdl"}, {"pf_11", "held_more_than_1_year"}, {"pf_153", "month_year_first_comm_lic"},
                    {"pf_190", "is_cdl_prior_to"}, {"pf_194", "month_year_cdl_received_on"}, {"pf_195", "cdl_received_on_day"}, {"pf_179", "other_class"}};
            for (String[] k : keys) if (answers.containsKey(k[0])) lic.put(k[1], answers.get(k[0]));
        } else if ("legal_form_consent".equals(type)) {
            Map<String, Object> v = (Map<String, Object>) step.get("custom_screen_variables");
            Object value = answers.get("pf_" + v.get("chk_box_qid"));
            if (value != null) v.put("chk_box_value", value.equals("true") ? "1" : "0");
        } else if ("fcra".equals(type)) {
            Map<String, Object> v = (Map<String, Object>) step.get("custom_screen_variables");
            String key = v.get("set_parameter").toString().split(":")[0];
            v.put("set_parameter", key + ":" + answers.getOrDefault(key, "false"));
            v.put("custom_email", answers.getOrDefault("pf_181", ""));
            v.put("address_type", answers.getOrDefault("pf_187", ""));
            if ("custom".equals(answers.get("pf_187"))) {
                String[][] keys = {{"pf_182", "street_1"}, {"pf_184", "city"}, {"pf_185", "state"}, {"pf_186", "zip"}};
                for (String[] k : keys) v.put("custom_address_" + k[1], answers.get(k[0]));
            }
        } else if ("questions".equals(type)) {
            for (Map<String, Object> q : (List<Map<String, Object>>) step.get("questions")) {
                Object answer = answers.get("pf_" + q.get("id"));
                if (answer != null) ((List<Map<String, Object>>) q.get("prepopulated_value")).get(0).put("answer", answer);
            }
        } else if ("prior_licenses".equals(type)) {
            List<Map<String, Object>> licences = (List<Map<String, Object>>) step.get("priorLicenses");
            for (int i = 0; i < licences.size(); i++) {
                licences.get(i).put("isDriverSelected", answers.containsKey("pf_16[" + i + "]") ? "1" : "0");
            }
        }
    }

    static List<Map<String, Object>> entries(Map<String, Object> step) {
        return (List<Map<String, Object>>) ((Map<String, Object>) step.get("ehData")).get("eh");
    }

    static void removeGap(Map<String, Object> step, String id) {
        ((List<Map<String, Object>>) ((Map<String, Object>) step.get("ehData")).get("gaps")).removeIf(g -> g.get("id").equals(id));
    }

    /**
     * Adds an employment-history entry (or changes the one named by eh_id); an entry filling a gap closes it. Field
     * errors go both ways the app reads them: "eh_<field>:text" under response.errors, "<field>:text" under error.
     */
    static Object saveEntry(StubServer.Call call, Map<String, Object> step) {
        List<String> errors = new ArrayList<>();
        if (call.param("studio").trim().isEmpty()) errors.add("eh_studio:Please enter company name");
        if (!call.param("fromDate_Vis").matches("\\d{2}/\\d{4}") || !call.param("toDate_Vis").matches("\\d{2}/\\d{4}"))
            errors.add("eh_toDate_Vis:Please select from and to dates");
        if (!errors.isEmpty()) {
            Map<String, Object> out = reply("0", "message", errors.get(0), "errors", errors);
            out.put("error", errors.stream().map(e -> e.substring(3)).toList());
            return out;
        }
        Map<String, Object> entry = null;
        for (Map<String, Object> e : entries(step)) if (e.get("id").equals(call.param("eh_id"))) entry = e;
        if (entry == null) {
            entry = new LinkedHashMap<>();
            entry.put("id", "EH" + (entries(step).size() + 1 + System.nanoTime() % 1000));
            entry.put("is_rejected", "0");
            entry.put("show_button_controls", "1");
            entries(step).add(entry);
        }
        String from = call.param("fromDate_Vis"), to = call.param("toDate_Vis");
        entry.put("companyName", call.param("studio"));
        entry.put("division", call.param("show"));
        entry.put("position", call.params.getOrDefault("position", (String) entry.getOrDefault("position", "")));
        for (String k : new String[]{"address", "contact", "phone", "fax", "reasonForLeaving", "drove_rad", "fmcsr_rad", "dotdna_rad"})
            entry.put(k, call.param(k));
        entry.put("from_date", from.substring(3) + "-" + from.substring(0, 2) + "-01");
        entry.put("to_date", to.substring(3) + "-" + to.substring(0, 2) + "-01");
        for (String k : new String[]{"from_date_display", "from_date_1"}) entry.put(k, from);
        for (String k : new String[]{"to_date_display", "to_date_1"}) entry.put(k, to);
        if (!call.param("gap_id").isEmpty()) removeGap(step, call.param("gap_id"));
        return reply("1", "message", "Saved");
    }

    /** edit-eh-info: the step with the stored entry under ehData.gapDataArr, in the names the edit form reads. */
    static Object editReply(List<Map<String, Object>> steps, int current, String id) {
        Map<String, Object> out = stepReply(steps, current);
        Map<String, Object> ehData = new LinkedHashMap<>((Map<String, Object>) ((Map<String, Object>) out.get("response")).get("ehData"));
        for (Map<String, Object> e : (List<Map<String, Object>>) ehData.get("eh")) {
            if (!e.get("id").equals(id)) continue;
            Map<String, Object> entry = new LinkedHashMap<>(e);
            String[][] keys = {{"reason", "reasonForLeaving"}, {"fmcsr", "fmcsr_rad"}, {"dotdna", "dotdna_rad"}, {"drove", "drove_rad"},
                    {"address", "address"}, {"contact", "contact"}, {"phone", "phone"}, {"fax", "fax"}};
            for (String[] k : keys) entry.put(k[0], e.getOrDefault(k[1], ""));
            for (String k : new String[]{"division_id", "dotco_id", "verify_division", "studio_ext", "show_ext", "is_cr_suggestion"}) entry.putIfAbsent(k, "0");
            ehData.put("gapDataArr", entry);
            ((Map<String, Object>) out.get("response")).put("ehData", ehData);
            return out;
        }
        return StubServer.error("No such employment history entry");
    }

    /** driver-consent: "yes" marks the application's consent given; "no" withdraws the application. */
    static Object consent(StubServer.Call call) {
        String driver = driver(call);
        if (driver == null) return EXPIRED;
        Map<String, Object> app = application(call, driver);
        if (app == null) return StubServer.error("This application is no longer open");
        String accepted = call.param("accepted");
        if (!accepted.equals("yes") && !accepted.equals("no")) return StubServer.error("Please accept or opt out");
        app.put("consent", accepted.equals("yes") ? "1" : "0");
        if (accepted.equals("no")) app.put("completed", true);
        return reply("1", "message", accepted.equals("yes") ? "Consent saved" : "You have opted out of this application");
    }

    static Object hosConsent(StubServer.Call call) {
        String driver = driver(call);
        if (driver == null) return EXPIRED;
        if (!call.param("consent_flag").equals("1")) return StubServer.error("Please accept the consent");
        ((Map<String, Object>) call.state.get("hos_consent")).put(driver, "1");
        return reply("1", "message", "Consent accepted");
    }

    /** validate-four-state-info: the FCRA copy goes by e-mail (pf_181, twice alike) or to an address (pf_187, a custom one in full). */
    static Object validateFourState(StubServer.Call call) {
        if (driver(call) == null) return EXPIRED;
        if (call.params.containsKey("pf_181")) {
            if (!call.param("pf_181").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return StubServer.error("Please enter a valid Email");
            if (!call.param("pf_181").equals(call.param("pf_181_conf"))) return StubServer.error("Emails do not match");
        } else if (call.param("pf_187").equals("custom")) {
            for (String k : new String[]{"pf_182", "pf_184", "pf_185", "pf_186"})
                if (call.param(k).trim().isEmpty()) return StubServer.error("Please enter the full address");
        } else if (!call.param("pf_187").equals("permanent") && !call.param("pf_187").equals("mailing")) {
            return StubServer.error("Please select address");
        }
        return reply("1", "message", "Saved");
    }

    /** The signing page's address (on this stand-in) and the return and decline paths the app watches for. */
    static Object docusign(StubServer.Call call) {
        String driver = driver(call);
        if (driver == null) return EXPIRED;
        return reply("1", "webview_url", "https://portal.example/mapp/docusign/sign?driver=" + driver,
                "return_url", "docusign/signed", "decline_url", "docusign/declined");
    }

    /** Suggestions of the signed-in driver's employers: the seeded companies or divisions whose name holds the term. */
    static Object suggest(StubServer.Call call, String kind) {
        if (driver(call) == null) return EXPIRED;
        String term = call.param("term").toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : (List<Map<String, Object>>) ((Map<String, Object>) call.state.get("employers")).get(kind))
            if (e.get("value").toString().toLowerCase().contains(term)) out.add(e);
        return reply("1", kind, out);
    }

    /** The signing page: Sign goes to the return page, Decline to the decline page (each with a query, as the app reads them). */
    static Object signPage(StubServer.Call call) {
        String d = call.param("driver");
        return "<html><body><p>Combined consent for " + d + "</p><a id=\"sign\" href=\"signed?driver=" + d
                + "&event=signing_complete\">Sign</a> <a id=\"decline\" href=\"declined?driver=" + d + "&event=decline\">Decline</a></body></html>";
    }

    static Object signed(StubServer.Call call, String outcome) {
        ((Map<String, Object>) call.state.computeIfAbsent("docusign_signed", k -> new LinkedHashMap<>())).put(call.param("driver"), outcome);
        return "<html><body><p>" + (outcome.equals("signed") ? "Thank you, the consent is signed." : "You declined to sign.") + "</p></body></html>";
    }
}
