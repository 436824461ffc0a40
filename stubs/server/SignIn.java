/*
 * Server stand-in for sign-in, sign-up, PIN, consent and log-out: password and biometric sign-in, the
 * one-time codes (a code is issued per request and checked once), the PIN (the app compares md5 of the typed PIN
 * with the hash sent here), forgot password/username/PIN, the sign-up steps and the combined consent.
 * State: the data file's "drivers" (username, password, pin, ssn, dob, ...; a driver with an empty username has not
 * signed up yet); made here: "sessions" (token -> driver_uniqid), "otps" (driver_uniqid -> {code, kind, channel}), and on the
 * driver "devices" (the app ids that passed a sign-in code), "verified" (the flow whose code was passed, or
 * "registered": sign-up step 2 sent a registered driver with no licence check on to step 3),
 * "consent_accepted" ("1" accepted, "0" opted out; absent: the combined consent is still to be shown). The seed's
 * "sign_in" holds the intro video URL, the consent text and the sign-up states. Biometric registration and the
 * consent opt-out are answered by Home (save-driver-recognition-id, backend.example combined-consent).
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
        r.put("https://d3.app.example/api/combined-consent", SignIn::consent);
        r.put("https://app.example/mapp/index/pforgot-password", call -> sendCode(call, byUsername(call), "password"));
        r.put("https://app.example/mapp/index/preset-password", SignIn::resetPassword);
        r.put("https://d3.app-host.example/mapp/index/sign-up-one", SignIn::identify);
        r.put("https://d3.app-host.example/mapp/index/pforgot-username", call -> sendCode(call, byId(call, call.param("driver_uniqid")), "username"));
        r.put("https://d3.app-host.example/mapp/index/get-driver-username", SignIn::username);
        r.put("https://api.example/mapp/index/pforgot-pin", call -> sendCode(call, byUsername(call), "pin"));
        r.put("https://api.example/mapp/index/verify-auth-for-pin", SignIn::verify);
        r.put("https://api.example/mapp/index/resend-otp-for-pin", SignIn::resend);
        r.put("https://api.example/mapp/index/preset-pin", SignIn::resetPin);
        r.put("https://driver-portal.example/mapp/index/sign-up-two", SignIn::pickDriver);
        r.put("https://api.portal.example/mapp/index/choose-auth", SignIn::chooseAuth);
        r.put("https://driver-portal.example/mapp/index/sign-up-four", SignIn::licence);
        r.put("https://api.example/mapp/index/sign-up-three", SignIn::createAccount);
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
        return issue(call, driver, kind, "phone");
    }

    static String issue(StubServer.Call call, Map<String, Object> driver, String kind, String channel) {
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
        map(call, "otps").put(str(driver, "driver_uniqid"), new LinkedHashMap<>(Map.of("code", code, "kind", kind, "channel", channel)));
        if (channel.equals("email")) return "We sent a 6-digit code to " + driver.get("email") + ".";
        String phone = str(driver, "phone");
        return "We sent a 6-digit code to your phone ending in " + phone.substring(Math.max(0, phone.length() - 4)) + ".";
    }

    static Map<String, Object> byUsername(StubServer.Call call) {
        return byUsername(call, call.param("username"));
    }

    static Map<String, Object> byUsername(StubServer.Call call, String username) {
        for (Map<String, Object> d : drivers(call))
            if (!str(d, "username").isEmpty() && str(d, "username").equalsIgnoreCase(username)) return d;
        return null;
    }

    static Map<String, Object> seed(StubServer.Call call) {
        return (Map<String, Object>) call.state.get("sign_in");
    }

    /** The forgot-password/username/PIN first step: a code for the driver, the reply naming the driver as uniqid. */
    static Object sendCode(StubServer.Call call, Map<String, Object> d, String kind) {
        if (d == null) return error(kind.equals("username") ? "Please select the driver name" : "No account has this username.");
        return reply("1", "uniqid", d.get("driver_uniqid"), "message", issue(call, d, kind));
    }

    /** A step that needs the code of the flow passed first (verify-auth stored it as the driver's "verified"). */
    static Map<String, Object> verified(StubServer.Call call, String... kinds) {
        Map<String, Object> d = byId(call, call.param("driver_uniqid"));
        return d != null && List.of(kinds).contains(str(d, "verified")) ? d : null;
    }

    static String passwordError(StubServer.Call call) {
        String pass = call.param("new_password");
        if (pass.length() < 8) return "The password must have at least 8 characters.";
        return pass.equals(call.param("re_password")) ? null : "The passwords do not match.";
    }

    /**
     * A session for the driver and the login data every sign-in reply carries (as ResponseParser.getLoginData reads it);
     * a beta tester ("beta_tester") who has not answered the beta tester consent ("beta_consent") is sent to it.
     */
    static Map<String, Object> session(StubServer.Call call, Map<String, Object> driver, String screenType) {
        if (Boolean.TRUE.equals(driver.get("beta_tester")) && !driver.containsKey("beta_consent")) screenType = "beta_tester_consent";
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
                "show_video", seed(call).get("intro_video"), "video_orientation", "portrait",
                "show_consent", driver.containsKey("consent_accepted") ? "0" : "1",
                "consent_content", seed(call).get("consent_content"),
                "log_interval", "15");
    }

    /** plogin: the password must match; a device that passed a sign-in code before goes on, any other gets a code. */
    static Object login(StubServer.Call call) {
        Map<String, Object> d = byUsername(call);
        if (d == null || !str(d, "password").equals(call.param("pass"))) return error("The username or password is incorrect.");
        if (((List<Object>) d.getOrDefault("devices", List.of())).contains(call.param("imei"))) return session(call, d, "dashboard");
        return reply("1", "screen_type", "verify_otp", "message", issue(call, d, "login"), "driver_id", d.get("driver_uniqid"));
    }

    /** The recognition id must be the one the driver registered on this device. */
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
        if (kind.equals("signup")) {
            d.put("verified_channel", otp.get("channel"));
            return reply("1", "message", "Your code is verified.", "uniqid", d.get("driver_uniqid"), "scan_lic_required", licenceCheck(d),
                    "states", seed(call).get("states"));
        }
        return reply("1", "message", "Your code is verified.", "uniqid", d.get("driver_uniqid"));
    }

    /** A new code for the same flow (resend_auth_uniqid); the old one no longer counts. */
    static Object resend(StubServer.Call call) {
        Map<String, Object> d = byId(call, call.param("resend_auth_uniqid"));
        Map<String, Object> otp = d == null ? null : (Map<String, Object>) map(call, "otps").get(d.get("driver_uniqid"));
        if (otp == null) return error("Please start again: there is no code to resend.");
        return reply("1", "message", issue(call, d, (String) otp.get("kind"), (String) otp.get("channel")));
    }

    /** The hash of the signed-in driver's PIN, which the app compares with md5 of what is typed. */
    static Object passcode(StubServer.Call call) {
        Map<String, Object> d = byToken(call);
        if (d == null) return signedOut();
        return reply("1", "p_str", str(d, "pin").isEmpty() ? "" : md5(str(d, "pin")));
    }

    /** A four-digit PIN entered twice alike becomes the driver's PIN. */
    static Object createPasscode(StubServer.Call call) {
        Map<String, Object> d = byToken(call);
        if (d == null) return signedOut();
        String pin = call.param("new_passcode");
        if (!pin.matches("\\d{4}")) return error("The PIN must be 4 digits.");
        if (!pin.equals(call.param("re_passcode"))) return error("PIN did not match");
        d.put("pin", pin);
        return reply("1", "message", "Your PIN has been created.");
    }

    /** Ends the session of "t". */
    static Object logout(StubServer.Call call) {
        // no token: not signed in yet (the OTP screen), there is no session to end
        if (!call.param("t").isEmpty() && byToken(call) == null) return signedOut();
        map(call, "sessions").remove(call.param("t"));
        return reply("1", "message", "You have been logged out.");
    }

    /** "yes" accepts the combined consent, "no" opts out; either way it is not asked again. */
    static Object consent(StubServer.Call call) {
        Map<String, Object> d = byToken(call);
        if (d == null) return signedOut();
        String answer = call.param("accepted");
        if (!answer.equals("yes") && !answer.equals("no")) return error("Please answer the consent.");
        d.put("consent_accepted", answer.equals("yes") ? "1" : "0");
        return reply("1", "message", answer.equals("yes") ? "Thank you for your consent." : "You have opted out.");
    }

    /** A new password for the driver who passed the forgot-password code. */
    static Object resetPassword(StubServer.Call call) {
        Map<String, Object> d = verified(call, "password");
        if (d == null) return error("Please verify the code first.");
        String problem = passwordError(call);
        if (problem != null) return error(problem);
        d.put("password", call.param("new_password"));
        d.remove("verified");
        return reply("1", "message", "Your password has been reset. Please sign in.");
    }

    /** Forgot username, and sign-up step 1: the drivers whose SSN ends with the 5 digits given and whose date of birth matches. */
    static Object identify(StubServer.Call call) {
        List<Map<String, Object>> found = new ArrayList<>();
        String ssn5 = call.param("ssn");
        for (Map<String, Object> d : drivers(call)) {
            if (ssn5.length() != 5 || !str(d, "ssn").endsWith(ssn5) || !str(d, "dob").equals(call.param("dob"))) continue;
            found.add(Map.of("driver_name", d.get("first_name") + " " + d.get("last_name"), "uniqid", d.get("driver_uniqid")));
        }
        return found.isEmpty() ? error("No driver matches this SSN and date of birth.") : reply("1", "drivers", found);
    }

    /** The username, once the forgot-username code was passed. */
    static Object username(StubServer.Call call) {
        Map<String, Object> d = verified(call, "username");
        if (d == null) return error("Please verify the code first.");
        d.remove("verified");
        return reply("1", "username", d.get("username"));
    }

    /** A new PIN for the driver who passed the forgot-PIN code; the reply carries its hash. */
    static Object resetPin(StubServer.Call call) {
        Map<String, Object> d = verified(call, "pin");
        if (d == null) return error("Please verify the code first.");
        String pin = call.param("new_passcode");
        if (!pin.matches("\\d{4}")) return error("The PIN must be 4 digits.");
        if (!pin.equals(call.param("re_passcode"))) return error("PIN did not match");
        d.put("pin", pin);
        d.remove("verified");
        return reply("1", "message", "Your PIN has been reset.", "passcode", md5(pin));
    }

    /** "1" when the driver's record says his licence must be checked at sign-up ("license_check"). */
    static String licenceCheck(Map<String, Object> d) {
        return Boolean.TRUE.equals(d.get("license_check")) ? "1" : "0";
    }

    /**
     * Sign-up step 2: the chosen driver. A driver who already has an account is "auth verified" (no new code is sent):
     * the notice names the channel his record has verified ("verified_channel"); the others choose where their code
     * goes. Whether the licence is checked comes from his record; a registered driver with no licence check is led
     * from the notice straight to step 3, which this lets through.
     */
    static Object pickDriver(StubServer.Call call) {
        Map<String, Object> d = byId(call, call.param("driver_uniqid"));
        if (d == null) return error("Please select the driver name");
        boolean registered = !str(d, "username").isEmpty();
        if (registered && licenceCheck(d).equals("0")) d.put("verified", "registered");
        String channel = str(d, "verified_channel");
        Map<String, Object> details = Map.of("auth_method", channel, "auth_on", str(d, channel),
                "auth_msg", "You are already registered with " + (channel.equals("email") ? "the e-mail " : "the phone ") + str(d, channel)
                        + ". Sign in with your username" + (licenceCheck(d).equals("1") ? ", or confirm your licence to set a new one." : "."));
        return reply("1", "uniqid", d.get("driver_uniqid"), "auth_verified", registered, "auth_verified_details", details,
                "states", seed(call).get("states"), "scan_lic_required", licenceCheck(d));
    }

    /** The phone number or e-mail given must be the one on the driver's record; the code goes there. */
    static Object chooseAuth(StubServer.Call call) {
        Map<String, Object> d = byId(call, call.param("choose_auth_uniqid"));
        if (d == null) return error("Please select the driver name");
        String channel = call.param("choose_auth");
        if (channel.equals("email") ? !call.param("email").equalsIgnoreCase(str(d, "email"))
                : !call.param(channel).replaceAll("\\D", "").equals(str(d, channel).replaceAll("\\D", "")))
            return error("This " + (channel.equals("email") ? "e-mail" : "phone number") + " is not the one on your driver record.");
        return reply("1", "message", issue(call, d, "signup", channel));
    }

    /** The licence number and state must be those on the driver's record. */
    static Object licence(StubServer.Call call) {
        Map<String, Object> d = byId(call, call.param("driver_uniqid"));
        if (d == null) return error("Please select the driver name");
        if (!call.param("scan_license_no").equalsIgnoreCase(str(d, "license_no")) || !call.param("scan_lic_state").equals(str(d, "license_state")))
            return error("The licence does not match your driver record.");
        d.put("verified", "licence");
        return reply("1", "message", "Your licence is confirmed.");
    }

    /** Username and password for the driver who passed the sign-up code or the licence check, or needs neither. */
    static Object createAccount(StubServer.Call call) {
        Map<String, Object> d = verified(call, "signup", "licence", "registered");
        if (d == null) return error("Please verify the code first.");
        String username = call.param("new_username").trim();
        if (username.length() < 4) return error("The username must have at least 4 characters.");
        Map<String, Object> other = byUsername(call, username);
        if (other != null && other != d) return error("This username is taken.");
        String problem = passwordError(call);
        if (problem != null) return error(problem);
        d.put("username", username);
        d.put("password", call.param("new_password"));
        d.remove("verified");
        return reply("1", "message", "Your account is ready. Please sign in.");
    }
}
