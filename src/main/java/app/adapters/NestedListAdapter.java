/*
 * Picks the row layout for each Item from whether its iconImg is empty, then binds the name, the
 * subtitle and, for the image layout, the icon. getItemViewType and onCreateViewHolder share the
 * type numbers 0 and 1. onBindViewHolder works out the type again to cast the holder. Both layouts
 * show or hide the subtitle view by the same rule.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.squareup.picasso.Picasso;

import app.model2.Item;

import java.util.ArrayList;

/**
 * Rows of Item in two layouts: with the icon image, which Picasso loads, or text only.
 */
public class NestedListAdapter extends RecyclerView.Adapter {

    /**
     * Only the reference is stored. The row count and each bind read this list as it is at that
     * moment.
     */
    private ArrayList<Item> items;

    public NestedListAdapter(Context context, ArrayList<Item> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int view_type;

        // A non-empty iconImg selects the image layout (0) and an empty one selects the text-only
        // layout (1). iconImg must not be null, or this throws.
        if (!items.get(position).iconImg.equals("")) {
            view_type = 0;
        } else {
            view_type = 1;
        }
        return view_type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Worked out again from the same item, so the cast below matches the holder type created
        // for this position as long as iconImg has not changed.
        int viewType = getItemViewType(position);
        Item item = items.get(position);
        switch (viewType) {
            case 0:
                ((ImageWithNameViewHolder) holder).titleView.setText(item.name);
                ((ImageWithNameViewHolder) holder).subtitleView.setText(item.subTitle);
                // This is only reached with a non-empty iconImg, as Picasso rejects an empty path
                // string.
                Picasso.get().load(item.iconImg).into(((ImageWithNameViewHolder) holder).imageView);
                // The subtitle is hidden only when subTitle is empty. subTitle must not be null.
                if (!item.subTitle.isEmpty()) {
                    ((ImageWithNameViewHolder) holder).subtitleView.setVisibility(View.VISIBLE);
                    // The early return skips the GONE line below. Each bind sets visibility one
                    // way or the other because recycled holders keep the previous row's setting.
                    return;
                }
                ((ImageWithNameViewHolder) holder).subtitleView.setVisibility(View.GONE);
                break;
            case 1:
                ((NameOnlyViewHolder) holder).titleView.setText(item.name);
                ((NameOnlyViewHolder) holder).subtitleView.setText(item.subTitle);

                // Same show-or-hide logic as the image layout, including the early return.
                if (!item.subTitle.isEmpty()) {
                    ((NameOnlyViewHolder) holder).subtitleView.setVisibility(View.VISIBLE);
                    return;
                }
                ((NameOnlyViewHolder) holder).subtitleView.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ImageWithNameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_child_item_image_with_name_list, parent, false));
            case 1:
                return new NameOnlyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_child_item_name_only_list, parent, false));
            default:
                // Only reached for a type other than 0 or 1, which getItemViewType never returns.
                return null;
        }

    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. It shares the
     * txtItemName and txtItemSubName ids with the name-only layout.
     */
    public class ImageWithNameViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        TextView subtitleView;
        TextView titleView;

        public ImageWithNameViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgItem);
            titleView = (TextView) itemView.findViewById(R.id.txtItemName);
            subtitleView = itemView.findViewById(R.id.txtItemSubName);
        }
    }

    /**
     * Same text ids as the image holder, without the image view.
     */
    public class NameOnlyViewHolder extends RecyclerView.ViewHolder {

        TextView subtitleView;
        TextView titleView;

        public NameOnlyViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtItemName);

            subtitleView = itemView.findViewById(R.id.txtItemSubName);
        }
    }
}
