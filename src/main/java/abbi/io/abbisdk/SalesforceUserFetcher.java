/*
 * Reads the signed-in user's record from the Salesforce SDK, looking up every class and method by
 * reflection. fetchUserRecord builds a SELECT over the requested fields for the current user id.
 * On a new HandlerThread it creates a query request, sends it synchronously through the REST
 * client, and passes the first record to onUserFetched. If there is no record or anything throws,
 * it calls onFetchFailed instead. The helpers feed each other: getSdkManager leads to the client
 * in getRestClient, and getApiVersion and getUserId supply the request and the query.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// The Salesforce SDK is reached by reflection; each call falls back to the SDK's minified member name.
public class SalesforceUserFetcher extends AbstractUserQuery {
    public SalesforceUserFetcher(String[] fields, QueryCallback callback) {
        super(fields, callback);
    }

    /**
     * Calls RestRequest.getRequestForQuery(apiVersion, query) first and, if that throws, the
     * static method c with the same arguments. If both fail, the error is logged and null is
     * returned, which fetchUserRecord treats as a failed fetch.
     */
    public final Object createQueryRequest(String query) {
        Object result = null;
        try {
            String apiVersion = getApiVersion();
            try {
                Class<?> c = Class.forName("com.salesforce.androidsdk.rest.RestRequest");
                Method m = c.getMethod("getRequestForQuery", new Class[]{String.class, String.class});
                result = m.invoke(null, new Object[]{apiVersion, query});
            } catch (Exception e) {
                Class<?> c = Class.forName("com.salesforce.androidsdk.rest.RestRequest");
                Method m = c.getMethod("c", new Class[]{String.class, String.class});
                result = m.invoke(null, new Object[]{apiVersion, query});
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return result;
    }

    public final String buildUserQuery(String[] f) {
        // ID always comes first, and empty fields or any field equal to id in any letter case are
        // skipped so it is not listed twice; for example, fields {"Name", "ID", "Email"} and user
        // id U1 give SELECT ID, Name, Email FROM User WHERE id='U1'.
        StringBuilder b = new StringBuilder("SELECT ID");
        for (String field : f) {
            if (!TextUtils.isEmpty(field) && !field.equalsIgnoreCase("id")) {
                b.append(", ").append(field);
            }
        }
        String userId = getUserId();
        b.append(" FROM User WHERE id='").append(userId).append("'");
        return b.toString();
    }

    @Override
    public void fetchUserRecord() {
        // The query string is built on the calling thread; only request creation and the network
        // call run on the background thread.
        final String query = buildUserQuery(fields);
        // Each fetch starts its own HandlerThread, and the finally block quits it after the single
        // posted task ends, whichever way that task exits.
        final HandlerThread handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Object request = createQueryRequest(query);
                    Object restClient = getRestClient();
                    Method m = null;
                    if (request != null && restClient != null) {
                        try {
                            // sendSync is looked up by the request's runtime class, with g as the
                            // fallback. When the request or the client is null, m stays null and
                            // the fetch ends in onFetchFailed.
                            m = restClient.getClass().getMethod("sendSync", request.getClass());
                        } catch (Exception e) {
                            m = restClient.getClass().getMethod("g", request.getClass());
                        }
                    }
                    Object result = m != null ? m.invoke(restClient, request) : null;
                    JSONObject response = null;
                    if (result != null) {
                        try {
                            // The response body is read through asJSONObject, or through c if that
                            // method is not found.
                            Method ajm = result.getClass().getMethod("asJSONObject");
                            response = (JSONObject) ajm.invoke(result);
                        } catch (Exception e) {
                            Method cm = result.getClass().getMethod("c");
                            response = (JSONObject) cm.invoke(result);
                        }
                    }
                    JSONArray records = response != null ? response.optJSONArray("records") : null;
                    if (records != null && records.length() > 0) {
                        // Only the first record is used, since the WHERE clause matches a single
                        // id.
                        JSONObject userObject = records.getJSONObject(0);
                        onUserFetched(userObject);
                    } else {
                        onFetchFailed();
                    }
                } catch (Exception e) {
                    // The catch also covers a result that is not a JSONObject, because the cast
                    // throws, so every error path still ends in exactly one onFetchFailed call.
                    Logger.error(e.getMessage());
                    onFetchFailed();
                } finally {
                    handlerThread.quit();
                }
            }
        });
    }

    @Override
    public boolean hasRestClient() {
        Object restClient = null;
        try {
            restClient = getRestClient();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        // True when the reflective chain returns a client; getRestClient already catches its own
        // errors, so the catch here only adds a second guard.
        return restClient != null;
    }

    public final Object getRestClient() {
        Object result = null;
        try {
            Object sdkManager = getSdkManager();
            Object clientManager = null;
            if (sdkManager != null) {
                // Method g on the SDK manager supplies the client manager, and the client is read
                // from it through peekRestClient or, if that lookup fails, through d; null at any
                // step gives a null client.
                Method gm = sdkManager.getClass().getMethod("g");
                clientManager = gm.invoke(sdkManager);
            }
            if (clientManager != null) {
                try {
                    Method prrc = clientManager.getClass().getMethod("peekRestClient");
                    result = prrc.invoke(clientManager);
                } catch (Exception e) {
                    Method dm = clientManager.getClass().getMethod("d");
                    result = dm.invoke(clientManager);
                }

            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return result;
    }

    public final String getUserId() {
        String id = null;
        try {
            Class<?> userAccountMgrClass = Class.forName("com.salesforce.androidsdk.accounts.UserAccountManager");
            // Static method h returns the account manager, d returns its accounts, and the first
            // entry is taken when the result is an ArrayList; userId is read from the JSONObject
            // returned by that entry's g. An empty list throws on get(0), and the catch turns
            // that, a missing method or non-JSON user info into a null id.
            Method hm = userAccountMgrClass.getMethod("h", new Class[]{});
            Object userAccountMgr = hm.invoke(null);
            Object currentAcc = null;
            if (userAccountMgr != null) {
                Method dm = userAccountMgr.getClass().getMethod("d");
                currentAcc = dm.invoke(userAccountMgr);
            }
            Object curr = null;
            if (currentAcc instanceof ArrayList) {
                curr = ((ArrayList) currentAcc).get(0);
            }
            Object userInfo = null;
            if (curr != null) {
                Method gm = curr.getClass().getMethod("g");
                userInfo = gm.invoke(curr);
            }
            if (userInfo instanceof JSONObject) {
                id = ((JSONObject) userInfo).optString("userId");
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return id;
    }

    public final String getApiVersion() {
        // The version starts as an empty string, so if both lookups fail the request is built with
        // "" and not null; the Context comes from ActivityTracker.
        String apiVersion = "";
        try {
            Class<?> c = Class.forName("com.salesforce.androidsdk.rest.ApiVersionStrings");
            Method m = c.getMethod("getVersionNumber", new Class[]{Context.class});
            apiVersion = (String) m.invoke(null, new Object[]{ActivityTracker.getInstance().getContext()});
        } catch (Exception e) {
            Logger.error(e.getMessage());
            try {
                Class<?> c = Class.forName("com.salesforce.androidsdk.rest.ApiVersionStrings");
                Method m = c.getMethod("a", new Class[]{Context.class});
                apiVersion = (String) m.invoke(null, new Object[]{ActivityTracker.getInstance().getContext()});
            } catch (Exception ex) {
                Logger.error(ex.getMessage());
            }
        }

        return apiVersion;
    }

    public final Object getSdkManager() {
        Object sdkManager = null;
        try {
            // Static method l supplies the SDK manager; any failure gives null, which makes
            // getRestClient return null.
            Class<?> c = Class.forName("com.salesforce.androidsdk.app.SalesforceSDKManager");
            Method m = c.getMethod("l");
            sdkManager = m.invoke(null);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return sdkManager;
    }
}
