/*
 * Wraps the add-production bottom sheet layout so callers get typed references to its button, text
 * inputs and nested toolbar instead of looking views up by id. The inflate overloads build the
 * view tree from the layout resource and hand its root to bind. bind checks every required child
 * in a fixed order, throws on the first one absent, and passes all found views to the private
 * constructor. Only the fields set there are reachable afterwards, with getRoot giving the
 * top-level LinearLayout.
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

public final class AddProductionBottomSheetBinding {
  /**
   * Top of the inflated tree; bind casts the root to LinearLayout, so a layout whose top element
   * is another type cannot be bound.
   */
  private final LinearLayout rootView;

  public final Button btnDone;

  public final EditText edtCarrierName;

  public final EditText edtProductionName;

  public final DelayAutoCompleteTextView etBusinessCityProvince;

  public final EditText etBusinessStreetAddress;

  public final EditText etBusinessZip;

  public final DelayAutoCompleteTextView etHomeCityProvince;

  public final EditText etHomeStreetAddress;

  public final EditText etHomeZip;

  public final BottomSheetToolbarBinding toolbarLayout;

  /**
   * Takes every view bind checked but stores only the root, the button, the text inputs and the
   * toolbar binding; when called from bind, rootView and llMainContainer are the same object.
   */
  private AddProductionBottomSheetBinding(LinearLayout rootView, LinearLayout llMainContainer,
      Button btnDone, EditText edtCarrierName, EditText edtProductionName,
      DelayAutoCompleteTextView etBusinessCityProvince,
      EditText etBusinessStreetAddress, EditText etBusinessZip,
      DelayAutoCompleteTextView etHomeCityProvince,
      EditText etHomeStreetAddress, EditText etHomeZip,
      ProgressBar pbLoadingCityState, ProgressBar pbLoadingHomeLocation,
      ProgressBar pbLoadingPpLocation, ScrollView scrollViewAddEmpHistory,
      BottomSheetToolbarBinding toolbarLayout, TextView tv1) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.edtCarrierName = edtCarrierName;
    this.edtProductionName = edtProductionName;
    this.etBusinessCityProvince = etBusinessCityProvince;
    this.etBusinessStreetAddress = etBusinessStreetAddress;
    this.etBusinessZip = etBusinessZip;
    this.etHomeCityProvince = etHomeCityProvince;
    this.etHomeStreetAddress = etHomeStreetAddress;
    this.etHomeZip = etHomeZip;
    this.toolbarLayout = toolbarLayout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root gets no layout params from a container and is never attached.
   */
  public static AddProductionBottomSheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AddProductionBottomSheetBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching; a non-null parent only supplies layout
    // params here, and attachment is done explicitly below so bind always sees the same root view.
    View root = inflater.inflate(R.layout.fragment_add_new_production_bottom_sheet, parent, false);
    // A true flag with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AddProductionBottomSheetBinding bind(View rootView) {
    // This cast runs before any child lookup, so a root that is not a LinearLayout fails with
    // ClassCastException rather than the missing-view message.
    LinearLayout llMainContainer = (LinearLayout) rootView;

    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    // Labeled block: id is set before each lookup, so a break leaves it holding the first id not
    // found; if both etBusinessZip and tv1 were absent, only etBusinessZip would be reported.
    missingId: {
      id = R.id.btnDone;
      Button btnDone = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.edtCarrierName;
      EditText edtCarrierName = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (edtCarrierName == null) {
        break missingId;
      }

      id = R.id.edtProductionName;
      EditText edtProductionName = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (edtProductionName == null) {
        break missingId;
      }

      id = R.id.etBusinessCityProvince;
      DelayAutoCompleteTextView etBusinessCityProvince = (DelayAutoCompleteTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etBusinessCityProvince == null) {
        break missingId;
      }

      id = R.id.etBusinessStreetAddress;
      EditText etBusinessStreetAddress = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etBusinessStreetAddress == null) {
        break missingId;
      }

      id = R.id.etBusinessZip;
      EditText etBusinessZip = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etBusinessZip == null) {
        break missingId;
      }

      id = R.id.etHomeCityProvince;
      DelayAutoCompleteTextView etHomeCityProvince = (DelayAutoCompleteTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etHomeCityProvince == null) {
        break missingId;
      }

      id = R.id.etHomeStreetAddress;
      EditText etHomeStreetAddress = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etHomeStreetAddress == null) {
        break missingId;
      }

      id = R.id.etHomeZip;
      EditText etHomeZip = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etHomeZip == null) {
        break missingId;
      }

      id = R.id.pb_loading_city_state;
      ProgressBar pbLoadingCityState = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingCityState == null) {
        break missingId;
      }

      id = R.id.pb_loading_home_location;
      ProgressBar pbLoadingHomeLocation = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingHomeLocation == null) {
        break missingId;
      }

      id = R.id.pb_loading_pp_location;
      ProgressBar pbLoadingPpLocation = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingPpLocation == null) {
        break missingId;
      }

      id = R.id.scrollViewAddEmpHistory;
      ScrollView scrollViewAddEmpHistory = (ScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollViewAddEmpHistory == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Taken as a plain View and wrapped in BottomSheetToolbarBinding, so its inner views are
      // reached through the toolbarLayout field rather than directly.
      View toolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      BottomSheetToolbarBinding binding_toolbarLayout = BottomSheetToolbarBinding.bind(toolbarLayout);

      id = R.id.tv1;
      TextView tv1 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the root is passed twice, once as the
      // stored root and once as llMainContainer.
      return new AddProductionBottomSheetBinding(llMainContainer, llMainContainer, btnDone,
          edtCarrierName, edtProductionName, etBusinessCityProvince, etBusinessStreetAddress,
          etBusinessZip, etHomeCityProvince, etHomeStreetAddress, etHomeZip, pbLoadingCityState,
          pbLoadingHomeLocation, pbLoadingPpLocation, scrollViewAddEmpHistory, binding_toolbarLayout,
          tv1);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // absent element in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
