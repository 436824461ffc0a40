/*
 * Answers the four actions of the power mode info list for one activity, which it keeps to build
 * dialogs and start the share chooser.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * Handles the power mode info screen: the user attributes header opens the attribute list, Sync
 * fetches the app data again, Track Logs turns the SDK's log on and Send Logs shares the SDK's
 * state.
 */
public class PowerModeController implements PowerModeAdapter.ActionListener {
    private final Activity activity;

    public PowerModeController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onHeaderClicked() {
        // Rows are a "Public" header, the public attributes, a "Private" header, then the private
        // ones; header rows carry an empty value.
        ArrayList<Pair<String, String>> rows = new ArrayList<>();
        rows.add(new Pair<>("Public", ""));
        for (Map.Entry<String, Object> attribute : SdkCore.getInstance().getUser().getAll().entrySet()) {
            // String.valueOf turns a null attribute value into the text "null" instead of failing.
            rows.add(new Pair<>(attribute.getKey(), String.valueOf(attribute.getValue())));
        }
        rows.add(new Pair<>("Private", ""));
        for (Map.Entry<String, Object> attribute : SdkCore.getInstance().getUser().getPrivateAttributes().entrySet()) {
            rows.add(new Pair<>(attribute.getKey(), String.valueOf(attribute.getValue())));
        }
        ListView list = new ListView(activity);
        list.setAdapter(new AttributeListAdapter(activity, rows));
        new AlertDialog.Builder(activity, ThemeConstants.dialogThemeId).setView(list).show();
    }

    @Override
    public void onSyncClicked() {
        SdkController.refreshAppData();
    }

    @Override
    public void onSendLogsClicked() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The shared text is the SDK version on the first line, then the user info; no log file is
        // attached.
        send.putExtra(Intent.EXTRA_TEXT, "SDK " + SdkCore.getInstance().getSdkVersion() + "\n" + SdkCore.getInstance().getUserInfo());
        activity.startActivity(Intent.createChooser(send, "Send Logs"));
    }

    @Override
    public void onTrackLogsClicked() {
        // Only switches the log on; Logger's debug, info, warn and verbose lines are written from
        // this point.
        Logger.enabled = true;
    }
}
