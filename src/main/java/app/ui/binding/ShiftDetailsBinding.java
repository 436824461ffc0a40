/*
 * Gives callers typed references to the shift-details layout. The layout has two location
 * autocompletes, each with its own change-city row, text view and progress bar. It also has date
 * and time inputs, an off-duty table row, a scroll view, a done button and the toolbar binding.
 * inflate passes the layout root to bind, which checks eighteen ids in order and throws on the
 * first one missing. Only a fully found set reaches the private constructor.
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
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

public final class ShiftDetailsBinding {
  public final DelayAutoCompleteTextView actLocationEnd;

  public final DelayAutoCompleteTextView actLocationStartLocation;

  public final Button btnDone;

  public final EditText edtCallTime;

  public final EditText edtDate;

  public final EditText edtWrapDate;

  public final EditText edtWrapTime;

  public final LinearLayout lnChangeCity;

  public final LinearLayout lnEndLocChangeCity;

  /**
   * Private; getRootView exposes it typed as LinearLayout.
   */
  private final LinearLayout rootView;

  public final ToolbarBinding toolbarLayout;

  public final TableRow trOffDutyDay;

  public final TextView txtChangeCity;

  public final TextView txtEndLocChangeCity;

  public final TextView txtEndLocLocationLabel;

  public final TextView txtLocationLabel;

  /**
   * Its parameters follow bind's lookup order. The two progress bars and the scroll view are
   * passed in but stored in no field here.
   */
  private ShiftDetailsBinding(LinearLayout rootView,
      DelayAutoCompleteTextView actLocationEnd,
      DelayAutoCompleteTextView actLocationStartLocation, Button btnDone, EditText edtCallTime,
      EditText edtDate, EditText edtWrapDate, EditText edtWrapTime, LinearLayout lnChangeCity,
      LinearLayout lnEndLocChangeCity, ProgressBar pbLoadingLocationEnd,
      ProgressBar pbLoadingLocationStart, ScrollView scrollViewAddEmpHistory,
      ToolbarBinding toolbarLayout, TableRow trOffDutyDay, TextView txtChangeCity,
      TextView txtEndLocChangeCity, TextView txtEndLocLocationLabel, TextView txtLocationLabel) {
    this.rootView = rootView;
    this.actLocationEnd = actLocationEnd;
    this.actLocationStartLocation = actLocationStartLocation;
    this.btnDone = btnDone;
    this.edtCallTime = edtCallTime;
    this.edtDate = edtDate;
    this.edtWrapDate = edtWrapDate;
    this.edtWrapTime = edtWrapTime;
    this.lnChangeCity = lnChangeCity;
    this.lnEndLocChangeCity = lnEndLocChangeCity;
    this.toolbarLayout = toolbarLayout;
    this.trOffDutyDay = trOffDutyDay;
    this.txtChangeCity = txtChangeCity;
    this.txtEndLocChangeCity = txtEndLocChangeCity;
    this.txtEndLocLocationLabel = txtEndLocLocationLabel;
    this.txtLocationLabel = txtLocationLabel;
  }

  public static ShiftDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ShiftDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root that bind casts; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_shift_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShiftDetailsBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.actLocationEnd;
      // The lookups run in a fixed order, so when several views are missing only the first one in
      // this order is reported.
      DelayAutoCompleteTextView actLocationEnd = ViewBindings.findChildViewById(rootView, id);
      if (actLocationEnd == null) {
        break missingId;
      }

      id = R.id.actLocationStartLocation;
      DelayAutoCompleteTextView actLocationStartLocation = ViewBindings.findChildViewById(rootView, id);
      if (actLocationStartLocation == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.edtCallTime;
      EditText edtCallTime = ViewBindings.findChildViewById(rootView, id);
      if (edtCallTime == null) {
        break missingId;
      }

      id = R.id.edtDate;
      EditText edtDate = ViewBindings.findChildViewById(rootView, id);
      if (edtDate == null) {
        break missingId;
      }

      id = R.id.edtWrapDate;
      EditText edtWrapDate = ViewBindings.findChildViewById(rootView, id);
      if (edtWrapDate == null) {
        break missingId;
      }

      id = R.id.edtWrapTime;
      EditText edtWrapTime = ViewBindings.findChildViewById(rootView, id);
      if (edtWrapTime == null) {
        break missingId;
      }

      id = R.id.lnChangeCity;
      LinearLayout lnChangeCity = ViewBindings.findChildViewById(rootView, id);
      if (lnChangeCity == null) {
        break missingId;
      }

      id = R.id.lnEndLocChangeCity;
      LinearLayout lnEndLocChangeCity = ViewBindings.findChildViewById(rootView, id);
      if (lnEndLocChangeCity == null) {
        break missingId;
      }

      // These two ids contain underscores (pb_loading_locationEnd and pb_loading_locationStart),
      // unlike the parameter names. The lookup goes by id, so the layout must use these exact
      // names.
      id = R.id.pb_loading_locationEnd;
      ProgressBar pbLoadingLocationEnd = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingLocationEnd == null) {
        break missingId;
      }

      id = R.id.pb_loading_locationStart;
      ProgressBar pbLoadingLocationStart = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingLocationStart == null) {
        break missingId;
      }

      // Only checked for presence; a layout without it fails binding.
      id = R.id.scrollViewAddEmpHistory;
      ScrollView scrollViewAddEmpHistory = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewAddEmpHistory == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar is wrapped only after its null check, and this happens before the last five
      // lookups.
      ToolbarBinding toolbarLayoutBinding = ToolbarBinding.bind(toolbarLayout);

      id = R.id.trOffDutyDay;
      TableRow trOffDutyDay = ViewBindings.findChildViewById(rootView, id);
      if (trOffDutyDay == null) {
        break missingId;
      }

      id = R.id.txtChangeCity;
      TextView txtChangeCity = ViewBindings.findChildViewById(rootView, id);
      if (txtChangeCity == null) {
        break missingId;
      }

      id = R.id.txtEndLocChangeCity;
      TextView txtEndLocChangeCity = ViewBindings.findChildViewById(rootView, id);
      if (txtEndLocChangeCity == null) {
        break missingId;
      }

      id = R.id.txtEndLocLocationLabel;
      TextView txtEndLocLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtEndLocLocationLabel == null) {
        break missingId;
      }

      id = R.id.txtLocationLabel;
      TextView txtLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtLocationLabel == null) {
        break missingId;
      }

      // Casts the root to LinearLayout only after all eighteen lookups pass; a root of another
      // type throws ClassCastException.
      return new ShiftDetailsBinding((LinearLayout) rootView, actLocationEnd,
          actLocationStartLocation, btnDone, edtCallTime, edtDate, edtWrapDate, edtWrapTime,
          lnChangeCity, lnEndLocChangeCity, pbLoadingLocationEnd, pbLoadingLocationStart,
          scrollViewAddEmpHistory, toolbarLayoutBinding, trOffDutyDay, txtChangeCity,
          txtEndLocChangeCity, txtEndLocLocationLabel, txtLocationLabel);
    }
    // Example: if every view is present except txtEndLocChangeCity, id equals
    // R.id.txtEndLocChangeCity here, and getResourceName gives its full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the root stored by bind.
   */
  public LinearLayout getRootView() {
    return rootView;
  }
}
