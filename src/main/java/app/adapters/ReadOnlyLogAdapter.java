/*
 * Lists LogEntry rows in four layouts picked per row by getItemViewType: hours and minutes (0),
 * empty value (1), value with optional sub-value and edit control (2), and header (3).
 * onCreateViewHolder inflates by that number and onBindViewHolder calls getItemViewType again to
 * cast and fill the holder, so both depend on one numbering. A tap on an enabled edit area reports
 * the bound position through ItemActionListener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import java.util.List;

import app.hos.parse.LogEntry;

public class ReadOnlyLogAdapter extends RecyclerView.Adapter {

    /**
     * Receives the position a detail row had when bound, on a tap of its edit area.
     */
    public interface ItemActionListener {
        void onActionClick2 (int pos);
    }

    List<LogEntry> items;

    Context context;

    ItemActionListener listener;

    public ReadOnlyLogAdapter(Context context, List<LogEntry> items, ItemActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first matching rule decides the type. A value of at most five characters that
        // contains a colon, such as "12:45", is a time row even if the title holds "static_title".
        // After that, "static_title" in the title means a header and an empty value means a
        // read-only row. Everything else, for example "Active" or "12:45:10", is a detail row.
        if (items.get(position).getValue().contains(":") && items.get(position).getValue().length() <= 5) {
            return 0;
        } else if (items.get(position).getTitle() != null && items.get(position).getTitle().contains("static_title")) {
            return 3;
        } else if (items.get(position).getValue() == null || items.get(position).getValue().isEmpty()) {
            return 1;
        } else {
            return 2;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        // The type is derived from the same item again, so the branch here matches the holder
        // class made in onCreateViewHolder.
        int viewType = getItemViewType(pos);

        if (viewType == 0) {
            TimeViewHolder timeHolder = (TimeViewHolder)holder;
            timeHolder.title.setText(items.get(pos).getTitle());
            String hrsMins = items.get(pos).getValue().trim();
            // "12:45" splits at its first colon into "12" and "45". The value is trimmed before
            // the split, but the length rule was applied before trimming.
            String hrs = hrsMins.substring(0, hrsMins.indexOf(":"));
            String mins = hrsMins.substring(hrsMins.indexOf(":") + 1);
            timeHolder.hours.setText(hrs);
            timeHolder.minutes.setText(mins);
        } else if (viewType == 1) {
            ReadOnlyViewHolder readOnlyHolder = (ReadOnlyViewHolder)holder;
            readOnlyHolder.title.setText(items.get(pos).getTitle());
            // Read-only rows never show the edit icon.
            readOnlyHolder.icon.setVisibility(View.INVISIBLE);
            // Only an empty value leads to this type, so these rows display " N/A ".
            if (items.get(pos).getValue().equals("")) {
                readOnlyHolder.value.setText(" N/A ");
            } else {
                readOnlyHolder.value.setText(items.get(pos).getValue());
            }
        } else if (viewType == 3) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            // A header displays the entry's value as its text; the title only served to pick the
            // type.
            titleHolder.title.setText(items.get(pos).getValue());
        } else {
            DetailViewHolder detailHolder = (DetailViewHolder)holder;
            detailHolder.title.setText(items.get(pos).getTitle());
            if (items.get(pos).getValue().equals("")) {
                detailHolder.value.setText(" N/A ");
            } else {
                detailHolder.value.setText(items.get(pos).getValue());
            }
            String subValue = items.get(pos).getSubValue();
            // Visibility is set in both cases since a recycled holder may still show a sub-value
            // from another row.
            if (subValue != null && !subValue.isEmpty()) {
                detailHolder.subValue.setVisibility(View.VISIBLE);
                detailHolder.subValue.setText(items.get(pos).getSubValue());
            } else {
                detailHolder.subValue.setVisibility(View.GONE);
            }
            // edit item flag here
            String editFlag = items.get(pos).getEditFlag();
            // Flag "1" gives an orange edit icon and a click handler that reports pos. Another
            // non-empty flag gives a light, disabled pencil, and the click handler is cleared
            // first. A missing or empty flag leaves the icon invisible.
            if (editFlag != null && !editFlag.isEmpty()) {
                if (editFlag.contentEquals("1")) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_edit_item);
                    if (drawable != null) {
                        drawable.setColorFilter(ContextCompat.getColor(context, R.color.icon_orange), PorterDuff.Mode.SRC_IN);
                    }
                    detailHolder.icon.setBackground(drawable);
                    detailHolder.icon.setVisibility(View.VISIBLE);
                    detailHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onActionClick2(pos);
                        }
                    });
                } else {
                    detailHolder.editLayout.setOnClickListener(null);
                    detailHolder.icon.setVisibility(View.VISIBLE);
                    detailHolder.icon.setEnabled(false);
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_edit_item_pencil);
                    if (drawable != null) {
                        drawable.setColorFilter(ContextCompat.getColor(context, R.color.icon_light), PorterDuff.Mode.SRC_IN);
                    }
                    detailHolder.icon.setBackground(drawable);
                }
            } else {
                detailHolder.icon.setVisibility(View.INVISIBLE);
            }

            // Hide edit icon for rule set
            if (items.get(pos).getTitle().contentEquals("Rule Set")) {
                detailHolder.icon.setVisibility(View.INVISIBLE);
            }

            // hide edit icon based on hidden flg
            if (items.get(pos).getHiddenFlag().contentEquals("0")) {
                detailHolder.icon.setVisibility(View.INVISIBLE);
            }
            // The "Edit" word beside the icon shows and hides with it.
            detailHolder.editLayout.setVisibility(detailHolder.icon.getVisibility());

        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must agree with getItemViewType; 1 and any unexpected value get the read-only layout.
        if (viewType == 0) {
            return new TimeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_logs_read1_only_list_item1, parent, false));

        } else if (viewType == 2) {
            return new DetailViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_layout_logs_read1_only_list_item3, parent, false));
        }  else if (viewType == 3) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_logs_read1_only_list_item4, parent, false));
        } else {
            return new ReadOnlyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_layout_logs_read1_only_list_item2, parent, false));

        }
    }

    /**
     * Holds the title view of a type 3 header row.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitle);
        }
    }


    /**
     * Holds a type 2 row's views; editLayout is the tappable area around the edit icon.
     */
    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView value;
        TextView subValue;
        ItemActionListener listener;

        LinearLayout editLayout;

        ImageView icon;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitleReadOnly1);
            value = itemView.findViewById(R.id.txtValue);
            subValue = itemView.findViewById(R.id.txtSubValue);
            icon = itemView.findViewById(R.id.ivEdit);
            editLayout = itemView.findViewById(R.id.llEdit);

            this.listener = listener;
        }
    }

    /**
     * Holds a type 1 row's title, value and icon; the icon is always hidden when bound.
     */
    public static class ReadOnlyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView value;
        ImageView icon;
        ItemActionListener listener;

        public ReadOnlyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitleReadOnly1);
            value = itemView.findViewById(R.id.txtValue);
            icon = itemView.findViewById(R.id.ivEdit);
            this.listener = listener;
        }
    }

    /**
     * Holds a type 0 row's title and separate hours and minutes text views.
     */
    public static class TimeViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;
        protected TextView hours;
        protected TextView minutes;
        ItemActionListener listener;


        public TimeViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitleReadOnly1);
            hours = itemView.findViewById(R.id.txtHrsReadOnly1);
            minutes = itemView.findViewById(R.id.txtMinReadOnly1);
            TextView subHrs = itemView.findViewById(R.id.txtSubValue1);
            TextView subMins = itemView.findViewById(R.id.txtSubValue2);

            this.listener = listener;
        }
    }

}
