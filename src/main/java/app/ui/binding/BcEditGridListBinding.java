/*
 * Gives typed access to the activity_bc_edit_grid_list layout: a RecyclerView, a WebView, and the
 * included toolbar wrapped in a ToolbarBinding. inflate builds the tree and passes its root to
 * bind. bind checks the three children in order and throws an exception naming the first one it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.velravia.mapp.R;

public final class BcEditGridListBinding {
  private final LinearLayout rootView;

  public final RecyclerView gridListView;

  public final ToolbarBinding toolbar;

  public final WebView gridListWebView;

  private BcEditGridListBinding(LinearLayout rootView,
      RecyclerView gridListView, ToolbarBinding toolbar,
      WebView gridListWebView) {
    this.rootView = rootView;
    this.gridListView = gridListView;
    this.toolbar = toolbar;
    this.gridListWebView = gridListWebView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static BcEditGridListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BcEditGridListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so the returned root is the layout's top view.
    // Attachment, when requested, is done by hand on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bc_edit_grid_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BcEditGridListBinding bind(View rootView) {
    // A missing view breaks out with its id set for the error message.
    int id;
    // id is set before each lookup, so the failure path after this block reports the view that
    // caused the break.
    missingId: {
      id = R.id.rvEditGridList;
      RecyclerView gridListView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (gridListView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Exceptions from ToolbarBinding.bind arise before the WebView is checked.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      id = R.id.webViewEditGridList;
      WebView gridListWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (gridListWebView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new BcEditGridListBinding((LinearLayout) rootView, gridListView, toolbar,
          gridListWebView);
    }
    // For example, if webViewEditGridList is absent while the other two views exist, the message
    // ends in id/webViewEditGridList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
