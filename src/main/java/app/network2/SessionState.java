/*
 * Holds request attributes, cookies and a session id. Each constructor assigns a fresh random UUID
 * as the id, so a copy never inherits the id of its source.
 */
package app.network2;

import java.util.Map;
import java.util.UUID;

/** Session state with a randomly generated session id */
public class SessionState {
    public final Map<String, String> attributes;
    private String sessionId;
    private Map<String, String> cookies;


    /**
     * Shares the source's attribute and cookie maps, so an edit to either map shows in both
     * objects.
     */
    public SessionState(SessionState state) {
        this.attributes = state.attributes;
        sessionId = UUID.randomUUID().toString();
        this.cookies = state.cookies;
    }

    /**
     * Cookies stay null until setCookies is called.
     */
    public SessionState(Map<String, String> attributes) {
        this.attributes = attributes;
        sessionId = UUID.randomUUID().toString();
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCookies(Map<String, String> cookies) {
        this.cookies = cookies;
    }
}
