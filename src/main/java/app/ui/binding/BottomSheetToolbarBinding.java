/*
 * Gives typed access to the three text views of the bottom sheet header row. It has no inflate
 * method, so bind takes a view already placed in a parent layout, such as the one
 * ManualAddHomeTerminalBinding passes in. bind checks backButton, titleText and actionView in that
 * order and throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

/**
 * Header row of the bottom sheets (layout bottom_sheet_toolbar), bound from their toolbarLayout include.
 */
public final class BottomSheetToolbarBinding {
  private final LinearLayout rootView;

  public final TextView backButton;

  public final TextView titleText;

  public final TextView actionView;

  private BottomSheetToolbarBinding(LinearLayout rootView, TextView backButton, TextView titleText, TextView actionView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.actionView = actionView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static BottomSheetToolbarBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.actionView;
      TextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though all
      // three children were found.
      return new BottomSheetToolbarBinding((LinearLayout) rootView, backButton, titleText, actionView);
    }
    // id still holds the failed lookup, and getResourceName gives its full package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
