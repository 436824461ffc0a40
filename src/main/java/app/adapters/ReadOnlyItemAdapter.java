/*
 * Renders LogEntry rows in four layouts chosen by getItemViewType: a short time split into hours
 * and minutes (0), a row with an empty value (1), a value row with an optional sub-value and edit
 * icon (2), and a header (3). onCreateViewHolder inflates a layout per type, and onBindViewHolder
 * recomputes the type to cast the holder and fill it, so the two must keep the same numbering.
 * Taps on the edit area of a type 2 row go out through ItemClickListener with that row's position.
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

public class ReadOnlyItemAdapter extends RecyclerView.Adapter {

    /**
     * Callback for the edit area of a detail row; pos is the adapter position captured when that
     * row was bound.
     */
    public interface ItemClickListener {
        void onActionClick (int pos);
    }

    List<LogEntry> items;

    Context context;

    ItemClickListener listener;

    public ReadOnlyItemAdapter(Context context, List<LogEntry> items, ItemClickListener listener) {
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
        // The checks run in this order and the first match wins. A value with a colon and at most
        // five characters, such as "08:30" or "7:05", is a time row even if its title marks a
        // header. Otherwise a title containing "static_title" makes a header, an empty value makes
        // a read-only row, and anything else makes a detail row. For example, "10:30:00" has eight
        // characters, so it becomes a detail row.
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
        // Recomputing the type from the item picks the same branch that created this holder, so
        // each cast matches the holder class.
        int viewType = getItemViewType(pos);

        if (viewType == 0) {
            TimeItemViewHolder timeHolder = (TimeItemViewHolder)holder;
            timeHolder.title.setText(items.get(pos).getTitle());
            String hrsMins = items.get(pos).getValue().trim();
            // The split is at the first colon, so "08:30" gives hours "08" and minutes "30". The
            // length check used the untrimmed value, while the split uses the trimmed one.
            String hrs = hrsMins.substring(0, hrsMins.indexOf(":"));
            String mins = hrsMins.substring(hrsMins.indexOf(":") + 1);
            timeHolder.hours.setText(hrs);
            timeHolder.minutes.setText(mins);
        } else if (viewType == 1) {
            ReadOnlyItemViewHolder readOnlyHolder = (ReadOnlyItemViewHolder)holder;
            readOnlyHolder.title.setText(items.get(pos).getTitle());
            // The edit icon is hidden on every row of this type.
            readOnlyHolder.icon.setVisibility(View.INVISIBLE);
            // Rows reach this type with an empty value, so they show " N/A ".
            if (items.get(pos).getValue().equals("")) {
                readOnlyHolder.value.setText(" N/A ");
            } else {
                readOnlyHolder.value.setText(items.get(pos).getValue());
            }
        } else if (viewType == 3) {
            // Header rows show the entry's value, not its title, as their text.
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.title.setText(items.get(pos).getValue());
        } else {
            DetailItemViewHolder detailHolder = (DetailItemViewHolder)holder;
            detailHolder.title.setText(items.get(pos).getTitle());
            if (items.get(pos).getValue().equals("")) {
                detailHolder.value.setText(" N/A ");
            } else {
                detailHolder.value.setText(items.get(pos).getValue());
            }
            String subValue = items.get(pos).getSubValue();
            // The sub-value is set visible or gone on every bind because the holder may last have
            // shown a different row.
            if (subValue != null && !subValue.isEmpty()) {
                detailHolder.subValue.setVisibility(View.VISIBLE);
                detailHolder.subValue.setText(items.get(pos).getSubValue());
            } else {
                detailHolder.subValue.setVisibility(View.GONE);
            }
            // edit item flag here
            String editFlag = items.get(pos).getEditFlag();
            // An edit flag of "1" shows the orange edit icon and makes the edit area call the
            // listener. Any other non-empty flag shows a disabled light pencil with its click
            // handler cleared. A null or empty flag hides the icon.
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
                            listener.onActionClick(pos);
                        }
                    });
                } else {
                    detailHolder.icon.setVisibility(View.VISIBLE);
                    detailHolder.icon.setEnabled(false);
                    detailHolder.editLayout.setOnClickListener(null);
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
        // These numbers must match getItemViewType; type 1 and any unknown number fall through to
        // the read-only layout.
        if (viewType == 0) {
            return new TimeItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_logs_read1_only_list_item1, parent, false));

        } else if (viewType == 2) {
            return new DetailItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_layout_logs_read1_only_list_item3, parent, false));
        }  else if (viewType == 3) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_logs_read1_only_list_item4, parent, false));
        } else {
            return new ReadOnlyItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_layout_logs_read1_only_list_item2, parent, false));

        }
    }

    /**
     * Holds the single title view of a type 3 header row.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitle);
        }
    }


    /**
     * Holds the views of a type 2 detail row; editLayout is the tappable area that wraps the edit
     * icon and word.
     */
    public static class DetailItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView value;
        TextView subValue;
        ItemClickListener listener;

        LinearLayout editLayout;

        ImageView icon;

        public DetailItemViewHolder(@NonNull View itemView) {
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
     * Holds the title, value and icon of a type 1 row; the icon is always hidden when bound.
     */
    public static class ReadOnlyItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView value;
        ImageView icon;
        ItemClickListener listener;

        public ReadOnlyItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitleReadOnly1);
            value = itemView.findViewById(R.id.txtValue);
            icon = itemView.findViewById(R.id.ivEdit);
            this.listener = listener;
        }
    }

    /**
     * Holds the title and the separate hours and minutes fields of a type 0 time row.
     */
    public static class TimeItemViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;
        protected TextView hours;
        protected TextView minutes;
        ItemClickListener listener;


        public TimeItemViewHolder(@NonNull View itemView) {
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
