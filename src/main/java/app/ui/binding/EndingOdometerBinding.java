/*
 * Gives callers typed references to the ending-odometer layout, whose root is a ConstraintLayout.
 * The exposed views are a reading input, a unit label, a licence label, a skip area, a done button
 * and the toolbar binding. inflate passes the layout root to bind. bind checks seven ids in order
 * and throws on the first one missing, so a returned instance has every exposed view non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class EndingOdometerBinding {
  public final Button btnDone;

  public final EditText etOdometerReading;

  public final RelativeLayout rlSkip;

  private final ConstraintLayout rootView;

  public final ToolbarBinding toolbarLayout;

  public final TextView tvUnit;

  public final TextView tvVehicleLicence;

  private EndingOdometerBinding(ConstraintLayout rootView, Button btnDone,
      EditText etOdometerReading, LinearLayout ll, RelativeLayout rlSkip,
      ToolbarBinding toolbarLayout, TextView tvUnit, TextView tvVehicleLicence) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.etOdometerReading = etOdometerReading;
    this.rlSkip = rlSkip;
    this.toolbarLayout = toolbarLayout;
    this.tvUnit = tvUnit;
    this.tvVehicleLicence = tvVehicleLicence;
  }

  public static EndingOdometerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EndingOdometerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the layout root that bind casts; a true attachToParent
    // then adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_bc_ending_odometer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EndingOdometerBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.etOdometerReading;
      EditText etOdometerReading = ViewBindings.findChildViewById(rootView, id);
      if (etOdometerReading == null) {
        break missingId;
      }

      // ll is only checked for presence and kept in no field, yet its absence fails binding just
      // as an exposed view would.
      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.rlSkip;
      RelativeLayout rlSkip = ViewBindings.findChildViewById(rootView, id);
      if (rlSkip == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar is wrapped right after its null check; the two labels are looked up only after
      // that.
      ToolbarBinding toolbarLayoutBinding = ToolbarBinding.bind(toolbarLayout);

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvVehicleLicence;
      TextView tvVehicleLicence = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleLicence == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, not LinearLayout; a layout with any other root type
      // fails here with ClassCastException.
      return new EndingOdometerBinding((ConstraintLayout) rootView, btnDone, etOdometerReading, ll,
          rlSkip, toolbarLayoutBinding, tvUnit, tvVehicleLicence);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure becomes an unchecked NullPointerException carrying the resource name of the
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the root stored by bind, typed as ConstraintLayout.
   */
  public ConstraintLayout getRootView() {
    return rootView;
  }
}
