/*
 * Gives typed access to the views of the activity_bc_log_book layout. Either inflate overload
 * builds the view tree unattached and passes it to bind. bind looks up each child by id, binds the
 * toolbar view through ToolbarHomeBinding and stores the results in final fields. A missing child
 * ends binding with a NullPointerException naming its id, so every returned binding has all fields
 * set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

/**
 * Binding for activity_bc_log_book: toolbar, the date row and the log book web view.
 */
public final class ActivityBcLogBookBinding {
  private final LinearLayout rootView;

  public final ToolbarHomeBinding toolbar;

  public final LinearLayout dateLayout;

  public final TextView date;

  public final WebView logbook;

  private ActivityBcLogBookBinding(LinearLayout rootView, ToolbarHomeBinding toolbar, LinearLayout dateLayout, TextView date, WebView logbook) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.dateLayout = dateLayout;
    this.date = date;
    this.logbook = logbook;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBcLogBookBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and false, so the layout is never attached and its root gets no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  public static ActivityBcLogBookBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, so the root returned is this layout; attaching is done by addView.
    View root = inflater.inflate(R.layout.activity_bc_log_book, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBcLogBookBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, so a toolbar missing its own back, title or
      // home view throws with that child's id before dateLayout is checked.
      ToolbarHomeBinding toolbar = ToolbarHomeBinding.bind(toolbarView);

      id = R.id.dateLayout;
      LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.logbook;
      WebView logbook = ViewBindings.findChildViewById(rootView, id);
      if (logbook == null) {
        break missingId;
      }

      return new ActivityBcLogBookBinding((LinearLayout) rootView, toolbar, dateLayout, date, logbook);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
