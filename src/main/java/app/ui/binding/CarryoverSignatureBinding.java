/*
 * Binds the activity_carryover_signature layout: a MySignaturePad, a submit button, a
 * pre-populated signature image, a clear row, two texts and the shared toolbar. The inflate
 * overloads build the view tree and pass it to bind. bind checks nine ids in a fixed order, wraps
 * the toolbar subtree with ToolbarBinding.bind, and calls the private constructor. A missing child
 * stops binding with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;
import com.velravia.mapp.utility.MySignaturePad;

public final class CarryoverSignatureBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ImageView prePopulatedSignImage;

  @NonNull
  public final MySignaturePad signaturePad;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TableRow clearRow;

  @NonNull
  public final TextView declarationText;

  @NonNull
  public final TextView signHereText;

  /**
   * The constructor receives ten views but keeps seven in fields. linearLayout3 and txtAA are
   * accepted without being stored, so reaching them needs a lookup on getRoot().
   */
  private CarryoverSignatureBinding(@NonNull LinearLayout rootView, @NonNull Button submitButton,
      @NonNull ImageView prePopulatedSignImage, @NonNull ConstraintLayout linearLayout3,
      @NonNull MySignaturePad signaturePad, @NonNull ToolbarBinding toolbar,
      @NonNull TableRow clearRow, @NonNull TextView declarationText, @NonNull TextView txtAA,
      @NonNull TextView signHereText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.prePopulatedSignImage = prePopulatedSignImage;
    this.signaturePad = signaturePad;
    this.toolbar = toolbar;
    this.clearRow = clearRow;
    this.declarationText = declarationText;
    this.signHereText = signHereText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarryoverSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarryoverSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below. The parent is used only for layout params and must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_carryover_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarryoverSignatureBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // id is set before every lookup, so after a break it holds the first missing id in the order
    // btnSubmit, imgSignPrePopulated, linearLayout3, signaturePad, toolbarLayout, trClear,
    // tvDeclarationText, txtAA, txtSignHereText.
    missingId: {
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.imgSignPrePopulated;
      ImageView imgSignPrePopulated = ViewBindings.findChildViewById(rootView, id);
      if (imgSignPrePopulated == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      // The generic lookup result is cast on assignment. If the layout declares a view under
      // linearLayout3 that is not a ConstraintLayout, this throws ClassCastException instead of
      // reaching the break.
      ConstraintLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.signaturePad;
      // The layout must declare MySignaturePad, or a subclass of it, under the signaturePad id for
      // this assignment to succeed.
      MySignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      id = R.id.trClear;
      TableRow trClear = ViewBindings.findChildViewById(rootView, id);
      if (trClear == null) {
        break missingId;
      }

      id = R.id.tvDeclarationText;
      TextView tvDeclarationText = ViewBindings.findChildViewById(rootView, id);
      if (tvDeclarationText == null) {
        break missingId;
      }

      // txtAA is required here even though the binding keeps no field for it.
      id = R.id.txtAA;
      TextView txtAA = ViewBindings.findChildViewById(rootView, id);
      if (txtAA == null) {
        break missingId;
      }

      id = R.id.txtSignHereText;
      TextView txtSignHereText = ViewBindings.findChildViewById(rootView, id);
      if (txtSignHereText == null) {
        break missingId;
      }

      // Arguments are positional. The three TextViews share a type, so swapping two of them would
      // still compile and bind the wrong widgets.
      return new CarryoverSignatureBinding((LinearLayout) rootView, btnSubmit, imgSignPrePopulated,
          linearLayout3, signaturePad, toolbar, trClear, tvDeclarationText, txtAA,
          txtSignHereText);
    }
    // The message ends with the full resource name of the first missing id, for example the one
    // for txtAA when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
