package abbi.io.abbisdk;

import abbi.io.abbisdk.model.WMPromotionObject;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one campaign over the current activity, natively or, when the app definition asks for it,
 * as the server's web page of the campaign, and passes its calls to action to the listener.
 */
public class PromotionPresenter implements BubbleHost.BubbleHostListener {

    public interface Listener {
        void onPresented(PromotionContent content);

        /**
         * The web page of the campaign has loaded.
         */
        void onReady(PromotionContent content);

        void onActionSelected(PromotionContent content, String url);

        void handleAction(WMPromotionObject promotion, String targetUrl, long buttonPosSec);

        void onDismissed(PromotionContent content);
    }

    protected final PromotionContent promotion;
    protected final List<EffectOverlay> effects;
    protected final Listener listener;
    protected final boolean isWebView;
    protected View view;
    private volatile boolean dismissed;

    public PromotionPresenter(WMPromotionObject promotion, Listener listener, boolean isWebView) {
        this.promotion = (PromotionContent) promotion;
        this.effects = new ArrayList<>(this.promotion.getEffects()); // the step's own: the next step replaces the list
        this.listener = listener;
        this.isWebView = isWebView;
    }

    /**
     * Shown on the main thread; without a current activity, or once dismissed, nothing is shown.
     */
    public void show() {
        UiScheduler.post(new Runnable() {
            @Override
            public void run() {
                if (dismissed) return;
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                ViewGroup root = activity != null ? ViewUtils.getActivityRoot(activity) : null;
                if (root == null) return;
                view = isWebView ? createWebView(activity) : createNativeView(activity);
                for (EffectOverlay effect : effects) effect.show();
                root.addView(view);
                // a single campaign's impression was counted when it was chosen (CampaignManager.showPromotion)
                if (promotion.isWalkthrough()) listener.onPresented(promotion);
            }
        });
    }

    private View createNativeView(Activity activity) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PromotionOverlayView overlay = new PromotionOverlayView(activity, promotion, params);
        overlay.setCtaListener(this);
        return overlay;
    }

    private View createWebView(Activity activity) {
        WebView webView = WebViewCache.getInstance().getOrCreateWebView(promotion.getPromotionId(), activity);
        webView.setTag("WALKME_VIEW");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView page, String url) {
                listener.onReady(promotion);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView page, String url) {
                if (url.startsWith("abbi://")) {
                    listener.handleAction(promotion, url, 0);
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(PathProvider.getApiUrl() + "apps/" + FeatureFlags.getAppKey() + "/campaigns/" + promotion.getPromotionId() + "/view");
        return webView;
    }

    @Override
    public void onCtaClicked(BubbleHost host) {
        listener.handleAction(promotion, host.getCta(), host.getCtaId());
    }

    /**
     * The screen changed under the campaign: it counts as closed.
     */
    public void refresh() {
        promotion.getPromotionEventsData().setClosed(true);
    }

    /**
     * On the main thread (a tap) the campaign goes at once, so a stop right after it cannot drop
     * the removal; from the decide loop it is posted.
     */
    public void dismiss() {
        dismissed = true;
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                View shown = view;
                view = null;
                for (EffectOverlay effect : effects) effect.dismiss();
                if (shown != null) ViewUtils.removeFromParent(shown);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) remove.run();
        else UiScheduler.post(remove);
    }
}
