/*
 * Holds typed references to the views of the activity_carryover layout, so callers reach them
 * without repeated lookups. Both inflate overloads build the view tree and hand it to bind. bind
 * looks up each required child by id, wraps the toolbar subtree in a ToolbarBinding, and builds
 * the instance through the private constructor. The root is exposed through getRoot. Every field
 * is final, so one instance stays tied to the views it was first bound to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class CarryoverBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView refreshImage;

  @NonNull
  public final ImageView noPendingImage;

  @NonNull
  public final RecyclerView carryoverList;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView noPendingText;

  @NonNull
  public final TextView pleaseSelectText;

  private CarryoverBinding(@NonNull LinearLayout rootView, @NonNull ImageView refreshImage,
      @NonNull ImageView noPendingImage, @NonNull RecyclerView carryoverList,
      @NonNull ToolbarBinding toolbar, @NonNull TextView noPendingText,
      @NonNull TextView pleaseSelectText) {
    this.rootView = rootView;
    this.refreshImage = refreshImage;
    this.noPendingImage = noPendingImage;
    this.carryoverList = carryoverList;
    this.toolbar = toolbar;
    this.noPendingText = noPendingText;
    this.pleaseSelectText = pleaseSelectText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarryoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarryoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so attaching happens only through the explicit
    // addView below. The parent is still passed so the root's layout params are built for it. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_carryover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarryoverBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Each step writes id before its lookup, so after a break id names the first view found
    // missing in this order, from imgRefresh to tvPleaseSelectCarryover.
    missingId: {
      id = R.id.imgRefresh;
      ImageView refreshImage = ViewBindings.findChildViewById(rootView, id);
      if (refreshImage == null) {
        break missingId;
      }

      id = R.id.ivNoPendingCarryover;
      ImageView ivNoPendingCarryover = ViewBindings.findChildViewById(rootView, id);
      if (ivNoPendingCarryover == null) {
        break missingId;
      }

      id = R.id.rvCarryoverList;
      RecyclerView rvCarryoverList = ViewBindings.findChildViewById(rootView, id);
      if (rvCarryoverList == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar is found as a plain View and wrapped by ToolbarBinding.bind before the
      // remaining text views are looked up.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      id = R.id.tvNoPending;
      TextView tvNoPending = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPending == null) {
        break missingId;
      }

      id = R.id.tvPleaseSelectCarryover;
      TextView tvPleaseSelectCarryover = ViewBindings.findChildViewById(rootView, id);
      if (tvPleaseSelectCarryover == null) {
        break missingId;
      }

      // The root itself is cast, so a root that is not a LinearLayout fails here with a
      // ClassCastException rather than the missing-view error.
      return new CarryoverBinding((LinearLayout) rootView, refreshImage, ivNoPendingCarryover,
          rvCarryoverList, toolbar, tvNoPending, tvPleaseSelectCarryover);
    }
    // Turns the numeric id into its resource name, so the exception message names the missing view
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
