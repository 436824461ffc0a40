/*
 * Binds the post-trip reviewed layout, whose root is a ConstraintLayout: the done button, notes
 * section, selected-defect list, four label TextViews and the nested toolbar binding. The inflate
 * overloads build the tree and pass its root to bind. bind checks fourteen ids in a fixed order
 * and either returns a holder with all of them or throws, naming the first missing id. Callers
 * then read the public final fields; nothing here changes them after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

/**
 * Created only by bind, through the private constructor.
 */
public final class DvirPostTripReviewedBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final LinearLayout notesLayout;

  @NonNull
  public final RecyclerView defectList;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView addNotesLabel;

  @NonNull
  public final TextView addRemoveDefectsLabel;

  @NonNull
  public final TextView editNotesLabel;

  @NonNull
  public final TextView showNotesLabel;

  /**
   * Takes all fourteen views bind found, but drops ll1, ll2, the inner scroll layout, the scroll
   * container, the defect-list text and the remarks text. These are required for presence but not
   * kept.
   */
  private DvirPostTripReviewedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button doneButton, @NonNull LinearLayout ll1, @NonNull ConstraintLayout ll2,
      @NonNull LinearLayout notesLayout, @NonNull LinearLayout llScroll,
      @NonNull RecyclerView defectList, @NonNull ScrollView scrollView,
      @NonNull ToolbarBinding toolbar, @NonNull TextView addNotesLabel,
      @NonNull TextView addRemoveDefectsLabel, @NonNull TextView tvDefectList,
      @NonNull TextView editNotesLabel, @NonNull TextView tvRemarksNotes,
      @NonNull TextView showNotesLabel) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.notesLayout = notesLayout;
    this.defectList = defectList;
    this.toolbar = toolbar;
    this.addNotesLabel = addNotesLabel;
    this.addRemoveDefectsLabel = addRemoveDefectsLabel;
    this.editNotesLabel = editNotesLabel;
    this.showNotesLabel = showNotesLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DvirPostTripReviewedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the root has no container layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DvirPostTripReviewedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToRoot is false so the returned view is the
    // layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_bc_dvirpost_trip_reviewed, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException. The
    // view is added before bind, so it stays attached if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DvirPostTripReviewedBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Any failed lookup breaks out of this block, skipping the return, with id naming the view
    // that was not found.
    missingId: {
      id = R.id.btnDone;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll2;
      // ll2 is looked up as a ConstraintLayout. A view with that id of an incompatible class
      // throws ClassCastException at this assignment, not the missing-view error.
      ConstraintLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.llNotes;
      LinearLayout notesLayout = ViewBindings.findChildViewById(rootView, id);
      if (notesLayout == null) {
        break missingId;
      }

      id = R.id.llScroll;
      LinearLayout llScroll = ViewBindings.findChildViewById(rootView, id);
      if (llScroll == null) {
        break missingId;
      }

      id = R.id.rvSelectedDefectList;
      RecyclerView defectList = ViewBindings.findChildViewById(rootView, id);
      if (defectList == null) {
        break missingId;
      }

      // This id is read from another package's generated R class. The lookup succeeds only if the
      // layout's ScrollView has that integer id.
      id = abbi.io.abbisdk.R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included toolbar is wrapped in its own binding; an exception from ToolbarBinding.bind
      // stops the method before the six text views are checked.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvAddNotsRemarks;
      TextView addNotesLabel = ViewBindings.findChildViewById(rootView, id);
      if (addNotesLabel == null) {
        break missingId;
      }

      id = R.id.tvAddRemoveDefects;
      TextView addRemoveDefectsLabel = ViewBindings.findChildViewById(rootView, id);
      if (addRemoveDefectsLabel == null) {
        break missingId;
      }

      id = R.id.tvDefectList;
      TextView tvDefectList = ViewBindings.findChildViewById(rootView, id);
      if (tvDefectList == null) {
        break missingId;
      }

      id = R.id.tvEditNotes;
      TextView editNotesLabel = ViewBindings.findChildViewById(rootView, id);
      if (editNotesLabel == null) {
        break missingId;
      }

      id = R.id.tvRemarksNotes;
      TextView tvRemarksNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvRemarksNotes == null) {
        break missingId;
      }

      id = R.id.tvShowNotes;
      TextView showNotesLabel = ViewBindings.findChildViewById(rootView, id);
      if (showNotesLabel == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException for any other root type,
      // even after all fourteen lookups succeed.
      return new DvirPostTripReviewedBinding((ConstraintLayout) rootView, doneButton, ll1, ll2,
          notesLayout, llScroll, defectList, scrollView, binding_toolbar, addNotesLabel,
          addRemoveDefectsLabel, tvDefectList, editNotesLabel, tvRemarksNotes, showNotesLabel);
    }
    // Example: if tvEditNotes is the first id not found, id is R.id.tvEditNotes and the message
    // ends with its package:id/tvEditNotes resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
