/*
 * Gives typed access to the activity_bc_manage_vehicle_and_trailer layout: a toolbar view and a
 * RecyclerView. Inflating hands the unattached tree to bind. bind binds the toolbar through
 * ToolbarDoneBinding first, then finds productionList, and throws a NullPointerException naming
 * the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

/**
 * Binding for activity_bc_manage_vehicle_and_trailer: toolbar and the production list.
 */
public final class ManageVehicleAndTrailerBinding {
  private final LinearLayout rootView;

  /**
   * Comes from ToolbarDoneBinding.bind, so back, title and done were all present when this binding
   * was built.
   */
  public final ToolbarDoneBinding toolbar;

  public final RecyclerView productionList;

  private ManageVehicleAndTrailerBinding(LinearLayout rootView, ToolbarDoneBinding toolbar, RecyclerView productionList) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.productionList = productionList;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ManageVehicleAndTrailerBinding inflate(LayoutInflater inflater) {
    // Null parent and false mean the root is never attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  public static ManageVehicleAndTrailerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, so the root returned is this layout; attaching is done by addView.
    View root = inflater.inflate(R.layout.activity_bc_manage_vehicle_and_trailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ManageVehicleAndTrailerBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // A toolbar without done, for example, throws here with done's id before productionList is
      // looked up.
      ToolbarDoneBinding toolbar = ToolbarDoneBinding.bind(toolbarView);

      id = R.id.productionList;
      RecyclerView productionList = ViewBindings.findChildViewById(rootView, id);
      if (productionList == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, and any other root class throws ClassCastException.
      return new ManageVehicleAndTrailerBinding((LinearLayout) rootView, toolbar, productionList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
