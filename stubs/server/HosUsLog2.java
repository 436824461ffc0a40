/*
 * Server stand-in for the US logbook, part 3: the IN/OUT times of the shift's productions at the
 * end of shift, the logbook page, the inspection-mode document and its sending, the HOS videos.
 *
 * State: "hos_shift" (see HosUsLog) with productions [{production_id, production_name, in_date, in_time, out_date,
 * out_time}] (times "hh:mm a", dates "MM/dd/yyyy"; absent until entered); "hos_videos" the tutorial videos;
 * "inspection_sent" what was sent [{email, phone_number, send_inspection_mode_on}].
 */
package server;

import static server.StubServer.reply;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HosUsLog2 {

    static final String VIDEO = "https://app.example/hos/videos/play";
    static final String INSPECTION_PDF = "https://api.example/hos/dashboard/inspection-mode.pdf";

    private HosUsLog2() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        r.put("https://d3.host.example/hos/end-of-shift/save-dotco-in-out-details", HosUsLog2::saveInOut);
        r.put("https://app.example/hos/log-view/log-book", HosUsLog2::logBook);
        r.put("https://app.example/hos/end-of-shift", HosUsLog2::endOfShift);
        r.put("https://api.example/hos/dashboard/inspection-mode-doc", HosUsLog2::inspectionDoc);
        r.put(INSPECTION_PDF, HosUsLog2::inspectionPdf);
        r.put("https://api.logbook.example/hos/dashboard/send-inspection-mode-email", HosUsLog2::sendInspection);
        // the app's https://app.example//docs/FMCSA_content.pdf: the JDK server reads "//docs" as an authority
        r.put("https://app.example/FMCSA_content.pdf", call -> pdf(List.of("MPA exemption notice",
                "The driver's hours of service are recorded under the FMCSA exemption granted to motion picture",
                "production drivers (49 CFR 395.1(l)).")));
        r.put("https://api.example/hos/dashboard/get-hos-videos", HosUsLog2::videos);
        r.put(VIDEO, HosUsLog2::video);
    }

    private static String s(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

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
        Map<String, Object> shift = HosUsLog.shift(call);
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
        Map<String, Object> shift = HosUsLog.shift(call);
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
    static Object endOfShift(StubServer.Call call) {
        Map<String, Object> shift = HosUsLog.shift(call);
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
        return HosUsLog.endOfShift(call);
    }

    /** inspection-mode-doc: the inspection document made now from the stored log (kept as "inspection_doc"). */
    @SuppressWarnings("unchecked")
    static Object inspectionDoc(StubServer.Call call) {
        Map<String, Object> gone = HosUs.noSession(call);
        if (gone != null) return gone;
        Map<String, Object> shift = HosUsLog.shift(call), driver = SignIn.byToken(call);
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
