/*
 * Server stand-in for sign-in, sign-up, PIN, consent and log-out (J4-J19): password and biometric sign-in, the
 * one-time codes (a code is issued per request and checked once), the PIN (the app compares md5 of the typed PIN
 * with the hash sent here), forgot password/username/PIN, the sign-up steps and the combined consent.
 * State: the data file's "drivers" (username, password, pin, ssn, dob, ...; a driver with an empty username has not
 * signed up yet); made here: "sessions" (token -> driver_uniqid), "otps" (driver_uniqid -> {code, kind}), and on the
 * driver "devices" (the app ids that passed a sign-in code), "verified" (the flow whose code was passed),
 * "consent_accepted" ("1" accepted, "0" opted out; absent: the combined consent is still to be shown).
 */
package server;

import static server.StubServer.error;
import static server.StubServer.reply;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

@SuppressWarnings("unchecked")
final class SignIn {

    private SignIn() {
    }

    static void add(Map<String, StubServer.Endpoint> r) {
        r.put("https://driver-portal.example/mapp/api/plogin", SignIn::login);
        r.put("https://d3.portal.example/mapp/api/login-driver-by-recognition-id", SignIn::biometricLogin);
        for (String host : new String[] {"d3.backend.example", "api.example", "app.example", "d3.app-host.example"}) {
            r.put("https://" + host + "/mapp/api/verify-auth", SignIn::verify);
            r.put("https://" + host + "/mapp/index/resend-otp", SignIn::resend);
        }
        r.put("https://d3.backend.example/mapp/api/logout", SignIn::logout);
        r.put("https://d3.app.example/api/logout", SignIn::logout);
        r.put("https://d3.app.example/api/get-passcode", SignIn::passcode);
        r.put("https://portal.example/mapp/api/create-passcode", SignIn::createPasscode);
    }

    static List<Map<String, Object>> drivers(StubServer.Call call) {
        return (List<Map<String, Object>>) call.state.get("drivers");
    }

    static Map<String, Object> byId(StubServer.Call call, String uniqid) {
        for (Map<String, Object> d : drivers(call)) if (uniqid.equals(d.get("driver_uniqid"))) return d;
        return null;
    }

    static Map<String, Object> map(StubServer.Call call, String key) {
        return (Map<String, Object>) call.state.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
    }

    /** The signed-in driver of the request's token "t", or null. */
    static Map<String, Object> byToken(StubServer.Call call) {
        Object id = map(call, "sessions").get(call.param("t"));
        return id == null ? null : byId(call, (String) id);
    }

    static Map<String, Object> signedOut() {
        return reply("-2", "message", "Your session has expired. Please sign in again.");
    }

    static String str(Map<String, Object> d, String key) {
        Object v = d.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Issues a new six-digit code for the driver and the flow; the reply's message says where it went. */
    static String issue(StubServer.Call call, Map<String, Object> driver, String kind) {
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
        map(call, "otps").put(str(driver, "driver_uniqid"), new LinkedHashMap<>(Map.of("code", code, "kind", kind)));
        String phone = str(driver, "phone");
        return "We sent a 6-digit code to your phone ending in " + phone.substring(Math.max(0, phone.length() - 4)) + ".";
    }

    /** A session for the driver and the login data every sign-in reply carries (as ResponseParser.getLoginData reads it). */
    static Map<String, Object> session(StubServer.Call call, Map<String, Object> driver, String screenType) {
        String token = UUID.randomUUID().toString();
        map(call, "sessions").put(token, driver.get("driver_uniqid"));
        String ssn = str(driver, "ssn"), pin = str(driver, "pin");
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("mapp_driver_logged_in", "1");
        login.put("username", driver.get("username"));
        login.put("driver_id", driver.get("driver_uniqid"));
        login.put("firstName", driver.get("first_name"));
        login.put("lastName", driver.get("last_name"));
        login.put("passcode", pin.isEmpty() ? "" : md5(pin));
        login.put("id", ssn.substring(Math.max(0, ssn.length() - 5)));
        return reply("1", "screen_type", screenType, "t", token, "login_data", login,
                "is_canada_driver", Boolean.TRUE.equals(driver.get("is_canada_driver")) ? "1" : "0",
                "show_video", "", "video_orientation", "portrait",
                "show_consent", driver.containsKey("consent_accepted") ? "0" : "1",
                "consent_content", "I consent to the driver qualification checks of my carriers.",
                "log_interval", "15");
    }

    /** J4 plogin: the password must match; a device that passed a sign-in code before goes on, any other gets a code. */
    static Object login(StubServer.Call call) {
        for (Map<String, Object> d : drivers(call)) {
            if (str(d, "username").isEmpty() || !str(d, "username").equalsIgnoreCase(call.param("username"))) continue;
            if (!str(d, "password").equals(call.param("pass"))) break;
            if (((List<Object>) d.getOrDefault("devices", List.of())).contains(call.param("imei")))
                return session(call, d, "dashboard");
            return reply("1", "screen_type", "verify_otp", "message", issue(call, d, "login"), "driver_id", d.get("driver_uniqid"));
        }
        return error("The username or password is incorrect.");
    }

    /** J5: the recognition id must be the one the driver registered on this device (J6). */
    static Object biometricLogin(StubServer.Call call) {
        Map<String, Object> d = byId(call, call.param("uniqid"));
        if (d == null || call.param("recog_id").isEmpty() || !call.param("recog_id").equals(d.get("recog_id")))
            return error("Biometric login is not registered for this device. Please sign in with your password.");
        return session(call, d, "dashboard");
    }

    /** The code of the driver named by verify_auth_uniqid; on a match the flow goes on as its kind says. */
    static Object verify(StubServer.Call call) {
        Map<String, Object> d = byId(call, call.param("verify_auth_uniqid"));
        Map<String, Object> otp = d == null ? null : (Map<String, Object>) map(call, "otps").get(d.get("driver_uniqid"));
        if (otp == null || !otp.get("code").equals(call.param("otp"))) return error("The code you entered is incorrect.");
        map(call, "otps").remove(d.get("driver_uniqid"));
        String kind = (String) otp.get("kind");
        d.put("verified", kind);
        if (kind.equals("login")) {
            List<Object> devices = new ArrayList<>((List<Object>) d.getOrDefault("devices", List.of()));
            devices.add(call.param("imei"));
            d.put("devices", devices);
            return session(call, d, "dashboard");
        }
        return reply("1", "message", "Your code is verified.", "uniqid", d.get("driver_uniqid"));
    }

    /** A new code for the same flow (resend_auth_uniqid); the old one no longer counts. */
    static Object resend(StubServer.Call call) {
        Map<String, Object> d = byId(call, call.param("resend_auth_uniqid"));
        Map<String, Object> otp = d == null ? null : (Map<String, Object>) map(call, "otps").get(d.get("driver_uniqid"));
        if (otp == null) return error("Please start again: there is no code to resend.");
        return reply("1", "message", issue(call, d, (String) otp.get("kind")));
    }

    /** J16: the hash of the signed-in driver's PIN, which the app compares with md5 of what is typed. */
    static Object passcode(StubServer.Call call) {
        Map<String, Object> d = byToken(call);
        if (d == null) return signedOut();
        return reply("1", "p_str", str(d, "pin").isEmpty() ? "" : md5(str(d, "pin")));
    }

    /** J15: a four-digit PIN entered twice alike becomes the driver's PIN. */
    static Object createPasscode(StubServer.Call call) {
        Map<String, Object> d = byToken(call);
        if (d == null) return signedOut();
        String pin = call.param("new_passcode");
        if (!pin.matches("\\d{4}")) return error("The PIN must be 4 digits.");
        if (!pin.equals(call.param("re_passcode"))) return error("PIN did not match");
        d.put("pin", pin);
        return reply("1", "message", "Your PIN has been created.");
    }

    /** J19: ends the session of "t". */
    static Object logout(StubServer.Call call) {
        if (byToken(call) == null) return signedOut();
        map(call, "sessions").remove(call.param("t"));
        return reply("1", "message", "You have been logged out.");
    }
}
