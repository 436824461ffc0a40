/*
 * Gives typed access to the back, title and done text views of the toolbar_done layout. bind has
 * no inflate counterpart, and ManageVehicleAndTrailerBinding passes it the toolbar view it found.
 * bind checks back, title and done in order and throws a NullPointerException with the first
 * missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

/**
 * Toolbar of the BC vehicle and trailer list (layout toolbar_done): back, title and done.
 */
public final class ToolbarDoneBinding {
  private final LinearLayout rootView;

  public final TextView back;

  public final TextView title;

  public final TextView done;

  private ToolbarDoneBinding(LinearLayout rootView, TextView back, TextView title, TextView done) {
    this.rootView = rootView;
    this.back = back;
    this.title = title;
    this.done = done;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ToolbarDoneBinding bind(View rootView) {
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

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      // All three lookups passed, but the root must still be a LinearLayout or this cast throws
      // ClassCastException.
      return new ToolbarDoneBinding((LinearLayout) rootView, back, title, done);
    }
    // id holds the failed lookup, for example R.id.title when title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
