/*
 * Gives typed access to the views of the activity_bc_edit_grid_details layout, so callers don't
 * look each one up by id. The inflate methods build the view tree from the layout and pass its
 * root to bind. bind looks up every required child in a fixed order and wraps the toolbar subtree
 * in a ToolbarBinding. Only when every lookup succeeds does it call the private constructor. If
 * any lookup returns null, bind stops at that view and throws an exception that names the missing
 * id, so it never returns a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.velravia.mapp.R;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

/**
 * Holds the root and child views of one inflated tree. All fields are final and set once in the
 * constructor, so a binding stays tied to the tree it was built from.
 */
public final class BcEditGridDetailsBinding {
  /**
   * Root of the tree. bind casts the view it receives to LinearLayout, so the layout's top element
   * must be a LinearLayout or bind throws ClassCastException.
   */
  private final LinearLayout rootView;

  /**
   * Both location inputs are cast to DelayAutoCompleteTextView. The views with ids actLocationEnd
   * and actLocationStartLocation must be that class or a subclass, otherwise the cast in bind
   * throws.
   */
  public final DelayAutoCompleteTextView endLocationInput;

  public final DelayAutoCompleteTextView startLocationInput;

  public final Button doneButton;

  public final EditText endTimeInput;

  public final AppCompatEditText notesInput;

  public final EditText startTimeInput;

  public final LinearLayout changeCityLayout;

  public final LinearLayout endLocChangeCityLayout;

  public final ProgressBar endLocationProgress;

  public final ProgressBar startLocationProgress;

  public final RecyclerView drivingStatusList;

  public final Spinner remarksSpinner;

  /**
   * Nested binding for the included toolbar. It is built from the toolbarLayout view rather than
   * found as a plain widget field.
   */
  public final ToolbarBinding toolbar;

  public final TextView changeCityText;

  public final TextView counterText;

  public final TextView endLocChangeCityText;

  public final TextView endLocationLabel;

  public final TextView locationLabel;

  public final WebView gridDetailsWebView;

  /**
   * Private, so instances come only from bind, and only after every lookup has succeeded. It
   * stores the references and does no checking of its own.
   */
  private BcEditGridDetailsBinding(LinearLayout rootView,
      DelayAutoCompleteTextView endLocationInput,
      DelayAutoCompleteTextView startLocationInput, Button doneButton,
      EditText endTimeInput, AppCompatEditText notesInput,
      EditText startTimeInput, LinearLayout changeCityLayout,
      LinearLayout endLocChangeCityLayout, ProgressBar endLocationProgress,
      ProgressBar startLocationProgress, RecyclerView drivingStatusList,
      Spinner remarksSpinner, ToolbarBinding toolbar,
      TextView changeCityText, TextView counterText,
      TextView endLocChangeCityText, TextView endLocationLabel,
      TextView locationLabel, TextView notesLabel,
      WebView gridDetailsWebView) {
    this.rootView = rootView;
    this.endLocationInput = endLocationInput;
    this.startLocationInput = startLocationInput;
    this.doneButton = doneButton;
    this.endTimeInput = endTimeInput;
    this.notesInput = notesInput;
    this.startTimeInput = startTimeInput;
    this.changeCityLayout = changeCityLayout;
    this.endLocChangeCityLayout = endLocChangeCityLayout;
    this.endLocationProgress = endLocationProgress;
    this.startLocationProgress = startLocationProgress;
    this.drivingStatusList = drivingStatusList;
    this.remarksSpinner = remarksSpinner;
    this.toolbar = toolbar;
    this.changeCityText = changeCityText;
    this.counterText = counterText;
    this.endLocChangeCityText = endLocChangeCityText;
    this.endLocationLabel = endLocationLabel;
    this.locationLabel = locationLabel;
    this.gridDetailsWebView = gridDetailsWebView;
  }

  /**
   * Returns the same root view that bind received. This is the view a caller attaches to a window
   * or parent.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the root gets no layout parameters from any
   * container.
   */
  public static BcEditGridDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it.
   */
  public static BcEditGridDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the returned view is the layout's own top view
    // rather than parent. Passing parent still lets the inflater build layout parameters that
    // match that container. For example, inflate(inflater, list, true) inflates against list and
    // then adds the root to list explicitly.
    View root = inflater.inflate(R.layout.activity_bc_edit_grid_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment. A missing child therefore still throws even though the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Accepts an already inflated tree of this layout. Each lookup goes through
   * ViewBindings.findChildViewById, which searches below rootView and returns null when no view
   * has the id.
   */
  public static BcEditGridDetailsBinding bind(View rootView) {
    // A missing view breaks out with its id set for the error message.
    int id;
    // Each step stores its id before the lookup, so after a break, id names exactly the view that
    // failed. Only the first missing view in this order is reported, even if several are absent.
    missingId: {
      id = R.id.actLocationEnd;
      DelayAutoCompleteTextView endLocationInput = (DelayAutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (endLocationInput == null) {
        break missingId;
      }

      id = R.id.actLocationStartLocation;
      DelayAutoCompleteTextView startLocationInput = (DelayAutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (startLocationInput == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button doneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.edtEndTime;
      EditText endTimeInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (endTimeInput == null) {
        break missingId;
      }

      id = R.id.edtNotes;
      // edtNotes is cast to AppCompatEditText, a narrower type than the EditText used for the two
      // time fields. The layout must declare that class or a subclass of it.
      AppCompatEditText notesInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (notesInput == null) {
        break missingId;
      }

      id = R.id.edtStartTime;
      EditText startTimeInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (startTimeInput == null) {
        break missingId;
      }

      id = R.id.lnChangeCity;
      LinearLayout changeCityLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (changeCityLayout == null) {
        break missingId;
      }

      id = R.id.lnEndLocChangeCity;
      LinearLayout endLocChangeCityLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (endLocChangeCityLayout == null) {
        break missingId;
      }

      id = R.id.pb_loading_locationEnd;
      ProgressBar endLocationProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (endLocationProgress == null) {
        break missingId;
      }

      id = R.id.pb_loading_locationStart;
      ProgressBar startLocationProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (startLocationProgress == null) {
        break missingId;
      }

      id = R.id.rvDrivingStatus;
      RecyclerView drivingStatusList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (drivingStatusList == null) {
        break missingId;
      }

      id = R.id.spnRemarks;
      Spinner remarksSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (remarksSpinner == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // The toolbar root is fetched as a plain View because it heads its own subtree. It is
      // checked for null before ToolbarBinding.bind receives it.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Any exception thrown by ToolbarBinding.bind surfaces here, before the text views below are
      // checked.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      id = R.id.txtChangeCity;
      TextView changeCityText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (changeCityText == null) {
        break missingId;
      }

      id = R.id.txtCounter;
      TextView counterText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.txtEndLocChangeCity;
      TextView endLocChangeCityText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endLocChangeCityText == null) {
        break missingId;
      }

      id = R.id.txtEndLocLocationLabel;
      TextView endLocationLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endLocationLabel == null) {
        break missingId;
      }

      id = R.id.txtLocationLabel;
      TextView locationLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.txtNotesLabel;
      TextView notesLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notesLabel == null) {
        break missingId;
      }

      id = R.id.wbEditGridDetailsList;
      WebView gridDetailsWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (gridDetailsWebView == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The cast to LinearLayout still throws if
      // rootView is some other type, even though all children were found.
      return new BcEditGridDetailsBinding((LinearLayout) rootView, endLocationInput,
          startLocationInput, doneButton, endTimeInput, notesInput, startTimeInput,
          changeCityLayout, endLocChangeCityLayout, endLocationProgress, startLocationProgress,
          drivingStatusList, remarksSpinner, toolbar, changeCityText, counterText,
          endLocChangeCityText, endLocationLabel, locationLabel, notesLabel, gridDetailsWebView);
    }
    // Reached only through a break. getResourceName turns the int id into a readable
    // package:type/entry name; for example, an absent btnDone gives a name ending in id/btnDone.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
