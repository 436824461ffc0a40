/*
 * Binds the fourteen-day check screen: inflate builds the layout and bind resolves eight required
 * children, including a nested toolbar that gets its own ToolbarWithSubtitleBinding. Lookups stop
 * at the first absent id and throw with its resource name. The root is a ConstraintLayout, and
 * callers reach the button, skip row, list, toolbar and three text views through public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

public final class FourteenDayCheckBinding {
  private final ConstraintLayout rootView;

  public final Button btnDone;

  public final RelativeLayout rlSkip;

  public final RecyclerView rv14DayCheck;

  public final ToolbarWithSubtitleBinding toolbarLayout;

  public final TextView tvHeading;

  public final TextView tvMissingLogs;

  public final TextView tvMsg;

  /**
   * The ScrollView argument is accepted for the presence check in bind but is not stored, so it
   * cannot be reached from the binding.
   */
  private FourteenDayCheckBinding(ConstraintLayout rootView, Button btnDone,
      RelativeLayout rlSkip, RecyclerView rv14DayCheck, ScrollView sv,
      ToolbarWithSubtitleBinding toolbarLayout, TextView tvHeading,
      TextView tvMissingLogs, TextView tvMsg) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.rlSkip = rlSkip;
    this.rv14DayCheck = rv14DayCheck;
    this.toolbarLayout = toolbarLayout;
    this.tvHeading = tvHeading;
    this.tvMissingLogs = tvMissingLogs;
    this.tvMsg = tvMsg;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no container layout params and stays detached.
   */
  public static FourteenDayCheckBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FourteenDayCheckBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a parent given here only supplies layout params, and a true
    // flag adds the root explicitly, throwing if parent is null.
    View root = inflater.inflate(R.layout.activity_bc_fourteen_day_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FourteenDayCheckBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    // id records each id before its lookup, so a break leaves the first missing one; if rlSkip and
    // tvMsg were both absent, rlSkip is the one reported.
    missingId: {
      id = R.id.btnDone;
      Button btnDone = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.rlSkip;
      RelativeLayout rlSkip = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rlSkip == null) {
        break missingId;
      }

      id = R.id.rv14DayCheck;
      RecyclerView rv14DayCheck = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rv14DayCheck == null) {
        break missingId;
      }

      id = R.id.sv;
      ScrollView sv = (ScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar child is wrapped in its own binding only after it is found, so its inner views
      // are reached through the toolbarLayout field.
      ToolbarWithSubtitleBinding binding_toolbarLayout = ToolbarWithSubtitleBinding.bind(toolbarLayout);

      id = R.id.tvHeading;
      TextView tvHeading = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tvMissingLogs;
      TextView tvMissingLogs = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvMissingLogs == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // Reached only when all eight children were found; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FourteenDayCheckBinding((ConstraintLayout) rootView, btnDone, rlSkip, rv14DayCheck,
          sv, binding_toolbarLayout, tvHeading, tvMissingLogs, tvMsg);
    }
    // The numeric id is turned into its resource name so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
