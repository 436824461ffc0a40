/*
 * Gives callers typed, non-null references to the views of the edit-time layout so they do no id
 * lookups of their own. Either inflate overload inflates that layout and passes its root to bind.
 * bind finds twelve required children by id, wraps the toolbar child in its own ToolbarBinding,
 * and builds the object through the private constructor. If any lookup fails, bind throws instead
 * of returning a partly filled object. The root must be a LinearLayout because bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

public final class EditTimeBinding {
  public final DelayAutoCompleteTextView actLocation;

  public final Button btnDone;

  public final EditText edtCallTime;

  public final EditText edtDate;

  public final LinearLayout lnChangeCity;

  /**
   * Kept private and exposed only through getRootView, which returns it with its concrete
   * LinearLayout type.
   */
  private final LinearLayout rootView;

  public final Spinner spnRemarks;

  public final ToolbarBinding toolbarLayout;

  public final TextView tvChangeCity;

  public final TextView tvLabelDate;

  public final TextView tvLabelTime;

  public final TextView tvLocationTitle;

  /**
   * Only bind calls this, so every view argument has already passed a null check.
   */
  private EditTimeBinding(LinearLayout rootView, DelayAutoCompleteTextView actLocation,
      Button btnDone, EditText edtCallTime, EditText edtDate, LinearLayout lnChangeCity,
      ProgressBar pbLoadingLocation, Spinner spnRemarks, ToolbarBinding toolbarLayout,
      TextView tvChangeCity, TextView tvLabelDate, TextView tvLabelTime, TextView tvLocationTitle) {
    this.rootView = rootView;
    this.actLocation = actLocation;
    this.btnDone = btnDone;
    this.edtCallTime = edtCallTime;
    this.edtDate = edtDate;
    this.lnChangeCity = lnChangeCity;
    this.spnRemarks = spnRemarks;
    this.toolbarLayout = toolbarLayout;
    this.tvChangeCity = tvChangeCity;
    this.tvLabelDate = tvLabelDate;
    this.tvLabelTime = tvLabelTime;
    this.tvLocationTitle = tvLocationTitle;
  }

  /**
   * Inflates with no parent, so the root is attached to nothing.
   */
  public static EditTimeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attach set to false returns the layout's own root, which bind can cast;
   * attaching during inflation would return parent instead. parent still lets the inflater build
   * layout params for the root. Because addView is called on parent, attachToParent true needs a
   * non-null parent.
   */
  public static EditTimeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bc_edit_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing view throws even though the root is already in parent.
    return bind(root);
  }

  public static EditTimeBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.actLocation;
      DelayAutoCompleteTextView actLocation = ViewBindings.findChildViewById(rootView, id);
      if (actLocation == null) {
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

      id = R.id.lnChangeCity;
      LinearLayout lnChangeCity = ViewBindings.findChildViewById(rootView, id);
      if (lnChangeCity == null) {
        break missingId;
      }

      id = R.id.pbLoadingLocation;
      ProgressBar pbLoadingLocation = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingLocation == null) {
        break missingId;
      }

      id = R.id.spnRemarks;
      Spinner spnRemarks = ViewBindings.findChildViewById(rootView, id);
      if (spnRemarks == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar view is wrapped only after its null check, so ToolbarBinding.bind never
      // receives null from here, and it runs before the remaining lookups.
      ToolbarBinding toolbarLayoutBinding = ToolbarBinding.bind(toolbarLayout);

      id = R.id.tvChangeCity;
      TextView tvChangeCity = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeCity == null) {
        break missingId;
      }

      id = R.id.tvLabelDate;
      TextView tvLabelDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelDate == null) {
        break missingId;
      }

      id = R.id.tvLabelTime;
      TextView tvLabelTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelTime == null) {
        break missingId;
      }

      id = R.id.tvLocationTitle;
      TextView tvLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationTitle == null) {
        break missingId;
      }

      // The cast runs only after all twelve lookups succeed; a layout whose root is not a
      // LinearLayout fails here with ClassCastException.
      return new EditTimeBinding((LinearLayout) rootView, actLocation, btnDone, edtCallTime,
          edtDate, lnChangeCity, pbLoadingLocation, spnRemarks, toolbarLayoutBinding, tvChangeCity, 
          tvLabelDate, tvLabelTime, tvLocationTitle);
    }
    // Example: if actLocation and btnDone are found but edtCallTime is not, the break comes right
    // after id = R.id.edtCallTime, so getResourceName yields that view's full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no throws clause; bind returns normally only when
    // every lookup succeeded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the root stored by bind.
   */
  public LinearLayout getRootView() {
    return rootView;
  }
}
