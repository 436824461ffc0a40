/*
 * Base list adapter for promotion items that builds its row views in code and filters them by a
 * text query. The caller's list is used directly as both items and visibleItems, while allItems
 * keeps a copy of its starting contents. filterItems rebuilds visibleItems in place from allItems,
 * which also changes what getCount, getItem and getItemId read through items. Two row shapes are
 * built: one with an icon, title, type line and a right-hand checkbox, and one with an icon, title
 * and a right-hand Show button. Each builder stores its child views in the public fields, so those
 * fields point at the most recently built row. getView is left to subclasses.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class PromotionListAdapter extends BaseAdapter {

    public Context context;
    /**
     * This is the same list object as visibleItems, so the count and item lookups follow the
     * current filter.
     */
    public List<? extends PromotionItem> items;
    public List<PromotionItem> visibleItems;
    /**
     * Every filter starts from this snapshot taken at construction. Items added later to the
     * caller's list are not in it and cannot be found by a search.
     */
    public List<PromotionItem> allItems;
    public ImageView imageView;
    public TextView titleView;
    public TextView typeView;
    /**
     * Not created in this class, so it is null until assigned.
     */
    public HashMap<Long, Boolean> checkedStates;
    public Button showButton;
    public AppCompatCheckBox checkBox;

    public PromotionListAdapter(Context context, List<? extends PromotionItem> promotions) {
        this.context = context;
        items = promotions;
        // The unchecked cast lets the wildcard list be cleared and refilled as
        // List<PromotionItem>. Because of it, items and visibleItems refer to one object.
        visibleItems = (List<PromotionItem>) promotions;
        allItems = new ArrayList<>(visibleItems);
    }

    public RelativeLayout createPromotionRow() {
        // Converts 5dp to pixels for the vertical and inner padding. The horizontal row padding of
        // 7 is in raw pixels.
        int padding = ViewUtils.dpToPx(5);

        RelativeLayout rowLayout = new RelativeLayout(this.context);
        // Blocking descendant focus, together with the non-focusable, non-clickable title and
        // checkbox, keeps taps on the row itself so the list's item click handling receives them.
        rowLayout.setDescendantFocusability(RelativeLayout.FOCUS_BLOCK_DESCENDANTS);
        rowLayout.setPadding(7, padding, 7, padding);

        LinearLayout rowElementLayout = new LinearLayout(this.context);
        rowElementLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout imageLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int imagePadding = ViewUtils.dpToPx(15);
        imageLayout.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        imageLayoutParams.gravity = Gravity.LEFT;
        imageLayoutParams.gravity = Gravity.CENTER;
        imageLayout.setLayoutParams(imageLayoutParams);

        this.imageView = new ImageView(this.context);
        // The fixed ids let callers find these views with findViewById, and let the RelativeLayout
        // rules below refer to the title and checkbox.
        this.imageView.setId(R.id.abbi_walk_power_mode_image_view);
        imageLayout.addView(this.imageView);

        LinearLayout textLayout = new LinearLayout(this.context);
        ViewGroup.LayoutParams textLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setPadding(padding,0,padding,0);
        textLayout.setLayoutParams(textLayoutParams);

        titleView = new TextView(this.context);
        titleView.setFocusable(false);
        titleView.setFocusableInTouchMode(false);
        titleView.setClickable(false);
        titleView.setId(R.id.abbi_walk_power_mode_promotion_title_row_list);
        // This text is only an initial value; the builder never sets the real title or type.
        titleView.setText("title");
        try {
            androidx.core.view.ViewCompat.setImportantForAccessibility(titleView, 0);
        } catch (Throwable e) {
            Logger.error(e.getMessage());
        }
        titleView.setTextColor(Color.parseColor(ThemeConstants.darkTextColor));
        titleView.setTextSize(20);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        textLayout.addView(titleView);

        this.typeView = new TextView(this.context);
        this.typeView.setId(R.id.abbi_walk_power_mode_promotion_type_row_list);
        this.typeView.setPadding(0,padding/2,0,0);
        this.typeView.setText("type");
        this.typeView.setTextColor(Color.parseColor(ThemeConstants.scrimColor));
        this.typeView.setTextSize(12);
        RelativeLayout.LayoutParams typeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        typeParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.abbi_walk_power_mode_promotion_title_row_list);
        this.typeView.setLayoutParams(typeParams);
        textLayout.addView(this.typeView);

        rowElementLayout.addView(imageLayout);
        rowElementLayout.addView(textLayout);

        rowElementLayout.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams rowElementLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // setLayoutDirection, setTextDirection and ALIGN_PARENT_START need API 17. On older
        // versions the icon and text block gets no rules and is not kept to the left of the
        // checkbox.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // 0 is View.LAYOUT_DIRECTION_LTR, so the row keeps a left-to-right layout even
                // under a right-to-left locale.
                rowLayout.setLayoutDirection(0);
                rowLayout.setTextDirection(View.TEXT_DIRECTION_LTR);
            } catch (Throwable e) {
                Logger.error(e.getMessage());
            }
            // Placing the block LEFT_OF the checkbox id stops the icon and text from running
            // underneath the checkbox.
            rowElementLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.abbi_walk_power_mode_check_box_view);
            rowElementLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        }

        rowElementLayout.setLayoutParams(rowElementLayoutParams);
        rowElementLayoutParams.setMargins(0, 0, padding, 0);
        rowLayout.addView(rowElementLayout);

        this.checkBox = new AppCompatCheckBox(this.context);
        this.checkBox.setGravity(Gravity.CENTER);
        this.checkBox.setId(R.id.abbi_walk_power_mode_check_box_view);
        this.checkBox.setPadding(padding, padding, padding*2, padding);

        RelativeLayout.LayoutParams checkBoxRowLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        checkBoxRowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Pins the checkbox to the right edge, vertically centered in the row.
        checkBoxRowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        this.checkBox.setLayoutParams(checkBoxRowLayoutParams);

        this.checkBox.setFocusable(false);
        this.checkBox.setFocusableInTouchMode(false);
        this.checkBox.setClickable(false);

        // States are matched in order. The first entry (not checked) tints light gray, and the
        // second (checked) uses the brand color.
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                        new int[] { -android.R.attr.state_checked },
                        new int[] { android.R.attr.state_checked }
                },
                new int[] {
                        Color.parseColor(ThemeConstants.lightGrayColor),
                        Color.parseColor(ThemeConstants.brandColor)
                }
        );

        // CompoundButtonCompat applies the tint list on older platform versions as well as newer
        // ones.
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(this.checkBox, colorStateList);
        rowLayout.addView(this.checkBox);

        return rowLayout;
    }

    /**
     * Requests the visible or hidden icon from the shared image loader. The callback sets the
     * bitmap only if getTarget still returns a view when loading finishes.
     */
    public void loadImage(ImageView imageView, Boolean isVisible) {
        ImageCallback imageCallback = new ImageCallback<ImageView>(imageView) {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                ImageView imageView = getTarget();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
        ImageLoader.getInstance().load(isVisible ? ImageLoadOptions.visibleIcon : ImageLoadOptions.invisibleIcon, imageCallback);
    }

    /**
     * Filters case-insensitively using the default locale. An item is kept when its title contains
     * the query or its id text does. For example, "Sale" becomes "sale" and keeps a title "Summer
     * Sale", and "12" keeps an item with id "1234". An empty query restores every item from
     * allItems.
     */
    public void filterItems(String query) {
        query = query.toLowerCase(Locale.getDefault());
        List<PromotionItem> temp = new ArrayList<>();
        if (query.length() == 0) {
            temp.addAll(allItems);
        } else {
            for (PromotionItem item : allItems) {
                if ((item.getTitle() != null && item.getTitle().toLowerCase(Locale.getDefault()).contains(query))
                        || String.valueOf(item.getId()).contains(query)) {
                    temp.add(item);
                }
            }
        }

        // List.equals compares element by element in order, so the lists are rewritten and the
        // adapter is notified only when the filtered result actually differs.
        if (!temp.equals(visibleItems)) {
            visibleItems.clear();
            visibleItems.addAll(temp);

            // Posting to the main looper delivers the change notification on the UI thread even
            // when filterItems is called from another thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns a 23dp oval filled with the given color string. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public GradientDrawable createCircleDrawable(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        int size = ViewUtils.dpToPx(23);
        drawable.setSize(size,size);
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }

    /**
     * Builds a row on the same frame as createPromotionRow, but with a single vertically centered
     * title and a transparent Show button on the right in place of the type line and checkbox.
     */
    public RelativeLayout createShowRow() {
        int padding = ViewUtils.dpToPx(5);

        RelativeLayout rowLayout = new RelativeLayout(this.context);
        rowLayout.setDescendantFocusability(RelativeLayout.FOCUS_BLOCK_DESCENDANTS);
        rowLayout.setPadding(7, padding, 7, padding);

        LinearLayout rowElementLayout = new LinearLayout(this.context);
        rowElementLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout imageLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int imagePadding = ViewUtils.dpToPx(15);
        imageLayout.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        imageLayoutParams.gravity = Gravity.START;
        imageLayoutParams.gravity = Gravity.CENTER;
        imageLayout.setLayoutParams(imageLayoutParams);

        this.imageView = new ImageView(this.context);
        this.imageView.setId(R.id.abbi_walk_power_mode_image_view);
        imageLayout.addView(this.imageView);

        LinearLayout textLayout = new LinearLayout(this.context);
        ViewGroup.LayoutParams textLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setPadding(padding,0,padding,0);
        textLayout.setLayoutParams(textLayoutParams);

        titleView = new TextView(this.context);
        titleView.setFocusable(false);
        titleView.setFocusableInTouchMode(false);
        titleView.setClickable(false);
        titleView.setId(R.id.abbi_walk_power_mode_promotion_title_row_list);
        titleView.setText("promotion title");
        try {
            androidx.core.view.ViewCompat.setImportantForAccessibility(titleView, 0);
        } catch (Throwable e) {
            Logger.error(e.getMessage());
        }
        titleView.setTextColor(Color.parseColor(ThemeConstants.darkTextColor));
        titleView.setTextSize(ThemeConstants.cornerRadius);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        textLayout.addView(titleView);

        rowElementLayout.addView(imageLayout);
        rowElementLayout.addView(textLayout);
        rowElementLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rowElementLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                rowLayout.setLayoutDirection(0);
                rowLayout.setTextDirection(View.TEXT_DIRECTION_LTR);
            } catch (Throwable e) {
                Logger.error(e.getMessage());
            }
            // LEFT_OF the Show button's id keeps the text block clear of the button. As in the
            // other row, this rule and the forced left-to-right direction apply only on API 17 and
            // later.
            rowElementLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.abbi_walk_power_mode_show_button_view);
            rowElementLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        }
        rowElementLayout.setLayoutParams(rowElementLayoutParams);
        rowElementLayoutParams.setMargins(0, 0, padding, 0);

        this.showButton = new Button(this.context);
        this.showButton.setBackgroundColor(Color.TRANSPARENT);
        this.showButton.setGravity(Gravity.CENTER);
        this.showButton.setTextColor(Color.parseColor(ThemeConstants.primaryColor));
        this.showButton.setId(R.id.abbi_walk_power_mode_show_button_view);
        this.showButton.setPadding(padding, padding, padding*2, padding);

        RelativeLayout.LayoutParams showButtonLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        showButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        showButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        this.showButton.setLayoutParams(showButtonLayoutParams);

        this.showButton.setFocusable(false);
        this.showButton.setFocusableInTouchMode(false);
        // With the button neither clickable nor focusable, and descendant focus blocked, taps on
        // it go to the row rather than to the button.
        this.showButton.setClickable(false);

        this.showButton.setText("Show");
        this.showButton.setTextSize(ThemeConstants.cornerRadius);

        rowLayout.addView(this.showButton);
        rowLayout.addView(rowElementLayout);

        return rowLayout;
    }

    /**
     * Reads items, which shares its list object with visibleItems, so the count reflects the
     * latest filter.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are strings parsed to long. An item without an id reports -1.
        return items.get(i).getId() != null ? Long.parseLong(items.get(i).getId()) : -1;
    }
}
