/*
 * Shows CommonCycleLimitDetails rows in a RecyclerView, using one of four layouts chosen from each
 * row's value and title. getItemViewType classifies a row, onCreateViewHolder inflates the layout
 * for that type, and onBindViewHolder classifies again and casts the holder to match. The type
 * numbers in all three methods must therefore stay in step. The list is kept by reference, so
 * edits to it appear only after the adapter is notified.
 */
package app.cyclelimit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.cyclelimitdetails.CommonCycleLimitDetails;

import java.util.List;

public class LogsAdapter extends RecyclerView.Adapter {

    List<CommonCycleLimitDetails> items;

    public LogsAdapter(Context context,List<CommonCycleLimitDetails> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 (hours and minutes) needs a non-null value that contains ':' and is at most five
        // characters long, such as "10:30"; values like "10:300" or "abc" fall through. After
        // that, a title containing "static_title" gives 3, a non-empty value gives 2, and a null
        // or empty value gives 1.
        if (items.get(position).getValue() == null || !items.get(position).getValue().contains(":") || items.get(position).getValue().length() > 5) {
            if (items.get(position).getTitle() != null && items.get(position).getTitle().contains("static_title"))
                return 3;
            else if (items.get(position).getValue() != null && !items.get(position).getValue().isEmpty())
                return 2;
            else
                return 1;

        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputing the type here relies on the holder having been created for the same type.
        int type = getItemViewType(position);

        if (type == 0) {
            TimeViewHolder timeViewHolder = (TimeViewHolder) holder;
            timeViewHolder.titleView.setText(items.get(position).getTitle());
            // The value is known to contain ':' here, so it is split at the first colon: "10:30"
            // gives hours "10" and minutes "30". trim runs after the length check, so a padded
            // value such as " 9:05" still qualifies.
            String value = items.get(position).getValue().trim();
            String hrs = value.substring(0, value.indexOf(":"));
            String min = value.substring(value.indexOf(":") + 1);
            timeViewHolder.hoursView.setText(hrs);
            timeViewHolder.minutesView.setText(min);
        } else if (type == 1) {
            ReadOnlyViewHolder readOnlyViewHolder = (ReadOnlyViewHolder) holder;
            readOnlyViewHolder.titleView.setText(items.get(position).getTitle());
            readOnlyViewHolder.valueView.setText(items.get(position).getValue());

        } else if (type == 2){
            ValueViewHolder valueViewHolder = (ValueViewHolder) holder;
            valueViewHolder.titleView.setText(items.get(position).getTitle());
            valueViewHolder.valueView.setText(items.get(position).getValue());
            // The value layout's secondary text is always hidden for these rows.
            valueViewHolder.subValueView.setVisibility(View.GONE);
        }
        else if (type == 3) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // Heading rows display the value, not the title, as their text.
            titleViewHolder.titleView.setText(items.get(position).getValue());

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1 and any unknown type get the read-only layout.
        if (viewType == 0)
            return new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_logs_read1_only_list_item1, parent, false));
        else if (viewType == 2)
            return new ValueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_logs_read1_only_list_item3, parent, false));
        else if (viewType == 3)
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_logs_read1_only_list_item4, parent, false));
        else
            return new ReadOnlyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_logs_read1_only_list_item2, parent, false));
    }

    /**
     * Holds a single heading text, used for type 3 rows.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }

    public static class ValueViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView valueView;
        TextView subValueView;

        public ValueViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtTitleReadOnly1);
            valueView = (TextView) itemView.findViewById(R.id.txtValue);
            subValueView = (TextView) itemView.findViewById(R.id.txtSubValue);
        }
    }

    public static class ReadOnlyViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView valueView;

        public ReadOnlyViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtTitleReadOnly1);
            valueView = (TextView) itemView.findViewById(R.id.txtValue);

        }
    }

    /**
     * Holds a title plus separate hours and minutes texts, used for type 0 rows.
     */
    public static class TimeViewHolder extends RecyclerView.ViewHolder {

        protected TextView titleView, hoursView, minutesView;

        public TimeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtTitleReadOnly1);
            hoursView = (TextView) itemView.findViewById(R.id.txtHrsReadOnly1);
            minutesView = (TextView) itemView.findViewById(R.id.txtMinReadOnly1);
            TextView hrs = (TextView) itemView.findViewById(R.id.txtSubValue1);
            TextView min = (TextView) itemView.findViewById(R.id.txtSubValue2);
        }
    }

}
