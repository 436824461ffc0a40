/*
 * Binds the activity_mapp_logs_tutorial layout, whose ConstraintLayout root holds a single WebView
 * exposed as videoPlayerWebView. Because only one child is needed, bind checks it directly and
 * throws on the spot, with no labeled block to break out of.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.velravia.mapp.R;

public final class MappLogsTutorialBinding {
  private final ConstraintLayout rootView;

  public final WebView videoPlayerWebView;

  private MappLogsTutorialBinding(ConstraintLayout rootView,
      WebView videoPlayerWebView) {
    this.rootView = rootView;
    this.videoPlayerWebView = videoPlayerWebView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MappLogsTutorialBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MappLogsTutorialBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the root itself is returned. Adding it to parent below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_mapp_logs_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MappLogsTutorialBinding bind(View rootView) {
    // A null lookup means no view with id webViewVideoPlayer exists below rootView. The exception
    // message then names that id through getResourceName.
    int id = R.id.webViewVideoPlayer;
    WebView videoPlayerWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
    if (videoPlayerWebView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(id)));
    }

    // Throws ClassCastException if the root is not a ConstraintLayout.
    return new MappLogsTutorialBinding((ConstraintLayout) rootView, videoPlayerWebView);
  }
}
