/*
 * Holds the views of the driver status update layout, whose root is a LinearLayout: location,
 * notes and time inputs, the remarks spinner, the driving-status list, change-city and counter
 * views, and the nested toolbar binding. The inflate overloads build the view tree and pass it to
 * bind. bind checks thirteen ids in order and either builds the holder or throws on the first one
 * that is missing. Callers read the public final fields after construction; nothing here changes
 * them.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

/**
 * Built only by bind through the private constructor, so every public field points to a view that
 * was present in the tree.
 */
public final class DriverStatusUpdateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DelayAutoCompleteTextView locationInput;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final AppCompatEditText notesInput;

  @NonNull
  public final EditText timeInput;

  @NonNull
  public final LinearLayout changeCityLayout;

  @NonNull
  public final RecyclerView drivingStatusList;

  @NonNull
  public final Spinner remarksSpinner;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView changeCityLabel;

  @NonNull
  public final TextView counterLabel;

  @NonNull
  public final TextView locationLabel;

  /**
   * Takes all thirteen views bind found plus the root, but stores neither the location progress
   * bar nor the notes label. Those two are still required: bind fails if either is missing.
   */
  private DriverStatusUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull DelayAutoCompleteTextView locationInput, @NonNull Button doneButton,
      @NonNull AppCompatEditText notesInput, @NonNull EditText timeInput,
      @NonNull LinearLayout changeCityLayout, @NonNull ProgressBar pbLoadingLocation,
      @NonNull RecyclerView drivingStatusList, @NonNull Spinner remarksSpinner,
      @NonNull ToolbarBinding toolbar, @NonNull TextView changeCityLabel,
      @NonNull TextView counterLabel, @NonNull TextView locationLabel,
      @NonNull TextView txtNotesLabel) {
    this.rootView = rootView;
    this.locationInput = locationInput;
    this.doneButton = doneButton;
    this.notesInput = notesInput;
    this.timeInput = timeInput;
    this.changeCityLayout = changeCityLayout;
    this.drivingStatusList = drivingStatusList;
    this.remarksSpinner = remarksSpinner;
    this.toolbar = toolbar;
    this.changeCityLabel = changeCityLabel;
    this.counterLabel = counterLabel;
    this.locationLabel = locationLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverStatusUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the returned root
    // has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriverStatusUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than the parent;
    // attaching, if requested, is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_driver_status_update, parent, false);
    // A true flag with a null parent throws NullPointerException from addView. The view is added
    // before bind runs, so a later missing-view error leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverStatusUpdateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Every break below jumps past the return to the error code after this block, with id set to
    // the lookup that failed.
    missingId: {
      id = R.id.actLocation;
      // findChildViewById returns a generic type that is cast at the assignment. A view with this
      // id but an incompatible class throws ClassCastException here rather than the missing-view
      // error.
      DelayAutoCompleteTextView locationInput = ViewBindings.findChildViewById(rootView, id);
      if (locationInput == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.edtNotes;
      AppCompatEditText notesInput = ViewBindings.findChildViewById(rootView, id);
      if (notesInput == null) {
        break missingId;
      }

      id = R.id.edtTime;
      EditText timeInput = ViewBindings.findChildViewById(rootView, id);
      if (timeInput == null) {
        break missingId;
      }

      id = R.id.lnChangeCity;
      LinearLayout changeCityLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeCityLayout == null) {
        break missingId;
      }

      // The progress bar is required even though the holder does not keep it.
      id = R.id.pb_loading_location;
      ProgressBar pbLoadingLocation = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingLocation == null) {
        break missingId;
      }

      id = R.id.rvDrivingStatus;
      RecyclerView drivingStatusList = ViewBindings.findChildViewById(rootView, id);
      if (drivingStatusList == null) {
        break missingId;
      }

      id = R.id.spnRemarks;
      Spinner remarksSpinner = ViewBindings.findChildViewById(rootView, id);
      if (remarksSpinner == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included toolbar's root is wrapped in its own binding here; if ToolbarBinding.bind
      // throws, the remaining four text views are never checked.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.txtChangeCity;
      TextView changeCityLabel = ViewBindings.findChildViewById(rootView, id);
      if (changeCityLabel == null) {
        break missingId;
      }

      id = R.id.txtCounter;
      TextView counterLabel = ViewBindings.findChildViewById(rootView, id);
      if (counterLabel == null) {
        break missingId;
      }

      id = R.id.txtLocationLabel;
      TextView locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.txtNotesLabel;
      TextView txtNotesLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtNotesLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all lookups
      // succeeded.
      return new DriverStatusUpdateBinding((LinearLayout) rootView, locationInput, doneButton,
          notesInput, timeInput, changeCityLayout, pbLoadingLocation, drivingStatusList,
          remarksSpinner, binding_toolbar, changeCityLabel, counterLabel, locationLabel,
          txtNotesLabel);
    }
    // Example: if txtCounter is missing, the lookups before it succeed, id is left as
    // R.id.txtCounter, and the message reads "Missing required view with ID: " followed by its
    // package:id/txtCounter name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
