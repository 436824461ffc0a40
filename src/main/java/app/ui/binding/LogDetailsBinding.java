/*
 * Wraps an inflated activity_bc_log_details view tree in final, typed references. inflate creates
 * the tree and passes it to bind, which works equally on a view inflated elsewhere. bind finds the
 * toolbar include, wraps it in a ToolbarHeaderBinding, then finds the three value text views, the
 * manage row and the production list in that order. The first missing view ends binding with a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

/**
 * Binding for activity_bc_log_details: driver, mileage and rule set values, the manage row and
 * the production list.
 */
public final class LogDetailsBinding {
  private final LinearLayout rootView;

  /**
   * Wraps the include found under R.id.toolbar; its inner views come from
   * ToolbarHeaderBinding.bind, not from lookups in this class.
   */
  public final ToolbarHeaderBinding toolbar;

  public final TextView driverNameValue;

  public final TextView mileageValue;

  public final TextView ruleSetValue;

  public final LinearLayout manageLayout;

  public final RecyclerView productionList;

  /**
   * Private; only bind calls it, once all six lookups have returned non-null views.
   */
  private LogDetailsBinding(LinearLayout rootView, ToolbarHeaderBinding toolbar, TextView driverNameValue, TextView mileageValue, TextView ruleSetValue, LinearLayout manageLayout, RecyclerView productionList) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.driverNameValue = driverNameValue;
    this.mileageValue = mileageValue;
    this.ruleSetValue = ruleSetValue;
    this.manageLayout = manageLayout;
    this.productionList = productionList;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Null parent and false, so the root comes back unattached and the caller must add it.
   */
  public static LogDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LogDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, so the root returned is this layout; attaching is done by addView.
    View root = inflater.inflate(R.layout.activity_bc_log_details, parent, false);
    // Needs a non-null parent whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LogDetailsBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.toolbar;
      // The toolbar is checked first, so when it and other views are all missing, only
      // R.id.toolbar is reported.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      ToolbarHeaderBinding toolbar = ToolbarHeaderBinding.bind(toolbarView);

      id = R.id.driverNameValue;
      TextView driverNameValue = ViewBindings.findChildViewById(rootView, id);
      if (driverNameValue == null) {
        break missingId;
      }

      id = R.id.mileageValue;
      TextView mileageValue = ViewBindings.findChildViewById(rootView, id);
      if (mileageValue == null) {
        break missingId;
      }

      id = R.id.ruleSetValue;
      TextView ruleSetValue = ViewBindings.findChildViewById(rootView, id);
      if (ruleSetValue == null) {
        break missingId;
      }

      id = R.id.manageLayout;
      LinearLayout manageLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageLayout == null) {
        break missingId;
      }

      // This is the last lookup; if only productionList is missing, every earlier lookup,
      // including ToolbarHeaderBinding.bind, has already run.
      id = R.id.productionList;
      RecyclerView productionList = ViewBindings.findChildViewById(rootView, id);
      if (productionList == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LogDetailsBinding((LinearLayout) rootView, toolbar, driverNameValue, mileageValue, ruleSetValue, manageLayout, productionList);
    }
    // id still holds the lookup that failed, because each break leaves it unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
