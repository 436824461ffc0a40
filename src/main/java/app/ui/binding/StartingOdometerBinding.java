/*
 * Wraps the activity_bc_starting_odometer layout in an object exposing its done button, odometer
 * field, skip row, unit and licence text views, and toolbar. inflate loads the layout without
 * attaching, optionally adds it to a parent, and delegates to bind. bind resolves each required
 * child by id in order and wraps the toolbar container in a ToolbarBinding. It then casts the root
 * to ConstraintLayout and constructs the instance, or throws naming the first absent id.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class StartingOdometerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final EditText etOdometerReading;

  @NonNull
  public final RelativeLayout rlSkip;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvVehicleLicence;

  /**
   * ll is received but not stored. bind still requires it, so removing it from the layout breaks
   * binding.
   */
  private StartingOdometerBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDone,
      @NonNull EditText etOdometerReading, @NonNull LinearLayout ll,
      @NonNull RelativeLayout rlSkip, @NonNull ToolbarBinding toolbar, @NonNull TextView tvUnit,
      @NonNull TextView tvVehicleLicence) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.etOdometerReading = etOdometerReading;
    this.rlSkip = rlSkip;
    this.toolbar = toolbar;
    this.tvUnit = tvUnit;
    this.tvVehicleLicence = tvVehicleLicence;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartingOdometerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartingOdometerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the returned view for bind, while the parent still
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_bc_starting_odometer, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartingOdometerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks out with id naming it and skips construction. For example, a layout
    // lacking tvUnit passes the first five lookups, including the toolbar, and reports tvUnit.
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
      // The container view found under toolbarLayout is wrapped in its own binding. The lookups
      // after it continue only once that call returns.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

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

      // The cast assumes the layout's top element is a ConstraintLayout. Any other type throws
      // ClassCastException.
      return new StartingOdometerBinding((ConstraintLayout) rootView, btnDone, etOdometerReading, ll,
          rlSkip, toolbar, tvUnit, tvVehicleLicence);
    }
    // Reached only through a break. getResourceName renders the failed id as package:id/entry for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
