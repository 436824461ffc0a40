/*
 * Gives callers typed references to the schedule PDF layout, whose root is a ConstraintLayout
 * holding a toolbar and a WebView. inflate passes the layout root to bind. bind looks up the
 * toolbar first, then the WebView, and throws naming whichever it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class ShowSchedulePdfBinding {
  private final ConstraintLayout rootView;

  public final ToolbarBinding toolbarLayout;

  public final WebView webViewShowSchedulePdf;

  private ShowSchedulePdfBinding(ConstraintLayout rootView, ToolbarBinding toolbarLayout,
      WebView webViewShowSchedulePdf) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.webViewShowSchedulePdf = webViewShowSchedulePdf;
  }

  public static ShowSchedulePdfBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ShowSchedulePdfBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the root that bind casts; attaching later through
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_show_schedule_pdfactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShowSchedulePdfBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Wrapped only after the null check, so a missing toolbar is reported before the WebView is
      // looked up.
      ToolbarBinding toolbarLayoutBinding = ToolbarBinding.bind(toolbarLayout);

      id = R.id.webViewShowSchedulePdf;
      WebView webViewShowSchedulePdf = ViewBindings.findChildViewById(rootView, id);
      if (webViewShowSchedulePdf == null) {
        break missingId;
      }

      // Casts to ConstraintLayout; a layout with another root type fails here.
      return new ShowSchedulePdfBinding((ConstraintLayout) rootView, toolbarLayoutBinding, webViewShowSchedulePdf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the root stored by bind.
   */
  public ConstraintLayout getRootView() {
    return rootView;
  }
}
