/*
 * Links the previous-shift date screen's layout to a done button, a date input and the toolbar.
 * bind checks its required ids in order and throws on the first one missing, naming its resource.
 * The inflate methods build the layout and pass its root straight to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velravia.mapp.R;

public final class PreviousShiftDateBinding {
   @NonNull
    private final ConstraintLayout root;

    @NonNull
   public final Button btnDone;

    @NonNull
   public final EditText dateInput;

    @NonNull
   public final ToolbarBinding toolbar;

    @NonNull
    public final ConstraintLayout getRoot() {
      return this.root;
   }

    private PreviousShiftDateBinding(@NonNull ConstraintLayout root,
                            @NonNull Button btnDone,
                            @NonNull EditText dateInput,
                            @NonNull LinearLayout ll,
                            @NonNull ToolbarBinding toolbar) {
      this.root = root;
      this.btnDone = btnDone;
      this.dateInput = dateInput;
      this.toolbar = toolbar;
   }

    @NonNull
    public static PreviousShiftDateBinding bind(@NonNull View rootView) {
      int id;
      // Left with the id of the first required view that is missing
      missingId: {
      id = R.id.btnDone;
      Button btnDone = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null)
         break missingId;

      // The field dateInput is bound from the layout id edtDate.
      id = R.id.edtDate;
      EditText dateInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dateInput == null)
         break missingId;

      // ll must exist too, or bind throws.
      id = R.id.ll;
      LinearLayout ll = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ll == null)
         break missingId;

      // The included toolbar view is handed to ToolbarBinding.bind, which casts it to Toolbar and
      // checks its own children.
      id = R.id.toolbarLayout;
      View toolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (toolbarLayout == null)
         break missingId;
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      // rootView must be a ConstraintLayout for this cast.
      return new PreviousShiftDateBinding((ConstraintLayout) rootView, btnDone, dateInput, ll, toolbar);
   }
      // Reached only by a break, with id still set to the missing view's id.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

    @NonNull
    public static PreviousShiftDateBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup) null, false);
   }

    @NonNull
    public static PreviousShiftDateBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates unattached, then adds the view only if asked, so bind always sees the layout
      // root. parent must be non-null in that case.
      View root = inflater.inflate(R.layout.activity_bc_previous_shift_date_selection, parent, false);
      if (attachToParent)
         parent.addView(root);
      return bind(root);
   }
}
