/*
 * Backs a list of key/value string pairs, showing each pair either as a bold section header or as
 * a two-line row with the key above the value. getView picks the layout per position: a pair whose
 * key is "Public" or "Private" and whose value is empty becomes a header, and every other pair
 * becomes a row. Each view is built in code and tagged with resource ids, then found again by
 * those ids to receive its text. The header and row view fields are overwritten on every call, so
 * they refer only to the views built most recently.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AttributeListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Pair<String, String>> items;
    /**
     * These three fields are set both by the create methods and again in getView, so they never
     * hold one view per row, only the last one built.
     */
    public TextView headerView;
    public TextView titleView;
    public TextView valueView;

    public AttributeListAdapter(Context context, ArrayList<Pair<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Builds a new header on each call. getView then replaces the fixed "Public" text with the
     * pair's key, which in that branch is always "Public" or "Private".
     */
    public final TextView createHeaderView() {
        int padding = ViewUtils.dp(15);
        headerView = new TextView(context);
        headerView.setText("Public");
        headerView.setTextSize(ThemeConstants.cornerRadius);
        headerView.setId(R.id.abbi_walk_power_mode_list_header_view);
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setTextColor(Color.BLACK);
        headerView.setTypeface(null, Typeface.BOLD);
        headerView.setBackgroundColor(Color.parseColor("#f6f6f6"));

        return headerView;
    }

    public final RelativeLayout createRowView() {

        int padding = ViewUtils.dp(5);
        int rowPadding = ViewUtils.dp(8);
        RelativeLayout row = new RelativeLayout(context);
        // Blocking descendant focus keeps the inner text views from taking focus, so the row
        // itself gets focus and selection in the list.
        row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.setPadding(rowPadding, padding, rowPadding, padding);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        ViewGroup.LayoutParams rowLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        content.setLayoutParams(rowLayoutParams);

        titleView = new TextView(context);
        titleView.setFocusable(false);
        titleView.setFocusableInTouchMode(false);
        titleView.setClickable(false);
        titleView.setId(R.id.abbi_walk_power_mode_promotion_title_row_list);
        titleView.setText("User Attributes title");
        // A failure in the accessibility call is only logged and the row is still built; 0 is the
        // platform's automatic importance setting.
        try {
            androidx.core.view.ViewCompat.setImportantForAccessibility(titleView, 0);
        } catch (Throwable t) {
            Logger.error(t.getMessage());
        }

        titleView.setTextColor(Color.parseColor(ThemeConstants.darkTextColor));
        titleView.setTextSize(20);
        LinearLayout.LayoutParams clickableLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(clickableLayoutParams);
        titleView.setTextAppearance(context, android.R.style.TextAppearance_Widget_TextView);

        content.addView(titleView);

        valueView = new TextView(context);
        valueView.setId(R.id.abbi_walk_power_mode_promotion_type_row_list);
        valueView.setPadding(0, padding / 2, 0, 0);
        valueView.setText("User Attributes value");
        valueView.setTextColor(Color.parseColor(ThemeConstants.scrimColor));
        valueView.setTextSize(12);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        valueView.setLayoutParams(llp);

        content.addView(valueView);
        row.addView(content);

        return row;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids never tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pair<String, String> item = items.get(position);
        TextView label;
        Object text;

        if (((item.first).equals("Public") || (item.first).equals("Private")) && (item.second).isEmpty()) {
            convertView = createHeaderView();
            label = convertView.findViewById(R.id.abbi_walk_power_mode_list_header_view);
            headerView = label;
            text = item.first;
        } else {
            convertView = createRowView();
            titleView = convertView.findViewById(R.id.abbi_walk_power_mode_promotion_title_row_list);
            valueView = convertView.findViewById(R.id.abbi_walk_power_mode_promotion_type_row_list);

            if (titleView != null)
                titleView.setText(item.first);
            label = valueView;

            // The value view carries the id that createRowView assigns, so this early return
            // applies only if that lookup fails; the title has already been set by then.
            if (label == null) {
                return convertView;
            }
            text = item.second;
        }
        // label and text come from whichever branch ran, so a single setText fills either the
        // header key or the row value.
        label.setText((String) text);

        return convertView;
    }
}
