/*
 * Shared setup for the recap job tests. Each test starts from a freshly reset StubServer and the
 * Robolectric application, builds activities through start, and waits on the app's asynchronous
 * replies with nextStarted and await. answer writes a driver's response into the server's recap
 * records. recapBadge signs the driver in and reads the first tile of the HOS menu, and
 * clickDialogButton acts on whichever dialog was shown most recently.
 */
package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.activity.DashboardActivity;
import com.velravia.mapp.activity.HOSDashboardActivity;
import com.velravia.mapp.activity.recaps.RecapCompleteActivity;
import com.velravia.mapp.activity.recaps.us.LastShiftActivity;
import com.velravia.mapp.activity.recaps.us.RecapEntryActivity;
import com.velravia.mapp.activity.recaps.us.Recap_70_80_Activity;
import com.velravia.mapp.activity.recaps.us.RecapsListActivity;
import com.velravia.mapp.activity.recaps.us.SignatureActivity;
import com.velravia.mapp.utility.MySignaturePad;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.StubServer;

/** What the recap job tests share: the stand-in reset, waiting for the app's callbacks, stored answers. */
abstract class RecapTestBase {
    static final String API = "https://api.example/api/recap/";
    Application app;

    @Before
    public void setUp() {
        // The reset runs before anything reads StubServer state, so each test sees the seeded
        // records and not what an earlier test changed.
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The next activity started, waiting for the app's network callbacks (up to 5 s). */
    Intent nextStarted() throws InterruptedException {
        // The one-element array lets the lambda hand back the intent it polled, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so the value kept in
        // next[0] is the only copy of it.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // If await gives up, next[0] is still null, and the test fails here with a message rather
        // than with a NullPointerException later.
        assertNotNull("no activity started", next[0]);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    static void answer(String recapId, String key, String value) {
        // Both recap lists are searched, so a recap id found in either list gets the answer. An id
        // matching no record leaves the state unchanged.
        for (String list : new String[]{"recaps", "recaps_bc"}) {
            for (Map<String, Object> r : (List<Map<String, Object>>) StubServer.state().get(list)) {
                // Every record in these lists must carry recap_id, or get(...).equals throws. The
                // answers map is created on the first answer and keeps insertion order, and a
                // repeated key overwrites the earlier value.
                if (r.get("recap_id").equals(recapId)) {
                    ((Map<String, Object>) r.computeIfAbsent("answers", k -> new java.util.LinkedHashMap<>())).put(key, value);
                }
            }
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the activity visible, so the returned
        // activity is resumed with its layout attached.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The recaps tile's badge on the HOS menu opened by the signed-in driver, "" while it is hidden. */
    String recapBadge() throws InterruptedException {
        // The driver is signed in before the menu is built, so the menu's lifecycle starts with
        // that session already in place.
        JobsTestSupport.signedIn(app);
        HOSDashboardActivity menu = start(HOSDashboardActivity.class, new Intent(app, HOSDashboardActivity.class));
        RecyclerView tiles = menu.findViewById(R.id.rvHOSDash);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // it asks 800 ms after resuming
        await(() -> tiles.getAdapter().getItemCount() > 0); // the menu's reply brings the recaps tile first
        // A holder for position 0 is created and bound directly through the adapter. This gives
        // the tile's views without depending on the RecyclerView having laid out any children.
        RecyclerView.ViewHolder tile = tiles.getAdapter().createViewHolder(tiles, tiles.getAdapter().getItemViewType(0));
        tiles.getAdapter().bindViewHolder(tile, 0);
        View counter = tile.itemView.findViewById(R.id.lnCounter);
        // The badge is the second child (index 1) of the counter's parent, so the layout has to
        // keep it at that position.
        TextView badge = (TextView) ((ViewGroup) counter.getParent()).getChildAt(1);
        // A badge that is invisible or gone reads as "", so callers compare a single string in
        // every case.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    static void clickDialogButton(int id) {
        // getLatestDialog returns the most recently shown dialog. The assertion fails if that
        // dialog was dismissed before the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }
}

