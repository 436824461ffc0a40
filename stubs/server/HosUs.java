/*
 * Server stand-in for the US hours-of-service logs, parts 1 and 2 (HOS menu, dashboards, duty status, start of
 * shift, previous shifts, rule sets, rule check, 7-day check; the shift's productions, carrier, vehicles, trailers,
 * co-driver and miles, the log details and the lists that manage them). The shift is HosUsLog's
 * top-level "hos_shift" (see there: call_datetime, calendar_date, display_date, shift_type, module_name, ruleset,
 * location, wrap_datetime, yesterday, duty_status [{duty_status, start_datetime, end_datetime, location, remarks}],
 * signature, certified), null while there is none; a shift is started once it has a duty status entry. HosUs
 * adds to it: vehicles [{license_no, vehicle_type}], trailers [{license_no}], productions [{production_id,
 * production_name, dotco_name, carrier}], co_driver, miles {today, yesterday}, done (steps made: "production",
 * "vehicle", "trailer", "ruleset", "seven_day_check", "rule_check"); a vehicle also carries DvirUs's
 * vehicle_call_datetime and recorded_date. The driver's other US log state is under "hos_us" (seeded from stubs/data.json):
 *   hos_us.status          the current duty status label (Off Duty, Sleeper Berth, Driving, On Duty)
 *   hos_us.log_dates       the dates (MM/dd/yyyy) that have a log (shifts and off-duty logs)
 *   hos_us.uncertified_off_duty_logs   the off-duty logs' dates that still wait for the driver's signature
 *   hos_us.rulesets, productions, carrier_info   what the driver can choose from
 * The driver is the session's (SignIn.byToken); the time zone and log interval the logs need first are the
 * driver's settings as Home keeps them (driver.settings, else the data file's home.settings).
 * The start of a shift walks the steps in this order; each reply carries the screen_type of the first step the
 * shift still lacks: set_call_time, add_production, add_vehicle, add_trailer, select_rule_set, rule_check (when
 * the chosen rule set does not fit the vehicles; it then ends in the log view), seven_day_check (when a day of the
 * last seven has no log and no rule check was made), then the active dashboard. A previous day's shift asks its
 * wrap time with the call time (prev_shift_set_call_time) or becomes an off-duty day.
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
    /** The remarks get-status-icons offers, whatever the status; the grid's entries offer the same. */
    static final List<String> TRAVEL_REMARKS = List.of("Pre-trip inspection", "Fuel", "Loading", "Post-trip inspection");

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
        r.put("https://api.example/hos/shift-s-o-s/prev-shift-off-duty-day", HosUs::prevShiftOffDutyDay);
        r.put("https://api.logbook.example/hos/shift-s-o-s/save-ruleset", HosUs::saveRuleset);
        r.put("https://app.example/hos/shift-s-o-s/add-production", HosUs::addProduction);
        r.put("https://app.example/hos/shift-s-o-s/skip-production", c -> skip(c, "production"));
        r.put("https://api.example/hos/shift-s-o-s/add-carrier-info", HosUs::addCarrierInfo);
        r.put("https://api.app.example/hos/shift-s-o-s/add-vehicle", HosUs::addVehicle);
        r.put("https://api.app.example/hos/shift-s-o-s/skip-vehicle", c -> skip(c, "vehicle", "trailer"));
        r.put("https://api.app.example/hos/log-view/update-vehicle", HosUs::addVehicle);
        r.put("https://d3.hos-api.example/hos/shift-s-o-s/add-trailer", HosUs::addTrailer);
        r.put("https://d3.hos-api.example/hos/shift-s-o-s/skip-trailer", c -> skip(c, "trailer"));
        r.put("https://d3.hos-api.example/hos/log-view/update-trailer", HosUs::addTrailer);
        for (String host : new String[]{"api.example", "app.example", "api.hoslogs.example", "backend.example"}) {
            r.put("https://" + host + "/hos/log-view/get-log-details", HosUs::logDetails);
        }
        r.put("https://api.example/hos/shift-s-o-s/add-production", HosUs::addProduction);
        String[][] lists = {{"app.example", "vehicle", "vehicles", "license_no"}, {"api.hoslogs.example", "trailer", "trailers", "license_no"},
                {"api.example", "production", "productions", "production_name"}};
        for (String[] l : lists) {
            r.put("https://" + l[0] + "/hos/log-view/get-remove-" + l[1], c -> manageList(c, l[1]));
            r.put("https://" + l[0] + "/hos/log-view/remove-" + l[1], c -> remove(c, l[1], l[2], l[3]));
            r.put("https://" + l[0] + "/hos/shift-s-o-s/get-production-details", HosUs::productionDetails);
        }
        r.put("https://hos-api.example/hos/log-view/get-co-driver", HosUs::coDriver);
        r.put("https://api.logbook.example/hos/log-view/save-co-driver", HosUs::saveCoDriver);
        r.put("https://api.example/hos/log-view/remove-co-driver", HosUs::removeCoDriver);
        r.put("https://hos-api.example/hos/log-view/edit-miles", HosUs::editMiles);
        r.put("https://backend.example/hos/log-view/save-miles", HosUs::saveMiles);
        r.put("https://hos-api.example/hos/log-view/get-switch-rule-set", HosUs::switchRuleset);
        for (String host : new String[]{"api.logbook.example", "api.fleetlogs.example", "api.app.example", "d3.hos-api.example",
                "app.example", "api.example"}) {
            r.put("https://" + host + "/hos/shift-s-o-s/get-previous-step", HosUs::previousStep);
        }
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
        r.put("https://api.example/hos/end-of-shift/certify-bulk-off-duty-logs", HosUs::certifyOffDutyLogs);
    }

    // ---- state helpers

    @SuppressWarnings("unchecked")
    static Map<String, Object> hos(StubServer.Call call) {
        return (Map<String, Object>) call.state.computeIfAbsent("hos_us", k -> new LinkedHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> shift(StubServer.Call call) {
        return (Map<String, Object>) call.state.get("hos_shift");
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

    /** The HOS menu's count of the outstanding recaps of the driver's list (US or BC), the driver's country and whether the logs tile is on. */
    @SuppressWarnings("unchecked")
    static Object menu(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        boolean canada = Boolean.TRUE.equals(SignIn.byToken(call).get("is_canada_driver"));
        int open = 0;
        for (Map<String, Object> recap : (List<Map<String, Object>>) call.state.get(canada ? "recaps_bc" : "recaps")) {
            if (!Boolean.TRUE.equals(recap.get("locked"))) open++;
        }
        return reply("1", "recaps_count", String.valueOf(open),
                "is_canada", canada ? "1" : "0", "enable_mapplog_tile", "1");
    }

    /** Time zone registration first, then the active dashboard while a shift is open, else the inactive one. */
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
        for (Object o : list(shift, "duty_status")) {
            @SuppressWarnings("unchecked") Map<String, Object> e = (Map<String, Object>) o;
            LocalDateTime from = LocalDateTime.parse(str(e, "start_datetime"), DATETIME);
            LocalDateTime to = str(e, "end_datetime").isEmpty() ? LocalDateTime.now() : LocalDateTime.parse(str(e, "end_datetime"), DATETIME);
            spent.merge(str(e, "duty_status"), Math.max(0, Duration.between(from, to).toMinutes()), Long::sum);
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

    /** The cycle (70 hours in 8 days): the on-duty time of the open shift and what is left. */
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
        return HosUsLog.landing(call);
    }

    // ---- duty status

    /** The statuses the driver may choose now (not the current one), the remarks and the last location. */
    @SuppressWarnings("unchecked")
    static Object statusIcons(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift before changing your duty status.");
        String current = str(hos(call), "status");
        Map<String, Object> icons = new LinkedHashMap<>();
        for (int i = 0; i < STATUSES.length; i += 2) icons.put(STATUSES[i], STATUSES[i + 1].equals(current) ? "0" : "1");
        List<Object> entries = list(shift, "duty_status");
        Map<String, Object> last = entries.isEmpty() ? map() : (Map<String, Object>) entries.get(entries.size() - 1);
        Map<String, Object> r = shiftFields(shift);
        r.put("current_duty_status", current);
        r.put("start_time_from", str(last, "start_datetime"));
        r.put("duty_status_cnt", String.valueOf(entries.size()));
        r.put("travel_remarks", TRAVEL_REMARKS);
        r.put("status_icons", icons);
        r.put("is_co_driver_recorded", str(shift, "co_driver").isEmpty() ? "0" : "1");
        r.put("notes_char_limit", "100");
        r.put("prepopulated_values", map("datetime", str(last, "start_datetime"), "location", str(last, "location"),
                "remarks", str(last, "remarks"), "outside_city", HosUsLog.NO_OUTSIDE_CITY));
        return ok(r);
    }

    /** Stores a status change with its time, location and remarks; the log view shows it. */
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
        String at = LocalDateTime.of(LocalDate.now(), java.time.LocalTime.parse(call.param("start_time"))).format(DATETIME);
        addEntry(shift, status, at, location, call.param("remarks"));
        hos(call).put("status", status);
        return HosUsLog.landing(call);
    }

    // ---- start of shift

    /** Started: the shift has its first duty status entry and is not wrapped. */
    static boolean isStarted(Map<String, Object> shift) {
        return !list(shift, "duty_status").isEmpty() && str(shift, "wrap_datetime").isEmpty();
    }

    /** A duty status entry from the given time on; the entry before it ends then. */
    @SuppressWarnings("unchecked")
    static void addEntry(Map<String, Object> shift, String status, String at, String location, String remarks) {
        List<Object> entries = list(shift, "duty_status");
        if (!entries.isEmpty()) ((Map<String, Object>) entries.get(entries.size() - 1)).put("end_datetime", at);
        entries.add(map("duty_status", status, "start_datetime", at, "end_datetime", "", "location", location, "remarks", remarks));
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
        r.put("add_process_type", "0"); // adding in the start of shift (the manual production and skips offered)
        if (str(shift, "call_datetime").isEmpty()) {
            r.put("screen_type", "set_call_time");
            r.put("enable_back", "0");
            String now = LocalDateTime.now().withSecond(0).withNano(0).format(DATETIME);
            r.put("call_time_validation", map("start_time", LocalDate.now().minusDays(1).format(DATE) + " 00:00:00",
                    "start_end", now));
            r.put("location", str(hos, "last_location"));
            if (str(shift, "shift_type").equals("previous")) { // a previous day's shift also asks its wrap time
                String day = str(shift, "calendar_date"), next = LocalDate.parse(day, DATE).plusDays(1).format(DATE);
                r.put("screen_type", "prev_shift_set_call_time");
                r.put("call_time_validation", map("start_time", day + " 00:00:00", "start_end", day + " 23:59:00",
                        "wrap_start", day + " 00:00:00", "wrap_end", LocalDate.parse(next, DATE).isAfter(LocalDate.now()) ? now : next + " 23:59:00"));
                r.put("shift_date", day);
                r.put("wrap_datetime", "");
                r.put("end_location", "");
                r.put("hdn_call_datetime", "");
                r.put("starting_outside_city", HosUsLog.NO_OUTSIDE_CITY);
                r.put("ending_outside_city", HosUsLog.NO_OUTSIDE_CITY);
            }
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
            r.put("manual_production", map("production_name", "", "production_id", "0", "carrier_info", map("carrier_name", "",
                    "carrier_address", "", "city_state", "", "zip", "")));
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
        } else if (!done(shift, "rule_check") && !done(shift, "seven_day_check") && !missingLogs(call).isEmpty()) {
            r.put("screen_type", "seven_day_check");
            r.put("header", "7 Day Check");
            r.put("heading", "Missing logs");
            r.put("sub_header", "These days of the last seven have no log.");
            r.put("verbiage", "Create off duty logs for the days you did not work, or skip.");
            r.put("missing_logs", missingLogs(call));
            r.put("buttons", map("create_off_duty_logs", "1", "add_recap", "0", "edit_logbook", "1"));
        } else {
            if (list(shift, "duty_status").isEmpty()) {
                addEntry(shift, "On Duty", str(shift, "call_datetime"), str(shift, "location"), "Start of shift");
                ((Map<String, Object>) list(shift, "duty_status").get(0)).put("end_datetime", str(shift, "wrap_datetime"));
                hos.put("status", "On Duty");
            }
            List<Object> dates = list(hos, "log_dates");
            if (!dates.contains(str(shift, "calendar_date"))) dates.add(str(shift, "calendar_date"));
            if (done(shift, "rule_check")) return HosUsLog.landing(call); // the rule check goes on to the log view
            Map<String, Object> d = (Map<String, Object>) ((Map<String, Object>) dashboard(call)).get("response");
            d.put("screen_type", "active_dashboard");
            d.putAll(r.entrySet().stream().filter(e -> !d.containsKey(e.getKey()))
                    .collect(LinkedHashMap::new, (m, e) -> m.put(e.getKey(), e.getValue()), Map::putAll));
            return ok(d);
        }
        return ok(r);
    }

    /** Starts a shift (today, or the shift_date picked) or goes on with the open one. */
    static Object startShift(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> old = shift(call);
        if (old == null || !str(old, "wrap_datetime").isEmpty() && !list(old, "duty_status").isEmpty()) {
            String date = call.param("shift_date").isEmpty() ? LocalDate.now().format(DATE) : call.param("shift_date");
            call.state.put("hos_shift", map("call_datetime", "", "calendar_date", date, "display_date", date, "shift_type",
                    date.equals(LocalDate.now().format(DATE)) ? "current" : "previous", "module_name", "start_of_shift",
                    "ruleset", "", "location", "", "wrap_datetime", "", "yesterday", old == null ? map()
                            : map("call_datetime", str(old, "call_datetime"), "wrap_datetime", str(old, "wrap_datetime"),
                            "ruleset", str(old, "ruleset")), "duty_status", new ArrayList<Object>(), "signature", "",
                    "certified", false));
        }
        return next(call);
    }

    /** The shift's call time and start location; the call time must lie within the allowed bounds. */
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
        if (str(shift, "shift_type").equals("previous")) { // the wrap time and end location of a previous shift
            LocalDateTime wrap;
            try {
                wrap = LocalDateTime.parse(call.param("wrap_datetime"), DATETIME);
            } catch (RuntimeException e) {
                return error("Please select the wrap date and time.");
            }
            if (!wrap.isAfter(at) || wrap.isAfter(LocalDateTime.now())) return error("The wrap time must lie after the call time and not in the future.");
            String end = call.param("end_location").isEmpty() ? call.param("end_nearest_city") : call.param("end_location");
            if (end.isEmpty()) return error("Please enter the end location.");
            shift.put("wrap_datetime", wrap.format(DATETIME));
            shift.put("end_location", end);
        }
        shift.put("call_datetime", at.format(DATETIME));
        shift.put("calendar_date", at.toLocalDate().format(DATE));
        shift.put("display_date", at.toLocalDate().format(DATE));
        shift.put("location", location);
        hos(call).put("last_location", location);
        return next(call);
    }

    /** The previous shift's day was a day off: one off-duty entry over the whole day, then the shift's next step. */
    @SuppressWarnings("unchecked")
    static Object prevShiftOffDutyDay(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null || !str(shift, "shift_type").equals("previous")) return error("Pick a previous shift date first.");
        String day = str(shift, "calendar_date");
        shift.put("call_datetime", day + " 00:00:00");
        shift.put("wrap_datetime", day + " 23:59:00");
        list(shift, "duty_status").clear();
        addEntry(shift, "Off Duty", day + " 00:00:00", "", "Off duty day");
        ((Map<String, Object>) list(shift, "duty_status").get(0)).put("end_datetime", day + " 23:59:00");
        List<Object> dates = list(hos(call), "log_dates");
        if (!dates.contains(day)) dates.add(day);
        return next(call);
    }

    // ---- the shift's productions, carrier, vehicles and trailers

    /** Skipping steps of the shift start (a shift without a vehicle has no trailer either). */
    static Object skip(StubServer.Call call, String... steps) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        for (String step : steps) markDone(shift, step);
        return next(call);
    }

    /** After an add: the next step of the shift start, or (managing a started shift) the log view. */
    static Object afterAdd(StubServer.Call call, Map<String, Object> shift, String step) {
        markDone(shift, step);
        return isStarted(shift) ? HosUsLog.landing(call) : next(call);
    }

    /** Replaces the item whose key holds old (an edit), else adds it. */
    @SuppressWarnings("unchecked")
    static void put(List<Object> items, String key, String old, Map<String, Object> item) {
        for (int i = 0; i < items.size(); i++) {
            if (!old.isEmpty() && old.equals(str((Map<String, Object>) items.get(i), key))) {
                items.set(i, item);
                return;
            }
        }
        items.add(item);
    }

    /** A production from the list, or a manual one with its carrier (all five fields); a listed one without a known carrier asks for it. */
    @SuppressWarnings("unchecked")
    static Object addProduction(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        Map<String, Object> production = null;
        if (call.param("production_id").equals("0")) {
            for (String f : new String[]{"production_name", "carrier_name", "carrier_address", "city_state", "zip"}) {
                if (call.param(f).trim().isEmpty()) return error("Please enter the production's carrier information.");
            }
            production = map("production_id", "0", "production_name", call.param("production_name"), "dotco_name",
                    call.param("carrier_name"), "carrier", map("carrier_name", call.param("carrier_name"), "carrier_address",
                            call.param("carrier_address"), "city_state", call.param("city_state"), "zip", call.param("zip")));
        } else {
            for (Object p : list(hos(call), "productions")) {
                if (str((Map<String, Object>) p, "production_id").equals(call.param("production_id"))) production = new LinkedHashMap<>((Map<String, Object>) p);
            }
            if (production == null) return error("Please select a production.");
        }
        String type = call.param("add_process_type");
        if (type.equals("1") || type.equals("2")) { // Add New on the vehicle (1) or trailer (2) list: that step under the production picked
            boolean onShift = false; // a production not yet on the shift joins it, as the BC stand-in adds it
            for (Object p : list(shift, "productions")) onShift |= str((Map<String, Object>) p, "production_name").equals(str(production, "production_name"));
            if (!onShift) list(shift, "productions").add(production);
            Map<String, Object> r = shiftFields(shift);
            r.putAll(map("screen_type", type.equals("1") ? "add_vehicle" : "add_trailer", "production_name", str(production, "production_name"),
                    "add_process_type", type, "enable_back", "2", "license_no", "", "selected_vehicle_type", "", "trailer_license", ""));
            return ok(r);
        }
        put(list(shift, "productions"), "production_name", call.param("old_production"), production);
        if (str(production, "dotco_name").isEmpty()) { // its carrier is asked next
            Map<String, Object> r = shiftFields(shift);
            r.put("screen_type", "carrier_info");
            r.put("production_name", str(production, "production_name"));
            r.put("manual_production", map("production_name", str(production, "production_name"),
                    "production_id", str(production, "production_id"), "carrier_info", map("carrier_name", "",
                            "carrier_address", "", "city_state", "", "zip", "")));
            return ok(r);
        }
        return afterAdd(call, shift, "production");
    }

    /** The carrier of the shift's production that had none; all four fields are needed. */
    @SuppressWarnings("unchecked")
    static Object addCarrierInfo(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        for (String f : new String[]{"carrier_name", "carrier_address", "city_state", "zip"}) {
            if (call.param(f).trim().isEmpty()) return error("Please enter the carrier's name, address, city/state and zip.");
        }
        for (Object p : list(shift, "productions")) {
            Map<String, Object> production = (Map<String, Object>) p;
            if (!str(production, "production_name").equals(call.param("production_name"))) continue;
            production.put("dotco_name", call.param("carrier_name"));
            production.put("carrier", map("carrier_name", call.param("carrier_name"), "carrier_address",
                    call.param("carrier_address"), "city_state", call.param("city_state"), "zip", call.param("zip")));
            return afterAdd(call, shift, "production");
        }
        return error("This production is not in the shift.");
    }

    /** A vehicle (type and licence) added to the shift, or edited (old_license_no). */
    static Object addVehicle(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        String type = call.param("vehicle_type"), licence = call.param("license_no").trim();
        if (!List.of("Property Carrying CMV", "Passenger Carrying CMV", "Non-CMV").contains(type)) return error("Please select the vehicle type.");
        if (licence.isEmpty()) return error("Please enter the vehicle's licence number.");
        put(list(shift, "vehicles"), "license_no", call.param("old_license_no"), map("license_no", licence, "vehicle_type", type,
                "vehicle_call_datetime", str(shift, "call_datetime"), "recorded_date", LocalDate.now().format(DATE)));
        return afterAdd(call, shift, "vehicle");
    }

    /** A trailer added to the shift, or edited (old_license_no / old_trailer_license_no). */
    static Object addTrailer(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        String licence = call.param("license_no").trim();
        if (licence.isEmpty()) return error("Please enter the trailer's licence number.");
        String old = call.param("old_license_no").isEmpty() ? call.param("old_trailer_license_no") : call.param("old_license_no");
        put(list(shift, "trailers"), "license_no", old, map("license_no", licence));
        return afterAdd(call, shift, "trailer");
    }

    // ---- log details: the shift's driver, miles, co-driver, rule set, productions, vehicles and trailers

    /** A log-view reply about the stored shift (its fields), or null when there is none. */
    static Map<String, Object> aboutShift(StubServer.Call call) {
        Map<String, Object> shift = shift(call);
        return shift == null ? null : map("call_datetime", str(shift, "call_datetime"), "shift_type", str(shift, "shift_type"),
                "calendar_date", str(shift, "calendar_date"), "module_name", str(shift, "module_name"),
                "display_date", str(shift, "display_date"));
    }

    @SuppressWarnings("unchecked")
    static Object logDetails(StubServer.Call call) {
        Map<String, Object> gone = noSession(call), r = gone == null ? aboutShift(call) : null;
        if (gone != null) return gone;
        if (r == null) return error("There is no shift.");
        Map<String, Object> shift = shift(call), driver = SignIn.byToken(call), miles = (Map<String, Object>) shift.get("miles");
        String production = list(shift, "productions").isEmpty() ? "" : str((Map<String, Object>) list(shift, "productions").get(0), "production_name");
        List<Object> trailers = new ArrayList<>();
        for (Object t : list(shift, "trailers")) trailers.add(map("license_no", str((Map<String, Object>) t, "license_no"), "production_name", production));
        List<Object> items = new ArrayList<>();
        for (Object o : list(shift, "productions")) {
            Map<String, Object> p = (Map<String, Object>) o, listed = (Map<String, Object>) hos(call).get("carrier_info");
            // a production of the list that names the listed carrier has its carrier_info
            Map<String, Object> c = (Map<String, Object>) p.getOrDefault("carrier", str(p, "dotco_name").equals(str(listed, "carrier_name")) ? listed : map());
            Map<String, Object> carrier = map("carrier_name", str(c, "carrier_name"), "carrier_address", str(c, "carrier_address"),
                    "city_state", str(c, "city_state"), "zip", str(c, "zip"), "carrier_display_address",
                    (str(c, "carrier_address") + ", " + str(c, "city_state") + " " + str(c, "zip")).trim());
            Map<String, Object> item = new LinkedHashMap<>(p);
            item.put("manual_production", map("production_name", str(p, "production_name"), "production_id",
                    str(p, "production_id"), "carrier_info", carrier));
            items.add(item);
        }
        r.putAll(map("driver_name", str(driver, "first_name") + " " + str(driver, "last_name"),
                "mileage", miles == null ? "0" : str(miles, "today"), "co_driver", str(shift, "co_driver"), "ruleset", str(shift, "ruleset"),
                "production_list", items, "vehicle_list", list(shift, "vehicles"), "trailer_list", trailers,
                "buttons", map("co_driver", "1", "trailer_license", "1", "vehicle_license", "1", "production", "1",
                        "mileage", "1", "switch_ruleset", "1")));
        return ok(r);
    }

    static Object coDriver(StubServer.Call call) {
        Map<String, Object> gone = noSession(call), r = gone == null ? aboutShift(call) : null;
        if (gone != null) return gone;
        if (r == null) return error("There is no shift.");
        String name = str(shift(call), "co_driver");
        r.put("co_driver_name", name);
        r.put("is_co_driver_recorded", name.isEmpty() ? "0" : "1");
        return ok(r);
    }

    /** The shift's vehicles, trailers or productions to manage (screen_type manage_vehicle …). */
    @SuppressWarnings("unchecked")
    static Object manageList(StubServer.Call call, String kind) {
        Object details = logDetails(call);
        Map<String, Object> response = (Map<String, Object>) ((Map<String, Object>) details).get("response");
        if (response == null) return details;
        response.put("screen_type", "manage_" + kind);
        return details;
    }

    /** Removes one of the shift's vehicles, trailers (by licence) or productions (by name). */
    @SuppressWarnings("unchecked")
    static Object remove(StubServer.Call call, String kind, String key, String field) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null || !list(shift, key).removeIf(o -> str((Map<String, Object>) o, field).equals(call.param(field)))) {
            return error("There is no such " + kind + " in this shift.");
        }
        return manageList(call, kind);
    }

    /** Adding from a list starts with the production to add it under. */
    @SuppressWarnings("unchecked")
    static Object productionDetails(StubServer.Call call) {
        Map<String, Object> gone = noSession(call), r = gone == null ? aboutShift(call) : null;
        if (gone != null) return gone;
        if (r == null) return error("There is no shift.");
        List<Object> productions = new ArrayList<>();
        for (Object p : list(hos(call), "productions")) {
            Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) p);
            item.put("manual_production", map("production_name", item.get("production_name"),
                    "production_id", item.get("production_id"), "carrier_info", hos(call).get("carrier_info")));
            productions.add(item);
        }
        r.putAll(map("screen_type", "add_production", "productions", productions, "production_list", productions,
                "manual_production", map("production_name", "", "production_id", "0", "carrier_info", map("carrier_name", "",
                        "carrier_address", "", "city_state", "", "zip", "")), "defaultProduction", "", "last_added_production", "",
                "add_process_type", call.param("add_process_type"), "enable_back", "2", "skip_production", "0"));
        return ok(r);
    }

    /** The co-driver's name (an add or an edit); the log view follows. */
    static Object saveCoDriver(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        if (shift(call) == null) return error("There is no shift.");
        if (call.param("co_driver").trim().isEmpty()) return error("Please enter the co-driver's name.");
        shift(call).put("co_driver", call.param("co_driver").trim());
        return HosUsLog.landing(call);
    }

    static Object removeCoDriver(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        if (shift(call) == null || str(shift(call), "co_driver").isEmpty()) return error("There is no co-driver to remove.");
        shift(call).put("co_driver", "");
        return HosUsLog.landing(call);
    }

    static Map<String, Object> milesOf(String header, String miles) {
        return map("header", header, "total_miles", miles, "display_data", List.of(map("title", "Miles driven", "value", miles, "unit", "mi")));
    }

    /** Today's and yesterday's miles of the shift. */
    @SuppressWarnings("unchecked")
    static Object editMiles(StubServer.Call call) {
        Map<String, Object> gone = noSession(call), r = gone == null ? aboutShift(call) : null;
        if (gone != null) return gone;
        if (r == null) return error("There is no shift.");
        Map<String, Object> miles = (Map<String, Object>) shift(call).getOrDefault("miles", map("today", "0", "yesterday", "0"));
        r.put("todays", milesOf("Today", str(miles, "today")));
        r.put("yesterdays", milesOf("Yesterday", str(miles, "yesterday")));
        return ok(r);
    }

    /** Stores the miles sent (whole, not negative); the log view follows. */
    static Object saveMiles(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("There is no shift.");
        @SuppressWarnings("unchecked") Map<String, Object> miles = (Map<String, Object>) shift.computeIfAbsent("miles", k -> map("today", "0", "yesterday", "0"));
        for (String day : new String[]{"today", "yesterday"}) {
            String v = call.param(day + "_miles").trim();
            if (call.params.containsKey(day + "_miles") && !v.matches("\\d{1,5}")) return error("Please enter the miles as a whole number.");
        }
        for (String day : new String[]{"today", "yesterday"}) if (call.params.containsKey(day + "_miles")) miles.put(day, call.param(day + "_miles").trim());
        return HosUsLog.landing(call);
    }

    /** Switching the shift's rule set opens the rule set step. */
    static Object switchRuleset(StubServer.Call call) {
        Map<String, Object> gone = noSession(call), r = gone == null ? aboutShift(call) : null;
        if (gone != null) return gone;
        if (r == null) return error("There is no shift.");
        r.putAll(map("screen_type", "select_rule_set", "all_ruleset", hos(call).getOrDefault("rulesets", List.of()),
                "suggested_rulesets", suggested(shift(call)), "selected_ruleset", str(shift(call), "ruleset"), "enable_back", "2"));
        return ok(r);
    }

    // ---- rule sets

    /** The rule set of the shift, one of the driver's rule sets. */
    @SuppressWarnings("unchecked")
    static Object saveRuleset(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        String ruleset = call.param("rule");
        if (!((List<Object>) hos(call).getOrDefault("rulesets", List.of())).contains(ruleset)) return error("Please select a rule set.");
        shift.put("ruleset", ruleset);
        list(shift, "done").remove("rule_check");
        return afterAdd(call, shift, "ruleset"); // a started shift's switch goes back to the log view
    }

    /** The wizard's first question, the kind of vehicle. */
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

    /** A property or passenger CMV asks about the 100 air-mile radius; a non-CMV takes the Non-CMV rule set. */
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
        r.put("header", "Rule Set Wizard");
        r.put("question", "Will you stay within a 100 air-mile radius of your work reporting location?");
        return ok(r);
    }

    /** Within 100 air-miles the short-haul exception applies, else the 70 hour / 8 day rule set. */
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

    /** Update takes the suggested rule set, ignore keeps the chosen one; either way the check is done. */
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

    static final String[] STEPS = {"production", "vehicle", "trailer", "ruleset", "rule_check", "seven_day_check"};

    /** Back one step of the shift start: the last step made is undone and its screen shown again. */
    static Object previousStep(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null || isStarted(shift)) return error("There is no shift being started.");
        List<Object> made = list(shift, "done");
        for (int i = STEPS.length - 1; i >= 0; i--) {
            if (made.remove(STEPS[i])) return next(call);
        }
        shift.put("call_datetime", "");
        return next(call);
    }

    // ---- 7-day check

    /** The missing days the driver may mark off duty. */
    static Object offDutyData(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> r = shiftFields(shift(call));
        r.put("screen_type", "create_off_duty_log");
        r.put("dates", missingLogs(call));
        return ok(r);
    }

    /** Off-duty logs for the dates chosen (comma separated); they then wait for the driver's certification. */
    static Object createOffDutyLog(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        List<Object> missing = missingLogs(call), dates = new ArrayList<>();
        for (String d : call.param("off_duty_dates").split(",")) if (missing.contains(d.trim())) dates.add(d.trim());
        if (dates.isEmpty()) return error("Please select the days you were off duty.");
        list(hos(call), "log_dates").addAll(dates);
        list(hos(call), "uncertified_off_duty_logs").addAll(dates);
        Map<String, Object> r = shiftFields(shift(call));
        r.putAll(map("screen_type", "off_duty_log_certification", "log_dates_to_certify", dates, "header",
                "Certify Off Duty Logs", "enable_back", "0", "message", dates.size() + " off duty log(s) created.",
                "declaration_text", "I certify that I was off duty on " + String.join(", ", dates.toArray(new String[0])) + ".",
                "sign_image", str(shift(call), "signature").isEmpty() ? "" : "https://api.example/hos/end-of-shift/signature.png",
                "button_1", "Cancel", "button_2", "Submit", "sign_placeholder", "Sign here"));
        return ok(r);
    }

    /** A drawn signature (PNG, base64) or the stored one certifies the off-duty logs created; the shift goes on. */
    @SuppressWarnings("unchecked")
    static Object certifyOffDutyLogs(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        List<Object> open = list(hos(call), "uncertified_off_duty_logs");
        List<String> dates = List.of(call.param("log_dates_to_certify").split(","));
        if (call.param("log_dates_to_certify").isEmpty() || !open.containsAll(dates)) return error("There is no such off duty log to certify.");
        if (!StubServer.isPng(call.param("base_64_img_data")) && !("1".equals(call.param("existing_sign")) && !str(shift, "signature").isEmpty())) return error("Please sign to certify the logs.");
        open.removeAll(dates);
        markDone(shift, "seven_day_check");
        Map<String, Object> reply = (Map<String, Object>) next(call);
        ((Map<String, Object>) reply.get("response")).putAll(map("message", dates.size() + " off duty log(s) certified.", "alerts",
                List.of(map("title", "", "alert_logic", "log_success", "alert_message", "Your off duty logs have been certified.",
                        "button_1", "OK", "button_2", ""))));
        return reply;
    }

    /** Skipping the check leaves the missing days as they are; the shift goes on. */
    static Object skipSevenDayCheck(StubServer.Call call) {
        Map<String, Object> gone = noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = shift(call);
        if (shift == null) return error("Start a shift first.");
        markDone(shift, "seven_day_check");
        return next(call);
    }
}
