/*
 * Gives callers typed references to the form-and-manner error layout. The exposed views are close,
 * continue and edit-log buttons, a RecyclerView for the errors, a table row and the toolbar
 * binding. inflate passes the layout root to bind. bind checks six ids in order and either builds
 * the object or throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class FormAndMannerErrorBinding {
  public final Button btnClose;

  public final Button btnContinue;

  public final Button btnEditLog;

  private final LinearLayout rootView;

  public final RecyclerView rvFormAndMannerErrors;

  public final ToolbarBinding toolbarLayout;

  /**
   * Filled from the view with id tr1, not from an id matching this field's name; a rename must
   * keep that pairing.
   */
  public final TableRow tableRow1;

  private FormAndMannerErrorBinding(LinearLayout rootView, Button btnClose, Button btnContinue,
      Button btnEditLog, RecyclerView rvFormAndMannerErrors, ToolbarBinding toolbarLayout,
      TableRow tableRow1) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnContinue = btnContinue;
    this.btnEditLog = btnEditLog;
    this.rvFormAndMannerErrors = rvFormAndMannerErrors;
    this.toolbarLayout = toolbarLayout;
    this.tableRow1 = tableRow1;
  }

  public static FormAndMannerErrorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FormAndMannerErrorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the root bind expects; attaching afterwards through
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bc_form_and_manner_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FormAndMannerErrorBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnEditLog;
      Button btnEditLog = ViewBindings.findChildViewById(rootView, id);
      if (btnEditLog == null) {
        break missingId;
      }

      id = R.id.rvFormAndMannerErrors;
      RecyclerView rvFormAndMannerErrors = ViewBindings.findChildViewById(rootView, id);
      if (rvFormAndMannerErrors == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Wrapped only once the toolbar view is known to exist.
      ToolbarBinding toolbarLayoutBinding = ToolbarBinding.bind(toolbarLayout);

      // The last lookup; it reads id tr1 into tableRow1.
      id = R.id.tr1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      // Assumes a LinearLayout root; any other root type throws ClassCastException here.
      return new FormAndMannerErrorBinding((LinearLayout) rootView, btnClose, btnContinue,
          btnEditLog, rvFormAndMannerErrors, toolbarLayoutBinding, tableRow1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing view with an unchecked exception, so bind returns only fully bound
    // objects.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public LinearLayout getRootView() {
    return rootView;
  }
}
