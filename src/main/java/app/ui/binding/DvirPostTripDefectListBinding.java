/*
 * Binds the post-trip defect list layout, whose root is a ConstraintLayout, and exposes its done
 * button, defect RecyclerView and nested toolbar binding. The inflate overloads inflate the layout
 * and call bind, which checks four ids in order and throws on the first one missing.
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

public final class DvirPostTripDefectListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final RecyclerView defectList;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * The ll layout is passed in but not stored; bind still requires it to exist.
   */
  private DvirPostTripDefectListBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button doneButton, @NonNull LinearLayout ll, @NonNull RecyclerView defectList,
      @NonNull ToolbarBinding toolbar) {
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
  public static DvirPostTripDefectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DvirPostTripDefectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root comes back for bind. When attachToParent is true
    // the parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_bc_dvirpost_trip_defect_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DvirPostTripDefectListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A missing view breaks out here with id set to the failed lookup, which skips the return.
    missingId: {
      id = R.id.btnDone;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.rvDefectList;
      RecyclerView defectList = ViewBindings.findChildViewById(rootView, id);
      if (defectList == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any exception from the nested toolbar bind propagates instead of the missing-view error.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new DvirPostTripDefectListBinding((ConstraintLayout) rootView, doneButton, ll,
          defectList, binding_toolbar);
    }
    // Example: if rvDefectList is absent, id is R.id.rvDefectList and the message ends with its
    // package:id/rvDefectList name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
