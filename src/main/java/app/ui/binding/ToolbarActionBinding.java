/*
 * Gives typed access to the back, title and action text views of the toolbar_action layout. With
 * no inflate method, bind takes a toolbar view already placed in a parent layout. It checks
 * backButton, tvTitle and actionButton in that order and throws a NullPointerException naming the
 * first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

/**
 * Toolbar of the inspection PDF (layout toolbar_action): back, title and an action button.
 */
public final class ToolbarActionBinding {
  private final LinearLayout rootView;

  public final TextView backButton;

  public final TextView tvTitle;

  public final TextView actionButton;

  private ToolbarActionBinding(LinearLayout rootView, TextView backButton, TextView tvTitle, TextView actionButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.tvTitle = tvTitle;
    this.actionButton = actionButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ToolbarActionBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches only the root's descendants, and the result is cast to TextView
      // on assignment, so a view of another class here throws ClassCastException.
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.actionButton;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the toolbar root is a LinearLayout.
      return new ToolbarActionBinding((LinearLayout) rootView, backButton, tvTitle, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
