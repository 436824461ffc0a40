/*
 * Maps the out-of-service screen's layout onto typed fields: two buttons, a notes field, two lists
 * and the toolbar. bind walks the required ids in order, and the first one not found ends the
 * lookup with an exception naming it. The toolbar's included view is bound separately by
 * ToolbarBinding. The inflate methods always finish by calling bind on the inflated root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

public final class OutOfServiceBinding {
   @NonNull
    private final ConstraintLayout root;

    @NonNull
   public final Button btnPrevious;

    @NonNull
   public final Button btnSubmit;

    @NonNull
   public final EditText etNotes;

    @NonNull
   public final RecyclerView rvImageList;

    @NonNull
   public final RecyclerView rvOutOfService;

    @NonNull
   public final ToolbarBinding toolbar;

    @NonNull
    public final ConstraintLayout getRoot() {
      return this.root;
   }

    /**
     * Only bind calls this, after every listed view has been found.
     */
    private OutOfServiceBinding(@NonNull ConstraintLayout root,
                       @NonNull Button btnPrevious,
                       @NonNull Button btnSubmit,
                       @NonNull EditText etNotes,
                       @NonNull LinearLayout ll1,
                       @NonNull RecyclerView rvImageList,
                       @NonNull RecyclerView rvOutOfService,
                       @NonNull ScrollView sv,
                       @NonNull ToolbarBinding toolbar,
                       @NonNull TableRow trButtons,
                       @NonNull TextView tvNotes) {
      this.root = root;
      this.btnPrevious = btnPrevious;
      this.btnSubmit = btnSubmit;
      this.etNotes = etNotes;
      this.rvImageList = rvImageList;
      this.rvOutOfService = rvOutOfService;
      this.toolbar = toolbar;
   }

    @NonNull
    public static OutOfServiceBinding bind(@NonNull View rootView) {
      // Holds the id being looked up, so the exception can name the one that was missing.
      int id;
      // Left with the id of the first required view that is missing
      missingId: {
      id = R.id.btn_previous;
      // A null result breaks out of the labelled block. The lookups after it never run.
      Button btnPrevious = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null)
         break missingId;

      id = R.id.btn_submit;
      Button btnSubmit = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null)
         break missingId;

      id = R.id.etNotes;
      EditText etNotes = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null)
         break missingId;

      // ll1 is required as well: bind throws if the layout lacks it.
      id = R.id.ll1;
      LinearLayout ll1 = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null)
         break missingId;
      id = R.id.rvImageList;
      RecyclerView rvImageList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rvImageList == null)
         break missingId;

      id = R.id.rvOutOfService;
      RecyclerView rvOutOfService = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rvOutOfService == null)
         break missingId;

      // The same applies to sv, trButtons and tvNotes. Each must be present for bind to succeed.
      id = R.id.sv;
      ScrollView sv = (ScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sv == null)
         break missingId;

      // This view must be a Toolbar, since ToolbarBinding.bind casts it. Missing children inside
      // it produce ToolbarBinding's own exception.
      id = R.id.toolbarLayout;
      View toolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (toolbarLayout == null)
         break missingId;
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      id = R.id.trButtons;
      TableRow trButtons = (TableRow) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (trButtons == null)
         break missingId;
      id = R.id.tvNotes;
      TextView tvNotes = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null)
         break missingId;
      return new OutOfServiceBinding((ConstraintLayout) rootView, btnPrevious, btnSubmit, etNotes, ll1, rvImageList, rvOutOfService, sv, toolbar, trButtons, tvNotes);
   }
      // Only a break reaches here. The id is turned into its resource name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

    @NonNull
    public static OutOfServiceBinding inflate(@NonNull LayoutInflater inflater) {
      // No parent and no attachment; the caller places the returned root view.
      return inflate(inflater, (ViewGroup) null, false);
   }

    @NonNull
    public static OutOfServiceBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
      // Attaching is done by hand after inflation so bind gets the layout root. A null parent with
      // attachToParent true throws on addView.
      View root = inflater.inflate(R.layout.activity_bc_outof_service, parent, false);
      if (attachToParent)
         parent.addView(root);
      return bind(root);
   }
}
