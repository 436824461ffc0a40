/*
 * Wraps the activity_bcdvircertification_window layout in an object exposing its submit button,
 * image, MySignaturePad view, clear row, two text views and toolbar as final fields. inflate loads
 * the layout, optionally attaches it, and passes the root to bind. bind checks each required child
 * by id in order and wraps the toolbar container in a ToolbarBinding. It then casts the root to
 * LinearLayout and builds the instance, or throws naming the first absent id.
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

public final class CertificationWindowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final ImageView imgSignPrePopulated;

  /**
   * findChildViewById returns an unchecked generic type. The view with id signaturePad must
   * therefore be a MySignaturePad or subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final MySignaturePad signaturePad;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TableRow trClear;

  @NonNull
  public final TextView tvDeclarationText;

  @NonNull
  public final TextView txtSignHereText;

  /**
   * linearLayout3 and txtAA are received but not stored. bind still requires them to be present.
   */
  private CertificationWindowBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull ImageView imgSignPrePopulated, @NonNull ConstraintLayout linearLayout3,
      @NonNull MySignaturePad signaturePad, @NonNull ToolbarBinding toolbar,
      @NonNull TableRow trClear, @NonNull TextView tvDeclarationText,
      @NonNull TextView txtAA, @NonNull TextView txtSignHereText) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.imgSignPrePopulated = imgSignPrePopulated;
    this.signaturePad = signaturePad;
    this.toolbar = toolbar;
    this.trClear = trClear;
    this.tvDeclarationText = tvDeclarationText;
    this.txtSignHereText = txtSignHereText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CertificationWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CertificationWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the returned view for bind, while the parent still shapes
    // its layout parameters.
    View root = inflater.inflate(R.layout.activity_bcdvircertification_window, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CertificationWindowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks here with id naming it and skips construction. For example, a layout
    // without trClear passes the first five lookups and reports trClear.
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
      ConstraintLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.signaturePad;
      MySignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar container is resolved before trClear, so a layout missing both reports
      // toolbarLayout.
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

      // The cast assumes the layout's top element is a LinearLayout. Any other type throws
      // ClassCastException.
      return new CertificationWindowBinding((LinearLayout) rootView, btnSubmit, imgSignPrePopulated,
          linearLayout3, signaturePad, toolbar, trClear, tvDeclarationText, txtAA, txtSignHereText);
    }
    // Runs only after a break. id holds the failed lookup, and getResourceName renders it as
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
