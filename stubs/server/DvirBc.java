/*
 * Server stand-in for the BC DVIR (pre-trip pti_type 1, post-trip pti_type 2): the vehicle selection, each vehicle's
 * defect list, the defects saved with their notes and images, the out-of-service records, the starting and ending
 * odometers, the PTI options and the reviewed post-trip. State "bc_dvir" (stubs/data.json) holds the defect catalogue,
 * the image limit, the inspection schedule's link and "vehicles": per licence number its "pre"/"post" DVIR records
 * and its "out_of_service" record, and "pictures": the uploaded pictures' bytes by the address dvir-images serves them
 * at. The shift and its vehicles are BcLogs' state "bc_shift".
 */
package server;

import com.google.gson.Gson;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class DvirBc {

    private static final Gson GSON = new Gson();

    private DvirBc() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        for (String host : List.of("https://logbook.example/", "https://api.backend.example/")) {
            String p = host + "hos/b-c-log-view/";
            r.put(p + "vehicle-selection", DvirBc::vehicleSelection);
            r.put(p + "select-vehicle-for-dvir", DvirBc::defectList);
            r.put(p + "save-dvir-defects", DvirBc::saveDefects);
            r.put(p + "get-out-of-service-details", DvirBc::outOfService);
            r.put(p + "save-out-of-service-data", DvirBc::saveOutOfService);
            r.put(p + "save-starting-odometer", c -> saveOdometer(c, "starting_odometer"));
            r.put(p + "save-ending-odometer", c -> saveOdometer(c, "ending_odometer"));
            r.put(p + "skip-odometer", c -> saveOdometer(c, null));
            r.put(p + "get-ending-odometer", c -> trip(c, "ending_odometer"));
            r.put(p + "save-pti-options", DvirBc::savePti);
            r.put(p + "post-trip-select-defect-reviewed", DvirBc::reviewed);
        }
        r.put("https://api.example/hos/b-c-log-view/save-dvir-defects", DvirBc::saveDefects);
        r.put("https://api.example/dvir-images/{folder}/{name}", DvirBc::picture);
    }

    // ---- state ----

    static Map<String, Object> dvir(StubServer.Call c) {
        return (Map<String, Object>) c.state.get("bc_dvir");
    }

    /** The shift's vehicle of that licence, or null. */
    static Map<String, Object> shiftVehicle(StubServer.Call c, String licence) {
        Map<String, Object> shift = BcLogs.shift(c);
        if (shift != null) for (Object v : BcLogs.list(shift, "vehicles"))
            if (licence.equals(((Map<String, Object>) v).get("license_no"))) return (Map<String, Object>) v;
        return null;
    }

    static Map<String, Object> vehicle(StubServer.Call c, String licence) {
        return (Map<String, Object>) ((Map<String, Object>) dvir(c).get("vehicles")).computeIfAbsent(licence, k -> BcLogs.m());
    }

    /** The vehicle's DVIR record of the request's pti_type (1 pre-trip, else post-trip); made on first use. */
    static Map<String, Object> record(StubServer.Call c) {
        Map<String, Object> v = vehicle(c, c.param("license_no"));
        return (Map<String, Object>) v.computeIfAbsent("1".equals(c.param("pti_type")) ? "pre" : "post",
                k -> BcLogs.m("dvir_id", "D" + (dvir(c).merge("next_id", 1.0, (a, b) -> ((Number) a).doubleValue() + 1)
                        .toString().replace(".0", "")), "date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                        "defects", new ArrayList<>(), "notes", "", "defects_flag", ""));
    }

    /** Keeps the uploaded file of that key under a new address in the folder and returns the address. */
    static String keep(StubServer.Call c, String folder, String key) {
        Map<String, Object> pictures = (Map<String, Object>) dvir(c).computeIfAbsent("pictures", k -> new java.util.LinkedHashMap<>());
        String url = "https://api.example/dvir-images/" + folder + "/" + pictures.size() + "_" + c.fileNames.getOrDefault(key, key);
        pictures.put(url, c.files.get(key));
        return url;
    }

    static int limit(StubServer.Call c) {
        return Integer.parseInt(BcLogs.s(dvir(c).get("upload_file_limit")));
    }

    /** existing_images as the app reads it: one entry per image slot up to the limit, the stored pictures in theirs, "0" (none) in the rest. */
    static List<Object> slots(StubServer.Call c, List<Object> images) {
        List<Object> slots = new ArrayList<>(images);
        for (int n = limit(c); slots.size() < n; ) slots.add("0");
        return slots;
    }

    static String selectedCount(Map<String, Object> rec) {
        return rec == null ? "0" : String.valueOf(BcLogs.list(rec, "defects").size());
    }

    /** The catalogue with the record's saved choices, notes, intensity and images (existing_images in slots) laid on it. */
    static List<Object> defects(StubServer.Call c, Map<String, Object> rec) {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) dvir(c).get("defects")) {
            Map<String, Object> d = (Map<String, Object>) o, saved = null;
            if (rec != null) for (Object s : BcLogs.list(rec, "defects"))
                if (d.get("id").equals(((Map<String, Object>) s).get("id"))) saved = (Map<String, Object>) s;
            List<Object> images = saved == null ? List.of() : BcLogs.list(saved, "images");
            out.add(BcLogs.m("id", d.get("id"), "name", d.get("name"), "pdf_field_name", d.get("pdf_field_name"),
                    "selected", saved == null ? "0" : "1", "intensity", saved == null ? "" : saved.get("intensity"),
                    "note", saved == null ? "" : saved.get("note"), "is_locked", "0", "images", images,
                    "existing_images", slots(c, images), "existing_image", "", "image_url", "",
                    "upload_file_limit", dvir(c).get("upload_file_limit")));
        }
        return out;
    }

    /** A DVIR reply: the shift's and the vehicle record's fields and the screen to open. */
    static Map<String, Object> trip(StubServer.Call c, String screen) {
        Map<String, Object> shift = BcLogs.shift(c), sv = shiftVehicle(c, c.param("license_no"));
        if (shift == null || sv == null) return BcLogs.refuse("Please select a vehicle of the current shift.");
        Map<String, Object> rec = record(c), fields = BcLogs.shiftFields(c);
        boolean pre = "1".equals(c.param("pti_type"));
        fields.putAll(BcLogs.m("screen_type", screen, "pti_type", pre ? "1" : "2", "license_no", c.param("license_no"),
                "production_name", c.param("production_name"), "vehicle_call_datetime", shift.get("call_datetime"),
                "dvir_id", rec.get("dvir_id"), "shift_id", "1", "date", rec.get("date"),
                "header", pre ? "DVIR Pre Trip" : "DVIR Post Trip", "enable_skip", "1",
                "odometer_unit", BcLogs.s(sv.get("odometer_unit")).isEmpty() ? "km" : sv.get("odometer_unit"),
                "starting_odometer", BcLogs.s(rec.get("starting_odometer")),
                "ending_odometer", BcLogs.s(rec.get("ending_odometer")),
                "defects_flag", rec.get("defects_flag"), "common_notes", rec.get("notes"),
                "next_screen", pre ? "starting_odometer" : "ending_odometer",
                "title", dvir(c).get("schedule_title"), "link", dvir(c).get("schedule_link"),
                "upload_file_limit", dvir(c).get("upload_file_limit")));
        Map<String, Object> reply = StubServer.reply("1");
        reply.put("response", fields);
        return reply;
    }

    // ---- endpoints ----

    /** The shift's vehicles under its current production, for a pre-trip (process_type 1), post-trip (2) or their distance (3). */
    static Object vehicleSelection(StubServer.Call c) {
        Map<String, Object> shift = BcLogs.shift(c);
        if (shift == null || BcLogs.list(shift, "vehicles").isEmpty()) return BcLogs.refuse("No vehicle has been added to this shift.");
        boolean post = "2".equals(c.param("process_type"));
        List<Object> productions = BcLogs.list(shift, "productions");
        String production = productions.isEmpty() ? "" : BcLogs.s(((Map<String, Object>) productions.get(productions.size() - 1)).get("production_name"));
        List<Object> vehicles = new ArrayList<>();
        for (Object o : BcLogs.list(shift, "vehicles")) {
            String licence = BcLogs.s(((Map<String, Object>) o).get("license_no"));
            Map<String, Object> v = vehicle(c, licence), rec = (Map<String, Object>) v.get(post ? "post" : "pre");
            boolean oos = v.get("out_of_service") != null, again = post && rec != null && !BcLogs.list(rec, "defects").isEmpty();
            vehicles.add(BcLogs.m("defects_count", selectedCount(rec), "license_no", licence, "out_of_service", oos ? "1" : "0",
                    "production_name", production, "recorded_date", rec == null ? "" : rec.get("date"),
                    "vehicle_call_datetime", shift.get("call_datetime"), "enable_skip", "1", "selectable", oos ? "0" : "1",
                    "alert", BcLogs.m("alert_logic", again ? "1" : "0", "title", "Post Trip recorded",
                            "alert_message", "The post trip of " + licence + " has defects recorded. Update the ending odometer or mark the defects reviewed.",
                            "bottom_message", "", "button_1", "Ending Odometer", "button_2", "Defects Reviewed")));
        }
        Map<String, Object> fields = BcLogs.shiftFields(c);
        fields.putAll(BcLogs.m("screen_type", "bc_vehicle_selection",
                "process_type", "3".equals(c.param("process_type")) ? "3" : post ? "2" : "1", "enable_finish", "0", "show_done_button", "0",
                "production_list", List.of(BcLogs.m("production_id", "", "production_name", production, "vehicle_list", vehicles))));
        Map<String, Object> reply = StubServer.reply("1");
        reply.put("response", fields);
        return reply;
    }

    /** The vehicle's defect list; a post-trip after a pre-trip with defects reviews those (no_defects_in_pre_trip 0). */
    static Object defectList(StubServer.Call c) {
        Map<String, Object> reply = trip(c, "defects_list");
        if (!"1".equals(reply.get("status"))) return reply;
        Map<String, Object> fields = (Map<String, Object>) reply.get("response"), v = vehicle(c, c.param("license_no"));
        Map<String, Object> pre = (Map<String, Object>) v.get("pre"), rec = record(c);
        boolean clean = pre == null || BcLogs.list(pre, "defects").isEmpty();
        boolean review = "2".equals(c.param("pti_type")) && !clean && BcLogs.list(rec, "defects").isEmpty();
        fields.put("defect_list", defects(c, review ? pre : rec));
        fields.put("no_defects_in_pre_trip", clean ? "1" : "0");
        fields.put("buttons", BcLogs.m("defects_reviewed", "1", "out_of_service", "1", "defects_not_fixed", "1"));
        return reply;
    }

    /**
     * Saves no_defects=1, or the selected defects (each with intensity, note and pictures) and notes. A defect's pictures
     * are the stored ones it still lists in images (a replaced or removed one is no longer there) and then its uploaded
     * files, keyed "<driver>_<defect>_image_<n>" in n's order; at most the limit.
     */
    static Object saveDefects(StubServer.Call c) {
        if (shiftVehicle(c, c.param("license_no")) == null) return BcLogs.refuse("Please select a vehicle of the current shift.");
        Map<String, Object> rec = record(c);
        List<Object> saved = new ArrayList<>();
        int limit = limit(c);
        if (!"1".equals(c.param("no_defects"))) {
            List<Map<String, Object>> details = c.param("defects_details").isEmpty() ? List.of()
                    : GSON.fromJson(c.param("defects_details"), List.class);
            for (Map<String, Object> d : details) {
                if (!"1".equals(d.get("selected"))) continue;
                if (BcLogs.s(d.get("intensity")).isEmpty()) return BcLogs.refuse("Please choose major or minor for " + d.get("name") + ".");
                List<Object> images = new ArrayList<>((List<Object>) d.getOrDefault("images", List.of()));
                for (int n = 1; n <= limit; n++)
                    for (String k : c.files.keySet())
                        if (k.endsWith("_" + d.get("id") + "_image_" + n))
                            images.add(keep(c, BcLogs.s(rec.get("dvir_id")), k));
                if (images.size() > limit) return BcLogs.refuse("You can upload up to " + limit + " images for " + d.get("name") + ".");
                saved.add(BcLogs.m("id", d.get("id"), "name", d.get("name"), "intensity", d.get("intensity"),
                        "note", BcLogs.s(d.get("note")), "images", images));
            }
            if (saved.isEmpty()) return BcLogs.refuse("Please select at least one defect.");
        }
        rec.put("defects", saved);
        rec.put("notes", c.param("notes"));
        rec.put("defects_flag", saved.isEmpty() ? "1" : "2");
        rec.put("uploaded_files", new ArrayList<>(c.fileNames.values()));
        return trip(c, "1".equals(c.param("pti_type")) ? "starting_odometer" : "ending_odometer");
    }

    static Object outOfService(StubServer.Call c) {
        Map<String, Object> reply = trip(c, "out_of_service");
        if (!"1".equals(reply.get("status"))) return reply;
        Map<String, Object> oos = (Map<String, Object>) vehicle(c, c.param("license_no")).get("out_of_service");
        List<Object> images = oos == null ? List.of() : (List<Object>) oos.get("images");
        ((Map<String, Object>) reply.get("response")).put("out_of_service_data", BcLogs.m("reason", oos == null ? "" : oos.get("reason"),
                "notes", oos == null ? "" : oos.get("notes"), "images", images, "existing_images", slots(c, images)));
        return reply;
    }

    /**
     * Puts the vehicle out of service: a reason, notes and its images, at most the limit in all. existing_image_arr holds
     * one entry per image slot: a stored image stays unless its slot reads "0" (replaced or removed), and the uploaded
     * files fill the "0" slots in order (any left over follow).
     */
    static Object saveOutOfService(StubServer.Call c) {
        if (shiftVehicle(c, c.param("license_no")) == null) return BcLogs.refuse("Please select a vehicle of the current shift.");
        String reason = c.param("reason");
        if (reason.isEmpty()) return BcLogs.refuse("Please select the reason.");
        Map<String, Object> oos = (Map<String, Object>) vehicle(c, c.param("license_no")).get("out_of_service");
        List<Object> stored = oos == null ? List.of() : (List<Object>) oos.get("images"), images = new ArrayList<>();
        String kept = c.param("existing_image_arr");
        List<Object> slots = kept.isEmpty() || "null".equals(kept) ? List.of() : GSON.fromJson(kept, List.class);
        Iterator<String> uploads = c.files.keySet().iterator();
        for (int i = 0; i < slots.size(); i++)
            if ("0".equals(slots.get(i))) { if (uploads.hasNext()) images.add(keep(c, "oos", uploads.next())); }
            else if (i < stored.size()) images.add(stored.get(i));
        uploads.forEachRemaining(name -> images.add(keep(c, "oos", name)));
        int limit = limit(c);
        if (images.size() > limit) return BcLogs.refuse("You can upload up to " + limit + " images.");
        vehicle(c, c.param("license_no")).put("out_of_service", BcLogs.m("reason", reason, "notes", c.param("notes"), "images", images));
        record(c).put("defects_flag", "3");
        boolean major = "Major Defect".equals(reason);
        Map<String, Object> reply = trip(c, major ? "defects_list" : "ending_odometer");
        Map<String, Object> fields = (Map<String, Object>) reply.get("response");
        fields.put("defect_list", defects(c, record(c)));
        fields.put("is_major_defect_compulsary", major ? "1" : "0");
        fields.put("buttons", BcLogs.m("defects_reviewed", "1", "out_of_service", "0", "defects_not_fixed", "1"));
        return reply;
    }

    /** Stores the reading (key given; null skips it) and offers the PTI options. */
    static Object saveOdometer(StubServer.Call c, String key) {
        if (shiftVehicle(c, c.param("license_no")) == null) return BcLogs.refuse("Please select a vehicle of the current shift.");
        Map<String, Object> rec = record(c);
        if (key == null) rec.put("odometer_skipped", true);
        else {
            String reading = c.param(key).trim();
            if (!reading.matches("\\d+(\\.\\d+)?")) return BcLogs.refuse("Please enter the odometer reading in numbers.");
            Map<String, Object> pre = (Map<String, Object>) vehicle(c, c.param("license_no")).get("pre");
            String start = pre == null ? "" : BcLogs.s(pre.get("starting_odometer"));
            if ("ending_odometer".equals(key) && !start.isEmpty() && Double.parseDouble(reading) < Double.parseDouble(start))
                return BcLogs.refuse("The ending odometer cannot be less than the starting odometer (" + start + ").");
            rec.put(key, reading);
        }
        Map<String, Object> reply = trip(c, "pti_options"), shift = BcLogs.shift(c);
        String call = BcLogs.s(shift.get("call_datetime"));
        ((Map<String, Object>) reply.get("response")).put("pti_options", List.of(BcLogs.m("save_key", "pti_" + rec.get("dvir_id"),
                "is_checked", BcLogs.s(rec.get("pti_done")).isEmpty() ? "0" : "1",
                "start_date", call.length() >= 10 ? call.substring(0, 10) : "", "start_time", call.length() >= 16 ? call.substring(11, 16) : "",
                "start_location", BcLogs.s(shift.get("location")), "end_date", "", "end_time", "", "end_location", "")));
        return reply;
    }

    /** Keeps the checked PTI options and asks for the DVIR's certification. */
    static Object savePti(StubServer.Call c) {
        if (shiftVehicle(c, c.param("license_no")) == null) return BcLogs.refuse("Please select a vehicle of the current shift.");
        List<Object> checked = new ArrayList<>();
        for (Map<String, Object> o : (List<Map<String, Object>>) GSON.fromJson(c.param("pti_data").isEmpty() ? "[]" : c.param("pti_data"), List.class))
            if ("1".equals(o.get("is_checked"))) checked.add(o.get("save_key"));
        if (checked.isEmpty()) return BcLogs.refuse("Please select at least one PTI option.");
        Map<String, Object> rec = record(c);
        rec.put("pti_done", checked);
        Map<String, Object> reply = trip(c, "bc_dvir_certification");
        String sign = BcLogs.s(BcLogs.bc(c).get("signature"));
        ((Map<String, Object>) reply.get("response")).putAll(BcLogs.m("button_1", "Clear", "button_2", "Submit",
                "declaration_text", "I certify that this vehicle has been inspected as recorded.",
                "existing_sign", sign.isEmpty() ? "0" : "1", "sign_image", sign.isEmpty() ? "" : "https://logbook.example/sign.png",
                "sign_placeholder", "Sign here", "header", "Certify DVIR"));
        return reply;
    }

    /** An uploaded picture's bytes at the address keep gave it. */
    static Object picture(StubServer.Call c) {
        Object bytes = ((Map<String, Object>) dvir(c).getOrDefault("pictures", Map.of())).get(c.url());
        return bytes == null ? BcLogs.refuse("There is no such picture.") : bytes;
    }

    /** Marks the post-trip's defects reviewed; the driver then hands the DVIR in, digitally or as a scan. */
    static Object reviewed(StubServer.Call c) {
        Map<String, Object> reply = trip(c, "dvir_reviewed");
        if (!"1".equals(reply.get("status"))) return reply;
        record(c).put("reviewed", true);
        ((Map<String, Object>) reply.get("response")).put("buttons", BcLogs.m("upload_digital_copy", "1", "upload_hard_scan_copy", "1"));
        return reply;
    }
}
