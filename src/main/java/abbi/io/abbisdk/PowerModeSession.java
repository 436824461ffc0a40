/*
 * Holds a login session: the token, account, app id and URLs parsed from a server response, and
 * the roles that gate editing and publishing. updateFromJson fills the fields from the response's
 * user and sdk objects and hands the token to PathProvider. It then stores the whole response in
 * PreferenceStore under POWER_MODE_TOKEN, which loadStoredToken reads back and clearStoredToken
 * removes. A client id is created on first read if none was set.
 */
package abbi.io.abbisdk;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PowerModeSession {
  public String clientId;
  public String token;
  public String appId;
  public String captureUrl;
  public String accountId;
  public String sessionKey;
  public String appUrl;
  public String integrationUrl;
  public boolean refreshing;

  public ArrayList<Role> roles = new ArrayList<>();

  public boolean canEditContent() {
    // An empty role list grants everything; otherwise editing needs CONTENT_EDITOR, so roles
    // [PUBLISHER] give false.
    return roles.size() == 0 || roles.contains(Role.CONTENT_EDITOR);
  }

  public boolean canPublish() {
    // Unless the list is empty, both CONTENT_EDITOR and PUBLISHER are required, so [ADMIN] alone
    // or [PUBLISHER] alone gives false.
    return roles.size() == 0 || (roles.contains(Role.CONTENT_EDITOR) && roles.contains(Role.PUBLISHER));
  }

  public enum Role {
    ADMIN("admin"), PUBLISHER("publisher"), CONTENT_EDITOR("contentEditor"), UNKNOWN("unknown");


    Role(String name) {

    }
  }

  public PowerModeSession() {
    refreshing = false;
  }

  /**
   * Each string maps to one Role, and unrecognized strings become UNKNOWN, so duplicates and
   * unknown entries are kept in order. A non-string entry throws on the cast, and the catch then
   * returns only the roles parsed before it.
   */
  public final ArrayList<Role> parseRoles(JSONArray s) {
    ArrayList<Role> result = new ArrayList<>();
    if (s != null) {
      try {
        for (int i = 0; i < s.length(); i++) {
          String role = (String) s.get(i);
          switch (role) {
            case "admin":
              result.add(Role.ADMIN);
              break;
            case "publisher":
              result.add(Role.PUBLISHER);
              break;
            case "contentEditor":
              result.add(Role.CONTENT_EDITOR);
              break;
            default:
              result.add(Role.UNKNOWN);
          }
        }
      } catch (Exception e) {
        Logger.error("failed to parse role " + e.getMessage());
      }
    }

    return result;
  }


  public void clearStoredToken() {
    try {
      PreferenceStore.getInstance().remove("POWER_MODE_TOKEN");
    } catch (Exception e) {
      Logger.error(e.getLocalizedMessage());
    }
  }

  public void setSessionKey(String sessionKey) {
    this.sessionKey = sessionKey;
  }

  public void updateFromJson(JSONObject response) {
    try {
      // optString gives an empty string when token is absent, and that empty value is still passed
      // to PathProvider.
      token = response.optString("token");
      PathProvider.setToken(token);

      // getJSONObject throws when user is missing, which skips every later field and saveToken,
      // while token and PathProvider keep the new value.
      JSONObject u = response.getJSONObject("user");
      accountId = u.optString("account_id");
      JSONObject user = response.getJSONObject("user");

      if (user != null) {
        JSONArray role = user.optJSONArray("role");
        if (role != null) {
          // Roles are replaced only when a role array is present; otherwise the previous list
          // stays.
          roles = parseRoles(role);
        }

        JSONObject sdk = user.optJSONObject("sdk");
        if (sdk != null) {
          captureUrl = sdk.optString("capture_url");
          appId = sdk.optString("app_id");
          // appUrl and integrationUrl fall back to null when absent, while captureUrl and appId
          // fall back to empty strings.
          appUrl = sdk.optString("app_url", null);
          integrationUrl = sdk.optString("integration_url", null);
        }
      }

      response.optLong("login_time");
      System.currentTimeMillis();
      saveToken(response);
    } catch (Exception e) {
      Logger.error(e.getLocalizedMessage());
    }
  }


  public void setRefreshing(boolean refreshing) {
    this.refreshing = refreshing;
  }


  public String getAccountId() {
    return accountId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  /**
   * The full response text is stored, not just the token, so loadStoredToken returns the same JSON
   * that updateFromJson received.
   */
  public final void saveToken(JSONObject response) {
    try {
      String json = response.toString();
      if (!TextUtils.isEmpty(json)) {
        PreferenceStore.getInstance().putString("POWER_MODE_TOKEN", json);
      }
    } catch (Exception e) {
      Logger.error(e.getLocalizedMessage());
    }
  }

  public String getAppId() {
    return appId;
  }

  public String getAppUrl() {
    return appUrl;
  }

  public String getCaptureUrl() {
    return captureUrl;
  }

  public String getIntegrationUrl() {
    // This never returns null: an unset integration URL reads as an empty string.
    return integrationUrl == null ? "" : integrationUrl;
  }


  public String getSessionKey() {
    return sessionKey;
  }

  public JSONObject loadStoredToken() {
    try {
      // Any exception is logged and turns into a null result.
      return PreferenceStore.getInstance().getJson("POWER_MODE_TOKEN");
    } catch (Exception e) {
      Logger.error(e.getLocalizedMessage());
    }

    return null;
  }

  public String getToken() {
    return token;
  }

  public String getClientId() {
    // The id is created on the first read and reused after that, and setClientId can replace it.
    if (clientId == null)
      clientId = FeatureFlags.createClientId();
    return clientId;

  }

  public boolean isRefreshing() {
    return refreshing;
  }
}
