/*
 * Lists a driver's application requests in a RecyclerView and opens the one that is tapped.
 * onBindViewHolder fills each row from the AppRequest at that position: the background from the
 * rejection flag, a label from the request type code, and the company, division, date and fee
 * text. The holder handles the tap by looking the request up in the activity's own applications
 * list and passing it to startPowerForm, so that list must keep the same order as items.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.DriverApplicationsActivity;

import java.util.ArrayList;

import app.model2.AppRequest;

public class DriverApplicationAdapter extends RecyclerView.Adapter<DriverApplicationAdapter.DriverApplicationViewHolder> {

    ArrayList<AppRequest> items;
    DriverApplicationsActivity activity;

    public DriverApplicationAdapter(ArrayList<AppRequest> items, DriverApplicationsActivity activity){

        this.items = items;
        this.activity = activity;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DriverApplicationViewHolder holder, int position) {
        try{
            Drawable drawable;
            // A rejected request ("1") gets the revision background, and every other value gets
            // the normal list colour. A null flag throws into the catch.
            if( items.get(position).isRejected.equals("1") ){
                drawable = ContextCompat.getDrawable(activity, R.drawable.revision_bitmap);
            }else {
                drawable = ContextCompat.getDrawable(activity, R.drawable.driver_application__list_bg_color);
            }
            holder.feesLayout.setBackgroundDrawable( drawable );

            // Maps the request type code to its label. Any code other than the two listed,
            // including the same number written in another format, falls through to
            // NON-COMMERCIAL.
            switch ( items.get(position).requestType ){
                case "26,001":
                    holder.positionText.setText("REGULATED Application");
                    break;
                case "10,001":
                    holder.positionText.setText("COMMERCIAL Application");
                    break;
                default:
                    holder.positionText.setText("NON-COMMERCIAL Application");
                    break;
            }

            holder.dotcoText.setText( items.get(position).dotcoName );
            holder.divisionText.setText( items.get(position).divisionName );
            holder.requestDateText.setText( items.get(position).requestDate);
            String fees = items.get(position).fees;
            // The fee line shows fees when non-empty and is cleared otherwise. A null fees value
            // throws into the catch below.
            if(!fees.isEmpty()) holder.applicationTypeText.setText( "( " + fees + " )");
            else holder.applicationTypeText.setText("");

        } catch (Exception e){
            // A failure part-way through leaves the earlier fields of this row set, while the
            // later ones keep whatever the recycled view showed before.
            Log.v("exp", "exp from onBindViewHolder DriverApplication");
        }
    }

    @Override
    public DriverApplicationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_application_adapter_list_item, parent, false);
        return new DriverApplicationViewHolder(itemView);
    }

    /**
     * The whole row is the click target. The listener is attached once here, not on every bind.
     */
    public class DriverApplicationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView positionText, dotcoText, divisionText, requestDateText, applicationTypeText;
        LinearLayout feesLayout;

        public DriverApplicationViewHolder(View view) {
            super(view);
            this.positionText = (TextView) view.findViewById(R.id.txtPosition_DriverAppRequest);
            this.dotcoText = (TextView) view.findViewById(R.id.txtDotco_DriverAppRequest);
            this.divisionText = (TextView) view.findViewById(R.id.txtDivision_DriverAppRequest);
            this.requestDateText = (TextView) view.findViewById(R.id.txtRequestDate_DriverAppRequest);
            this.applicationTypeText = (TextView) view.findViewById(R.id.txtApplicationType);
            this.feesLayout = (LinearLayout) view.findViewById(R.id.linarlayout_fees_list_item);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, so the lookup follows list
            // changes made since the bind.
            AppRequest selectedApp = activity.applications.get(getAdapterPosition());
            Log.v("clickessdd", "1");
            activity.startPowerForm( activity.applications.get(getAdapterPosition()));
        }
    }
}
