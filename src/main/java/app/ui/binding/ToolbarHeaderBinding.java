/*
 * Gives typed access to the two header buttons and the title of the toolbar_header layout. bind
 * works on a toolbar view already in place and checks headerBackButton, titleText and
 * backPressedButton in that order, storing them in final fields. The first missing id ends binding
 * with a NullPointerException carrying that view's full resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

/**
 * Toolbar of the BC log details (layout toolbar_header): two header buttons and the title.
 */
public final class ToolbarHeaderBinding {
  private final LinearLayout rootView;

  public final TextView headerBackButton;

  public final TextView titleText;

  public final TextView backPressedButton;

  private ToolbarHeaderBinding(LinearLayout rootView, TextView headerBackButton, TextView titleText, TextView backPressedButton) {
    this.rootView = rootView;
    this.headerBackButton = headerBackButton;
    this.titleText = titleText;
    this.backPressedButton = backPressedButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ToolbarHeaderBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.headerBackButton;
      TextView headerBackButton = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.backPressedButton;
      TextView backPressedButton = ViewBindings.findChildViewById(rootView, id);
      if (backPressedButton == null) {
        break missingId;
      }

      // Reached only when all three children exist; a root other than LinearLayout throws
      // ClassCastException here.
      return new ToolbarHeaderBinding((LinearLayout) rootView, headerBackButton, titleText, backPressedButton);
    }
    // getResourceName turns id into package:type/entry form, and an id unknown to the resources
    // throws NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
