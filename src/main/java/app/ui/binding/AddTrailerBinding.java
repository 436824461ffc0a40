/*
 * Wraps the activity_bc_add_trailer layout in an object that exposes its button, text field, list
 * container, skip row, spinner and toolbar as final fields. inflate loads the layout without
 * attaching it, optionally adds it to a parent, and passes the root to bind. bind looks up each
 * required child by id and wraps the included toolbar in its own binding. It then casts the root
 * to ConstraintLayout and builds the instance, or throws naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.velravia.mapp.R;

public final class AddTrailerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final EditText edtLicNo;

  @NonNull
  public final LinearLayout llShowVehicleList;

  @NonNull
  public final RelativeLayout rlSkip;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * The three guidelines, imageView and textView2 arrive here without being kept. They only have
   * to exist for bind to succeed.
   */
  private AddTrailerBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDone,
      @NonNull EditText edtLicNo, @NonNull Guideline guideline2, @NonNull Guideline guideline4,
      @NonNull Guideline guideline5, @NonNull ImageView imageView,
      @NonNull LinearLayout llShowVehicleList, @NonNull RelativeLayout rlSkip,
      @NonNull Spinner spinner, @NonNull TextView textView2, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.edtLicNo = edtLicNo;
    this.llShowVehicleList = llShowVehicleList;
    this.rlSkip = rlSkip;
    this.spinner = spinner;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddTrailerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddTrailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the layout's own root, which bind casts, while the parent
    // still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_bc_add_trailer, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddTrailerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Leaving this block early skips the constructor, and id then names the failed lookup. With a
    // layout that lacks spinner, for instance, btnDone through rlSkip are found and the error
    // reports spinner.
    missingId: {
      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.edtLicNo;
      EditText edtLicNo = ViewBindings.findChildViewById(rootView, id);
      if (edtLicNo == null) {
        break missingId;
      }

      // Guidelines are checked like any other child. A layout edit that drops or renames one makes
      // bind throw, even though no field exposes it.
      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.llShowVehicleList;
      LinearLayout llShowVehicleList = ViewBindings.findChildViewById(rootView, id);
      if (llShowVehicleList == null) {
        break missingId;
      }

      id = R.id.rlSkip;
      RelativeLayout rlSkip = ViewBindings.findChildViewById(rootView, id);
      if (rlSkip == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar container is found first and then handed to ToolbarBinding.bind, so the
      // binding never receives a null view.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarLayout);

      // The cast assumes the layout's top element is a ConstraintLayout. Any other root type
      // throws ClassCastException here.
      return new AddTrailerBinding((ConstraintLayout) rootView, btnDone, edtLicNo, guideline2,
          guideline4, guideline5, imageView, llShowVehicleList, rlSkip, spinner, textView2, toolbar);
    }
    // Reached only through a break. id still holds the failed lookup's id, and getResourceName
    // converts it to package:id/entry text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
