/*
 * Server stand-in for the BC (Canada) logs, part 2: the log view's actions on the current shift kept by BcLogs in
 * state "bc_shift": changing the duty status (stored in the shift's "statuses"), the shift details and editing
 * today's call time and the wrap times; certifying the log, a DVIR or off-duty logs with the driver's signature
 * (kept in state "bc" as "signature"); ending the shift
 * (End Shift, the wrap time's confirmation); the log details (mileage from the DVIR odometers of DvirBc), managing the
 * shift's productions, vehicles and trailers, and the productions' in/out times; the end of shift's distance: each
 * vehicle's odometers confirmed (kept on the shift's vehicle, else its DVIRs'), the summary of distance, average speed
 * and hours driven (from the driving statuses), and what follows it; the inspection mode's document (a PDF made from
 * the current shift, kept as "bc_inspection_doc") and sending it by e-mail or text (kept in "bc_inspection_sent");
 * the edit grid's page (also the log view's grid), which hands the shift's statuses to the app's "Android" bridge and
 * posts an entry's edit (saveGrid); the logbook page and the end of shift from it, the form and manner errors, the
 * Distance screen and the stored signature's PNG. Replies reuse BcLogs' shift fields.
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
    static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    private static final Map<String, String> STATUS_NAMES = Map.of("driving", "Driving", "off_duty", "Off Duty",
            "on_duty", "On Duty");
    private static final List<String> REMARKS = List.of("Fuel stop", "Loading", "Unloading", "Traffic");

    static final String INSPECTION_PDF = "https://api.example/hos/b-c-dashboard/inspection-mode.pdf";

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
            r.put(lv + "get-log-details", BcLogs2::logDetails);
            r.put(lv + "get-remove-production", c -> productionList(c, "manage_production"));
            r.put(lv + "remove-production", BcLogs2::removeProduction);
            r.put(host + "hos/b-c-shift-s-o-s/get-production-details", BcLogs2::productionDetails);
            r.put(lv + "manage-vehicle-trailer", BcLogs2::vehicleList);
            r.put(host + "hos/b-c-end-of-shift/save-dotco-in-out-details", BcLogs2::saveInOut);
            r.put(lv + "remove-vehicle", c -> remove(c, "vehicles"));
            r.put(lv + "remove-trailer", c -> remove(c, "trailers"));
            r.put(host + "hos/b-c-shift-s-o-s/get-vehicle-details", BcLogs2::vehicleDetails);
            r.put(host + "hos/b-c-shift-s-o-s/get-trailer-details", BcLogs2::trailerDetails);
            r.put(lv + "select-vehicle-for-distance-confirmation", BcLogs2::distanceConfirmation);
            r.put(lv + "save-distance", BcLogs2::saveDistance);
            r.put(lv + "get-distance-summary", BcLogs2::distanceSummary);
            r.put(host + "hos/b-c-end-of-shift/continue-distance-summary", BcLogs2::continueSummary);
        }
        r.put("https://api.example/hos/b-c-dashboard/inspection-mode-doc", BcLogs2::inspectionDoc);
        r.put("https://d3.example/hos/b-c-log-view/log-grid", BcLogs2::grid);
        r.put("https://hos.logbook.example/hos/b-c-log-view/log-grid", BcLogs2::grid); // the log view's grid
        r.put(INSPECTION_PDF, c -> HosUsLog.pdf((List<String>) c.state.getOrDefault("bc_inspection_doc", List.of("No document."))));
        r.put("https://d3.logs-service.example/hos/b-c-dashboard/send-inspection-mode-email", BcLogs2::sendInspection);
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

    // ---- change duty status ----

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

    // ---- shift details and editing the call and wrap times ----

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

    /** The editor for one of the shift's times: its bounds (the day before to now) and its stored value, place and remark. */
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
                        "outside_city", outsideCity(sh, prefix(key)), "remarks", s(sh.get(prefix(key) + "remarks")))));
        return reply(fields);
    }

    /** Stores the new time (sent as MM/dd/yyyy HH:mm:ss, within the day before to now), its place and remark. */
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
        for (String k : BcLogs.OUTSIDE_CITY) sh.put(prefix + k, c.param(k));
        sh.put(prefix + "remarks", c.param("remarks"));
        return step(c, "log_view_landing");
    }

    // ---- certifying with the driver's signature ----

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

    // ---- ending the shift ----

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
        return endOfShiftStep(c);
    }

    /** The ended shift's next step: the vehicles' distance, else (no vehicle) the log's certification. */
    static Object endOfShiftStep(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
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
        fields.putAll(m("screen_type", "bc_vehicle_selection", "process_type", "3", "production_list", productions,
                "enable_finish", allConfirmed(c, sh) ? "1" : "0", "show_done_button", "1"));
        return reply(fields);
    }

    // ---- log details, manage productions ----

    /** A stored production as the manage and log-details lists read it: its carrier and home terminal filled in. */
    static Map<String, Object> productionRow(Map<String, Object> sh, Map<String, Object> p) {
        Map<String, Object> ht = sh.get("home_terminal") == null ? m("ht_address", "", "ht_city_province", "",
                "ht_display_name", "", "ht_zip", "") : (Map<String, Object>) sh.get("home_terminal");
        return m("production_id", s(p.get("production_id")), "production_name", s(p.get("production_name")),
                "dotco_name", s(p.get("dotco_name")), "carrier_name", s(p.get("dotco_name")), "ht_info", ht,
                "pp_info", m("carrier_name", s(p.get("dotco_name")), "city_province", s(p.get("city_province")),
                        "pp_of_bus_address", s(p.get("pp_of_bus_address")), "zip", s(p.get("zip"))));
    }

    /** A vehicle's starting and ending odometer from its pre-trip and post-trip DVIR records ("" when none). */
    static String[] odometers(StubServer.Call c, String licence) {
        Map<String, Object> v = DvirBc.vehicle(c, licence), pre = (Map<String, Object>) v.get("pre"),
                post = (Map<String, Object>) v.get("post");
        return new String[]{pre == null ? "" : s(pre.get("starting_odometer")), post == null ? "" : s(post.get("ending_odometer"))};
    }

    /** The distance a vehicle went by its odometers, or -1 when either is missing. */
    static double distance(StubServer.Call c, String licence) {
        String[] o = odometers(c, licence);
        return o[0].isEmpty() || o[1].isEmpty() ? -1 : Double.parseDouble(o[1]) - Double.parseDouble(o[0]);
    }

    static String km(double d) {
        return (d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d)) + " km";
    }

    /** The shift's log details: driver, rule set, mileage by the odometers, productions with their vehicles and trailers. */
    static Object logDetails(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        List<Object> vehicles = new java.util.ArrayList<>();
        double total = 0;
        for (Object o : list(sh, "vehicles")) {
            String licence = s(((Map<String, Object>) o).get("license_no"));
            String[] odo = odometers(c, licence);
            total += Math.max(0, distance(c, licence));
            vehicles.add(m("license_no", licence, "vehicle_type", s(((Map<String, Object>) o).get("vehicle_type")),
                    "odometer", m("start_odometer", odo[0], "end_odometer", odo[1]),
                    "trailers", list(sh, "trailers").stream().filter(t -> licence.equals(((Map<String, Object>) t)
                            .get("vehicle_license_no"))).map(t -> m("license_no", ((Map<String, Object>) t).get("license_no"))).toList()));
        }
        List<Object> productions = new java.util.ArrayList<>();
        for (Object p : list(sh, "productions")) {
            Map<String, Object> row = productionRow(sh, (Map<String, Object>) p);
            row.put("vehicle_list", vehicles);
            productions.add(row);
        }
        Map<String, Object> driver = Home.driver(c), fields = BcLogs.shiftFields(c);
        fields.putAll(m("driver_id", driver == null ? "" : s(driver.get("driver_uniqid")),
                "driver_name", driver == null ? "" : driver.get("first_name") + " " + driver.get("last_name"),
                "ruleset", s(BcLogs.bc(c).get("ruleset")), "mileage", km(total), "distance_travelled", km(total),
                "production_list", productions, "update_available", "",
                "buttons", m("production", "1", "distance", vehicles.isEmpty() ? "0" : "1", "vehicle_license", "1")));
        return reply(fields);
    }

    /** The manage-production list of the shift's productions under the given screen type. */
    static Map<String, Object> productionList(StubServer.Call c, String screen) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        Map<String, Object> fields = BcLogs.shiftFields(c);
        fields.putAll(m("screen_type", screen, "add_process_type", "0", "production_list",
                list(sh, "productions").stream().map(p -> productionRow(sh, (Map<String, Object>) p)).toList()));
        return reply(fields);
    }

    /** Removes the production of that name; a shift keeps at least one. */
    static Object removeProduction(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        List<Object> productions = list(sh, "productions");
        Object found = productions.stream().filter(p -> c.param("production_name").equals(((Map<String, Object>) p)
                .get("production_name"))).findFirst().orElse(null);
        if (found == null) return refuse("This production is not part of the shift.");
        if (productions.size() == 1) return refuse("A shift needs at least one production.");
        productions.remove(found);
        return productionList(c, "manage_production");
    }

    /**
     * Add New on the manage list: the add-production screen with the catalogue, for the manage list (add_process_type 0),
     * naming no last production (the screen would send it as old_production, to be replaced).
     */
    static Object productionDetails(StubServer.Call c) {
        if (shift(c) == null) return refuse("No log has been started today.");
        Map<String, Object> reply = step(c, "bc_add_production");
        ((Map<String, Object>) reply.get("response")).putAll(m("add_process_type", c.param("add_process_type"),
                "last_added_production", ""));
        return reply;
    }

    // ---- manage vehicles and trailers ----

    /** Each production with the shift's vehicles and each vehicle's trailers. */
    static Object vehicleList(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        List<Object> vehicles = list(sh, "vehicles").stream().map(o -> {
            Map<String, Object> v = (Map<String, Object>) o;
            return (Object) m("license_no", s(v.get("license_no")), "vehicle_type", s(v.get("vehicle_type")),
                    "odometer_unit", s(v.get("odometer_unit")),
                    "can_add_trailer", s(v.get("vehicle_type")).toLowerCase().contains("non") ? "0" : "1",
                    "trailers", list(sh, "trailers").stream().filter(t -> v.get("license_no").equals(((Map<String, Object>) t)
                            .get("vehicle_license_no"))).map(t -> m("license_no", ((Map<String, Object>) t).get("license_no"))).toList());
        }).toList();
        Map<String, Object> fields = BcLogs.shiftFields(c);
        fields.putAll(m("screen_type", "manage_vehicle_trailer", "production_list", list(sh, "productions").stream().map(p ->
                m("production_id", ((Map<String, Object>) p).get("production_id"), "production_name",
                        ((Map<String, Object>) p).get("production_name"), "vehicle_list", vehicles)).toList()));
        return reply(fields);
    }

    /** Removes the vehicle (with the trailers it pulls) or the trailer of license_no; the list comes back. */
    static Object remove(StubServer.Call c, String kind) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        String licence = c.param("license_no");
        if (!list(sh, kind).removeIf(v -> licence.equals(((Map<String, Object>) v).get("license_no"))))
            return refuse("This " + ("vehicles".equals(kind) ? "vehicle" : "trailer") + " is not part of the shift.");
        if ("vehicles".equals(kind)) list(sh, "trailers").removeIf(t -> licence.equals(((Map<String, Object>) t).get("vehicle_license_no")));
        return vehicleList(c);
    }

    /** Add Vehicle on the manage list: the add-vehicle screen for that production. */
    static Object vehicleDetails(StubServer.Call c) {
        if (shift(c) == null) return refuse("No log has been started today.");
        shift(c).put("add_process_type", c.param("add_process_type"));
        Map<String, Object> reply = step(c, "bc_add_vehicle");
        ((Map<String, Object>) reply.get("response")).putAll(m("add_process_type", c.param("add_process_type"),
                "production_name", c.param("production_name"), "license_no", "", "selected_vehicle_type", ""));
        return reply;
    }

    /**
     * Add or edit a trailer on the manage list: the add-trailer screen for that vehicle, or for the trailer on its vehicle.
     * Only an edit offers the vehicle dropdown: an add is asked from its vehicle's row, and add-trailer sends that vehicle.
     */
    static Object trailerDetails(StubServer.Call c) {
        if (shift(c) == null) return refuse("No log has been started today.");
        Map<String, Object> reply = step(c, "bc_add_trailer");
        String licence = c.param("trailer_license_no");
        Object vehicle = c.param("vehicle_license_no").isEmpty() ? list(shift(c), "trailers").stream().map(t -> (Map<String, Object>) t)
                .filter(t -> licence.equals(t.get("license_no"))).map(t -> t.get("vehicle_license_no")).findFirst().orElse("")
                : c.param("vehicle_license_no");
        ((Map<String, Object>) reply.get("response")).putAll(m("add_process_type", c.param("add_process_type"),
                "trailer_license", licence, "vehicle_license_no", vehicle));
        if (!c.param("vehicle_license_no").isEmpty()) ((Map<String, Object>) reply.get("response")).put("show_vehicle_dropdown", "0");
        return reply;
    }

    /** Edit Vehicle on the manage list: the vehicle of old_license_no takes the licence, type and unit (its trailers follow it). */
    static Object updateVehicle(StubServer.Call c) {
        Map<String, Object> sh = shift(c), v = DvirBc.shiftVehicle(c, c.param("old_license_no"));
        if (sh == null) return refuse("No log has been started today.");
        String licence = c.param("license_no").trim();
        if (licence.isEmpty()) return refuse("Please enter the vehicle licence number.");
        if (v == null) return refuse("This vehicle is not part of the shift.");
        for (Object t : list(sh, "trailers"))
            if (v.get("license_no").equals(((Map<String, Object>) t).get("vehicle_license_no")))
                ((Map<String, Object>) t).put("vehicle_license_no", licence);
        v.putAll(m("license_no", licence, "vehicle_type", c.param("vehicle_type"), "odometer_unit", c.param("odometer_unit")));
        return vehicleList(c);
    }

    /** Edit Trailer on the manage list: the trailer of old_license_no takes the licence and the vehicle chosen (if any). */
    static Object updateTrailer(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        String licence = c.param("license_no").trim();
        if (licence.isEmpty()) return refuse("Please enter the trailer licence number.");
        Map<String, Object> t = (Map<String, Object>) list(sh, "trailers").stream().filter(o ->
                c.param("old_license_no").equals(((Map<String, Object>) o).get("license_no"))).findFirst().orElse(null);
        if (t == null) return refuse("This trailer is not part of the shift.");
        t.put("license_no", licence);
        if (!c.param("vehicle_license_no").isEmpty()) t.put("vehicle_license_no", c.param("vehicle_license_no"));
        return vehicleList(c);
    }

    // ---- in/out details ----

    /** Keeps each production's in and out date and time (dotco_list, JSON) and asks for the log's certification. */
    static Object saveInOut(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        List<Map<String, Object>> rows = new com.google.gson.Gson().fromJson(c.param("dotco_list"), List.class);
        if (rows == null || rows.isEmpty()) return refuse("There are no productions to record.");
        for (Map<String, Object> row : rows)
            for (String k : List.of("in_date", "in_time", "out_date", "out_time"))
                if (s(row.get(k)).isEmpty()) return refuse("Please enter the in and out times of " + s(row.get("production_name")) + ".");
        sh.put("in_out", rows);
        return BcLogs.certification(c, "log_certification", List.of());
    }

    // ---- a vehicle's distance, the distance summary ----

    private static final double MILES_PER_KM = 0.621371, SPEED_LIMIT_KMPH = 120;

    /** A shift vehicle's starting and ending odometer: as confirmed at the end of shift, else from its DVIRs. */
    static String[] readings(StubServer.Call c, Map<String, Object> v) {
        String[] o = odometers(c, s(v.get("license_no")));
        return v.get("ending_odometer") == null ? o : new String[]{s(v.get("starting_odometer")), s(v.get("ending_odometer"))};
    }

    static boolean allConfirmed(StubServer.Call c, Map<String, Object> sh) {
        return list(sh, "vehicles").stream().allMatch(v -> ((Map<String, Object>) v).get("ending_odometer") != null);
    }

    static String one(double d) {
        return String.format(java.util.Locale.US, "%.1f", d);
    }

    /** The tapped vehicle's odometers for the driver to confirm, on the day of the call. */
    static Object distanceConfirmation(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        Map<String, Object> v = DvirBc.shiftVehicle(c, c.param("license_no")),
                pre = (Map<String, Object>) DvirBc.vehicle(c, c.param("license_no")).get("pre");
        if (v == null) return refuse("Please select a vehicle of the current shift.");
        String[] o = readings(c, v);
        String call = s(sh.get("call_datetime")), day = call.length() >= 10 ? call.substring(0, 10) : "";
        Map<String, Object> fields = BcLogs.shiftFields(c);
        fields.putAll(m("screen_type", "distance_confirmation", "process_type", c.param("process_type"),
                "license_no", c.param("license_no"), "dvir_id", pre == null ? "" : s(pre.get("dvir_id")), "shift_id", "1",
                "starting_odometer", o[0], "ending_odometer", o[1],
                "total_distance", o[0].isEmpty() || o[1].isEmpty() ? "" : one(Double.parseDouble(o[1]) - Double.parseDouble(o[0])),
                "day_1", day, "day_2", "", "date", day, "day_1_distance", "", "day_2_distance", "",
                "odometer_unit", s(v.get("odometer_unit"))));
        return reply(fields);
    }

    /** Keeps the confirmed readings on the shift's vehicle; the distance summary follows. */
    static Object saveDistance(StubServer.Call c) {
        if (shift(c) == null) return refuse("No log has been started today.");
        Map<String, Object> v = DvirBc.shiftVehicle(c, c.param("license_no"));
        if (v == null) return refuse("Please select a vehicle of the current shift.");
        String start = c.param("starting_odometer").trim(), end = c.param("ending_odometer").trim();
        if (!start.matches("\\d+(\\.\\d+)?") || !end.matches("\\d+(\\.\\d+)?"))
            return refuse("Please enter the odometer readings in numbers.");
        if (Double.parseDouble(end) < Double.parseDouble(start))
            return refuse("The ending odometer cannot be less than the starting odometer.");
        v.put("starting_odometer", start);
        v.put("ending_odometer", end);
        return distanceSummary(c);
    }

    /** The shift's distance over its vehicles (each by its odometer unit), the hours of its driving statuses and their average speed. */
    static Object distanceSummary(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        double km = 0, hours = 0;
        for (Object o : list(sh, "vehicles")) {
            String[] r = readings(c, (Map<String, Object>) o);
            double unit = "mi".equals(((Map<String, Object>) o).get("odometer_unit")) ? MILES_PER_KM : 1;
            if (!r[0].isEmpty() && !r[1].isEmpty()) km += Math.max(0, Double.parseDouble(r[1]) - Double.parseDouble(r[0])) / unit;
        }
        for (Object o : list(sh, "statuses"))
            if ("driving".equals(((Map<String, Object>) o).get("status")) && ((Map<String, Object>) o).get("hours") != null)
                hours += ((Number) ((Map<String, Object>) o).get("hours")).doubleValue();
        double kmph = hours == 0 ? 0 : km / hours;
        long minutes = Math.round(hours * 60);
        Map<String, Object> fields = BcLogs.shiftFields(c);
        fields.putAll(m("screen_type", "distance_summary", "total_distance_km", one(km),
                "total_distance_miles", one(km * MILES_PER_KM), "average_kmph", one(kmph),
                "average_mph", one(kmph * MILES_PER_KM), "speed_violation", kmph > SPEED_LIMIT_KMPH ? "1" : "0",
                "hours_driven", String.format("%d:%02d", minutes / 60, minutes % 60),
                "buttons", m("continue_button", sh.get("ended") == null ? "0" : "1")));
        return reply(fields);
    }

    /** After the summary of an ended shift: the productions' in/out times when it served several, else certification. */
    static Object continueSummary(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        if (sh.get("ended") == null) return refuse("End the shift before continuing.");
        if (!"1".equals(c.param("confirm_no_driving"))) return refuse("Please confirm there is no more driving.");
        List<Object> productions = list(sh, "productions");
        if (productions.size() < 2 || sh.get("in_out") != null) return BcLogs.certification(c, "log_certification", List.of());
        String call = s(sh.get("call_datetime")), wrap = s(sh.get("wrap_datetime"));
        Map<String, Object> fields = BcLogs.shiftFields(c);
        fields.putAll(m("screen_type", "in_out_details", "dotco_list", productions.stream().map(p -> m("call_datetime", call,
                "min_time", sent(call), "max_time", sent(wrap), "production_id", s(((Map<String, Object>) p).get("production_id")),
                "production_name", s(((Map<String, Object>) p).get("production_name")))).toList()));
        return reply(fields);
    }

    // ---- the inspection mode's document and sending it ----

    /** Makes the inspection document now from the current shift: driver, rule set, times, statuses, vehicles. */
    static Object inspectionDoc(StubServer.Call c) {
        Map<String, Object> gone = HosUs.noSession(c), sh = shift(c), driver = SignIn.byToken(c);
        if (gone != null) return gone;
        List<String> lines = new java.util.ArrayList<>(List.of("BC daily log - " + s(driver.get("first_name")) + " "
                + s(driver.get("last_name")) + " (" + s(BcLogs.bc(c).get("ruleset")) + ")"));
        if (sh == null) lines.add("No log recorded.");
        else {
            lines.add("Call " + s(sh.get("call_datetime")) + ", wrap " + s(sh.get("wrap_datetime")) + ", "
                    + ("1".equals(sh.get("certify_log_status")) ? "certified" : "not certified"));
            for (Object o : list(sh, "statuses"))
                lines.add(STATUS_NAMES.getOrDefault(s(((Map<String, Object>) o).get("status")), "") + " from "
                        + s(((Map<String, Object>) o).get("start_time")) + " " + s(((Map<String, Object>) o).get("location")));
            for (Object o : list(sh, "vehicles")) {
                String[] r = readings(c, (Map<String, Object>) o);
                lines.add("Vehicle " + s(((Map<String, Object>) o).get("license_no")) + " odometer " + r[0] + " - " + r[1]);
            }
        }
        c.state.put("bc_inspection_doc", lines);
        return StubServer.reply("1", "pdf_url", INSPECTION_PDF);
    }

    /** Sends the document made before to a valid e-mail address or (send_inspection_mode_on "phone") 10-digit number. */
    static Object sendInspection(StubServer.Call c) {
        Map<String, Object> gone = HosUs.noSession(c);
        if (gone != null) return gone;
        boolean phone = "phone".equals(c.param("send_inspection_mode_on"));
        String to = phone ? c.param("phone_number").replaceAll("[^0-9]", "") : c.param("email").trim();
        if (phone ? to.length() != 10 : !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return StubServer.error(phone ? "Enter a 10-digit phone number." : "Enter a valid e-mail address.");
        if (c.state.get("bc_inspection_doc") == null) return StubServer.error("Open the inspection document first.");
        ((List<Object>) c.state.computeIfAbsent("bc_inspection_sent", k -> new java.util.ArrayList<>()))
                .add(m("to", to, "doc", c.state.get("bc_inspection_doc")));
        return StubServer.reply("1", "message", "The inspection document was sent to " + to + ".");
    }

    // ---- the edit grid ----

    /** The grid page: a row per duty status (each ends where the next starts), handed to Android.dutyStatusListReload. */
    static Object grid(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        List<Object> statuses = sh == null ? List.of() : list(sh, "statuses");
        String day = sh == null ? "" : s(sh.get("call_datetime")).substring(0, 10);
        StringBuilder rows = new StringBuilder();
        List<Object> items = new java.util.ArrayList<>();
        for (int i = 0; i < statuses.size(); i++) {
            Map<String, Object> st = (Map<String, Object>) statuses.get(i);
            String start = day + " " + s(st.get("start_time")), end = i + 1 < statuses.size()
                    ? day + " " + s(((Map<String, Object>) statuses.get(i + 1)).get("start_time")) : s(sh.get("wrap_datetime"));
            String status = STATUS_NAMES.getOrDefault(s(st.get("status")), ""), place = s(st.get("location"));
            rows.append("<tr><td>").append(status).append("</td><td>").append(start).append("</td><td>").append(end).append("</td></tr>");
            items.add(m("start_datetime", start, "end_datetime", end, "duty_status", s(st.get("status")), "location", place,
                    "start_location", place, "end_location", place, "remarks", s(st.get("remarks")), "post_trip", "",
                    "pre_trip", "", "startTimeDisplay", start, "endTimeDisplay", end,
                    "totalTime", st.get("hours") == null ? "" : one(((Number) st.get("hours")).doubleValue()),
                    "startTimeLimit", sent(i == 0 ? s(sh.get("call_datetime")) : day + " " + s(((Map<String, Object>) statuses.get(i - 1)).get("start_time"))),
                    "endTimeLimit", sent(end), "travel_remarks", REMARKS, "start_outside_location", outsideCity(st, "start_"),
                    "end_outside_location", outsideCity(st, "start_"), "co_driver", "0", "has_cmv", "1",
                    "notes_char_limit", "200", "notes", s(st.get("notes")), "alerts", List.of(), "pti_is_checked", "0"));
        }
        String json = new com.google.gson.Gson().toJson(items).replace("\\", "\\\\").replace("'", "\\'");
        return "<!DOCTYPE html><html><body><table>" + rows + "</table><script>"
                + "if (window.Android && Android.dutyStatusListReload) Android.dutyStatusListReload('" + json + "');"
                + HosUsLog.editScript("") + "</script></body></html>";
    }

    /**
     * The grid page's saveGrid: the status that started at entry (dd/MM/yyyy HH:mm:ss) takes the start time of from
     * (the same form or hh:mm a), the status chosen (duty_status, if any), its start place, remark and notes; it must
     * still start after the one before it and before the one after it. The grid list follows.
     */
    static Object saveGrid(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        List<Object> statuses = list(sh, "statuses");
        String entry = c.param("entry"), from = c.param("from").trim();
        int at = -1;
        for (int i = 0; i < statuses.size(); i++)
            if (entry.endsWith(" " + s(((Map<String, Object>) statuses.get(i)).get("start_time")))) at = i;
        if (at < 0) return refuse("This entry is not part of the log.");
        LocalTime start;
        try {
            start = from.matches(".*[AaPp][Mm]")
                    ? LocalTime.parse(from.toUpperCase(), DateTimeFormatter.ofPattern("hh:mm a", java.util.Locale.US))
                    : LocalTime.parse(from.substring(from.length() - 8));
        } catch (Exception e) {
            return refuse("Please select the start time.");
        }
        if (at > 0 && !start.isAfter(startOf(statuses, at - 1)) || at + 1 < statuses.size() && !start.isBefore(startOf(statuses, at + 1)))
            return refuse("The start time must be between the statuses before and after it.");
        Map<String, Object> st = (Map<String, Object>) statuses.get(at);
        if (STATUS_NAMES.containsKey(c.param("duty_status"))) st.put("status", c.param("duty_status"));
        st.putAll(m("start_time", start.format(DateTimeFormatter.ofPattern("HH:mm:ss")), "location", c.param("start_location"),
                "remarks", c.param("remarks"), "notes", c.param("notes")));
        for (String k : BcLogs.OUTSIDE_CITY)
            st.put("start_" + k, c.param("start_" + k));
        for (int i = Math.max(0, at - 1); i <= at && i + 1 < statuses.size(); i++)
            ((Map<String, Object>) statuses.get(i)).put("hours",
                    Duration.between(startOf(statuses, i), startOf(statuses, i + 1)).toMinutes() / 60.0);
        sh.put("current_status", STATUS_NAMES.get(s(((Map<String, Object>) statuses.get(statuses.size() - 1)).get("status"))));
        return step(c, "edit_grid_list");
    }

    static LocalTime startOf(List<Object> statuses, int i) {
        return LocalTime.parse(s(((Map<String, Object>) statuses.get(i)).get("start_time")));
    }

    // ---- the stored signature, the Distance screen, form and manner errors, the logbook ----

    /** The driver's stored signature (the certification replies' sign_image) as its PNG. */
    static Object signImage(StubServer.Call c) {
        String sign = s(BcLogs.bc(c).get("signature"));
        return sign.isEmpty() ? StubServer.error("No signature on file.") : java.util.Base64.getMimeDecoder().decode(sign);
    }

    /** The log details' Distance screen: the vehicles' distance (process_type 3) if any, the summary once one is confirmed. */
    static Object selectDistance(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        List<Object> vehicles = list(sh, "vehicles");
        boolean confirmed = vehicles.stream().anyMatch(v -> ((Map<String, Object>) v).get("ending_odometer") != null);
        Map<String, Object> fields = BcLogs.shiftFields(c);
        fields.putAll(m("screen_type", "manage_distance", "process_type", "3", "buttons", m("vehicle_selection",
                vehicles.isEmpty() ? "" : "Vehicle Distance", "distance_summary", confirmed ? "Distance Summary" : "")));
        return reply(fields);
    }

    /** The shift's form and manner errors as the errors screen groups them: each vehicle with no pre-trip inspection. */
    static List<Object> formMannerErrors(StubServer.Call c) {
        List<Object> pti = new java.util.ArrayList<>();
        for (Object o : list(shift(c), "vehicles")) {
            String licence = s(((Map<String, Object>) o).get("license_no"));
            if (DvirBc.vehicle(c, licence).get("pre") == null) pti.add("No pre-trip inspection is recorded for " + licence + ".");
        }
        return pti.isEmpty() ? List.of() : List.of(m("heading", "Pre Trip Inspection", "errors", pti));
    }

    /** The errors screen of the shift: an ended shift's can be continued past (or the log edited), else only closed. */
    static Object formMannerScreen(StubServer.Call c) {
        if (shift(c) == null) return refuse("No log has been started today.");
        String ended = shift(c).get("ended") == null ? "0" : "1";
        Map<String, Object> fields = BcLogs.shiftFields(c);
        fields.putAll(m("screen_type", "form_manner_errors", "close_button", "1".equals(ended) ? "0" : "1",
                "continue_button", ended, "edit_log_button", ended, "today", m("header", "Today", "error_list", formMannerErrors(c)),
                "yesterday", m("header", "Yesterday", "error_list", List.of())));
        return reply(fields);
    }

    /** Continue on the errors screen: the ended shift's next end-of-shift step. */
    static Object continueFormManner(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        if (sh.get("ended") == null) return refuse("End the shift before continuing.");
        sh.put("form_manner_continued", true);
        return endOfShiftStep(c);
    }

    /** The logbook page of display_date (dd/MM/yyyy): that day's shift, its statuses, View Log and, until certified, End Shift. */
    static Object logBook(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        String date = c.param("display_date");
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><h3>Logbook " + date + "</h3>");
        if (sh == null || date.isEmpty() || !s(sh.get("call_datetime")).startsWith(date))
            return page + "<p>No log for " + date + ".</p></body></html>";
        page.append("<table>");
        for (Object o : list(sh, "statuses"))
            page.append("<tr><td>").append(STATUS_NAMES.getOrDefault(s(((Map<String, Object>) o).get("status")), "")).append("</td><td>")
                    .append(s(((Map<String, Object>) o).get("start_time"))).append("</td></tr>");
        String keys = new com.google.gson.Gson().toJson(m("call_datetime", s(sh.get("call_datetime")), "shift_type", "current",
                "module_name", "bc_logs", "display_date", date, "calendar_date", date)).replace("\"", "&quot;");
        page.append("</table><button onclick=\"Android.navigateToLogView('").append(keys).append("')\">View Log</button>");
        if (!"1".equals(sh.get("certify_log_status")))
            page.append("<button onclick=\"Android.navigateToEOS('").append(keys).append("')\">End Shift</button>");
        return page.append("</body></html>").toString();
    }

    /**
     * The end of shift (the logbook's End Shift, the log view's Certify): a log with no driving asks first
     * (no_driving_time_alert), then needs the reason (confirm_no_driving 1); a shift not ended ends now; its form and
     * manner errors show until continued past; then its next end-of-shift step.
     */
    static Object endOfShift(StubServer.Call c) {
        Map<String, Object> sh = shift(c);
        if (sh == null) return refuse("No log has been started today.");
        boolean drove = list(sh, "statuses").stream().anyMatch(o -> "driving".equals(((Map<String, Object>) o).get("status")));
        if (!drove && !"1".equals(c.param("confirm_no_driving"))) {
            Map<String, Object> fields = BcLogs.shiftFields(c);
            fields.putAll(m("screen_type", "no_driving_time_alert", "reason", s(sh.get("no_driving_reason")), "alert", m("title",
                    "No Driving Time", "alert_message", "No driving time is recorded on this log. Continue without driving time?",
                    "bottom_message", "", "button_1", "Edit Log", "button_2", "Continue")));
            return reply(fields);
        }
        if (!drove) {
            if (c.param("reason").trim().isEmpty()) return refuse("Enter the reason there is no driving time.");
            sh.put("no_driving_reason", c.param("reason").trim());
        }
        if (sh.get("ended") == null) {
            sh.put("wrap_datetime", LocalDateTime.now().withNano(0).format(STORED));
            sh.put("ended", true);
        }
        if (!formMannerErrors(c).isEmpty() && sh.get("form_manner_continued") == null) return formMannerScreen(c);
        return endOfShiftStep(c);
    }
}
