/*
 * Caches per-key resource content in private SharedPreferences and records which version of each
 * key is cached. saveConfigs compares each key's version in a resources JSON object with the
 * version kept in a shared manager file. It hands the per-key preferences to a PurchaseEventSender
 * when a refresh is needed, and loadContent reads the stored "content" back by key.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AppConfigStore {
  public static String loadContent(Context ctx, String key) {
    // The prefix must match the one saveConfigs uses for each key's preferences file; getString
    // returns null when nothing has been cached for the key.
    key = "WalkMeSDK_" + key;
    SharedPreferences manager = ctx.getSharedPreferences(key, Context.MODE_PRIVATE);
    return manager.getString("content", null);
  }

  public static void saveConfigs(Context app, JSONObject globalConfig){
      try{
          SharedPreferences manager =
                  app.getSharedPreferences("WalkMeSDK_Manager", Context.MODE_PRIVATE);

          SharedPreferences.Editor editor = manager.edit();
          Map<String, ?> cfgs = manager.getAll();
          if (globalConfig != null) {
              for (Iterator<String> iterator = globalConfig.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                // Versions are stored with putInt, so the cast reads them back; a missing key
                // yields null, which forces a refresh below, and a non-Integer value throws and is
                // caught at the end.
                Integer cfgVersion = (Integer) cfgs.get(key);
                PurchaseEventSender bc = new PurchaseEventSender(globalConfig.getJSONObject(key));
                // Content is refreshed in three cases: no version recorded, a different version,
                // or a version recorded but no "content" string in the per-key file.
                if (cfgVersion == null || cfgVersion != bc.getVersion() || null==app.getSharedPreferences("WalkMeSDK_" + key, Context.MODE_PRIVATE).getString("content",null)) {
                  //cfg version changed or content missing, cache new content
                  bc.start(app.getSharedPreferences("WalkMeSDK_" + key, Context.MODE_PRIVATE));
                  editor.putInt(key,bc.getVersion());
                }
              }
          }
          // This is reached only when the loop finishes; an exception skips apply, so no version
          // from this call is recorded, even though start may already have run for earlier keys.
          editor.apply();
      } catch (Exception e){
          Logger.error(e.getMessage());
      }
  }
}
