/*
 * Installs the SUBMIT handler on an address dialog once it is showing, and holds the dialog's
 * radio buttons, text fields and state spinner so that handler can read them along with the owning
 * activity.
 */
package com.velravia.mapp.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

class AddressDialogShowListener implements DialogInterface.OnShowListener {

    final FCRA_ActivityNew activity;
    final AlertDialog dialog;
    final RadioButton permanentButton;
    final RadioButton mailingButton;
    final EditText streetField;
    final EditText cityField;
    final EditText zipField;
    final Spinner stateSpinner;

    AddressDialogShowListener(FCRA_ActivityNew activity, AlertDialog dialog, RadioButton permanentButton, RadioButton mailingButton, EditText streetField, EditText cityField, EditText zipField, Spinner stateSpinner) {
        this.activity = activity;
        this.dialog = dialog;
        this.permanentButton = permanentButton;
        this.mailingButton = mailingButton;
        this.streetField = streetField;
        this.cityField = cityField;
        this.zipField = zipField;
        this.stateSpinner = stateSpinner;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // A listener set on the positive button after show replaces its default dismiss action, so
        // the dialog stays open when input is rejected.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener
                (new AddressSaveClickListener(this));
    }
}
