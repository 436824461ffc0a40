/*
 * Shows each Trailer as one read-only row holding its license number, and serves as the innermost
 * list nested under VehicleAdapter. It reuses the manage-trailer row layout and hides that
 * layout's edit and delete icons on every bind.
 */
package app.logdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.logdetails.Trailer;

import java.util.ArrayList;

public final class TrailerAdapter extends RecyclerView.Adapter<TrailerAdapter.TrailerViewHolder> {

    /**
     * This is the vehicle's own trailer list, held by reference.
     */
    private final ArrayList<Trailer> trailers;

    public TrailerAdapter(ArrayList<Trailer> trailerList) {
        super();
        trailers = trailerList;
    }

    @Override
    public int getItemCount() {
        return trailers.size();
    }

    @Override
    public void onBindViewHolder(TrailerViewHolder holder, int position) {
        // The inflated layout carries edit and delete icons, and hiding them on each bind keeps
        // every row display-only, recycled or not.
        holder.getDeleteButton().setVisibility(View.GONE);
        holder.getEditButton().setVisibility(View.GONE);
        holder.getTrailerNameView().setText(trailers.get(position).getLicense_no());
    }

    @Override
    public TrailerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, so the RecyclerView can add it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bc_manage_trailer_layout, parent, false);
        return new TrailerViewHolder(view);
    }

    public static final class TrailerViewHolder extends RecyclerView.ViewHolder {

        private TextView trailerNameView;
        private ImageView editButton;
        private ImageView deleteButton;

        public TrailerViewHolder(View itemView) {
            super(itemView);
            trailerNameView = itemView.findViewById(R.id.tvManageTrailer);
            editButton = itemView.findViewById(R.id.ivEditTrailer);
            deleteButton = itemView.findViewById(R.id.ivDeleteTrailer);
        }

        public final ImageView getDeleteButton() {
            return this.deleteButton;
        }

        public final ImageView getEditButton() {
            return this.editButton;
        }

        public final TextView getTrailerNameView() {
            return this.trailerNameView;
        }
    }
}
