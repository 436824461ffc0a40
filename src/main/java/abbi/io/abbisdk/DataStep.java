/*
 * Runs a component's data actions. For each action of type set_user_attribute, every key and value
 * under its attributes object is set on the SDK's current user. When global storage is enabled and
 * a context is available, each pair is also written to the global storage content provider,
 * updating a row if the provider already has one and inserting otherwise. The completion receives
 * null once all actions have run, and false when an exception escapes. getCount and
 * getCurrentIndex report 0 for this item source.
 */
package abbi.io.abbisdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import abbi.io.abbisdk.model.ComponentModel;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataStep implements ItemSource {

    public DataStep() {
        super();
    }

    @Override
    public void bindItem(ComponentModel componentModel, StepExecutor.Completion completion) {
        try {
            final JSONArray actions = componentModel.getActionsJson();
            if (actions != null) {
                for (int i = 0; i < actions.length(); i++) {
                    final JSONObject action = actions.getJSONObject(i);
                    // Only set_user_attribute does any work. Any other type, including a missing
                    // one (optString gives ""), reaches default and is skipped; the end of the
                    // set_user_attribute case also falls into that break.
                    switch (action.optString("type")) {
                        case "set_user_attribute":
                            JSONObject attributes = action.optJSONObject("attributes");
                            // A missing attributes object makes keys() throw. The outer catch then
                            // logs the error and completes with false, and any later actions are
                            // not run.
                            Iterator<String> keys = attributes.keys();
                            while(keys.hasNext()) {
                                String key = keys.next();
                                // optString turns non-string values into text, so an attribute
                                // value of 5 is stored as "5".
                                SdkCore.getInstance().getUser().setAttribute(key, attributes.optString(key));
                                if (GlobalStorage.isEnabled()) {
                                    Context context = ActivityTracker.getInstance().getContext();
                                    if (context != null) {
                                        try {
                                            Uri row = GlobalStorage.getUri();
                                            if (row != null) {
                                                ContentValues values = new ContentValues();
                                                values.put(key, attributes.optString(key));
                                                // The attribute key is passed as the selection
                                                // argument. A cursor with at least one row counts as
                                                // an existing entry and selects update over insert.
                                                // The cursor is closed before either write.
                                                Cursor cursor = context.getContentResolver().query(row, null,key , null, null);
                                                boolean exists = cursor != null && cursor.moveToFirst();
                                                if (cursor != null) {
                                                    cursor.close();
                                                }
                                                if (exists) {
                                                    context.getContentResolver().update(row, values, null, null);
                                                } else {
                                                    context.getContentResolver().insert(row, values);
                                                }
                                            }
                                        } catch (Exception e){
                                            Logger.error("failed to save wmData to globalStorage " +  e.getMessage());
                                        }
                                    }
                                }
                            }
                        default:
                            break;
                    }
                }
            }
            // When all actions have run, the completion receives null. The failure path below
            // passes false instead.
            completion.onComplete(null);
        } catch (Exception e) {
            Logger.error("DataStep exception: " + e.getMessage());
            if (completion != null) {
                completion.onComplete(false);
            }
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }
}
