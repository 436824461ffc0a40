package com.velravia.mapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.velravia.mapp.activity.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** What the job tests share: opening a screen, waiting for the app's callbacks, finding views, the sign-in steps. */
@SuppressWarnings("unchecked")
final class JobsTestSupport {
    private JobsTestSupport() {
    }

    /** Opens the screen as Android does, the driver signed in (token T9 in the secure preferences). */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).create();
        ((BaseActivity) c.get()).getSecurePrefs().edit().putString("token", "T9").commit();
        return c.start().postCreate(null).resume().visible().get();
    }

    /** Runs the main looper until the condition holds (the app's network callbacks), up to 5 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the stand-in has answered the url (up to 5 s). */
    static void answered(String url) throws InterruptedException {
        for (int i = 0; i < 50 && (StubServer.lastParams(url) == null || StubServer.busy() > 0); i++) Thread.sleep(100);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity started, waiting for the app's network callbacks (up to 5 s); null when none. */
    static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    /** Runs the main looper (and its delayed posts) until the app starts an activity, up to 5 s. */
    static Intent nextStartedAfterDelays() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    /** Runs the main looper, advancing the clock (the SDK decides every second), until the condition holds (up to 30 s). */
    static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (done.getAsBoolean()) return;
            Thread.sleep(150);
        }
        fail("waited in vain for " + what);
    }

    /** Clicks past the screens' double-tap guards (taps within 0.5-2 s of the last one are dropped). */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        v.performClick();
    }

    /** Whether each of the views under root shows (isShown), in the order given. */
    static List<Boolean> shown(View root, int... ids) {
        return java.util.Arrays.stream(ids).mapToObj(id -> root.findViewById(id).isShown()).collect(java.util.stream.Collectors.toList());
    }

    /** A finger's tap at the view's centre, dispatched from its window's root as a screen touch is. */
    static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keys pressed on a D-pad or keyboard, each down then up, dispatched from the screen's window as key input is. */
    static void press(Activity a, int... keys) {
        for (int key : keys)
            for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) a.dispatchKeyEvent(new android.view.KeyEvent(action, key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's slow drag from the view's centre by dy px (up when negative), then the looper runs the settling. */
    static void drag(View v, int dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static <V extends View> V first(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The texts a user reads under root, in screen order (an empty view's hint instead), joined by " | ". */
    static String shown(View root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        read(root, texts);
        return String.join(" | ", texts);
    }

    /** root laid out on a 1000 x 2000 px screen, its lists holding their rows. */
    static View laidOut(View root) {
        int exactly = View.MeasureSpec.EXACTLY;
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(2000, exactly));
        root.layout(0, 0, 1000, 2000);
        return root;
    }

    /** Scrolls the view's scrolling parents to it as a swipe does; whether it then stands whole in its window, clipped by nothing. */
    static boolean reached(View v) {
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect seen = new android.graphics.Rect();
        return v.isShown() && v.getGlobalVisibleRect(seen) && seen.width() == v.getWidth() && seen.height() == v.getHeight();
    }

    /** Asserts the screen stands at its top as opened (its scroll view not scrolled) and each of the views whole on it. */
    static void atTop(Activity a, int... ids) {
        View decor = a.getWindow().getDecorView();
        org.junit.Assert.assertEquals(0, first(decor, androidx.core.widget.NestedScrollView.class).getScrollY());
        android.graphics.Rect seen = new android.graphics.Rect();
        for (int id : ids) org.junit.Assert.assertTrue(a.getResources().getResourceEntryName(id), decor.findViewById(id).getGlobalVisibleRect(seen) && seen.height() == decor.findViewById(id).getHeight());
    }

    /** Asserts each row of the list is reached and stands apart from every tile, one wholly above the other (neither drawn over the other). */
    static void rowsApart(androidx.recyclerview.widget.RecyclerView rows, View... tiles) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            org.junit.Assert.assertTrue("hour row " + i, reached(row));
            int[] at = new int[2], bt = new int[2];
            row.getLocationInWindow(at);
            for (View tile : tiles) {
                tile.getLocationInWindow(bt);
                org.junit.Assert.assertTrue("hour row " + i + " over a tile", at[1] + row.getHeight() <= bt[1] || bt[1] + tile.getHeight() <= at[1]);
            }
        }
    }

    private static void read(View v, java.util.List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.TextView) {
            android.widget.TextView t = (android.widget.TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) texts.add(s.toString());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) read(((ViewGroup) v).getChildAt(i), texts);
    }

    static Map<String, Object> driver(int i) {
        return ((List<Map<String, Object>>) StubServer.state().get("drivers")).get(i);
    }

    /** A signed-in session as sign-in leaves it: the stand-in's token, stored in the app's secure prefs. */
    static void signedIn(BaseActivity a, String token) {
        ((Map<String, Object>) StubServer.state().computeIfAbsent("sessions", k -> new java.util.LinkedHashMap<>())).put(token, "DRV1001");
        a.getSecurePrefs().edit().putString("token", token).commit();
    }

    /** A signed-in driver as LoginActivity leaves them: the stand-in's session T1, its token and driver id in SSP. */
    static void signedIn(android.content.Context app) {
        ((Map<String, Object>) StubServer.state().computeIfAbsent("sessions", k -> new java.util.LinkedHashMap<>())).put("T1", "DRV1001");
        app.getSharedPreferences("SSP", Context.MODE_PRIVATE).edit().putString("token", "T1").putString("driver_id", "DRV1001").commit();
    }

    static void pin(Activity a, String digits) {
        ViewGroup keys = a.findViewById(R.id.pin_lock_view);
        for (char c : digits.toCharArray()) keys.getChildAt("123456789 0<".indexOf(c)).performClick();
    }

    static String code(String driver) {
        return (String) ((Map<String, Object>) ((Map<String, Object>) StubServer.state().get("otps")).get(driver)).get("code");
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Types the six-digit code into the six boxes (edtDigit1..6) under root. */
    static void typeCode(View root, String code) {
        int[] boxes = {R.id.edtDigit1, R.id.edtDigit2, R.id.edtDigit3, R.id.edtDigit4, R.id.edtDigit5, R.id.edtDigit6};
        for (int i = 0; i < 6; i++) type(root, boxes[i], code.substring(i, i + 1));
    }

    /** The PDF a viewer screen downloads to myPDF/myPDF.pdf, once it is whole (up to 5 s). */
    static String downloadedPdf() throws Exception {
        java.io.File pdf = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "myPDF/myPDF.pdf");
        String text = "";
        for (int i = 0; i < 50 && !text.endsWith("%%EOF\n"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            text = pdf.exists() ? new String(java.nio.file.Files.readAllBytes(pdf.toPath())) : "";
        }
        return text;
    }

    /** The content of the bottom sheet shown under the tag. */
    static View sheet(AppCompatActivity a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }
}
