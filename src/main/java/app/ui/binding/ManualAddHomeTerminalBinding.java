/*
 * Gives typed access to the views of the fragment_manually_add_home_terminal_bottom_sheet_dialog
 * layout: a done button, address and zip fields, a DelayAutoCompleteTextView, a progress bar and
 * the header view. The inflate overloads pass the unattached tree to bind. bind checks six ids in
 * order, binds the header through BottomSheetToolbarBinding and throws a NullPointerException
 * naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velravia.mapp.R;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

public final class ManualAddHomeTerminalBinding {
  private final LinearLayout rootView;

  public final Button btnDone;

  public final EditText etHomeAddress;

  public final DelayAutoCompleteTextView etHomeCityProvince;

  public final EditText etHomeZip;

  /**
   * Bound with BottomSheetToolbarBinding, not ToolbarBinding, so it exposes backButton, titleText
   * and actionView.
   */
  public final BottomSheetToolbarBinding toolbarLayout;

  private ManualAddHomeTerminalBinding(LinearLayout rootView, Button btnDone,
      EditText etHomeAddress, DelayAutoCompleteTextView etHomeCityProvince,
      EditText etHomeZip, ProgressBar pbLoadingLocation,
      BottomSheetToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.etHomeAddress = etHomeAddress;
    this.etHomeCityProvince = etHomeCityProvince;
    this.etHomeZip = etHomeZip;
    this.toolbarLayout = toolbarLayout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ManualAddHomeTerminalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ManualAddHomeTerminalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with false, so the returned view is this layout's root, and parent, when given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_manually_add_home_terminal_bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ManualAddHomeTerminalBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btnDone;
      Button btnDone = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.etHomeAddress;
      EditText etHomeAddress = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etHomeAddress == null) {
        break missingId;
      }

      id = R.id.etHomeCityProvince;
      // Cast to DelayAutoCompleteTextView, so a view of any other class under this id throws
      // ClassCastException.
      DelayAutoCompleteTextView etHomeCityProvince = (DelayAutoCompleteTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etHomeCityProvince == null) {
        break missingId;
      }

      id = R.id.etHomeZip;
      EditText etHomeZip = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etHomeZip == null) {
        break missingId;
      }

      id = R.id.pb_loading_location;
      // The progress bar is required too, so without pb_loading_location bind throws even if every
      // other view exists.
      ProgressBar pbLoadingLocation = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingLocation == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The header's own backButton, titleText and actionView are checked here, after all five
      // direct lookups have passed.
      BottomSheetToolbarBinding binding_toolbarLayout = BottomSheetToolbarBinding.bind(toolbarLayout);

      return new ManualAddHomeTerminalBinding((LinearLayout) rootView, btnDone, etHomeAddress,
          etHomeCityProvince, etHomeZip, pbLoadingLocation, binding_toolbarLayout);
    }
    // id still names the failed lookup; a missing etHomeZip, for example, yields a message ending
    // in its package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
