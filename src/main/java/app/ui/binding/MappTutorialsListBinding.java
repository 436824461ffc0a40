/*
 * Binds the activity_mapp_tutorials_list layout, exposing its video RecyclerView and the included
 * toolbar as a ToolbarBinding. inflate builds the tree and passes its root to bind. bind finds
 * rvVideoList first and toolbarLayout second, and names the first one missing in the thrown
 * exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.velravia.mapp.R;

public final class MappTutorialsListBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView videoListView;

  public final ToolbarBinding toolbar;

  private MappTutorialsListBinding(ConstraintLayout rootView,
      RecyclerView videoListView, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.videoListView = videoListView;
    this.toolbar = toolbar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MappTutorialsListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MappTutorialsListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so the returned view is the layout root.
    // attachToParent set to true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_mapp_tutorials_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MappTutorialsListBinding bind(View rootView) {
    // A missing view breaks out with its id set for the error message.
    int id;
    // id is updated before each lookup, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.rvVideoList;
      RecyclerView videoListView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (videoListView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar view is checked for null before ToolbarBinding.bind receives it.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      // The cast requires the layout root to be a ConstraintLayout.
      return new MappTutorialsListBinding((ConstraintLayout) rootView, videoListView, toolbar);
    }
    // If both views are absent, only rvVideoList is reported, because the block breaks at the
    // first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
