/*
 * Binds the activity_dvirinspection_list layout, exposing its done button, list, toolbar and
 * schedule title text. inflate builds the tree and hands the root to bind. bind requires all five
 * ids it checks to be present, including tvScheduleLink. Any absent view stops the lookup and
 * throws with that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.velravia.mapp.R;

public final class DvirInspectionListBinding {
  /**
   * bind casts the root it receives to LinearLayout, so the layout must start with one.
   */
  private final LinearLayout rootView;

  public final Button doneButton;

  public final RecyclerView rvList;

  public final ToolbarBinding toolbar;

  /**
   * Set from tvScheduleTile. That id is the last one checked, so every earlier view must be found
   * before this lookup runs.
   */
  public final TextView scheduleTileText;

  /**
   * Called only from bind, once all five lookups have succeeded.
   */
  private DvirInspectionListBinding(LinearLayout rootView, Button doneButton,
      RecyclerView rvList, ToolbarBinding toolbar,
      TextView scheduleLinkText, TextView scheduleTileText) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.rvList = rvList;
    this.toolbar = toolbar;
    this.scheduleTileText = scheduleTileText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Null parent, so the root receives no container layout parameters.
   */
  public static DvirInspectionListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true with a null parent makes parent.addView throw.
   */
  public static DvirInspectionListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dvirinspection_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DvirInspectionListBinding bind(View rootView) {
    // A missing view breaks out with its id set for the error message.
    int id;
    // Each lookup records its id first, so a break leaves id naming the view that was not found.
    missingId: {
      id = R.id.btnDone;
      Button doneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar subtree is checked for null and then wrapped before the two text views are
      // searched.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      id = R.id.tvScheduleLink;
      TextView scheduleLinkText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (scheduleLinkText == null) {
        break missingId;
      }

      id = R.id.tvScheduleTile;
      TextView scheduleTileText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (scheduleTileText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even when every child was
      // found.
      return new DvirInspectionListBinding((LinearLayout) rootView, doneButton, rvList, toolbar,
          scheduleLinkText, scheduleTileText);
    }
    // For example, a layout without tvScheduleLink passes the first three checks and then reports
    // a name ending in id/tvScheduleLink.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
