/*
 * Binds one carry-over list row. inflate builds the row from its layout and passes the root to
 * bind. bind looks up nine required children in order and throws on the first one missing. Only
 * the root and six text views become fields. Unlike the screen bindings, there is no one-argument
 * inflate, so callers must always supply a parent and say whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.velravia.mapp.R;

public final class CarryoverItemBinding {
  /**
   * bind casts the root to LinearLayout only after every child lookup succeeds, so a missing child
   * is reported before a wrong root type would be.
   */
  private final LinearLayout rootView;

  public final TextView tvExpirationDate;

  public final TextView tvName;

  public final TextView tvRequestDate;

  public final TextView tvSign;

  public final TextView tvSubName;

  public final TextView tvView;

  /**
   * cardCarryover, tvExpiration and tvRequest must exist for binding to succeed but are not kept
   * as fields; only the views set below are reachable afterwards.
   */
  private CarryoverItemBinding(LinearLayout rootView, CardView cardCarryover,
      TextView tvExpiration, TextView tvExpirationDate, TextView tvName,
      TextView tvRequest, TextView tvRequestDate, TextView tvSign,
      TextView tvSubName, TextView tvView) {
    this.rootView = rootView;
    this.tvExpirationDate = tvExpirationDate;
    this.tvName = tvName;
    this.tvRequestDate = tvRequestDate;
    this.tvSign = tvSign;
    this.tvSubName = tvSubName;
    this.tvView = tvView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static CarryoverItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so a row is attached only by the explicit addView,
    // and only when requested; a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.carryover_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CarryoverItemBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    // Lookups run in a fixed order and the first failure wins: if tvName and tvView were both
    // absent, the exception names tvName, since id held that value at the break.
    missingId: {
      id = R.id.cardCarryover;
      CardView cardCarryover = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardCarryover == null) {
        break missingId;
      }

      id = R.id.tvExpiration;
      TextView tvExpiration = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvExpiration == null) {
        break missingId;
      }

      id = R.id.tvExpirationDate;
      TextView tvExpirationDate = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvExpirationDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRequest;
      TextView tvRequest = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvRequest == null) {
        break missingId;
      }

      id = R.id.tvRequestDate;
      TextView tvRequestDate = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvRequestDate == null) {
        break missingId;
      }

      id = R.id.tvSign;
      TextView tvSign = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvSign == null) {
        break missingId;
      }

      id = R.id.tvSubName;
      TextView tvSubName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvSubName == null) {
        break missingId;
      }

      id = R.id.tvView;
      TextView tvView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvView == null) {
        break missingId;
      }

      // Reached only after all nine children were found; this cast throws ClassCastException if
      // the row's top element is not a LinearLayout.
      return new CarryoverItemBinding((LinearLayout) rootView, cardCarryover, tvExpiration,
          tvExpirationDate, tvName, tvRequest, tvRequestDate, tvSign, tvSubName, tvView);
    }
    // Converts the numeric id left in id into its resource name so the exception message says
    // which element is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
