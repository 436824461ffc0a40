/*
 * Turns a server response listing campaigns into per-screen lists of static and launcher promotion
 * ids, each ready to display. handlePromotionResponse records the context and filters the
 * campaigns by caps, frequency, CTA history and exclusions. It then loads each campaign's content
 * from the server or from PromotionCache, and processPromotion builds the object, caches it,
 * stores its priority state and files it into a list. fetchedCount counts finished campaigns
 * against expectedPromotionCount, and when they match the lists are sorted and PromoDataManager
 * starts default mode. Links found in fields, actions and steps are followed recursively so linked
 * promotions are cached ahead of use, with requestedPromotionIds stopping repeat requests.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.api.ApiClient;
import abbi.io.abbisdk.model.CampaignType;
import abbi.io.abbisdk.model.ComponentModel;
import abbi.io.abbisdk.model.StepKind;
import abbi.io.abbisdk.model.TriggerType;
import abbi.io.abbisdk.model.WMPromotionObject;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the campaigns from the server, loads their content and keeps
 * the lists of static and launcher promotions sorted by priority.
 */
public class PromotionManager {

    /**
     * Context id to the promotion ids filed under it; it is cleared on each campaign response and
     * refilled by addContextPromotion.
     */
    private final Map<String, List<String>> contextPromotionIds = new HashMap<>();
    /**
     * Static-trigger promotions for the current screen, ordered by descending priority once every
     * campaign has been counted.
     */
    private final List<String> staticPromotionIds = Collections.synchronizedList(new ArrayList<>());
    /**
     * Launcher-class promotions, also sorted by priority when every campaign has been counted.
     */
    private final List<String> launcherPromotionIds = Collections.synchronizedList(new ArrayList<>());
    private String contextId;
    /**
     * Number of displayable campaigns in the last response; startDefaultModeIfAllFetched fires
     * only when fetchedCount equals it exactly.
     */
    private int expectedPromotionCount;
    /**
     * Atomic because it is incremented from fetch callbacks as well as from the caller's thread.
     */
    private final AtomicInteger fetchedCount = new AtomicInteger();
    /**
     * Maps each onboarding list's item-key-to-goal map to the promotion owning it, so two lists
     * with identical goals share one entry and the later one wins.
     */
    private final Map<Map<String, String>, String> onboardingListGoals = new HashMap<>();
    /**
     * Per-promotion priority, in-session cap, status and timestamp; the setters and getters below
     * quietly do nothing, or return null or 0, for ids absent here.
     */
    private final Map<String, PromotionState> promotionStates = new HashMap<>();
    /**
     * Ids already requested or processed, checked before any server fetch so a promotion reached
     * through several links is requested once per manager.
     */
    private final Set<String> requestedPromotionIds = new HashSet<>();
    /**
     * Ids of every campaign fetched; this set is not cleared here, so it keeps ids from earlier
     * responses and first-promotion fetches.
     */
    private final Set<String> pendingPromotionIds = new HashSet<>();

    /**
     * Set by fetchFirstPromotion; processPromotion keeps this id out of the static list so it is
     * not queued twice.
     */
    private String currentPromotionId = null;
    public PromotionManager() {
    }

    /**
     * Replaced only when a response carries "ab_testings"; a response without it leaves the
     * previous value in place.
     */
    private AbTestings abTestings = null;

    /**
     * Copies the context's key and value into the attribute store, skipping a null value; any
     * failure is logged and ignored.
     */
    private void registerContext(RejectionItem contextRejectionAtom) {
        try {
            if (contextRejectionAtom.getValue() != null) {
                AttributeStore.getInstance().set(contextRejectionAtom.getKey(), contextRejectionAtom.getValue());
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Prefetches assets and linked promotions for every step of a walkthrough; a null step list
     * does nothing.
     */
    private void registerWalkthroughSteps(PromotionContent promotionObject) {
        List<ComponentModel> components = promotionObject.getSteps();
        if (components != null) {
            for (ComponentModel stepObject : components) {
                prefetchPromotionAssets(stepObject);
            }
        }
    }

    /**
     * Walkthroughs are handled per step, and single components directly; any other promotion kind
     * is left alone.
     */
    public void registerPromotion(WMPromotionObject promotion) {
        if (promotion.isWalkthrough()) {
            registerWalkthroughSteps((PromotionContent) promotion);
        } else if (promotion instanceof ComponentModel) {
            prefetchPromotionAssets((ComponentModel) promotion);
        }
    }

    /**
     * Depth-first flattening that keeps each group as well as its descendants: [A, G{B, H{C}}]
     * yields [A, G, B, H, C].
     */
    private List<StepField> flattenElements(List<StepField> elements) {
        List<StepField> out = new ArrayList<>(elements);
        for (StepField field : elements) {
            if (field instanceof FieldGroup) {
                List<StepField> children = ((FieldGroup) field).getChildren();
                if (children != null) {
                    out.addAll(flattenElements(children));
                }
            }
        }

        return out;
    }

    /**
     * For every field, nested ones included, follows links in rich-text ops and in the field id,
     * then preloads image urls and button icons into ImageLoader.
     */
    private void prefetchPromotionAssets(ComponentModel promo){
        try {
            List<StepField> elements = promo.getFields();

            // Copied so the flattening never works on the model's own list.
            List<StepField> all =  elements != null ? new ArrayList<>(elements) : new ArrayList<>();
            if(!all.isEmpty()) {
                List<StepField> allCombined = flattenElements(all);

                for(StepField step : allCombined) {
                    String link = step.getId();

                    if(step.getRichText() != null){
                        try {
                            // Rich text is a JSON object whose "ops" array may hold
                            // "attributes.link"; each non-empty link is followed, and a parse
                            // error skips only this field's rich text.
                            JSONArray ops = step.getRichText().optJSONArray("ops");
                            if(ops != null) {
                                for(int i=0; i<ops.length(); i++){
                                    JSONObject obj = ops.getJSONObject(i);
                                    JSONObject attributes = obj.optJSONObject("attributes");
                                    if(attributes != null && !attributes.optString("link").isEmpty()) {
                                        fetchPromotionFromLink(attributes.optString("link"));
                                    }
                                }
                            }
                        }catch(Exception ex){
                            Logger.error("failed to get link from rich text "+ex.getMessage());
                        }
                    }

                    // The field id is tried as a link too; fetchPromotionFromLink ignores ids that
                    // are not promotion or safe-start links.
                    fetchPromotionFromLink(link);
                    if(step.getType().equals("img")){
                        String img = step.getImageUrl();
                        if(!TextUtils.isEmpty(img)){
                            ImageLoader.getInstance().load(img,null);
                        }
                    }else if(step.getType().equals("btn")){
                        try {
                            // A button with no extras or no "icon" object throws here, and the
                            // empty catch just skips the icon preload.
                            JSONObject iconData = step.getExtras().optJSONObject("icon");
                            String img = iconData.optString("url");
                            if(!TextUtils.isEmpty(img)) {
                                ImageLoader.getInstance().load(img,null);
                            }
                        }catch (Exception ignored){}
                    }
                }
            }

        }catch (Exception ex){
            Logger.error("Error: %s" + ex.getMessage());
        }
    }

    /**
     * The timestamp is kept in memory only, inside the promotion's state.
     */
    public void setPromotionTimestamp(String promotionId, long timestamp) {
        PromotionState state = promotionStates.get(promotionId);
        if (state != null) state.setTimestamp(timestamp);
    }

    /**
     * Treats a group of type "onboarding-list" as an onboarding list, and collects for each direct
     * child of type "onboarding-list-item" its key and its "completionGoal" extra, which defaults
     * to "". Only direct children are scanned, so deeper items are not collected.
     */
    @SuppressLint("DefaultLocale")
    private void registerOnboardingGoals(String promotionId, StepField component) {
        try {
            if (component instanceof FieldGroup) {
                String cls = ((FieldGroup) component).getGroupType();
                if (cls != null && cls.equals("onboarding-list")) {
                    List<StepField> children = ((FieldGroup) component).getChildren();
                    Map<String, String> goals = new HashMap<>();
                    if (children != null) {
                        for (StepField c : children) {
                            String itemCls = c instanceof FieldGroup ? ((FieldGroup) c).getGroupType() : null;
                            if (itemCls != null && itemCls.equals("onboarding-list-item")) {
                                goals.put(c.getKey(), c.getExtras().optString("completionGoal", ""));
                            }
                        }
                    }

                    // The user attribute "oblist_<id>" is written only when the user lacks it, so
                    // later responses do not reset the stored goal progress.
                    onboardingListGoals.put(goals, promotionId);

                    // Add the list's goals to the user attributes
                    if(SdkCore.getInstance().getUser().get("oblist_" + promotionId) == null){
                        ABBI.setUserAttribute("oblist_" + promotionId, OnboardingGoals.getInstance().getGoalsJson(promotionId));
                    }

                }
            }
        }catch (Exception ex){
            Logger.error("Failed to parse goals "+ ex.getMessage());
        }
    }

    /**
     * Only top-level fields of each step, or of the single component, go to
     * registerOnboardingGoals, so lists nested inside another group are not found.
     */
    private void registerAllOnboardingGoals(WMPromotionObject promotion) {
        try {
            if (promotion.isWalkthrough()) {
                for (ComponentModel step : ((PromotionContent) promotion).getSteps()) {
                    if (step.getFields() != null) {
                        for (StepField field : step.getFields()) {
                            registerOnboardingGoals(promotion.getPromotionId(), field);
                        }
                    }
                }
            } else if (promotion instanceof ComponentModel) {
                List<StepField> fields = ((ComponentModel) promotion).getFields();
                if (fields != null) {
                    for (StepField field : fields) {
                        registerOnboardingGoals(promotion.getPromotionId(), field);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error("Failed to handle with OnBoarding Goals " + ex.getMessage());
        }
    }

    /**
     * Status, like the timestamp, lives only in the in-memory state and is lost when
     * processPromotion replaces that state.
     */
    public void setPromotionStatus(String promotionId, String status){
        PromotionState state = promotionStates.get(promotionId);
        if (state != null) state.setStatus(status);
    }

    public String getPromotionStatus(String promotionId){
        PromotionState state = promotionStates.get(promotionId);
        return state != null ? state.getStatus() : null;
    }

    /**
     * @param link of the promotion
     */
    private void fetchPromotionFromLink(String link) {

        // Only linked-promotion and safe-start links are followed; everything else, null included,
        // is ignored.
        if (link != null && (LinkChecks.isLinkedPromotion(link) || LinkChecks.isSafeStartLink(link))) {

            StepKind.LinkKind kind;
            String promotionId = "";
            if (LinkChecks.isLinkedPromotion(link)) {
                kind = StepKind.LinkKind.LINKED_PROMOTION;
                String[] linkDetails = link.split("promotion/");
                if (linkDetails.length > 1) {
                    promotionId = linkDetails[1];
                }
            } else {
                kind = StepKind.LinkKind.SAFE_START;
                SafeStartLink safeStartLink = new SafeStartLink(link);
                if (safeStartLink.getPromotionId() != null) {
                    promotionId = safeStartLink.getPromotionId();
                }
            }

            try {
                // An empty id from a link without a usable id throws NumberFormatException and is
                // only logged; ids of zero or below are skipped.
                if (Long.parseLong(promotionId) > 0) {
                    fetchLinkedPromotion(promotionId, kind);
                }
            } catch (NumberFormatException ex) {
                Logger.error("Invalid promotion id in link " + link);
            }
        }
    }

    /**
     * @param promotionId The id of the specific promotion
     */
    private void fetchLinkedPromotion(String promotionId, StepKind.LinkKind kind) {
        // The id is marked as requested before the call is made, so a failed fetch is not retried
        // through another link.
        try {
            if(requestedPromotionIds.contains(promotionId)){
                return;
            }
            requestedPromotionIds.add(promotionId);

            // Revision "-1" asks for the current content rather than a specific revision, and
            // storePromotionData caches it under that same revision.
            String revision = "-1";

            ApiClient.getInstance().fetchPromotion(promotionId, revision, new DisplayItem() {
                @Override
                public void onSuccess(JSONObject res, Map<String, List<String>> headers) {
                    storePromotionData(res, promotionId, kind);
                }

                @Override
                public void onFailure(JSONObject err, Error error) {
                    Logger.error("Couldn't get promotion: " + promotionId);
                    // Try to load from cache, if fail - just don't register
                    JSONObject cached = loadPromotionJson(promotionId);
                    // With neither server nor cache content the promotion is simply not
                    // registered, and nothing counts it toward the screen's total.
                    if(cached != null){
                        storePromotionData(cached, promotionId, kind);
                    }

                }
            });

        } catch (Exception e) {
            Logger.logException(e);
            Logger.error("==ERR Failed to parse linked promotion" + e.getLocalizedMessage());
        }
    }

    /***
     *
     * @param key context id
     * @param promotionId promotion_id
     */
    private void addContextPromotion(String key, String promotionId) {
        // An empty or null context key is dropped, so such a promotion appears in no context list;
        // a repeated id is appended again.
        if (!TextUtils.isEmpty(key)) {
            if (contextPromotionIds.containsKey(key)) {
                contextPromotionIds.get(key).add(promotionId);
            } else {
                List<String> list = new ArrayList<>();
                list.add(promotionId);
                contextPromotionIds.put(key, list);
            }
        }
    }

    /**
     * Sorting Promotions by priority
     *
     * @param promotions       the promotions ids to sort
     * @param promotionStates Holds the state for each promo including priority
     */
    private void sortByPriority(List<String> promotions, Map<String, PromotionState> promotionStates) {
        // Bubble sort into descending priority, stable for equal priorities: priorities [1, 3, 2]
        // end as [3, 2, 1]. A pair where either id has no state is never swapped.
        try {

            int promotionsNum = promotions.size();

            // n passes of n-1 comparisons, so for the short lists here the quadratic cost stays
            // small.
            for (int i = 0; i < promotionsNum; i++) {
                for (int j = 0; j < promotionsNum - 1; j++) {
                    PromotionState promotion1 = promotionStates.get(promotions.get(j));
                    PromotionState promotion2 = promotionStates.get(promotions.get(j + 1));
                    if (promotion1 != null && promotion2 != null && promotion2.getPriority() > promotion1.getPriority()) {
                        String temp = promotions.get(j + 1);
                        promotions.set(j + 1, promotions.get(j));
                        promotions.set(j, temp);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Returns the live list, or null for an unknown context.
     */
    public List<String> getContextPromotionIds(String contextId) {
        return contextPromotionIds.get(contextId);
    }

    public String getContextId() {
        return contextId;
    }

    /**
     * Returns the live synchronized list; callers iterating it should hold its lock, as
     * Collections.synchronizedList requires.
     */
    public List<String> getStaticPromotionIds() {
        return staticPromotionIds;
    }

    public List<String> getLauncherPromotionIds() {
        return launcherPromotionIds;
    }

    /**
     * Only the two screen lists are emptied; states, requested ids and context mappings stay.
     */
    public void clearPromotionLists() {
        try {
            staticPromotionIds.clear();
            launcherPromotionIds.clear();
        } catch (Exception ex) {
            Logger.error("Couldn't clearAllPromotionArrays %s", ex.getMessage());
        }
    }

    /**
     * Removes by value, because the argument is a String, so one occurrence of the id goes
     * regardless of its index.
     */
    public void removeLauncherPromotion(String promotionId) {
        try {
            launcherPromotionIds.remove(promotionId);
        } catch (Exception ex) {
            Logger.error("Can't remove promotion from list: " + ex.toString());
        }
    }

    /**
     * A static promotion leaves the list only when its state reports it as done, so shown but
     * unfinished ones stay queued.
     */
    public void removeStaticPromotion(String promotionId) {
        try {
            PromotionState promotionState = promotionStates.get(promotionId);
            if (staticPromotionIds.contains(promotionId) && promotionState != null && promotionState.isDone()) {
                staticPromotionIds.remove(promotionId);
            }
        } catch (Exception ex) {
            Logger.error("Can't remove promotion from list: " + ex.toString());
        }
    }

    /**
     * Entry point for a campaign response: records the context and A/B data, filters the "*"
     * campaign array, resets the screen lists and counters, then loads the content from the server
     * or the cache. When the array is missing or nothing is displayable, DATA_FETCHED is broadcast
     * at once, because no fetch would ever reach startDefaultModeIfAllFetched.
     */
    public void handlePromotionResponse(JSONObject res, boolean online) {
        try {

            // Register context
            JSONObject cntx = res.getJSONObject("__ctx__");
            // A missing "__ctx__" object throws from getJSONObject above, and the whole response
            // is then dropped in the outer catch.
            RejectionItem contextRejection = new RejectionItem(cntx);
            registerContext(contextRejection);
            ContextStore.getInstance().setContext(contextRejection);
            contextId = contextRejection.getContextId();

            JSONObject abTestings = cntx.optJSONObject("ab_testings");
            if (abTestings != null) {
                this.abTestings = new AbTestings(abTestings);
            }

            // Each entry is campaign meta data (id, cap, priority, trigger, revision); the content
            // itself is fetched later.
            JSONArray promotions = res.optJSONArray("*");

            // Check if there is a promotion in the response
            if (promotions != null) {
                List<JSONObject> promotionsList = new ArrayList<>();

                StringBuilder str = new StringBuilder();
                str.append("List of campaigns received:\n");
                for (int i = 0; i < promotions.length(); i++) {
                    JSONObject promotion = promotions.getJSONObject(i);
                    //Log
                    str.append(describeCampaign(i, promotion));

                    promotionsList.add(promotion);
                }
                if (!promotionsList.isEmpty()) {
                    Logger.debug(str.toString());
                }

                // Campaigns that pass the display filters are merged with every campaign that has
                // an API trigger key, since keyed campaigns must be available whatever their caps.
                List<JSONObject> displayables = mergeUnique(filterDisplayable(promotionsList), filterWithKey(promotionsList));
                // The list of a new screen replaces the last one's, and is counted afresh.
                clearPromotionLists();
                contextPromotionIds.clear();
                fetchedCount.set(0);
                // Must be set before any fetch starts, because callbacks compare fetchedCount
                // against it.
                expectedPromotionCount = displayables.size();

                // Don't fetch promotions if campaigns count is 0
                if(displayables.isEmpty()){
                    // With nothing to fetch, the "all fetched" check would never run, so listeners
                    // are told here.
                    notifyDataFetched();
                }else {
                    // Load from the server unless the flag is set and there is no connection
                    if(!online || SdkConfig.getInstance().isConnected()){
                        fetchPromotionContents(displayables);
                    }else { // Start using Cached data
                        processStaticPromotions(displayables);
                    }
                }
                // Runs even when nothing is displayable, and works from the full received list.
                cleanupOnboardingAttributes(promotionsList);
            }else{
                notifyDataFetched();
            }
        } catch (Exception ex) {
            Logger.error("failed to get data "+ex.getMessage());
        }

    }

    /**
     * Builds one debug entry per campaign, for example "1. \tCampaign 42 with impression limit 3
     * with priority 1 was seen 0 times", then optional lines for a previous session and CTA taps.
     */
    private String describeCampaign(int index, JSONObject promotion){
        StringBuilder str = new StringBuilder();

        String id = promotion.optString("_id");
        // The defaults here, cap 1 and priority 1, match those used by the filter and by
        // applyPromotionMeta's cap.
        int impressionLimit = promotion.optInt("cap", 1);
        String impressionLimitText = impressionLimit == -1 ? "unlimited impressions" : "impression limit " + impressionLimit;
        str.append(index + 1).append(". \t").append("Campaign ").append(id).append(" with ").append(impressionLimitText);

        String apiKey = promotion.optString("key");
        str.append(TextUtils.isEmpty(apiKey) ? "" : " with API trigger key " + apiKey);

        int priority = promotion.optInt("priority", 1);
        str.append(" with priority " + priority);

        int impressions = PromotionCache.getInstance().getImpressionCount(id);
        str.append(" was seen ").append(impressions).append(" times\n");

        // Was seen before
        if(ApiClient.getInstance().wasSeenBefore(id)){
            str.append("\t").append("Campaign ").append(id).append(" was seen in a previous session\n");
        }

        // Was interacted by cta
        ArrayList<String> ctas = CtaInteractions.getInstance().getInteractions(id);
        if(!ctas.isEmpty()){
            str.append("\t").append("Campaign ").append(id).append(" was interacted by these CTAs: ").append(ctas).append("\n");
        }

        return str.toString();
    }

    /**
     * Keeps campaigns allowed by the offline "enabled" rule, the impression cap, the
     * between-sessions frequency rule and the last tapped CTA, then drops those Exclusions
     * reports. Example: cap 3 with 2 impressions and no CTA passes if FrequencyRules allows it;
     * cap -1 never hits the limit.
     */
    private List<JSONObject> filterDisplayable(List<JSONObject> promotions) {
        List<JSONObject> filtered = new ArrayList<>();

        // Return unfiltered campaigns list
        if(SdkConfig.getInstance().isUnfiltered()){
            // In unfiltered mode the input list itself is returned, so exclusions are skipped as
            // well.
            filtered = promotions;
            return filtered;
        }

        for (JSONObject js : promotions) {
            boolean forceDisplay = false;

            // When offline, a campaign lacking "enabled": true is dropped before any other check.
            if(!SdkConfig.getInstance().isConnected() && !js.optBoolean("enabled", false)){
                // If device is offline, only enabled campaigns should be presented
                continue;
            }

            String promotionId = js.optString("_id");

            int limit = js.optInt("cap", 1);
            // Cap -1 means unlimited and is mapped to Integer.MAX_VALUE so the single comparison
            // covers both cases.
            limit = (limit == -1) ? Integer.MAX_VALUE : limit;

            int cadence = 1;
            String frequencyType = "";
            try {
                JSONObject betweenSessions = js.optJSONObject("frequency");
                if (betweenSessions != null) {
                    betweenSessions = betweenSessions.optJSONObject("betweenSessions");
                    if (betweenSessions != null) {
                        // When "frequency.betweenSessions" exists without "interval", optInt
                        // yields 0 instead of the default cadence of 1.
                        cadence = betweenSessions.optInt("interval");
                        frequencyType = betweenSessions.optString("type");
                    }
                }

            } catch (Exception ex) {
                Logger.error("" + ex.getMessage());
            }

            PromotionCache cache = PromotionCache.getInstance();

            String lastButtonTypeId = cache.getLastCta(promotionId);
            int impressionCount = cache.getImpressionCount(promotionId);

            // No CTA tapped yet: only the impression cap and frequency rule decide.
            if (TextUtils.isEmpty(lastButtonTypeId)) {
                // If no Cta tapped yet, just filter by impressions
                if (impressionCount < limit && FrequencyRules.allowsImpression(promotionId, cadence, frequencyType)) {
                    filtered.add(js);
                } else {
                    Logger.debug(String.format("Campaign %s will not be shown because it reached its impression limit", promotionId));
                }
            } else if (lastButtonTypeId == null) {
                // continue
            } else {

                // A "maybe" tap holds the campaign back until the maybe period passes, after which
                // the usual cap and frequency checks apply.
                if (lastButtonTypeId.equals("abbi://maybe")) {
                    boolean isPassed = FrequencyRules.isMaybePeriodPassed(promotionId);
                    if (!isPassed) {
                        // Campaign do not appear if maybe period didn't pass
                        Logger.debug(String.format("Campaign %s will not be shown because it is waiting for maybe period to pass", promotionId));
                    } else {
                        if (impressionCount < limit && FrequencyRules.allowsImpression(promotionId, cadence, frequencyType)) {
                            forceDisplay = true;
                        } else {
                            Logger.debug(String.format("Campaign %s will not be shown because it reached its impression limit", promotionId));
                        }
                    }
                } else if (lastButtonTypeId.equals("abbi://never")) {
                    Logger.debug(String.format("Campaign %s will not be shown because CTA never was tapped", promotionId));
                } else {
                    // Any other tapped CTA behaves like no CTA: the cap and frequency rule decide.
                    if (impressionCount < limit && FrequencyRules.allowsImpression(promotionId, cadence, frequencyType)) {
                        forceDisplay = true;
                    } else {
                        Logger.debug(String.format("Campaign %s will not be shown because it reached its impression limit", promotionId));
                    }
                }
            }

            if (forceDisplay) {
                filtered.add(js);
            }
        }

        try {
            // Excluded campaigns are removed by JSONObject equality, which in org.json is
            // identity, so this works because the same objects appear in both lists.
            List<JSONObject> excluded = Exclusions.getExcluded(promotions);
            for (JSONObject j : excluded) {
                filtered.remove(j);
            }
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }

        return filtered;
    }

    /**
     * Keeps every campaign with a non-empty API trigger "key", ignoring all caps and rules.
     */
    private List<JSONObject> filterWithKey(List<JSONObject> promotions) {
        List<JSONObject> filtered = new ArrayList<>();

        for (JSONObject js : promotions) {
            String key = js.optString("key");
            if (!TextUtils.isEmpty(key)) {
                filtered.add(js);
            }
        }

        return filtered;
    }

    /**
     * Records every id as pending, prunes the cache down to the pending ids, then either refetches
     * a campaign whose revision is not cached yet or builds it from the cached content.
     */
    private void fetchPromotionContents(List<JSONObject> promotions) {

        for (JSONObject js : promotions) {
            pendingPromotionIds.add(js.optString("_id"));
        }

        // Cache entries whose id is not pending are dropped, which keeps the cache from growing
        // with campaigns the server no longer sends.
        PromotionCache.getInstance().retainIds(pendingPromotionIds);

        // Refetch the campaign from the server or load its content from the cache
        for (JSONObject js : promotions) {
            String promotionId = js.optString("_id");

            // True here means the cached revision is missing or stale, so the content is fetched
            // from the server.
            if (isCachedPromotionValid(promotionId, js)) {
              refetchUpdatedPromotion(js);
            } else {
                // Load Cached campaign
                try {
                    String promotionJson = PromotionCache.getInstance().getPromotionJson(promotionId);
                    if (promotionJson != null) {
                        // Cached content is processed with isDownloaded false, which updates only
                        // its context in the cache; a missing entry is neither processed nor
                        // counted.
                        processPromotion(new JSONObject(promotionJson), js, false);
                    }
                } catch (Exception ex) {
                    Logger.error("failed to loadPromotionContent "+ex.getMessage());
                }
            }
        }
    }

    /**
     * Returns true when the campaign has no revision_id or an exception occurs. Otherwise it
     * returns true when that revision is not cached yet. True sends the campaign to the server fetch in
     * fetchPromotionContents.
     */
    private boolean isCachedPromotionValid(String promotionId, JSONObject campaign){
        // Defaults to true, so campaigns without a revision id, or whose check throws, are always
        // refetched.
        boolean isValid = true;
        try {
            String revisionId = campaign.optString("revision_id");

            if(!TextUtils.isEmpty(revisionId)){
                isValid = !PromotionCache.getInstance().isRevisionCached(promotionId, revisionId);
            }
        }catch(Exception ex){
            Logger.error("Failed to handle with cached promotion");
        }

        return isValid;
    }

    /**
     * Fetches the current content of one campaign; success goes through processPromotion, which
     * counts it, and failure counts it directly so the screen can still start without it.
     */
    private void refetchUpdatedPromotion(JSONObject promotion) {
        try {

            String promotionId = promotion.optString("_id");

            Logger.info("promotion : " + promotionId + " has new revisionId, taking promotion from the server");

            ApiClient.getInstance().fetchPromotion(promotionId, "-1", new DisplayItem() {
                @Override
                public void onSuccess(JSONObject res, Map<String, List<String>> headers) {
                    processPromotion(res, promotion, true);
                }

                @Override
                public void onFailure(JSONObject err, Error error) {
                    // Failure is counted here because processPromotion, the only other place that
                    // counts, will not run for this campaign.
                    Logger.error("getPromotionContent#httpCallCompletedWithError() error. res: " + (err != null ? err.toString() : "no json"));

                    // a store dropped by a stop or restart no longer starts the campaigns
                    startDefaultModeIfAllFetched(fetchedCount.incrementAndGet());
                }
            });

        } catch (Exception e) {
            Logger.logException(e);
            Logger.error("==ERR Failed to parse promotion" + e.getLocalizedMessage());
        }
    }

    /**
     * @param promotion promotion object
     * @param promoId   promotion id
     * @param promotionSource source of the promotion
     */
    private void storePromotionData(JSONObject promotion, String promoId, StepKind.LinkKind promotionSource) {

        // Caches a linked or first promotion under revision "-1", creates a default state when
        // none exists, and follows its links. It never adds the id to a screen list or to
        // fetchedCount.
        try {
            if (promotion != null) {
                // Both id fields are forced to the requested id so the cached JSON and the built
                // object agree with the cache key.
                promotion.put("_id", promoId);
                promotion.put("promotion_id", promoId);

                // Saved before parsing, so even content that WMPromotionObject cannot build stays
                // in the cache.
                PromotionCache.getInstance().save(promoId, "-1", promotion.optString("context_id"), promotion.toString());

                // An existing state is kept so priority and status already set for this id are not
                // reset.
                if(!promotionStates.containsKey(promoId)) {
                    promotionStates.put(promoId, new PromotionState());
                }
                WMPromotionObject promo = WMPromotionObject.promotionWithData(promotion);
                if (promo != null) {
                    promo.setPromotionId(promoId);

                    promo.getPromotionEventsData().setSource(promotionSource);

                    // Registering follows this promotion's own links, so chains of linked
                    // promotions are fetched recursively, each id once thanks to
                    // requestedPromotionIds.
                    this.registerPromotion(promo);

                    prefetchActionAssets(promo);
                }
            } else {
                Logger.error("content promotion of id %s returned empty.", promoId);
            }
        } catch (Exception exception) {
            Logger.error("Get promotion data by ID error: " + exception.getLocalizedMessage());
        }
    }

    /**
     * Returns the cached content as JSON, or null when it is missing or does not parse.
     */
    private JSONObject loadPromotionJson(final String promotionId){

        String promotionJson = PromotionCache.getInstance().getPromotionJson(promotionId);
        if (promotionJson != null) {
            try {
                return new JSONObject(promotionJson);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }

        }


        return null;
    }

    /**
     * Builds the campaign object from content plus meta, updates the cache, files the id into the
     * launcher or static list, stores its priority state, maps its context, follows its links and
     * counts it. The "all fetched" check runs at the end even when building fails or throws.
     */
    private void processPromotion(JSONObject promotionContent, JSONObject promotion, boolean isDownloaded) {

        if (promotionContent == null) {
            return;
        }

        try {

            String promotionId = promotion.optString("_id");
            // The meta's id is written into the content before merging so the built object knows
            // which campaign it belongs to.
            promotionContent.put("promotion_id", promotionId);

            // applyPromotionMeta writes into promotionContent itself, so from here both names
            // refer to the merged object unless that step failed.
            JSONObject resultPromotion = applyPromotionMeta(promotion, promotionContent);
            WMPromotionObject promoObj = WMPromotionObject.promotionWithData(resultPromotion);

            if (promoObj != null) {
                // Marking it requested stops links in other campaigns from fetching this one
                // again.
                requestedPromotionIds.add(promotionId);

                JSONObject ctx = promotion.optJSONObject("context");
                String contextId = "";
                if (ctx != null) {
                    contextId = ctx.optString("id");
                }

                // Server content replaces the cache entry along with its revision; cached content
                // only has its context id refreshed.
                if(isDownloaded) {
                    // Add/replace the item into the cache
                    PromotionCache.getInstance().save(
                            promotionId,
                            promotion.optString("revision_id"),
                            contextId,
                            resultPromotion.toString()
                    );
                }else{ // Update context only
                    PromotionCache.getInstance().updateContext(promotionId, contextId);
                }

                // Launchers are always listed; static ones are skipped when capped or when they
                // are the promotion already fetched as the current one.
                if (promoObj.getCls() == CampaignType.LAUNCHER) {
                    launcherPromotionIds.add(promotionId);
                } else if(promoObj.getTrigger() == TriggerType.STATIC && !promoObj.didReachCappingLimit() && !promotionId.equals(currentPromotionId)) {
                    staticPromotionIds.add(promotionId);
                }

                // Store promotion state
                promotionStates.put(promotionId, new PromotionState(promoObj.getPriority(), promoObj.getInSessionCap()));

                // Map the promotion to its context
                addContextPromotion(promoObj.getPromotionEventsData().getContextId(), promotionId);

                // Register promotion data for future campaigns
                this.registerPromotion(promoObj);
                // Must run after the state and context are in place, because goal registration may
                // write user attributes that refer to this id.
                this.registerAllOnboardingGoals(promoObj);

                // Prefetch Action assets
                prefetchActionAssets(promoObj);

                Logger.debug("Campaign " + promoObj.getPromotionId() + " was fetched from server:\n"
                        + "Campaign type - " + (promoObj.getCls() != null ? promoObj.getCls().getLabel() : "")
                        + " ; Campaign trigger - " + (promoObj.getTrigger() != null ? promoObj.getTrigger().getLabel() : "") + "\n");

                // Counted only when the object was built; startDefaultModeIfAllFetched below
                // compares this total with expectedPromotionCount.
                fetchedCount.incrementAndGet();
            }

        } catch (Exception ex) {
            Logger.error("===ERR getPromotionContent " + ex.getLocalizedMessage());
        }


        // Reads the count instead of incrementing it, so a campaign that failed to build does not
        // count toward the total.
        startDefaultModeIfAllFetched(fetchedCount.get());

    }

    private void startDefaultModeIfAllFetched(int count) {
        // Once all campaigns were fetched and parsed, sort them and start displaying (unless this
        // store was dropped by a stop or restart meanwhile)
        if (count == expectedPromotionCount && PromoDataManager.getInstance().promoStore == this) {
            // Runs once per response when the count matches, and only if PromoDataManager's
            // current store is this manager. Example: 3 displayable campaigns reach it on the
            // third counted one; A/B test ids then leave the static list before sorting.
            if(abTestings != null){
                staticPromotionIds.removeAll(abTestings.getPromotionIds());
            }


            // Sorting waits until every campaign is in, because callbacks add ids in arrival
            // order.
            sortByPriority(staticPromotionIds, promotionStates);
            sortByPriority(launcherPromotionIds, promotionStates);
            PromoDataManager.getInstance().startDefaultMode();
        }

    }

    private void cleanupOnboardingAttributes(final List<JSONObject> promotions) {
        // For a non-empty response, a background thread clears "oblist_<id>" user attributes for
        // every id not in the received campaigns, so goals of withdrawn lists do not linger.
        if(!promotions.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, Object> attributes = SdkCore.getInstance().getUser().getAll();
                        if(!attributes.isEmpty()) {
                            Set<String> savedOnBoardingLists = new HashSet<>();
                            boolean isAttributesAvailable = false;
                            for(String key : attributes.keySet() ){
                                if(key.startsWith("oblist_")){
                                    // "oblist_123".split("oblist_") gives ["", "123"], so the id
                                    // is the second part.
                                    String[] parts = key.split("oblist_");
                                    if(parts.length > 1){
                                        savedOnBoardingLists.add(parts[1]);
                                    }
                                    isAttributesAvailable = true;
                                }
                            }

                            if(isAttributesAvailable) {
                                Set<String> fetchedOnBoardingLists = new HashSet<>();

                                for (JSONObject campaign : promotions) {
                                    // Ids are normalized through optLong, so a string "_id" of
                                    // "0123" becomes "123"; a non-numeric id becomes "0".
                                    fetchedOnBoardingLists.add(Long.toString(campaign.optLong("_id")));
                                }

                                // Clear the goals of campaigns that were not received
                                for(String id : savedOnBoardingLists) {
                                    if (!fetchedOnBoardingLists.contains(id)) {
                                        // Setting the attribute to null is how the stale list's
                                        // goals are cleared.
                                        ABBI.setUserAttribute("oblist_" + id, null);
                                    }
                                }
                            }

                        }
                    } catch (Exception ex) {
                        Logger.error("failed to remove unnecessary onBoarding attribute " + ex.getMessage());
                    }
                }
            }).start();
        }
    }

    /**
     * Fetches the given promotion and marks it as the current one.
     */
    public void fetchFirstPromotion(String promotionId, StepKind.LinkKind promotionSource) {
        try {
            // Marked current before the duplicate check, so a repeated call still updates the
            // current id even though it fetches nothing.
            this.currentPromotionId = promotionId;

            if(requestedPromotionIds.contains((promotionId))){
                return;
            }
            requestedPromotionIds.add(promotionId);

            // Added to pending so the next fetchPromotionContents keeps its cache entry when
            // pruning.
            pendingPromotionIds.add(promotionId);

            ApiClient.getInstance().fetchPromotion(promotionId, "-1", new DisplayItem() {
                @Override
                public void onSuccess(JSONObject res, Map<String, List<String>> headers) {
                    storePromotionData(res, promotionId, promotionSource);
                    // The UI is refreshed after storing, whether the content came from the server
                    // or the cache; with neither, no refresh happens.
                    PromoDataManager.getInstance().refreshUi();
                }

                @Override
                public void onFailure(JSONObject err, Error e) {
                    Logger.error("Couldn't get promotion: " + promotionId);
                    // Try to load from cache, if fail - just don't register
                    JSONObject cached = loadPromotionJson(promotionId);
                    if(cached != null){
                        storePromotionData(cached, promotionId, promotionSource);
                        PromoDataManager.getInstance().refreshUi();
                    }

                }
            });
        } catch (Exception e) {
            Logger.error("==ERR Failed to get first promotion" + e.getMessage());
        }
    }

    public void markStaticPromotionShown(String promotionId) {
        PromotionState promotionState = promotionStates.get(promotionId);
        // Only promotions still in the static list with a known state are marked; other ids are
        // ignored.
        if (this.staticPromotionIds.contains(promotionId) && promotionState != null) {
            promotionState.markShown();
        }
    }

    public void notifyDataFetched() {
        // Broadcast with no payload; listeners rely only on the event name.
        BroadcastRegistry.getInstance().dispatch("walkme.sdk.DATA_FETCHED", null);
    }

    public WMPromotionObject getPromotionObject(String promotionId) {
        // Load cached campaign
        String content = PromotionCache.getInstance().getPromotionJson(promotionId);
        // Each call builds a new object from cached JSON, so changes to it are not saved and it is
        // not registered; null means the cache has no usable content.
        if (content != null) {
            try {
                return WMPromotionObject.promotionWithData(new JSONObject(content));
            } catch (Exception ex) {
                Logger.error(ex.getMessage());
            }
        }

        return null;
    }

    public long getPromotionTimestamp(String promotionId) {
        PromotionState promotionState = promotionStates.get(promotionId);
        // Unknown promotions report timestamp 0.
        return promotionState == null ? 0 : promotionState.getTimestamp();
    }

    public Map<Map<String, String>, String> getOnboardingListGoals() {
        // Returns the live map, not a copy.
        return onboardingListGoals;
    }

    public void prefetchActionAssets(WMPromotionObject promoObj){
        try {

            // Follows the url of each action, the promotion's own link when it is a component, and
            // for walkthroughs the step link of every type-7 step, so linked content is cached
            // before the user triggers it.
            List<PromotionAction> actions = promoObj.getActions();
            for (PromotionAction action : actions) {
                String link = action.getUrl();
                if (link != null) {
                    fetchPromotionFromLink(link);
                }
            }

            if(promoObj instanceof ComponentModel){
                ComponentModel step = (ComponentModel) promoObj;
                if(step.getLink() != null){
                    fetchPromotionFromLink(step.getLink());
                }
            }

            // Prefetch the links of the walkthrough's steps of type 7
            if(promoObj.isSWT() && promoObj instanceof PromotionContent){

                List<ComponentModel> components = ((PromotionContent) promoObj).getSteps();
                for(ComponentModel step : components){
                    // Type-7 step links go through the same link rules, so only promotion and
                    // safe-start links lead to a fetch.
                    if(step.getType() == 7){
                        String link = step.getStepLink();
                        fetchPromotionFromLink(link);
                    }
                }
            }
        }catch (Exception ex){
            Logger.error("Error: %s" + ex.getMessage());
        }
    }

    /**
     * Used when content must come from the cache. A missing cache entry is counted as done
     * without being processed.
     */
    private void processStaticPromotions(final List<JSONObject> promotions){
        try {
            for(JSONObject campaign : promotions){
                // Each displayable campaign's content comes only from the cache; processPromotion
                // then counts those found.
                JSONObject promotion = loadPromotionJson(campaign.optString("_id"));
                if (promotion == null) {
                    // A missing entry is still counted, so the remaining campaigns can start
                    // default mode without it.
                    startDefaultModeIfAllFetched(fetchedCount.incrementAndGet());
                    continue;
                }
                processPromotion(promotion, campaign, false);
            }
        }catch(Exception ex){
            Logger.error(ex.getLocalizedMessage());
        }
    }

    public void registerAbTestingVariant(String rejectionId) {
        // Does nothing before a response has supplied A/B testing data or when the rejection id
        // has no variant.
        if (abTestings != null) {
            String promotionId = abTestings.getVariant(rejectionId);

            if(promotionId != null){
                abTestings.applyVariant(promotionId, rejectionId, true);
            }
        }

    }

    /**
     * Writes into promotionData itself, because temp is the same object, and returns it. Values
     * from the meta override those in the content. A missing "cap" counts as 1, as in
     * describeCampaign and filterDisplayable. If any put fails, an empty object is returned instead.
     */
    private static JSONObject applyPromotionMeta(JSONObject meta, JSONObject promotionData) {

        try {
            // No copy is made: the passed-in content is changed in place and returned.
            JSONObject temp = promotionData;

            // Meta fields always overwrite the content's, and a missing value becomes the opt
            // default (0, false or "").
            temp.put("cap", meta.optInt("cap", 1));
            temp.put("priority", meta.optInt("priority"));
            temp.put("trigger", meta.optInt("trigger"));
            temp.put("type", meta.optInt("type"));
            // Stored as a number, unlike storePromotionData which writes the id as a string.
            temp.put("_id", meta.optLong("_id"));
            temp.put("name", meta.optString("name"));
            temp.put("enabled", meta.optBoolean("enabled"));

            // Content actions win; meta actions are used only when the content has none, and a
            // null here removes the key.
            if(temp.optJSONArray("actions") == null) {
                temp.put("actions", meta.optJSONArray("actions"));
            }
            if(meta.optJSONObject("steps_filter")!=null){
                temp.put("steps_filter",meta.optJSONObject("steps_filter"));
            }
            if(meta.optJSONObject("start_point")!=null){
                temp.put("start_point",meta.optJSONObject("start_point"));
            }
            if(meta.optJSONObject("elements")!=null){
                temp.put("elements",meta.optJSONObject("elements"));
            }

            return temp;
        }catch (Exception ex){
            Logger.error("Problem inserting promotion meta data to promotion object: "+ex.getMessage());
            return new JSONObject();
        }
    }

    private List<JSONObject> mergeUnique(List<JSONObject> promotions, List<JSONObject> promotions2){
        // Duplicates are merged by identity, since JSONObject does not override equals; the result
        // follows hash order, so the priority sort later supplies the display order.
        Set<JSONObject> set = new HashSet<>();
        set.addAll(promotions);
        set.addAll(promotions2);

        return new ArrayList<>(set);
    }
}
