/*
 * Shows image slots, each either a camera placeholder on a dotted border or a picture loaded with
 * Picasso from a web URL or a local file path. The isLocked flag, fixed at construction, decides
 * on each bind whether the remove control shows and whether taps on the slot reach the
 * AddImageClickListener. Remove taps and long-press previews go to the same listener with the row
 * position. setImages swaps the whole list and rebinds every row.
 */
package dvir;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.outofservice.Image;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import listeners.AddImageClickListener;

public final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private ArrayList<Image> images;
    private final AddImageClickListener clickListener;
    private final Context context;
    /**
     * "1" hides the remove control, hides slots whose URL is null or empty, and leaves the
     * add-image tap unwired.
     */
    private final String isLocked;
    /**
     * Recomputed at the start of each bind from isLocked. It is true when locked, which skips
     * wiring the add-image click below.
     */
    private boolean editable;

    public ImageAdapter(ArrayList<Image> images, AddImageClickListener mOnAddImageClick, Context context, String isLocked) {
        this.images = images;
        this.clickListener = mOnAddImageClick;
        this.context = context;
        this.isLocked = isLocked;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // Locked example: a slot with URL "" gets its parent layout set to GONE, while one holding
        // a path stays VISIBLE.
        if (Objects.equals(this.isLocked, "1")) {
            editable = true;
            holder.getRemoveCard().setEnabled(false);
            holder.getRemoveCard().setVisibility(View.GONE);
            if (this.images.get(position).getUrl() != null && this.images.get(position).getUrl().length() > 0) {
                holder.getParentLayout().setVisibility(View.VISIBLE);
            } else {
                holder.getParentLayout().setVisibility(View.GONE);
            }
        } else {
            editable = false;
            holder.getRemoveCard().setEnabled(true);
            holder.getRemoveCard().setVisibility(View.VISIBLE);

            // hide the remove image icon if image is null or empty
            if (this.images.get(position).getUrl() == null || this.images.get(position).getUrl().length() == 0) {
                holder.getRemoveCard().setVisibility(View.GONE);
                holder.getImageView().setImageResource(R.drawable.ic_only_camera);
                holder.getAddImageCard().setBackground(this.context.getResources().getDrawable(R.drawable.dotted_line_border_with_gray_bg));
            } else {
                holder.getRemoveCard().setVisibility(View.VISIBLE);
            }

        }
        // Only unlocked lists route taps on the slot to onAddImageClick.
        if (!this.editable) {
            holder.getAddImageCard().setOnClickListener(view -> {
                ImageAdapter.this.clickListener.onAddImageClick(position);
            });
        }

        // A null or empty URL gets the camera icon on the dotted border. Otherwise the background
        // saved at inflation is restored, because a recycled holder may still show the dotted
        // border.
        if (this.images.get(position).getUrl() == null
                || this.images.get(position).getUrl().length() == 0
        ) {
            holder.getImageView().setImageResource(R.drawable.ic_only_camera);
            holder.getAddImageCard().setBackground(this.context.getResources().getDrawable(R.drawable.dotted_line_border_with_gray_bg));
        } else {
            holder.getAddImageCard().setBackground(holder.defaultAddBackground);
            RequestCreator img;

            // Any string starting with "http" (which also covers "https") loads as a URL with
            // centre crop. Anything else is treated as a file path and loaded from disk.
            if (this.images.get(position).getUrl().startsWith("http") ||
                    this.images.get(position).getUrl().startsWith("https")) {
                img = Picasso.get().load(this.images.get(position).getUrl()).fit().centerCrop();
            } else {
                File file = new File(this.images.get(position).getUrl());
                img = Picasso.get().load(file).fit();
            }

            // The ic_camera drawable shows while Picasso loads or if it has nothing yet.
            img.placeholder(R.drawable.ic_camera).into(holder.getImageView());
        }

        // Wired on every row, but the remove card is hidden in locked mode and for empty slots.
        holder.getRemoveCard().setOnClickListener(view -> {
            ImageAdapter.this.clickListener.onRemoveImageClick(position);
        });

        // A long press previews only when a URL exists. Otherwise the handler is cleared so a
        // recycled holder does not keep a preview for an earlier image.
        if (images.get(position).getUrl() != null && images.get(position).getUrl().length() > 0) {
            holder.getAddImageCard().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    clickListener.showImagePreview(position, images.get(position).getUrl());
                    return true;
                }
            });
        } else {
            holder.getAddImageCard().setOnLongClickListener(null);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bc_defect_image_layout, parent, false);
        return new ImageViewHolder(view);
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private LinearLayout removeCard;

        private CardView addImageCard;

        private ConstraintLayout parentLayout;

        /**
         * Captured once at inflation so that bind can put it back after the dotted border replaced
         * it.
         */
        private final Drawable defaultAddBackground;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.ivImage);
            itemView.findViewById(R.id.ivRemove);
            this.removeCard = itemView.findViewById(R.id.cardRemove);
            this.addImageCard = itemView.findViewById(R.id.cardAddImage);
            this.defaultAddBackground = this.addImageCard.getBackground();
            this.parentLayout = itemView.findViewById(R.id.llParent);
        }

        public final CardView getAddImageCard() {
            return this.addImageCard;
        }

        public final LinearLayout getRemoveCard() {
            return this.removeCard;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final ConstraintLayout getParentLayout() {
            return this.parentLayout;
        }
    }

    /**
     * Replaces the list reference and rebinds all rows.
     */
    public final void setImages(ArrayList<Image> imgUrlList) {
        this.images = imgUrlList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }
}
