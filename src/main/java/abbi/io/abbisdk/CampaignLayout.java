package abbi.io.abbisdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * The full-screen layer a campaign is drawn on. Its item views report taps to callback, the
 * layout itself, which passes them to the presenter's listener.
 */
@SuppressLint("ViewConstructor")
public class CampaignLayout extends RelativeLayout implements BubbleHost.BubbleHostListener {
    public PromotionLayout promotionLayout;
    public List<PromotionItem> promotionViews;
    public final BubbleHost.BubbleHostListener callback = this;
    private BubbleHost.BubbleHostListener ctaListener;

    public CampaignLayout(Context context, RelativeLayout.LayoutParams params) {
        super(context);
        setLayoutParams(params);
        setTag("WALKME_VIEW");
        setClickable(true);
    }

    public void setCtaListener(BubbleHost.BubbleHostListener listener) {
        this.ctaListener = listener;
    }

    @Override
    public void onCtaClicked(BubbleHost host) {
        if (ctaListener != null) ctaListener.onCtaClicked(host);
    }

    /**
     * Adds a view for each item, over the campaign's screens.
     */
    public void applyPromotionViews(List<PromotionItem> views) {
        if (views == null) return;
        for (PromotionItem item : views) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            android.view.View view = PromotionViewFactory.create(getContext(), null, item, params, callback);
            if (view != null) addView(view);
        }
    }
}
