/*
 * Renders LogEntry rows in four layouts, chosen by the shape of each entry's value and title.
 * getItemViewType sorts each entry into a type number, and onCreateViewHolder builds the matching
 * holder class. onBindViewHolder works out the type again to decide which holder class to cast to.
 * The three methods must agree on the numbers 0 to 3, or the casts throw ClassCastException.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import app.hos.parse.LogEntry;

import java.util.List;

public class LogsAdapter extends RecyclerView.Adapter {
    List<LogEntry> items;
    LogClickListener listener;

    public LogsAdapter(Context context, List<LogEntry> items, LogClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0: "hh:mm" value, 3: static title row, 2: value with optional sub-value, 1: plain title/value
    @Override
    public int getItemViewType(int position) {

        // Starts at 1, the plain title/value type. Entries that match no rule below keep it, for
        // example one with a null or empty value and a title without the marker.
        int view_type=1;

        // The rules are checked in this order, so an hh:mm-like value beats a static_title title.
        // Any value of five characters or fewer that contains a colon counts, for example "08:30",
        // "5:7" or ":". "10:30:00" is too long, so it falls through to type 2.
        if(items.get(position).getValue()!=null && items.get(position).getValue().contains(":") && items.get(position).getValue().length()<=5)
            view_type=0;
        else if(items.get(position).getTitle()!=null && items.get(position).getTitle().contains("static_title"))
            view_type=3;
        else if(items.get(position).getValue()!=null && !items.get(position).getValue().isEmpty())
            view_type=2;
        return view_type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Worked out again from the entry instead of read from the holder. It matches the holder's
        // class only if the entry has not changed since the holder was created.
        int viewType=getItemViewType(position);
        switch (viewType)
        {
            case 0:
                ((TimeViewHolder)holder).titleView.setText(items.get(position).getTitle());
                // Splits at the first colon after trimming. "08:30" gives hours "08" and minutes
                // "30", and " 7:" trims to "7:", giving "7" and an empty minutes string. The
                // length check runs on the untrimmed value, so padding counts toward the
                // five-character limit.
                String value=items.get(position).getValue().trim();
                String hours=value.substring(0,value.indexOf(":"));
                String minutes=value.substring(value.indexOf(":")+1);
                ((TimeViewHolder)holder).hoursView.setText(hours);
                ((TimeViewHolder)holder).minutesView.setText(minutes);
                break;
            case 1:
                ((TitleValueViewHolder)holder).titleView.setText(items.get(position).getTitle());
                ((TitleValueViewHolder)holder).valueView.setText(items.get(position).getValue());
                break;
            case 2:
                ((ValueViewHolder)holder).titleView.setText(items.get(position).getTitle());
                ((ValueViewHolder)holder).valueView.setText(items.get(position).getValue());
                // Visibility is set in both branches because recycled holders could otherwise
                // still show the previous row's sub-value.
                if(items.get(position).getSubValue()!=null && !items.get(position).getSubValue().isEmpty()) {
                    ((ValueViewHolder) holder).subValueView.setVisibility(View.VISIBLE);
                    ((ValueViewHolder) holder).subValueView.setText(items.get(position).getSubValue());
                }
                else
                    ((ValueViewHolder) holder).subValueView.setVisibility(View.GONE);
                break;
            case 3:
                ((HeaderViewHolder)holder).titleView.setText(items.get(position).getValue());
                break;
            default:
                break;

        }
    }

    /**
     * An unknown type falls back to the plain title/value layout, the same as default type 1.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType)
        {
            case 0:
                return new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_logs_read1_only_list_item1,parent,false));
            case 1:
                return new TitleValueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_logs_read1_only_list_item2,parent,false));
            case 2:
                return new ValueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_logs_read1_only_list_item3,parent,false));
            case 3:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_logs_read1_only_list_item4,parent,false));
            default:
                return new TitleValueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_logs_read1_only_list_item2,parent,false));
        }


    }

    public interface LogClickListener{

    }

    /**
     * Holds the title, hours and minutes views of the time layout. onBindViewHolder fills them
     * from the value split at the colon.
     */
    public static class TimeViewHolder extends RecyclerView.ViewHolder{
        protected TextView titleView;
        protected TextView minutesView;
        protected TextView hoursView;
        LogClickListener listener;

        public TimeViewHolder(View itemView){
            super(itemView);

            this. titleView= itemView.findViewById(R.id.txtTitleReadOnly1);
            this.minutesView= itemView.findViewById(R.id.txtMinReadOnly1);
            this. hoursView= itemView.findViewById(R.id.txtHrsReadOnly1);
            TextView subValueView= itemView.findViewById(R.id.txtSubValue1);
            TextView subValueView2= itemView.findViewById(R.id.txtSubValue2);
            this.listener=this.listener;
        }

    }
 /**
  * Also used for the fallback layout that onCreateViewHolder creates for unknown types.
  */
 public static class TitleValueViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView valueView;
        LogClickListener listener;

        public TitleValueViewHolder(View itemView){
            super(itemView);

            this.titleView = itemView.findViewById(R.id.txtTitleReadOnly1);
            this.valueView = itemView.findViewById(R.id.txtValue);

            this.listener=this.listener;
        }

    }
 /**
  * Each bind shows or hides subValueView, depending on whether the entry has a non-empty
  * sub-value.
  */
 public static class ValueViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView valueView;
        TextView subValueView;
        LogClickListener listener;

        public ValueViewHolder(View itemView){
            super(itemView);

            this.titleView = itemView.findViewById(R.id.txtTitleReadOnly1);
            this.valueView = itemView.findViewById(R.id.txtValue);
            this.subValueView = itemView.findViewById(R.id.txtSubValue);

            this.listener=this.listener;
        }

    }
    /**
     * Looks up txtTitle, where the other holders use txtTitleReadOnly1.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;

        public HeaderViewHolder(View itemView){
            super(itemView);

            this.titleView = itemView.findViewById(R.id.txtTitle);

        }

    }
}
