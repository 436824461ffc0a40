/*
 * Attaches EmailConfirmClickListener to the email dialog's positive button once the dialog is
 * shown, replacing its default dismiss-on-click so the dialog stays open until validation
 * succeeds, and holds the two email fields that listener reads.
 */
package com.velravia.mapp.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

class EmailDialogShowListener implements DialogInterface.OnShowListener {

    final FCRA_ActivityNew activity;
    final AlertDialog dialog;
    final EditText emailField;
    final EditText confirmField;

    EmailDialogShowListener(FCRA_ActivityNew activity, AlertDialog dialog, EditText emailField, EditText confirmField) {
        this.activity = activity;
        this.dialog = dialog;
        this.emailField = emailField;
        this.confirmField = confirmField;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener
                (new EmailConfirmClickListener(this));
    }
}
