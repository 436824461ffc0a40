/*
 * Main screen after login. It checks that a token and passcode exist and routes to the passcode,
 * video or consent screens when needed. Otherwise it shows a two-column grid of tiles, reloaded
 * from the dashboard endpoint each time the screen resumes. A cached Flutter engine is started in
 * onCreate and receives the request parameters over one method channel, while a second channel
 * lets the Flutter side ask for native navigation. Dashboard, settings, logout and biometric
 * requests share onResponse, which branches on the statusText tag set by the request sent last. A
 * receiver registered in onStart and removed in onStop keeps the chat badge count current.
 */
package com.velravia.mapp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DashboardMenuAdapter2;
import app.widget.BadgeView;
import app.model2.Comment;
import app.model2.TileInfo;
import app.chat.NotificationCounter;
import parser.GsonParser;
import app.resources.SessionListener;

import com.velravia.mapp.MAPPApplication;
import com.velravia.mapp.R;
import com.velravia.mapp.activity.carryover.CarryoverActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import network.SpacingDecoration;

import org.json.JSONObject;

public class DashboardActivity extends BaseActivity implements ResponseCallback, DashboardMenuAdapter2.DashMenuClickListener {

    TextView driverNameView;
    String logoutUrl;
    String dashboardUrl;
    String biometricRegUrl;
    String settingsUrl;
    ImageView settingsIcon;

    RecyclerView menuRecycler;
    DashboardMenuAdapter2 menuAdapter;
    private String recogId;
    /**
     * Shared by every tile in onMenuClick, so a tap on any tile within 2000 ms of the last
     * accepted tap is ignored.
     */
    private long lastClickTime = 0;
    /**
     * Starts true and is not changed in this class, so every onResume schedules a dashboard
     * refresh.
     */
    boolean shouldRefresh = true;
    /**
     * Read from the lifetime key dId, which saveBiometricPrefs fills with the driver id; it is
     * compared with the current driver id before the biometric prompt is offered.
     */
    private String savedDeviceId = "";

    FlutterEngine flutterEngine;
    String flutterEngineId = "flutter_engine";
    String authChannel = "myApp.flutter.dev/auth";
    String dynTileUrl;

    /**
     * Replaced on each dashboard response; onMenuClick indexes it by adapter position, so it must
     * be the same list the adapter was built with.
     */
    ArrayList<TileInfo> menuItems = new ArrayList<>();
    LinearLayout chatLayout;
    BadgeView chatBadge;
    BroadcastReceiver notificationReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_new);
        logoutUrl = "https://portal.example/mapp/api/logout";
        dashboardUrl = "https://portal.example/api/recap/get-dashboard";
        biometricRegUrl = "https://portal.example/mapp/api/save-driver-recognition-id";
        settingsUrl = "https://portal.example/mapp/driver/get-settings";
        dynTileUrl = "https://portal.example/api/recap/get-dyn-tile-data";

        // The engine is created and cached under flutterEngineId before any tile can call
        // openFlutterScreen, which launches by that cached id.
        initFlutterEngine();
        FlutterEngineCache.getInstance().put(flutterEngineId, flutterEngine);

        // Request parameters handed to the Flutter module over the auth channel
        HashMap<String, String> map = buildRequestParams();

        // Adds the dynamic tile endpoint so the Flutter side receives it along with the other
        // request parameters.
        map.put("url", dynTileUrl);
        GsonParser gson = new GsonParser();
        String jsonMap = gson.toJson(map);
        Log.v("map", jsonMap);
        // Only installs a handler on the auth channel; the JSON is returned when Flutter calls
        // nativeToFlutter, not pushed now.
        sendToFlutter(jsonMap);

        GeneratedPluginRegistrant.registerWith(flutterEngine);

        // Lets the Flutter module request native navigation; only these four method names are
        // acted on, and any other name is ignored.
        new MethodChannel(flutterEngine.getDartExecutor(), "flutterToNative").setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                if (call.method.equals("callHelpShift")) {
                    initSdk();
                } else if (call.method.equals("goToLoginScreen")) {
                    gotoLogin();
                } else if(call.method.equals("goToDashboardScreen")){
                    gotoDashboard();
                }else if(call.method.equals("goToMaintenancePage")){
                    gotoMaintenance("");
                }
            }
        });

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        ImageView logoutView = toolbarLayout.findViewById(R.id.imgLogout);
        settingsIcon = toolbarLayout.findViewById(R.id.imgSettings);
        toolbarTitle.setText("Portal");

        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDriverApplicationsDialog();
            }
        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        registerCallback(new SessionListener.Builder(getDriverId(), "")
                .setDisplayName(getDriverDisplayName())
                .build());


        driverNameView = findViewById(R.id.txtDriverName);

        chatLayout = findViewById(R.id.lnChat);
        // The badge is drawn on the chat layout and updated both by the notification receiver and
        // in onResume.
        chatBadge = new BadgeView(getApplicationContext(), chatLayout);

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationCounter.openChat(DashboardActivity.this);
            }
        });

        // An empty token sends the user to login and skips the rest of this setup, including the
        // menu grid and the stored biometric values.
        String token = fetchAndStoreToken();
        if (token.isEmpty()) {
            gotoLogin();
        } else {

            SharedPreferences sharedPreferences = getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE);

            String driverDisplayName = getFullName();
            String passcode = sharedPreferences.getString("passcode", "");

            int consentValue = sharedPreferences.getInt("consent_value", 0);
            String videoUrl = sharedPreferences.getString("isShownVideo", "");
            String videoOrientation = sharedPreferences.getString("videoOrientation", "");
            boolean isCanadaDriver = sharedPreferences.getBoolean("is_canada_driver", false);

            // With no stored passcode, the application is marked locked and the passcode screen is
            // opened on top; this activity is not finished.
            if (passcode.isEmpty()) {
                MAPPApplication mappApplication = (MAPPApplication) getApplicationContext();
                mappApplication.appLocked = true;
                Intent intent = new Intent(this, CreatePassCodeActivity.class);
                startActivity(intent);
            } else {
                // Same routing as the passcode screen's navigateNext, except that consent 0 with
                // no video URL, or any other consent value, keeps the user on this screen.
                if (consentValue == 0) {
                    if (!videoUrl.isEmpty()) {
                        Intent intent = new Intent(this, SplashVideoActivity.class);
                        intent.putExtra("videoURL", videoUrl);
                        intent.putExtra("videoOrientation", videoOrientation);
                        startActivity(intent);
                        finish();
                    }
                } else if (consentValue == 1) {
                    Intent intent = new Intent(this, CombinedConsentFormActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            if (!driverDisplayName.equals("")) {
                driverNameView.setText(driverDisplayName);
            }

            SharedPreferences nonClearPrefs = getLifeTimePrefs();
            recogId = nonClearPrefs.getString("BID", "");
            savedDeviceId = nonClearPrefs.getString("dId", "");

            menuRecycler = findViewById(R.id.rvDashboardMenu);
            menuRecycler.setHasFixedSize(true);
            SpacingDecoration spacingDecoration = new SpacingDecoration(this, R.dimen.item_offset);
            menuRecycler.addItemDecoration(spacingDecoration);
        }
        handleIntent(getIntent());

        // When isNotForceUpdate returns true, the carryover, passcode and lifetime preference
        // files are cleared and the user is sent to login.
        if (isNotForceUpdate()) {
            SharedPreferences carryoverPrefs = getApplicationContext().getSharedPreferences("MAPP_SP.ACROSS_UNINSTALL", Context.MODE_PRIVATE);
            carryoverPrefs.edit().clear().apply();

            SharedPreferences passcodePrefs = getApplicationContext().getSharedPreferences("MAPP_SP.PASSCODE", Context.MODE_PRIVATE);
            passcodePrefs.edit().clear().apply();

            SharedPreferences lifetimePrefs = getApplicationContext().getSharedPreferences("MAPP_SP_LIFE_TIME", Context.MODE_PRIVATE);
            lifetimePrefs.edit().clear().apply();

            gotoLogin();
        }

        Log.v("driver_id", getDriverId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background, so the dashboard is kept; the super call
        // still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            moveTaskToBack(true);
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(chatLayout);
        // The request is posted 300 ms later, and the isFinishing check stops it when onCreate has
        // already finished the activity through one of its redirects.
        if (shouldRefresh) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        requestDashboard();
                    }
                }
            }, 300);
        }

        Log.v("MYLOG1", "onResumeDASH");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is created on every start and unregistered in onStop, so registrations
        // stay paired with the visible lifecycle.
        registerNotificationReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (notificationReceiver != null) {
                unregisterReceiver(notificationReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tile names 1 to 5 open the applications list, HOSDashboardActivity, the scan flow, carryover
     * and the Flutter screen; an unknown name does nothing. Example: an accepted tap at elapsed
     * time 10000 sets lastClickTime, a tap at 11500 is ignored because 1500 < 2000, and a tap at
     * 12100 goes through.
     */
    @Override
    public void onMenuClick(int position) {
        String tileName = menuItems.get(position).getTileName();

        // Each tile ignores taps that follow the last one within two seconds
        switch (tileName) {
            case "1":
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                Intent intentApplication = new Intent(this, DriverApplicationsActivity.class);
                startActivity(intentApplication);
                applySlideInRightActivityTransition();
                break;
            case "2":
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                Intent intentHours = new Intent(this, HOSDashboardActivity.class);
                startActivity(intentHours);
                applySlideInRightTransition();
                // Tiles 2, 3 and 4 finish the dashboard after launching, while tiles 1 and 5 leave
                // it on the back stack.
                finish();
                break;
            case "3":
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                Intent intentComplianceAdvisor = new Intent(this, MAPPScanFirstPageActivity.class);
                startActivity(intentComplianceAdvisor);
                finish();
                applySlideInRightActivityTransition();
                break;

            case "4":

                if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                Intent carryoverIntent = new Intent(this, CarryoverActivity.class);
                startActivity(carryoverIntent);
                finish();
                applySlideInRightTransition();
                break;
            case "5":
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                openFlutterScreen();
                break;
        }
    }


    /**
     * Only the token is sent; the reply rebuilds the grid in the refresh_dash branch of
     * onResponse.
     */
    private void requestDashboard() {
        statusText = "refresh_dash";
        showLoadingDialogSized("SHOW");

        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());

        ApiRequest apiRequest = new ApiRequest(dashboardUrl, params, "POST", this);
        apiRequest.execute();
    }

    /**
     * Sends the token, driver id and recogId read from BID; success stores them through
     * saveBiometricPrefs.
     */
    private void registerBiometric() {
        statusText = "BIOMETRIC_REG";
        showLoadingDialogSized("SHOW");
        String url = biometricRegUrl;
        HashMap<String, String> myMap = new HashMap<>();
        myMap.put("t", fetchAndStoreToken());
        myMap.put("uniqid", getDriverId());
        myMap.put("recog_id", recogId);

        ApiRequest apiReq = new ApiRequest(url, myMap, "POST", this);
        apiReq.execute();
    }

    /**
     * The reply opens MAPPSettingsActivity with the parsed log interval and time zone data.
     */
    private void openSettings() {
        statusText = "Settings";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> myMap = new HashMap<>();
        myMap.put("t", fetchAndStoreToken());
        ApiRequest apiReq = new ApiRequest(settingsUrl, myMap, "POST", this);
        apiReq.execute();
    }

    private void requestLogout() {
        statusText = "LOGOUT";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        ApiRequest logoutRequest = new ApiRequest(logoutUrl, params, "POST", this);
        logoutRequest.execute();
    }

    @Override
    public void onResponse(ApiRequest request) {
        // On either flag, the loader is closed and the internet dialog shown; the statusText tag
        // is left as it was.
        if (request.noInternet || request.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");

        } else {
            try {
                String response = request.getParsedValue("JSON");
                JSONObject jo = new JSONObject(response);
                ResponseParser parser = new ResponseParser(this);

                String status = jo.getString("status");
                if (status.equals("1")) {

                    if (statusText.equals("LOGOUT")) {
                        showLoadingDialogSized("DISMISS");
                        gotoLogin();
                        // The toast uses the application context, so it can still show while this
                        // screen is being replaced by login.
                        Toast.makeText(getApplicationContext(), parser.getMessage(jo), Toast.LENGTH_SHORT).show();

                    } else if (statusText.equals("DRIVER_TUNE_UP")) {
                        ArrayList<Comment> comments = parser.getTuneUps(jo);

                        Intent intent = new Intent(this, DriverTuneUpsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DRIVER_TUNE_UP", comments);
                        intent.putExtra("DRIVER_TUNE_UP_BUNDLE", bundle);
                        showLoadingDialogSized("DISMISS");
                        startActivity(intent);
                        applySlideInRightActivityTransition();
                        finish();

                    } else if (statusText.equals("BIOMETRIC_REG")) {
                        showLoadingDialogSized("DISMISS");
                        saveBiometricPrefs();
                    } else if (statusText.equalsIgnoreCase("refresh_dash")) {
                        showLoadingDialogSized("DISMISS");

                        menuItems = parser.getCarryoverList(jo);
                        // A new two-column layout manager and adapter are set on every refresh, so
                        // the grid always reflects the latest menuItems.
                        GridLayoutManager menuLayoutManager = new GridLayoutManager(this, 2);

                        menuRecycler.setLayoutManager(menuLayoutManager);

                        menuAdapter = new DashboardMenuAdapter2(menuItems, this, this);
                        menuRecycler.setAdapter(menuAdapter);

                        if (isMarshmallowOrLater() && canAuthenticateBiometric()) {
                            // The prompt appears only when dId is empty or holds the current
                            // driver, the counter is below 1 and no dAppUniqueNo is stored.
                            // Example: dId A with current driver B means no prompt.
                            if (savedDeviceId.isEmpty() || savedDeviceId.equals(getDriverId())) {
                                SharedPreferences nonClearPrefs = getLifeTimePrefs();
                                String regId = nonClearPrefs.getString("dAppUniqueNo", "");
                                int counter = nonClearPrefs.getInt("BioRegDialogCounter", 0);
                                if (counter < 1 && regId.isEmpty()) {
                                    showBiometricPrompt();
                                }
                            }
                        }
                    } else if (statusText.equals("Settings")) {

                        Intent intent = new Intent(this, MAPPSettingsActivity.class);
                        Bundle bundle = new Bundle();

                        // Both parsed values travel as Serializable extras, and the dashboard
                        // finishes once the settings screen starts.
                        bundle.putSerializable("logIntervalData", parser.getLogIntervalData(jo));
                        bundle.putSerializable("timeZoneData", parser.getTimeZoneSettings(jo));

                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        applySlideInRightActivityTransition();
                    }
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, parser.getMessage(jo), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(parser.getUpdateAvailable(jo));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(parser.getFirstError(jo));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");

                    gotoMaintenance(parser.getMessage(jo));
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "DashboardActivity " + e.toString());
            }
        }
    }

    /**
     * Uses the same keys as the passcode screen; once dAppUniqueNo is non-empty, later refreshes
     * stop offering the prompt.
     */
    public void saveBiometricPrefs() {
        SharedPreferences pref = getLifeTimePrefs();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("dId", getDriverId());
        editor.putString("dName", getFullName());
        editor.putString("dAppUniqueNo", recogId);
        editor.apply();
    }

    /**
     * Unlike the passcode screen, no outcome here navigates, so the user stays on the dashboard.
     */
    void showBiometricPrompt() {
        Executor executor = ContextCompat.getMainExecutor(this);
        BiometricPrompt biometricPrompt = new BiometricPrompt(DashboardActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Only the Not now button calls resetBioRegDialogCounter; other errors change
                // nothing here.
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    resetBioRegDialogCounter();
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                registerBiometric();
                resetBioRegDialogCounter();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(getApplicationContext(),
                        "Authentication failed", Toast.LENGTH_SHORT)
                        .show();
            }
        });

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric Registration")
                .setSubtitle(" ")
                .setDescription("Do you want biometric to log you into MAPP in future?")
                .setNegativeButtonText("Not now")
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Runs the default Dart entrypoint at once, so the engine is already executing before it is
     * cached and the channels are attached.
     */
    private void initFlutterEngine() {
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
    }

    /**
     * Builds a FlutterActivity launch bound to the engine cached in onCreate, with a transparent
     * background.
     */
    private Intent createFlutterIntent() {
        return FlutterActivity.withCachedEngine(flutterEngineId)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .build(this);
    }

    private void handleIntent(Intent intent) {
        intent.getAction();
        intent.getData();
    }

    /**
     * The handler captures the message, so every nativeToFlutter call gets the same JSON built in
     * onCreate.
     */
    private void sendToFlutter(String message) {
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), authChannel);
        channel.setMethodCallHandler((call, result) -> {
            dispatchFlutterMessage(message, call, result);
        });
    }

    /**
     * Other method names on the auth channel get no reply.
     */
    private static void dispatchFlutterMessage(String message, MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("nativeToFlutter")) {
            result.success(message);
        }
    }

    private void openFlutterScreen() {
        Intent flutterIntent = createFlutterIntent();
        startActivity(flutterIntent);
        applySlideInRightTransition();
    }

    /**
     * onReceive reads the shared NotificationCounter count rather than intent extras. A count
     * above 0 shows and animates the badge, and 0 hides it.
     */
    private void registerNotificationReceiver() {
        notificationReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int badgeCount = NotificationCounter.getCount();
                if (badgeCount > 0) {
                    chatBadge.setText(String.valueOf(badgeCount));
                    chatBadge.show();
                    chatBadge.animate();
                } else {
                    chatBadge.hide();
                }
            }
        };
        registerReceiver(notificationReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }

    /**
     * Runs in onResume so the badge matches the current count, because broadcasts sent while the
     * receiver was unregistered after onStop are not received.
     */
    void setBadgeHelpShift(View view) {
        if (NotificationCounter.getCount() > 0) {
            chatBadge.setText(String.valueOf(NotificationCounter.getCount()));
            chatBadge.show();
        } else {
            chatBadge.hide();
        }
    }

    /**
     * Shows the logout confirmation layout. Yes closes it and sends the logout request, No only
     * closes it, and neither Back nor an outside touch can dismiss it.
     */
    @Override
    public void showDriverApplicationsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_dialog_layout);
        Button logoutYESButton = dialog.findViewById(R.id.btnYES);
        Button logoutNoButton = dialog.findViewById(R.id.btnNo);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        logoutYESButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestLogout();
            }
        });

        logoutNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
