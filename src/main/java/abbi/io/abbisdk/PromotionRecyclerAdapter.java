package abbi.io.abbisdk;

import abbi.io.abbisdk.BubbleHost.BubbleHostListener;
import abbi.io.abbisdk.model.WMPromotionObject;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The type Recycler adapter.
 */
public class PromotionRecyclerAdapter extends RecyclerView.Adapter<PromotionRecyclerAdapter.ItemViewHolder> {
  /**
   * Builds each promotion item's view through PromotionViewFactory. items must not be null.
   */
  public Context context;
  public WMPromotionObject promotion;
  public RelativeLayout.LayoutParams layoutParams;
  public BubbleHostListener listener;
  public List<PromotionItem> items;


  /**
   * The type Item view holder.
   */
  public static class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Instantiates a new Item view holder.
     *
     * @param itemView the item view
     */
    public ItemViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Instantiates a new Recycler adapter.
   *
   * @param context      the context
   * @param items        the items
   * @param promotion    the promotion
   * @param layoutParams the layout params
   * @param listener     the listener
   */
  public PromotionRecyclerAdapter(Context context, List<PromotionItem> items, WMPromotionObject promotion, RelativeLayout.LayoutParams layoutParams, BubbleHostListener listener) {
    this.context = context;
    this.promotion = promotion;
    this.layoutParams = layoutParams;
    this.listener = listener;
    this.items = items;
  }


  /**
   * Creates the view for the item at the position given as view type, using the LayoutParams passed.
   * @param parent Parent
   * @param viewType View
   * @return ItemViewHolder
   */

  @Override
  public PromotionRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType equals the position, so it indexes items directly. Each holder is built for one
    // position only, which is why onBindViewHolder has nothing to do.
    final View itemView = PromotionViewFactory.create(context, promotion, items.get(viewType), layoutParams, listener);
    return new PromotionRecyclerAdapter.ItemViewHolder(itemView != null ? itemView : new Space(parent.getContext()));
  }


  /**
   * Nothing to bind; each view is built in onCreateViewHolder.
   * @param position View
   */

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {

  }

  /**
   * Method that returns the number of promotion views available in this data set.
   * Return number of promotion views available in this data set.
   */
  @Override
  public int getItemCount() {
    // Throws if items is null.
    return items.size();
  }

  // Each position is its own view type, so onCreateViewHolder can pick the item by it
  @Override
  public int getItemViewType(int position) {
    return position;
  }
}
