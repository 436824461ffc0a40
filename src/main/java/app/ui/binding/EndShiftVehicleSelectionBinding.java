/*
 * Gives callers typed references to the end-shift vehicle selection layout: a done button, a
 * vehicle RecyclerView and a nested toolbar binding. inflate produces the layout root and passes
 * it to bind. bind checks four ids in order and either builds the object or throws, naming the
 * first id it could not find. bind also requires ll1, so removing that container from the layout
 * makes binding fail.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class EndShiftVehicleSelectionBinding {
  public final Button btnDone;

  private final LinearLayout rootView;

  public final RecyclerView rvVehicleList;

  public final ToolbarBinding toolbarLayout;

  private EndShiftVehicleSelectionBinding(LinearLayout rootView, Button btnDone,
      LinearLayout ll1, RecyclerView rvVehicleList, ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.rvVehicleList = rvVehicleList;
    this.toolbarLayout = toolbarLayout;
  }

  public static EndShiftVehicleSelectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EndShiftVehicleSelectionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root rather than parent; addView then
    // attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bc_end_shift_vehicle_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EndShiftVehicleSelectionBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.rvVehicleList;
      RecyclerView rvVehicleList = ViewBindings.findChildViewById(rootView, id);
      if (rvVehicleList == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Wrapped only after the null check, before the fourth lookup ends the block.
      ToolbarBinding toolbarLayoutBinding = ToolbarBinding.bind(toolbarLayout);

      // Assumes a LinearLayout root; any other root type throws ClassCastException after all
      // lookups have passed.
      return new EndShiftVehicleSelectionBinding((LinearLayout) rootView, btnDone, ll1,
          rvVehicleList, toolbarLayoutBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the root that bind stored.
   */
  public LinearLayout getRootView() {
    return rootView;
  }
}
