/*
 * Binds the activity_bc_dvirreviewed layout, whose ConstraintLayout root holds two cards, two
 * icons and the included toolbar, all exposed as fields. inflate builds the tree and passes its
 * root to bind. bind looks up eight ids in order, including tableRow1, tvName and tvName12. It
 * stops at the first id it cannot find and throws with that id's resource name. Only when all
 * eight are present does the private constructor receive them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.velravia.mapp.R;

public final class DvirReviewedBinding {
  /**
   * bind casts the root it receives to ConstraintLayout, so the layout must use that class at its
   * top.
   */
  private final ConstraintLayout rootView;

  /**
   * Both cards are cast to CardView. The views with ids cardOpenMappScan and cardUploadFile must
   * be CardView or a subclass.
   */
  public final CardView openMappScanCard;

  public final CardView uploadFileCard;

  public final ImageView fileUploadIcon;

  public final ImageView imageUploadIcon;

  public final ToolbarBinding toolbar;

  /**
   * Private, so a binding exists only after bind has found all eight views.
   */
  private DvirReviewedBinding(ConstraintLayout rootView,
      CardView openMappScanCard, CardView uploadFileCard,
      ImageView fileUploadIcon, ImageView imageUploadIcon,
      TableRow tableRow1, ToolbarBinding toolbar,
      TextView tvName, TextView tvName12) {
    this.rootView = rootView;
    this.openMappScanCard = openMappScanCard;
    this.uploadFileCard = uploadFileCard;
    this.fileUploadIcon = fileUploadIcon;
    this.imageUploadIcon = imageUploadIcon;
    this.toolbar = toolbar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DvirReviewedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DvirReviewedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the layout's own root comes back. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_bc_dvirreviewed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DvirReviewedBinding bind(View rootView) {
    // A missing view breaks out with its id set for the error message.
    int id;
    // Each step sets id before its lookup, so a break carries the failing id to the code after
    // this block.
    missingId: {
      id = R.id.cardOpenMappScan;
      CardView openMappScanCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (openMappScanCard == null) {
        break missingId;
      }

      id = R.id.cardUploadFile;
      CardView uploadFileCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (uploadFileCard == null) {
        break missingId;
      }

      id = R.id.ivFileUpload;
      ImageView fileUploadIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fileUploadIcon == null) {
        break missingId;
      }

      id = R.id.ivImageUpload;
      ImageView imageUploadIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageUploadIcon == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      // tableRow1 must be a TableRow for this cast to succeed. If it is absent, bind throws before
      // the toolbar is checked.
      TableRow tableRow1 = (TableRow) ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Any exception thrown by ToolbarBinding.bind comes before tvName and tvName12 are looked
      // up.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      id = R.id.tvName;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvName12;
      TextView tvName12 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName12 == null) {
        break missingId;
      }

      // All eight lookups succeeded. The root cast throws if rootView is not a ConstraintLayout.
      return new DvirReviewedBinding((ConstraintLayout) rootView, openMappScanCard, uploadFileCard,
          fileUploadIcon, imageUploadIcon, tableRow1, toolbar, tvName, tvName12);
    }
    // For example, a missing tvName12 is the last check to fail, and it yields a name ending in
    // id/tvName12.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
