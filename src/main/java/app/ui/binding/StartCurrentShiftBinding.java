/*
 * Binds the start-current-shift screen: inflate builds the layout and bind resolves ten required
 * children, including a location field, date and call-time inputs, a change-city row and a nested
 * toolbar. Lookups go in a fixed order and stop at the first absent id with an exception naming
 * it. The found views pass to the private constructor, and callers use the public fields and
 * getRoot, which returns the LinearLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velravia.mapp.R;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

public final class StartCurrentShiftBinding {
  private final LinearLayout rootView;

  public final DelayAutoCompleteTextView actLocation;

  public final Button btnDone;

  public final EditText etCallTime;

  public final EditText etDate;

  public final LinearLayout lnChangeCity;

  public final ToolbarBinding toolbarLayout;

  public final TextView tvLocationLabel;

  public final TextView txtChangeCity;

  /**
   * The ProgressBar and ScrollView arguments must exist for bind to succeed but are not stored, so
   * only the views assigned below are reachable.
   */
  private StartCurrentShiftBinding(LinearLayout rootView,
      DelayAutoCompleteTextView actLocation, Button btnDone,
      EditText etCallTime, EditText etDate, LinearLayout lnChangeCity,
      ProgressBar pbLoadingLocation, ScrollView scrollViewAddEmpHistory,
      ToolbarBinding toolbarLayout, TextView tvLocationLabel,
      TextView txtChangeCity) {
    this.rootView = rootView;
    this.actLocation = actLocation;
    this.btnDone = btnDone;
    this.etCallTime = etCallTime;
    this.etDate = etDate;
    this.lnChangeCity = lnChangeCity;
    this.toolbarLayout = toolbarLayout;
    this.tvLocationLabel = tvLocationLabel;
    this.txtChangeCity = txtChangeCity;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent means no container layout params and no attachment.
   */
  public static StartCurrentShiftBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static StartCurrentShiftBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false leaves attachment to the explicit addView below; a parent given here still supplies
    // layout params, and a true flag with a null parent throws.
    View root = inflater.inflate(R.layout.activity_start_current_shift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StartCurrentShiftBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    // Each id is stored before its lookup, so the break leaves the first missing one; with etDate
    // and txtChangeCity both absent, etDate is reported.
    missingId: {
      id = R.id.actLocation;
      DelayAutoCompleteTextView actLocation = (DelayAutoCompleteTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actLocation == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.etCallTime;
      EditText etCallTime = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etCallTime == null) {
        break missingId;
      }

      id = R.id.etDate;
      EditText etDate = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etDate == null) {
        break missingId;
      }

      id = R.id.lnChangeCity;
      LinearLayout lnChangeCity = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (lnChangeCity == null) {
        break missingId;
      }

      // Checked like the other children even though no field keeps it, so a layout without this id
      // cannot be bound.
      id = R.id.pb_loading_location;
      ProgressBar pbLoadingLocation = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingLocation == null) {
        break missingId;
      }

      id = R.id.scrollViewAddEmpHistory;
      ScrollView scrollViewAddEmpHistory = (ScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollViewAddEmpHistory == null) {
        break missingId;
      }

      // Found as a plain View and then wrapped in ToolbarBinding, so its inner views are reached
      // through the toolbarLayout field.
      id = R.id.toolbarLayout;
      View toolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.tvLocationLabel;
      TextView tvLocationLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLocationLabel == null) {
        break missingId;
      }

      id = R.id.txtChangeCity;
      TextView txtChangeCity = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtChangeCity == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new StartCurrentShiftBinding((LinearLayout) rootView, actLocation, btnDone, etCallTime,
          etDate, lnChangeCity, pbLoadingLocation, scrollViewAddEmpHistory, binding_toolbarLayout,
          tvLocationLabel, txtChangeCity);
    }
    // Turns the numeric id left after the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
