/*
 * Displays Schedule items as rows with a title and subtitle, with or without an image.
 * getItemViewType picks the layout per row, onCreateViewHolder inflates it, and onBindViewHolder
 * fills the matching holder, loading the image with Picasso for type 0. In both layouts the
 * subtitle view is shown when subTitle has text and hidden when it is empty.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.Schedule;

import com.velravia.mapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows Schedule rows in two layouts. A row with a non-empty iconImg loads an image from it; a row
 * with an empty iconImg shows text only.
 */
public class SuggestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, so later changes to it show only after a notify call.
     */
    public SuggestionListAdapter(Context context, ArrayList<Schedule> items) {
        this.items = items;
    }

    private ArrayList<Schedule> items;

    @Override
    public int getItemCount() {
        Log.v("chchch", items.size() + " ccccc");
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty iconImg selects view type 1 (name only). Any other iconImg is used as the Picasso
        // image location in type 0, so iconImg must not be null.
        return items.get(position).iconImg.equals("") ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputing the type from the same item makes the cast below match the holder class
        // created for it.
        int viewType = getItemViewType(position);
        Schedule item = items.get(position);

        if (viewType == 0) {
            SuggestionListAdapter.ImageNameHolder imageNameHolder = (SuggestionListAdapter.ImageNameHolder) holder;
            imageNameHolder.name.setText(item.title);
            imageNameHolder.subName.setText(item.subTitle);
            // Visibility is first reset to VISIBLE because a recycled holder may have been hidden
            // for an earlier row with an empty subtitle.
            imageNameHolder.subName.setVisibility(View.VISIBLE);
            // Picasso loads asynchronously; a new load into the same ImageView replaces a pending
            // one started for the holder's earlier row.
            Picasso.get().load(item.iconImg).into(imageNameHolder.image);
            // Only an empty subTitle reaches the GONE call below. subTitle must not be null.
            if(!item.subTitle.isEmpty())
                return;
            imageNameHolder.subName.setVisibility(View.GONE);
        } else {
            SuggestionListAdapter.NameOnlyHolder nameOnlyHolder = (SuggestionListAdapter.NameOnlyHolder) holder;
            nameOnlyHolder.name.setText(item.title);
            nameOnlyHolder.subName.setText(item.subTitle);
            nameOnlyHolder.subName.setVisibility(View.VISIBLE);
            // Same rule as the image layout: only an empty subTitle hides the subtitle, and null
            // would throw here.
            if(!item.subTitle.isEmpty())
                return;
            nameOnlyHolder.subName.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View rootView;
        switch (viewType) {
            case 0:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_child_item_image_with_name_list,
                                parent, false);
                return new SuggestionListAdapter.ImageNameHolder(rootView);

            case 1:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_child_item_name_only_list,
                                parent, false);
                return new SuggestionListAdapter.NameOnlyHolder(rootView);
        }
        // Only reached for a view type other than 0 or 1, which getItemViewType never returns.
        return null;
    }

    public class ImageNameHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, subName;

        public ImageNameHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgItem);
            name = itemView.findViewById(R.id.txtItemName);
            subName = itemView.findViewById(R.id.txtItemSubName);
        }
    }

    public class NameOnlyHolder extends RecyclerView.ViewHolder {
        TextView name, subName;

        public NameOnlyHolder(@NonNull View itemView) {
            super(itemView);
            // Both holder types look up the same ids, so both layouts must define txtItemName and
            // txtItemSubName.
            name = itemView.findViewById(R.id.txtItemName);
            subName = itemView.findViewById(R.id.txtItemSubName);
        }
    }
}
