/*
 * Shows a list of Inspection items as a single-selection list. A tap stores the row's position,
 * reports it to the activity and rebinds every row, so the old highlight is cleared and the new
 * row is drawn as selected. Binding reads selectedPosition to pick the colours and icon for each
 * row.
 */
package inspection.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.outofservice.BcOutofServiceActivity;

import dvir.Inspection;

import java.util.ArrayList;

public final class DefectListAdapter extends RecyclerView.Adapter<DefectListAdapter.DefectViewHolder> {
   private final ArrayList<Inspection> defects;
   private final BcOutofServiceActivity listener;
   /**
    * -1 means nothing is selected. Any value outside 0 to size-1 highlights no row.
    */
   private int selectedPosition;

   public DefectListAdapter(ArrayList<Inspection> list, BcOutofServiceActivity mOnDefectClickListener) {
      super();
      this.defects = list;
      this.listener = mOnDefectClickListener;
      this.selectedPosition = -1;
   }

   /**
    * The field is set before notifyDataSetChanged, so the rebind that follows already sees the new
    * selection. The activity gets the index, not the Inspection itself.
    */
   private static final void onItemClick(DefectListAdapter adapter, int position, View view) {
      adapter.selectedPosition = position;
      adapter.listener.onInspectionSelected(position);
      adapter.notifyDataSetChanged();
   }

   @Override
   public DefectListAdapter.DefectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
      View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.inspction_list_layout, parent, false);
      return new DefectListAdapter.DefectViewHolder(itemview);
   }

   @Override
   public int getItemCount() {
      return this.defects.size();
   }

   /**
    * Does not call notify, so the rows keep their old highlight until something triggers a rebind.
    */
   public final void setSelectedPosition(int selectedPosition) {
      this.selectedPosition = selectedPosition;
   }

   @Override
   public void onBindViewHolder(DefectListAdapter.DefectViewHolder holder, int position) {
      holder.getNameText().setText(this.defects.get(position).getName());
      // The elevation is reset on every bind, so a recycled holder shows no shadow.
      holder.getContainer().setElevation(0.0F);
      // Both branches set the background, text colour and icon, so a recycled holder never keeps
      // the look of the row it last showed.
      if (this.selectedPosition == position) {
         holder.getContainer().setBackgroundColor(Color.parseColor("#FFF7F3"));
         holder.getNameText().setTextColor(Color.parseColor("#EE8146"));
         holder.getSelectedIcon().setImageResource(R.drawable.ic_selected);
      } else {
         holder.getNameText().setTextColor(Color.parseColor("#626262"));
         holder.getContainer().setBackgroundColor(Color.parseColor("#E6FFF7F3"));
         holder.getSelectedIcon().setImageResource(R.drawable.ic_unselected);
      }

      // The lambda captures position at bind time, so a click reports the index the row had when
      // it was last bound.
      holder.itemView.setOnClickListener(view -> onItemClick(this, position, view));
   }

   /**
    * This is an inner class, so each holder keeps a reference to its adapter.
    */
   public final class DefectViewHolder extends RecyclerView.ViewHolder {
      private ConstraintLayout container;
      private TextView nameText;
      private ImageView selectedIcon;

      public DefectViewHolder(View itemView) {
         super(itemView);
         // Each lookup throws ClassCastException if the layout's view type does not match.
         this.nameText = itemView.findViewById(R.id.tvName);
         // The icon view is only looked up as an ImageView, not kept.
         ImageView icons = itemView.findViewById(R.id.ivIcons);
         this.container = itemView.findViewById(R.id.constrainLayout);
         this.selectedIcon = itemView.findViewById(R.id.ivSelectedButton);
      }

      public final ConstraintLayout getContainer() {
         return this.container;
      }

      public final ImageView getSelectedIcon() {
         return this.selectedIcon;
      }

      public final TextView getNameText() {
         return this.nameText;
      }
   }
}
