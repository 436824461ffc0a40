/*
 * Holds the email dialog and its two text fields, and when the dialog is shown it puts an
 * EmailSubmitClickListener on SUBMIT in place of the default handler, so a click runs validation
 * instead of closing the dialog.
 */
package com.velravia.mapp.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/** Attached to the email AlertDialog: wires the SUBMIT button after the dialog opens. */
class EmailPopupShowListener implements DialogInterface.OnShowListener {

    final FCRA_Activity activity;
    final AlertDialog  dialog;
    final EditText emailField ;
    final EditText confirmEmailField ;

    EmailPopupShowListener (final FCRA_Activity activity, final AlertDialog dialog, final EditText emailField, final EditText confirmEmailField){  this.activity = activity;
        this.dialog = dialog;
        this.emailField = emailField;
        this.confirmEmailField = confirmEmailField;
    } @Override public void onShow(DialogInterface dialogInterface) {
        dialog . getButton(AlertDialog.BUTTON_POSITIVE) . setOnClickListener ( new   EmailSubmitClickListener ( this ) ) ;
    }
}
