/*
 * Process-wide holder for promotion data that forwards most calls to a PromotionManager store. It
 * also keeps the last server response, a data-fetched flag, and the current and pending
 * promotions. setPromoData records and parses a response, restartPromoData rebuilds the store from
 * that recorded response, and resetAll drops both the store and the response and notifies
 * CampaignManager. Promotions are shown through CampaignManager together with their events, except
 * that a launcher is skipped while CampaignManager already has a launcher presenter.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.StepKind;
import abbi.io.abbisdk.model.WMPromotionObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PromoDataManager {
    /**
     * A public constructor also exists, so other instances can be created, but getInstance always
     * returns this one.
     */
    public static final PromoDataManager INSTANCE = new PromoDataManager();
    public PromotionManager promoStore;
    /**
     * The last raw response passed to setPromoData; it is an empty object before then and after
     * resetAll.
     */
    public JSONObject promoData;
    /**
     * Set to true only by startDefaultMode and cleared by resetAll and restartPromoData.
     */
    public boolean dataFetched;
    public WMPromotionObject pendingPromotion;
    public WMPromotionObject currentPromotion;

    public PromoDataManager() {
        promoData = new JSONObject();
        dataFetched = false;
        promoStore = new PromotionManager();
    }

    public static PromoDataManager getInstance() {
        return INSTANCE;
    }


    /**
     * Returns the store's status string for the promotion id; putString writes it.
     */
    public String getString(String promotionId) {
        return promoStore.getPromotionStatus(promotionId);
    }

    public void resetStore() {
        promoStore.clearPromotionLists();
    }

    public void cachePromotion(WMPromotionObject promotion) {
        promoStore.registerPromotion(promotion);
    }

    /**
     * Records a timestamp for the promotion id in the store; getLong reads it back.
     */
    public void putLong(String promotionId, long timestamp) {
        promoStore.setPromotionTimestamp(promotionId, timestamp);
    }

    public void putString(String promotionId, String status) {
        promoStore.setPromotionStatus(promotionId, status);
    }

    /**
     * A null promotion does nothing, and a launcher promotion is not shown while CampaignManager
     * reports a launcher presenter.
     */
    public final void showPromotion(WMPromotionObject servedPromo) {
        if (servedPromo != null) {
            if (servedPromo.isLauncher() && CampaignManager.getInstance().hasLauncherPresenter()) {
                return;
            }
            CampaignManager.getInstance().showPromotionWithEvents(servedPromo, servedPromo.getPromotionEventsData().getEvents());
        }
    }

    public WMPromotionObject getCurrentPromotion() {
        return currentPromotion;
    }

    public void storePromotion(WMPromotionObject promotion) {
        promoStore.prefetchActionAssets(promotion);
    }


    public void triggerFromApi(String eventType) {
        promoStore.fetchFirstPromotion(eventType, StepKind.LinkKind.TRIGGER_API);
    }

    public WMPromotionObject getPromotion(String eventType) {
        return promoStore.getPromotionObject(eventType);
    }

    /**
     * promoData is replaced before parsing, so restartPromoData can replay this response even if
     * parsing throws. The response is persisted only when parsing succeeded and no simulation is
     * running. That check does not use isSimulationMode.
     */
    public synchronized void setPromoData(JSONObject response, boolean isSimulationMode) {
        // Exceptions from parsing, the simulation check or saving are logged and swallowed, so
        // callers get no failure signal.
        try {
            promoData = response;
            promoStore.handlePromotionResponse(response, isSimulationMode);
            if (!SimulationManager.getInstance().isSimulating()) {
                PreferenceStore.getInstance().putString("PROMOTION_DATA", response.toString());
            }
        } catch (Exception e) {
            Logger.error("setPromoData() crashed. error: " + e.getMessage());
        }
    }

    public List<String> getKeys() {
        return promoStore.getLauncherPromotionIds();
    }

    public long getLong(String promotionId) {
        return promoStore.getPromotionTimestamp(promotionId);
    }

    public void setCurrentPromotion(WMPromotionObject current) {
        if (current == null) {
            clearCurrentPromotion();
        } else {
            currentPromotion = current;
        }
    }

    public List<String> getList(String contextId) {
        List<String> ids = promoStore.getContextPromotionIds(contextId);
        // Returns an empty list instead of null when the store has no ids for the context, so
        // callers can iterate over the result directly.
        return ids != null ? ids : new ArrayList<>();
    }

    public Map<Map<String, String>, String> getMap() {
        return promoStore.getOnboardingListGoals();
    }

    public void setPendingPromotion(WMPromotionObject pendingPromotion) {
        this.pendingPromotion = pendingPromotion;
    }

    public String getDataString() {
        return promoStore.getContextId();
    }

    /**
     * Marks the static promotion as shown in the store.
     */
    public void removeValue(String promotionId) {
        promoStore.markStaticPromotionShown(promotionId);
    }

    public List<String> getKeyList() {
        return promoStore.getStaticPromotionIds();
    }

    /**
     * Registers the id as an A/B testing variant in the store.
     */
    public void removeList(String promotionId) {
        promoStore.registerAbTestingVariant(promotionId);
    }

    /**
     * Has the same effect as refreshPromotions: both ask NetworkCallback to refresh data.
     */
    public void refreshUi() {
        NetworkCallback.getInstance().refreshData();
    }

    public void removeKey(String promotionId) {
        promoStore.removeLauncherPromotion(promotionId);
    }

    public final void refreshPromotions() {
        NetworkCallback.getInstance().refreshData();
    }

    public void removeEntry(String promotionId) {
        promoStore.removeStaticPromotion(promotionId);
    }

    /**
     * The flag is set before the refresh and the broadcast, so listeners of the data-fetched event
     * already see isDataFetched return true.
     */
    public void startDefaultMode() {
        dataFetched = true;
        Logger.info("====================== DEFAULT  MODE ====================");
        if (SimulationManager.getInstance().isSimulating()) {
            Logger.info("====================== SIMULATE  MODE ====================");
        }

        refreshPromotions();
        BroadcastRegistry.getInstance().dispatch("walkme.sdk.DATA_FETCHED", null);
    }

    public void triggerPending() {
        showPendingPromotion();
    }

    public boolean isDataFetched() {
        return dataFetched;
    }

    /**
     * Calls the store's data-fetched notification; this method itself clears nothing.
     */
    public void clearStore() {
        promoStore.notifyDataFetched();
    }

    public void clearCurrentPromotion() {
        currentPromotion = null;
    }

    public void clearPendingPromotion() {
        pendingPromotion = null;
    }

    /**
     * This discards the cached response. restartPromoData, by contrast, keeps it and re-parses
     * it.
     */
    public void resetAll() {
        // currentPromotion and pendingPromotion are left unchanged here.
        promoData = new JSONObject();
        promoStore = new PromotionManager();
        dataFetched = false;
        CampaignManager.getInstance().onDataReset();
    }

    /**
     * Parses the kept response into a fresh store with simulation mode off. Unlike resetAll, it
     * does not notify CampaignManager and does not write preferences itself.
     */
    public void restartPromoData() {
        try {
            dataFetched = false;
            promoStore = new PromotionManager();
            promoStore.handlePromotionResponse(promoData, false);
        } catch (Exception e) {
            Logger.error("restartPromoData() crashed. error: " + e.getMessage());
        }
    }

    /**
     * Both show methods go through showPromotion, so a null current or pending promotion is a
     * no-op.
     */
    public void showCurrentPromotion() {
        showPromotion(currentPromotion);
    }

    public void showPendingPromotion() {
        showPromotion(pendingPromotion);
    }
}
