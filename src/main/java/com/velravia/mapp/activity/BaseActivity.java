/*
 * Shared base for the app's activities: date and time string conversion, preference access,
 * dialogs, navigation and lifecycle bookkeeping. onCreate redirects a recreated activity to the
 * dashboard or login, builds the loading and image dialogs, records the app version, and fetches a
 * Firebase token when none is saved in MAPP_SP_NOTIFICATION. Three preference stores are shared
 * across activities: MAPP_SP, the encrypted SSP file with its plain fallback, and
 * MAPP_SP_LIFE_TIME. gotoLogin and gotoMaintenance wipe the first two; the lifetime store survives
 * them. onResume writes flags on the MAPPApplication object that describe whichever subclass
 * resumed last.
 */
package com.velravia.mapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.velravia.mapp.MAPPApplication;
import com.velravia.mapp.R;
import com.velravia.mapp.activity.logs.InactiveDashboardActivity;
import com.velravia.mapp.activity.recaps.bc.RecapsListBCActivity;
import com.velravia.mapp.activity.recaps.us.RecapsListActivity;
import com.velravia.mapp.ixletro.model.logview.Alert;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.BcDVIRPostTripDefectListActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.BcDVIRPostTripReviewedActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.bcdvirreviewed.BcDVIRReviewedActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.BcDVIRDefectListActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.DVIRPreTripActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.outofservice.BcOutofServiceActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import it.sephiroth.android.library.tooltip.Tooltip;
import logs.LogsRepository;
import app.model2.Address;
import app.model2.Profile;
import network.AppVersionInfo;
import network.ResponseLogger;
import app.chat.NotificationCounter;
import app.resources.SessionListener;
import app.resources.SessionManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Subclasses must let onCreate run before calling showLoadingDialog, showLoadingDialogSized or
 * showBigImage, and before onDestroy runs, because loadingDialog and bigImageDialog are only
 * created there.
 */
public class BaseActivity extends AppCompatActivity {

    protected long lastTime = 0;
    public final int mode = 1;
    /**
     * Created lazily by getHelper, so each activity instance holds at most one LogsRepository.
     */
    LogsRepository helper;
    public String statusText;
    boolean flag;

    String extra = "";


    /**
     * Kept in a field so the click listeners created in showUpdateAvailableDialog can dismiss the
     * same dialog.
     */
    Dialog updateDialog;
    /**
     * Created once in onCreate and reused by both loading-dialog methods; each SHOW replaces its
     * content view instead of building a new Dialog.
     */
    Dialog loadingDialog;
    Dialog bigImageDialog;

    /**
     * Parses "dd/MM/yyyy HH:mm:ss". A null or unparsable input does not fail: it returns a
     * Calendar still set to the current moment, so callers cannot tell bad input from now.
     */
    public static Calendar parseDateTime(String myDateTime) {
        Calendar ret = Calendar.getInstance();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            if (myDateTime != null) {
                Date myDate = sdf.parse(myDateTime);
                if (myDate != null) {
                    ret.setTime(myDate);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same as parseDateTime but for date-only "dd/MM/yyyy"; the parsed Calendar has its time at
     * midnight, while null or bad input keeps the current date and time.
     */
    public static Calendar parseDate(String myDateTime) {
        Calendar ret = Calendar.getInstance();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            if (myDateTime != null) {
                Date myDate = sdf.parse(myDateTime);
                if (myDate != null) {
                    ret.setTime(myDate);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only the separators change, dash to slash, and the field order stays day, month, year. Null
     * or unparsable input returns "" after printing the stack trace.
     */
    public static String convertDashDateToSlash(String myStringDateTime) {
        //dd-mm-yyyy date only
        System.out.println("Time : " + myStringDateTime);
        String finalDate = "";
        try {
            SimpleDateFormat javaInputFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat javaOutputFormat = new SimpleDateFormat("dd/MM/yyyy");

            if (myStringDateTime != null) finalDate = javaOutputFormat.format(javaInputFormat.parse(myStringDateTime));

        } catch (ParseException e) {

            e.printStackTrace();
        }


        return finalDate;

    }

    /**
     * Input and output patterns are identical, so this mainly normalises the text:
     * SimpleDateFormat is lenient by default, so a time written 9:5:7 comes back as 09:05:07, and
     * out-of-range fields roll over into the next unit.
     */
    public static String normalizeDateTime(String myStringDateTime) {
        System.out.println("Time : " + myStringDateTime);
        String finalDate = "";
        try {
            SimpleDateFormat javaInputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            SimpleDateFormat javaOutputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            if (myStringDateTime != null) finalDate = javaOutputFormat.format(javaInputFormat.parse(myStringDateTime));

        } catch (ParseException e) {

            e.printStackTrace();
        }


        return finalDate;

    }

    /**
     * Joins the date and a 12-hour time with a space, then emits the 24-hour form; a time of
     * "02:30 PM" comes out as 14:30:00 after the date. If either argument is null the joined text
     * contains "null", parsing fails and "" is returned.
     */
    public static String combineToDateTime(String myStringDate, String myStringTime) {
        System.out.println("Time : " + myStringDate);
        String dateTime = myStringDate + " " + myStringTime;
        String finalDate = "";
        try {
            SimpleDateFormat javaInputFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            SimpleDateFormat javaOutputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            if (dateTime != null) finalDate = javaOutputFormat.format(javaInputFormat.parse(dateTime));

        } catch (ParseException e) {

            e.printStackTrace();
        }


        return finalDate;

    }

    /**
     * Reorders day-month-year with dashes into month/day/year with slashes. Null or unparsable
     * input gives "".
     */
    public static String convertDateToUsFormat(String myStringDateTime) {
        //dd-mm-yyyy date only
        System.out.println("Time : " + myStringDateTime);
        String finalDate = "";
        try {
            SimpleDateFormat javaInputFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat javaOutputFormat = new SimpleDateFormat("MM/dd/yyyy");

            if (myStringDateTime != null) finalDate = javaOutputFormat.format(javaInputFormat.parse(myStringDateTime));

        } catch (ParseException e) {

            e.printStackTrace();
        }


        return finalDate;

    }

    /**
     * Date-only counterpart of normalizeDateTime: single-digit day or month fields are zero-padded
     * and lenient parsing rolls over out-of-range values.
     */
    public static String normalizeDate(String myStringDateTime) {
        System.out.println("Time : " + myStringDateTime);
        String finalDate = "";
        try {
            SimpleDateFormat javaInputFormat = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat javaOutputFormat = new SimpleDateFormat("dd/MM/yyyy");

            if (myStringDateTime != null) finalDate = javaOutputFormat.format(javaInputFormat.parse(myStringDateTime));

        } catch (ParseException e) {

            e.printStackTrace();
        }


        return finalDate;

    }

    /**
     * Like combineToDateTime but the date part is read month first; the output is still day-first
     * "dd/MM/yyyy HH:mm:ss", so this converts US-ordered input into the app's internal form.
     */
    public static String combineUsTimeToDateTime(String myStringDate, String myStringTime) {
        System.out.println("Time : " + myStringDate);
        String dateTime = myStringDate + " " + myStringTime;
        String finalDate = "";
        try {
            SimpleDateFormat javaInputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
            SimpleDateFormat javaOutputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            if (dateTime != null) finalDate = javaOutputFormat.format(javaInputFormat.parse(dateTime));

        } catch (ParseException e) {

            e.printStackTrace();
        }


        return finalDate;

    }

    /**
     * True on API level 23 and above.
     */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    //dd/MM/yyyy HH:mm:ss
    public static String toDateOnly(String myStringDateTime) {
        System.out.println("Time : " + myStringDateTime);
        // Drops the time part of a "dd/MM/yyyy HH:mm:ss" string; null or unparsable input gives
        // "".
        String finalDate = "";
        try {
            SimpleDateFormat javaInputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            SimpleDateFormat javaOutputFormat = new SimpleDateFormat("dd/MM/yyyy");

            if (myStringDateTime != null) finalDate = javaOutputFormat.format(javaInputFormat.parse(myStringDateTime));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return finalDate;
    }

    /**
     * "25/12/2023 14:30:00" gives "02:30 PM", the form the time pickers write. Null or unparsable
     * input gives "".
     */
    public static String toTimeOnly(String myStringDateTime) {
        String finalTime = "";
        try {
            SimpleDateFormat javaInputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            SimpleDateFormat javaOutputFormat = new SimpleDateFormat("hh:mm a");

            if (myStringDateTime != null) finalTime = javaOutputFormat.format(javaInputFormat.parse(myStringDateTime));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return finalTime;
    }

    /**
     * The target is built in the source's own directory, so this only renames and never moves. An
     * existing file with the new name is deleted first because File.renameTo may refuse to
     * overwrite it.
     */
    public static File renameFile(File sourceFile, String newName) {
        File destFile = new File(sourceFile.getParent(), newName);
        if (!destFile.equals(sourceFile)) {
            if (destFile.exists()) {
                if (destFile.delete()) {
                    Log.d("FileUtil", "Delete old " + newName + " file");
                }
            }
            if (sourceFile.renameTo(destFile)) {
                Log.d("FileUtil", "Rename file to " + newName);
            }
        }
        // destFile is returned whether or not renameTo succeeded, so callers that need the file
        // must check that it exists.
        return destFile;
    }


    /**
     * Initialises SessionManager with the given token and records isHelpShiftImplemented in
     * MAPP_SP_NOTIFICATION, which onCreate checks so this runs only once per install until that
     * store is cleared.
     */
    private void initHelpShift(String fcmToken) {
        //init helpshift

        SessionManager.init(getApplicationContext(), fcmToken);
        //add a shared pref that we have implemented helpshift in this app
        SharedPreferences sp = getApplication().getSharedPreferences("MAPP_SP_NOTIFICATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isHelpShiftImplemented", true);
        editor.apply();
    }

    /**
     * Converts a 12-hour time to 24-hour, e.g. "02:30 PM" gives "14:30:00". Null or unparsable
     * input gives "".
     */
    public static String formatTime(String start) {
        System.out.println("Time : " + start);
        String finalTime = "";
        try {

            SimpleDateFormat javaInputFormat = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat javaOutputFormat = new SimpleDateFormat("HH:mm:ss");
            if (start != null) finalTime = javaOutputFormat.format(javaInputFormat.parse(start));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return finalTime;
    }

    /**
     * overridePendingTransition only takes effect when called right after startActivity or finish,
     * so call it at that point.
     */
    public void applySlideInRightTransition() {
        overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
    }

    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the task, so the recap list becomes the
     * only screen.
     */
    public void openRecapsList() {
        Intent intent = new Intent(this, RecapsListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected void applyExitTransition() {
        overridePendingTransition(R.anim.exit_activity_enter, R.anim.exit_acitivty_exit);
    }

    /**
     * The cancel button is made invisible and the dialog cannot be dismissed with back or an
     * outside tap, so the only way out is the update button. That button opens URL in whatever app
     * handles ACTION_VIEW.
     */
    public void showUpdateAvailableDialog(String URL) {

        updateDialog = new Dialog(BaseActivity.this);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.update_available_layout);
        Button btnYES = updateDialog.findViewById(R.id.btnUpdate__UpdateAvailable);
        Button btnNO = updateDialog.findViewById(R.id.btnCancel_UpdateAvailable);
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        btnNO.setVisibility(View.INVISIBLE);
        btnYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                startActivity(intent);

                updateDialog.dismiss();
            }
        });

        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateDialog.dismiss();
                finish();
            }
        });

        updateDialog.show();
    }

    protected void applySlideInLeftTransition() {
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

    /**
     * Writes 1 to BioRegDialogCounter in the lifetime store, which logout and maintenance do not
     * clear.
     */
    void resetBioRegDialogCounter() {
        //get lifespan prefs
        SharedPreferences sp = getLifeTimePrefs();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("BioRegDialogCounter", 1);
        editor.apply();

    }

    /**
     * Keeps the first 10 characters after trimming, which is the "dd/MM/yyyy" part of a date-time.
     * Input shorter than 10 characters after trimming throws StringIndexOutOfBoundsException.
     */
    public String trimToDate(String dateTime) {
        dateTime = dateTime.trim().substring(0, 10);
        return dateTime;
    }

    /**
     * Reads from the secure store, so the value is "" after gotoLogin or gotoMaintenance has
     * cleared it.
     */
    public String getDriverId() {
        return getSecurePrefs().getString("driver_id", "");
    }

    public String getSsn() {
        return getSecurePrefs().getString("SSN5", "");
    }

    /**
     * Missing names default to "", so with nothing stored the result is a single space.
     */
    public String getFullName() {
        String firstName = getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).getString("firstName", "");
        String lastName = getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).getString("lastName", "");
        return firstName + " " + lastName;
    }


    /**
     * Opens encrypted preferences named "SSP" with an AES256-GCM master key. A new instance is
     * created on every call, so cache the result in hot paths.
     */
    public SharedPreferences getSecurePrefs() {
        SharedPreferences sp;

        try {
            Context cxt = getApplicationContext();
            String prefsFile = "SSP";
            sp = androidx.security.crypto.EncryptedSharedPreferences.create(cxt, prefsFile, new androidx.security.crypto.MasterKey.Builder(cxt).setKeyScheme(androidx.security.crypto.MasterKey.KeyScheme.AES256_GCM).build(),
                    androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

        } catch (Exception e) {
            // Any failure while creating the encrypted store falls back to plain private
            // preferences under the same file name instead of throwing.
            sp = getSharedPreferences("SSP", Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Same scheme as getSecurePrefs, but for the lifetime file, with the same plain fallback.
     */
    public SharedPreferences getLifeTimePrefs() {
        SharedPreferences sp;

        try {
            Context cxt = getApplicationContext();
            String prefsFile = "MAPP_SP_LIFE_TIME";
            sp = androidx.security.crypto.EncryptedSharedPreferences.create(cxt, prefsFile, new androidx.security.crypto.MasterKey.Builder(cxt).setKeyScheme(androidx.security.crypto.MasterKey.KeyScheme.AES256_GCM).build(),
                    androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

        } catch (Exception e) {
            sp = getSharedPreferences("MAPP_SP_LIFE_TIME", Context.MODE_PRIVATE);
        }
        return sp;

    }


    /**
     * Returns "" until the Firebase success listener in onCreate has stored a token.
     */
    public String getFireToken() {
        SharedPreferences sp = getSharedPreferences("MAPP_SP_NOTIFICATION", Context.MODE_PRIVATE);
        return sp.getString("fire_token", "");

    }

    /**
     * Builds the common request parameters. "t" comes from fetchAndStoreToken, which also updates
     * ResponseLogger.token as a side effect. notification_id is read from a static field at call
     * time, so a null there goes into the map.
     */
    public HashMap<String, String> buildRequestParams() {

        HashMap<String, String> hm = new HashMap<>();
        hm.put("t", fetchAndStoreToken());
        hm.put("device_name", Build.DEVICE);
        hm.put("src", "release");
        hm.put("imei", "app_unique_id");
        hm.put("android_version", String.valueOf(Build.VERSION.SDK_INT));
        hm.put("notification_id", ResponseLogger.notificationId);
        hm.put("ver", String.valueOf(90));
        hm.put("cid", "1001");
        return hm;
    }

    /**
     * Full name, a space, then the SSN5 value from the secure store.
     */
    public String getDriverDisplayName() {
        return getFullName() + " " + getSsn();
    }

    /**
     * Lazy initialisation tied to this activity, which is passed as the repository's context.
     */
    public LogsRepository getHelper() {
        if (helper == null) helper = new LogsRepository(this);
        return helper;
    }

    /**
     * Turns a month-first "MM/dd/yyyy HH:mm:ss" string into a 12-hour time, e.g. "... 14:30:00"
     * gives "02:30 PM". Unlike the static converters, any failure returns the input unchanged
     * rather than "".
     */
    public String formatTimeMdy(String dateTime) {


        try {
            Date date = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(dateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            dateTime = new SimpleDateFormat("hh:mm aa").format(cal.getTime());
        } catch (Exception ex) {
            Log.v("timemem1", "dateTime " + ex.toString());
        }
        return dateTime;
    }

    /**
     * Keeps text from two characters before the first colon, e.g. "Mon 14:30" has its colon at
     * index 6, so substring(4) gives "14:30". A colon at index 0 or 1, or no colon at all, makes
     * the start index negative and throws.
     */
    public String trimTimeString(String sequenceTime) {
        sequenceTime = sequenceTime.trim().substring(sequenceTime.trim().indexOf(":") - 2);
        return sequenceTime;
    }

    /**
     * Any exception during parsing or formatting is logged and the input string is returned
     * unchanged.
     */
    public String formatTimeLenient(String dateTime) {
        try {
            Date date = new SimpleDateFormat("mm/dd/yyyy HH:mm:ss").parse(dateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            dateTime = new SimpleDateFormat("hh:mm aa").format(cal.getTime());
        } catch (Exception ex) {
            Log.v("timemem1", "dateTime " + ex.toString());
        }
        return dateTime;
    }

    /**
     * Reads the session token from the secure store and copies it into the static
     * ResponseLogger.token before returning it; "" means no one is logged in.
     */
    public String fetchAndStoreToken() {
        ResponseLogger.token = getSecurePrefs().getString("token", "");
        return ResponseLogger.token;
    }

    /**
     * Order matters: the session is ended first, then MAPP_SP and the secure store are emptied.
     * The lifetime and notification stores are left alone, so fire_token and BioRegDialogCounter
     * survive logout.
     */
    public void gotoLogin() {

        Log.v("shshsh", " gotologin ");
        //need to log out
        clearSession();
        //clear the old shared to empty so that mapp_sp is cleared
        getApplicationContext().getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).edit().clear().apply();
        //clear secure shared after user performed logout
        getSecurePrefs().edit().clear().apply();
        // CLEAR_TASK with NEW_TASK leaves FirstPageActivity as the only activity, so back cannot
        // return to a logged-in screen.
        Intent intent = new Intent(getApplicationContext(), FirstPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void gotoMaintenance(String URL) {
        // clears the session but keeps the lifetime prefs (BioRegDialogCounter)

        clearSession();
        getApplicationContext().getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).edit().clear().apply();
        getSecurePrefs().edit().clear().apply();


        // The maintenance URL travels in the extras under the key "url".
        Intent intent = new Intent(getApplicationContext(), MaintenancePageActivity.class);
        Bundle b = new Bundle();
        b.putString("url", URL);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

    /**
     * Not cancelable, so OK is the only way out; it reopens the driver applications screen with
     * CLEAR_TOP and closes this one.
     */
    public void showOkDialogToDriverApps(String msg, String title) {
        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_message_dilaog);

        Button btnYES = dialog.findViewById(R.id.btnYES);
        TextView message = dialog.findViewById(R.id.txtMsg);
        message.setText(msg);
        TextView text = dialog.findViewById(R.id.title);
        text.setText(title);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        btnYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips the navigation if this activity is already finishing, which avoids
                // starting a second screen from one that is on its way out.
                if(!isFinishing()){
                    dialog.dismiss();
                    Intent intent = new Intent(BaseActivity.this, DriverApplicationsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }
        });

        dialog.show();


    }

    /**
     * True if either a strong or a weak biometric is enrolled and usable.
     */
    boolean canAuthenticateBiometric() {
        BiometricManager biometricManager = BiometricManager.from(this);
        boolean isBioReady = (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS ||
                biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS);
        return isBioReady;
    }

    /**
     * Reads the plain MAPP_SP store, not the secure one. It returns false only when
     * forceFullUpdate holds exactly "101"; a missing key defaults to "1", which counts as not
     * forced.
     */
    boolean isNotForceUpdate() {
        SharedPreferences securePrefs = getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE);
        return !securePrefs.getString("forceFullUpdate", "1").equals("101");
    }

    /**
     * Both this and clearSession delegate to the static SessionManager, so their effect is
     * app-wide, not per activity.
     */
    void registerCallback(SessionListener sl) {
        SessionManager.registerListener(sl);
    }


    void clearSession() {
        SessionManager.logout();
    }

    protected void initSdk() {
        NotificationCounter.getInstance(this);//just init sdk
    }

    /**
     * The argument names do not match the extra keys: id goes to callDateTime, sequence to
     * calendarDate and duty to displayDate. Keep this mapping in step with
     * BcCurrentShiftLogViewActivity.
     */
    public void openCurrentShiftLog(String id, String sequence, String moduleName, String shiftType, String duty) {

        Intent intent = new Intent(this, BcCurrentShiftLogViewActivity.class);
        Bundle b = new Bundle();
        b.putString("calendarDate", sequence);
        b.putString("callDateTime", id);
        b.putString("shiftType", shiftType);
        b.putString("moduleName", moduleName);
        b.putString("displayDate", duty);
        intent.putExtras(b);
        startActivity(intent);
        finish();
        // Called after startActivity and finish so that the override applies to this transition.
        applySlideInLeftTransition();
    }

    /**
     * Sets forcePasscode on the application object, so the value is shared by every activity.
     */
    public void setPassCodeVisibility(boolean passcodeVisible) {
        Log.v("liccc", " setCheckPassCodeActivityVisibility");
        ((MAPPApplication) getApplicationContext()).forcePasscode = passcodeVisible;
    }

    /**
     * onResume calls this on every resume, so GOTO_WHERE records whether the most recently resumed
     * screen was the dashboard.
     */
    public void saveGotoDestination(Activity activity) {
        SharedPreferences sp = getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("GOTO_WHERE", (activity instanceof DashboardActivity) ? "goto_dashboard" : "goto_no_where");
        editor.apply();
    }

    /**
     * Copies each alert into the popup fields its readers use, as HosResponseParser fills them:
     * title in alertTitle, alert_logic in alertLogicKey, the message in alertMessage, the buttons in alertButton1 and alertButton2.
     * Any exception ends the loop and returns the entries built so far, so a null list gives an
     * empty list.
     */
    public ArrayList<Address> convertAlerts(ArrayList<Alert> popuUPAlertFeed) {
        ArrayList<Address> addresses = new ArrayList<>();
        try {
            for (int i = 0; i < popuUPAlertFeed.size(); i++) {
                Address a = new Address();
                a.alertTitle = popuUPAlertFeed.get(i).getTitle();
                a.alertLogicKey = popuUPAlertFeed.get(i).getAlert_logic();
                a.alertMessage = popuUPAlertFeed.get(i).getAlert_message();
                a.alertButton1 = popuUPAlertFeed.get(i).getButton_1();
                a.alertButton2 = popuUPAlertFeed.get(i).getButton_2();
                addresses.add(a);

            }
        } catch (Exception ex) {
            Log.v("Exception", ex.toString());
        }
        return addresses;
    }

    /**
     * Stored in the secure store, so logout and maintenance erase it with the session.
     */
    public void saveLogInterval(String logInterval) {
        SharedPreferences sp = getSecurePrefs();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("logInterval", logInterval);
        editor.apply();
    }

    /**
     * A non-null savedInstanceState means the system is recreating this activity. It is then
     * redirected based on the stored token, and the rest of onCreate still runs afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("ste12", "onCreate BaseA");
        // With a token, every subclass except CreatePassCodeActivity is sent to the dashboard,
        // which does not finish this activity. Without a token, gotoLogin wipes the stores and
        // finishes it.
        if (savedInstanceState != null) {
            if (!fetchAndStoreToken().isEmpty()) {
                if (this instanceof CreatePassCodeActivity) {
                    Log.v("calling232323232", "if");
                } else {
                    Log.v("calling232323232", "else");
                    gotoDashboard();
                }
            } else {
                gotoLogin();
            }
        }


        SharedPreferences sp;
        // These two dialogs must exist before onDestroy and the dialog helpers use them.
        loadingDialog = new Dialog(this);

        bigImageDialog = new Dialog(this);


        new ProgressDialog(this, R.style.MyThemeProcessDialogTransparent);


        // The version name and code are rewritten on every onCreate, so MAPP_SP always holds the
        // running build's values, even right after gotoLogin clears it.
        sp = getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("versionName", new AppVersionInfo(this).getVersionName());
        editor.putString("versionCode", String.valueOf(new AppVersionInfo(this).getVersionCode()));
        editor.apply();


        SharedPreferences fireTokenShared = getSharedPreferences("MAPP_SP_NOTIFICATION", Context.MODE_PRIVATE);
        // fire_token is read here, before the fetch further down, so on a first launch the session
        // setup receives "".
        String fcmToken = fireTokenShared.getString("fire_token", "");
        //if implemented dont do it again put a shared pref for implementation
        if (!fireTokenShared.getBoolean("isHelpShiftImplemented", false)) {
            initHelpShift(fcmToken);
        }


        // fetch and store the firebase token if none is saved
        if (getFireToken().trim().equals("")) {
            // Runs only while no token is stored. Registering with the activity ties the listener
            // to its lifecycle, and the token is written to the application-level notification
            // store, where gotoLogin does not clear it.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.iid.InstanceIdResult>() {
                        @Override
                        public void onSuccess(com.google.firebase.iid.InstanceIdResult instanceIdResult) {
                            String fireToken = instanceIdResult.getToken();
                            SharedPreferences sp = getApplication().getSharedPreferences("MAPP_SP_NOTIFICATION", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("fire_token", fireToken);
                            editor.apply();

                        }
                    }
            );
        }
        Log.v("first", "2");


    }

    /**
     * bigImageDialog is dismissed without a null check and relies on onCreate having created it;
     * the loading dialog is only dismissed while it is showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bigImageDialog.dismiss();
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /**
     * Each flag below is set true only when the resumed activity is the named class and false
     * otherwise. Because every subclass passes through here, the flags always describe the
     * activity resumed last, not a history.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.v("ste12", "onResume BaseA");
        MAPPApplication ma = (MAPPApplication) getApplicationContext();
        if (this instanceof CreatePassCodeActivity) {
            ma.appLocked = true;
        } else {
            ma.appLocked = false;
        }

        if (this instanceof CameraActivity || this instanceof CameraFrontPageOnlyActivity) {
            ma.deepLinkPending = true;
        } else {
            ma.deepLinkPending = false;
        }

        if (this instanceof MedicalCardUploaderActivity) {
            ma.consentPending = true;
        } else {
            ma.consentPending = false;
        }

        // BcDVIRDefectListActivity drives two flags, tutorialPending here and rewardPending
        // further down, so both are always equal.
        if (this instanceof BcDVIRDefectListActivity) {
            ma.tutorialPending = true;
        } else {
            ma.tutorialPending = false;
        }

        if (this instanceof DVIRPreTripActivity) {
            ma.bannerPending = true;
        } else {
            ma.bannerPending = false;
        }

        if (this instanceof BcOutofServiceActivity) {
            ma.surveyPending = true;
        } else {
            ma.surveyPending = false;
        }

        if (this instanceof BcDVIRPostTripDefectListActivity) {
            ma.offerPending = true;
        } else {
            ma.offerPending = false;
        }

        if (this instanceof BcDVIRPostTripReviewedActivity) {
            ma.promoPending = true;
        } else {
            ma.promoPending = false;
        }

        if (this instanceof BcDVIRReviewedActivity) {
            ma.reviewPending = true;
        } else {
            ma.reviewPending = false;
        }

        if (this instanceof LicUploaderActivity) {
            ma.kycPending = true;
        } else {
            ma.kycPending = false;
        }

        if (this instanceof DriverELTCUploaderActivity) {
            ma.updatePending = true;
        } else {
            ma.updatePending = false;
        }

        if (this instanceof DriverApplicationsActivity) {
            ma.reauthRequired = true;
        } else {
            ma.reauthRequired = false;
        }

        if (this instanceof CheckPassCodeActivity) {
            ma.passcodeVerified = true;
        } else {
            ma.passcodeVerified = false;
        }

        if (this instanceof DashboardActivity) {
            ma.biometricPending = true;
        } else {
            ma.biometricPending = false;
        }

        if (this instanceof BcDVIRDefectListActivity) {
            ma.rewardPending = true;
        } else {
            ma.rewardPending = false;
        }
        // Refreshes GOTO_WHERE after the flags, on every resume.
        saveGotoDestination(this);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Not cancelable; OK always goes to the dashboard, which clears the task. An empty title hides
     * the title view, but a null title or message throws.
     */
    public void showMessageDialog(final Profile p) {
        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_message_dilaog);

        Button btnYES = dialog.findViewById(R.id.btnYES);
        TextView message = dialog.findViewById(R.id.txtMsg);
        message.setText(p.message.trim());
        TextView text = dialog.findViewById(R.id.title);
        text.setText(p.title);
        if (p.title.equals("")) {
            text.setVisibility(View.GONE);
        }

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        btnYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                gotoDashboard();

            }


        });

        dialog.show();


    }

    /**
     * Reuses the dialog built in onCreate and replaces its content each time. Paths starting with
     * "http" load remotely with centre cropping; anything else is treated as a local file path and
     * only fitted.
     */
    public void showBigImage(String activityFrag, int anim) {

        bigImageDialog.setContentView(getLayoutInflater().inflate(R.layout.test_big_image_layout, null));
        bigImageDialog.getWindow().getAttributes().windowAnimations = anim;//set animation
        final ImageView bigImage = bigImageDialog.findViewById(R.id.ivBigImage);

        RequestCreator rb;
        if (activityFrag.startsWith("http") || activityFrag.startsWith("https")) {
            rb = Picasso.get().load(activityFrag).fit().centerCrop();
        } else {
            File f = new File(activityFrag);
            rb = Picasso.get().load(f).fit();
        }
        rb.placeholder(R.drawable.ic_camera)
                .into(bigImage);


        // Unlike the other dialogs, this one closes on an outside tap.
        bigImageDialog.setCanceledOnTouchOutside(true);
        bigImageDialog.show();

    }

    /**
     * DASHBOARD is matched case-sensitively and the other destinations ignore case. Every match
     * clears the task; only the recap lists and the HOS dashboard get the slide-in transition.
     */
    public void showYesNoNavigationDialog(final String destination) {
        Log.v("chkchk", "11111");
        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog_layout);

        Button btnYES = dialog.findViewById(R.id.btnYES);
        Button btnNO = dialog.findViewById(R.id.btnNo);


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        btnYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (destination.equals("DASHBOARD")) {
                    Intent intent = new Intent(BaseActivity.this, DashboardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                } else if (destination.equalsIgnoreCase("DRIVER_APPLICATION_LIST")) {
                    Intent intent = new Intent(BaseActivity.this, DriverApplicationsActivity.class);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                } else if (destination.equalsIgnoreCase("DRIVER_RECAP_LIST")) {
                    Intent intent = new Intent(BaseActivity.this, RecapsListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    applySlideInLeftTransition();

                } else if (destination.equalsIgnoreCase("DRIVER_RECAP_LIST_BC")) {
                    Intent intent = new Intent(BaseActivity.this, RecapsListBCActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    applySlideInLeftTransition();

                } else if (destination.equalsIgnoreCase("HOS_DASHBOARD")) {
                    Intent intent = new Intent(BaseActivity.this, HOSDashboardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    applySlideInLeftTransition();
                } else {
                    // An unknown destination returns before finish, so the dialog closes and the
                    // user stays on this screen.
                    return;
                }
                finish();

            }


        });

        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same as showMessage with no decision: always a long toast.
     */
    public void showToast2(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /** A message with no decision is shown as a toast. */
    public void showMessage(String message) {
        showMessage(message, "");
    }

    /**
     * Only the exact text "dialog" shows an untitled, cancelable OK dialog; any other decision,
     * including "", shows a long toast. A null decision throws.
     */
    public void showMessage(String message, String decision) {
        if (decision.equals("dialog")) {
            showOkDialog(message, "");
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * "SHOW" and "DISMISS" are the only modes acted on; other values do nothing. SHOW allows
     * dismissal with back but not by an outside tap.
     */
    public void showLoadingDialog(String MODE) {

        if (MODE.equals("SHOW")) {
            loadingDialog.setContentView(R.layout.custom_dialog_loading_spinner);
            loadingDialog.setCancelable(true);

            loadingDialog.setCanceledOnTouchOutside(false);
            // The isShowing check keeps repeated SHOW calls from stacking show calls on the one
            // dialog.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        if (MODE.equals("DISMISS")) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * A fresh dialog per call, cancelable by back or an outside tap. An empty title hides the
     * title view, and the message is trimmed before display.
     */
    public void showOkDialog(String message, String title) {
        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_message_dilaog);

        Button btnYES = dialog.findViewById(R.id.btnYES);
        TextView msg = dialog.findViewById(R.id.txtMsg);
        msg.setText(message.trim());
        TextView txtTitle = dialog.findViewById(R.id.title);
        txtTitle.setText(title);
        if (title.equals("")) {
            txtTitle.setVisibility(View.GONE);
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        btnYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();


    }


    /**
     * A fixed id of 101 is used for every tooltip made here, and each one closes on its own after
     * tooltipTimeoutMs, 30000 ms.
     */
    public void showTooltip(View view, String msg) {

        int tooltipId = 101;
        long tooltipTimeoutMs = 30000;

        Tooltip.make(this, new Tooltip.Builder(tooltipId)
                .withStyleId(R.style.ToolTipLayoutCustomStyle)
                .anchor(view, Tooltip.Gravity.TOP)
                .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), tooltipTimeoutMs)
                .text(msg)
                .withArrow(true)
                .withOverlay(false)
                .build()).show();
    }


    /**
     * Deletes the files directly inside M_TMP under the app's external Pictures directory but
     * keeps the directory itself. getExternalFilesDir returns null when external storage is
     * unavailable, and this call then throws.
     */
    void clearTempImages() {
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        File dirTemp = new File(path + "/M_TMP");

        File[] files = dirTemp.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                Log.v("checkImages", "name>> " + file.getName());
                file.delete();
            }
        }
    }

    /**
     * Yes replaces the whole task with the driver applications screen and finishes this one; No
     * only closes the dialog.
     */
    public void showDriverApplicationsDialog() {
        Log.v("chkchk", "11111");
        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog_layout);

        Button btnYES = dialog.findViewById(R.id.btnYES);
        Button btnNO = dialog.findViewById(R.id.btnNo);


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        btnYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(BaseActivity.this, DriverApplicationsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        });

        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same as clearTempImages, then tries to remove M_TMP itself.
     */
    void clearTempImagesAndDir() {
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        File dirTemp = new File(path + "/M_TMP");

        File[] files = dirTemp.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                Log.v("checkImages", "name>> " + file.getName());
                file.delete();
            }
        }
        // File.delete removes a directory only when it is empty, so a subfolder left inside M_TMP
        // keeps it in place.
        dirTemp.delete();
    }

    /**
     * Same shape as showDriverApplicationsDialog, but the target is BetaTesterActivity.
     */
    public void showBetaTesterDialog() {
        Log.v("chkchk", "11111");
        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog_layout);

        Button btnYES = dialog.findViewById(R.id.btnYES);
        Button btnNO = dialog.findViewById(R.id.btnNo);


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        btnYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(BaseActivity.this, BetaTesterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        });

        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Same cleanup as clearTempImagesAndDir, for M_TMP1, without logging file names.
     */
    void clearTempImagesSecond() {
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        File dirTemp = new File(path + "/M_TMP1");

        File[] files = dirTemp.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                file.delete();
            }
        }

        dirTemp.delete();
    }

    /**
     * Does not call finish; CLEAR_TASK already removes this activity from the task. The same holds
     * for gotoHosDashboard and gotoInactiveDashboard.
     */
    protected void gotoDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Like showLoadingDialog, but the window is sized to the screen and cannot be dismissed with
     * back.
     */
    public void showLoadingDialogSized(String MODE) {

        if (MODE.equals("SHOW")) {
            loadingDialog.setContentView(R.layout.custom_dialog_loading_spinner);
            // The size is taken from the display metrics each time; on a 1080 by 2340 screen it is
            // 972 by 269, since 2340 × 0.115 = 269.1 truncates to 269.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.115);
            loadingDialog.getWindow().setLayout(width, height);
            loadingDialog.setCancelable(false);

            loadingDialog.setCanceledOnTouchOutside(false);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        if (MODE.equals("DISMISS")) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    protected void gotoHosDashboard() {
        Intent hosIntent = new Intent(this, HOSDashboardActivity.class);
        hosIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(hosIntent);

    }

    /**
     * Both animations slide toward the right, unlike applySlideInRightTransition, which pairs
     * right-in with left-out.
     */
    public void applySlideInRightActivityTransition() {
        overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_right_activity);
    }

    protected void gotoInactiveDashboard() {
        Intent intent = new Intent(this, InactiveDashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
