package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

/**
 * Binding for fragment_on_duty_details: the cycle-limit list of one tab.
 */
public final class OnDutyDetailsBinding {
  private final LinearLayout rootView;

  public final RecyclerView cycleLimitList;

  private OnDutyDetailsBinding(LinearLayout rootView, RecyclerView cycleLimitList) {
    this.rootView = rootView;
    this.cycleLimitList = cycleLimitList;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static OnDutyDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OnDutyDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, so the root returned is this layout; attaching is done by addView.
    View root = inflater.inflate(R.layout.fragment_on_duty_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnDutyDetailsBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.cycleLimitList;
      RecyclerView cycleLimitList = ViewBindings.findChildViewById(rootView, id);
      if (cycleLimitList == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new OnDutyDetailsBinding((LinearLayout) rootView, cycleLimitList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
