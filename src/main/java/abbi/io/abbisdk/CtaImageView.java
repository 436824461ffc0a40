/*
 * Image view for a promotion that carries a call-to-action string, a numeric id and a promotion
 * id, and reports taps to a BubbleHost listener. Taps arrive through the ordinary click listener
 * that setCtaListener installs. When the host app has accessibility enabled, accessibility click
 * events report them as well. Any bitmap set on the view is passed through
 * PromotionViewFactory.styleBitmap when its WidgetStyle asks for styling.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public class CtaImageView extends androidx.appcompat.widget.AppCompatImageView
        implements BubbleHost
{
    public String cta;
    public long ctaId;
    public WidgetStyle imageStyle;
    public String promotionId = "";
    public BubbleHost.BubbleHostListener ctaListener;
    public boolean appAccessibilityEnabled;

    public CtaImageView(Context context, WidgetStyle style)
    {
        super(context);
        this.imageStyle = style;
    }

    @Override
    public String getCta()
    {
        return cta;
    }

    @Override
    public long getCtaId()
    {
        return ctaId;
    }

    public String getPromotionId()
    {
        return promotionId;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent
                                                     event)
    {
        super.onPopulateAccessibilityEvent(event);
        if (appAccessibilityEnabled && ctaListener != null &&
                event.getEventType() ==
                        AccessibilityEvent.TYPE_VIEW_CLICKED) {
            // VERSION_CODES.N is API 24, so this accessibility route fires only on API 25 and
            // later; on older devices only the click listener installed by setCtaListener reports
            // the click.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                ctaListener.onCtaClicked(this);
            }
        }
    }

    public void setAppAccessibilityEnabled(boolean
                                            appAccessibilityEnabled)
    {
        this.appAccessibilityEnabled =
                appAccessibilityEnabled;
    }

    public void setCta(String cta)
    {
        this.cta = cta;
    }

    public void setCtaId(long id)
    {
        ctaId = id;
    }

    public void setCtaListener(BubbleHost.BubbleHostListener listener)
    {
        ctaListener = listener;
        // Installing a click listener also makes the view clickable. The handler reads ctaListener
        // at click time, so a later setCtaListener(null) leaves a listener that does nothing.
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (ctaListener != null)
                {
                    ctaListener.onCtaClicked(CtaImageView.this);
                }
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        // Restyling happens only for a non-null bitmap whose style has a click action, a positive
        // corner radius or a positive border width; a null bitmap goes straight to the superclass.
        if (bm != null && imageStyle != null &&
                (imageStyle.getClickAction() != null ||
                        imageStyle.getCornerRadius() > 0 ||
                        imageStyle.getBorderWidth() > 0)) {
            bm = PromotionViewFactory.styleBitmap(bm, imageStyle);
        }
        super.setImageBitmap(bm);
    }

    public void setPromotionId(String id)
    {
        promotionId = id;
    }
}
