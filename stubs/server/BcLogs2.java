/*
 * Server stand-in for the BC (Canada) logs, part 2: the log view's actions on the current shift kept by BcLogs in
 * state "bc_shift": changing the duty status (stored in the shift's "statuses"), the shift details and editing
 * today's call time and the wrap times; certifying the log, a DVIR or off-duty logs with the driver's signature
 * (kept in state "bc" as "signature"); ending the shift
 * (End Shift, the wrap time's confirmation). Replies reuse BcLogs' shift fields.
 */
package server;

import static server.BcLogs.list;
import static server.BcLogs.m;
import static server.BcLogs.refuse;
import static server.BcLogs.s;
import static server.BcLogs.shift;
import static server.BcLogs.step;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class BcLogs2 {

    private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    /** How the edit screens show and send a date and time. */
    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    private static final Map<String, String> STATUS_NAMES = Map.of("driving", "Driving", "off_duty", "Off Duty",
            "on_duty", "On Duty");
    private static final List<String> REMARKS = List.of("Fuel stop", "Loading", "Unloading", "Traffic");

    private BcLogs2() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        for (String host : List.of("https://logbook.example/", "https://api.backend.example/")) {
            String lv = host + "hos/b-c-log-view/";
            r.put(lv + "get-status-icons", BcLogs2::statusIcons);
            r.put(lv + "save-status-updates", BcLogs2::saveStatus);
            r.put(lv + "get-shift-details-screen", BcLogs2::shiftDetails);
            r.put(lv + "edit-todays-call-time", c -> edit(c, "call_datetime"));
            r.put(lv + "edit-todays-wrap-time", c -> edit(c, "wrap_datetime"));
            r.put(lv + "edit-yesterdays-wrap-time", c -> edit(c, "yesterday_wrap_datetime"));
            r.put(lv + "save-todays-call-time", c -> saveTime(c, "call_datetime", "new_call_datetime"));
            r.put(lv + "save-todays-wrap-time", c -> saveTime(c, "wrap_datetime", "new_wrap_datetime"));
            r.put(lv + "save-yesterdays-wrap-time", c -> saveTime(c, "yesterday_wrap_datetime", "new_wrap_datetime"));
            r.put(lv + "certify-dvir", BcLogs2::certifyDvir);
            r.put(lv + "end-shift", BcLogs2::endShift);
            r.put(host + "hos/b-c-end-of-shift/confirm-todays-wrap-time", BcLogs2::confirmWrap);
            r.put(host + "hos/b-c-end-of-shift/certify-log", BcLogs2::certifyLog);
            r.put(host + "hos/b-c-end-of-shift/certify-bulk-off-duty-logs", BcLogs2::certifyOffDutyLogs);
        }
    }

    static Map<String, Object> reply(Map<String, Object> response) {
        Map<String, Object> reply = StubServer.reply("1");
        reply.put("response", response);
        return reply;
    }

    static Map<String, Object> outsideCity(Map<String, Object> sh, String prefix) {
        return m("highway_no", s(sh.get(prefix + "highway_no")), "nearest_city", s(sh.get(prefix + "nearest_city")),
                "nearest_intersecting_roadway", s(sh.get(prefix + "nearest_intersecting_roadway")),
                "nearest_milepost", s(sh.get(prefix + "nearest_milepost")),
                "service_plaza_name", s(sh.get(prefix + "service_plaza_name")));
    }

    static String sent(String stored) {
        return stored.isEmpty() ? "" : LocalDateTime.parse(stored, STORED).format(SENT);
    }

    // ---- J100 change duty status ----

    /** The status editor: the statuses the driver can change to, the number of statuses so far, the last status' place. */
    static Object statusIcons(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        String current = s(sh.get("current_status"));
        // "1": a status the driver can change to (not the current one; BC logs keep no sleeper berth)
        Map<String, Object> icons = m("driving", "1", "off_duty", "1", "on_duty", "1", "sleeper_berth", "0");
        STATUS_NAMES.forEach((code, name) -> { if (name.equals(current)) icons.put(code, "0"); });
        List<Object> statuses = list(sh, "statuses");
        Map<String, Object> last = statuses.isEmpty() ? sh : (Map<String, Object>) statuses.get(statuses.size() - 1);
        Map<String, Object> fields = BcLogs.shiftFields(c);
        fields.putAll(m("current_duty_status", current, "duty_status_cnt", String.valueOf(statuses.size()),
                "is_co_driver_recorded", "0", "notes_char_limit", "200", "start_time_from", s(sh.get("call_datetime")),
                "status_icons", icons, "travel_remarks", REMARKS, "outside_city", outsideCity(last, "start_"),
                "prepopulated_values", m("datetime", "", "location", s(last.get("location")),
                        "outside_city", outsideCity(last, "start_"), "remarks", "")));
        return reply(fields);
    }

    /** Adds a duty status from start_time (HH:mm:ss); the one before it gets its hours; the log view follows. */
    static Object saveStatus(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        String code = c.param("duty_status");
        if (!STATUS_NAMES.containsKey(code)) return refuse("Please select the duty status.");
        if (c.param("location").isEmpty() && c.param("nearest_city").isEmpty()) return refuse("Please enter the location.");
        LocalTime start;
        try {
            start = LocalTime.parse(c.param("start_time"));
        } catch (Exception e) {
            return refuse("Please select the start time.");
        }
        List<Object> statuses = list(sh, "statuses");
        if (!statuses.isEmpty()) {
            Map<String, Object> prev = (Map<String, Object>) statuses.get(statuses.size() - 1);
            LocalTime from = LocalTime.parse(s(prev.get("start_time")));
            if (start.isBefore(from)) return refuse("The start time must be after the last status.");
            prev.put("hours", Duration.between(from, start).toMinutes() / 60.0);
        }
        statuses.add(m("status", code, "start_time", c.param("start_time"), "location", c.param("location"),
                "start_nearest_city", c.param("nearest_city"), "start_highway_no", c.param("highway_no"),
                "remarks", c.param("remarks"), "notes", c.param("notes")));
        sh.put("current_status", STATUS_NAMES.get(code));
        return step(c, "log_view_landing");
    }

    // ---- J101 shift details and editing the call and wrap times ----

    static Object shiftDetails(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        Map<String, Object> fields = BcLogs.shiftFields(c);
        String ruleset = s(BcLogs.bc(c).get("ruleset")), wrap = s(sh.get("wrap_datetime")),
                yWrap = s(sh.get("yesterday_wrap_datetime"));
        fields.putAll(m("day_no", "1", "edit_today_call_time", "1", "edit_today_wrap_time", wrap.isEmpty() ? "0" : "1",
                "edit_yesterday_wrap_time", yWrap.isEmpty() ? "0" : "1",
                "shift_details", m("today_header", "Today", "today_call_datetime", s(sh.get("call_datetime")),
                        "today_wrap_datetime", wrap, "today_ruleset", ruleset, "yesterday_header", "Yesterday",
                        "yesterday_call_datetime", s(sh.get("yesterday_call_datetime")),
                        "yesterday_wrap_datetime", yWrap, "yesterday_ruleset", ruleset)));
        return reply(fields);
    }

    /** Where a time's place is kept: the call's as the start of shift keeps it, a wrap's under its own name. */
    static String prefix(String key) {
        return "call_datetime".equals(key) ? "start_" : key.replace("datetime", "");
    }

    /** The editor for one of the shift's times: its bounds (the day before to now) and its stored value. */
    static Object edit(StubServer.Call c, String key) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        LocalDateTime now = LocalDateTime.now();
        String from = now.minusDays(1).format(SENT), to = now.format(SENT);
        boolean call = "call_datetime".equals(key);
        Map<String, Object> fields = BcLogs.shiftFields(c);
        fields.putAll(m("calltime_from", from, "calltime_to", to, "wraptime_from", from, "wraptime_to", to,
                "yesterday_wrap_datetime", s(sh.get("yesterday_wrap_datetime")), "travel_remarks", REMARKS,
                "prepopulated_values", m("datetime", sent(s(sh.get(key))),
                        "location", s(sh.get(call ? "location" : prefix(key) + "location")),
                        "outside_city", outsideCity(sh, prefix(key)), "remarks", "")));
        return reply(fields);
    }

    /** Stores the new time (sent as MM/dd/yyyy HH:mm:ss, within the day before to now) and its place. */
    static Object saveTime(StubServer.Call c, String key, String param) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        LocalDateTime at;
        try {
            at = LocalDateTime.parse(c.param(param), SENT);
        } catch (Exception e) {
            return refuse("Please select the date and time.");
        }
        LocalDateTime now = LocalDateTime.now();
        if (at.isAfter(now) || at.isBefore(now.minusDays(1).withHour(0).withMinute(0)))
            return refuse("The time must be between yesterday and now.");
        if (c.param("location").isEmpty() && c.param("nearest_city").isEmpty()) return refuse("Please enter the location.");
        String prefix = prefix(key);
        sh.put(key, at.format(STORED));
        sh.put("call_datetime".equals(key) ? "location" : prefix + "location", c.param("location"));
        for (String k : List.of("nearest_city", "highway_no", "nearest_milepost", "service_plaza_name",
                "nearest_intersecting_roadway")) sh.put(prefix + k, c.param(k));
        return step(c, "log_view_landing");
    }

    // ---- J110 certifying with the driver's signature ----

    /** Keeps a newly drawn signature (base_64_img_data); existing_sign "1" needs one stored before. null: none. */
    static String sign(StubServer.Call c) {
        Map<String, Object> bc = BcLogs.bc(c);
        if ("1".equals(c.param("existing_sign"))) return s(bc.get("signature")).isEmpty() ? null : s(bc.get("signature"));
        if (c.param("base_64_img_data").isEmpty()) return null;
        bc.put("signature", c.param("base_64_img_data"));
        return c.param("base_64_img_data");
    }

    static List<Object> successAlert(String logic, String message) {
        return List.of(m("alert_logic", logic, "alert_message", message, "bottom_message", "", "button_1", "OK",
                "button_2", "", "title", "Certified"));
    }

    /** Certifies the ended shift's log; the log view follows with its success alert. */
    static Object certifyLog(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        if (sign(c) == null) return refuse("Please sign to certify the log.");
        sh.put("certify_log_status", "1");
        Map<String, Object> reply = step(c, "log_view_landing");
        ((Map<String, Object>) reply.get("response")).putAll(m("log_success_alert_flag", "1",
                "alerts", successAlert("log_success", "Your log has been certified.")));
        return reply;
    }

    /** Certifies a DVIR (dvir_id) of the shift's vehicle; the log view follows with its success alert. */
    static Object certifyDvir(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        if (c.param("dvir_id").isEmpty()) return refuse("There is no DVIR to certify.");
        if (sign(c) == null) return refuse("Please sign to certify the DVIR.");
        list(sh, "certified_dvirs").add(m("dvir_id", c.param("dvir_id"), "license_no", c.param("license_no"),
                "pti_type", c.param("pti_type")));
        Map<String, Object> reply = step(c, "log_view_landing");
        ((Map<String, Object>) reply.get("response")).putAll(m("dvir_success_alert_flag", "1",
                "alerts", successAlert("dvir_success", "Your DVIR has been certified.")));
        return reply;
    }

    /** Certifies the off-duty logs of log_dates_to_certify (comma separated), each one created before. */
    static Object certifyOffDutyLogs(StubServer.Call c) {
        List<String> dates = List.of(c.param("log_dates_to_certify").split(","));
        if (c.param("log_dates_to_certify").isEmpty()) return refuse("There are no logs to certify.");
        if (!list(BcLogs.bc(c), "off_duty_logs").containsAll(dates)) return refuse("There is no off duty log for one of these dates.");
        if (sign(c) == null) return refuse("Please sign to certify the logs.");
        List<Object> certified = list(BcLogs.bc(c), "certified_off_duty_logs");
        for (String d : dates) if (!certified.contains(d)) certified.add(d);
        Map<String, Object> reply = BcLogs.certification(c, "log_view_landing", dates);
        ((Map<String, Object>) reply.get("response")).put("alerts", successAlert("log_success", "Your logs have been certified."));
        return reply;
    }

    // ---- J106 ending the shift ----

    /** End Shift: asks to confirm the wrap time (now) before the end-of-shift steps. */
    static Object endShift(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        if (sh.get("ended") != null) return refuse("This shift has already ended.");
        Map<String, Object> fields = BcLogs.shiftFields(c);
        fields.putAll(m("screen_type", "confirm_wraptime", "reason", "", "travel_remarks", REMARKS,
                "alerts", m("title", "End Shift", "alert_message", "Your wrap time will be "
                        + LocalDateTime.now().format(STORED) + ".", "bottom_message", "", "button_1", "Cancel",
                        "button_2", "Confirm", "source_screen", "log_view")));
        return reply(fields);
    }

    /** The confirmed wrap time ends the shift; the vehicles' distance comes next, else the log's certification. */
    static Object confirmWrap(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        if (!"1".equals(c.param("confirm_wrap"))) return refuse("Please confirm the wrap time.");
        sh.put("wrap_datetime", LocalDateTime.now().withNano(0).format(STORED));
        sh.put("ended", true);
        List<Object> vehicles = list(sh, "vehicles");
        if (vehicles.isEmpty()) return BcLogs.certification(c, "log_certification", List.of());
        List<Object> productions = new java.util.ArrayList<>();
        for (Object p : list(sh, "productions")) {
            Map<String, Object> prod = (Map<String, Object>) p;
            productions.add(m("production_id", prod.get("production_id"), "production_name", prod.get("production_name"),
                    "vehicle_list", vehicles.stream().map(v -> m("license_no", ((Map<String, Object>) v).get("license_no"),
                            "production_name", prod.get("production_name"), "recorded_date", s(sh.get("call_datetime")),
                            "vehicle_call_datetime", s(sh.get("call_datetime")),
                            "vehicle_type", ((Map<String, Object>) v).get("vehicle_type"), "is_reviewed", "0")).toList()));
        }
        Map<String, Object> fields = BcLogs.shiftFields(c);
        fields.putAll(m("screen_type", "bc_vehicle_selection", "process_type", "distance", "production_list", productions,
                "enable_finish", "0", "show_done_button", "0"));
        return reply(fields);
    }
}
