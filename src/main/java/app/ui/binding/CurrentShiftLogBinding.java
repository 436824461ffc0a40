/*
 * Binds the activity_bc_current_shift_log_view layout: a date text with its edit row and icon, an
 * end-shift certify row with its certification icon, a RecyclerView and a WebView for the log, and
 * the shared toolbar. inflate builds the tree and calls bind. bind looks up nine children by id in
 * a fixed order, wraps the toolbar subtree, and builds the instance through the private
 * constructor. Any missing child stops binding with a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class CurrentShiftLogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView certificationIcon;

  /**
   * Typed TextView, not EditText, so callers get only TextView methods from this field without a
   * cast.
   */
  @NonNull
  public final TextView edtDate;

  @NonNull
  public final LinearLayout llEditDate;

  @NonNull
  public final LinearLayout llEndShiftCertify;

  @NonNull
  public final RecyclerView rvLogView;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvEndShift;

  /**
   * Bound from the id wbLV, not from an id matching this field's name.
   */
  @NonNull
  public final WebView webLogView;

  /**
   * editDateIcon, found under ivEditDate, is accepted here but not kept in any field.
   */
  private CurrentShiftLogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView certificationIcon, @NonNull TextView edtDate,
      @NonNull ImageView editDateIcon, @NonNull LinearLayout llEditDate,
      @NonNull LinearLayout llEndShiftCertify, @NonNull RecyclerView rvLogView,
      @NonNull ToolbarBinding toolbar, @NonNull TextView tvEndShift, @NonNull WebView webLogView) {
    this.rootView = rootView;
    this.certificationIcon = certificationIcon;
    this.edtDate = edtDate;
    this.llEditDate = llEditDate;
    this.llEndShiftCertify = llEndShiftCertify;
    this.rvLogView = rvLogView;
    this.toolbar = toolbar;
    this.tvEndShift = tvEndShift;
    this.webLogView = webLogView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrentShiftLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrentShiftLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by the addView below. A null parent with attachToParent true fails
    // there.
    View root = inflater.inflate(R.layout.activity_bc_current_shift_log_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentShiftLogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Lookups run from certificationIcon to wbLV. id holds the id being tried, so the error names
    // the first absent view in that order.
    missingId: {
      id = R.id.certificationIcon;
      ImageView certificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (certificationIcon == null) {
        break missingId;
      }

      id = R.id.edtDate;
      TextView edtDate = ViewBindings.findChildViewById(rootView, id);
      if (edtDate == null) {
        break missingId;
      }

      // The edit-date icon is required even though the binding exposes no field for it.
      id = R.id.ivEditDate;
      ImageView ivEditDate = ViewBindings.findChildViewById(rootView, id);
      if (ivEditDate == null) {
        break missingId;
      }

      id = R.id.llEditDate;
      LinearLayout llEditDate = ViewBindings.findChildViewById(rootView, id);
      if (llEditDate == null) {
        break missingId;
      }

      id = R.id.llEndShiftCertify;
      LinearLayout llEndShiftCertify = ViewBindings.findChildViewById(rootView, id);
      if (llEndShiftCertify == null) {
        break missingId;
      }

      id = R.id.rvLogView;
      RecyclerView rvLogView = ViewBindings.findChildViewById(rootView, id);
      if (rvLogView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar subtree is wrapped before tvEndShift and wbLV are looked up.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      id = R.id.tvEndShift;
      TextView tvEndShift = ViewBindings.findChildViewById(rootView, id);
      if (tvEndShift == null) {
        break missingId;
      }

      // The lookup uses wbLV. Renaming the webLogView field does not change which view is bound.
      id = R.id.wbLV;
      WebView webLogView = ViewBindings.findChildViewById(rootView, id);
      if (webLogView == null) {
        break missingId;
      }

      // Positional call: ivEditDate fills the editDateIcon slot between edtDate and llEditDate.
      // The two LinearLayouts and the two ImageViews share types, so a swap would still compile.
      return new CurrentShiftLogBinding((LinearLayout) rootView, certificationIcon, edtDate,
          ivEditDate, llEditDate, llEndShiftCertify, rvLogView, toolbar, tvEndShift, webLogView);
    }
    // getResourceName resolves the last id tried into the name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
