/*
 * Lists screen elements under an "Other screen elements" header, using the row-building and
 * image-loading helpers of PromotionListAdapter. An item whose id is "-1" marks the header and is
 * drawn as a header view. Any other item becomes a show row whose image loads according to the
 * item's image-shown flag. The title text of either view is then set from the item.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class OtherElementsAdapter extends PromotionListAdapter {
    public TextView headerView;

    public OtherElementsAdapter(Context context, List<ScreenElement> list) {
        super(context, list);
    }

    /**
     * Builds a fresh header on each call; getView overwrites its fixed text with the marker item's
     * title.
     */
    public final TextView createHeaderView() {
        int padding = ViewUtils.dp(15);
        headerView = new TextView(context);
        headerView.setText("Other screen elements");
        headerView.setTextSize(ThemeConstants.cornerRadius);
        headerView.setId(R.id.abbi_walk_power_mode_list_header_view);
        headerView.setPadding(padding, padding, padding, padding);

        return headerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            TextView title;
            PromotionItem item;
            if (convertView == null) {
                item = items.get(position);
                // A null id is treated as a normal row, not as the header marker.
                if (item.getId() != null && item.getId().equals("-1")) {
                    convertView = createHeaderView();
                    title = convertView.findViewById(R.id.abbi_walk_power_mode_list_header_view);
                    headerView = title;
                } else {
                    convertView = createShowRow();
                    titleView = convertView.findViewById(R.id.abbi_walk_power_mode_promotion_title_row_list);
                    imageView = convertView.findViewById(R.id.abbi_walk_power_mode_image_view);
                    showButton = convertView.findViewById(R.id.abbi_walk_power_mode_show_button_view);

                    loadImage(imageView, item.isImageShown());
                    title = titleView;
                }
            } else {
                item = items.get(position);
                if (item.getId() != null && item.getId().equals("-1")) {
                    convertView = createHeaderView();
                    title = convertView.findViewById(R.id.abbi_walk_power_mode_list_header_view);
                    headerView = title;
                } else {
                    convertView = createShowRow();
                    titleView = convertView.findViewById(R.id.abbi_walk_power_mode_promotion_title_row_list);
                    imageView = convertView.findViewById(R.id.abbi_walk_power_mode_image_view);
                    showButton = convertView.findViewById(R.id.abbi_walk_power_mode_show_button_view);

                    loadImage(imageView, item.isImageShown());
                    title = titleView;
                }
            }
            title.setText(item.getTitle());
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
        return convertView;
    }
}
