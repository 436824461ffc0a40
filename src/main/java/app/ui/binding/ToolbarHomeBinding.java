/*
 * Gives typed access to the back, title and home text views of the toolbar_home layout.
 * ActivityBcLogBookBinding calls bind with its toolbar view. bind checks back, title and home in
 * order and throws a NullPointerException naming the first missing id, so a returned binding has
 * all three set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

/**
 * Toolbar of the BC log book (layout toolbar_home): back, title and home.
 */
public final class ToolbarHomeBinding {
  private final LinearLayout rootView;

  public final TextView back;

  public final TextView title;

  public final TextView home;

  private ToolbarHomeBinding(LinearLayout rootView, TextView back, TextView title, TextView home) {
    this.rootView = rootView;
    this.back = back;
    this.title = title;
    this.home = home;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ToolbarHomeBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.home;
      // home is checked last, so a toolbar missing both title and home reports title.
      TextView home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ToolbarHomeBinding((LinearLayout) rootView, back, title, home);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
