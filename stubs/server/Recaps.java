/*
 * Server stand-in for the recaps (US: RecapsListActivity, Recap_70_80_Activity, LastShiftActivity with its
 * employer fragments, RecapEntryActivity, SignatureActivity, RecapCompleteActivity). Each recap request of the data
 * file's "recaps" keeps its answers, hours and signature in the state; its current step follows from what is still
 * unanswered, a "previous step" read returns the stored answers of the step before, and a signed recap is locked and
 * leaves the outstanding list. The BC recaps (RecapsListBCActivity, LastShiftBCActivity,
 * TurnaroundCheckBCActivity, RecapEntryBCActivity, RecapEntryDrivingBCActivity, RecapOffDutyReqActivity,
 * SignatureBCActivity) are kept the same way in "recaps_bc", with their own "...-b-c" endpoints and steps.
 */
package server;

import static server.StubServer.error;
import static server.StubServer.reply;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers URL-keyed handlers that walk a driver through a recap, from the first questions to
 * signing. Each handler finds the recap by "recap_id" in the state's "recaps" or "recaps_bc" list.
 * Save handlers write the sent fields into that recap's "answers" map and reply through screen()
 * with the next step, while reads rebuild a step from those answers. current() derives the open
 * step from which answer keys are still missing. signAndLock accepts only a recap at the signing
 * step, keeps the signature in the shared state and marks the recap locked; after that, saves are
 * refused and outstanding() leaves the recap out.
 */
@SuppressWarnings("unchecked")
final class Recaps {

    private static final String US = "https://api.example/api/recap/";
    static final String SIGN_IMAGE = US + "driver-sign";

    private Recaps() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        r.put(US + "get-outstanding-recaps-requests", Recaps::outstanding);
        r.put(US + "get-recap-current-step", c -> step(c, null));
        r.put(US + "save-recap-answers-for-c-a-rule", c -> save(c, "last_shift", "answer_1", "answer_2", "answer_3"));
        r.put(US + "get-recap-questions-for-c-a-rule", c -> step(c, "70_80"));
        r.put(US + "save-recap-answers-for-last-shift", c -> save(c, c.param("answer_4").equalsIgnoreCase("Yes")
                ? "last_shift_previous_employer" : "recap_hours", "answer_4"));
        r.put(US + "save-recap-answers-for-prev-employer", Recaps::savePrevEmployer);
        r.put(US + "get-recap-question-answers-for-last-shift", c -> step(c, "last_shift"));
        r.put(US + "get-prev-step-of-todays-employer", c -> step(c, yes(recap(c), "answer_4")
                ? "last_shift_previous_employer" : "last_shift"));
        r.put(US + "save-recap-answers-for-todays-employer", c -> save(c, "recap_hours", "ans_12", "ans_13"));
        r.put("https://d3.app.example/api/recap/get-prev-step-of-recap-hours", c -> step(c, yes(recap(c), "answer_4")
                ? "last_shift_todays_employer" : "last_shift"));
        r.put("https://d3.app.example/api/recap/save-recap-hours-for-mapp-driver", Recaps::saveHours);
        r.put(US + "get-recap-hours", c -> step(c, "recap_hours"));
        r.put(US + "save-recap-sign-and-lock-recap", Recaps::signAndLock);
        String bc = "https://api.example/api/recap/";
        r.put(bc + "get-outstanding-recaps-requests-b-c", Recaps::outstanding);
        r.put(bc + "get-recap-current-step-b-c", c -> step(c, null));
        r.put(bc + "save-recap-answers-for-last-shift-b-c", c -> save(c, c.param("answer_1").equalsIgnoreCase("Yes")
                ? "turnaround_check" : "recap_hours", "answer_1"));
        r.put("https://server.example/api/recap/get-recap-question-answers-for-last-shift-b-c", c -> step(c, "last_shift"));
        r.put("https://server.example/api/recap/save-recap-answers-for-turnaround-check", c -> save(c, "recap_hours", "ans_3", "ans_2"));
        r.put("https://recaps.example/api/recap/get-prev-step-of-recap-hours-b-c", c -> step(c, yes(recap(c), "answer_1")
                ? "turnaround_check" : "last_shift"));
        r.put("https://recaps.example/api/recap/save-recap-hours-for-mapp-driver-b-c", c -> saveBcHours(c, "date", "recap_hours_driving"));
        r.put(bc + "get-recap-hours-b-c", c -> step(c, "recap_hours"));
        r.put(bc + "save-driving-recap-hours-b-c", c -> saveBcHours(c, "driving", "off_duty_requirement"));
        r.put(bc + "get-driving-recap-hours-b-c", c -> step(c, "recap_hours_driving"));
        r.put(bc + "save-off-duty-requirement-b-c", Recaps::saveOffDuty);
        r.put(bc + "get-off-duty-requirement-b-c", c -> step(c, "off_duty_requirement"));
        r.put(bc + "save-recap-sign-and-lock-recap-b-c", Recaps::signAndLock);
        r.put(SIGN_IMAGE, c -> c.state.containsKey("recap_signature")
                ? Base64.getDecoder().decode(c.state.get("recap_signature").toString()) : error("No signature on file."));
    }

    /** The driver's recaps not yet locked, as the list reads them. */
    static Object outstanding(StubServer.Call c) {
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map<String, Object> recap : (List<Map<String, Object>>) c.state.get(c.path.endsWith("-b-c") ? "recaps_bc" : "recaps")) {
            if (Boolean.TRUE.equals(recap.get("locked"))) continue;
            open.add(pick(recap, "recap_id", "title", "dotco_name", "division_name", "hire_date"));
        }
        return reply("1", "header", "MAPPrecaps", "recaps_requests", open);
    }

    /** The recap the request names (by recap_id), US or BC, or null. */
    static Map<String, Object> recap(StubServer.Call c) {
        for (String list : new String[]{"recaps", "recaps_bc"}) {
            for (Map<String, Object> recap : (List<Map<String, Object>>) c.state.get(list)) {
                if (recap.get("recap_id").equals(c.param("recap_id"))) return recap;
            }
        }
        return null;
    }

    static boolean bc(Map<String, Object> recap) {
        return Boolean.TRUE.equals(recap.get("bc"));
    }

    static Map<String, Object> answers(Map<String, Object> recap) {
        return (Map<String, Object>) recap.computeIfAbsent("answers", k -> new LinkedHashMap<String, Object>());
    }

    static String answer(Map<String, Object> recap, String key) {
        Object v = answers(recap).get(key);
        return v == null ? "" : v.toString();
    }

    static boolean yes(Map<String, Object> recap, String key) {
        return recap != null && answer(recap, key).equalsIgnoreCase("Yes");
    }

    /** The first step still unanswered. */
    static String current(Map<String, Object> recap) {
        Map<String, Object> a = answers(recap);
        if (Boolean.TRUE.equals(recap.get("locked"))) return "success";
        if (bc(recap)) {
            if (!a.containsKey("answer_1")) return "last_shift";
            if (yes(recap, "answer_1") && !a.containsKey("ans_3")) return "turnaround_check";
            if (!a.containsKey("date_1_hr")) return "recap_hours";
            if (!a.containsKey("driving_1_hr")) return "recap_hours_driving";
            if (!a.containsKey("option_req_type")) return "off_duty_requirement";
            return "sign_and_self_declaration";
        }
        if (Boolean.TRUE.equals(recap.get("ca_rule")) && !a.containsKey("answer_1")) return "70_80";
        if (!a.containsKey("answer_4")) return "last_shift";
        if (yes(recap, "answer_4") && !a.containsKey("ans_7")) return "last_shift_previous_employer";
        if (yes(recap, "answer_4") && !a.containsKey("ans_12")) return "last_shift_todays_employer";
        if (!a.containsKey("date_1_hr")) return "recap_hours";
        return "sign_and_self_declaration";
    }

    /** The named step of the request's recap (its current one when null), with the stored answers. */
    static Object step(StubServer.Call c, String type) {
        Map<String, Object> recap = recap(c);
        if (recap == null) return error("common:This recap request does not exist.");
        return screen(c.state, recap, type == null ? current(recap) : type);
    }

    /** Stores the given fields as sent; the reply is the step after this one. */
    static Object save(StubServer.Call c, String next, String... fields) {
        Map<String, Object> recap = recap(c);
        if (recap == null || Boolean.TRUE.equals(recap.get("locked"))) return error("common:This recap can no longer be changed.");
        for (String f : fields) {
            if (c.param(f).isEmpty()) return error("common:Please answer every question.");
            answers(recap).put(f, c.param(f));
        }
        return screen(c.state, recap, next);
    }

    static Object savePrevEmployer(StubServer.Call c) {
        String[] names = {"The wrap time", "The rule", "The division", "The company", "The supervisor's name"};
        List<String> errors = new ArrayList<>();
        for (int i = 7; i <= 11; i++) {
            if (c.param("ans_" + i).trim().isEmpty()) errors.add("question_" + i + ":" + names[i - 7] + " is required");
        }
        if (!errors.isEmpty()) return reply("0", "errors", errors);
        Map<String, Object> recap = recap(c);
        if (recap != null) answers(recap).put("ans_14", c.param("ans_14"));
        if (recap != null) answers(recap).put("ans_15", c.param("ans_15"));
        return save(c, "last_shift_todays_employer", "ans_7", "ans_8", "ans_9", "ans_10", "ans_11");
    }

    static Object saveHours(StubServer.Call c) {
        for (int i = 1; i <= 7; i++) {
            String h = c.param("date_" + i + "_hr");
            if (!h.matches("\\d{1,2}(\\.\\d{1,2})?") || Double.parseDouble(h) > 24) {
                return error("The hours of day " + i + " are not valid.");
            }
        }
        return save(c, "sign_and_self_declaration", "date_1_hr", "date_2_hr", "date_3_hr", "date_4_hr", "date_5_hr", "date_6_hr", "date_7_hr");
    }

    /**
     * A BC day's on-duty ("date") or driving hours: at most 24, driving at most that day's on-duty hours; field errors
     * are "date_N:message", as the BC screens place them under day N.
     */
    static Object saveBcHours(StubServer.Call c, String kind, String next) {
        Map<String, Object> recap = recap(c);
        if (recap == null) return error("common:This recap request does not exist.");
        List<String> errors = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            String h = c.param("date_" + i + "_hr");
            if (!h.matches("\\d{1,2}(\\.\\d{1,2})?") || Double.parseDouble(h) > 24) {
                errors.add("date_" + i + ":Enter the hours of this day.");
            } else if (kind.equals("driving") && Double.parseDouble(h) > Double.parseDouble(answer(recap, "date_" + i + "_hr"))) {
                errors.add("date_" + i + ":Driving hours cannot exceed the day's on-duty hours.");
            }
        }
        if (!errors.isEmpty()) return reply("0", "errors", errors);
        for (int i = 1; i <= 6; i++) answers(recap).put(kind + "_" + i + "_hr", c.param("date_" + i + "_hr"));
        return screen(c.state, recap, next);
    }

    static Object saveOffDuty(StubServer.Call c) {
        for (Map<String, Object> option : OFF_DUTY) {
            if (option.get("value").equals(c.param("option_req_type"))) return save(c, "sign_and_self_declaration", "option_req_type");
        }
        return error("common:Please choose one of the off-duty requirements.");
    }

    static final List<Map<String, Object>> OFF_DUTY = List.of(
            Map.of("lable", "I had 8 consecutive hours off duty before today's shift", "value", "8_hours"),
            Map.of("lable", "I had 24 consecutive hours off duty in the last 14 days", "value", "24_hours"),
            Map.of("lable", "I had none of these", "value", "none"));

    /** Locks the recap with a new signature (a PNG, kept as the driver's) or the driver's stored one. */
    static Object signAndLock(StubServer.Call c) {
        Map<String, Object> recap = recap(c);
        if (recap == null || !"sign_and_self_declaration".equals(current(recap))) return error("common:This recap is not ready to sign.");
        if (c.param("existing_sign").equals("1")) {
            if (!c.state.containsKey("recap_signature")) return error("common:There is no signature on file.");
        } else {
            byte[] png = Base64.getMimeDecoder().decode(c.param("base_64_img_data"));
            if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') return error("common:Please sign the recap.");
            c.state.put("recap_signature", c.param("base_64_img_data"));
        }
        answers(recap).put("sign", c.param("existing_sign").equals("1") ? "existing" : "new");
        recap.put("locked", true);
        return screen(c.state, recap, "success");
    }

    /** One step's reply: its screen type, the recap's header and the data that step's screen reads. */
    static Object screen(Map<String, Object> state, Map<String, Object> recap, String type) {
        Map<String, Object> out = reply("1");
        Map<String, Object> r = (Map<String, Object>) out.get("response");
        r.put("screen_type", type);
        r.put("header", recap.get("title"));
        r.put("ca_80_flag", Boolean.TRUE.equals(recap.get("ca_rule")) ? "1" : "0");
        switch (type) {
            case "70_80":
                Map<String, Object> q = new LinkedHashMap<>();
                String[] qs = {"Did you drive in California in the last 8 days?",
                        "Were all of those trips within California?", "Will today's work be within California only?"};
                for (int i = 1; i <= 3; i++) {
                    q.put("question_" + i, qs[i - 1]);
                    q.put("answer_" + i, answer(recap, "answer_" + i));
                }
                r.put("recap_70_80", q);
                List<Map<String, Object>> alerts = new ArrayList<>();
                for (String key : new String[]{"000", "100", "101", "110"}) {
                    alerts.add(alert("", key, "Your recap will follow the " + (rule80(key) ? "California 80 hour / 8 day"
                            : "US 70 hour / 8 day") + " rule.", "Change", "Continue"));
                }
                r.put("alerts", alerts);
                break;
            case "last_shift":
            case "last_shift_previous_employer":
            case "last_shift_todays_employer":
                lastShift(state, recap, r);
                break;
            case "recap_hours":
            case "recap_hours_driving":
                hours(recap, r, type.equals("recap_hours_driving") ? "driving" : "date");
                break;
            case "turnaround_check":
                r.put("previous_employer", Map.of("header", "Your last shift", "question_3", "When did you wrap yesterday?",
                        "answer_3", answer(recap, "ans_3")));
                r.put("todays_employer", Map.of("header", "Today's work", "question_2", "When is your call time today?",
                        "answer_2", answer(recap, "ans_2"), "todays_division", recap.get("division_name"),
                        "todays_dotco", recap.get("dotco_name"), "last_shift_wrap_time", answer(recap, "ans_3")));
                r.put("alerts", List.of(alert("Short turnaround", "less_than_8_hours",
                        "You had less than 8 consecutive hours off duty before today's call.", "Change", "Continue")));
                break;
            case "off_duty_requirement":
                r.put("sub_header", "Off-duty requirement");
                r.put("verbiage", "Which off-duty requirement did you meet?");
                r.put("selected_option", answer(recap, "option_req_type"));
                r.put("options", OFF_DUTY);
                r.put("button_1", "Previous");
                r.put("button_2", "Next");
                r.put("alerts", List.of(alert("Off-duty requirement", "none",
                        "Without one of these you may not drive until you have had 8 hours off duty.", "Back", "Continue")));
                break;
            case "sign_and_self_declaration":
                r.put("declaration_text", "I declare that the hours of this recap are true and complete.");
                r.put("sign_image", state.containsKey("recap_signature") ? SIGN_IMAGE : "");
                r.put("button_1", "Previous");
                r.put("button_2", "Submit");
                r.put("sign_placeholder", "Sign here");
                break;
            default:
                r.put("dotco_name", recap.get("dotco_name"));
                r.put("success_message", "Your recap is signed and locked. Thank you!");
                r.put("button_1", "Go to Dashboard");
        }
        return out;
    }

    /** The 70/80 answer code (Yes = 1) under which the California 80 hour rule applies. */
    static boolean rule80(String code) {
        return code.equals("110") || code.equals("101");
    }

    static String code(Map<String, Object> recap) {
        return (yes(recap, "answer_1") ? "1" : "0") + (yes(recap, "answer_2") ? "1" : "0") + (yes(recap, "answer_3") ? "1" : "0");
    }

    static void lastShift(Map<String, Object> state, Map<String, Object> recap, Map<String, Object> r) {
        if (bc(recap)) {
            r.put("last_shift_question", Map.of("qid", "1", "question", "Did you work a shift yesterday?",
                    "answer", answer(recap, "answer_1")));
            r.put("alerts", List.of());
            return;
        }
        r.put("last_shift_question", Map.of("qid", "4", "question", "Was your last shift with another employer?",
                "answer", answer(recap, "answer_4")));
        Map<String, Object> prev = new LinkedHashMap<>();
        prev.put("header", "Your last shift");
        String[] qs = {"When did you wrap?", "Which rule did you work under?", "Which division (show)?",
                "Which company (dotco)?", "Who was your supervisor?"};
        for (int i = 7; i <= 11; i++) {
            prev.put("question_" + i, qs[i - 7]);
            prev.put("answer_" + i, answer(recap, "ans_" + i));
        }
        prev.put("answer_14", answer(recap, "ans_14").isEmpty() ? "0" : answer(recap, "ans_14"));
        prev.put("answer_15", answer(recap, "ans_15").isEmpty() ? "0" : answer(recap, "ans_15"));
        r.put("previous_employer", prev);
        List<Map<String, Object>> rules = (List<Map<String, Object>>) state.get("recap_rules");
        String prevRule = "";
        for (Map<String, Object> rule : rules) {
            if (rule.get("value").equals(answer(recap, "ans_8"))) prevRule = rule.get("id").toString();
        }
        Map<String, Object> today = new LinkedHashMap<>();
        today.put("header", "Today's work");
        today.put("question_12", "When is your call time today?");
        today.put("answer_12", answer(recap, "ans_12"));
        today.put("question_13", "Which rule do you work under today?");
        today.put("answer_13", answer(recap, "ans_13"));
        today.put("todays_division", recap.get("division_name"));
        today.put("todays_dotco", recap.get("dotco_name"));
        today.put("id_rule_operating_under_prev_employer", prevRule);
        today.put("last_shift_wrap_time", answer(recap, "ans_7"));
        r.put("todays_employer", today);
        r.put("prev_employer_rules_operating_under", rules);
        r.put("todays_employer_rules_operating_under", rules);
        // the turnaround: fewer hours off duty than the state's minimum between the last wrap and today's call
        List<Map<String, Object>> alerts = new ArrayList<>();
        for (Map<String, Object> rule : rules) {
            alerts.add(alert("Short turnaround", prevRule + rule.get("id") + "*less_than*" + state.get("recap_turnaround_hours"),
                    "You had less than " + state.get("recap_turnaround_hours") + " hours off duty before today's call.",
                    "Change", "Continue"));
        }
        r.put("alerts", alerts);
    }

    /** The days' hours (on-duty "date" or driving): the logged ones, or the driver's where changed; totals by the rule. */
    static void hours(Map<String, Object> recap, Map<String, Object> r, String kind) {
        List<Map<String, Object>> days = new ArrayList<>();
        double total = 0;
        int i = 1;
        for (Map<String, Object> day : (List<Map<String, Object>>) recap.get("days")) {
            Map<String, Object> row = new LinkedHashMap<>(day);
            String saved = answer(recap, kind + "_" + i++ + "_hr");
            if (kind.equals("driving")) row.put("time", day.get("driving"));
            row.remove("driving");
            // hours the driver changed are the driver's own, no longer the logbook's
            if (!saved.isEmpty() && (row.get("time").toString().isEmpty()
                    || Double.parseDouble(saved) != Double.parseDouble(row.get("time").toString()))) {
                row.put("time", saved);
                row.put("source", "");
            }
            if (!row.get("time").toString().isEmpty()) total += Double.parseDouble(row.get("time").toString());
            days.add(row);
        }
        // BC: on-duty hours count against 85, driving hours against 60
        int limit = bc(recap) ? (kind.equals("driving") ? 60 : 85) : rule80(code(recap)) ? 80 : 70;
        r.put("sub_header", "Your " + (kind.equals("driving") ? "driving" : "on-duty") + " hours of the " + days.size()
                + " days before " + recap.get("hire_date"));
        r.put("recap_hours", days);
        r.put("source", List.of(Map.of("id", "eld", "value", "ELD")));
        r.put("total_recap_hours", String.valueOf(total));
        r.put("available_recap_hours", String.valueOf(limit - total));
        r.put("is_70_or_80", String.valueOf(limit));
        r.put("alerts", List.of(
                alert("Logged hours", "eld", "These hours come from your ELD logs. Change them anyway?", "Keep", "Change"),
                alert("No hours left", "zero_hours", "You have no hours left under your rule today. Submit anyway?", "Back", "Submit"),
                alert("Few hours left", "less_than_8_hours_greter_than_0_hour",
                        "You have less than 8 hours left under your rule today. Submit anyway?", "Back", "Submit")));
    }

    static Map<String, Object> alert(String title, String logic, String message, String button1, String button2) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("title", title);
        a.put("alert_logic", logic);
        a.put("alert_message", message);
        a.put("button_1", button1);
        a.put("button_2", button2);
        return a;
    }

    static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, from.get(k));
        return out;
    }
}
