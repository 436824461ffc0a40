/*
 * Binds a list of driver-status items to dashboard cards in a RecyclerView and tracks which single
 * card is selected. onBindViewHolder styles each row from its item's enabled flag and from
 * selectedPosition. Tapping an enabled card goes through onItemClicked, which stores the new
 * position, rebinds every row so the highlight moves, and then tells the listener.
 * getSelectedStatus reads the same selectedPosition back as the selected item, or null.
 */
package dashboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.editgrid.BcDriverStatus;

import java.util.ArrayList;

public final class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashViewHolder> {

    /**
     * Kept by reference rather than copied; selectedPosition and every bound position index into
     * this list.
     */
    private final ArrayList<BcDriverStatus> driverStatusList;
    private final Context context;
    private final OnDashMenuClickListener listener;
    // -1 while nothing is selected
    private int selectedPosition;


    public DashboardAdapter(Context context, ArrayList<BcDriverStatus> driverStatusList, OnDashMenuClickListener mOnDashMenuClickListener) {
        this.context = context;
        this.driverStatusList = driverStatusList;
        this.listener = mOnDashMenuClickListener;
        selectedPosition = -1;

    }

    public interface OnDashMenuClickListener {
        void onMenuClicked(int position);
    }


    public static final class DashViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private CardView card;


        public DashViewHolder(View view) {
            super(view);

            this.icon = view.findViewById(R.id.imgDashIcon);

            this.title = view.findViewById(R.id.tvDashMenuTitle);

            this.card = view.findViewById(R.id.cvDash);
        }

        public final CardView getCard() {
            return this.card;
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final TextView getTitle() {
            return this.title;
        }
    }

    /**
     * Marks the selected card with an orange title, an orange-bordered background and an orange
     * icon tint. The icon drawable is mutated before tinting so the tint changes this view's
     * drawable rather than every view sharing the same drawable resource.
     */
    private final void highlight(DashViewHolder holder, BcDriverStatus status) {
        holder.getTitle().setTextColor(Color.parseColor("#EE8146"));
        holder.getCard().setBackgroundResource(R.drawable.orange_border_with_white_bg1);
        Drawable mDrawable = holder.getIcon().getDrawable();
        Drawable newDrawable = DrawableCompat.wrap(mDrawable.mutate());
        DrawableCompat.setTint(newDrawable, ContextCompat.getColor(this.context, R.color.my_orange_highlighter));
    }

    /**
     * Counterpart of highlight for enabled cards that are not selected: grey title, plain
     * background and light-grey icon tint, again on a mutated drawable so other rows keep their
     * own tint.
     */
    private final void unhighlight(DashViewHolder holder, BcDriverStatus status) {
        holder.getTitle().setTextColor(Color.parseColor("#a7a8ac"));
        holder.getCard().setBackgroundResource(R.color.layout_background);
        Drawable mDrawable = holder.getIcon().getDrawable();
        Drawable newDrawable = DrawableCompat.wrap(mDrawable.mutate());
        DrawableCompat.setTint(newDrawable, ContextCompat.getColor(this.context, R.color.my_ltgray));
    }

    /**
     * Acts only when the tapped position differs from the current selection, so tapping the
     * already-selected card does nothing. Example: with selectedPosition -1, a tap on row 2 sets
     * it to 2, rebinds all rows so row 2 highlights, and calls the listener with 2; a second tap
     * on row 2 returns early.
     */
    private static final void onItemClicked(DashboardAdapter adapter, int position, View view) {
        if (adapter.selectedPosition != position) {
            adapter.selectedPosition = position;
            // A full rebind is needed because both the previously selected row and the new one
            // must restyle.
            adapter.notifyDataSetChanged();
            adapter.listener.onMenuClicked(position);
        }
    }


    @Override
    public DashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_bc_driver_status_list, parent, false);

        return new DashViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return this.driverStatusList.size();
    }

    /**
     * Returns null until a card has been tapped; otherwise looks the stored position up in the
     * current list.
     */
    public final BcDriverStatus getSelectedStatus() {
        if (this.selectedPosition != -1) {
            return this.driverStatusList.get(this.selectedPosition);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(DashViewHolder holder, int position) {
        holder.getIcon().setImageResource(this.driverStatusList.get(position).getDrawableImageId());
        holder.getTitle().setText(this.driverStatusList.get(position).getTitle());
        // Enabled rows get the base look first, and highlight or unhighlight runs after it, so
        // their title colour and card background override the base values.
        if (this.driverStatusList.get(position).isEnable()) {
            holder.getCard().setCardBackgroundColor(ContextCompat.getColor(this.context, R.color.layout_background));
            holder.getCard().setCardElevation(this.context.getResources().getDimension(R.dimen.dash_card_elevation));
            holder.getTitle().setTextColor(ContextCompat.getColor(this.context, R.color.TextColor));
            holder.getCard().setEnabled(true);
            if (this.selectedPosition == position) {
                highlight(holder, this.driverStatusList.get(position));
            } else {
                unhighlight(holder, this.driverStatusList.get(position));
            }
            // The lambda captures the position being bound; each click triggers a full rebind, so
            // every enabled card then gets a fresh listener for its current position.
            holder.getCard().setOnClickListener((view) -> onItemClicked(this, position, view));
        } else {
            // Disabled rows are flattened and greyed, and the card is disabled so it does not
            // respond to taps.
            holder.getCard().setEnabled(false);
            holder.getCard().setCardBackgroundColor(Color.parseColor("#f8f8f8"));
            holder.getCard().setBackgroundColor(Color.parseColor("#f8f8f8"));
            holder.getCard().setCardElevation(0);
            holder.getTitle().setTextColor(Color.LTGRAY);
        }
    }
}
