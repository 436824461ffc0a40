/*
 * Adapter for the innermost level of the nested list: each row shows one trailer's license number
 * beside edit and delete icons. The icons do no work here; they forward the row position and
 * license number to the ManageItemListener handed down from the vehicle level, which decides what
 * editing or deleting means.
 */
package app.managevehicle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.managevehicltrailer.Trailer;

import java.util.List;

import listener.ManageItemListener;

public final class TrailerAdapter extends RecyclerView.Adapter<TrailerAdapter.TrailerViewHolder> {

    private final List<Trailer> trailerList;
    private final ManageItemListener trailerListener;

    public TrailerAdapter(Context context, List<Trailer> manageTrailerList, ManageItemListener mOnTrailerClickListener) {
        this.trailerList = manageTrailerList;
        this.trailerListener = mOnTrailerClickListener;
    }

    /**
     * Edit and delete pass the same pair, row position and license number, and differ only in
     * which listener method receives it.
     */
    private static final void onEditTrailerClicked(TrailerAdapter trailerAdapter, int position, View view) {
        trailerAdapter.trailerListener.onEditTrailer(position, trailerAdapter.trailerList.get(position).getLicense_no());
    }

    private static final void onDeleteTrailerClicked(TrailerAdapter trailerAdapter, int position, View view) {
        trailerAdapter.trailerListener.onDeleteTrailer(position, trailerAdapter.trailerList.get(position).getLicense_no());
    }

    @Override
    public int getItemCount() {
        return this.trailerList.size();
    }

    @Override
    public void onBindViewHolder(TrailerViewHolder trailerViewHolder, final int position) {
        trailerViewHolder.getTrailer().setText(this.trailerList.get(position).getLicense_no());
        // Both handlers capture the position from this bind, so a click reports the index the row
        // had when it was last bound.
        trailerViewHolder.getEditTrailer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEditTrailerClicked(TrailerAdapter.this, position, view);
            }
        });
        trailerViewHolder.getDeleteTrailer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteTrailerClicked(TrailerAdapter.this, position, view);
            }
        });
    }

    @Override
    public TrailerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.bc_manage_trailer_layout, parent, false);
        return new TrailerViewHolder(inflate);
    }

    /**
     * Holds the three child views found once at creation so binds do not repeat the lookups.
     */
    public final class TrailerViewHolder extends RecyclerView.ViewHolder {

        private TextView trailer;
        private ImageView editTrailer;
        private ImageView deleteTrailer;

        public TrailerViewHolder(View itemView) {
            super(itemView);
            this.trailer = (TextView) itemView.findViewById(R.id.tvManageTrailer);
            this.editTrailer = (ImageView) itemView.findViewById(R.id.ivEditTrailer);
            this.deleteTrailer = (ImageView) itemView.findViewById(R.id.ivDeleteTrailer);
        }

        public final ImageView getDeleteTrailer() {
            return this.deleteTrailer;
        }

        public final ImageView getEditTrailer() {
            return this.editTrailer;
        }

        public final TextView getTrailer() {
            return this.trailer;
        }
    }
}
