/*
 * Wraps the activity_bc_ptiactivity layout in an object exposing its done button, list and
 * toolbar. inflate loads the layout and hands it to bind, which checks four children by id, binds
 * the toolbar separately, and casts the root to ConstraintLayout. If a child is absent, bind
 * throws with that child's name.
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

public final class PtiActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final RecyclerView rvPTIList;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * ll is passed in but not kept. The layout must still contain it for bind to succeed.
   */
  private PtiActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDone,
      @NonNull LinearLayout ll, @NonNull RecyclerView rvPTIList, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.rvPTIList = rvPTIList;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PtiActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PtiActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as this layout's root, which bind casts, rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_bc_ptiactivity, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PtiActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A break leaves id at the failed lookup. If rvPTIList is missing, btnDone and ll are found
    // and the error names rvPTIList.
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

      id = R.id.rvPTIList;
      RecyclerView rvPTIList = ViewBindings.findChildViewById(rootView, id);
      if (rvPTIList == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      // Throws ClassCastException if the layout's top element is not a ConstraintLayout.
      return new PtiActivityBinding((ConstraintLayout) rootView, btnDone, ll, rvPTIList, toolbar);
    }
    // Turns the failed numeric id into package:id/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
