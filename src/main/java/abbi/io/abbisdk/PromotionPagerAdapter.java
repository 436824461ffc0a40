package abbi.io.abbisdk;

import abbi.io.abbisdk.BubbleHost.BubbleHostListener;
import abbi.io.abbisdk.model.WMPromotionObject;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter for promotion items
 */
public class PromotionPagerAdapter extends PagerAdapter {
  public Context context;
  public List<PromotionItem> items;
  public WMPromotionObject promotion;
  public RelativeLayout.LayoutParams layoutParams;
  public BubbleHostListener listener;
  /**
   * Compared case-sensitively with "rtl". Null or any other value leaves pages unrotated.
   */
  public String direction;

  /**
   * Instantiates a new Pager adapter.
   *
   * @param context      the context
   * @param items        the items
   * @param layoutParams the layout params
   * @param listener     the handler
   */
  public PromotionPagerAdapter(Context context, List<PromotionItem> items, WMPromotionObject promotion, RelativeLayout.LayoutParams layoutParams, BubbleHostListener listener, String direction) {
    this.context = context;
    this.items = items;
    this.promotion = promotion;
    this.layoutParams = layoutParams;
    this.listener = listener;
    this.direction = direction;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The factory result may be null. In that case nothing is added to the container.
    View view = PromotionViewFactory.create(context, promotion, items.get(position), layoutParams, listener);
    if (view != null) {
      // mirror the page for right-to-left direction
      if (this.direction != null &&  this.direction.equals("rtl")) {
        view.setRotationY(180);
      }
      container.addView(view);
    }

    // The placeholder is never attached, so no page view matches it in isViewFromObject and that
    // page stays empty.
    return view == null ? new View(context) : view;
  }

  /**
   * Remove the page view.
   *
   * @param view   the view
   * @param object the object
   */
  @Override
  public void destroyItem(ViewGroup view, int position, Object object) {
    view.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    // Each page key is the page view itself.
    return view == o;
  }

  /**
   * Method that returns the number of pages available in this data set.
   */
  @Override
  public int getCount() {
    return items.size();
  }
}
