/*
 * Binds the in/out details screen, which has the fewest parts in this package: a button, a list, a
 * nested toolbar and one LinearLayout. inflate builds the layout and bind checks the four children
 * in order, throwing on the first one missing. The toolbar child becomes a ToolbarBinding, and the
 * ConstraintLayout root is returned by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

public final class InOutDetailsBinding {
  private final ConstraintLayout rootView;

  public final Button btnDone;

  public final RecyclerView rvInOutTime;

  public final ToolbarBinding toolbarLayout;

  /**
   * ll1 is required to exist by bind but is not stored, so callers can only reach the button, the
   * list and the toolbar.
   */
  private InOutDetailsBinding(ConstraintLayout rootView, Button btnDone,
      LinearLayout ll1, RecyclerView rvInOutTime,
      ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.rvInOutTime = rvInOutTime;
    this.toolbarLayout = toolbarLayout;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static InOutDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InOutDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; a true flag adds the root explicitly and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_bc_in_outdetails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InOutDetailsBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    // A break leaves id at the first child not found; with ll1 and rvInOutTime both absent, ll1 is
    // reported.
    missingId: {
      id = R.id.btnDone;
      Button btnDone = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.rvInOutTime;
      RecyclerView rvInOutTime = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rvInOutTime == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Binding the toolbar child separately exposes its inner views through toolbarLayout.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      return new InOutDetailsBinding((ConstraintLayout) rootView, btnDone, ll1, rvInOutTime,
          binding_toolbarLayout);
    }
    // Names the missing id through its resource name before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
