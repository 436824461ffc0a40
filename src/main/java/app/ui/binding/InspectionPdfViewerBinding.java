/*
 * Wraps an inflated activity_bc_inspection_pdf_viewer view tree in final, typed references.
 * inflate builds the tree from the layout and hands it to bind. bind looks up the toolbar include,
 * the web view, the dimming background, the three label and button pairs and addFab, in that fixed
 * order, and constructs the object only after all of them are found. The toolbar include is
 * wrapped in its own ToolbarActionBinding, so its inner views are reached through that field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.velravia.mapp.R;

/**
 * Binding for activity_bc_inspection_pdf_viewer: the PDF web view, the share button with its three
 * actions and their labels, and the dimming background.
 */
public final class InspectionPdfViewerBinding {
  /**
   * The view passed to bind, cast to LinearLayout; callers reach it only through getRoot.
   */
  private final LinearLayout rootView;

  public final ToolbarActionBinding toolbar;

  public final WebView webView;

  public final View transparentBg;

  public final TextView tvMail;

  public final FloatingActionButton fabMail;

  public final TextView tvSMS;

  public final FloatingActionButton fabSMS;

  public final TextView tvNearByShare;

  public final FloatingActionButton fabNearByShare;

  public final FloatingActionButton addFab;

  /**
   * Private, so only bind creates instances, and it does so after every lookup has succeeded; no
   * field of a built binding is null.
   */
  private InspectionPdfViewerBinding(LinearLayout rootView, ToolbarActionBinding toolbar, WebView webView, View transparentBg, TextView tvMail, FloatingActionButton fabMail, TextView tvSMS, FloatingActionButton fabSMS, TextView tvNearByShare, FloatingActionButton fabNearByShare, FloatingActionButton addFab) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
    this.transparentBg = transparentBg;
    this.tvMail = tvMail;
    this.fabMail = fabMail;
    this.tvSMS = tvSMS;
    this.fabSMS = fabSMS;
    this.tvNearByShare = tvNearByShare;
    this.fabNearByShare = fabNearByShare;
    this.addFab = addFab;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the returned root is unattached and the caller must add it,
   * for example with setContentView.
   */
  public static InspectionPdfViewerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InspectionPdfViewerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, so the root returned is this layout; attaching is done by addView.
    View root = inflater.inflate(R.layout.activity_bc_inspection_pdf_viewer, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InspectionPdfViewerBinding bind(View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Built before webView and the later views are checked; if one of them is missing, this
      // binding is discarded and the exception is still thrown.
      ToolbarActionBinding toolbar = ToolbarActionBinding.bind(toolbarView);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Kept as a plain View, so any view type under this id satisfies the lookup.
      id = R.id.transparentBg;
      View transparentBg = ViewBindings.findChildViewById(rootView, id);
      if (transparentBg == null) {
        break missingId;
      }

      // Each share action is looked up label first, then button; if both are missing, the label's
      // id is the one reported.
      id = R.id.tvMail;
      TextView tvMail = ViewBindings.findChildViewById(rootView, id);
      if (tvMail == null) {
        break missingId;
      }

      id = R.id.fabMail;
      FloatingActionButton fabMail = ViewBindings.findChildViewById(rootView, id);
      if (fabMail == null) {
        break missingId;
      }

      id = R.id.tvSMS;
      TextView tvSMS = ViewBindings.findChildViewById(rootView, id);
      if (tvSMS == null) {
        break missingId;
      }

      id = R.id.fabSMS;
      FloatingActionButton fabSMS = ViewBindings.findChildViewById(rootView, id);
      if (fabSMS == null) {
        break missingId;
      }

      id = R.id.tvNearByShare;
      TextView tvNearByShare = ViewBindings.findChildViewById(rootView, id);
      if (tvNearByShare == null) {
        break missingId;
      }

      id = R.id.fabNearByShare;
      FloatingActionButton fabNearByShare = ViewBindings.findChildViewById(rootView, id);
      if (fabNearByShare == null) {
        break missingId;
      }

      id = R.id.addFab;
      FloatingActionButton addFab = ViewBindings.findChildViewById(rootView, id);
      if (addFab == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new InspectionPdfViewerBinding((LinearLayout) rootView, toolbar, webView, transparentBg, tvMail, fabMail, tvSMS, fabSMS, tvNearByShare, fabNearByShare, addFab);
    }
    // getResourceName returns the package:type/entry form, so if tvSMS is found but fabSMS is not,
    // the message ends in package:id/fabSMS.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
