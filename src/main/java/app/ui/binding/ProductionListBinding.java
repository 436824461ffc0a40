/*
 * Gives callers typed references to the production-list layout: an add button, a RecyclerView for
 * the list and the toolbar binding. inflate hands the layout root to bind. bind checks four ids in
 * order and throws on the first one missing. bind also requires txtTitle, so a layout without it
 * cannot be bound even though no field exposes it.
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

public final class ProductionListBinding {
  public final Button btnAddNew;

  public final RecyclerView rvProductionList;

  private final LinearLayout rootView;

  public final ToolbarBinding toolbarLayout;

  private ProductionListBinding(LinearLayout rootView, Button btnAddNew,
      RecyclerView rvProductionList, ToolbarBinding toolbarLayout, TextView txtTitle) {
    this.rootView = rootView;
    this.btnAddNew = btnAddNew;
    this.rvProductionList = rvProductionList;
    this.toolbarLayout = toolbarLayout;
  }

  public static ProductionListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProductionListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the layout root; addView attaches it afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_production_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProductionListBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnAddNew;
      Button btnAddNew = ViewBindings.findChildViewById(rootView, id);
      if (btnAddNew == null) {
        break missingId;
      }

      id = R.id.rvProductionList;
      RecyclerView rvProductionList = ViewBindings.findChildViewById(rootView, id);
      if (rvProductionList == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Wrapped after its null check and before the txtTitle lookup.
      ToolbarBinding toolbarLayoutBinding = ToolbarBinding.bind(toolbarLayout);

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a layout with another root type fails here.
      return new ProductionListBinding((LinearLayout) rootView, btnAddNew, rvProductionList, 
          toolbarLayoutBinding, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the root stored by bind.
   */
  public LinearLayout getRootView() {
    return rootView;
  }
}
