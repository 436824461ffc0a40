/*
 * Server stand-in for the US hours-of-service logs, part 1 (HOS menu, dashboards, duty status, start of shift,
 * rule sets, rule check, 7-day check; the shift's vehicles, trailers and productions). It keeps the driver's US log
 * state in the stand-in's state under "hos_us" (seeded from stubs/data.json); keys shared with HosUsLog/DvirUs:
 *   hos_us.status          the current duty status label (Off Duty, Sleeper Berth, Driving, On Duty)
 *   hos_us.shift           the open shift, or absent: call_datetime (MM/dd/yyyy HH:mm:ss), calendar_date
 *                          (MM/dd/yyyy), shift_type, module_name, location, ruleset, vehicles [{license_no,
 *                          vehicle_type}], trailers [{license_no}], productions [{production_id, production_name,
 *                          dotco_name}], entries [{status, datetime, location, remarks, notes}], done (steps made:
 *                          "production", "vehicle", "trailer", "ruleset", "seven_day_check", "rule_check")
 *   hos_us.log_dates       the dates (MM/dd/yyyy) that have a log (shifts and off-duty logs)
 *   hos_us.rulesets, productions, carrier_info   what the driver can choose from
 * The driver is the session's (SignIn.byToken); the time zone and log interval the logs need first are the
 * driver's settings as Home keeps them (driver.settings, else the data file's home.settings).
 * The start of a shift walks the steps in this order; each reply carries the screen_type of the first step the
 * shift still lacks: set_call_time, add_production, add_vehicle, add_trailer, select_rule_set, rule_check (when
 * the chosen rule set does not fit the vehicles), seven_day_check (when a day of the last seven has no log), then
 * the active dashboard.
 */
package server;

import static server.StubServer.error;
import static server.StubServer.reply;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HosUs {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    static final String[] STATUSES = {"off_duty", "Off Duty", "sleeper_berth", "Sleeper Berth", "driving", "Driving",
            "on_duty", "On Duty"};

    private HosUs() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        r.put("https://api.example/api/recap/get-hos-dashboard", HosUs::menu);
        for (String host : new String[]{"api.example", "api.logbook.example", "d3.service.example", "hos-backend.example"}) {
            r.put("https://" + host + "/hos/dashboard", HosUs::dashboard);
        }
        r.put("https://api.example/hos/dashboard/get-cycle-limit-details", HosUs::cycleLimit);
        r.put("https://d3.service.example/hos/dashboard/get-todays-log", HosUs::todaysLog);
        r.put("https://api.logbook.example/hos/log-view/get-status-icons", HosUs::statusIcons);
        r.put("https://api.example/hos/log-view/get-status-icons", HosUs::statusIcons);
        r.put("https://hos-backend.example/hos/log-view/save-status-updates", HosUs::saveStatus);
        r.put("https://d3.service.example/hos/shift-s-o-s", HosUs::startShift);
        r.put("https://api.example/hos/shift-s-o-s", HosUs::startShift);
        r.put("https://api.example/hos/shift-s-o-s/save-call-time-and-location", HosUs::saveCallTime);
        r.put("https://api.logbook.example/hos/shift-s-o-s/save-ruleset", HosUs::saveRuleset);
        r.put("https://api.logbook.example/hos/shift-s-o-s/select-ruleset-wizard", HosUs::wizardHome);
        for (String kind : new String[]{"property-cmv", "passanger-cmv", "non-com"}) {
            r.put("https://api.example/hos/shift-s-o-s/ruleset-wizard-" + kind, HosUs::wizardVehicle);
        }
        r.put("https://api.example/hos/shift-s-o-s/traveling-100-miles", HosUs::wizard100Miles);
        r.put("https://api.fleetlogs.example/hos/shift-s-o-s/save-rule-check", HosUs::saveRuleCheck);
        r.put("https://d3.logbook.example/hos/shift-s-o-s/save-rule-check", HosUs::saveRuleCheck);
        r.put("https://d3.hosapp.example/hos/shift-s-o-s/get-off-duty-data", HosUs::offDutyData);
        r.put("https://d3.hosapp.example/hos/shift-s-o-s/create-off-duty-log", HosUs::createOffDutyLog);
        r.put("https://d3.hosapp.example/hos/shift-s-o-s/skip-seven-day-check", HosUs::skipSevenDayCheck);
    }

    // ---- state helpers

    @SuppressWarnings("unchecked")
    static Map<String, Object> hos(StubServer.Call call) {
        return (Map<String, Object>) call.state.computeIfAbsent("hos_us", k -> new LinkedHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> shift(StubServer.Call call) {
        return (Map<String, Object>) hos(call).get("shift");
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> map, String key) {
        return (List<Object>) map.computeIfAbsent(key, k -> new ArrayList<Object>());
    }

    static String str(Map<String, Object> map, String key) {
        Object v = map == null ? null : map.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** A reply of the app's shape whose response holds the given map. */
    static Map<String, Object> ok(Map<String, Object> response) {
        Map<String, Object> reply = reply("1");
        reply.put("response", response);
        return reply;
    }

    /** The session token every HOS call sends as "t"; without it the session has ended (status -2). */
    static Map<String, Object> noSession(StubServer.Call call) {
        return SignIn.byToken(call) == null ? SignIn.signedOut() : null;
    }

    /** The driver's log settings (Home keeps them per driver once saved, else the seed's). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> settings(StubServer.Call call) {
        Object mine = SignIn.byToken(call).get("settings");
        return (Map<String, Object>) (mine != null ? mine : ((Map<String, Object>) call.state.get("home")).get("settings"));
    }

    static String label(String key) {
        for (int i = 0; i < STATUSES.length; i += 2) if (STATUSES[i].equals(key)) return STATUSES[i + 1];
        return null;
    }

    /** The shift's identifying fields every shift screen passes on. */
    static Map<String, Object> shiftFields(Map<String, Object> shift) {
        return map("call_datetime", str(shift, "call_datetime"), "calendar_date", str(shift, "calendar_date"),
                "display_date", str(shift, "calendar_date"), "shift_type", str(shift, "shift_type"),
                "module_name", str(shift, "module_name"), "current_date", LocalDate.now().format(DATE),
                "logbook_date", LocalDate.now().format(DATE));
    }

    // ---- HOS menu and dashboards

    /** J49: the HOS menu's recap count, the driver's country and whether the logs tile is on. */
    @SuppressWarnings("unchecked")
    static Object menu(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        boolean canada = Boolean.TRUE.equals(SignIn.byToken(call).get("is_canada_driver"));
        Object recaps = call.state.get("recaps");
        return reply("1", "recaps_count", String.valueOf(recaps instanceof List ? ((List<Object>) recaps).size() : 0),
                "is_canada", canada ? "1" : "0", "enable_mapplog_tile", "1");
    }

    /** J50-J52, J83: time zone registration first, then the active dashboard while a shift is open, else the inactive one. */
    @SuppressWarnings("unchecked")
    static Object dashboard(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> hos = hos(call), shift = shift(call), settings = settings(call);
        if (str(settings, "time_zone").isEmpty() || str(settings, "log_interval").isEmpty()) {
            Object zones = ((Map<String, Object>) ((Map<String, Object>) call.state.get("home")).get("settings")).get("time_zones");
            return ok(map("dashboard_type", "time_zone_settings", "time_zone", map("time_zone_list", zones)));
        }
        if (shift == null || !isStarted(shift)) {
            return ok(map("dashboard_type", "inactive", "logbook_date", LocalDate.now().format(DATE),
                    "buttons", map("start_current_shift", "1", "log_book", "1",
                            "todays_log", shift == null ? "0" : "1", "cycle_limit_details", "1")));
        }
        Map<String, Object> r = shiftFields(shift);
        r.put("dashboard_type", "active");
        r.put("current_duty_status", str(hos, "status"));
        r.put("ruleset", str(shift, "ruleset"));
        r.put("hours_remaining", hoursRemaining(call, shift));
        r.put("buttons", map("todays_log", "1", "cycle_limit_details", "1"));
        return ok(r);
    }

    /** Minutes spent in each status since the shift's call time, from its duty status entries. */
    static Map<String, Long> minutes(Map<String, Object> shift) {
        Map<String, Long> spent = new LinkedHashMap<>();
        List<Object> entries = list(shift, "entries");
        for (int i = 0; i < entries.size(); i++) {
            @SuppressWarnings("unchecked") Map<String, Object> e = (Map<String, Object>) entries.get(i);
            LocalDateTime from = LocalDateTime.parse(str(e, "datetime"), DATETIME);
            LocalDateTime to = i + 1 < entries.size()
                    ? LocalDateTime.parse(str((Map<String, Object>) entries.get(i + 1), "datetime"), DATETIME)
                    : LocalDateTime.now();
            spent.merge(str(e, "status"), Math.max(0, Duration.between(from, to).toMinutes()), Long::sum);
        }
        return spent;
    }

    static String hhmm(long minutes) {
        minutes = Math.max(0, minutes);
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** The 11-hour driving limit, the 14-hour window from the call time and the 70-hour cycle. */
    static List<Object> hoursRemaining(StubServer.Call call, Map<String, Object> shift) {
        Map<String, Long> spent = minutes(shift);
        long driving = spent.getOrDefault("Driving", 0L), onDuty = spent.getOrDefault("On Duty", 0L);
        long window = Duration.between(LocalDateTime.parse(str(shift, "call_datetime"), DATETIME), LocalDateTime.now()).toMinutes();
        return List.of(map("title", "Driving", "value", hhmm(11 * 60 - driving)),
                map("title", "On Duty Window", "value", hhmm(14 * 60 - window)),
                map("title", "Cycle", "value", hhmm(70 * 60 - cycleMinutes(call) - driving - onDuty)));
    }

    /** Driving and on-duty minutes of the ended shifts (hos_us.cycle_minutes, kept by the end of a shift). */
    static long cycleMinutes(StubServer.Call call) {
        Object v = hos(call).get("cycle_minutes");
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    /** J53: the cycle (70 hours in 8 days): the on-duty time of the open shift and what is left. */
    static Object cycleLimit(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        long today = 0;
        if (shift != null && isStarted(shift)) {
            Map<String, Long> spent = minutes(shift);
            today = spent.getOrDefault("Driving", 0L) + spent.getOrDefault("On Duty", 0L);
        }
        long used = cycleMinutes(call) + today;
        return ok(map("cycle_limit_details", List.of(map("title", "Cycle", "value", "70 hours / 8 days"),
                map("title", "On duty today", "value", hhmm(today)), map("title", "Used in cycle", "value", hhmm(used)),
                map("title", "Available", "value", hhmm(70 * 60 - used)))));
    }

    /** Today's log of the open shift (log_view_landing), or a message when there is none. */
    static Object todaysLog(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("There is no log for today.");
        return ok(logView(shift));
    }

    /** The log view landing of a shift: its fields and the log view's buttons. */
    static Map<String, Object> logView(Map<String, Object> shift) {
        Map<String, Object> r = shiftFields(shift);
        r.put("screen_type", "log_view_landing");
        r.put("screen_title", "Today's Log");
        r.put("buttons", map("log_details_button", "1", "shift_details_button", "1", "status_icon_button", "1",
                "edit_grid_button", "1", "end_shift_button", "1", "edit_duty_status_button", "1", "add_pti_button", "1",
                "certify_button", "0", "start_shift_button", "0", "display_end_shift_button", "1",
                "delete_shift_button", "1", "inspection_mode_button", "1", "form_and_manner_errors", "0"));
        return r;
    }

    // ---- duty status

    /** J54: the statuses the driver may choose now (not the current one), the remarks and the last location. */
    @SuppressWarnings("unchecked")
    static Object statusIcons(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift before changing your duty status.");
        String current = str(hos(call), "status");
        Map<String, Object> icons = new LinkedHashMap<>();
        for (int i = 0; i < STATUSES.length; i += 2) icons.put(STATUSES[i], STATUSES[i + 1].equals(current) ? "0" : "1");
        List<Object> entries = list(shift, "entries");
        Map<String, Object> last = entries.isEmpty() ? map() : (Map<String, Object>) entries.get(entries.size() - 1);
        Map<String, Object> r = shiftFields(shift);
        r.put("current_duty_status", current);
        r.put("start_time_from", str(last, "datetime"));
        r.put("duty_status_cnt", String.valueOf(entries.size()));
        r.put("travel_remarks", List.of(map("value", "Pre-trip inspection"), map("value", "Fuel"),
                map("value", "Loading"), map("value", "Post-trip inspection")));
        r.put("status_icons", icons);
        r.put("is_co_driver_recorded", str(shift, "co_driver").isEmpty() ? "0" : "1");
        r.put("notes_char_limit", "100");
        r.put("prepopulated_values", map("datetime", str(last, "datetime"), "location", str(last, "location"),
                "remarks", str(last, "remarks"), "outside_city", map("nearest_city", "", "highway_no", "",
                        "nearest_intersecting_roadway", "", "nearest_milepost", "", "service_plaza_name", "")));
        return ok(r);
    }

    /** J54: stores a status change with its time, location and remarks; the log view shows it. */
    static Object saveStatus(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null || !str(shift, "call_datetime").equals(call.param("call_datetime"))) return error("This shift is not open.");
        String status = label(call.param("duty_status"));
        if (status == null) return error("Please select a duty status.");
        if (call.param("start_time").isEmpty()) return error("Please select the time.");
        String location = call.param("location").isEmpty() ? call.param("nearest_city") : call.param("location");
        if (location.isEmpty()) return error("Please enter the location.");
        LocalDateTime at = LocalDateTime.of(LocalDate.now(), java.time.LocalTime.parse(call.param("start_time")));
        list(shift, "entries").add(map("status", status, "datetime", at.format(DATETIME), "location", location,
                "remarks", call.param("remarks"), "notes", call.param("notes")));
        hos(call).put("status", status);
        return ok(logView(shift));
    }

    // ---- start of shift

    static boolean isStarted(Map<String, Object> shift) {
        return "1".equals(str(shift, "started"));
    }

    @SuppressWarnings("unchecked")
    static boolean done(Map<String, Object> shift, String step) {
        return list(shift, "done").contains(step);
    }

    static void markDone(Map<String, Object> shift, String step) {
        if (!done(shift, step)) list(shift, "done").add(step);
    }

    /** The rule sets that fit the shift's vehicles: non-CMV vehicles need no hours-of-service rule. */
    @SuppressWarnings("unchecked")
    static List<Object> suggested(Map<String, Object> shift) {
        boolean cmv = false;
        for (Object v : list(shift, "vehicles")) cmv |= !str((Map<String, Object>) v, "vehicle_type").startsWith("Non");
        return cmv ? List.of("US 70 hour / 8 day", "US 60 hour / 7 day") : List.of("Non-CMV");
    }

    /** The last seven days before the shift that have no log. */
    static List<Object> missingLogs(StubServer.Call call) {
        List<Object> have = list(hos(call), "log_dates"), missing = new ArrayList<>();
        for (int d = 7; d >= 1; d--) {
            String date = LocalDate.now().minusDays(d).format(DATE);
            if (!have.contains(date)) missing.add(date);
        }
        return missing;
    }

    /** The first step the shift still lacks, with what its screen shows; the active dashboard when none. */
    @SuppressWarnings("unchecked")
    static Object next(StubServer.Call call) {
        Map<String, Object> hos = hos(call), shift = shift(call);
        Map<String, Object> r = shiftFields(shift);
        r.put("enable_back", "1");
        r.put("add_process_type", "start_shift");
        if (str(shift, "call_datetime").isEmpty()) {
            r.put("screen_type", "set_call_time");
            r.put("enable_back", "0");
            String now = LocalDateTime.now().withSecond(0).withNano(0).format(DATETIME);
            r.put("call_time_validation", map("start_time", LocalDate.now().minusDays(1).format(DATE) + " 00:00:00",
                    "start_end", now));
            r.put("location", str(hos, "last_location"));
        } else if (!done(shift, "production")) {
            r.put("screen_type", "add_production");
            List<Object> productions = new ArrayList<>();
            for (Object p : list(hos, "productions")) {
                Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) p);
                item.put("manual_production", map("production_name", item.get("production_name"),
                        "production_id", item.get("production_id"), "carrier_info", hos.get("carrier_info")));
                productions.add(item);
            }
            r.put("productions", productions);
            r.put("production_list", productions);
            r.put("defaultProduction", "");
            r.put("last_added_production", "");
            r.put("skip_production", "1");
        } else if (!done(shift, "vehicle")) {
            r.put("screen_type", "add_vehicle");
            r.put("license_no", "");
            r.put("selected_vehicle_type", "");
        } else if (!done(shift, "trailer")) {
            r.put("screen_type", "add_trailer");
            r.put("trailer_license", "");
        } else if (!done(shift, "ruleset")) {
            r.put("screen_type", "select_rule_set");
            r.put("all_ruleset", hos.getOrDefault("rulesets", List.of()));
            r.put("suggested_rulesets", suggested(shift));
            r.put("selected_ruleset", str(shift, "ruleset"));
        } else if (!done(shift, "rule_check") && !suggested(shift).contains(str(shift, "ruleset"))) {
            r.put("screen_type", "rule_check");
            r.put("header", "Rule Check");
            r.put("verbiage", "The rule set " + str(shift, "ruleset") + " does not fit the vehicles of this shift.");
            r.put("suggested_rulesets", suggested(shift));
            r.put("selected_ruleset", str(shift, "ruleset"));
            r.put("table_title", "Suggested rule sets");
            r.put("affected_call_datetime", str(shift, "call_datetime"));
        } else if (!done(shift, "seven_day_check") && !missingLogs(call).isEmpty()) {
            r.put("screen_type", "seven_day_check");
            r.put("header", "7 Day Check");
            r.put("heading", "Missing logs");
            r.put("sub_header", "These days of the last seven have no log.");
            r.put("verbiage", "Create off duty logs for the days you did not work, or skip.");
            r.put("missing_logs", missingLogs(call));
            r.put("buttons", map("create_off_duty_logs", "1", "add_recap", "0", "edit_logbook", "1"));
        } else {
            shift.put("started", "1");
            if (str(hos, "status").isEmpty() || list(shift, "entries").isEmpty()) {
                list(shift, "entries").add(map("status", "On Duty", "datetime", str(shift, "call_datetime"),
                        "location", str(shift, "location"), "remarks", "Start of shift", "notes", ""));
                hos.put("status", "On Duty");
            }
            List<Object> dates = list(hos, "log_dates");
            if (!dates.contains(str(shift, "calendar_date"))) dates.add(str(shift, "calendar_date"));
            Map<String, Object> d = (Map<String, Object>) ((Map<String, Object>) dashboard(call)).get("response");
            d.put("screen_type", "active_dashboard");
            d.putAll(r.entrySet().stream().filter(e -> !d.containsKey(e.getKey()))
                    .collect(LinkedHashMap::new, (m, e) -> m.put(e.getKey(), e.getValue()), Map::putAll));
            return ok(d);
        }
        return ok(r);
    }

    /** J52/J55: starts a shift (today, or the shift_date picked) or goes on with the open one. */
    static Object startShift(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> hos = hos(call);
        if (shift(call) == null) {
            String date = call.param("shift_date").isEmpty() ? LocalDate.now().format(DATE) : call.param("shift_date");
            hos.put("shift", map("call_datetime", "", "calendar_date", date, "shift_type",
                    date.equals(LocalDate.now().format(DATE)) ? "current" : "previous", "module_name", "start_of_shift"));
        }
        return next(call);
    }

    /** J55/J56: the shift's call time and start location; the call time must lie within the allowed bounds. */
    static Object saveCallTime(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        LocalDateTime at;
        try {
            at = LocalDateTime.parse(call.param("call_datetime"), DATETIME);
        } catch (RuntimeException e) {
            return error("Please select the call date and time.");
        }
        if (at.isAfter(LocalDateTime.now())) return error("The call time cannot be in the future.");
        String location = call.param("location").isEmpty() ? call.param("start_nearest_city") : call.param("location");
        if (location.isEmpty()) return error("Please enter the start location.");
        shift.put("call_datetime", at.format(DATETIME));
        shift.put("calendar_date", at.toLocalDate().format(DATE));
        shift.put("location", location);
        hos(call).put("last_location", location);
        return next(call);
    }

    // ---- rule sets

    /** J57: the rule set of the shift, one of the driver's rule sets. */
    @SuppressWarnings("unchecked")
    static Object saveRuleset(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        String ruleset = call.param("rule");
        if (!((List<Object>) hos(call).getOrDefault("rulesets", List.of())).contains(ruleset)) return error("Please select a rule set.");
        shift.put("ruleset", ruleset);
        markDone(shift, "ruleset");
        list(shift, "done").remove("rule_check");
        return next(call);
    }

    /** J58: the wizard's first question, the kind of vehicle. */
    static Object wizardHome(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        Map<String, Object> r = shiftFields(shift);
        r.put("screen_type", "ruleset_wiz_home");
        r.put("header", "Rule Set Wizard");
        r.put("heading", "What kind of vehicle do you drive today?");
        return ok(r);
    }

    /** J58: a property or passenger CMV asks about the 100 air-mile radius; a non-CMV takes the Non-CMV rule set. */
    static Object wizardVehicle(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        String kind = call.param("rule_set_wiz_vehicle_type");
        shift.put("wizard_vehicle", kind);
        if (kind.equals("Non-CMV")) return wizardResult(call, shift, "Non-CMV");
        if (!kind.endsWith(" CMV")) return error("Please select the kind of vehicle.");
        Map<String, Object> r = shiftFields(shift);
        r.put("screen_type", "rule_set_wizard_100_miles");
        r.put("rwiz_question", "Will you stay within a 100 air-mile radius of your work reporting location?");
        return ok(r);
    }

    /** J59: within 100 air-miles the short-haul exception applies, else the 70 hour / 8 day rule set. */
    static Object wizard100Miles(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        String answer = call.param("traveling_100_miles");
        if (!answer.matches("1|0")) return error("Please answer the question.");
        boolean passenger = "Passenger CMV".equals(str(shift, "wizard_vehicle"));
        return wizardResult(call, shift, answer.equals("1") ? "US Short Haul 100 air-mile"
                : passenger ? "US Passenger 70 hour / 8 day" : "US 70 hour / 8 day");
    }

    static Object wizardResult(StubServer.Call call, Map<String, Object> shift, String ruleset) {
        Map<String, Object> r = shiftFields(shift);
        r.put("all_ruleset", hos(call).getOrDefault("rulesets", List.of()));
        r.put("enable_back", "1");
        r.put("screen_type", "select_rule_set");
        r.put("selected_ruleset", ruleset);
        r.put("suggested_rulesets", List.of(ruleset));
        return ok(r);
    }

    /** J60: update takes the suggested rule set, ignore keeps the chosen one; either way the check is done. */
    static Object saveRuleCheck(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        String action = call.param("action");
        if (action.equals("update")) {
            if (!suggested(shift).contains(call.param("rule"))) return error("Please select one of the suggested rule sets.");
            shift.put("ruleset", call.param("rule"));
        } else if (!action.equals("ignore")) {
            return error("Please update or ignore the rule check.");
        }
        markDone(shift, "rule_check");
        return next(call);
    }

    // ---- 7-day check

    /** J61: the missing days the driver may mark off duty. */
    static Object offDutyData(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        return ok(map("screen_type", "get_off_duty_dates", "dates", missingLogs(call)));
    }

    /** J61: off-duty logs for the dates chosen (comma separated); they then wait for the driver's certification. */
    static Object createOffDutyLog(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        List<Object> missing = missingLogs(call), dates = new ArrayList<>();
        for (String d : call.param("off_duty_dates").split(",")) if (missing.contains(d.trim())) dates.add(d.trim());
        if (dates.isEmpty()) return error("Please select the days you were off duty.");
        list(hos(call), "log_dates").addAll(dates);
        list(hos(call), "uncertified_off_duty_logs").addAll(dates);
        return ok(map("screen_type", "off_duty_log_certification", "log_dates_to_certify", dates,
                "message", dates.size() + " off duty log(s) created."));
    }

    /** J61: skipping the check leaves the missing days as they are; the shift goes on. */
    static Object skipSevenDayCheck(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        markDone(shift, "seven_day_check");
        return next(call);
    }
}
