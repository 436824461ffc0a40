/*
 * Server stand-in for the home area: the dashboard tiles and logout, the driver's settings, the
 * biometric registration, the standard and company policy lists and each policy's PDF, the beta tester consent,
 * list, instructions and licence scan upload, the MAPP Scan division search. The seed is the data file's "home"
 * (tiles, settings, policies, beta, scan divisions; the policies' "privacy" list holds the first page's privacy
 * policies); a request's driver is the one whose session (SignIn: "sessions", token -> driver_uniqid) its "t" names.
 */
package server;

import static server.StubServer.reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class Home {

    private Home() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        r.put("https://portal.example/api/recap/get-dashboard", Home::dashboard);
        r.put("https://portal.example/mapp/api/logout", SignIn::logout);
        r.put("https://portal.example/mapp/api/save-driver-recognition-id", Home::saveRecognition);
        r.put("https://portal.example/mapp/driver/get-settings", Home::settings);
        r.put("https://backend.example/api/get-generic-policies-list", Home::policies);
        r.put("https://d3.app.example/driver_forms/plinks/{file}", Home::policyPdf);
        r.put("https://portal.example/policies/{file}", Home::policyPdf);
        r.put("https://backend.example/api/get-beta-list", Home::betaList);
        r.put("https://backend.example/api/combined-consent", Home::consent);
        r.put("https://backend.example/api/get-beta-screen-instructions", Home::betaInstructions);
        r.put("https://api.example/mapp/api/save-beta-dl-scan-data", Home::betaScan);
        r.put("https://api.example/index/get-mappscan-division-list", Home::scanDivisions);
    }

    /** The signed-in driver of the request's token, or null. */
    static Map<String, Object> driver(StubServer.Call call) {
        return SignIn.byToken(call);
    }

    static Map<String, Object> signedOut() {
        return SignIn.signedOut();
    }

    static Map<String, Object> home(StubServer.Call call) {
        return (Map<String, Object>) call.state.get("home");
    }

    /** The tiles; the D&A tile's badge (its "id", which the app shows as the count) is the driver's pending carryovers. */
    static Object dashboard(StubServer.Call call) {
        Map<String, Object> driver = driver(call);
        if (driver == null) return signedOut();
        List<Map<String, Object>> tiles = new ArrayList<>();
        for (Map<String, Object> seed : (List<Map<String, Object>>) home(call).get("tiles")) {
            Map<String, Object> tile = new LinkedHashMap<>(seed);
            if ("4".equals(tile.get("tile_name"))) tile.put("id", String.valueOf(Carryover.pending(call, driver).size()));
            tiles.add(tile);
        }
        return reply("1", "manage_tiles", tiles);
    }

    static Object saveRecognition(StubServer.Call call) {
        Map<String, Object> driver = driver(call);
        if (driver == null) return signedOut();
        if (call.param("recog_id").isEmpty()) return StubServer.error("The recognition id is missing.");
        driver.put("recog_id", call.param("recog_id"));
        return reply("1", "message", "Biometric login is registered.");
    }

    /**
     * The driver's log interval and time zone; sent with log_interval (the settings screen's save) it stores
     * them first. The interval is 1 or 15 minutes; the time zone must be one of the list while it is enabled.
     */
    static Object settings(StubServer.Call call) {
        Map<String, Object> driver = driver(call);
        if (driver == null) return signedOut();
        Map<String, Object> seed = (Map<String, Object>) home(call).get("settings");
        Map<String, Object> mine = (Map<String, Object>) driver.computeIfAbsent("settings", k -> new LinkedHashMap<>(seed));
        boolean saving = call.params.containsKey("log_interval");
        if (saving) {
            String interval = call.param("log_interval");
            if (!interval.equals("1") && !interval.equals("15")) return StubServer.error("Please choose a log interval.");
            String zone = call.param("time_zone");
            if ("1".equals(seed.get("time_zone_enabled"))) {
                boolean known = false;
                for (Map<String, Object> z : (List<Map<String, Object>>) seed.get("time_zones")) {
                    known |= zone.equals(z.get("full_name")) && call.param("time_zone_offset").equals(z.get("offset"));
                }
                if (!known) return StubServer.error("Please choose a time zone.");
                mine.put("time_zone", zone);
                mine.put("offset", call.param("time_zone_offset"));
            }
            mine.put("log_interval", interval);
        }
        Map<String, Object> interval = new LinkedHashMap<>();
        interval.put("is_enable", "1");
        interval.put("selected_interval", mine.get("log_interval"));
        Map<String, Object> zone = new LinkedHashMap<>();
        zone.put("is_enable", seed.get("time_zone_enabled"));
        zone.put("selected_timezone", mine.get("time_zone"));
        zone.put("selected_offset", mine.get("offset"));
        zone.put("time_zone_list", seed.get("time_zones"));
        return reply("1", "message", saving ? "Settings saved." : "", "log_interval", interval, "time_zone", zone);
    }

    /** is_standard 1: the standard policies, else the company's; the first page offers them before sign-in. */
    static Object policies(StubServer.Call call) {
        Map<String, Object> policies = (Map<String, Object>) home(call).get("policies");
        return reply("1", "app_list", policies.get("1".equals(call.param("is_standard")) ? "standard" : "company"));
    }

    /** A policy's PDF (the first page's privacy policies, the standard and company policies): its entry of the state's policy lists, by its URL. */
    static Object policyPdf(StubServer.Call call) throws StubServer.Failure {
        for (Object list : ((Map<String, Object>) home(call).get("policies")).values())
            for (Map<String, Object> p : (List<Map<String, Object>>) list)
                if (call.url().equals(p.get("file_path"))) return HosUsLog.pdf(List.of(p.get("name").toString(), p.get("sub_title").toString()));
        throw new StubServer.Failure(404, "No such policy.");
    }

    /** The beta tests, with the beta-tester consent the driver is asked for (BetaTesterActivity reads it here). */
    static Object betaList(StubServer.Call call) {
        if (driver(call) == null) return signedOut();
        Map<String, Object> beta = (Map<String, Object>) home(call).get("beta");
        return reply("1", "beta_list", beta.get("tests"), "html_content", beta.get("consent_html"),
                "button1_name", beta.get("agree"), "button2_name", beta.get("decline"));
    }

    /** A consent answer: accepted 1 or 0 (the combined consent's opt-out sends "no"), stored for the driver as that consent's. */
    static Object consent(StubServer.Call call) {
        Map<String, Object> driver = driver(call);
        if (driver == null) return signedOut();
        String accepted = call.param("accepted").replace("yes", "1").replace("no", "0");
        if (!accepted.equals("1") && !accepted.equals("0")) return StubServer.error("Please answer the consent.");
        // the beta tester consent answers 1 or 0, the combined consent's opt-out "no": each keeps its own answer
        driver.put(call.param("accepted").matches("[01]") ? "beta_consent" : "consent_accepted", accepted);
        return reply("1", "message", "Thank you.");
    }

    static Object betaInstructions(StubServer.Call call) {
        if (driver(call) == null) return signedOut();
        Map<String, Object> beta = (Map<String, Object>) home(call).get("beta");
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("html_content", beta.get("instructions_html"));
        return reply("1", "content", content, "states", beta.get("states"));
    }

    /** Stores the driver's scanned licence; number and state are required. */
    static Object betaScan(StubServer.Call call) {
        Map<String, Object> driver = driver(call);
        if (driver == null) return signedOut();
        if (call.param("scan_license_no").isEmpty() || call.param("scan_lic_state").isEmpty()) {
            return StubServer.error("The licence could not be read. Please scan it again.");
        }
        Map<String, Object> scan = new LinkedHashMap<>();
        scan.put("license_no", call.param("scan_license_no"));
        scan.put("state", call.param("scan_lic_state"));
        scan.put("scan_data", call.param("scan_data"));
        scan.put("photos", new ArrayList<>(call.fileNames.values()));
        ((List<Object>) driver.computeIfAbsent("beta_scans", k -> new ArrayList<>())).add(scan);
        return reply("1", "message", "Scan saved.");
    }

    /** MAPP Scan's division search: the seeded scan divisions whose name holds the typed term. */
    static Object scanDivisions(StubServer.Call call) {
        if (driver(call) == null) return signedOut();
        String term = call.param("term").toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : (List<Map<String, Object>>) home(call).get("scan_divisions"))
            if (d.get("value").toString().toLowerCase().contains(term)) out.add(d);
        return reply("1", "divisions", out);
    }
}
