/*
 * Shows License records as cards, each with the license number, expiration, state and driver name
 * as plain text. onCreateViewHolder inflates the same layout for every row. LicenseViewHolder
 * caches the four text views that onBindViewHolder fills. The Context passed to the constructor is
 * not kept.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import app.model2.License;

import java.util.ArrayList;

public class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.LicenseViewHolder> {
    /**
     * Only the reference is stored. The row count and each bind read this list as it is at that
     * moment.
     */
    ArrayList<License> items;

    public LicenseAdapter(Context context, ArrayList<License> licenses) {
        this.items = licenses;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LicenseViewHolder holder, int position) {
        // Any exception thrown while binding is logged at verbose level and then swallowed.
        // Examples are a null holder field or an index past the end. Text views set before the
        // failure keep their new text, and the rest keep what they showed before.
        try {

            holder.numberView.setText(items.get(position).number);
            holder.expirationView.setText(items.get(position).expiration);
            holder.stateView.setText(items.get(position).state);
            holder.driverNameView.setText(items.get(position).driverName);
        } catch (Exception e) {
            Log.v("exp", "exp from onBindViewHolder CurrentLicenceAdapter");
        }
    }

    @Override
    public LicenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.current_license_list_item_new, parent, false);
        return new LicenseViewHolder(view);
    }

    public class LicenseViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        TextView expirationView;
        TextView stateView;
        TextView driverNameView;

        /**
         * Each id must exist in current_license_list_item_new. Otherwise the field is null, and
         * the try block in onBindViewHolder catches the resulting NullPointerException.
         */
        public LicenseViewHolder(View itemView) {
            super(itemView);

            CardView cardViewCurrentLicence = itemView.findViewById(R.id.cardViewCurrentLic);
            this.numberView = (TextView) itemView.findViewById(R.id.txt_LC_no_CurrentLicence);
            this.expirationView = (TextView) itemView.findViewById(R.id.txtExpiration_Date_CurrentLC);
            this.stateView = (TextView) itemView.findViewById(R.id.txt_LC_state_CurrentLicence);
            this.driverNameView = (TextView) itemView.findViewById(R.id.txtDriverNameCurrentLic);
            LinearLayout linearLayoutHeader = (LinearLayout) itemView.findViewById(R.id.LNLayoutHeaderLic);

        }
    }
}
