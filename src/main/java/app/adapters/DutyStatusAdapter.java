/*
 * Renders a list of duty-status entries, each row showing a status badge, start and total time, a
 * location and up to three indicator icons. onBindViewHolder reads one DrivingDutyStatus and its
 * DutyStatusDetail, and it resets or sets every view it touches because holders are reused across
 * positions. A tap on a row's edit area redraws the whole list and then passes the bind-time
 * position to StatusClickListener, which is the only way the adapter reports back.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DrivingDutyStatus;
import app.model.DutyStatusDetail;
import com.velravia.mapp.R;

import java.util.List;

public class DutyStatusAdapter extends RecyclerView.Adapter<DutyStatusAdapter.DutyStatusViewHolder> {

    List<DrivingDutyStatus> items;
    StatusClickListener listener;
    Context context;

    public DutyStatusAdapter(Context context, List<DrivingDutyStatus> items, StatusClickListener listener) {
        this.items=items;
        this.context=context;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DutyStatusViewHolder holder, final int position) {

        DrivingDutyStatus drivingDutyStatus = items.get(position);
        String status =drivingDutyStatus.getStatus();
        // Status strings map to badges: sleeper_berth to SB, on_duty to ON, off_duty to OFF and
        // driving to D. Any other value leaves the badge empty. A null status throws
        // NullPointerException, because switch on a String dereferences it.
        holder.status.setBackgroundResource(0);
        // The reset is needed because holders are recycled. Without it, a status outside the four
        // cases would keep the badge of the row last shown in this holder.
        holder.status.setText("");
        switch (status){
            case "sleeper_berth":
                holder.status.setBackgroundResource(R.drawable.circular_bg_sleeper_berth);
                holder.status.setText("SB");
                break;

            case "on_duty":
                holder.status.setBackgroundResource(R.drawable.circular_bg_on_duty);
                holder.status.setText("ON");
                break;

            case "off_duty":
                holder.status.setBackgroundResource(R.drawable.circular_bg_off_duty);
                holder.status.setText("OFF");
                break;

            case "driving":
                holder.status.setBackgroundResource(R.drawable.circular_bg_driving);
                holder.status.setText("D");
                break;
        }
        
        holder.totalTime.setText(drivingDutyStatus.getTotalTime());
        holder.startTime.setText(drivingDutyStatus.getStartTime());
        // Every row's edit area gets the same fixed elevation of 10.
        holder.editLayout.setElevation(10f);

        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full redraw comes before the callback. The position passed on is the one
                // captured when this row was bound, not a fresh adapter position.
                notifyDataSetChanged();
                listener.onStatusClick(position);
            }
        });

        // detail and its location must be non-null. An empty location falls back to the entry's
        // own start location; otherwise the detail's location is shown.
        DutyStatusDetail detail = drivingDutyStatus.getDetail();
        if (detail.location.isEmpty()) {
            holder.startLocation.setText(drivingDutyStatus.getStartLocation());
        } else {
            holder.startLocation.setText(detail.location);

        }
        // Notes appear only as an icon, which is visible when the notes string is non-null and
        // non-empty.
        if (drivingDutyStatus.getNotes()!=null && !drivingDutyStatus.getNotes().isEmpty())
        {
            holder.notesIcon.setVisibility(View.VISIBLE);
        }else{
            holder.notesIcon.setVisibility(View.GONE);
        }
        // The three known remarks each pick an icon, and any other remark hides it. The icon is
        // made visible first, and the matching branches change only the drawable. A null remark throws
        // NullPointerException.
        holder.travelRemarkIcon.setVisibility(View.VISIBLE);
        switch (drivingDutyStatus.getTravelRemark()){
            case "Air Travel":
                holder.travelRemarkIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_airtravel_with_bg));
                break;
            case "Co-Driver Passenger":
                holder.travelRemarkIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_co_driver_with_bg));
                break;
            case "Shuttle Passenger":
                holder.travelRemarkIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_shuttle_passenger_with_bg));
                break;

                default:
                    holder.travelRemarkIcon.setVisibility(View.GONE);
        }

        // The PTI icon appears only when the value is exactly the string "1"; null, "0" or any
        // other text hides it.
        if (drivingDutyStatus.getPti()!=null && drivingDutyStatus.getPti().equals("1"))
        {
            holder.ptiIcon.setVisibility(View.VISIBLE);
        }else{
            holder.ptiIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public DutyStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same grid-list layout.
        return new DutyStatusViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_edit_grid_list,parent,false));
    }

    /**
     * Caches the row's views once per inflated layout, so binding does no view lookups.
     */
    public class DutyStatusViewHolder extends RecyclerView.ViewHolder{

        TextView status, startTime,totalTime,startLocation;
        LinearLayout editLayout;
        ImageView notesIcon, travelRemarkIcon, ptiIcon;

        public DutyStatusViewHolder(@NonNull View itemView) {
            super(itemView);
            status=itemView.findViewById(R.id.txtStatus);
            ImageView edit=itemView.findViewById(R.id.imgEdit);
            startTime=itemView.findViewById(R.id.txtStartTime);
            totalTime=itemView.findViewById(R.id.txtTotalTime);
            editLayout=itemView.findViewById(R.id.lnEdit);
            startLocation=itemView.findViewById(R.id.txtStartLocation);
            notesIcon=itemView.findViewById(R.id.ivNotes);
            travelRemarkIcon=itemView.findViewById(R.id.ivTravelRemark);
            ptiIcon=itemView.findViewById(R.id.ivPTI);
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the index into items of the row
     * whose edit area was tapped.
     */
    public interface StatusClickListener{
        void onStatusClick(int position);
    }
}
