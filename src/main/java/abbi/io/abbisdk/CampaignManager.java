/*
 * Decides which campaign to show next and drives its presentation. A decide pass, repeated about
 * once a second on the worker thread, looks in turn at a pending cancel-with-extra id, fetched
 * data, eligible keys, a parked walkthrough, a running walkthrough player, a refresh request, an
 * open presenter, an API trigger and finally the static campaign list. Non-walkthrough campaigns
 * go through showPromotion, which builds a launcher, rate-survey or regular presenter.
 * Walkthroughs go through startWalkthrough, whose player reports step changes back to
 * onMoveFromStepToStep. Broadcasts, presenter callbacks and public calls such as trigger or
 * cancelWithExtra mostly set shared fields that the next decide pass reads.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.info.WMCampaignInfo;
import abbi.io.abbisdk.model.CampaignType;
import abbi.io.abbisdk.model.ComponentModel;
import abbi.io.abbisdk.model.StepKind;
import abbi.io.abbisdk.model.WMPromotionObject;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Receives bus broadcasts, walkthrough player callbacks and presenter callbacks, and keeps the
 * single decide state that all of them change.
 */
public class CampaignManager implements BroadcastRegistry.BroadcastListener, WalkthroughPlayer.Listener, PromotionPresenter.Listener {

    private static final Object instanceLock = new Object();
    /**
     * Volatile so the unlocked read in getInstance sees a fully built object.
     */
    private volatile static CampaignManager instance = null;

    /**
     * Runs both the decide loop and broadcast handling, so the two never run at the same time.
     */
    private final WorkerThread worker;

    /**
     * Step index from the last trigger. A null or negative value starts a walkthrough at its first
     * step, and the field is cleared once a triggered campaign presents.
     */
    private Integer stepIndex = null;
    /**
     * Walkthrough parked by startWalkthrough while a campaign presenter was open; decide starts it
     * once no presenter is open.
     */
    private PromotionContent pendingWalkthrough;
    /**
     * Campaign id set by trigger and used by tryPresentTriggeredCampaign; null or empty means no
     * trigger is waiting.
     */
    private String pendingTriggerId;
    private String triggerSource = "";
    private String triggerLabel;
    private StepKind.LinkKind triggerType;
    private String pendingTriggerExtra;
    /**
     * Campaign or walkthrough being shown, cleared by dismissCurrent and by handleAction for
     * anything but a draggable bubble.
     */
    private WMPromotionObject currentPromotion;
    /**
     * Package-private because StepPresenter and HighlightRunnable resume it after a simulated tap.
     * While it is set, decide stops before its refresh, trigger and static steps.
     */
    WalkthroughPlayer walkthroughPlayer;
    private PromotionPresenter promotionPresenter;
    /**
     * Kept apart from promotionPresenter, so a launcher and one other campaign can be on screen
     * together and each is replaced only by its own kind.
     */
    private PromotionPresenter launcherPresenter;
    /**
     * Starts true, so decide presents nothing until the data-fetched broadcast clears it.
     */
    private final AtomicBoolean dataFetching = new AtomicBoolean(true);
    /**
     * Set by a configuration change while no walkthrough runs. The next decide pass re-shows the
     * launcher and pending campaign instead of choosing a new one, and showPromotion skips
     * impressions and capping while it is set.
     */
    private boolean needsRefresh = false;
    /**
     * Campaign last presented by tryPresentingPromotions; while a launcher shows, the launcher is
     * dropped once this id is no longer eligible.
     */
    private String lastPromotionId = "";
    /**
     * Set before a static campaign is presented, and presentStaticCampaigns presents nothing while
     * it is true. Cleared by handleAction, dismissCurrent, a screen change and a failed trigger.
     */
    private boolean presenting = false;

    /**
     * The self-reposting decide task; non-null while the loop is scheduled, and setting it to null
     * ends the loop after the current pass.
     */
    private Runnable pendingRunnable = null;
    /**
     * Launcher whose impression has been recorded, so later shows of it add none and a refresh
     * knows which launcher to bring back.
     */
    private String launcherPromotionId = null;

    /**
     * Only registers for broadcasts and creates the worker; no decide pass runs until
     * scheduleDelayedDecide is called.
     */
    public CampaignManager() {
        registerBusListeners();
        this.worker = new WorkerThread("PPD");
    }

    /**
     * Double-checked locking: the fast path skips the lock once an instance exists, and the second
     * null check under the lock keeps two threads from each creating one.
     */
    public static CampaignManager getInstance() {
        CampaignManager local = instance;
        if (local != null) return local;
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new CampaignManager();
            }
            return instance;
        }
    }

    @Override
    public void runDecide() {
        dismissPromotionPresenter();
        if (walkthroughPlayer != null && ActivityTracker.getInstance().getCurrentActivity() != null) {
            walkthroughPlayer.refreshLayout();
        }
    }

    @Override
    public void onPresented(PromotionContent content) {
        recordImpression((WMPromotionObject) content);
        if (!ModeConfig.getInstance().isRemoteMode()) {
            notifyCampaignPresented((WMPromotionObject) content);
            CaptureSettings settings = SdkCore.getInstance().getCaptureSettings();
            if (settings != null && !settings.isAllowed()) {
                EventTracker.trackPresented(content);
            }
        }
    }

    @Override
    public void onReady(PromotionContent content) {
        CaptureSettings settings = SdkCore.getInstance().getCaptureSettings();
        boolean isRemote = ModeConfig.getInstance().isRemoteMode();
        if (settings == null || isRemote || !settings.isAllowed()) return;
        EventTracker.trackPresented(content);
    }

    @Override
    public void onStepStarted(PromotionContent content, ComponentModel step) {
    }

    @Override
    public void onMoveFromStepToStep(PromotionContent content, ComponentModel fromStep, ComponentModel toStep, EffectTargetView target) {
        content.getEffects().clear(); // each step dims the page around its own element only, not the earlier steps' too

        // A null target means the step has no element on screen. Such a step is tracked and shown
        // as a plain campaign only when its play state is 2; other play states do nothing.
        if (target != null) {
            // Automate steps are not shown as a bubble; StepPresenter taps their element after the
            // step's delay.
            if (toStep.isAutomateStep()) {
                toStep.getPromotionEventsData().addStepEvent(StepKind.StepEvent.AUTOMATE_STEP);
                presentAfterDelay(content, toStep, target);
            } else if (target.shouldApplyEffect()) {
                // Effect targets are shown through presentStep on the main thread 300 ms later,
                // where the overlay is sized from the element's web bounds.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presentStep(content, target);
                    }
                }, 300);
            } else {
                // A native step with a view is shown at once, dimmed around that view. Without a
                // view the step is only logged, but it is still counted and tracked below.
                if (target.getView() != null) {
                    presentElementStep(content, target);
                } else {
                    Logger.error(Logger.Category.SWT, "onMoveFromStepToStepWithElement(): failed to play step !!!");
                }
            }
            // Every step with a target is counted here, automate steps included, e.g. a counter at
            // 2 becomes 3 before the event is tracked.
            toStep.getPromotionEventsData().setStepCounter(toStep.getPromotionEventsData().getStepCounter() + 1);
            EventTracker.track(content, toStep, fromStep);

        } else if (toStep.getPlayState() == 2) {
            EventTracker.track(content, toStep, fromStep);
            this.showPromotion((WMPromotionObject) content);
        }
    }

    /**
     * Only non-immediate steps are scheduled; StepPresenter runs on the main thread after
     * step.getDelay() milliseconds.
     */
    private void presentAfterDelay(PromotionContent content, ComponentModel step, EffectTargetView target) {

        if (!step.isImmediate()) {

            new Handler(Looper.getMainLooper()).postDelayed(new StepPresenter(this, target, step, content), step.getDelay());

        }
    }

    /**
     * Copies the target's element description onto the content and, when a web element, activity
     * and view all exist, adds an overlay bounded by the element's rect before showing. Errors are
     * logged so the posted callback cannot crash the main thread.
     */
    private void presentStep(PromotionContent content, final EffectTargetView target) {
        try {

            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            ElementDescription description = target.getSettings().getElement();

            if (description != null) {
                content.setElement(description);

                HighlightInfo highlightInfo = description.getWebElement();
                if (highlightInfo != null && activity != null && target.getView() != null) {

                    EffectOverlay effect = new EffectOverlay(activity, target.getView(), highlightInfo.getBounds());
                    content.addEffect(effect);
                }
            }

            showPromotion((WMPromotionObject) content);
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }


    @Override
    public void onActionSelected(PromotionContent content, String url) {

        try {

            if (!ModeConfig.getInstance().isRemoteMode()) {

                notifyDismissed(content.getPromotionId());
                if (!TextUtils.isEmpty(url)) {
                    handleConnect(url, content);
                } else {
                    runPostActions((WMPromotionObject) content);
                }
            }
        } catch (Exception e) {
            Logger.error(Logger.Category.SWT, "Failed to handle post actions: " + e.getLocalizedMessage());
        }

        EventTracker.track(content, "abbi://ok");

    }

    /**
     * No-op without a registered listener. User and device attributes are copied into new maps for
     * the info object; the two fields that notifyDismissed fills from PromoDataManager are null
     * here.
     */
    private void notifyCampaignPresented(WMPromotionObject object) {
        abbi.io.abbisdk.ABBI.WMCampaignInfoListener listener = FeatureFlags.getCampaignListener();

        if (listener != null) {

            JSONObject userInfo = SdkCore.getInstance().getUserInfo();

            WMCampaignInfo info = new WMCampaignInfo(userInfo, null, null, object.getPromotionId(),
                    object.getCls() != null ? object.getCls().getValue() : null,
                    new HashMap<>(SdkCore.getInstance().getUser().getUserAttributes()),
                    new HashMap<>(SdkCore.getInstance().getUser().getDeviceAttributes()),
                    Evaluator.getInstance().getEvaluation(object.getPromotionId()));

            listener.onCampaignPresented(info);

        }
    }

    /**
     * The first and current step indexes come from indexOf on the content's steps, so they are
     * null for non-walkthroughs or with no player, and -1 for a step missing from the list.
     */
    public void trackStep(WMPromotionObject object, int stepClick, int stepView, int automated) {
        Integer firstStep = null;
        Integer currentStep = null;

        if (object.isWalkthrough()) {
            PromotionContent content = (PromotionContent) object;
            if (walkthroughPlayer != null) {
                firstStep = content.getSteps().indexOf(walkthroughPlayer.getFirstStep());
                currentStep = content.getSteps().indexOf(walkthroughPlayer.getCurrentStep());
            }
        }

        EventTracker.track(object, firstStep, currentStep, stepClick, stepView, automated);
    }

    @Override
    public void handleAction(WMPromotionObject promotion, String targetUrl, long buttonPosSec) {
        if (!(promotion instanceof DraggableBubbleModel)) {
            presenting = false;
            currentPromotion = null;
        }

        UrlActionHandler.execute(buttonPosSec, targetUrl, promotion, new UrlActionHandler.ActionCallback() {
            @Override
            public void onCompleted() {
                // A completed action inside a walkthrough tracks the step click with the first
                // step's automated flag, closes the step's presenter and resumes the player.
                if (promotion.isWalkthrough()) {
                    try {
                        if (walkthroughPlayer != null) {
                            PromotionContent content = (PromotionContent) promotion;
                            ComponentModel firstStep = walkthroughPlayer.getFirstStep();
                            if (firstStep != null) {
                                int automate = firstStep.getPromotionEventsData().isAutomated() ? 1 : 0;
                                EventTracker.track(content, firstStep, walkthroughPlayer.getCurrentStep(), automate);
                            }
                        }
                    } catch (Exception ignore) {

                    }

                    dismissPromotionPresenter();
                    if (walkthroughPlayer != null) {
                        walkthroughPlayer.resume();
                    }
                }
            }

            @Override
            public void onClicked(String url) {
                try {
                    if (promotion.isWalkthrough() && walkthroughPlayer != null) {
                        EventTracker.track((PromotionContent) promotion, walkthroughPlayer.getFirstStep(), walkthroughPlayer.getCurrentStep(), 0);
                    }
                } catch (Exception ex) {
                    Logger.error("Failed to send Step Clk " + ex.getMessage());
                }

                // A launcher with its presenter open goes to handleCloseAction, which closes it
                // only for the close URL; anything else dismisses the current campaign and stops
                // any walkthrough.
                if (launcherPresenter != null && promotion.isLauncher()) {
                    handleCloseAction(url, promotion);

                } else {
                    dismissCurrent();
                }

                EventTracker.track(promotion, buttonPosSec, url);

                // The never and maybe answers remove the campaign's entry from PromoDataManager
                // unless the campaign is marked closed.
                if (!promotion.getPromotionEventsData().isClosed()) {
                    if (url.equals("abbi://never") || url.equals("abbi://maybe")) {
                        PromoDataManager.getInstance().removeEntry(promotion.getPromotionId());
                    }
                }

                if (FeatureFlags.getCampaignListener() != null)
                    notifyDismissed(promotion.getPromotionId());
            }

            @Override
            public void onCancelled() {
                // Cancelling inside a walkthrough closes the step's presenter and pauses the
                // player rather than stopping it.
                if (promotion.isWalkthrough()) {
                    try {
                        if (walkthroughPlayer != null) {
                            EventTracker.track((PromotionContent) promotion, walkthroughPlayer.getFirstStep(), walkthroughPlayer.getCurrentStep(), 0);
                        }
                    } catch (Exception ignored) {
                    }
                    dismissPromotionPresenter();
                    if (walkthroughPlayer != null) {
                        walkthroughPlayer.pause();
                    }
                }
            }

            @Override
            public void onRedirect(String link) {
                try {
                    if (promotion.isWalkthrough() && walkthroughPlayer != null) {
                        EventTracker.track((PromotionContent) promotion, walkthroughPlayer.getFirstStep(), walkthroughPlayer.getCurrentStep(), 0);
                    }
                } catch (Exception ex) {
                    Logger.error("Failed to send Step Clk " + ex.getMessage());
                }
                EventTracker.track(promotion, buttonPosSec, link);
                dismissPromotionPresenter();
                if (FeatureFlags.getCampaignListener() != null)
                    notifyDismissed(promotion.getPromotionId());
            }
        });
    }

    /**
     * Only changes an existing player; players created later by startWalkthrough report to this
     * manager.
     */
    public void setWalkthroughListener(WalkthroughPlayer.Listener listener) {
        if (walkthroughPlayer != null) {
            walkthroughPlayer.setListener(listener);
        }
    }

    /**
     * Leaves the player in place when no campaign is current, since dismissCurrent runs only
     * inside the check.
     */
    public void cancelWithExtra(String extra) {
        // Stored before dismissing; the next decide pass looks it up as a campaign id and
        // triggers it. The cancel event is tracked only if a campaign is current.
        pendingTriggerExtra = extra;
        if (currentPromotion != null) {
            EventTracker.track(currentPromotion, -1L, "abbi://cancel");
            dismissCurrent();
        }
    }

    /**
     * Only the close URL removes the launcher's key, clears PromoDataManager's current promotion,
     * which is what static mode re-presents, and closes the launcher presenter.
     */
    private void handleCloseAction(String link, WMPromotionObject promotion) {
        try {

            if (launcherPresenter != null && link.equals("abbi://close")) {
                PromoDataManager.getInstance().removeKey(promotion.getPromotionId());
                PromoDataManager.getInstance().clearCurrentPromotion();
                launcherPromotionId = null;
                dismissLauncherPresenter();
            }
        } catch (Exception e) {
            Logger.error("Can't check If Need To Dismiss Launcher, error is: " + e.getMessage());
        }
    }

    /**
     * Stores the trigger for a later decide pass. A cancel event is tracked only for API triggers
     * over a non-walkthrough campaign, but the current campaign, including a running walkthrough,
     * is dismissed in every case.
     */
    public void trigger(String campaignID, StepKind.LinkKind triggerType, String triggerSource, String triggerLabel, Integer iTriggerStep) {
        this.pendingTriggerId = campaignID;
        this.triggerType = triggerType;
        this.triggerSource = triggerSource;
        this.triggerLabel = triggerLabel;
        this.stepIndex = iTriggerStep;
        if (triggerType == StepKind.LinkKind.TRIGGER_API && currentPromotion != null && !currentPromotion.isWalkthrough()) {
            EventTracker.track(currentPromotion, -1L, "abbi://cancel");
        }

        dismissCurrent();
    }


    @Override
    public void onBroadcastEvent(final String key, final Bundle bundle) {
        // Handled on the worker thread, the same thread that runs decide, so these state changes
        // do not interleave with a decide pass.
        worker.post(new Runnable() {

            @Override
            public void run() {

                Logger.info("onBroadcastEvent() run() = called with key: %s", key);
                switch (key) {
                    // With a player, its presenter is closed and the layout redone at once;
                    // without one, needsRefresh lets the next decide pass bring back the launcher
                    // and pending campaign.
                    case "walkme.sdk.BUS_KEY_CONFIGURATION_CHANGED":
                        Logger.info("onBroadcastEvent() called with event: Events.BUS_KEY_CONFIGURATION_CHANGE");
                        if (walkthroughPlayer != null) {
                            try {
                                dismissPromotionPresenter();
                                walkthroughPlayer.refreshLayout();
                            } catch (Exception e) {
                                Logger.error("Walkthrough player config " + e.getMessage());
                            }
                        } else {
                            needsRefresh = true;
                            dismissPromotionPresenter();
                        }
                        break;
                    case "walkme.sdk.SCREEN_CHANGED":
                        Logger.info("onBroadcastEvent() called with event: Events.BUS_KEY_SCREEN_CHANGED");
                        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                        // The campaign presenter is refreshed and closed only when no
                        // configuration change is in progress, which the configuration-changed
                        // case handles instead. The launcher is closed on every screen change.
                        if (promotionPresenter != null && (activity == null || !activity.isChangingConfigurations())) {
                            promotionPresenter.refresh();
                            dismissPromotionPresenter();
                            presenting = false;
                        }
                        dismissLauncherPresenter();
                        break;

                    case "walkme.sdk.DATA_FETCHED": {
                        // Opens the gate that decide checks before presenting any campaign.
                        dataFetching.set(false);
                        break;
                    }
                    case "walkme.sdk.IS_APP_FOREGROUND": {
                        // A missing flag counts as foreground; going to the background does
                        // nothing here.
                        if (bundle.getBoolean("walkme.sdk.IS_APP_FOREGROUND", true)) {
                            if (walkthroughPlayer != null) {
                                dismissPromotionPresenter();
                                try {
                                    walkthroughPlayer.refreshLayout();
                                } catch (Exception ex) {
                                    Logger.error("Walkthrough player foreground " + ex.getMessage());
                                }
                            } else if (currentPromotion != null && !currentPromotion.isWalkthrough()) {
                                // Shows the current non-walkthrough campaign again; showPromotion
                                // replaces any presenter of the same kind.
                                showPromotion(currentPromotion);
                            }
                        }
                        break;
                    }
                    case "walkme.sdk.PROMOTION_CALL_DISMISS":
                        dismissCurrent();
                        break;
                    default:
                        Logger.info("onBroadcastEvent() called with event: Events.DEFAULT");
                        break;
                }
            }
        });
    }


    /**
     * If a campaign presenter is open, it is dismissed and the walkthrough is parked for decide,
     * and the method returns false. If a player already exists, nothing happens. A null or
     * negative index starts at the beginning.
     */
    public boolean startWalkthrough(final PromotionContent promotion, Integer stepIndex) {
        try {
            if (promotionPresenter != null) {
                // Dismissing here also stops any running player, so the parked walkthrough starts
                // from a clean state later.
                dismissCurrent();
                pendingWalkthrough = promotion;
            } else if (walkthroughPlayer == null) {
                walkthroughPlayer = new WalkthroughPlayer(this);
                if (stepIndex != null && stepIndex >= 0) {
                    walkthroughPlayer.startAtStep(promotion, stepIndex);
                } else {
                    walkthroughPlayer.start(promotion);
                }
                // Clears the parked walkthrough only if it is this same object, so a different one
                // parked earlier still waits.
                if (pendingWalkthrough == promotion) {
                    pendingWalkthrough = null;
                }
                currentPromotion = promotion;
                return true;
            }
        } catch (Exception e) {
            Logger.error(" failed to start at step : " + stepIndex + " with error: " + e.getMessage());
        }

        return false;
    }

    public boolean present(WMPromotionObject campaign, StepKind.LinkKind type) {
        // A campaign shown directly cancels the pending schedule of its group first.
        String scheduleId = CampaignGroupStore.getInstance().getGroupId(campaign.getPromotionId());
        if (scheduleId != null) {
            ScheduleStore.getInstance().cancel(scheduleId);
        }

        campaign.getPromotionEventsData().setTriggerKind(type);
        if (campaign.isWalkthrough()) {
            PromotionContent content = (PromotionContent) campaign;
            boolean started = startWalkthroughStep(content);
            // A walkthrough that failed to start but is marked closed is started again from step
            // 0, ignoring any trigger step index.
            if (!started && campaign.getPromotionEventsData().isClosed()) {
                return startWalkthrough(content, 0);
            } else {
                return started;
            }
        } else {
            // Launchers are stored as the current promotion in PromoDataManager and never become
            // currentPromotion; other types become both pending there and current here.
            if (campaign.isLauncher()) {
                PromoDataManager.getInstance().setCurrentPromotion(campaign);
            } else {
                PromoDataManager.getInstance().setPendingPromotion(campaign);
                currentPromotion = campaign;
            }
            if (!ModeConfig.getInstance().isRemoteMode()) {
                notifyCampaignPresented(campaign);
            }
            showPromotion(campaign);
        }
        // Non-walkthroughs report true even if showPromotion failed, since it catches and logs its
        // own errors.
        return true;
    }

    @Override
    public void onFinished() {
    }

    /**
     * Dims around the native view itself, not a bounds rect, when an activity and view exist. The
     * element description is set even when it is null.
     */
    private void presentElementStep(PromotionContent promotion, EffectTargetView targetView) {
        try {

            View targetElement = targetView.getView();
            ElementDescription description = targetView.getSettings().getElement();

            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity != null && targetElement != null) {
                EffectOverlay effect = new EffectOverlay(activity, targetElement);
                promotion.addEffect(effect);
            }

            promotion.setElement(description);
            showPromotion((WMPromotionObject) promotion);
        } catch (Exception ex) {
            Logger.error(ex.toString());

        }
    }


    /**
     * Handle
     * Post Actions
     */
    public void runPostActions(final WMPromotionObject promotion) {
        // Runs 500 ms later on the UI scheduler. Each action whose type is post_action and key is
        // SAFE_START passes its non-null value to handleConnect, so several matches each connect
        // and each dismisses the current campaign.
        UiScheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (promotion != null) {
                        for (int i = 0; i < promotion.getActions().size(); i++) {
                            PromotionAction action = promotion.getActions().get(i);
                            if (action.getType() != null && action.getType().equals("post_action")) {

                                String actionPromotionID = promotion.getPromotionId();

                                String actionKey = action.getKey();
                                if (actionKey != null && actionKey.equals("SAFE_START")) {
                                    String url = action.getValue();
                                    Logger.debug("Campaign %s has post action CTA %s", actionPromotionID, url);
                                    if (url != null)
                                        handleConnect(url, promotion);
                                }
                            }
                        }
                        try {
                            // Compared by id, so a player started for another walkthrough is kept.
                            if (walkthroughPlayer != null) {
                                // Drops the player belonging to this walkthrough so decide is no
                                // longer blocked by it; the player is not stopped here.
                                if (promotion.isWalkthrough() && promotion.getPromotionId().equals(walkthroughPlayer.getPromotionId())) {
                                    walkthroughPlayer = null;
                                }
                            }
                        } catch (Exception e) {
                            Logger.error("Walkthrough player finish " + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        }, 500);
    }

    /**
     * Same step indexes as trackStep, reported as a presented event instead.
     */
    public void trackStepFinished(WMPromotionObject object, int stepClick, int stepView, int automaticStep) {

        Integer firstStep = null;
        Integer currentStep = null;

        if (object.isWalkthrough()) {
            PromotionContent content = (PromotionContent) object;
            if (walkthroughPlayer != null) {
                firstStep = content.getSteps().indexOf(walkthroughPlayer.getFirstStep());
                currentStep = content.getSteps().indexOf(walkthroughPlayer.getCurrentStep());
            }
        }
        EventTracker.trackPresented(object, firstStep, currentStep, stepClick, stepView, automaticStep);
    }


    public void notifyDismissed(final String promotionId) {

        // Posted to the UI. The listener is called only while PromoDataManager still holds a string
        // for the id, and the stored long is passed as a decimal string.
        UiScheduler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    abbi.io.abbisdk.ABBI.WMCampaignInfoListener listener = FeatureFlags.getCampaignListener();

                    if (listener != null) {

                        JSONObject userInfo = SdkCore.getInstance().getUserInfo();

                        if (PromoDataManager.getInstance().getString(promotionId) != null) {

                            WMPromotionObject campaign = PromoDataManager.getInstance().getPromotion(promotionId);

                            WMCampaignInfo info = new WMCampaignInfo(userInfo, PromoDataManager.getInstance().getString(promotionId),
                                    String.valueOf(PromoDataManager.getInstance().getLong(promotionId)), promotionId,
                                    campaign != null && campaign.getCls() != null ? campaign.getCls().getValue() : null,
                                    new HashMap<>(SdkCore.getInstance().getUser().getUserAttributes()),
                                    new HashMap<>(SdkCore.getInstance().getUser().getDeviceAttributes()),
                                    Evaluator.getInstance().getEvaluation(promotionId)
                            );

                            listener.onCampaignDismissed(info);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("failed to call to CampaignListener " + e.getMessage());
                }
            }
        });
    }


    public void handleConnect(String url, WMPromotionObject promotion) {
        // A campaign URL dismisses the current campaign, then connects with the source campaign's
        // type; with no type the dismissal still happens but nothing connects. A launcher URL
        // connects as SWT, and any other URL does nothing.
        if (UrlActionHandler.isCampaignUrl(url)) {
            dismissCurrent();
            CampaignType type = promotion.getCls();
            if (type != null) {
                UrlActionHandler.connectCampaign(url, StepKind.LinkKind.CONNECT_TO_CAMPAIGN, promotion.getPromotionId(), type.getValue());
            }
        } else if (UrlActionHandler.isLauncherUrl(url)) {
            dismissCurrent();
            UrlActionHandler.connectSwt(url, StepKind.LinkKind.CONNECT_TO_CAMPAIGN, promotion.getPromotionId(), CampaignType.SWT.getValue());
        }
    }

    private void decide() {

        // A cancel-with-extra id is tried even before data is fetched, and is used up whether or
        // not it presents.
        if (!TextUtils.isEmpty(pendingTriggerExtra)) {
            boolean trigger = triggerCampaign(pendingTriggerExtra);
            pendingTriggerExtra = null;
            if (trigger) {
                return;
            }
        }

        if (dataFetching.get()) {
            Logger.warn("decide() stopped. data wasn't fetched yet.");
            return;
        }
        // Runs before the walkthrough and presenter checks below, so a launcher can come up even
        // while a walkthrough player runs.
        tryPresentingPromotions();


        // The pass ends here whether or not the parked walkthrough starts; if it fails it stays
        // parked for the next pass.
        if (pendingWalkthrough != null && promotionPresenter == null) {
            if (startWalkthroughStep(pendingWalkthrough)) {
                pendingWalkthrough = null;
            }
            return;
        }

        if (walkthroughPlayer != null) {
            try {
                Logger.warn("decide() stopped. WalkThrough: " + walkthroughPlayer.getPromotionId() + " is running.");
            } catch (Exception ignored) {
                Logger.error("" + ignored.getMessage());
            }
            return;
        }

        // The launcher comes back only if its id is still eligible, otherwise it is dropped.
        // needsRefresh is cleared only after both calls, so any showPromotion they cause skips
        // impressions and capping.
        if (needsRefresh) {

            if (!TextUtils.isEmpty(launcherPromotionId) && Evaluator.getInstance().isEligible(launcherPromotionId)) {
                PromoDataManager.getInstance().showCurrentPromotion();
            } else {
                launcherPromotionId = null;
                dismissLauncherPresenter();
            }

            PromoDataManager.getInstance().triggerPending();
            needsRefresh = false;

            return;
        }

        // An open campaign presenter blocks triggered and static campaigns.
        if (promotionPresenter != null) {
            return;
        }

        // Trigger state is cleared only on success, so an unpresented trigger is tried again on
        // the next pass; tryPresentTriggeredCampaign clears it on an exception.
        if (hasPendingTrigger()) {
            if (tryPresentTriggeredCampaign()) {
                pendingTriggerId = null;
                this.stepIndex = null;
                return;
            }
        }



        // Reached only when no trigger presented, no walkthrough is running or parked and no
        // presenter is open.
        presentStaticCampaigns();
    }

    @Override
    public void onDismissed(PromotionContent content) {
        // Remote mode leaves the state as it is.
        if (!ModeConfig.getInstance().isRemoteMode()) {
            dismissCurrent();
        }
    }

    /**
     * Walkthroughs and launchers are counted once per object, and a launcher whose id is stored is
     * skipped, so it is not counted again when re-shown after a refresh. Other campaigns are
     * tracked on every call. Errors are dropped.
     */
    private void recordImpression(WMPromotionObject object) {
        try {
            if (object.isWalkthrough() || object.isLauncher()) {
                if (object.getPromotionId().equals(launcherPromotionId) || object.wasImpressionSent())
                    return;

                object.setImpressionSent();

                if (object.isLauncher()) {
                    this.launcherPromotionId = object.getPromotionId();
                }
            }

            EventTracker.track(object);

        } catch (Exception ignored) {
        }
    }

    /**
     * Returns present's result for a known id; an unknown id only logs, so decide carries on with
     * its other checks.
     */
    private boolean triggerCampaign(String extra) {
        try {
            if (!TextUtils.isEmpty(extra)) {
                WMPromotionObject campaignId = PromoDataManager.getInstance().getPromotion(extra);
                if (campaignId != null) {
                    Logger.debug("Campaign " + extra + " was triggered");
                    return present(campaignId, StepKind.LinkKind.TRIGGER_API);
                } else {
                    Logger.error("ABBI_SDK | Error | Can't show campaign with id " + extra + " because campaign does not exist");
                }
            }

        } catch (Exception e) {
            pendingTriggerExtra = null;
            Logger.error("Error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Launcher state is cleared along with the current campaign and cached web views.
     */
    public void destroyAllCampaigns() {
        try {
            dismissCurrent();
            WebViewCache.getInstance().destroyAll();
            launcherPromotionId = null;
            dismissLauncherPresenter();
        } catch (Exception ex) {
            Logger.error("failed to destroyAllCampaigns " + ex.getMessage());
        }
    }

    @Override
    public void logPlayingPromotion(PromotionContent promotion) {
        Logger.debug(Logger.Category.SWT, "Trying to play promotion: " + promotion.getPromotionId() + ", step: " + promotion.getCurrentStepIndex());
    }

    /**
     * The web-view flag comes from ActivityTracker's capture settings, unlike the SdkCore settings
     * used in onReady, and needs them active with the promotion state enabled.
     */
    private void showPromotion(WMPromotionObject object) {
        try {

            CaptureSettings settings = ActivityTracker.getInstance().getCaptureSettings();
            boolean isWebView = settings != null &&
                    (settings.isActive() && SdkCore.getInstance().getPromoState().equals("enabled"));

            PromotionPresenter presenter;
            // Launchers replace only the launcher presenter; rate surveys and all other campaigns
            // replace only the campaign presenter.
            if (object.isLauncher()) {
                dismissLauncherPresenter();
                launcherPresenter = presenter = new PromotionPresenter(object, this, isWebView);
            } else if (object.isNativeInAppRateSurvey()) {
                dismissPromotionPresenter();
                promotionPresenter = presenter = new RateSurveyPresenter(object, this, isWebView);
            } else {
                dismissPromotionPresenter();
                promotionPresenter = presenter = new PromotionPresenter(object, this, isWebView);
            }

            presenter.show();



            Bundle bundle = new Bundle();
            bundle.putString("walkme.sdk.PROMOTION_ID", object.getPromotionId());
            BroadcastRegistry.getInstance().dispatch("walkme.sdk.KEY_SHOUTOUT_STARTED", bundle);


            // Walkthrough steps record their impression through onPresented instead. Capping is
            // recorded for every campaign unless a refresh is in progress, e.g. a launcher
            // re-shown after rotation adds no impression and no capping count.
            if (!object.isWalkthrough()) {

                if (!needsRefresh) {
                    recordImpression(object);
                    EventTracker.trackPresented(object);
                }
            }
            if (!needsRefresh)
                CappingManager.recordShown(object);

        } catch (Exception ex) {
            Logger.error("failed to show promotion " + ex.getMessage());
        }
    }


    /**
     * Leaves the launcher presenter open; the running walkthrough player is stopped and dropped.
     */
    public void dismissCurrent() {

        dismissPromotionPresenter();
        currentPromotion = null;
        presenting = false;
        if (walkthroughPlayer != null) {
            walkthroughPlayer.stop();
            walkthroughPlayer = null;
        }
    }



    /**
     * stepIndex comes from the last trigger; the selected step is marked before starting. Returns
     * whether startWalkthrough started the walkthrough.
     */
    private boolean startWalkthroughStep(PromotionContent promotion) {
        String walkThrough = promotion.getPromotionId();
        String scheduleId = CampaignGroupStore.getInstance().getGroupId(walkThrough);
        if (scheduleId != null) {
            ScheduleStore.getInstance().cancel(scheduleId);
        }

        if (stepIndex != null && stepIndex >= 0) {
            WMPromotionObject step;
            // Both branches look up the step at the same index.
            if (promotion.isSWT()) {
                step = promotion.getStepAt(stepIndex);
            } else {
                step = promotion.getStepAt(stepIndex.intValue());
            }
            if (step != null) {
                step.getPromotionEventsData().addStepEvent(StepKind.StepEvent.SELECTED_STEP);
            }
        }

        return startWalkthrough(promotion, stepIndex);
    }

    private void dismissLauncherPresenter() {
        // Nulled after dismissing so hasLauncherPresenter and tryPresentingPromotions see it as
        // gone.
        if (launcherPresenter != null) {
            launcherPresenter.dismiss();
            launcherPresenter = null;
        }
    }

    private void dismissPromotionPresenter() {
        // Nulled after dismissing so decide and hasPromotionPresenter treat the slot as free.
        if (promotionPresenter != null) {
            promotionPresenter.dismiss();
            promotionPresenter = null;
        }
    }

    /**
     * Shows a campaign again, as kept by PromoDataManager, with the step events it had.
     */
    public void showPromotionWithEvents(WMPromotionObject promotion, List<StepKind.StepEvent> events) {
        Logger.debug("Showing campaign %s again, step events %s", promotion.getPromotionId(), events);
        showPromotion(promotion);
    }

    public WMPromotionObject getCurrentPromotionObject() {
        return currentPromotion;
    }

    public boolean hasPromotionPresenter() {
        return promotionPresenter != null;
    }

    public boolean hasLauncherPresenter() {
        return launcherPresenter != null;
    }

    public void resumeWalkthrough() {
        if (walkthroughPlayer != null) {
            walkthroughPlayer.resume();
        }
    }

    private void registerBusListeners() {
        BroadcastRegistry.getInstance().register(this,
                "walkme.sdk.DATA_FETCHED",
                "walkme.sdk.BUS_KEY_CONFIGURATION_CHANGED",
                "walkme.sdk.SCREEN_CHANGED",
                "walkme.sdk.PROMOTION_CALL_DISMISS",
                "walkme.sdk.IS_APP_FOREGROUND");
    }

    private boolean hasPendingTrigger() {
        return !TextUtils.isEmpty(pendingTriggerId);
    }

    synchronized public void scheduleDelayedDecide() {
        // While a loop is scheduled a second call does nothing; synchronized keeps two callers
        // from each starting a loop.
        if (pendingRunnable != null) return;

        // The first pass runs as soon as the worker takes it; each later pass is posted 1000 ms
        // after the previous one finishes, for as long as pendingRunnable is set.
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                decide();
                if (pendingRunnable != null) {
                    worker.postDelayed(pendingRunnable, 1000);
                }
            }
        };
        worker.post(pendingRunnable);
    }

    public void cancelScheduledDecide() {
        // Cleared first so a pass already running does not post another, then the worker thread is
        // stopped.
        pendingRunnable = null;
        worker.stopThread();
    }

    public void clearPendingStep() {
        pendingWalkthrough = null;
    }

    /**
     * The campaign data was dropped (stop or restart), so decide waits for the next data-fetched
     * broadcast again rather than present campaigns while their list is still filling.
     */
    public void onDataReset() {
        dataFetching.set(true);
    }

    /**
     * Without a launcher presenter, static mode re-presents PromoDataManager's current promotion
     * with its stored trigger kind; otherwise the first eligible key that has a promotion is
     * removed from the list and presented as STATIC, ending the scan. Eligible keys with no
     * promotion are removed too. Errors are dropped.
     */
    private void tryPresentingPromotions() {
        try {
            List<String> list = PromoDataManager.getInstance().getKeys();
            // An empty key list ends this step except in remote mode.
            if (list.isEmpty() && !ModeConfig.getInstance().isRemoteMode()) {
                return;
            }
            if (launcherPresenter == null) {
                if (CappingManager.isStaticMode()) {
                    WMPromotionObject promotion = PromoDataManager.getInstance().getCurrentPromotion();
                    if (promotion != null) {
                        present(promotion, promotion.getPromotionEventsData().getTriggerKind());
                    }
                } else {
                    for (String promotionId : list) {
                        if (Evaluator.getInstance().isEligible(promotionId)) {
                            PromoDataManager.getInstance().removeList(promotionId);
                            WMPromotionObject promotion = PromoDataManager.getInstance().getPromotion(promotionId);
                            if (promotion != null) {
                                lastPromotionId = promotion.getPromotionId();
                                present(promotion, StepKind.LinkKind.STATIC);
                                return;
                            }
                        }
                    }
                }
            } else if (!CappingManager.isStaticMode() && !Evaluator.getInstance().isEligible(lastPromotionId)) {
                launcherPromotionId = null;
                dismissLauncherPresenter();
            }
        } catch (Exception ignored) {
        }
    }

    private boolean tryPresentTriggeredCampaign() {
        try {
            if (!TextUtils.isEmpty(pendingTriggerId)) {
                WMPromotionObject promotion = PromoDataManager.getInstance().getPromotion(pendingTriggerId);
                // In remote mode the repository's copy replaces the PromoDataManager lookup.
                if (ModeConfig.getInstance().isRemoteMode()) {
                    promotion = PromotionRepository.getInstance().getPromotion(pendingTriggerId);
                }

                // A trigger without a type is not presented; the source and label are set on the
                // campaign before present tracks it.
                if (promotion != null && triggerType != null) {
                    promotion.getPromotionEventsData().setTriggerSource(triggerSource);
                    promotion.getPromotionEventsData().setTriggerLabel(triggerLabel);
                    return present(promotion, triggerType);
                }
            }
        } catch (Exception e) {
            Logger.error("Error: " + e.getMessage());
            pendingTriggerId = null;
            presenting = false;
            stepIndex = null;
        }
        return false;
    }

    /**
     * Walks the list in order, skipping ids over their cap or not eligible, and handles only the
     * first eligible id per pass, e.g. with A capped, B not eligible and C eligible, only C is
     * taken.
     */
    private void presentStaticCampaigns() {
        try {
            List<String> list = PromoDataManager.getInstance().getKeyList();
            if (list.isEmpty()) {
                return;
            }
            for (String promotionId : list) {
                if (!CappingManager.isWithinCap(promotionId, NetworkCallback.getInstance().getStatus())) {
                    Logger.info("tried to present campaign " + promotionId + " but capping is not valid");
                    continue;
                }
                if (Evaluator.getInstance().isEligible(promotionId)) {
                    // The id leaves the list before the blocking check, so if a presenter, the
                    // keyboard or presenting blocks it, it is not offered again from this list.
                    PromoDataManager.getInstance().removeList(promotionId);
                    boolean mIsKeyboardVisible = ActivityTracker.getInstance().isKeyboardVisible();
                    if (promotionPresenter != null || mIsKeyboardVisible || presenting) {
                        Logger.info("decide() stopped. %s is set to true.", "ABPromotionFragment.isRunning() || mIsKeyboardVisible = " + mIsKeyboardVisible + " || mIsInProcessOfDrawingPromotion = " + presenting);
                        return;
                    }

                    WMPromotionObject promotion = PromoDataManager.getInstance().getPromotion(promotionId);
                    // The entry is removed before the campaign is shown, so it is presented from
                    // here at most once.
                    PromoDataManager.getInstance().removeEntry(promotionId);

                    if (promotion != null) {

                        if (promotion.isWalkthrough()) {
                            PromotionContent content = (PromotionContent) promotion;
                            // A walkthrough with no steps, or whose step findStep cannot find, is
                            // dropped without being shown.
                            if (content.getStepCount() > 0 && WalkthroughPlayer.findStep(content, false) != null) {
                                startWalkthroughStep(content);
                            }
                        } else {
                            // Set before present so the next passes hold off until the campaign is
                            // handled or dismissed.
                            presenting = true;
                            present(promotion, StepKind.LinkKind.STATIC);
                        }
                    }
                    return;
                } else {
                    Logger.info(Logger.Category.SEGMENTATION, "tried to present campaign " + promotionId + " but the evaluation is false");
                    continue;
                }
            }

        } catch (Exception ex) {
            Logger.error("tryPresentingStaticCampaigns() error: " + ex.getMessage());
        }
    }
}
