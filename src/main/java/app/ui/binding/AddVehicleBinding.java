/*
 * Wraps the activity_add_vehicle layout in an object exposing its done button, licence field, the
 * kilometer and miles image and text pairs, skip row, list and toolbar. inflate loads the layout,
 * optionally attaches it to a parent, and delegates to bind. bind resolves every required child by
 * id in a fixed order and binds the included toolbar separately. It then casts the root to
 * LinearLayout and constructs the instance, or throws with the name of the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class AddVehicleBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and set once in the constructor, so a binding always reflects the
   * single view tree it was built from.
   */
  @NonNull
  public final Button btnDone;

  @NonNull
  public final EditText edtVehicleLic;

  @NonNull
  public final ImageView imgSelectKilometer;

  @NonNull
  public final ImageView imgSelectMiles;

  @NonNull
  public final RelativeLayout rlSkip;

  @NonNull
  public final RecyclerView rvVehicleType;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvKilometerUnit;

  @NonNull
  public final TextView tvMilesUnit;

  /**
   * textView2, tvQuestion and txtTypeVehicle are passed in but not stored. The layout must still
   * contain them or bind throws.
   */
  private AddVehicleBinding(@NonNull LinearLayout rootView, @NonNull Button btnDone,
      @NonNull EditText edtVehicleLic, @NonNull ImageView imgSelectKilometer,
      @NonNull ImageView imgSelectMiles, @NonNull RelativeLayout rlSkip,
      @NonNull RecyclerView rvVehicleType, @NonNull TextView textView2,
      @NonNull ToolbarBinding toolbar, @NonNull TextView tvKilometerUnit,
      @NonNull TextView tvMilesUnit, @NonNull TextView tvQuestion,
      @NonNull TextView txtTypeVehicle) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.edtVehicleLic = edtVehicleLic;
    this.imgSelectKilometer = imgSelectKilometer;
    this.imgSelectMiles = imgSelectMiles;
    this.rlSkip = rlSkip;
    this.rvVehicleType = rvVehicleType;
    this.toolbar = toolbar;
    this.tvKilometerUnit = tvKilometerUnit;
    this.tvMilesUnit = tvMilesUnit;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root instead of the parent, which
    // is what bind expects to cast.
    View root = inflater.inflate(R.layout.activity_add_vehicle, parent, false);
    // The caller must pass a non-null parent when asking to attach, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddVehicleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Any break lands after this block with id set to the lookup that failed. If rvVehicleType
    // were missing, the first five lookups pass, id is left at R.id.rvVehicleType, and the
    // exception names it.
    missingId: {
      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.edtVehicleLic;
      EditText edtVehicleLic = ViewBindings.findChildViewById(rootView, id);
      if (edtVehicleLic == null) {
        break missingId;
      }

      id = R.id.imgSelectKilometer;
      ImageView imgSelectKilometer = ViewBindings.findChildViewById(rootView, id);
      if (imgSelectKilometer == null) {
        break missingId;
      }

      id = R.id.imgSelectMiles;
      ImageView imgSelectMiles = ViewBindings.findChildViewById(rootView, id);
      if (imgSelectMiles == null) {
        break missingId;
      }

      id = R.id.rlSkip;
      RelativeLayout rlSkip = ViewBindings.findChildViewById(rootView, id);
      if (rlSkip == null) {
        break missingId;
      }

      id = R.id.rvVehicleType;
      RecyclerView rvVehicleType = ViewBindings.findChildViewById(rootView, id);
      if (rvVehicleType == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar lookup uses the container id toolbarLayout, and the view found is wrapped in a
      // ToolbarBinding before the remaining lookups continue.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      id = R.id.tvKilometerUnit;
      TextView tvKilometerUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvKilometerUnit == null) {
        break missingId;
      }

      id = R.id.tvMilesUnit;
      TextView tvMilesUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMilesUnit == null) {
        break missingId;
      }

      // tvQuestion and txtTypeVehicle are checked last. A layout missing them fails only after
      // every exposed view has already been found.
      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.txtTypeVehicle;
      TextView txtTypeVehicle = ViewBindings.findChildViewById(rootView, id);
      if (txtTypeVehicle == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout. Another type throws
      // ClassCastException instead of the missing-view exception.
      return new AddVehicleBinding((LinearLayout) rootView, btnDone, edtVehicleLic,
          imgSelectKilometer, imgSelectMiles, rlSkip, rvVehicleType, textView2, toolbar,
          tvKilometerUnit, tvMilesUnit, tvQuestion, txtTypeVehicle);
    }
    // getResourceName converts the stored numeric id into package:id/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
