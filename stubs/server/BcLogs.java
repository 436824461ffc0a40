/*
 * Server stand-in for the BC (Canada) logs: the BC dashboards, the start-of-shift steps (call time and location,
 * production, home terminal, vehicle, trailer, 14-day check), the cycle limit details, today's log view and the
 * off-duty logs, an earlier day's shift (the previous-shift screen). The driver's current shift lives in state
 * "bc_shift" (null until a call time is saved); the catalogue (productions, home terminals, vehicle types, rule set,
 * missing off-duty days) is state "bc" from stubs/data.json. The app reaches these paths on several host names
 * (Retrofit: logbook.example and api.backend.example; ApiRequest: api.example, service.example and hos.logbook.example).
 */
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class BcLogs {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** How the previous-shift screen's pickers read a day. */
    private static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /** The fields of a place outside a city, as the location sheets send them. */
    static final List<String> OUTSIDE_CITY = List.of("nearest_city", "highway_no", "nearest_milepost", "service_plaza_name",
            "nearest_intersecting_roadway");
    /** The start-of-shift steps in order; "b-c-shift-s-o-s" answers with the first one the shift still lacks. */
    static final List<String> STEPS = List.of("bc_set_call_time", "bc_add_production", "bc_home_terminal",
            "bc_add_vehicle", "bc_add_trailer", "bc_fourteen_day_check");

    private BcLogs() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        for (String host : List.of("https://logbook.example/", "https://api.backend.example/")) {
            r.put(host + "hos/b-c-dashboard", BcLogs::dashboard);
            r.put(host + "hos/b-c-dashboard/get-cycle-limit-details", BcLogs::cycleLimit);
            r.put(host + "hos/b-c-dashboard/get-todays-log", BcLogs::logView);
            r.put(host + "hos/b-c-log-view", BcLogs::logView);
            r.put(host + "hos/b-c-shift-s-o-s", BcLogs::nextStep);
            r.put(host + "hos/b-c-shift-s-o-s/get-previous-step", BcLogs::previousStep);
            r.put(host + "hos/b-c-shift-s-o-s/save-call-time-and-location", BcLogs::saveCallTime);
            r.put(host + "hos/b-c-shift-s-o-s/add-production", BcLogs::addProduction);
            r.put(host + "hos/b-c-shift-s-o-s/save-home-terminal", BcLogs::saveHomeTerminal);
            r.put(host + "hos/b-c-shift-s-o-s/add-vehicle", BcLogs::addVehicle);
            r.put(host + "hos/b-c-shift-s-o-s/skip-vehicle", c -> skip(c, "vehicle_skipped"));
            r.put(host + "hos/b-c-shift-s-o-s/add-trailer", BcLogs::addTrailer);
            r.put(host + "hos/b-c-shift-s-o-s/skip-trailer", c -> skip(c, "trailer_skipped"));
            r.put(host + "hos/b-c-shift-s-o-s/create-off-duty-log", BcLogs::createOffDutyLog);
            r.put(host + "hos/b-c-log-view/delete-shift", BcLogs::deleteShift);
        }
        for (String host : List.of("https://api.example/", "https://service.example/", "https://d3.velravia.com/",
                "https://hos.logbook.example/")) {
            r.put(host + "hos/b-c-dashboard", BcLogs::dashboard);
        }
    }

    // ---- state ----

    static Map<String, Object> bc(StubServer.Call c) {
        return (Map<String, Object>) c.state.get("bc");
    }

    static Map<String, Object> shift(StubServer.Call c) {
        return (Map<String, Object>) c.state.get("bc_shift");
    }

    static List<Object> list(Map<String, Object> m, String key) {
        return (List<Object>) m.computeIfAbsent(key, k -> new ArrayList<>());
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** The first start-of-shift step the shift still lacks, or "" when it is complete. */
    static String missingStep(StubServer.Call c) {
        Map<String, Object> shift = shift(c);
        if (shift == null) return "bc_set_call_time";
        if (list(shift, "productions").isEmpty()) return "bc_add_production";
        if (shift.get("home_terminal") == null) return "bc_home_terminal";
        if (list(shift, "vehicles").isEmpty() && shift.get("vehicle_skipped") == null) return "bc_add_vehicle";
        if (list(shift, "trailers").isEmpty() && shift.get("trailer_skipped") == null
                && shift.get("vehicle_skipped") == null) return "bc_add_trailer";
        if (!missingLogs(c).isEmpty() && shift.get("fourteen_day_checked") == null) return "bc_fourteen_day_check";
        return "";
    }

    static List<String> missingLogs(StubServer.Call c) {
        List<String> missing = new ArrayList<>((List<String>) bc(c).get("missing_off_duty_days"));
        missing.removeAll(list(bc(c), "off_duty_logs"));
        return missing;
    }

    /** Every field the BC step replies carry, from the shift as stored; the caller adds screen_type. */
    static Map<String, Object> shiftFields(StubServer.Call c) {
        Map<String, Object> bc = bc(c), shift = shift(c);
        Map<String, Object> sh = shift == null ? m() : shift;
        LocalDateTime now = LocalDateTime.now();
        String call = shift == null ? now.withSecond(0).format(DATE_TIME) : s(sh.get("call_datetime"));
        String calendar = call.isEmpty() ? now.format(DATE) : call.substring(0, 10);
        Map<String, Object> ht = sh.get("home_terminal") == null ? m("ht_address", "", "ht_city_province", "",
                "ht_display_name", "", "ht_zip", "") : (Map<String, Object>) sh.get("home_terminal");
        List<Object> vehicles = list(sh, "vehicles"), trailers = list(sh, "trailers"), productions = list(sh, "productions");
        Map<String, Object> lastVehicle = vehicles.isEmpty() ? m() : (Map<String, Object>) vehicles.get(vehicles.size() - 1);
        Map<String, Object> outside = m("highway_no", s(sh.get("start_highway_no")),
                "nearest_city", s(sh.get("start_nearest_city")),
                "nearest_intersecting_roadway", s(sh.get("start_nearest_intersecting_roadway")),
                "nearest_milepost", s(sh.get("start_nearest_milepost")),
                "service_plaza_name", s(sh.get("start_service_plaza_name")));
        Map<String, Object> blankOutside = m("highway_no", "", "nearest_city", "", "nearest_intersecting_roadway", "",
                "nearest_milepost", "", "service_plaza_name", "");
        Map<String, Object> last = productions.isEmpty() ? m() : (Map<String, Object>) productions.get(productions.size() - 1);
        return m("call_datetime", call, "hdn_call_datetime", s(sh.get("call_datetime")), "shift_type", "current",
                "calendar_date", calendar, "module_name", "bc_logs", "display_date", calendar,
                "logbook_date", calendar, "current_date", now.format(DATE), "created_on", calendar,
                "location", s(sh.get("location")), "starting_outside_city", outside, "ending_outside_city", blankOutside,
                "call_time_validation", m("start_time", now.minusDays(1).format(DATE_TIME), "start_end", now.format(DATE_TIME),
                        "wrap_start", "", "wrap_end", ""),
                "enable_back", shift == null ? "0" : "1", "previous_screen", "",
                "productions", bc.get("productions"), "production_list", productions,
                "production_name", s(last.get("production_name")), "last_added_production", s(last.get("production_name")),
                "defaultProduction", "", "skip_production", "0", "add_process_type", "sos",
                "manual_production", m("production_id", "", "production_name", "",
                        "ht_info", m("ht_address", "", "ht_city_province", "", "ht_zip", ""),
                        "pp_info", m("carrier_name", "", "pp_of_bus_address", "", "city_province", "", "zip", "")),
                "home_terminals", bc.get("home_terminals"), "ht_info", ht,
                "license_no", s(lastVehicle.get("license_no")), "vehicle_license_no", s(lastVehicle.get("license_no")),
                "selected_vehicle_type", s(lastVehicle.get("vehicle_type")),
                "trailer_license", trailers.isEmpty() ? "" : s(((Map<String, Object>) trailers.get(trailers.size() - 1)).get("license_no")),
                "odometer_unit_arr", List.of(m("display_name", "Miles", "value", "mi"), m("display_name", "Kilometers", "value", "km")),
                "odomter_unit", "km", "show_vehicle_dropdown", vehicles.size() > 1 ? "1" : "0",
                "cmv_vehicles", vehicles.stream().map(v -> (Map<String, Object>) v).filter(v -> !s(v.get("vehicle_type")).toLowerCase().contains("non"))
                        .map(v -> v.get("license_no")).toList(),
                "header", "14 Day Check", "sub_header", "Missing logs in the last 14 days", "heading", "Missing logs",
                "verbiage", "Create off duty logs for the days you did not drive, or edit them in the logbook.",
                "missing_logs", missingLogs(c), "buttons", m("create_off_duty_logs", "1", "edit_logbook", "1", "skip", "1"),
                "alerts", List.of(), "screen_title", "Today's Log", "current_status", s(sh.get("current_status")),
                "missing_pti_form_and_manner_errors", "0", "certify_log_status", s(sh.get("certify_log_status")),
                "message", "", "msg", "", "errors", List.of());
    }

    /** A step reply: the shift's fields and the screen to open. */
    static Map<String, Object> step(StubServer.Call c, String screen) {
        Map<String, Object> fields = shiftFields(c);
        fields.put("screen_type", screen);
        if ("log_view_landing".equals(screen)) {
            fields.put("buttons", buttons(c));
            fields.put("alerts", shift(c) == null ? List.of() : List.of(m("alert_logic", "delete_shift", "title", "Delete Shift",
                    "alert_message", "Delete this shift and all its records?", "bottom_message", "", "button_1", "NO", "button_2", "YES")));
        }
        Map<String, Object> reply = StubServer.reply("1");
        reply.put("response", fields);
        return reply;
    }

    /** Where a finished start-of-shift step goes: the next missing step, else the active dashboard. */
    static Map<String, Object> next(StubServer.Call c) {
        String missing = missingStep(c);
        return step(c, missing.isEmpty() ? "bc_active_dashboard" : missing);
    }

    /** A refusal as the BC models read it: errors, message and msg all carry it. */
    static Map<String, Object> refuse(String message) {
        Map<String, Object> reply = StubServer.error(message);
        ((Map<String, Object>) reply.get("response")).put("msg", message);
        return reply;
    }

    static Map<String, Object> buttons(StubServer.Call c) {
        Map<String, Object> shift = shift(c);
        boolean on = shift != null && missingStep(c).isEmpty(), ended = on && shift.get("ended") != null;
        String a = on ? "1" : "0", e = on && !ended ? "1" : "0";
        return m("pre_trip", e, "post_trip", e, "log_details_button", a, "shift_details_button", a,
                "status_icon_button", e, "edit_grid_button", a, "end_shift_button", e, "edit_duty_status_button", e,
                "certify_button", ended ? "1" : "0", "start_shift_button", on ? "0" : "1", "display_end_shift_button", e,
                "delete_shift_button", a, "inspection_mode_button", "1", "form_and_manner_errors", a);
    }

    // ---- endpoints ----

    /** The BC dashboard: active once a shift has all its start steps, else inactive with its tiles. */
    static Object dashboard(StubServer.Call c) {
        Map<String, Object> fields = shiftFields(c);
        boolean active = shift(c) != null && missingStep(c).isEmpty();
        fields.put("screen_type", active ? "bc_active" : "bc_inactive");
        fields.put("ruleset", bc(c).get("ruleset"));
        fields.put("current_duty_status", active ? s(shift(c).get("current_status")) : "Off Duty");
        fields.put("hours_remaining", hoursRemaining(c));
        fields.put("buttons", m("start_current_shift", active ? "0" : "1", "log_book", "1",
                "todays_log", shift(c) == null ? "0" : "1", "cycle_limit_details", "1"));
        Map<String, Object> reply = StubServer.reply("1");
        reply.put("response", fields);
        return reply;
    }

    static double onDutyHours(StubServer.Call c, String kind) {
        Map<String, Object> shift = shift(c);
        double h = 0;
        if (shift != null) for (Object o : list(shift, "statuses")) {
            Map<String, Object> st = (Map<String, Object>) o;
            if (s(st.get("status")).startsWith(kind) || ("on".equals(kind) && "driving".equals(st.get("status"))))
                h += ((Number) st.getOrDefault("hours", 0)).doubleValue();
        }
        return h;
    }

    static List<Object> hoursRemaining(StubServer.Call c) {
        return List.of(m("title", "Driving time left today", "value", hours(13 - onDutyHours(c, "driving"))),
                m("title", "On duty time left today", "value", hours(14 - onDutyHours(c, "on"))),
                m("title", "Cycle time left", "value", hours(70 - onDutyHours(c, "on"))));
    }

    static String hours(double h) {
        return String.format("%02d:%02d", (int) h, Math.round((h - (int) h) * 60));
    }

    static Object cycleLimit(StubServer.Call c) {
        double on = onDutyHours(c, "on"), driving = onDutyHours(c, "driving");
        return StubServer.reply("1", "buttons", m("Close", "Close", "Driving", "Driving", "OnDuty", "On Duty"),
                "on_duty_cycle_limit_details", List.of(m("title", "Cycle", "value", bc(c).get("ruleset")),
                        m("title", "On duty today", "value", hours(on)), m("title", "On duty left today", "value", hours(14 - on)),
                        m("title", "On duty left in cycle", "value", hours(70 - on))),
                "driving_cycle_limit_details", List.of(m("title", "Driving today", "value", hours(driving)),
                        m("title", "Driving left today", "value", hours(13 - driving))),
                "errors", List.of(), "msg", "");
    }

    /** Today's log (and the log view): the shift as stored; an earlier day without it, an empty day to start a shift on. */
    static Object logView(StubServer.Call c) {
        String day = c.param("display_date");
        if (earlierDay(c, day)) {
            Map<String, Object> reply = step(c, "log_view_landing"), buttons = buttons(c);
            buttons.replaceAll((k, v) -> "start_shift_button".equals(k) || "inspection_mode_button".equals(k) ? "1" : "0");
            ((Map<String, Object>) reply.get("response")).putAll(m("display_date", day, "calendar_date", day, "logbook_date", day,
                    "call_datetime", "", "shift_type", "previous", "alerts", List.of(), "buttons", buttons));
            return reply;
        }
        if (shift(c) == null) return refuse("No log has been started today.");
        return step(c, "log_view_landing");
    }

    /** day (dd/MM/yyyy) lies before today and the shift is not on it. */
    static boolean earlierDay(StubServer.Call c, String day) {
        try {
            if (!LocalDate.parse(day, DATE).isBefore(LocalDate.now())) return false;
        } catch (Exception e) {
            return false;
        }
        return shift(c) == null || !s(shift(c).get("call_datetime")).startsWith(day);
    }

    /** The next step; Start Shift on an earlier empty day (shift_date) asks for that day's shift, its call and wrap first. */
    static Object nextStep(StubServer.Call c) {
        if (!earlierDay(c, c.param("shift_date"))) return next(c);
        LocalDate day = LocalDate.parse(c.param("shift_date"), DATE);
        String from = day.format(PICKED) + " 00:00:00", to = day.format(PICKED) + " 23:59:00";
        Map<String, Object> reply = step(c, "bc_prev_shift_set_call_time");
        ((Map<String, Object>) reply.get("response")).putAll(m("shift_date", c.param("shift_date"), "shift_type", "previous",
                "call_datetime", "", "hdn_call_datetime", "", "wrap_datetime", "", "end_location", "",
                "call_time_validation", m("start_time", from, "start_end", to, "wrap_start", from,
                        "wrap_end", day.plusDays(1).format(PICKED) + " 23:59:00")));
        return reply;
    }

    /**
     * An earlier day's shift from the previous-shift screen (call and wrap as MM/dd/yyyy HH:mm:ss): kept, ended, as the
     * shift (the stand-in holds one); its start-of-shift steps follow.
     */
    static Object savePreviousShift(StubServer.Call c) {
        LocalDateTime call, wrap;
        try {
            call = LocalDateTime.parse(c.param("call_datetime"), BcLogs2.SENT);
            wrap = LocalDateTime.parse(c.param("wrap_datetime"), BcLogs2.SENT);
        } catch (Exception e) {
            return refuse("Please select the call and wrap date and time.");
        }
        if (!wrap.isAfter(call)) return refuse("The wrap time must be after the call time.");
        if (c.param("location").isEmpty() && c.param("start_nearest_city").isEmpty()) return refuse("Please enter the start location.");
        if (shift(c) != null) return refuse("Finish the current shift before recording an earlier one.");
        Map<String, Object> shift = m("current_status", "Off Duty", "call_datetime", call.format(DATE_TIME),
                "wrap_datetime", wrap.format(DATE_TIME), "ended", true, "location", c.param("location"),
                "end_location", c.param("end_location"));
        for (String k : OUTSIDE_CITY) {
            shift.put("start_" + k, c.param("start_" + k));
            shift.put("end_" + k, c.param("end_" + k));
        }
        c.state.put("bc_shift", shift);
        return next(c);
    }

    /**
     * The previous-shift screen's off-duty day: shift_date becomes an off-duty log (certified with the others); the
     * screen goes back to the log view.
     */
    static Object prevShiftOffDutyDay(StubServer.Call c) {
        String day = c.param("shift_date");
        if (day.isEmpty()) return refuse("Please select the day.");
        List<Object> logs = list(bc(c), "off_duty_logs");
        if (logs.contains(day) || !earlierDay(c, day)) return refuse("A log already exists for this date.");
        logs.add(day);
        Map<String, Object> reply = step(c, "log_view_landing");
        ((Map<String, Object>) reply.get("response")).put("msg", "The day is recorded as an off-duty log.");
        return reply;
    }

    /** The step before the screen the driver leaves (current_screen). */
    static Object previousStep(StubServer.Call c) {
        int at = STEPS.indexOf(c.param("current_screen"));
        if (at <= 0) return refuse("There is no previous step.");
        return step(c, STEPS.get(at - 1));
    }

    static Object saveCallTime(StubServer.Call c) {
        if (!c.param("wrap_datetime").isEmpty()) return savePreviousShift(c);
        String call = c.param("call_datetime"), location = c.param("location"), city = c.param("start_nearest_city");
        if (call.isEmpty()) return refuse("Please select the call date and time.");
        if (location.isEmpty() && city.isEmpty()) return refuse("Please enter the start location.");
        try {
            LocalDateTime.parse(call, DATE_TIME);
        } catch (Exception e) {
            return refuse("The call date and time are not valid.");
        }
        Map<String, Object> shift = shift(c);
        if (shift == null) c.state.put("bc_shift", shift = m("current_status", "On Duty"));
        shift.put("call_datetime", call);
        shift.put("location", location);
        for (String k : List.of("start_nearest_city", "start_highway_no", "start_nearest_milepost",
                "start_service_plaza_name", "start_nearest_intersecting_roadway")) shift.put(k, c.param(k));
        return next(c);
    }

    static Object addProduction(StubServer.Call c) {
        Map<String, Object> shift = shift(c);
        if (shift == null) return refuse("Please start the shift first.");
        String name = c.param("production_name");
        if (name.isEmpty()) return refuse("Please select a production.");
        Map<String, Object> production = null;
        for (Object o : (List<Object>) bc(c).get("productions"))
            if (c.param("production_id").equals(((Map<String, Object>) o).get("production_id"))) production = (Map<String, Object>) o;
        if (production == null) {
            if (c.param("carrier_name").isEmpty()) return refuse("Please enter the production's carrier.");
            // a production typed in by hand has id "0" (the manage list edits such a one in its sheet)
            production = m("production_id", "0", "production_name", name,
                    "dotco_name", c.param("carrier_name"), "pp_of_bus_address", c.param("pp_of_bus_address"),
                    "city_province", c.param("city_province"), "zip", c.param("zip"));
            if (!c.param("ht_address").isEmpty()) shift.put("home_terminal", m("ht_address", c.param("ht_address"),
                    "ht_city_province", c.param("ht_city_province"), "ht_display_name", c.param("ht_address"),
                    "ht_zip", c.param("ht_zip")));
        }
        List<Object> productions = list(shift, "productions");
        productions.removeIf(p -> c.param("old_production").equals(((Map<String, Object>) p).get("production_name")));
        productions.add(new LinkedHashMap<>(production));
        return "0".equals(c.param("add_process_type")) ? BcLogs2.productionList(c, "manage_production") : next(c);
    }

    static Object saveHomeTerminal(StubServer.Call c) {
        Map<String, Object> shift = shift(c);
        if (shift == null) return refuse("Please start the shift first.");
        if (c.param("ht_address").isEmpty() || c.param("ht_city_province").isEmpty())
            return refuse("Please select or enter the home terminal.");
        shift.put("home_terminal", m("ht_address", c.param("ht_address"), "ht_city_province", c.param("ht_city_province"),
                "ht_display_name", c.param("ht_address") + ", " + c.param("ht_city_province"), "ht_zip", c.param("ht_zip")));
        return next(c);
    }

    static Object addVehicle(StubServer.Call c) {
        Map<String, Object> shift = shift(c);
        if (shift == null) return refuse("Please start the shift first.");
        String licence = c.param("license_no").trim();
        if (licence.isEmpty()) return refuse("Please enter the vehicle licence number.");
        if (c.param("vehicle_type").isEmpty()) return refuse("Please select the vehicle type.");
        List<Object> vehicles = list(shift, "vehicles");
        vehicles.removeIf(v -> licence.equals(((Map<String, Object>) v).get("license_no"))
                || c.param("old_license_no").equals(((Map<String, Object>) v).get("license_no")));
        vehicles.add(m("license_no", licence, "vehicle_type", c.param("vehicle_type"), "odometer_unit", c.param("odometer_unit")));
        shift.remove("vehicle_skipped");
        // a non-CMV pulls no trailer
        if (c.param("vehicle_type").toLowerCase().contains("non")) shift.put("trailer_skipped", true);
        // an add the manage list opened (get-vehicle-details, add_process_type 1) goes back to that list
        return "1".equals(shift.remove("add_process_type")) ? BcLogs2.vehicleList(c) : next(c);
    }

    static Object addTrailer(StubServer.Call c) {
        Map<String, Object> shift = shift(c);
        if (shift == null) return refuse("Please start the shift first.");
        String licence = c.param("license_no").trim();
        if (licence.isEmpty()) return refuse("Please enter the trailer licence number.");
        List<Object> trailers = list(shift, "trailers");
        trailers.removeIf(t -> c.param("old_trailer_license_no").equals(((Map<String, Object>) t).get("license_no")));
        trailers.add(m("license_no", licence, "vehicle_license_no", c.param("vehicle_license_no")));
        return "2".equals(c.param("add_process_type")) ? BcLogs2.vehicleList(c) : next(c);
    }

    static Object skip(StubServer.Call c, String flag) {
        Map<String, Object> shift = shift(c);
        if (shift == null) return refuse("Please start the shift first.");
        shift.put(flag, true);
        return next(c);
    }

    /** Creates off-duty logs for the chosen missing days (comma separated) and asks for their certification. */
    static Object createOffDutyLog(StubServer.Call c) {
        List<String> dates = new ArrayList<>();
        for (String d : c.param("off_duty_dates").split(",")) if (!d.trim().isEmpty()) dates.add(d.trim());
        if (dates.isEmpty()) return refuse("Please select at least one date.");
        if (!missingLogs(c).containsAll(dates)) return refuse("A log already exists for one of these dates.");
        list(bc(c), "off_duty_logs").addAll(dates);
        if (shift(c) != null && missingLogs(c).isEmpty()) shift(c).put("fourteen_day_checked", true);
        return certification(c, "off_duty_log_certification", dates);
    }

    /** The certification screen's reply: its texts, the driver's stored signature and what is to be certified. */
    static Map<String, Object> certification(StubServer.Call c, String screen, List<String> dates) {
        Map<String, Object> fields = shiftFields(c);
        String sign = s(bc(c).get("signature"));
        fields.putAll(m("screen_type", screen, "log_dates_to_certify", dates, "button_1", "Clear", "button_2", "Submit",
                "declaration_text", "I certify that these entries are true and correct.", "dvir_id", "",
                "existing_sign", sign.isEmpty() ? "0" : "1", "sign_image", sign.isEmpty() ? "" : "https://logbook.example/sign.png",
                "sign_placeholder", "Sign here", "header", "Certify", "shift_id", "1", "navigation", ""));
        Map<String, Object> reply = StubServer.reply("1");
        reply.put("response", fields);
        return reply;
    }

    /** Deletes the current shift; the log view comes back as an empty day. */
    static Object deleteShift(StubServer.Call c) {
        if (shift(c) == null) return refuse("There is no shift to delete.");
        c.state.put("bc_shift", null);
        return step(c, "log_view_landing");
    }
}
