/*
 * Binds the activity_dvirpre_trip layout, whose root is a ConstraintLayout, to typed fields. The
 * fields cover the done button, the defect and notes containers, the selected-defect list, the
 * toolbar and several text views. inflate creates the tree and passes its root to bind. bind looks
 * up thirteen ids in a fixed order, one of them the toolbar root, and all thirteen must be
 * present. The first null lookup ends the search and is reported by resource name; otherwise the
 * private constructor receives the results.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.velravia.mapp.R;

public final class DvirPreTripBinding {
  /**
   * bind casts the root it receives to ConstraintLayout, so the layout's top element must be that
   * class.
   */
  private final ConstraintLayout rootView;

  public final Button doneButton;

  /**
   * Found under llAddVehicleDefect and cast to LinearLayout. If the layout declares a different
   * class, the cast in bind throws instead of returning null.
   */
  public final LinearLayout llAddVehicleDefect;

  public final LinearLayout llNotes;

  public final RecyclerView rvSelectedDefectList;

  public final ToolbarBinding toolbar;

  public final TextView tvAddNotsRemarks;

  public final TextView tvAddRemoveDefects;

  public final TextView tvDefectList;

  public final TextView tvEditNotes;

  public final TextView tvShowNotes;

  /**
   * Private and reached only from bind, after all thirteen lookups have succeeded.
   */
  private DvirPreTripBinding(ConstraintLayout rootView, Button doneButton,
      LinearLayout ll, ConstraintLayout ll2,
      LinearLayout llAddVehicleDefect, LinearLayout llNotes,
      RecyclerView rvSelectedDefectList, ToolbarBinding toolbar,
      TextView tvAddNotsRemarks, TextView tvAddRemoveDefects,
      TextView tvDefectList, TextView tvEditNotes,
      TextView tvRemarksNotes, TextView tvShowNotes) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.llAddVehicleDefect = llAddVehicleDefect;
    this.llNotes = llNotes;
    this.rvSelectedDefectList = rvSelectedDefectList;
    this.toolbar = toolbar;
    this.tvAddNotsRemarks = tvAddNotsRemarks;
    this.tvAddRemoveDefects = tvAddRemoveDefects;
    this.tvDefectList = tvDefectList;
    this.tvEditNotes = tvEditNotes;
    this.tvShowNotes = tvShowNotes;
  }

  /**
   * Returns the ConstraintLayout that bind received.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent, so the root gets no layout parameters from a container.
   */
  public static DvirPreTripBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DvirPreTripBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the returned view is the layout's root. Adding it to
    // parent happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_dvirpre_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing child throws after the root is already attached.
    return bind(root);
  }

  public static DvirPreTripBinding bind(View rootView) {
    // A missing view breaks out with its id set for the error message.
    int id;
    // id is assigned before every lookup. When control breaks out of this block, id holds the one
    // that failed, and only the first failure in this order is reported.
    missingId: {
      id = R.id.btnDone;
      Button doneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      // ll2 is cast to ConstraintLayout, unlike ll, which is cast to LinearLayout. A mismatch with
      // the layout's declared class throws ClassCastException here rather than falling to the
      // missing-view path.
      id = R.id.ll2;
      ConstraintLayout ll2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.llAddVehicleDefect;
      LinearLayout llAddVehicleDefect = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llAddVehicleDefect == null) {
        break missingId;
      }

      id = R.id.llNotes;
      LinearLayout llNotes = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llNotes == null) {
        break missingId;
      }

      id = R.id.rvSelectedDefectList;
      RecyclerView rvSelectedDefectList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvSelectedDefectList == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // The toolbar root is fetched as a plain View and must be non-null before
      // ToolbarBinding.bind wraps it.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // An exception from ToolbarBinding.bind arises before any of the six text views are checked.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      // Looked up under tvAddNotsRemarks, and the field keeps that exact name.
      id = R.id.tvAddNotsRemarks;
      TextView tvAddNotsRemarks = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAddNotsRemarks == null) {
        break missingId;
      }

      id = R.id.tvAddRemoveDefects;
      TextView tvAddRemoveDefects = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAddRemoveDefects == null) {
        break missingId;
      }

      id = R.id.tvDefectList;
      TextView tvDefectList = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDefectList == null) {
        break missingId;
      }

      id = R.id.tvEditNotes;
      TextView tvEditNotes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEditNotes == null) {
        break missingId;
      }

      id = R.id.tvRemarksNotes;
      TextView tvRemarksNotes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemarksNotes == null) {
        break missingId;
      }

      id = R.id.tvShowNotes;
      TextView tvShowNotes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShowNotes == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root cast still throws if rootView is not a
      // ConstraintLayout.
      return new DvirPreTripBinding((ConstraintLayout) rootView, doneButton, ll, ll2,
          llAddVehicleDefect, llNotes, rvSelectedDefectList, toolbar, tvAddNotsRemarks,
          tvAddRemoveDefects, tvDefectList, tvEditNotes, tvRemarksNotes, tvShowNotes);
    }
    // For example, if tvShowNotes is the only absent view, every earlier check passes and the
    // message ends in id/tvShowNotes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
