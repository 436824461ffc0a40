/*
 * Binds a toolbar layout that carries both a title and a subtitle, together with its app bar and
 * back-navigation areas. bind takes the Toolbar view itself as rootView and casts it rather than
 * searching for it. It checks the required children in order and throws, naming the resource, at
 * the first one missing. There are no inflate methods, so it only binds a toolbar view that is
 * already inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velravia.mapp.R;

public final class ToolbarWithSubtitleBinding {
   @NonNull
   public final LinearLayout chatAppbar;

   @NonNull
   public final LinearLayout navigateBack;

   @NonNull
   public final TextView toolbarSubtitle;

   @NonNull
   public final TextView toolbarTitle;

    /**
     * Private, so bind is the only way to build one, once all required views are present.
     */
    private ToolbarWithSubtitleBinding(@NonNull androidx.appcompat.widget.Toolbar rootView,
                                       @NonNull LinearLayout chatAppbar,
                                       @NonNull LinearLayout navigateBack,
                                       @NonNull androidx.appcompat.widget.Toolbar toolbar,
                                       @NonNull TextView toolbarTitle,
                                       @NonNull TextView toolbarSubtitle) {
      this.chatAppbar = chatAppbar;
      this.navigateBack = navigateBack;
      this.toolbarSubtitle = toolbarSubtitle;
      this.toolbarTitle = toolbarTitle;
   }

    @NonNull
    public static ToolbarWithSubtitleBinding bind(@NonNull View rootView) {
      int id;
      // Left with the id of the first required view that is missing
      missingId: {
      // id is updated before each lookup so a break leaves it naming the missing view.
      id = R.id.lnChatAppbar;
      LinearLayout chatAppbar = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (chatAppbar == null)
         break missingId;

      id = R.id.lnNavigateBack;
      LinearLayout navigateBack = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (navigateBack == null)
         break missingId;

      // rootView must be an appcompat Toolbar. Otherwise this cast throws ClassCastException
      // before the subtitle and title are checked.
      androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) rootView;

      // The subtitle is checked before the title. A layout lacking both therefore reports the
      // toolbar_subtitle id.
      id = R.id.toolbar_subtitle;
      TextView toolbarSubtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarSubtitle == null)
         break missingId;

      id = R.id.toolbar_title;
      TextView toolbarTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null)
         break missingId;
      // The title is passed before the subtitle, matching the constructor's parameter order.
      // Swapping them would bind each TextView to the other's field.
      return new ToolbarWithSubtitleBinding((androidx.appcompat.widget.Toolbar) rootView, chatAppbar, navigateBack, toolbar, toolbarTitle, toolbarSubtitle);
   }
      // Reached only through a break. getResourceName turns the id into its full resource name for
      // the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
