/*
 * Sends one HTTP request with OkHttp and reports the outcome through public flags and a
 * ResponseCallback. A caller builds it with a URL, a parameter map, "GET" or "POST" and a callback
 * that is also the Context, then calls execute. send adds device, version, id and notification
 * fields to the map. It then picks a multipart body, a URL-encoded form or a query string, and
 * enqueues the call on OkHttp's threads. On success the reply is parsed before the callback runs
 * on the main looper; on failure the error flags are set, a toast is shown and the callback is not
 * called.
 */
package network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiRequest {

    public Boolean isLoading = false;
    /**
     * Set to files just before a multipart body is built; null until then.
     */
    Map<String, File> fileParams;
    /**
     * Last JSON object parsed by parseResponse; it keeps its previous value when a reply is not
     * valid JSON.
     */
    JSONObject responseJson;
    private ResponseCallback callback;
    private String url = null;
    /**
     * Same map object the caller passed in; send puts its common fields into it, so they remain in
     * that map after the call.
     */
    private HashMap<String, String> params;
    public String method;
    Context context;
    /**
     * Filled by parseResponse with the raw reply under key "JSON"; null until a reply with a
     * status field has been parsed.
     */
    private HashMap<String, String> parsedValues;
    /**
     * Files for a multipart POST, keyed by form field name; only the second constructor sets it,
     * and a non-null value switches POST to multipart.
     */
    HashMap<String, File> files;
    /**
     * Set together with internetConnectionError when NetworkUtil reports no connection, in which
     * case nothing is sent.
     */
    public Boolean noInternet = false;
    // Set when the request could not be completed: failed and isError on any failure, isTimeout
    // when it timed out, wifi_Network_InternetConnectionError when a network is up but the server
    // can't be reached, internetConnectionError when there is no network at all.
    public Boolean failed = false;
    public Boolean isError = false;
    public Boolean isTimeout = false;
    public Boolean internetConnectionError = false;
    public Boolean wifi_Network_InternetConnectionError = false;

    /**
     * The callback doubles as the Context, so it must be a Context; the failure handlers further
     * cast it to BaseActivity.
     */
    public ApiRequest(String url, HashMap<String, String> params, String type, ResponseCallback callback) {
        this.callback = callback;
        this.url = url;
        this.params = params;
        this.method = type;
        this.context = (Context) (callback);
    }

    /**
     * Same as the first constructor, plus files that turn a POST into multipart form data.
     */
    public ApiRequest(String url, HashMap<String, String> params, String type, ResponseCallback callback, HashMap<String, File> files) {
        this.callback = callback;
        this.url = url;
        this.params = params;
        this.method = type;
        this.context = (Context) (callback);
        this.files = files;
    }

    /**
     * Runs on the caller's thread up to enqueue, which returns at once; the reply is handled later
     * on an OkHttp thread and then on the main looper.
     */
    private void send(String urlString, HashMap<String, String> params, String type) {
        Log.v("urlString", urlString);


        // Offline: only the two flags are set, no call is made and the callback never runs, so the
        // flags are the only sign of the outcome.
        if (!NetworkUtil.isConnected(context)) {
            noInternet = true;
            internetConnectionError = true;
        } else {
            // Common fields go into the caller's map; a key of the same name that is already there
            // is overwritten.
            params.put("cid", "1001");
            String osVersion = Build.VERSION.RELEASE;
            if (osVersion != null)
                params.put("android_version", osVersion);

            // Falls back to the literal "exception" if URL-encoding fails; otherwise the name is
            // sent already percent-encoded, e.g. a space becomes "+".
            String deviceName = "exception";
            try {
                deviceName = URLEncoder.encode(getDeviceName(), "UTF-8");
            } catch (Exception ex) {
            }
            params.put("device_name", deviceName);

            // Read from the encrypted store or its plain fallback; a missing id is sent as an
            // empty string rather than left out.
            String uniqueId = getSecurePreferences().getString("app_unique_id", null);
            if (uniqueId != null)
                params.put("imei", uniqueId);
            else
                params.put("imei", "");

            // Both "version" and "ver" carry the stored versionCode; when none is stored, neither
            // key is sent.
            String version_code = "0";
            if (context.getApplicationContext().getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).getString("versionCode", null) != null) {
                version_code = context.getApplicationContext().getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).getString("versionCode", null);
                params.put("version", version_code);
                params.put("ver", version_code);
            }
            // App name with spaces turned into underscores, e.g. "My App" becomes "My_App".
            String src = context.getString(R.string.app_name).replaceAll(" ", "_");
            params.put("src", src);

            // The token is sent even when empty, and is copied into ResponseLogger's static
            // fireToken and notificationId.
            SharedPreferences pref = context.getSharedPreferences("MAPP_SP_NOTIFICATION", Context.MODE_PRIVATE);
            String token = pref.getString("fire_token", "");
            params.put("notification_id", token);
            ResponseLogger.fireToken = token;
            ResponseLogger.notificationId = token;

            // A new client for each request, with 180-second connect, read and write timeouts; a
            // timeout arrives as SocketTimeoutException and sets isTimeout.
            OkHttpClient client = new OkHttpClient().newBuilder()

                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS).build();


            // The type is compared case-sensitively; any value other than "POST" or "GET" sends
            // nothing and never calls back.
            if (type.equals("POST")) {
                // A non-null files map, even an empty one, makes the body multipart.
                if (files != null) {
                    fileParams = files;
                    MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Map.Entry<String, File> file : fileParams.entrySet()) {
                        // The MIME type is guessed from the file name's extension; names the
                        // platform map doesn't know go out as application/octet-stream.
                        String mime = URLConnection.getFileNameMap().getContentTypeFor(file.getValue().getName());
                        body.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(file.getValue(),
                                MediaType.parse(mime != null ? mime : "application/octet-stream")));
                    }
                    // Text fields are appended after all file parts, so the parts appear in that
                    // order in the body.
                    for (Map.Entry<String, String> field : params.entrySet())
                        body.addFormDataPart(field.getKey(), field.getValue());
                    client.newCall(new Request.Builder().url(urlString).post(body.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException anError) {
                                    markFailed(anError);

                                    // String.valueOf turns a null message into "null", since
                                    // logLongMessage reads the text's length.
                                    ResponseLogger.logLongMessage(String.valueOf(anError.getMessage()));

                                    Log.v("exception", "2 " + anError.getMessage());

                                    new Handler(context.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((BaseActivity) context).showLoadingDialogSized("DISMISS");
                                            Toast.makeText(context, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response reply) throws IOException {
                                    // The body can be read only once; it is read before the status
                                    // check so an error reply's text goes into the exception
                                    // message, e.g. a 500 reply with body "oops" gives "500 oops".
                                    String response = reply.body().string();
                                    if (!reply.isSuccessful()) {
                                        // HTTP errors go through the same failure handling; such
                                        // an IOException is neither a timeout nor a connection
                                        // error, so only failed and isError are set.
                                        onFailure(call, new IOException(reply.code() + " " + response));
                                        return;
                                    }
                                    // logLongMessage writes the reply to the debug log in chunks
                                    // of 2000 characters.
                                    ResponseLogger.logLongMessage(response);

                                    // Parsing comes first so the callback sees fresh values. The
                                    // callback still runs if parsing failed, with failed and
                                    // isError set.
                                    deliver(response);
                                }
                            });
                } else {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // only the keys are logged, values may hold credentials or tokens
                        Log.v("paramssss", entry.getKey());

                    }
                    // FormBody sends the fields URL-encoded as application/x-www-form-urlencoded.
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> field : params.entrySet())
                        form.add(field.getKey(), field.getValue());
                    client.newCall(new Request.Builder().url(urlString).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException anError) {
                                    markFailed(anError);
                                    Log.v("errorrr", anError.getMessage() + " vvvvv " + anError.getClass().getSimpleName());


                                    new Handler(context.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((BaseActivity) context).showLoadingDialogSized("DISMISS");

                                            Toast.makeText(context, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response reply) throws IOException {
                                    String response = reply.body().string();
                                    if (!reply.isSuccessful()) {
                                        onFailure(call, new IOException(reply.code() + " " + response));
                                        return;
                                    }
                                    ResponseLogger.logLongMessage(response);

                                    deliver(response);
                                }
                            });
                }
            } else if (type.equals("GET")) {

                // HttpUrl.get throws IllegalArgumentException for a URL that isn't a well-formed
                // http or https address, and that exception leaves execute on the caller's thread.
                HttpUrl.Builder query = HttpUrl.get(urlString).newBuilder();
                // Parameters are percent-encoded by HttpUrl and appended after any query already
                // in the URL.
                for (Map.Entry<String, String> field : params.entrySet())
                    query.addQueryParameter(field.getKey(), field.getValue());
                client.newCall(new Request.Builder().url(query.build()).get().build())
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException anError) {
                                markFailed(anError);


                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BaseActivity) context).showLoadingDialogSized("DISMISS");
                                        Toast.makeText(context, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response reply) throws IOException {
                                String response = reply.body().string();
                                if (!reply.isSuccessful()) {
                                    onFailure(call, new IOException(reply.code() + " " + response));
                                    return;
                                }

                                // Unlike the two POST paths, a GET reply is not written to the
                                // debug log before delivery.
                                deliver(response);
                            }
                        });
            }

        }
    }


    /**
     * OkHttp calls back on its own thread: the reply is parsed and handed to the callback on the
     * context's main looper, where the callers update their screens.
     */
    private void deliver(final String response) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                parseResponse(response);
                // The callback receives this request itself and reads the flags and getParsedValue
                // from it.
                callback.onResponse(ApiRequest.this);
            }
        });
    }

    /**
     * Every failure sets failed and isError; isTimeout and the network flag are recomputed from
     * the exception type each time, e.g. a ConnectException sets the network flag and clears
     * isTimeout.
     */
    private void markFailed(IOException e) {
        failed = true;
        isError = true;
        isTimeout = e instanceof SocketTimeoutException;
        wifi_Network_InternetConnectionError = e instanceof UnknownHostException || e instanceof ConnectException;
    }

    /**
     * Returns "" for null or empty input and uppercases only the first character, e.g. "acme"
     * gives "Acme"; the rest is left unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public void execute() {
        send(url, params, method);
    }

    /**
     * startsWith is case-sensitive: manufacturer "acme" with model "acme X1" gives "Acme X1", and
     * with model "X1" the two are joined, also giving "Acme X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Builds a new AES-256-GCM master key and encrypted store on every call; if either step
     * throws, the plain private preferences file of the same name is returned instead.
     */
    public SharedPreferences getSecurePreferences() {
        SharedPreferences preferences = null;
        try {
            androidx.security.crypto.MasterKey masterKey = new androidx.security.crypto.MasterKey.Builder(context)
                    .setKeyScheme(androidx.security.crypto.MasterKey.KeyScheme.AES256_GCM)
                    .build();

            preferences = androidx.security.crypto.EncryptedSharedPreferences.create(
                    context,
                    "MAPP_SP_LIFE_TIME",
                    masterKey,
                    androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception ex) {
            preferences = context.getSharedPreferences("MAPP_SP_LIFE_TIME", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Throws NullPointerException if no reply has yet been parsed past its status field; "JSON" is
     * the only key parseResponse puts in.
     */
    public String getParsedValue(String key) {
        return parsedValues.get(key);
    }

    @SuppressLint("NewApi")
    public void parseResponse(String response) {
        Log.v("String", response);

        try {
            responseJson = new JSONObject(response);
            String status = responseJson.getString("status");

            // A new map for each reply, so values from an earlier reply don't carry over.
            parsedValues = new HashMap<>();
            parsedValues.put("JSON", response);

            if (status.equals("0")) {

            } else {

            }
        } catch (Exception e) {
            failed = true;
            isError = true;
            e.printStackTrace();
        }
    }
}
