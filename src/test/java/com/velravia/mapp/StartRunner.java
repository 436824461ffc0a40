/*
 * Launches one app activity by class name under Robolectric and follows the chain of activities it
 * starts until the app settles. It alternates running the main looper with short real sleeps so
 * replies from network threads get delivered. It then reports the final screen's visible texts,
 * any dialog still showing and the latest toast, and draws the screen into a PNG. Each activity is
 * brought through its full lifecycle by open(). The walk stops after three quiet rounds or twenty
 * activity hops.
 */
package com.velravia.mapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The start command (README), not a test: {@code mvn -q test -Dtest=StartRunner [-Dactivity=<class>]}. With the
 * server stand-in running it launches the activity (default: the launcher) under Robolectric, follows the
 * activities it starts to the screen it lands on, prints that screen's visible texts and writes a PNG of it to
 * target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        StubServer.reset();
        // Defaults to the launcher activity; any app activity class name can be given instead.
        String name = System.getProperty("activity", "com.velravia.mapp.activity.IntentForwardActivity");
        // ACTION_MAIN with CATEGORY_LAUNCHER gives the first activity the same kind of intent a
        // home-screen launch would.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), name);
        Activity screen = open(launch);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // let the main looper and the network run until nothing more happens for a few rounds
        for (int quiet = 0, hops = 0, seen = -1; quiet < 3 && hops < 20; ) {
            // idleFor runs posted tasks and advances the clock a second for delayed ones; the
            // sleep gives background threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(150);
            Intent next = app.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("-> " + next.getComponent().getClassName());
                screen = open(next);
                hops++;
                quiet = 0;
            } else if (next != null) {
                System.out.println("-> (outside the app) " + next);
            } else if (StubServer.busy() > 0 || StubServer.received().size() != seen) {
                seen = StubServer.received().size();
                quiet = 0;
            } else {
                quiet++;
            }
        }

        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        print(root);
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

        // A width of 0 means the tree was never laid out; it is measured and laid out at display
        // size because createBitmap rejects a zero size.
        if (root.getWidth() == 0) {
            DisplayMetrics dm = screen.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream fails if target/ is
        // missing there.
        File png = new File("target/start-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Callers pass only intents with a component; asSubclass throws if the named class is not
        // an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the texts shown in a view tree (an empty field's hint in brackets), in screen order. */
    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons are TextViews too, so their labels print here.
            if (text.getText().length() > 0) System.out.println("  " + text.getText());
            else if (text instanceof EditText && text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            // Depth-first over children in index order, which gives the screen order the texts
            // print in.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
