/*
 * Stores campaign contents by id through the database's promotion store and keeps per-campaign
 * impression state as a JSON text row in the user data table. Each method first fetches the
 * database or DAO from SdkCore and does nothing, or returns a default, when it is missing.
 * Impression counts and last-shown times are read by parsing the stored row, incremented in
 * memory, then written back by deleting and re-inserting the row.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.db.WMDatabase;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Campaign contents kept across sessions in the Promotion table, with each campaign's impression
 * count and last impression time in the WMUserData table ("campaign").
 */
public class PromotionCache {
    private static final PromotionCache instance = new PromotionCache();
    private static final String TABLE = "campaign";

    public static PromotionCache getInstance() {
        return instance;
    }

    /**
     * Null while SdkCore has no database; callers treat that as nothing cached.
     */
    private RecordStore store() {
        WMDatabase db = SdkCore.getInstance().getDatabase();
        return db == null ? null : db.promotionDao();
    }

    public String getPromotionJson(String promotionId) {
        RecordStore store = store();
        return store == null ? null : store.readString(promotionId);
    }

    /**
     * Adds the campaign or replaces its cached revision, context and content.
     */
    public void save(String promotionId, String revisionId, String contextId, String content) {
        RecordStore store = store();
        if (store == null) return;
        List<PromotionEntity> rows = store.findByKey(promotionId);
        // Only the first row for the id is updated; a new id gets one inserted row.
        if (rows.isEmpty()) {
            store.insert(new PromotionEntity(promotionId, revisionId, contextId, content));
        } else {
            PromotionEntity row = rows.get(0);
            row.revisionId = revisionId;
            row.contextId = contextId;
            row.content = content;
            store.update(row);
        }
    }

    public void updateContext(String promotionId, String contextId) {
        RecordStore store = store();
        if (store == null) return;
        for (PromotionEntity row : store.findByKey(promotionId)) {
            row.contextId = contextId;
            store.update(row);
        }
    }

    public boolean isRevisionCached(String promotionId, String revisionId) {
        RecordStore store = store();
        if (store == null) return false;
        for (PromotionEntity row : store.findByKey(promotionId)) {
            // revisionId must not be null here; a row with a null revision simply never matches.
            if (revisionId.equals(row.revisionId)) return true;
        }
        return false;
    }

    /**
     * Drops the cached campaigns the server no longer sends.
     */
    public void retainIds(Set<String> promotionIds) {
        WMDatabase db = SdkCore.getInstance().getDatabase();
        if (db == null) return;
        List<String> stale = new ArrayList<>();
        // Reads ids straight from the Promotion table through the open helper; try-with-resources
        // closes the cursor even if reading fails.
        try (Cursor cursor = db.getOpenHelper().getReadableDatabase().query("SELECT promotion_id FROM Promotion")) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                if (!promotionIds.contains(id)) stale.add(id);
            }
        }
        // Ids are collected first and deleted afterwards, so the table is not changed while the
        // cursor walks it; e.g. stored {a, b, c} with kept {a, c} deletes only b.
        if (!stale.isEmpty()) db.promotionDao().deleteByIds(stale);
    }

    public int getImpressionCount(String promotionId) {
        return state(promotionId).optInt("impressions");
    }

    public long getLastShown(String promotionId) {
        return state(promotionId).optLong("last_shown");
    }

    /**
     * The last call to action tapped in the campaign, or null.
     */
    public String getLastCta(String promotionId) {
        List<String> ctas = CtaInteractions.getInstance().getInteractions(promotionId);
        return ctas.isEmpty() ? null : ctas.get(ctas.size() - 1);
    }

    public void recordImpression(String promotionId) {
        WMUserDataDao dao = SdkCore.getInstance().getUserDataDao();
        if (dao == null) return;
        try {
            JSONObject state = state(promotionId);
            // E.g. stored {"impressions":2} becomes {"impressions":3,"last_shown":<now in ms>}; a
            // missing or unreadable row starts from 0.
            state.put("impressions", state.optInt("impressions") + 1).put("last_shown", System.currentTimeMillis());
            // The old row is deleted before the new state is inserted, so the write acts as a
            // replace.
            dao.delete(TABLE, promotionId);
            dao.insert(new WMUserData(promotionId, TABLE, state.toString(), false));
        } catch (Exception e) {
            Logger.error("failed to record impression " + e.getMessage());
        }
    }

    private JSONObject state(String promotionId) {
        WMUserDataDao dao = SdkCore.getInstance().getUserDataDao();
        WMUserData row = dao == null ? null : dao.find(TABLE, promotionId);
        try {
            return row == null ? new JSONObject() : new JSONObject(row.content);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
