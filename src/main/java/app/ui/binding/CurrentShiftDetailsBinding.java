/*
 * Wraps the inflated current-shift details layout, whose root is a LinearLayout, and exposes the
 * two RecyclerViews, their two title TextViews and the nested toolbar binding as final fields.
 * Both inflate overloads end in bind, and bind can also be called directly on a view already
 * inflated from this layout. bind checks fifteen child ids in a fixed order and either builds the
 * holder or throws, so an instance exists only when every required child was found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

/**
 * Instances come only from bind through the private constructor, and every field is final, so each
 * holds the view found at bind time for the holder's whole life.
 */
public final class CurrentShiftDetailsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView todaysList;

  @NonNull
  public final RecyclerView yesterdaysList;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView todaysTitle;

  @NonNull
  public final TextView yesterdaysTitle;

  /**
   * Receives every view bind found, including the three boxes, headers, subheaders and the
   * form-and-manner error text, but keeps only the root, the two lists, the toolbar binding and
   * the two titles. The others are still required, because bind refuses to build without them.
   */
  private CurrentShiftDetailsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lnBox1,
      @NonNull LinearLayout lnBox2, @NonNull LinearLayout lnBox3, @NonNull TextView lnHeaderBox1,
      @NonNull TextView lnHeaderBox2, @NonNull TextView lnHeaderBox3,
      @NonNull TextView lnSubHeaderBox1, @NonNull TextView lnSubHeaderBox2,
      @NonNull TextView lnSubHeaderBox3, @NonNull RecyclerView todaysList,
      @NonNull RecyclerView yesterdaysList, @NonNull ToolbarBinding toolbar,
      @NonNull TextView txtFormAndMannerError, @NonNull TextView todaysTitle,
      @NonNull TextView yesterdaysTitle) {
    this.rootView = rootView;
    this.todaysList = todaysList;
    this.yesterdaysList = yesterdaysList;
    this.toolbar = toolbar;
    this.todaysTitle = todaysTitle;
    this.yesterdaysTitle = yesterdaysTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrentShiftDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root, and
    // nothing is attached; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrentShiftDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params. attachToRoot stays false so the
    // inflater returns the layout's own root, which bind needs, instead of the parent.
    View root = inflater.inflate(R.layout.activity_current_shift_details, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException. Attaching happens before bind, so if a child is missing the view is
    // already in the parent when the exception is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentShiftDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return. id still holds the id
    // that failed, and the code after the block turns that id into the error.
    missingId: {
      id = R.id.lnBox1;
      LinearLayout lnBox1 = ViewBindings.findChildViewById(rootView, id);
      if (lnBox1 == null) {
        break missingId;
      }

      id = R.id.lnBox2;
      LinearLayout lnBox2 = ViewBindings.findChildViewById(rootView, id);
      if (lnBox2 == null) {
        break missingId;
      }

      id = R.id.lnBox3;
      LinearLayout lnBox3 = ViewBindings.findChildViewById(rootView, id);
      if (lnBox3 == null) {
        break missingId;
      }

      id = R.id.lnHeaderBox1;
      TextView lnHeaderBox1 = ViewBindings.findChildViewById(rootView, id);
      if (lnHeaderBox1 == null) {
        break missingId;
      }

      id = R.id.lnHeaderBox2;
      TextView lnHeaderBox2 = ViewBindings.findChildViewById(rootView, id);
      if (lnHeaderBox2 == null) {
        break missingId;
      }

      id = R.id.lnHeaderBox3;
      TextView lnHeaderBox3 = ViewBindings.findChildViewById(rootView, id);
      if (lnHeaderBox3 == null) {
        break missingId;
      }

      id = R.id.lnSubHeaderBox1;
      TextView lnSubHeaderBox1 = ViewBindings.findChildViewById(rootView, id);
      if (lnSubHeaderBox1 == null) {
        break missingId;
      }

      id = R.id.lnSubHeaderBox2;
      TextView lnSubHeaderBox2 = ViewBindings.findChildViewById(rootView, id);
      if (lnSubHeaderBox2 == null) {
        break missingId;
      }

      id = R.id.lnSubHeaderBox3;
      TextView lnSubHeaderBox3 = ViewBindings.findChildViewById(rootView, id);
      if (lnSubHeaderBox3 == null) {
        break missingId;
      }

      id = R.id.rvTodays;
      RecyclerView todaysList = ViewBindings.findChildViewById(rootView, id);
      if (todaysList == null) {
        break missingId;
      }

      id = R.id.rvYesterdays;
      RecyclerView yesterdaysList = ViewBindings.findChildViewById(rootView, id);
      if (yesterdaysList == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is found as a plain View and wrapped in its own binding; any exception from
      // ToolbarBinding.bind propagates before the later ids are checked.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.txtFormAndMannerError;
      TextView txtFormAndMannerError = ViewBindings.findChildViewById(rootView, id);
      if (txtFormAndMannerError == null) {
        break missingId;
      }

      id = R.id.txtTodaysTitle;
      TextView todaysTitle = ViewBindings.findChildViewById(rootView, id);
      if (todaysTitle == null) {
        break missingId;
      }

      id = R.id.txtYesterdaysTitle;
      TextView yesterdaysTitle = ViewBindings.findChildViewById(rootView, id);
      if (yesterdaysTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. A root of another type that contains all
      // the ids throws ClassCastException here.
      return new CurrentShiftDetailsBinding((LinearLayout) rootView, lnBox1, lnBox2, lnBox3,
          lnHeaderBox1, lnHeaderBox2, lnHeaderBox3, lnSubHeaderBox1, lnSubHeaderBox2,
          lnSubHeaderBox3, todaysList, yesterdaysList, binding_toolbar, txtFormAndMannerError,
          todaysTitle, yesterdaysTitle);
    }
    // Example: if rvYesterdays is absent, id equals R.id.rvYesterdays and getResourceName returns
    // the package:id/rvYesterdays form, so the message ends with that full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
