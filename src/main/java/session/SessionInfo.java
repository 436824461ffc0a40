package session;

/**
 * Session values that app.api.HeaderInterceptor sends as headers with every ApiClient request.
 * OkHttp rejects a null header value, so both start empty rather than null.
 */
public final class SessionInfo {

    public static String token = "";

    public static String notificationId = "";

    private SessionInfo() { }
}
