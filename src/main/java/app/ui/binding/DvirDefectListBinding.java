/*
 * Binds the activity_bc_dvirdefect_list layout: a RecyclerView of defects with a done button under
 * the shared toolbar. inflate builds the tree and calls bind. bind requires btnDone, ll,
 * rvDefectList and toolbarLayout in that order, wraps the toolbar subtree with
 * ToolbarBinding.bind, and builds the instance. The ll container is checked but gets no field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class DvirDefectListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button doneButton;

  /**
   * Bound from rvDefectList. No adapter or layout manager is set here, so callers attach them
   * after binding.
   */
  @NonNull
  public final RecyclerView defectList;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * ll is accepted to match the bind call but is not assigned to any field.
   */
  private DvirDefectListBinding(@NonNull ConstraintLayout rootView, @NonNull Button doneButton,
      @NonNull LinearLayout ll, @NonNull RecyclerView defectList, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.defectList = defectList;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DvirDefectListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DvirDefectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true it must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.activity_bc_dvirdefect_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DvirDefectListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // id is set before each lookup, so a break leaves it on the first missing view: btnDone, then
    // ll, rvDefectList, toolbarLayout.
    missingId: {
      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.rvDefectList;
      RecyclerView rvDefectList = ViewBindings.findChildViewById(rootView, id);
      if (rvDefectList == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      // The root is cast to ConstraintLayout, so a different root type fails here with
      // ClassCastException.
      return new DvirDefectListBinding((ConstraintLayout) rootView, btnDone, ll, rvDefectList,
          toolbar);
    }
    // Reports the missing view by resource name rather than by numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
