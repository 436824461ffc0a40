/*
 * Server stand-in for the US logbook's log view and end of shift: the log view and its
 * grid page (saving an entry edited there), deleting a shift, the shift details and editing today's call time and
 * today's and yesterday's wrap time, the form & manner errors and certifying a log with a signature (the stored one
 * served as a PNG); End Shift: the wrap time, then the end of shift's next steps (DvirUs).
 *
 * State (stubs/data.json): "hos_shift" is the driver's shift in progress, shared with the other HOS US classes:
 *   call_datetime, calendar_date, display_date ("MM/dd/yyyy[ HH:mm:ss]"), shift_type, module_name, ruleset,
 *   location, wrap_datetime ("" while the shift runs), wrap_location, yesterday {call_datetime, wrap_datetime,
 *   wrap_location, ruleset},
 *   duty_status [{duty_status, start_datetime, end_datetime, location, remarks, notes}] (the grid's entries),
 *   signature (the stored PNG as base64, "" until certified), certified (boolean).
 * null once the shift is deleted.
 */
package server;

import static server.StubServer.error;
import static server.StubServer.reply;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HosUsLog {

    private HosUsLog() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        String log = "https://api.example/hos/log-view", eos = "https://api.example/hos/end-of-shift";
        r.put(log, HosUsLog::logView);
        r.put(log + "/log-grid", HosUsLog::grid);
        r.put("https://d3.hosapp.example/hos/log-view/log-grid", HosUsLog::grid);
        r.put("https://portal.example/hos/log-view/log-grid", HosUsLog::grid);
        r.put("https://portal.example/hos/log-view/save-grid", HosUsLog::saveGrid);
        r.put(log + "/delete-shift", HosUsLog::deleteShift);
        r.put(log + "/get-shift-details-screen", HosUsLog::shiftDetails);
        r.put(log + "/edit-todays-call-time", HosUsLog::editCallTime);
        r.put(log + "/save-todays-call-time", HosUsLog::saveCallTime);
        r.put(eos + "/get-form-and-manner-errors", HosUsLog::formErrors);
        r.put(eos, HosUsLog::endOfShift);
        r.put(eos + "/continue-form-and-manner", HosUsLog::signatureStep);
        r.put(eos + "/certify-log", HosUsLog::certify);
        r.put(eos + "/signature.png", HosUsLog::signImage);
        r.put(log + "/end-shift", HosUsLog::endShift);
        r.put(log + "/save-todays-wrap-time", HosUsLog::saveWrapTime);
        r.put(log + "/edit-todays-wrap-time", HosUsLog::editWrapTime);
        r.put(log + "/edit-yesterdays-wrap-time", HosUsLog::editWrapTime);
        r.put(log + "/save-yesterdays-wrap-time", HosUsLog::saveYesterdaysWrapTime);
        r.put("https://d3.host.example/hos/end-of-shift/save-dotco-in-out-details", HosUsLog::saveInOut);
        r.put("https://app.example/hos/log-view/log-book", HosUsLog::logBook);
        r.put("https://app.example/hos/end-of-shift", HosUsLog::logbookEndOfShift);
        r.put("https://api.example/hos/dashboard/inspection-mode-doc", HosUsLog::inspectionDoc);
        r.put(INSPECTION_PDF, HosUsLog::inspectionPdf);
        r.put("https://api.logbook.example/hos/dashboard/send-inspection-mode-email", HosUsLog::sendInspection);
        // the app's https://app.example//docs/FMCSA_content.pdf: the JDK server reads "//docs" as an authority
        r.put("https://app.example/FMCSA_content.pdf", call -> pdf(List.of("MPA exemption notice",
                "The driver's hours of service are recorded under the FMCSA exemption granted to motion picture",
                "production drivers (49 CFR 395.1(l)).")));
        r.put("https://api.example/hos/dashboard/get-hos-videos", HosUsLog::videos);
        r.put(VIDEO, HosUsLog::video);
    }

    /** An outside city with none of its fields filled, as the wrap and call time edits prepopulate it. */
    static final Map<String, Object> NO_OUTSIDE_CITY = Map.of("nearest_city", "", "highway_no", "", "nearest_intersecting_roadway", "",
            "nearest_milepost", "", "service_plaza_name", "");

    @SuppressWarnings("unchecked")
    static Map<String, Object> shift(StubServer.Call call) {
        return (Map<String, Object>) call.state.get("hos_shift");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> entries(Map<String, Object> shift) {
        return shift == null ? new ArrayList<>() : (List<Map<String, Object>>) shift.get("duty_status");
    }

    private static String s(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static Map<String, Object> alert(String logic, String title, String message, String b1, String b2) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("title", title);
        a.put("alert_logic", logic);
        a.put("alert_message", message);
        a.put("button_1", b1);
        a.put("button_2", b2);
        return a;
    }

    /** The form & manner errors of the stored log: a log with no duty status entry, a log not signed. */
    private static List<String> errorsOf(Map<String, Object> shift) {
        List<String> errors = new ArrayList<>();
        if (entries(shift).isEmpty()) errors.add("No duty status entry is recorded.");
        if (!Boolean.TRUE.equals(shift.get("certified"))) errors.add("The log is not signed.");
        return errors;
    }

    /** The log view of the stored shift (screen_type log_view_landing), as every log-view opener reads it. */
    static Map<String, Object> landing(StubServer.Call call, Object... extra) {
        Map<String, Object> shift = shift(call);
        boolean on = shift != null, running = on && s(shift, "wrap_datetime").isEmpty();
        boolean certified = on && Boolean.TRUE.equals(shift.get("certified"));
        Map<String, Object> b = new LinkedHashMap<>();
        String one = on ? "1" : "0";
        b.put("log_details_button", one);
        b.put("shift_details_button", one);
        b.put("status_icon_button", one);
        b.put("edit_grid_button", one);
        b.put("end_shift_button", running ? "1" : "0");
        b.put("edit_duty_status_button", one);
        b.put("add_pti_button", one);
        b.put("certify_button", on && !running && !certified ? "1" : "0");
        b.put("start_shift_button", on ? "0" : "1");
        b.put("display_end_shift_button", running ? "1" : "0");
        b.put("delete_shift_button", one);
        b.put("inspection_mode_button", one);
        b.put("form_and_manner_errors", on && !errorsOf(shift).isEmpty() ? "1" : "0");
        String date = on ? s(shift, "display_date") : call.param("display_date").isEmpty() ? call.param("shift_date") : call.param("display_date");
        Map<String, Object> out = reply("1", "screen_type", "log_view_landing",
                "call_datetime", s(shift, "call_datetime"), "calendar_date", on ? s(shift, "calendar_date") : date,
                "shift_type", s(shift, "shift_type"), "module_name", on ? s(shift, "module_name") : "log_view",
                "display_date", date, "screen_title", "Log for " + date, "current_date", date,
                "certify_log_status", certified ? "2" : "0", "missing_pti_form_and_manner_errors", "0",
                "buttons", b, "alerts", List.of(
                        alert("delete_shift", "Delete Shift", "Delete the shift of " + date + " and all its entries?", "No", "Yes"),
                        alert("log_success", "", "Your log has been certified.", "OK", "")));
        @SuppressWarnings("unchecked") Map<String, Object> response = (Map<String, Object>) out.get("response");
        for (int i = 0; i + 1 < extra.length; i += 2) response.put((String) extra[i], extra[i + 1]);
        return out;
    }

    /** log-view: the log view of the date asked for; only the stored shift's date has a shift. */
    static Object logView(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        String date = call.param("display_date");
        if (shift != null && !date.isEmpty() && !date.equals(s(shift, "display_date"))) {
            Map<String, Object> saved = shift;
            call.state.put("hos_shift", null);
            try {
                return landing(call);
            } finally {
                call.state.put("hos_shift", saved);
            }
        }
        return landing(call);
    }

    /** Where the shift's last entry starts (its call time while it has none): the earliest a wrap time may be. */
    static String lastStart(Map<String, Object> shift) {
        List<Map<String, Object>> list = entries(shift);
        return list.isEmpty() ? s(shift, "call_datetime") : s(list.get(list.size() - 1), "start_datetime");
    }

    /** The grid page: the stored entries as a table; they reach the app's list through Android.dutyStatusListReload; the edit screen saves through its saveGrid. */
    static Object grid(StubServer.Call call) {
        StringBuilder rows = new StringBuilder();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : entries(shift(call))) {
            rows.append("<tr><td>").append(s(e, "duty_status")).append("</td><td>").append(s(e, "start_datetime"))
                    .append("</td><td>").append(s(e, "end_datetime")).append("</td><td>").append(s(e, "location")).append("</td></tr>");
            Map<String, Object> item = new LinkedHashMap<>();
            for (String k : new String[] {"start_datetime", "end_datetime", "duty_status", "location", "remarks", "notes"}) item.put(k, s(e, k));
            for (int i = 0; i < HosUs.STATUSES.length; i += 2) if (HosUs.STATUSES[i + 1].equals(s(e, "duty_status"))) item.put("duty_status", HosUs.STATUSES[i]);
            Map<String, Object> city = Map.of("highway_no", "", "nearest_city", "");
            item.put("start_location", s(e, "location"));
            item.put("end_location", s(e, "location"));
            item.put("start_outside_location", city);
            item.put("end_outside_location", city);
            item.put("travel_remarks", HosUs.TRAVEL_REMARKS);
            item.put("alerts", List.of());
            for (String k : new String[] {"post_trip", "pre_trip", "co_driver", "has_cmv", "pti_is_checked"}) item.put(k, "");
            item.put("startTimeDisplay", s(e, "start_datetime"));
            item.put("endTimeDisplay", s(e, "end_datetime"));
            item.put("totalTime", "");
            item.put("startTimeLimit", s(e, "start_datetime"));
            item.put("endTimeLimit", s(e, "end_datetime"));
            item.put("notes_char_limit", "100");
            list.add(item);
        }
        String json = new com.google.gson.Gson().toJson(list).replace("\\", "\\\\").replace("'", "\\'");
        return "<!DOCTYPE html><html><body><table>" + rows + "</table><script>"
                + "if (window.Android && Android.dutyStatusListReload && '" + call.param("onlygrid") + "' !== '1')"
                + " Android.dutyStatusListReload('" + json + "');"
                + editScript("function sleeperBerth() { g.duty_status = 'sleeper_berth'; }") + "</script></body></html>";
    }

    /**
     * The grid pages' (US and BC) script for the edit screen's calls: the entry (its times), the slider's times and the
     * status (the statuses' functions and more); saveGrid posts them with its form to the page's save-grid.
     */
    static String editScript(String more) {
        return "var g = {};"
                + "function editGrid(j) { var e = JSON.parse(j); g.entry = e.from; g.from = e.from; g.to = e.to; }"
                + "function setSliderLimit(j) {}"
                + "function setSliderFromTo(j) { var t = JSON.parse(j); g.from = t.from; g.to = t.to; }"
                + "function offDuty() { g.duty_status = 'off_duty'; } function driving() { g.duty_status = 'driving'; }"
                + "function onDuty() { g.duty_status = 'on_duty'; }" + more
                + "function saveGrid(form) { for (var k in g) form[k] = g[k]; var x = new XMLHttpRequest();"
                + " x.open('POST', 'save-grid' + location.search); x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
                + " x.onload = function () { Android.handleResponse(x.responseText); }; x.send(new URLSearchParams(form).toString()); }";
    }

    /**
     * The grid page's saveGrid: the entry that started at entry (MM/dd/yyyy HH:mm:ss) takes the start time of from
     * (the same form or hh:mm a), the status chosen (duty_status, if any), its start place, remark and notes; it must
     * still start after the entry before it and before the one after it (the entry before ends then). The grid list follows.
     */
    static Object saveGrid(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("There is no shift.");
        List<Map<String, Object>> list = entries(shift);
        int at = -1;
        for (int i = 0; i < list.size(); i++) if (s(list.get(i), "start_datetime").equals(call.param("entry"))) at = i;
        if (at < 0) return error("This entry is not part of the log.");
        java.time.format.DateTimeFormatter f = HosUs.DATETIME;
        String day = s(list.get(at), "start_datetime").substring(0, 10), from = call.param("from").trim();
        java.time.LocalDateTime start;
        try {
            start = from.matches(".*[AaPp][Mm]") ? java.time.LocalDateTime.parse(day + " " + from.toUpperCase(),
                    java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", java.util.Locale.US)) : java.time.LocalDateTime.parse(from, f);
        } catch (java.time.format.DateTimeParseException e) {
            return error("Please select the start time.");
        }
        if (at > 0 && !start.isAfter(java.time.LocalDateTime.parse(s(list.get(at - 1), "start_datetime"), f))
                || at + 1 < list.size() && !start.isBefore(java.time.LocalDateTime.parse(s(list.get(at + 1), "start_datetime"), f)))
            return error("The start time must be between the entries before and after it.");
        String where = call.param("start_location").isEmpty() ? call.param("start_nearest_city") : call.param("start_location");
        if (where.isEmpty()) return error("Enter the location.");
        Map<String, Object> e = list.get(at);
        String status = HosUs.label(call.param("duty_status"));
        if (status != null) e.put("duty_status", status);
        if (status != null && at == list.size() - 1) HosUs.hos(call).put("status", status);
        e.put("start_datetime", start.format(f));
        if (at > 0) list.get(at - 1).put("end_datetime", start.format(f));
        e.put("location", where);
        e.put("remarks", call.param("remarks"));
        e.put("notes", call.param("notes"));
        return reply("1", "screen_type", "edit_grid_list", "call_datetime", s(shift, "call_datetime"), "shift_type", s(shift, "shift_type"),
                "calendar_date", s(shift, "calendar_date"), "module_name", s(shift, "module_name"), "display_date", s(shift, "display_date"));
    }

    static Object deleteShift(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        if (shift == null || !s(shift, "call_datetime").equals(call.param("call_datetime"))) return error("There is no shift to delete.");
        call.state.put("hos_shift", null);
        return landing(call);
    }

    @SuppressWarnings("unchecked")
    static Object shiftDetails(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("There is no shift.");
        Map<String, Object> y = (Map<String, Object>) shift.get("yesterday");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("today_call_datetime", s(shift, "call_datetime"));
        d.put("today_wrap_datetime", s(shift, "wrap_datetime"));
        d.put("today_ruleset", s(shift, "ruleset"));
        d.put("yesterday_call_datetime", s(y, "call_datetime"));
        d.put("yesterday_wrap_datetime", s(y, "wrap_datetime"));
        d.put("yesterday_ruleset", s(y, "ruleset"));
        d.put("today_header", "Today");
        d.put("yesterday_header", "Yesterday");
        return reply("1", "call_datetime", s(shift, "call_datetime"), "shift_type", s(shift, "shift_type"),
                "calendar_date", s(shift, "calendar_date"), "module_name", s(shift, "module_name"), "shift_details", d,
                "edit_today_call_time", "1", "edit_today_wrap_time", s(shift, "wrap_datetime").isEmpty() ? "0" : "1",
                "edit_yesterday_wrap_time", "1", "form_and_manner_errors", errorsOf(shift).isEmpty() ? "0" : "1");
    }

    static Object editCallTime(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("There is no shift.");
        String day = s(shift, "calendar_date");
        return reply("1", "call_datetime", s(shift, "call_datetime"), "shift_type", s(shift, "shift_type"),
                "calendar_date", day, "module_name", s(shift, "module_name"), "display_date", s(shift, "display_date"),
                "travel_remarks", List.of("Pre-trip inspection", "Fuel"), "calltime_from", day, "calltime_to", day,
                "prepopulated_values", Map.of("datetime", s(shift, "call_datetime"), "location", s(shift, "location"),
                        "remarks", "", "outside_city", NO_OUTSIDE_CITY));
    }

    /** save-todays-call-time: the new call time must fall on the shift's day; the first entry starts with it. */
    static Object saveCallTime(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        String at = call.param("new_call_datetime");
        if (shift == null) return error("There is no shift.");
        if (!at.startsWith(s(shift, "calendar_date")) || at.endsWith("null")) return error("Choose a call time on " + s(shift, "calendar_date") + ".");
        String where = call.param("location").isEmpty() ? call.param("nearest_city") : call.param("location");
        if (where.isEmpty()) return error("Enter the call location.");
        shift.put("call_datetime", at);
        shift.put("location", where);
        if (!entries(shift).isEmpty()) entries(shift).get(0).put("start_datetime", at);
        return landing(call);
    }

    private static Map<String, Object> errorLog(String header, List<String> errors) {
        return Map.of("header", header, "error_list", errors.isEmpty() ? List.of()
                : List.of(Map.of("heading", "Form & manner errors", "errors", errors)));
    }

    static Object formErrors(StubServer.Call call) {
        return formErrors(call, "1");
    }

    /** The errors screen: closeOnly "1" shows them to read (Close), "0" in the certify flow (Edit Log, Continue). */
    private static Map<String, Object> formErrors(StubServer.Call call, String closeOnly) {
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("There is no shift.");
        return reply("1", "call_datetime", s(shift, "call_datetime"), "shift_type", s(shift, "shift_type"),
                "calendar_date", s(shift, "calendar_date"), "module_name", s(shift, "module_name"),
                "display_date", s(shift, "display_date"),
                "today", errorLog("Today's log", errorsOf(shift)), "yesterday", errorLog("Yesterday's log", List.of()),
                "close_button", closeOnly, "continue_button", "1", "edit_log_button", "1");
    }

    /**
     * end-of-shift (Certify): the next step of certifying, from what the log still lacks: form & manner errors
     * other than the missing signature are shown first, else the signature step.
     */
    @SuppressWarnings("unchecked")
    static Object endOfShift(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("There is no shift.");
        if (Boolean.TRUE.equals(shift.get("certified"))) return landing(call);
        List<String> errors = errorsOf(shift);
        errors.remove("The log is not signed.");
        if (!errors.isEmpty()) {
            Map<String, Object> out = formErrors(call, "0");
            ((Map<String, Object>) out.get("response")).put("screen_type", "form_manner_errors");
            return out;
        }
        return signatureStep(call);
    }

    /** continue-form-and-manner: the driver goes on from the errors to the signature (or the log, once certified). */
    static Object signatureStep(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("There is no shift.");
        if (Boolean.TRUE.equals(shift.get("certified"))) return landing(call);
        String sign = s(shift, "signature");
        return reply("1", "screen_type", "log_certification", "call_datetime", s(shift, "call_datetime"),
                "shift_type", s(shift, "shift_type"), "calendar_date", s(shift, "calendar_date"),
                "module_name", s(shift, "module_name"), "header", "Certify Log",
                "declaration_text", "I certify that my entries for " + s(shift, "display_date") + " are true and correct.",
                "sign_image", sign.isEmpty() ? "" : "https://api.example/hos/end-of-shift/signature.png",
                "button_1", "Cancel", "button_2", "Submit", "sign_placeholder", "Sign here");
    }

    /** The shift's stored signature (the certification replies' sign_image) as its PNG. */
    static Object signImage(StubServer.Call call) {
        String sign = s(shift(call), "signature");
        return sign.isEmpty() ? error("No signature on file.") : java.util.Base64.getMimeDecoder().decode(sign);
    }

    /** certify-log: a drawn signature (a PNG, base64) or the stored one certifies the log. */
    static Object certify(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        if (shift == null || !s(shift, "call_datetime").equals(call.param("call_datetime"))) return error("There is no such log.");
        String png = call.param("base_64_img_data");
        if ("1".equals(call.param("existing_sign"))) {
            if (s(shift, "signature").isEmpty()) return error("There is no stored signature.");
        } else {
            if (!StubServer.isPng(png)) return error("The signature is not a PNG image.");
            shift.put("signature", png);
        }
        shift.put("certified", true);
        return landing(call, "log_success_alert_flag", "1");
    }

    /** end-shift: a running shift asks for its wrap time, no earlier than its last entry's start, on its day. */
    static Object endShift(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        if (shift == null || !s(shift, "wrap_datetime").isEmpty()) return error("There is no shift in progress.");
        String from = lastStart(shift);
        String day = s(shift, "calendar_date");
        return reply("1", "screen_type", "edit_wrap_time", "call_datetime", s(shift, "call_datetime"),
                "shift_type", s(shift, "shift_type"), "calendar_date", day, "module_name", s(shift, "module_name"),
                "travel_remarks", List.of("Post-trip inspection", "Fuel"),
                "call_time_validation", Map.of("start_time", from, "start_end", day + " 23:59:59", "wrap_start", from, "wrap_end", day + " 23:59:59"),
                "prepopulated_values", Map.of("datetime", from, "location", s(shift, "location"), "remarks", "",
                        "outside_city", NO_OUTSIDE_CITY));
    }

    /**
     * edit-todays-wrap-time / edit-yesterdays-wrap-time: the stored wrap time to edit, today's from its last entry's
     * start to the end of its day, yesterday's from yesterday's call time to today's.
     */
    @SuppressWarnings("unchecked")
    static Object editWrapTime(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("There is no shift.");
        Map<String, Object> y = (Map<String, Object>) shift.get("yesterday"), wrap = call.path.endsWith("todays-wrap-time") ? shift : y;
        String day = s(shift, "calendar_date"), last = lastStart(shift);
        return reply("1", "call_datetime", s(shift, "call_datetime"), "shift_type", s(shift, "shift_type"),
                "calendar_date", day, "module_name", s(shift, "module_name"), "display_date", s(shift, "display_date"),
                "travel_remarks", List.of("Post-trip inspection", "Fuel"), "yesterday_wrap_datetime", s(y, "wrap_datetime"),
                "wraptime_from", wrap == y ? s(y, "call_datetime") : last, "wraptime_to", wrap == y ? s(shift, "call_datetime") : day + " 23:59:59",
                "prepopulated_values", Map.of("datetime", s(wrap, "wrap_datetime"), "location", s(wrap, "wrap_location"), "remarks", "",
                        "outside_city", NO_OUTSIDE_CITY));
    }

    /** save-yesterdays-wrap-time: yesterday's wrap time, after its call time and before today's, and its place; then the log view. */
    @SuppressWarnings("unchecked")
    static Object saveYesterdaysWrapTime(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("There is no shift.");
        Map<String, Object> y = (Map<String, Object>) shift.get("yesterday");
        java.time.format.DateTimeFormatter f = HosUs.DATETIME;
        String range = "Choose a wrap time between " + s(y, "call_datetime") + " and " + s(shift, "call_datetime") + ".";
        try {
            java.time.LocalDateTime at = java.time.LocalDateTime.parse(call.param("new_wrap_datetime"), f);
            if (!at.isAfter(java.time.LocalDateTime.parse(s(y, "call_datetime"), f)) || !at.isBefore(java.time.LocalDateTime.parse(s(shift, "call_datetime"), f)))
                return error(range);
        } catch (java.time.format.DateTimeParseException e) {
            return error(range);
        }
        String where = call.param("location").isEmpty() ? call.param("nearest_city") : call.param("location");
        if (where.isEmpty()) return error("Enter the wrap location.");
        y.put("wrap_datetime", call.param("new_wrap_datetime"));
        y.put("wrap_location", where);
        return landing(call);
    }

    /**
     * save-todays-wrap-time: ends the shift's last entry at the wrap time; then the end of shift's next step (the log
     * view, once certified, or where the PTI comes next: the edit screen routes no pti step, the log view offers it).
     */
    @SuppressWarnings("unchecked")
    static Object saveWrapTime(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        String at = call.param("new_wrap_datetime");
        if (shift == null) return error("There is no shift.");
        List<Map<String, Object>> list = entries(shift);
        String from = lastStart(shift);
        java.time.format.DateTimeFormatter f = HosUs.DATETIME;
        try {
            if (!at.startsWith(s(shift, "calendar_date")) || java.time.LocalDateTime.parse(at, f).isBefore(java.time.LocalDateTime.parse(from, f)))
                return error("Choose a wrap time on " + s(shift, "calendar_date") + " after " + from + ".");
        } catch (java.time.format.DateTimeParseException e) {
            return error("Choose a wrap time on " + s(shift, "calendar_date") + ".");
        }
        String where = call.param("location").isEmpty() ? call.param("nearest_city") : call.param("location");
        if (where.isEmpty()) return error("Enter the wrap location.");
        shift.put("wrap_datetime", at);
        shift.put("wrap_location", where);
        if (!list.isEmpty()) list.get(list.size() - 1).put("end_datetime", at);
        Map<String, Object> next = (Map<String, Object>) DvirUs.next(call, shift);
        boolean pti = "pti".equals(((Map<String, Object>) next.get("response")).get("screen_type"));
        return Boolean.TRUE.equals(shift.get("certified")) || pti ? landing(call) : next;
    }

    /*
     * The US logbook's end of shift, continued: the IN/OUT times of the shift's productions at the
     * end of shift, the logbook page, the inspection-mode document and its sending, the HOS videos.
     *
     * State: "hos_shift" (see above) with productions [{production_id, production_name, in_date, in_time, out_date,
     * out_time}] (times "hh:mm a", dates "MM/dd/yyyy"; absent until entered); "hos_videos" the tutorial videos;
     * "inspection_sent" what was sent [{email, phone_number, send_inspection_mode_on}].
     */

    static final String VIDEO = "https://app.example/hos/videos/play";
    static final String INSPECTION_PDF = "https://api.example/hos/dashboard/inspection-mode.pdf";

    private static Map<String, Object> alertError(String message) {
        return reply("0", "message", message, "alert", Map.of("alert_message", message));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> productions(Map<String, Object> shift) {
        Object v = shift.get("productions");
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    /** True while a production of the shift has no IN/OUT times. */
    static boolean inOutMissing(Map<String, Object> shift) {
        for (Map<String, Object> p : productions(shift)) if (s(p, "out_time").isEmpty()) return true;
        return false;
    }

    /** The in_out_details step: one row per production, bounded by the shift's call and wrap times. */
    static Object inOutStep(Map<String, Object> shift) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String call = s(shift, "call_datetime"), wrap = s(shift, "wrap_datetime"), day = s(shift, "calendar_date");
        for (Map<String, Object> p : productions(shift)) {
            String in = s(p, "in_time").isEmpty() ? time(call) : s(p, "in_time");
            rows.add(Map.of("production_id", s(p, "production_id"), "production_name", s(p, "production_name"),
                    "in_date", s(p, "in_date").isEmpty() ? day : s(p, "in_date"), "in_time", in,
                    "out_date", s(p, "out_date").isEmpty() ? day : s(p, "out_date"), "out_time", s(p, "out_time"),
                    "min_time", call, "max_time", wrap.isEmpty() ? day + " 23:59:59" : wrap, "call_datetime", call));
        }
        return reply("1", "screen_type", "in_out_details", "call_datetime", call, "shift_type", s(shift, "shift_type"),
                "calendar_date", day, "module_name", s(shift, "module_name"), "dotco_list", rows);
    }

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);

    private static String time(String dateTime) {
        return LocalDateTime.parse(dateTime, DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")).format(SHOWN).substring(11);
    }

    /** save-dotco-in-out-details: every production gets IN and OUT, OUT not before IN, within the shift. */
    @SuppressWarnings("unchecked")
    static Object saveInOut(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        if (shift == null || !s(shift, "call_datetime").equals(call.param("call_datetime"))) return alertError("There is no such shift.");
        List<Map<String, Object>> rows;
        try {
            rows = new com.google.gson.Gson().fromJson(call.param("dotco_list"), List.class);
        } catch (RuntimeException e) {
            rows = null;
        }
        if (rows == null) return alertError("The IN/OUT details are missing.");
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
        LocalDateTime start = LocalDateTime.parse(s(shift, "call_datetime"), f);
        LocalDateTime end = s(shift, "wrap_datetime").isEmpty() ? null : LocalDateTime.parse(s(shift, "wrap_datetime"), f);
        for (Map<String, Object> p : productions(shift)) {
            Map<String, Object> row = null;
            for (Map<String, Object> r : rows) if (s(r, "production_id").equals(s(p, "production_id"))) row = r;
            String name = s(p, "production_name");
            if (row == null || s(row, "in_time").isEmpty() || s(row, "out_time").isEmpty()) return alertError("Enter the IN and OUT times of " + name + ".");
            LocalDateTime in, out;
            try {
                in = LocalDateTime.parse(s(row, "in_date") + " " + s(row, "in_time"), SHOWN);
                out = LocalDateTime.parse(s(row, "out_date") + " " + s(row, "out_time"), SHOWN);
            } catch (RuntimeException e) {
                return alertError("Enter the IN and OUT times of " + name + ".");
            }
            if (out.isBefore(in)) return alertError("The OUT time of " + name + " is before its IN time.");
            if (in.isBefore(start) || end != null && out.isAfter(end)) return alertError("The IN/OUT times of " + name + " must fall within the shift.");
        }
        for (Map<String, Object> p : productions(shift))
            for (Map<String, Object> r : rows)
                if (s(r, "production_id").equals(s(p, "production_id")))
                    for (String k : new String[] {"in_date", "in_time", "out_date", "out_time"}) p.put(k, s(r, k));
        return DvirUs.next(call, shift);
    }

    private static String js(Object value) {
        return new com.google.gson.Gson().toJson(value).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;");
    }

    /** The logbook page of display_date: the stored shift of that date, its entries, View log and (uncertified) End Shift. */
    @SuppressWarnings("unchecked")
    static Object logBook(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        String date = call.param("display_date");
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><h3>Logbook " + date + "</h3>");
        if (shift == null || !date.equals(s(shift, "display_date"))) return page + "<p>No log for " + date + ".</p></body></html>";
        page.append("<table>");
        for (Map<String, Object> e : (List<Map<String, Object>>) shift.get("duty_status"))
            page.append("<tr><td>").append(s(e, "duty_status")).append("</td><td>").append(s(e, "start_datetime"))
                    .append("</td><td>").append(s(e, "end_datetime")).append("</td></tr>");
        Map<String, Object> keys = Map.of("call_datetime", s(shift, "call_datetime"), "shift_type", s(shift, "shift_type"),
                "module_name", s(shift, "module_name"), "display_date", date, "calendar_date", s(shift, "calendar_date"));
        page.append("</table><button onclick=\"Android.navigateToLogView('").append(js(keys)).append("')\">View Log</button>");
        if (!Boolean.TRUE.equals(shift.get("certified")))
            page.append("<button onclick=\"Android.navigateToEOS('").append(js(keys)).append("')\">End Shift</button>");
        return page.append("</body></html>").toString();
    }

    /**
     * end-of-shift from the logbook: a log with no driving time asks first (no_driving_time_alert), then needs the
     * driver's reason (confirm_no_driving 1); then the certify steps as HosUsLog.endOfShift.
     */
    @SuppressWarnings("unchecked")
    static Object logbookEndOfShift(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        if (shift == null || !s(shift, "call_datetime").equals(call.param("call_datetime"))) return StubServer.error("There is no such log.");
        boolean drove = false;
        for (Map<String, Object> e : (List<Map<String, Object>>) shift.get("duty_status")) drove |= "Driving".equals(s(e, "duty_status"));
        if (!drove && !"1".equals(call.param("confirm_no_driving")))
            return reply("1", "screen_type", "no_driving_time_alert", "reason", s(shift, "no_driving_reason"), "alert",
                    Map.of("alert_message", "No driving time is recorded on this log. Continue without driving time?",
                            "button_1", "Edit Log", "button_2", "Continue"));
        if (!drove) {
            if (call.param("reason").trim().isEmpty()) return StubServer.error("Enter the reason there is no driving time.");
            shift.put("no_driving_reason", call.param("reason").trim());
        }
        return endOfShift(call);
    }

    /** inspection-mode-doc: the inspection document made now from the stored log (kept as "inspection_doc"). */
    @SuppressWarnings("unchecked")
    static Object inspectionDoc(StubServer.Call call) {
        Map<String, Object> gone = HosUs.noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call), driver = SignIn.byToken(call);
        List<String> lines = new ArrayList<>(List.of("Driver's record of duty status - " + s(driver, "first_name") + " " + s(driver, "last_name")));
        if (shift == null) lines.add("No log recorded.");
        else {
            lines.add("Log of " + s(shift, "display_date") + " (" + s(shift, "ruleset") + "), call " + s(shift, "call_datetime")
                    + ", wrap " + s(shift, "wrap_datetime") + ", " + (Boolean.TRUE.equals(shift.get("certified")) ? "certified" : "not certified"));
            for (Map<String, Object> e : (List<Map<String, Object>>) shift.get("duty_status"))
                lines.add(s(e, "duty_status") + " " + s(e, "start_datetime") + " - " + s(e, "end_datetime") + " " + s(e, "location"));
        }
        call.state.put("inspection_doc", lines);
        return reply("1", "pdf_url", INSPECTION_PDF);
    }

    /** The inspection document as a one-page PDF, one text line per log line. */
    @SuppressWarnings("unchecked")
    static Object inspectionPdf(StubServer.Call call) {
        return pdf((List<String>) call.state.getOrDefault("inspection_doc", List.of("No document.")));
    }

    static String pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 740 Td 14 TL");
        for (String line : lines)
            text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") '");
        text.append(" ET");
        return "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Contents 4 0 R"
                + "/Resources<</Font<</F1<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>>>>>>>endobj\n"
                + "4 0 obj<</Length " + text.length() + ">>stream\n" + text + "\nendstream endobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n";
    }

    /** send-inspection-mode-email: sends the document to a valid e-mail address or 10-digit phone number. */
    @SuppressWarnings("unchecked")
    static Object sendInspection(StubServer.Call call) {
        Map<String, Object> gone = HosUs.noSession(call);
        if (gone != null) return gone;
        String on = call.param("send_inspection_mode_on");
        String to = "phone".equals(on) ? call.param("phone_number").replaceAll("[^0-9]", "") : call.param("email");
        if ("phone".equals(on) ? to.length() != 10 : !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return StubServer.error("phone".equals(on) ? "Enter a 10-digit phone number." : "Enter a valid e-mail address.");
        if (call.state.get("inspection_doc") == null) return StubServer.error("Open the inspection document first.");
        ((List<Object>) call.state.computeIfAbsent("inspection_sent", k -> new ArrayList<>()))
                .add(Map.of("send_inspection_mode_on", on, "to", to, "doc", call.state.get("inspection_doc")));
        return reply("1", "message", "The inspection document was sent to " + to + ".");
    }

    /** get-hos-videos: the tutorials whose show is "1", each playing from the video page. */
    @SuppressWarnings("unchecked")
    static Object videos(StubServer.Call call) {
        Map<String, Object> gone = HosUs.noSession(call);
        if (gone != null) return gone;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : (List<Map<String, Object>>) call.state.get("hos_videos"))
            if ("1".equals(s(v, "show"))) out.add(Map.of("title", s(v, "title"), "url", VIDEO + "?id=" + s(v, "id"), "show", "1"));
        return reply("1", "hos_videos", out);
    }

    /** The video page of ?id= (the app appends "?autoplay=1" to the url as given): a player titled by the video. */
    @SuppressWarnings("unchecked")
    static Object video(StubServer.Call call) {
        String id = call.param("id").split("\\?")[0];
        for (Map<String, Object> v : (List<Map<String, Object>>) call.state.get("hos_videos"))
            if (s(v, "id").equals(id)) return "<!DOCTYPE html><html><body><h3>" + s(v, "title") + "</h3><video src=\"" + id
                    + ".mp4\" controls autoplay></video></body></html>";
        return "<!DOCTYPE html><html><body>No such video.</body></html>";
    }
}
