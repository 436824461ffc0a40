/*
 * Binds the DVIR defect-reviewed layout, whose root is a ConstraintLayout: three linear sections,
 * the selected-defect list, three label TextViews and the nested toolbar binding. The inflate
 * overloads inflate the layout and hand its root to bind. bind looks up thirteen ids in a fixed
 * order and stops at the first one that is absent, throwing with that id's resource name. Only a
 * complete match produces an instance, so the public fields hold views found in the tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

/**
 * The constructor is private, so bind is the only way to create an instance.
 */
public final class DvirDefectReviewedBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llDefectNotFixed;

  @NonNull
  public final LinearLayout llDefectReviewed;

  @NonNull
  public final LinearLayout llOutOfService;

  @NonNull
  public final RecyclerView defectSelectedList;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView defectListLabel;

  @NonNull
  public final TextView defectNotFixedLabel;

  @NonNull
  public final TextView defectReviewedLabel;

  /**
   * Gets every view bind found, but keeps only the three sections, the list, the toolbar binding
   * and three labels. The scroll container, space, table row, inner scroll layout and defect-list
   * text are checked for presence only.
   */
  private DvirDefectReviewedBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llDefectNotFixed, @NonNull LinearLayout llDefectReviewed,
      @NonNull LinearLayout llOutOfService, @NonNull LinearLayout llScroll,
      @NonNull RecyclerView defectSelectedList, @NonNull ScrollView scrollView,
      @NonNull Space space, @NonNull TableRow tableRow, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvDefectList, @NonNull TextView defectListLabel,
      @NonNull TextView defectNotFixedLabel, @NonNull TextView defectReviewedLabel) {
    this.rootView = rootView;
    this.llDefectNotFixed = llDefectNotFixed;
    this.llDefectReviewed = llDefectReviewed;
    this.llOutOfService = llOutOfService;
    this.defectSelectedList = defectSelectedList;
    this.toolbar = toolbar;
    this.defectListLabel = defectListLabel;
    this.defectNotFixedLabel = defectNotFixedLabel;
    this.defectReviewedLabel = defectReviewedLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DvirDefectReviewedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must place getRoot() in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DvirDefectReviewedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the root take layout params from it while
    // still returning the layout's own root for bind.
    View root = inflater.inflate(R.layout.activity_bc_dvirdefect_reviewed, parent, false);
    // A null parent with attachToParent true throws NullPointerException. Attaching happens before
    // bind, so a bind failure leaves the view in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DvirDefectReviewedBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Falling out of this block through a break skips the constructor call and goes to the
    // exception, with id left at the failed lookup.
    missingId: {
      id = R.id.llDefectNotFixed;
      LinearLayout llDefectNotFixed = ViewBindings.findChildViewById(rootView, id);
      if (llDefectNotFixed == null) {
        break missingId;
      }

      id = R.id.llDefectReviewed;
      LinearLayout llDefectReviewed = ViewBindings.findChildViewById(rootView, id);
      if (llDefectReviewed == null) {
        break missingId;
      }

      id = R.id.llOutOfService;
      LinearLayout llOutOfService = ViewBindings.findChildViewById(rootView, id);
      if (llOutOfService == null) {
        break missingId;
      }

      id = R.id.llScroll;
      LinearLayout llScroll = ViewBindings.findChildViewById(rootView, id);
      if (llScroll == null) {
        break missingId;
      }

      id = R.id.rvSelectedDefectList;
      RecyclerView defectSelectedList = ViewBindings.findChildViewById(rootView, id);
      if (defectSelectedList == null) {
        break missingId;
      }

      // This id comes from another package's generated R class rather than the app's. The lookup
      // matches only by integer value, so it succeeds only if the layout's ScrollView carries that
      // value.
      id = abbi.io.abbisdk.R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tableRow;
      TableRow tableRow = ViewBindings.findChildViewById(rootView, id);
      if (tableRow == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included toolbar is wrapped in its own binding before the four text views are checked;
      // an exception from ToolbarBinding.bind propagates first.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvDefectList;
      TextView tvDefectList = ViewBindings.findChildViewById(rootView, id);
      if (tvDefectList == null) {
        break missingId;
      }

      id = R.id.tvDefectNotFixed;
      TextView defectListLabel = ViewBindings.findChildViewById(rootView, id);
      if (defectListLabel == null) {
        break missingId;
      }

      id = R.id.tvDefectReviewed;
      TextView defectNotFixedLabel = ViewBindings.findChildViewById(rootView, id);
      if (defectNotFixedLabel == null) {
        break missingId;
      }

      id = R.id.tvOutOfService;
      TextView defectReviewedLabel = ViewBindings.findChildViewById(rootView, id);
      if (defectReviewedLabel == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which throws ClassCastException for any other root
      // type even when every id was found.
      return new DvirDefectReviewedBinding((ConstraintLayout) rootView, llDefectNotFixed,
          llDefectReviewed, llOutOfService, llScroll, defectSelectedList, scrollView, space,
          tableRow, binding_toolbar, tvDefectList, defectListLabel, defectNotFixedLabel,
          defectReviewedLabel);
    }
    // Example: if only tvOutOfService is absent, all twelve earlier lookups succeed, id is
    // R.id.tvOutOfService, and its package:id/tvOutOfService name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
