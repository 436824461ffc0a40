/*
 * Shows a list of Image slots as cards. A slot with an empty URL shows a camera placeholder, a
 * dotted background and no remove button. A slot with a URL loads its picture with Picasso, either
 * from a file path or from an http address. User actions are forwarded by position to
 * AddImageClickListener: a tap on the add card (only for clickable images), a tap on the remove
 * card, and a long press, which also passes the URL for a preview. setImages swaps the whole list
 * and rebinds it.
 */
package inspection.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.outofservice.Image;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

import kotlin.text.StringsKt;

import listeners.AddImageClickListener;

public final class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
   private final Context context;
   /**
    * Not final because setImages replaces it. The adapter keeps the list reference it was given
    * and makes no copy.
    */
   private ArrayList<Image> images;
   private final AddImageClickListener listener;

   public ImageListAdapter(ArrayList<Image> images, AddImageClickListener mOnAddImageClick, Context context) {
      super();
      this.images = images;
      this.listener = mOnAddImageClick;
      this.context = context;
   }

   private static final void onAddImageClick(ImageListAdapter adapter, int position, View view) {
      adapter.listener.onAddImageClick(position);
   }

   private static final void onRemoveClick(ImageListAdapter adapter, int position, View view) {
      adapter.listener.onRemoveImageClick(position);
   }

   /**
    * Returning true consumes the long press, so no ordinary click follows it. For an empty slot
    * the URL passed on may be null or empty.
    */
   private static final boolean onImageLongClick(ImageListAdapter adapter, int position, View view) {
      adapter.listener.showImagePreview(position, adapter.images.get(position).getUrl());
      return true;
   }

   @Override
   public ImageListAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.out_of_service_image_layout, parent, false);
      return new ImageListAdapter.ImageViewHolder(itemView);
   }

   /**
    * notifyDataSetChanged rebinds every row against the new list, and the old list is dropped.
    */
   public final void setImages(ArrayList<Image> imgUrlList) {
      this.images = imgUrlList;
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.images.size();
   }

   @Override
   public void onBindViewHolder(ImageListAdapter.ImageViewHolder holder, int position) {
      CharSequence url = this.images.get(position).getUrl();
      boolean isEmpty;
      // A null URL and a zero-length URL both count as an empty slot.
      if (url != null && url.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if (isEmpty) {
         // GONE, so an empty slot takes no space for the remove button.
         holder.getRemoveCard().setVisibility(View.GONE);
         holder.getImageView().setImageResource(R.drawable.ic_only_camera);
         holder.getAddCard().setBackground(this.context.getResources().getDrawable(R.drawable.dotted_line_border_with_gray_bg));
      } else {
         holder.getRemoveCard().setVisibility(View.VISIBLE);
      }

      // Clearing the listener with null stops a recycled holder from keeping the tap handler of a
      // clickable row it showed before.
      if (this.images.get(position).isClickable()) {
         holder.getAddCard().setOnClickListener(view -> onAddImageClick(this, position, view));
      } else {
         holder.getAddCard().setOnClickListener(null);
      }

      url = this.images.get(position).getUrl();
      if (url != null && url.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      // For a non-empty URL the saved default background is put back first, because a recycled
      // holder may still carry the dotted background of an empty slot.
      if (!isEmpty) {
         holder.getAddCard().setBackground(holder.defaultAddBackground);
         RequestCreator request;
         // The check is case-sensitive. A URL starting with "http" is loaded as a remote address
         // with fit and centerCrop. Anything else, such as a path like /storage/a.jpg, is opened
         // as a File and fitted without cropping.
         if (!StringsKt.startsWith(this.images.get(position).getUrl(), "http", false) && !StringsKt.startsWith(this.images.get(position).getUrl(), "https", false)) {
            File image = new File(this.images.get(position).getUrl());
            request = Picasso.get().load(image).fit();
         } else {
            request = Picasso.get().load(this.images.get(position).getUrl()).fit().centerCrop();
         }

         // The placeholder shows in the image view until Picasso has loaded the picture.
         request.placeholder(R.drawable.ic_camera).into(holder.getImageView());
      } else {
         holder.getImageView().setImageResource(R.drawable.ic_only_camera);
         holder.getAddCard().setBackground(this.context.getResources().getDrawable(R.drawable.dotted_line_border_with_gray_bg));
      }

      // The remove and long-press listeners are set on every bind. For an empty slot the remove
      // card is GONE, so it cannot be tapped.
      holder.getRemoveCard().setOnClickListener(view -> onRemoveClick(this, position, view));
      holder.getAddCard().setOnLongClickListener(view -> onImageLongClick(this, position, view));
   }

   /**
    * A static nested class, so a holder keeps no reference to the adapter.
    */
   public static final class ImageViewHolder extends RecyclerView.ViewHolder {
      private CardView addCard;
      private ImageView imageView;
      private LinearLayout removeCard;
      private final Drawable defaultAddBackground;

      /**
       * Only the image, remove card and add card are kept; the other views are looked up with their
       * types but not kept.
       */
      public ImageViewHolder(View itemView) {
         super(itemView);
         this.imageView = itemView.findViewById(R.id.ivImage);
         // The remove icon and the parent layout are only looked up with their types, not kept.
         ImageView removeIcon = itemView.findViewById(R.id.ivRemove);
         this.removeCard = itemView.findViewById(R.id.cardRemove);
         this.addCard = itemView.findViewById(R.id.cardAddImage);
         // The background is captured right after inflation, before any bind changes it, so it can
         // later restore the look a non-empty slot should have.
         this.defaultAddBackground = this.addCard.getBackground();
         LinearLayout parentLayout = itemView.findViewById(R.id.llParent);
      }

      public final CardView getAddCard() {
         return this.addCard;
      }

      public final LinearLayout getRemoveCard() {
         return this.removeCard;
      }

      public final ImageView getImageView() {
         return this.imageView;
      }
   }
}
