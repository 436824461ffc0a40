/*
 * Each campaign's taps are one JSON array of {url, time} objects stored as a single row keyed by
 * the promotion id. add reads the array, appends, deletes the row and inserts it again; the read
 * methods parse the same row. All public methods synchronize on the singleton, so a
 * read-modify-write in add does not interleave with another call.
 */
package abbi.io.abbisdk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The calls to action tapped in each campaign, oldest first, with their times; kept in the
 * WMUserData table ("cta").
 */
public class CtaInteractions {
    private static final CtaInteractions instance = new CtaInteractions();
    private static final String TABLE = "cta";

    public static CtaInteractions getInstance() {
        return instance;
    }

    public synchronized void add(String promotionId, String url) {
        WMUserDataDao dao = SdkCore.getInstance().getUserDataDao();
        // Without a DAO the tap is dropped, and the read methods see an empty list.
        if (dao == null) return;
        try {
            JSONArray taps = taps(promotionId);
            taps.put(new JSONObject().put("url", url).put("time", System.currentTimeMillis()));
            // The old row is removed and the whole array written again, so the new row holds every
            // earlier tap plus this one.
            dao.delete(TABLE, promotionId);
            dao.insert(new WMUserData(promotionId, TABLE, taps.toString(), false));
        } catch (Exception e) {
            Logger.error("failed to record CTA " + e.getMessage());
        }
    }

    public synchronized ArrayList<String> getInteractions(String promotionId) {
        ArrayList<String> urls = new ArrayList<>();
        JSONArray taps = taps(promotionId);
        // URLs come back in tap order, repeats included when a url was tapped more than once.
        for (int i = 0; i < taps.length(); i++) urls.add(taps.optJSONObject(i).optString("url"));
        return urls;
    }

    /**
     * When the url was last tapped in the campaign, 0 if never.
     */
    public synchronized long getLastTime(String promotionId, String url) {
        JSONArray taps = taps(promotionId);
        // Scans from the newest end so the latest tap wins; with taps a@100, b@200, a@300, asking
        // for a returns 300.
        for (int i = taps.length() - 1; i >= 0; i--) {
            JSONObject tap = taps.optJSONObject(i);
            if (url.equals(tap.optString("url"))) return tap.optLong("time");
        }
        return 0;
    }

    private JSONArray taps(String promotionId) {
        WMUserDataDao dao = SdkCore.getInstance().getUserDataDao();
        WMUserData row = dao == null ? null : dao.find(TABLE, promotionId);
        try {
            // A missing row or unparsable content gives an empty array, so the next add starts a
            // fresh history.
            return row == null ? new JSONArray() : new JSONArray(row.content);
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
