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

/**
 * Binding for bottom_sheet_off_duty: title, the option list, the skip row and done.
 */
public final class OffDutyBottomSheetBinding {
  private final LinearLayout rootView;

  public final TextView title;

  public final RecyclerView bottomSheetList;

  public final LinearLayout skipLayout;

  public final Button btnDone;

  private OffDutyBottomSheetBinding(LinearLayout rootView, TextView title, RecyclerView bottomSheetList, LinearLayout skipLayout, Button btnDone) {
    this.rootView = rootView;
    this.title = title;
    this.bottomSheetList = bottomSheetList;
    this.skipLayout = skipLayout;
    this.btnDone = btnDone;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static OffDutyBottomSheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OffDutyBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, so the root returned is this layout; attaching is done by addView.
    View root = inflater.inflate(R.layout.bottom_sheet_off_duty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OffDutyBottomSheetBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.bottomSheetList;
      RecyclerView bottomSheetList = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetList == null) {
        break missingId;
      }

      id = R.id.skipLayout;
      LinearLayout skipLayout = ViewBindings.findChildViewById(rootView, id);
      if (skipLayout == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new OffDutyBottomSheetBinding((LinearLayout) rootView, title, bottomSheetList, skipLayout, btnDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
