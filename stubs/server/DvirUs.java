/*
 * Server stand-in for the US DVIR at the end of a shift: the pre-trip inspection (PTI) choices, claiming
 * the vehicles driven, picking a claimed vehicle, saving its defects and notes, certifying its DVIR with a signature,
 * and finishing the DVIR; the next step follows from what the shift still lacks (claim, a DVIR per claimed vehicle,
 * a PTI, then the log's certification in HosUsLog).
 *
 * State: on "hos_shift" (see HosUsLog) "vehicles" [{license_no, vehicle_call_datetime, recorded_date, claimed,
 * defects (list of defect ids, null until inspected), note, signed}], "claimed" (the claim was sent), "dvir_finished";
 * each "duty_status" entry may hold "pti" ("1" marked). "dvir_defects" [{id, name}] is the defect list offered.
 */
package server;

import static server.StubServer.error;
import static server.StubServer.reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DvirUs {

    /** The id the app's "No defect found" button sends. */
    private static final String NO_DEFECT = "13";

    private DvirUs() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        String eos = "https://api.service.example/hos/end-of-shift";
        r.put("https://api.example/hos/log-view/get-add-pti-options", DvirUs::ptiStep);
        r.put("https://api.example/hos/log-view/save-pti-options", DvirUs::savePti);
        r.put("https://api.example/hos/log-view/get-dvir", DvirUs::dvirStep);
        r.put(eos + "/claim-vehicles", DvirUs::claim);
        r.put(eos + "/get-claimed-vehicles-list", DvirUs::claimStep);
        r.put(eos + "/select-vehicle-for-dvir", DvirUs::selectVehicle);
        r.put(eos + "/finish-dvir", DvirUs::finish);
        r.put("https://api.logbook.example/hos/end-of-shift/save-dvir", DvirUs::saveDvir);
        r.put("https://api.example/hos/end-of-shift/certify-dvir", DvirUs::certifyDvir);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    private static String s(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static boolean on(Map<String, Object> m, String key) {
        return Boolean.TRUE.equals(m.get(key));
    }

    private static Map<String, Object> vehicle(Map<String, Object> shift, String licenseNo) {
        for (Map<String, Object> v : list(shift, "vehicles")) if (s(v, "license_no").equals(licenseNo)) return v;
        return null;
    }

    private static Map<String, Object> step(Map<String, Object> shift, String screenType, Object... more) {
        Map<String, Object> out = reply("1", "screen_type", screenType, "call_datetime", s(shift, "call_datetime"),
                "shift_type", s(shift, "shift_type"), "calendar_date", s(shift, "calendar_date"),
                "module_name", s(shift, "module_name"), "display_date", s(shift, "display_date"),
                "prev_shift_call_datetime", s(sub(shift, "yesterday"), "call_datetime"));
        @SuppressWarnings("unchecked") Map<String, Object> response = (Map<String, Object>) out.get("response");
        for (int i = 0; i + 1 < more.length; i += 2) response.put((String) more[i], more[i + 1]);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> sub(Map<String, Object> m, String key) {
        return (Map<String, Object>) m.get(key);
    }

    /** The shift's on-duty entries, each a PTI the driver may mark. */
    private static List<Map<String, Object>> ptiOptions(Map<String, Object> shift) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> entries = list(shift, "duty_status");
        for (int i = 0; i < entries.size(); i++) {
            Map<String, Object> e = entries.get(i);
            if (!"On Duty".equals(s(e, "duty_status"))) continue;
            String[] start = (s(e, "start_datetime") + " ").split(" "), end = (s(e, "end_datetime") + " ").split(" ");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("start_date", start[0]);
            o.put("start_time", start.length > 1 ? start[1] : "");
            o.put("start_location", s(e, "location"));
            o.put("end_date", end.length > 0 ? end[0] : "");
            o.put("end_time", end.length > 1 ? end[1] : "");
            o.put("end_location", s(e, "end_datetime").isEmpty() ? "" : s(e, "location"));
            o.put("save_key", String.valueOf(i));
            o.put("is_checked", "1".equals(s(e, "pti")) ? "1" : "0");
            out.add(o);
        }
        return out;
    }

    private static boolean ptiMarked(Map<String, Object> shift) {
        for (Map<String, Object> e : list(shift, "duty_status")) if ("1".equals(s(e, "pti"))) return true;
        return false;
    }

    static Object ptiStep(StubServer.Call call) {
        Map<String, Object> shift = HosUsLog.shift(call);
        if (shift == null) return error("There is no shift.");
        return step(shift, "pti", "pti_options", ptiOptions(shift));
    }

    /** save-pti-options: pti_data [{save_key, is_checked}] marks or clears the PTI of those entries. */
    static Object savePti(StubServer.Call call) {
        Map<String, Object> shift = HosUsLog.shift(call);
        if (shift == null) return error("There is no shift.");
        List<Map<String, Object>> entries = list(shift, "duty_status");
        List<?> data;
        try {
            data = new com.google.gson.Gson().fromJson(call.param("pti_data"), List.class);
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null) return error("No PTI choice was sent.");
        for (Object o : data) {
            Map<?, ?> d = (Map<?, ?>) o;
            String key = String.valueOf(d.get("save_key"));
            if (!key.matches("\\d+") || Integer.parseInt(key) >= entries.size()) return error("Unknown PTI entry " + key + ".");
            entries.get(Integer.parseInt(key)).put("pti", "1".equals(String.valueOf(d.get("is_checked")).trim()) ? "1" : "0");
        }
        return HosUsLog.landing(call);
    }

    private static Map<String, Object> claimStep(Map<String, Object> shift) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> v : list(shift, "vehicles")) {
            rows.add(Map.of("name", s(v, "license_no"), "checked", on(v, "claimed") ? "1" : "0",
                    "recorded_date", s(v, "recorded_date"), "vehicle_call_datetime", s(v, "vehicle_call_datetime")));
        }
        return step(shift, "vehicle_claim", "header", "Vehicle Claim",
                "sub_header", "Tick each vehicle you drove in this shift.", "vehicle_details", rows,
                "alerts", Map.of("title", "No vehicle claimed", "alert_message", "You have not claimed any vehicle. Continue without a DVIR?",
                        "bottom_message", "", "button_1", "Cancel", "button_2", "Continue"));
    }

    static Object claimStep(StubServer.Call call) {
        Map<String, Object> shift = HosUsLog.shift(call);
        return shift == null ? error("There is no shift.") : claimStep(shift);
    }

    private static Map<String, Object> selectionStep(Map<String, Object> shift, Object... more) {
        List<Map<String, Object>> rows = new ArrayList<>();
        boolean all = true;
        for (Map<String, Object> v : list(shift, "vehicles")) {
            if (!on(v, "claimed")) continue;
            boolean done = on(v, "signed");
            all &= done;
            Object defects = v.get("defects");
            rows.add(Map.of("license_no", s(v, "license_no"), "recorded_date", s(v, "recorded_date"),
                    "vehicle_call_datetime", s(v, "vehicle_call_datetime"),
                    "defects_count", done ? String.valueOf(((List<?>) defects).size()) : ""));
        }
        Object[] args = new Object[more.length + 6];
        System.arraycopy(new Object[] {"dvir_data", rows, "enable_finish", all ? "1" : "0", "enable_back", "1"}, 0, args, 0, 6);
        System.arraycopy(more, 0, args, 6, more.length);
        return step(shift, "vehicle_selection", args);
    }

    /** The DVIR's next step: the claim until it is sent, the vehicle list until finished, then the PTI (again, on a certified log), then certifying the log. */
    static Object next(StubServer.Call call, Map<String, Object> shift) {
        if (HosUsLog.inOutMissing(shift)) return HosUsLog.inOutStep(shift);
        if (!list(shift, "vehicles").isEmpty() && !on(shift, "claimed")) return claimStep(shift);
        boolean any = false;
        for (Map<String, Object> v : list(shift, "vehicles")) any |= on(v, "claimed");
        if (any && !on(shift, "dvir_finished")) return selectionStep(shift);
        if (!ptiMarked(shift) || on(shift, "certified")) return step(shift, "pti", "pti_options", ptiOptions(shift));
        return HosUsLog.signatureStep(call);
    }

    static Object dvirStep(StubServer.Call call) {
        Map<String, Object> shift = HosUsLog.shift(call);
        if (shift == null) return error("There is no shift.");
        return on(shift, "claimed") ? selectionStep(shift) : claimStep(shift);
    }

    /** claim-vehicles: selected_vehicles "licence+++vehicle call time" joined by ",,,"; empty claims none. */
    static Object claim(StubServer.Call call) {
        Map<String, Object> shift = HosUsLog.shift(call);
        if (shift == null) return error("There is no shift.");
        List<String> picked = new ArrayList<>();
        for (String item : call.param("selected_vehicles").split(",,,")) {
            if (item.trim().isEmpty()) continue;
            String licenseNo = item.trim().split("\\+\\+\\+")[0];
            if (vehicle(shift, licenseNo) == null) return error("Vehicle " + licenseNo + " is not on this shift.");
            picked.add(licenseNo);
        }
        for (Map<String, Object> v : list(shift, "vehicles")) v.put("claimed", picked.contains(s(v, "license_no")));
        shift.put("claimed", true);
        shift.put("dvir_finished", false);
        return next(call, shift);
    }

    @SuppressWarnings("unchecked")
    static Object selectVehicle(StubServer.Call call) {
        Map<String, Object> shift = HosUsLog.shift(call);
        Map<String, Object> v = shift == null ? null : vehicle(shift, call.param("license_no"));
        if (v == null || !on(v, "claimed")) return error("Claim the vehicle first.");
        List<Object> marked = v.get("defects") == null ? List.of() : (List<Object>) v.get("defects");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : (List<Map<String, Object>>) call.state.get("dvir_defects")) {
            rows.add(Map.of("id", s(d, "id"), "name", s(d, "name"), "selected", marked.contains(s(d, "id")) ? "1" : "0"));
        }
        return step(shift, "defect_options", "license_no", s(v, "license_no"), "defect_list_data", rows,
                "dvir_note", s(v, "note"), "dvir_note_char_limit", "250");
    }

    /** save-dvir: the vehicle's defects (or "No defect found") and notes; the DVIR is then signed. */
    @SuppressWarnings("unchecked")
    static Object saveDvir(StubServer.Call call) {
        Map<String, Object> shift = HosUsLog.shift(call);
        Map<String, Object> v = shift == null ? null : vehicle(shift, call.param("license_no"));
        if (v == null || !on(v, "claimed")) return error("Claim the vehicle first.");
        String ids = call.param("selected_defect").trim(), note = call.param("dvir_note");
        if (ids.isEmpty() && note.trim().isEmpty()) return error("Mark a defect or write a note.");
        List<String> known = new ArrayList<>(), defects = new ArrayList<>();
        for (Map<String, Object> d : (List<Map<String, Object>>) call.state.get("dvir_defects")) known.add(s(d, "id"));
        for (String id : ids.isEmpty() || ids.equals(NO_DEFECT) ? new String[0] : ids.split(",")) {
            if (!known.contains(id)) return error("Unknown defect " + id + ".");
            defects.add(id);
        }
        v.put("defects", defects);
        v.put("note", note);
        v.put("signed", false);
        shift.put("dvir_finished", false);
        String found = defects.isEmpty() ? "no defects" : defects.size() + " defect(s)";
        return step(shift, "dvir_certification", "header", "Certify DVIR", "license_no", s(v, "license_no"),
                "declaration_text", "I certify that I inspected vehicle " + s(v, "license_no") + " and found " + found + ".",
                "sign_image", s(shift, "signature").isEmpty() ? "" : "https://api.example/hos/end-of-shift/signature.png",
                "button_1", "Cancel", "button_2", "Submit", "sign_placeholder", "Sign here");
    }

    /** certify-dvir: a drawn PNG or the stored signature signs the saved DVIR of the vehicle; back to the vehicle list. */
    static Object certifyDvir(StubServer.Call call) {
        Map<String, Object> shift = HosUsLog.shift(call);
        Map<String, Object> v = shift == null ? null : vehicle(shift, call.param("license_no"));
        if (v == null || v.get("defects") == null) return error("Save the vehicle's DVIR first.");
        if ("1".equals(call.param("existing_sign"))) {
            if (s(shift, "signature").isEmpty()) return error("There is no stored signature.");
        } else if (!StubServer.isPng(call.param("base_64_img_data"))) {
            return error("The signature is not a PNG image.");
        }
        v.put("signed", true);
        List<Map<String, Object>> alerts = List.of(Map.of("title", "DVIR", "alert_logic", "dvir_success",
                "alert_message", "The DVIR of " + s(v, "license_no") + " is certified.", "button_1", "OK", "button_2", ""));
        return selectionStep(shift, "dvir_success_alert", "1", "alerts", alerts);
    }

    /** finish-dvir: every claimed vehicle needs a certified DVIR; then the PTI or the log's certification. */
    static Object finish(StubServer.Call call) {
        Map<String, Object> shift = HosUsLog.shift(call);
        if (shift == null) return error("There is no shift.");
        for (Map<String, Object> v : list(shift, "vehicles")) {
            if (on(v, "claimed") && !on(v, "signed")) return error("Certify the DVIR of " + s(v, "license_no") + " first.");
        }
        shift.put("dvir_finished", true);
        return next(call, shift);
    }
}
