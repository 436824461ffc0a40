/*
 * Wraps the activity_bc_active_dashboard layout in an object whose final fields point at its key
 * child views. Both inflate overloads load the layout and pass its root to bind. bind finds every
 * required child by id, wraps the included toolbar through ToolbarBinding.bind, and builds the
 * instance. If any child is absent it throws rather than returning a partly filled object. Callers
 * read the fields after construction and use getRoot as the view to show or attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class ActiveDashboardBinding {
  /**
   * Root of the bound tree. bind casts the incoming view to LinearLayout, so a layout with a
   * different top-level type fails with ClassCastException before any instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lnCycleLimitDetails;

  @NonNull
  public final LinearLayout lnLogbook;

  @NonNull
  public final LinearLayout lnTodaysLog;

  @NonNull
  public final RecyclerView rvBcActiveDashBoardDetails;

  /**
   * A nested binding for the included toolbar layout rather than a plain view, so the toolbar's
   * own children are reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TableRow trEditStatus;

  @NonNull
  public final TextView tvCurrentStatus;

  @NonNull
  public final TextView tvRuleSet;

  /**
   * imgEdit and the six header and sub-header boxes are received here but not stored. bind still
   * requires them, so removing them from the layout makes binding throw.
   */
  private ActiveDashboardBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgEdit,
      @NonNull LinearLayout lnCycleLimitDetails, @NonNull TextView lnHeaderBox1,
      @NonNull TextView lnHeaderBox2, @NonNull TextView lnHeaderBox3,
      @NonNull LinearLayout lnLogbook, @NonNull TextView lnSubHeaderBox1,
      @NonNull TextView lnSubHeaderBox2, @NonNull TextView lnSubHeaderBox3,
      @NonNull LinearLayout lnTodaysLog, @NonNull RecyclerView rvBcActiveDashBoardDetails,
      @NonNull ToolbarBinding toolbar, @NonNull TableRow trEditStatus,
      @NonNull TextView tvCurrentStatus, @NonNull TextView tvRuleSet) {
    this.rootView = rootView;
    this.lnCycleLimitDetails = lnCycleLimitDetails;
    this.lnLogbook = lnLogbook;
    this.lnTodaysLog = lnTodaysLog;
    this.rvBcActiveDashBoardDetails = rvBcActiveDashBoardDetails;
    this.toolbar = toolbar;
    this.trEditStatus = trEditStatus;
    this.tvCurrentStatus = tvCurrentStatus;
    this.tvRuleSet = tvRuleSet;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActiveDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build matching layout parameters. Passing false keeps
    // the returned view as the layout's own root rather than the parent, which bind needs.
    // Attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_bc_active_dashboard, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveDashboardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks out of this labelled block with id still holding the absent view's id
    // and skips the constructor. A full pass returns from inside the block. For example, if
    // lnLogbook is absent, the five earlier lookups succeed and the message names lnLogbook.
    missingId: {
      id = R.id.imgEdit;
      ImageView imgEdit = ViewBindings.findChildViewById(rootView, id);
      if (imgEdit == null) {
        break missingId;
      }

      id = R.id.lnCycleLimitDetails;
      LinearLayout lnCycleLimitDetails = ViewBindings.findChildViewById(rootView, id);
      if (lnCycleLimitDetails == null) {
        break missingId;
      }

      id = R.id.lnHeaderBox1;
      TextView lnHeaderBox1 = ViewBindings.findChildViewById(rootView, id);
      if (lnHeaderBox1 == null) {
        break missingId;
      }

      id = R.id.lnHeaderBox2;
      TextView lnHeaderBox2 = ViewBindings.findChildViewById(rootView, id);
      if (lnHeaderBox2 == null) {
        break missingId;
      }

      id = R.id.lnHeaderBox3;
      TextView lnHeaderBox3 = ViewBindings.findChildViewById(rootView, id);
      if (lnHeaderBox3 == null) {
        break missingId;
      }

      id = R.id.lnLogbook;
      LinearLayout lnLogbook = ViewBindings.findChildViewById(rootView, id);
      if (lnLogbook == null) {
        break missingId;
      }

      id = R.id.lnSubHeaderBox1;
      TextView lnSubHeaderBox1 = ViewBindings.findChildViewById(rootView, id);
      if (lnSubHeaderBox1 == null) {
        break missingId;
      }

      id = R.id.lnSubHeaderBox2;
      TextView lnSubHeaderBox2 = ViewBindings.findChildViewById(rootView, id);
      if (lnSubHeaderBox2 == null) {
        break missingId;
      }

      id = R.id.lnSubHeaderBox3;
      TextView lnSubHeaderBox3 = ViewBindings.findChildViewById(rootView, id);
      if (lnSubHeaderBox3 == null) {
        break missingId;
      }

      id = R.id.lnTodaysLog;
      LinearLayout lnTodaysLog = ViewBindings.findChildViewById(rootView, id);
      if (lnTodaysLog == null) {
        break missingId;
      }

      id = R.id.rvBcActiveDashBoardDetails;
      RecyclerView rvBcActiveDashBoardDetails = ViewBindings.findChildViewById(rootView, id);
      if (rvBcActiveDashBoardDetails == null) {
        break missingId;
      }

      // The toolbar is located by its container id toolbarLayout and only then wrapped. The lookup
      // order decides which id is reported when several are missing.
      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      id = R.id.trEditStatus;
      TableRow trEditStatus = ViewBindings.findChildViewById(rootView, id);
      if (trEditStatus == null) {
        break missingId;
      }

      id = R.id.tvCurrentStatus;
      TextView tvCurrentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentStatus == null) {
        break missingId;
      }

      id = R.id.tvRuleSet;
      TextView tvRuleSet = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleSet == null) {
        break missingId;
      }

      return new ActiveDashboardBinding((LinearLayout) rootView, imgEdit, lnCycleLimitDetails,
          lnHeaderBox1, lnHeaderBox2, lnHeaderBox3, lnLogbook, lnSubHeaderBox1, lnSubHeaderBox2,
          lnSubHeaderBox3, lnTodaysLog, rvBcActiveDashBoardDetails, toolbar, trEditStatus,
          tvCurrentStatus, tvRuleSet);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
