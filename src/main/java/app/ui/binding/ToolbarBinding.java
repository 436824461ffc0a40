package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velravia.mapp.R;

/**
 * Binds a toolbar's app bar area, back-navigation area and title text. bind must receive the
 * Toolbar view itself, because it casts rootView instead of searching for a toolbar. There are no
 * inflate methods, so it only binds a view that already exists, such as a screen's included
 * toolbarLayout.
 */
public final class ToolbarBinding {
   @NonNull
   public final LinearLayout chatAppbar;

   @NonNull
   public final LinearLayout navigateBack;

   @NonNull
   public final TextView toolbarTitle;

    private ToolbarBinding(@NonNull androidx.appcompat.widget.Toolbar rootView,
                           @NonNull LinearLayout chatAppbar,
                           @NonNull LinearLayout navigateBack,
                           @NonNull androidx.appcompat.widget.Toolbar toolbar,
                           @NonNull TextView toolbarTitle) {
      this.chatAppbar = chatAppbar;
      this.navigateBack = navigateBack;
      this.toolbarTitle = toolbarTitle;
   }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
      int id;
      // Left with the id of the first required view that is missing
      missingId: {
      // Each lookup records its id first, so the exception below can name whichever view was
      // missing.
      id = R.id.lnChatAppbar;
      LinearLayout chatAppbar = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (chatAppbar == null)
         break missingId;

      id = R.id.lnNavigateBack;
      LinearLayout navigateBack = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (navigateBack == null)
         break missingId;

      // This is a cast, not a lookup. A rootView that is not an appcompat Toolbar throws
      // ClassCastException before the title is checked.
      androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) rootView;

      id = R.id.toolbar_title;
      TextView toolbarTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null)
         break missingId;
      // rootView and toolbar refer to the same object here.
      return new ToolbarBinding((androidx.appcompat.widget.Toolbar) rootView, chatAppbar, navigateBack, toolbar, toolbarTitle);
   }
      // Only a break reaches this line. The message carries the resource name of the missing id.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

}
