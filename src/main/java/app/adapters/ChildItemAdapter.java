/*
 * Shows a list of Comment objects in a RecyclerView, with one row per item and the item's title as
 * its text. getItemViewType picks a row kind, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder casts the holder back by the same kind, so the type decision and
 * the casts must agree. Every position reports NOIMAGE, so only the name-only layout is used and
 * the sub-name line is always hidden.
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

import java.util.ArrayList;

import app.model2.Comment;

public class ChildItemAdapter extends RecyclerView.Adapter {

    /**
     * View type codes. onCreateViewHolder switches on the literal values 0 and 1, so these fields
     * and those cases must change together.
     */
    int IMAGE = 0, NOIMAGE = 1;
    private ArrayList<Comment> items;


    public ChildItemAdapter(Context context, ArrayList<Comment> items){
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Reads the item but returns NOIMAGE for every position, so rows are always built from the
     * name-only layout.
     */
    @Override
    public int getItemViewType(int position) {
        Comment item = items.get(position);
        return NOIMAGE;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int itemViewType = getItemViewType(position);
        Comment item = items.get(position);


        // Both branches set the title and hide the sub-name text. The cast must match the holder
        // class that onCreateViewHolder built for the same view type.
        if (itemViewType == IMAGE) {
            ((ImageNameViewHolder) holder).nameText.setText(item.title);
            ((ImageNameViewHolder) holder).subNameText.setVisibility(View.GONE);
        }
        else {
            ((NameOnlyViewHolder) holder).nameText.setText(item.title);
            ((NameOnlyViewHolder) holder).subNameText.setVisibility(View.GONE);

        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View imageNameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_child_item_image_with_name_list, parent, false);
                return new ImageNameViewHolder(imageNameView);
            case 1:
                View nameOnlyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_child_item_name_only_list, parent, false);
                return new NameOnlyViewHolder(nameOnlyView);

        }
        return null;
    }


    /**
     * Holder for the image-with-name layout. It looks up the image view but keeps only the two
     * text views.
     */
    public class ImageNameViewHolder  extends RecyclerView.ViewHolder {

        TextView nameText, subNameText;

        public ImageNameViewHolder(View view) {
            super(view);
            ImageView imageView = (ImageView) view.findViewById(R.id.imgItem);
            this.nameText = (TextView) view.findViewById(R.id.txtItemName);
            this.subNameText = (TextView) view.findViewById(R.id.txtItemSubName);
        }
    }

    public class NameOnlyViewHolder  extends RecyclerView.ViewHolder {

        TextView nameText, subNameText;

        public NameOnlyViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.txtItemName);
            this.subNameText = (TextView) view.findViewById(R.id.txtItemSubName);
        }
    }
}
