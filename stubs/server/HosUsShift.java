/*
 * Server stand-in for a US shift's log details and their management (J70-J75): the log details (driver, rule set,
 * co-driver, mileage, productions, vehicles, trailers and which of them may be managed), the mileage of today and
 * yesterday, the co-driver, and the lists of the shift's vehicles, trailers and productions with their removal.
 * It works on HosUsLog's top-level "hos_shift" (see there), whose keys it reads and adds:
 *   vehicles [{license_no, vehicle_type}], trailers [{license_no}], productions [{production_id, production_name,
 *   dotco_name, carrier {carrier_name, carrier_address, city_state, zip}}] (added by HosUs's start of shift),
 *   co_driver (the co-driver's name, "" when none), today_miles, yesterday_miles.
 * The choices a new production comes from are hos_us.productions and hos_us.carrier_info.
 */
package server;

import static server.StubServer.error;
import static server.StubServer.reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HosUsShift {

    private HosUsShift() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        for (String host : new String[]{"api.example", "app.example", "api.hoslogs.example", "backend.example"}) {
            r.put("https://" + host + "/hos/log-view/get-log-details", HosUsShift::logDetails);
        }
        for (String host : new String[]{"api.example", "app.example", "api.hoslogs.example"}) {
            r.put("https://" + host + "/hos/shift-s-o-s/get-production-details", HosUsShift::productionDetails);
        }
        String h = "https://hos-api.example/hos/log-view/";
        r.put(h + "edit-miles", c -> withShift(c, () -> miles(c, "add_mileage")));
        r.put(h + "get-co-driver", c -> withShift(c, () -> reply("1", fields(c, "co_driver_name", s(shift(c), "co_driver"),
                "is_co_driver_recorded", s(shift(c), "co_driver").isEmpty() ? "0" : "1"))));
        r.put("https://backend.example/hos/log-view/save-miles", HosUsShift::saveMiles);
        r.put("https://api.logbook.example/hos/log-view/save-co-driver", c -> coDriver(c, c.param("co_driver").trim()));
        r.put("https://api.example/hos/log-view/remove-co-driver", c -> coDriver(c, ""));
        r.put("https://app.example/hos/log-view/get-remove-vehicle", c -> withShift(c, () -> manage(c, "vehicles")));
        r.put("https://app.example/hos/log-view/remove-vehicle", c -> remove(c, "vehicles", "license_no"));
        r.put("https://api.hoslogs.example/hos/log-view/get-remove-trailer", c -> withShift(c, () -> manage(c, "trailers")));
        r.put("https://api.hoslogs.example/hos/log-view/remove-trailer", c -> remove(c, "trailers", "license_no"));
        r.put("https://api.example/hos/log-view/get-remove-production", c -> withShift(c, () -> manage(c, "productions")));
        r.put("https://api.example/hos/log-view/remove-production", c -> remove(c, "productions", "production_name"));
    }

    private static Map<String, Object> shift(StubServer.Call call) {
        return HosUsLog.shift(call);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> shift, String key) {
        return (List<Map<String, Object>>) shift.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static String s(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** The session is checked and a shift must be open before the action runs. */
    private static Object withShift(StubServer.Call call, java.util.function.Supplier<Object> action) {
        if (SignIn.byToken(call) == null) return SignIn.signedOut();
        if (shift(call) == null) return error("There is no shift on this day.");
        return action.get();
    }

    /** The shift's identifiers followed by the given keys and values, as key/value pairs for reply(). */
    private static Object[] fields(StubServer.Call call, Object... more) {
        Map<String, Object> shift = shift(call);
        List<Object> out = new ArrayList<>(List.of("call_datetime", s(shift, "call_datetime"), "shift_type",
                s(shift, "shift_type"), "calendar_date", s(shift, "calendar_date"), "module_name",
                s(shift, "module_name"), "display_date", s(shift, "display_date")));
        out.addAll(List.of(more));
        return out.toArray();
    }

    /** Productions as the lists read them: production_list items also carry their carrier (manual_production). */
    @SuppressWarnings("unchecked")
    private static List<Object> productions(StubServer.Call call, List<Map<String, Object>> from) {
        Object fallback = ((Map<String, Object>) call.state.getOrDefault("hos_us", Map.of())).get("carrier_info");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : from) {
            Map<String, Object> carrier = new LinkedHashMap<>(p.get("carrier") instanceof Map
                    ? (Map<String, Object>) p.get("carrier") : fallback instanceof Map ? (Map<String, Object>) fallback : Map.of());
            for (String k : new String[]{"carrier_name", "carrier_address", "city_state", "zip"}) carrier.putIfAbsent(k, "");
            carrier.putIfAbsent("carrier_display_address", s(carrier, "carrier_address") + ", " + s(carrier, "city_state")
                    + " " + s(carrier, "zip"));
            Map<String, Object> item = new LinkedHashMap<>(Map.of("production_id", s(p, "production_id"),
                    "production_name", s(p, "production_name"), "dotco_name", s(p, "dotco_name")));
            item.put("manual_production", Map.of("production_name", s(p, "production_name"), "production_id",
                    s(p, "production_id"), "carrier_info", carrier));
            out.add(item);
        }
        return out;
    }

    private static long miles(Map<String, Object> shift, String key) {
        try {
            return Long.parseLong(s(shift, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** J70: the log details of the shift; every part may be managed while the shift is open. */
    static Object logDetails(StubServer.Call call) {
        return withShift(call, () -> {
            Map<String, Object> shift = shift(call);
            String none = "None", coDriver = s(shift, "co_driver");
            Map<String, Object> driver = SignIn.byToken(call);
            List<Object> productions = productions(call, list(shift, "productions"));
            String open = s(shift, "wrap_datetime").isEmpty() ? "1" : "0";
            return reply("1", fields(call, "screen_type", "log_details",
                    "driver_name", s(driver, "first_name") + " " + s(driver, "last_name"),
                    "mileage", (miles(shift, "today_miles") + miles(shift, "yesterday_miles")) + " mi",
                    "co_driver", coDriver.isEmpty() ? none : coDriver, "ruleset", s(shift, "ruleset"),
                    "productions", productions, "production_list", productions,
                    "vehicle_list", vehicles(shift), "trailer_list", list(shift, "trailers"),
                    "buttons", Map.of("co_driver", open, "trailer_license", open, "vehicle_license", open,
                            "production", open, "mileage", "1", "switch_ruleset", open)));
        });
    }

    private static List<Object> vehicles(Map<String, Object> shift) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : list(shift, "vehicles")) {
            out.add(Map.of("license_no", s(v, "license_no"), "vehicle_type", s(v, "vehicle_type")));
        }
        return out;
    }

    /** J71: the miles screen (screen_type given) with today's and, when the shift began yesterday, yesterday's rows. */
    private static Object miles(StubServer.Call call, String screenType) {
        Map<String, Object> shift = shift(call);
        Map<String, Object> today = Map.of("header", "Today's Miles", "total_miles", String.valueOf(miles(shift, "today_miles")),
                "display_data", List.of(Map.of("title", "Miles driven", "value", s(shift, "today_miles"), "unit", "mi")));
        boolean overnight = !s(shift, "call_datetime").startsWith(s(shift, "calendar_date"));
        Map<String, Object> yesterday = Map.of("header", "Yesterday's Miles", "total_miles",
                String.valueOf(miles(shift, "yesterday_miles")), "display_data", overnight ? List.of(Map.of("title",
                        "Miles driven", "value", s(shift, "yesterday_miles"), "unit", "mi")) : List.of());
        return reply("1", fields(call, "screen_type", screenType, "todays", today, "yesterdays", yesterday));
    }

    /** J71: saves the miles sent (whole numbers); stays on the miles screen when asked, else back to the log view. */
    static Object saveMiles(StubServer.Call call) {
        return withShift(call, () -> {
            Map<String, Object> shift = shift(call);
            for (String key : new String[]{"today_miles", "yesterday_miles"}) {
                String value = call.param(key).trim();
                if (call.params.containsKey(key) && !value.matches("\\d{1,5}")) return error("Please enter the miles as a whole number.");
            }
            for (String key : new String[]{"today_miles", "yesterday_miles"}) {
                if (call.params.containsKey(key)) shift.put(key, call.param(key).trim());
            }
            return "1".equals(call.param("keep_on_same_screen")) ? miles(call, "add_mileage") : HosUsLog.landing(call);
        });
    }

    /** J72: stores (or with "" removes) the shift's co-driver, then the log view. */
    static Object coDriver(StubServer.Call call, String name) {
        return withShift(call, () -> {
            if (call.path.endsWith("save-co-driver") && name.isEmpty()) return error("Please enter the co-driver's name.");
            if (name.isEmpty() && !s(shift(call), "co_driver").equals(call.param("co_driver"))) return error("This co-driver is not recorded.");
            shift(call).put("co_driver", name);
            return HosUsLog.landing(call);
        });
    }

    private static final Map<String, String[]> LISTS = Map.of("vehicles", new String[]{"manage_vehicle", "vehicle_list"},
            "trailers", new String[]{"manage_trailer", "trailer_list"}, "productions", new String[]{"manage_production", "production_list"});

    /** J73-J75: the shift's vehicles, trailers or productions with the screen that manages them. */
    private static Object manage(StubServer.Call call, String key) {
        Map<String, Object> shift = shift(call);
        String[] names = LISTS.get(key);
        Object items = key.equals("vehicles") ? vehicles(shift) : key.equals("productions")
                ? productions(call, list(shift, key)) : list(shift, key);
        return reply("1", fields(call, "screen_type", names[0], names[1], items));
    }

    /** J73-J75: removes one item (by its licence or name); the last vehicle of a shift stays. */
    private static Object remove(StubServer.Call call, String key, String by) {
        return withShift(call, () -> {
            List<Map<String, Object>> items = list(shift(call), key);
            Map<String, Object> item = null;
            for (Map<String, Object> i : items) if (s(i, by).equals(call.param(by))) item = i;
            if (item == null) return error("This item is not in the shift.");
            if (key.equals("vehicles") && items.size() == 1) return error("A shift needs at least one vehicle.");
            items.remove(item);
            return items.isEmpty() ? HosUsLog.landing(call) : manage(call, key);
        });
    }

    /** J73-J75 "add new": the production step of the shift, for the process asked (add_process_type). */
    @SuppressWarnings("unchecked")
    static Object productionDetails(StubServer.Call call) {
        return withShift(call, () -> {
            Map<String, Object> hos = (Map<String, Object>) call.state.getOrDefault("hos_us", Map.of());
            List<Object> choices = productions(call, (List<Map<String, Object>>) hos.getOrDefault("productions", List.of()));
            List<Map<String, Object>> own = list(shift(call), "productions");
            return reply("1", fields(call, "screen_type", "add_production", "productions", choices, "production_list", choices,
                    "defaultProduction", "", "last_added_production", own.isEmpty() ? "" : s(own.get(own.size() - 1), "production_name"),
                    "skip_production", "1", "enable_back", "1", "add_process_type", call.param("add_process_type")));
        });
    }
}
