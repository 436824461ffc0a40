/*
 * Connects the add-production screen's layout to typed view fields. bind looks up each required
 * child id in a fixed order and stops at the first one that is missing, throwing an exception that
 * names that id's resource. The nested toolbar is bound by handing its view to
 * ToolbarBinding.bind. Both inflate methods create the layout and go straight to bind, so a layout
 * lacking any required id fails at inflation rather than on first field access.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

public final class AddProductionBinding {
   /**
    * The layout's top view, cast to LinearLayout in bind and returned by getRoot.
    */
   @NonNull
   private final LinearLayout root;

   @NonNull
   public final Button btnDone;

   @NonNull
   public final ImageView imgSelectManual;

   @NonNull
   public final LinearLayout ln2;

   @NonNull
   public final RelativeLayout rlSkip;

   @NonNull
   public final RecyclerView rvProduction;

   @NonNull
   public final TableRow taddNewProduction;

   /**
    * Binding for the toolbar included under the toolbarLayout id.
    */
   @NonNull
   public final ToolbarBinding toolbar;

   @NonNull
   public final TableRow trManualProdEdit;

   @NonNull
   public final TextView txtManualProdName;

   @NonNull
   public final TextView txtManualProdTitle;

    @NonNull
    public final LinearLayout getRoot() {
      return this.root;
   }

    /**
     * Private, so an instance can come only from bind, after every required view has been found.
     */
    private AddProductionBinding(@NonNull LinearLayout root,
                        @NonNull Button btnDone,
                        @NonNull ImageView imgSelectManual,
                        @NonNull LinearLayout ln2,
                        @NonNull RelativeLayout rlSkip,
                        @NonNull RecyclerView rvProduction,
                        @NonNull TableRow taddNewProduction,
                        @NonNull ToolbarBinding toolbar,
                        @NonNull TableRow trManualProdEdit,
                        @NonNull TextView txtManualProdName,
                        @NonNull TextView txtManualProdTitle,
                        @NonNull TextView txtProdTitle,
                        @NonNull TextView txtTitle) {
      this.root = root;
      this.btnDone = btnDone;
      this.imgSelectManual = imgSelectManual;
      this.ln2 = ln2;
      this.rlSkip = rlSkip;
      this.rvProduction = rvProduction;
      this.taddNewProduction = taddNewProduction;
      this.toolbar = toolbar;
      this.trManualProdEdit = trManualProdEdit;
      this.txtManualProdName = txtManualProdName;
      this.txtManualProdTitle = txtManualProdTitle;
   }

    @NonNull
    public static AddProductionBinding bind(@NonNull View rootView) {
      // id is set before each lookup, so after a break it still holds the id that failed.
      int id;
      // Left with the id of the first required view that is missing
      missingId: {
      id = R.id.btnDone;
      // findChildViewById searches rootView's descendants. A null result breaks out of the
      // labelled block to the throw below.
      Button btnDone = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null)
         break missingId;

      id = R.id.imgSelectManual;
      ImageView imgSelectManual = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imgSelectManual == null)
         break missingId;

      id = R.id.ln2;
      LinearLayout ln2 = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ln2 == null)
         break missingId;

      id = R.id.rlSkip;
      RelativeLayout rlSkip = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rlSkip == null)
         break missingId;

      id = R.id.rvProduction;
      RecyclerView rvProduction = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rvProduction == null)
         break missingId;

      id = R.id.taddNewProduction;
      TableRow taddNewProduction = (TableRow) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (taddNewProduction == null)
         break missingId;

      // The toolbar is an included layout, so its view is passed on to ToolbarBinding.bind. That
      // call finds its own children and throws with its own message if one is missing. It also
      // casts this view to Toolbar.
      id = R.id.toolbarLayout;
      View toolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (toolbarLayout == null)
         break missingId;
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      id = R.id.trManualProdEdit;
      TableRow trManualProdEdit = (TableRow) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (trManualProdEdit == null)
         break missingId;

      id = R.id.txtManualProdName;
      TextView txtManualProdName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtManualProdName == null)
         break missingId;

      id = R.id.txtManualProdTitle;
      TextView txtManualProdTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtManualProdTitle == null)
         break missingId;

      // Every id in this block is required, including these last two. A layout lacking either one
      // makes bind throw.
      id = R.id.txtProdTitle;
      TextView txtProdTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtProdTitle == null)
         break missingId;

      id = R.id.txtTitle;
      TextView txtTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null)
         break missingId;
      // The cast requires the layout root to be a LinearLayout, or it throws ClassCastException.
      return new AddProductionBinding((LinearLayout) rootView, btnDone, imgSelectManual, ln2, rlSkip, rvProduction, taddNewProduction, toolbar, trManualProdEdit, txtManualProdName, txtManualProdTitle, txtProdTitle, txtTitle);
   }
      // Reached only through a break. getResourceName turns the numeric id into its
      // package:type/entry name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

    @NonNull
    public static AddProductionBinding inflate(@NonNull LayoutInflater inflater) {
      // Inflates with no parent and without attaching, leaving the caller to place the root view.
      return inflate(inflater, (ViewGroup) null, false);
   }

    @NonNull
    public static AddProductionBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates without attaching and adds the view afterwards, so bind always receives the
      // layout's own root and not the parent. parent must be non-null when attachToParent is true.
      View root = inflater.inflate(R.layout.activity_add_production, parent, false);
      if (attachToParent)
         parent.addView(root);
      return bind(root);
   }
}
