/*
 * Gives typed access to the views of the activity_bc_home_terminal layout, whose root is a
 * ConstraintLayout. The inflate overloads build the tree unattached and pass it to bind. bind
 * checks eleven ids in a fixed order, binds the toolbarLayout view through ToolbarBinding and
 * passes everything to the constructor. The first missing view ends binding with a
 * NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

public final class HomeTerminalBinding {
  private final ConstraintLayout rootView;

  public final Button btnDone;

  public final ImageView imgSelectManual;

  public final LinearLayout llNewlyAddHT;

  public final RecyclerView rvHomeTerminal;

  /**
   * Bound through ToolbarBinding, so its own children were already checked during bind.
   */
  public final ToolbarBinding toolbarLayout;

  public final TableRow trAddNewHT;

  public final TableRow trManualHTEdit;

  public final TextView tvManualHTName;

  private HomeTerminalBinding(ConstraintLayout rootView, Button btnDone,
      ImageView imgSelectManual, LinearLayout llHomeTerminal,
      LinearLayout llNewlyAddHT, RecyclerView rvHomeTerminal,
      ToolbarBinding toolbarLayout, TableRow trAddNewHT,
      TableRow trManualHTEdit, TextView tvManualHTName,
      TextView tvManualHTTitle, TextView txtTitle) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.imgSelectManual = imgSelectManual;
    this.llNewlyAddHT = llNewlyAddHT;
    this.rvHomeTerminal = rvHomeTerminal;
    this.toolbarLayout = toolbarLayout;
    this.trAddNewHT = trAddNewHT;
    this.trManualHTEdit = trManualHTEdit;
    this.tvManualHTName = tvManualHTName;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static HomeTerminalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomeTerminalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to inflate, so inflate returns this layout's root rather than
    // the parent, and attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_bc_home_terminal, parent, false);
    // A true flag requires a non-null parent, otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeTerminalBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btnDone;
      // The explicit cast throws ClassCastException if a view of another class carries this id,
      // and findChildViewById searches the root's descendants, not the root.
      Button btnDone = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.imgSelectManual;
      ImageView imgSelectManual = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imgSelectManual == null) {
        break missingId;
      }

      id = R.id.llHomeTerminal;
      LinearLayout llHomeTerminal = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (llHomeTerminal == null) {
        break missingId;
      }

      id = R.id.llNewlyAddHT;
      LinearLayout llNewlyAddHT = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (llNewlyAddHT == null) {
        break missingId;
      }

      id = R.id.rvHomeTerminal;
      RecyclerView rvHomeTerminal = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rvHomeTerminal == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested bind runs in sequence, so a toolbar missing one of its children throws with
      // that child's id before trAddNewHT is checked.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.trAddNewHT;
      TableRow trAddNewHT = (TableRow) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (trAddNewHT == null) {
        break missingId;
      }

      id = R.id.trManualHTEdit;
      TableRow trManualHTEdit = (TableRow) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (trManualHTEdit == null) {
        break missingId;
      }

      id = R.id.tvManualHTName;
      TextView tvManualHTName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvManualHTName == null) {
        break missingId;
      }

      id = R.id.tvManualHTTitle;
      TextView tvManualHTTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvManualHTTitle == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views; the ConstraintLayout cast throws
      // ClassCastException for any other root type.
      return new HomeTerminalBinding((ConstraintLayout) rootView, btnDone, imgSelectManual,
          llHomeTerminal, llNewlyAddHT, rvHomeTerminal, binding_toolbarLayout, trAddNewHT,
          trManualHTEdit, tvManualHTName, tvManualHTTitle, txtTitle);
    }
    // If tvManualHTName is absent, id equals R.id.tvManualHTName and the message ends with its
    // package:type/entry name. An id unknown to the resources makes getResourceName throw
    // NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
