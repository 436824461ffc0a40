/*
 * Binds the activity_bc_distance_summary layout, which shows a day date, hours driven, total
 * distance, average speed and average MPH under the shared toolbar with a close button. inflate
 * builds the tree and calls bind. bind requires eleven children by id, wraps the toolbar subtree,
 * and builds the instance. The constructor keeps seven views. The ll container, both average rows
 * and tvTotalDistanceMPH are required but reachable only through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class DistanceSummaryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Holds the view found under tvAverageMPH.
   */
  @NonNull
  public final TextView averageMphText;

  @NonNull
  public final TextView averageSpeedText;

  @NonNull
  public final TextView dayDateText;

  @NonNull
  public final TextView hoursDrivenText;

  /**
   * Holds tvTotalDistance, not tvTotalDistanceMPH; the latter has no field.
   */
  @NonNull
  public final TextView totalDistanceText;

  /**
   * Parameters mostly keep the layout's id names, while fields use renamed ones, so the mapping
   * happens in the assignments below. Six TextView parameters in a row mean a positional swap
   * compiles silently.
   */
  private DistanceSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeButton,
      @NonNull LinearLayout ll, @NonNull ToolbarBinding toolbar, @NonNull TableRow trAverage,
      @NonNull TableRow trAverageKPH, @NonNull TextView tvAverageMPH,
      @NonNull TextView tvAverageSpeed, @NonNull TextView tvDayDate,
      @NonNull TextView tvHoursDriven, @NonNull TextView tvTotalDistance,
      @NonNull TextView tvTotalDistanceMPH) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.toolbar = toolbar;
    // The id-to-field renaming happens here: tvAverageMPH becomes averageMphText, and likewise for
    // the four TextViews that follow.
    this.averageMphText = tvAverageMPH;
    this.averageSpeedText = tvAverageSpeed;
    this.dayDateText = tvDayDate;
    this.hoursDrivenText = tvHoursDriven;
    this.totalDistanceText = tvTotalDistance;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DistanceSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistanceSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied only through addView, which fails on a null parent.
    View root = inflater.inflate(R.layout.activity_bc_distance_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistanceSummaryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Lookups run from btnClose to tvTotalDistanceMPH. The error reports the first missing id in
    // that order.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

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
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      // Both average rows, trAverage and trAverageKPH, must exist even though neither is stored.
      id = R.id.trAverage;
      TableRow trAverage = ViewBindings.findChildViewById(rootView, id);
      if (trAverage == null) {
        break missingId;
      }

      id = R.id.trAverageKPH;
      TableRow trAverageKPH = ViewBindings.findChildViewById(rootView, id);
      if (trAverageKPH == null) {
        break missingId;
      }

      id = R.id.tvAverageMPH;
      TextView tvAverageMPH = ViewBindings.findChildViewById(rootView, id);
      if (tvAverageMPH == null) {
        break missingId;
      }

      id = R.id.tvAverageSpeed;
      TextView tvAverageSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvAverageSpeed == null) {
        break missingId;
      }

      id = R.id.tvDayDate;
      TextView tvDayDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDayDate == null) {
        break missingId;
      }

      id = R.id.tvHoursDriven;
      TextView tvHoursDriven = ViewBindings.findChildViewById(rootView, id);
      if (tvHoursDriven == null) {
        break missingId;
      }

      id = R.id.tvTotalDistance;
      TextView tvTotalDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDistance == null) {
        break missingId;
      }

      // tvTotalDistanceMPH is checked last, so it is reported only when every earlier view is
      // present.
      id = R.id.tvTotalDistanceMPH;
      TextView tvTotalDistanceMPH = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDistanceMPH == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. Any other root type throws ClassCastException here.
      return new DistanceSummaryBinding((ConstraintLayout) rootView, btnClose, ll, toolbar,
          trAverage, trAverageKPH, tvAverageMPH, tvAverageSpeed, tvDayDate, tvHoursDriven,
          tvTotalDistance, tvTotalDistanceMPH);
    }
    // getResourceName turns the last id tried into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
