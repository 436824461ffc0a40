package abbi.io.abbisdk;

import android.app.Application;
import android.content.pm.PackageInfo;

import androidx.room.Room;

import abbi.io.abbisdk.db.WMDatabase;

import org.json.JSONObject;

/**
 * The running SDK's session: who the user is, the language, the app definition's capture settings
 * and the SDK's database. reset starts a new session for the same user; release closes it all.
 */
public class SdkCore {
    private static SdkCore instance;

    private String userId;
    private String org;
    private String language;
    private CaptureSettings captureSettings;
    private SdkUser user;
    private long startTime = System.currentTimeMillis();
    private WMDatabase database;

    public static synchronized SdkCore getInstance() {
        if (instance == null) instance = new SdkCore();
        return instance;
    }

    private SdkCore() {
        language = LocalSettings.getInstance().getValue("language");
    }

    /**
     * A new session: the start time, settings and user record are read again; the user id, org
     * and language stay.
     */
    public static synchronized void reset() {
        if (instance != null) {
            instance.startTime = System.currentTimeMillis();
            instance.captureSettings = null;
            instance.user = null;
        }
    }

    public static synchronized void release() {
        if (instance != null && instance.database != null) {
            instance.database.close();
        }
        instance = null;
    }

    synchronized WMDatabase getDatabase() {
        if (database == null) {
            Application app = SdkController.resolveApplication();
            if (app == null) return null;
            database = Room.databaseBuilder(app, WMDatabase.class, "walkme_sdk.db")
                    .allowMainThreadQueries().fallbackToDestructiveMigration().build();
        }
        return database;
    }

    WMUserDataDao getUserDataDao() {
        WMDatabase db = getDatabase();
        return db == null ? null : db.wmUserDataDao();
    }

    public synchronized SdkUser getUser() {
        if (user == null) user = new SdkUser();
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public CaptureSettings getCaptureSettings() {
        return captureSettings;
    }

    public void setCaptureSettings(CaptureSettings captureSettings) {
        this.captureSettings = captureSettings;
    }

    /**
     * "enabled" when the app definition lets campaigns show as web content.
     */
    public String getPromoState() {
        return captureSettings != null ? captureSettings.getPromoState() : "disabled";
    }

    public String getSdkVersion() {
        return ThemeConstants.sdkVersion;
    }

    public String getAppName() {
        Application app = SdkController.resolveApplication();
        return app == null ? "" : String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
    }

    public String getAppVersion() {
        Application app = SdkController.resolveApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public long getSecondsSinceStart() {
        return (System.currentTimeMillis() - startTime) / 1000;
    }

    /**
     * What the campaign info listener and the server learn about the user.
     */
    public JSONObject getUserInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", userId).put("org", org).put("language", language)
                    .put("attributes", new JSONObject(getUser().getAll()));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return info;
    }
}
