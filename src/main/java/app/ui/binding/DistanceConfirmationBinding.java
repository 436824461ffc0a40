/*
 * Binds the activity_bc_distance_confirmation layout. It is a form with a save button, and
 * EditTexts for the day-one starting and ending odometer readings and the day-one and day-two
 * total distances. It also has rows and labels for those totals, plus a unit text and a vehicle
 * licence text, under the shared toolbar. inflate builds the tree and calls bind, which checks
 * fifteen ids in order, wraps the toolbar subtree, and passes every view to the private
 * constructor. ll and the day-one total row are required but not exposed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class DistanceConfirmationBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button saveButton;

  /**
   * Bound from etDay1EndingOdometerReading. Field names here drop the et and tv prefixes and the
   * Reading or Value suffixes, so trace a field to the layout through the id used in bind.
   */
  @NonNull
  public final EditText day1EndingOdometerInput;

  @NonNull
  public final EditText day1StartingOdometerInput;

  @NonNull
  public final EditText day1TotalDistanceInput;

  @NonNull
  public final EditText day2TotalDistanceInput;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Only the day-two total row has a field. trDay1Total is checked by bind but not kept.
   */
  @NonNull
  public final TableRow day2TotalRow;

  @NonNull
  public final TextView day1TotalDistanceText;

  @NonNull
  public final TextView day2TotalDistanceText;

  @NonNull
  public final TextView dayOneText;

  @NonNull
  public final TextView totalDistanceText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final TextView vehicleLicenceText;

  /**
   * Sixteen positional parameters with runs of one type: four EditTexts, two TableRows and six
   * TextViews. A reordered call still compiles but binds the wrong views.
   */
  private DistanceConfirmationBinding(@NonNull ConstraintLayout rootView, @NonNull Button saveButton,
      @NonNull EditText day1EndingOdometerInput, @NonNull EditText day1StartingOdometerInput,
      @NonNull EditText day1TotalDistanceInput, @NonNull EditText day2TotalDistanceInput,
      @NonNull LinearLayout ll, @NonNull ToolbarBinding toolbar, @NonNull TableRow day1TotalRow,
      @NonNull TableRow day2TotalRow, @NonNull TextView day1TotalDistanceText,
      @NonNull TextView day2TotalDistanceText, @NonNull TextView dayOneText,
      @NonNull TextView totalDistanceText, @NonNull TextView unitText,
      @NonNull TextView vehicleLicenceText) {
    // ll and day1TotalRow get no assignment, so after construction they are reachable only by
    // looking them up from the root.
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.day1EndingOdometerInput = day1EndingOdometerInput;
    this.day1StartingOdometerInput = day1StartingOdometerInput;
    this.day1TotalDistanceInput = day1TotalDistanceInput;
    this.day2TotalDistanceInput = day2TotalDistanceInput;
    this.toolbar = toolbar;
    this.day2TotalRow = day2TotalRow;
    this.day1TotalDistanceText = day1TotalDistanceText;
    this.day2TotalDistanceText = day2TotalDistanceText;
    this.dayOneText = dayOneText;
    this.totalDistanceText = totalDistanceText;
    this.unitText = unitText;
    this.vehicleLicenceText = vehicleLicenceText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DistanceConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistanceConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView does, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_bc_distance_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistanceConfirmationBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // btnSave is checked first and tvVehicleLicence last. After a break, id holds the first
    // missing one in that order.
    missingId: {
      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The ending reading is looked up before the starting reading. Lookup order only decides
      // which id the error reports when several are absent.
      id = R.id.etDay1EndingOdometerReading;
      EditText etDay1EndingOdometerReading = ViewBindings.findChildViewById(rootView, id);
      if (etDay1EndingOdometerReading == null) {
        break missingId;
      }

      id = R.id.etDay1StartingOdometerReading;
      EditText etDay1StartingOdometerReading = ViewBindings.findChildViewById(rootView, id);
      if (etDay1StartingOdometerReading == null) {
        break missingId;
      }

      id = R.id.etDay1TotalDistanceValue;
      EditText etDay1TotalDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (etDay1TotalDistanceValue == null) {
        break missingId;
      }

      id = R.id.etDay2TotalDistanceValue;
      EditText etDay2TotalDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (etDay2TotalDistanceValue == null) {
        break missingId;
      }

      // ll is required by bind even though no field exposes it.
      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar is found as a generic View and wrapped by ToolbarBinding.bind before the table
      // rows are checked.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      // trDay1Total must be present for binding to succeed, although the constructor does not
      // store it.
      id = R.id.trDay1Total;
      TableRow trDay1Total = ViewBindings.findChildViewById(rootView, id);
      if (trDay1Total == null) {
        break missingId;
      }

      id = R.id.trDay2Total;
      TableRow trDay2Total = ViewBindings.findChildViewById(rootView, id);
      if (trDay2Total == null) {
        break missingId;
      }

      id = R.id.tvDay1TotalDistance;
      TextView tvDay1TotalDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDay1TotalDistance == null) {
        break missingId;
      }

      id = R.id.tvDay2TotalDistance;
      TextView tvDay2TotalDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDay2TotalDistance == null) {
        break missingId;
      }

      id = R.id.tvDayOne;
      TextView tvDayOne = ViewBindings.findChildViewById(rootView, id);
      if (tvDayOne == null) {
        break missingId;
      }

      id = R.id.tvTotalDistance;
      TextView tvTotalDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDistance == null) {
        break missingId;
      }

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

      // The order matches the constructor. ll and trDay1Total are passed only to fill their
      // parameter slots.
      return new DistanceConfirmationBinding((ConstraintLayout) rootView, btnSave,
          etDay1EndingOdometerReading, etDay1StartingOdometerReading, etDay1TotalDistanceValue,
          etDay2TotalDistanceValue, ll, toolbar, trDay1Total, trDay2Total, tvDay1TotalDistance,
          tvDay2TotalDistance, tvDayOne, tvTotalDistance, tvUnit, tvVehicleLicence);
    }
    // Builds the message from the resource name of the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
