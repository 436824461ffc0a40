/*
 * Shows duty-status entries as grid rows and reports a tap on a row's edit area to the
 * OnEditItemClickListener, passing the row's position and entry. onBindViewHolder turns each
 * entry's fields into the row's status badge, start time, total time, start location and three
 * optional icons, while EditGridViewHolder caches the row's child views. Because rows are recycled
 * across entries, every bind sets the visibility of each optional icon and resets the badge before
 * choosing it.
 */
package ui.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.sos.StartingOutsideCity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class EditGridAdapter extends RecyclerView.Adapter<EditGridAdapter.EditGridViewHolder>{
    private final Context context;
    /**
     * This list is shared with the caller: edits to it reach the screen only when the adapter is
     * notified, while clicks read it live.
     */
    private final ArrayList<BcDrivingDutyStatus> items;
    private final OnEditItemClickListener listener;

    public EditGridAdapter( Context context,  ArrayList<BcDrivingDutyStatus> bcDrivingDutyStatusListObjList, OnEditItemClickListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bcDrivingDutyStatusListObjList, "bcDrivingDutyStatusListObjList");
        Intrinsics.checkNotNullParameter(listener, "mOnEditItemClickListener");
        this.context = context;
        this.items = bcDrivingDutyStatusListObjList;
        this.listener = listener;
    }

    /**
     * Reads the entry at click time, so the listener gets whatever the list holds at the captured
     * position when the tap happens.
     */
    private static final void onEditClicked(EditGridAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        OnEditItemClickListener clickListener = adapter.listener;
        Object item = adapter.items.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "bcDrivingDutyStatusListObjList[position]");
        clickListener.onEditItemClick(position, (BcDrivingDutyStatus)item);
    }

    @Override
    public int getItemCount() {
     return items.size();
    }

    @Override
    public void onBindViewHolder(EditGridViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // String switch: hash code first, then equals() to confirm
        String status = this.items.get(position).getDuty_status();
        // Matching is exact and case-sensitive. A status other than on_duty, off_duty or driving
        // leaves the label empty and the background cleared.
        holder.getStatusView().setBackgroundResource(0);
        holder.getStatusView().setText("");
        // duty_status is expected to be non-null; a null value makes hashCode() throw before any
        // label is set.
        switch(status.hashCode()) {
            case -1326270154:
                if (status.equals("on_duty")) {
                    holder.getStatusView().setBackgroundResource(R.drawable.circular_bg_on_duty);
                    holder.getStatusView().setText("ON");
                }
                break;
            case -774483034:
                if (status.equals("off_duty")) {
                    holder.getStatusView().setBackgroundResource(R.drawable.circular_bg_off_duty);
                    holder.getStatusView().setText("OFF");
                }
                break;
            case 1920367559:
                if (status.equals("driving")) {
                    holder.getStatusView().setBackgroundResource(R.drawable.circular_bg_driving);
                    holder.getStatusView().setText("D");
                }
        }

        // Start time and total time are shown exactly as the entry supplies them, with no
        // formatting here.
        holder.getStartTimeView().setText(this.items.get(position).getStartTimeDisplay());
        holder.getTotalTimeView().setText(this.items.get(position).getTotalTime());

        // The nearest city wins when it is non-empty; when it is empty, the row falls back to
        // start_location. Both the outside-location object and its nearest city are expected to be
        // non-null, since they are dereferenced without checks.
        StartingOutsideCity city = this.items.get(position).getStart_outside_location();
        if (city.getNearest_city().length() == 0) {
            holder.getStartLocationView().setText(this.items.get(position).getStart_location());
        } else {
            holder.getStartLocationView().setText(city.getNearest_city());
        }

        ImageView notesIcon = holder.getNotesIcon();
        // Notes count as present when the notes string has at least one character; getNotes is
        // expected to return a non-null value.
        boolean hasNotes = this.items.get(position).getNotes().length() > 0;
        // GONE, so a row without notes frees the icon's space.
        notesIcon.setVisibility(hasNotes ? View.VISIBLE : View.GONE);
        String travelRemark = this.items.get(position).getRemarks();
        // Only the exact strings Shuttle Passenger and Air Travel show an icon, each with its own
        // drawable. An empty remark, whose hash code is 0, lands in the first case, and every
        // other value reaches a branch that hides the icon. remarks is expected to be non-null.
        switch(travelRemark.hashCode()) {
            case 0:
                holder.getTravelRemarkIcon().setVisibility(View.GONE);
                break;
            case 217505203:
                if (travelRemark.equals("Shuttle Passenger")) {
                    holder.getTravelRemarkIcon().setVisibility(View.VISIBLE);
                    holder.getTravelRemarkIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_shuttle_passenger_with_bg));
                } else {
                    holder.getTravelRemarkIcon().setVisibility(View.GONE);
                }
                break;
            case 1267732208:
                if (travelRemark.equals("Air Travel")) {
                    holder.getTravelRemarkIcon().setVisibility(View.VISIBLE);
                    holder.getTravelRemarkIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_airtravel_with_bg));
                } else {
                    holder.getTravelRemarkIcon().setVisibility(View.GONE);
                }
                break;
            default:
                holder.getTravelRemarkIcon().setVisibility(View.GONE);
        }

        // areEqual compares without throwing on null, so a null flag hides the PTI icon like any
        // value other than "1".
        if (Intrinsics.areEqual(this.items.get(position).getPti_is_checked(), "1")) {
            holder.getPtiIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getPtiIcon().setVisibility(View.GONE);
        }

        // Elevation and the click listener are set on every bind, so a recycled row carries this
        // entry's position rather than an earlier one.
        holder.getEditLayout().setElevation(10.0F);
        holder.getEditLayout().setOnClickListener(view -> onEditClicked(this, position, view));
    }

    /**
     * Inflates with attachToRoot set to false, because RecyclerView attaches the row itself.
     */
    @Override
    public EditGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.bc_edit_grid_list_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "from(parent.context)\n   …st_layout, parent, false)");
        return new EditGridViewHolder(itemView);
    }


    public static final class EditGridViewHolder extends RecyclerView.ViewHolder {
        private TextView statusView;
        private TextView startTimeView;
        private TextView totalTimeView;
        private TextView startLocationView;
        private LinearLayout editLayout;
        private ImageView travelRemarkIcon;
        private ImageView notesIcon;
        private ImageView ptiIcon;

        /**
         * Finds the eight child views once per inflated row. Each lookup is checked for null, so a
         * layout that lacks one of these ids fails here rather than during a bind.
         */
        public EditGridViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View view = itemView.findViewById(R.id.txtStatus);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.txtStatus)");
            this.statusView = (TextView)view;
            view = itemView.findViewById(R.id.txtStartTime);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.txtStartTime)");
            this.startTimeView = (TextView)view;
            view = itemView.findViewById(R.id.txtTotalTime);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.txtTotalTime)");
            this.totalTimeView = (TextView)view;
            view = itemView.findViewById(R.id.txtStartLocation);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.txtStartLocation)");
            this.startLocationView = (TextView)view;
            view = itemView.findViewById(R.id.lnEdit);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.lnEdit)");
            this.editLayout = (LinearLayout)view;
            view = itemView.findViewById(R.id.ivTravelRemark);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.ivTravelRemark)");
            this.travelRemarkIcon = (ImageView)view;
            view = itemView.findViewById(R.id.ivNotes);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.ivNotes)");
            this.notesIcon = (ImageView)view;
            view = itemView.findViewById(R.id.ivPTI);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.ivPTI)");
            this.ptiIcon = (ImageView)view;
        }

        public final ImageView getNotesIcon() {
            return this.notesIcon;
        }

        public final ImageView getPtiIcon() {
            return this.ptiIcon;
        }

        public final ImageView getTravelRemarkIcon() {
            return this.travelRemarkIcon;
        }

        public final LinearLayout getEditLayout() {
            return this.editLayout;
        }

        public final TextView getStartLocationView() {
            return this.startLocationView;
        }

        public final TextView getStartTimeView() {
            return this.startTimeView;
        }

        public final TextView getStatusView() {
            return this.statusView;
        }

        public final TextView getTotalTimeView() {
            return this.totalTimeView;
        }
    }
    /**
     * Receives the tapped row's position together with the entry read at that position when the
     * tap happened.
     */
    public interface OnEditItemClickListener {
        void onEditItemClick(int position, BcDrivingDutyStatus duty);
    }
}
