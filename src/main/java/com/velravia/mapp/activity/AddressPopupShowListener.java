/*
 * Keeps the owning activity, the address dialog and its input widgets together, and once the
 * dialog is shown it gives the SUBMIT button an AddressSubmitClickListener that reads these same
 * widgets. Swapping the handler after show() stops AlertDialog from closing itself on click, so
 * the dialog stays open while the input is checked and validated.
 */
package com.velravia.mapp.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

/** Attached to the address AlertDialog: wires the SUBMIT button after the dialog opens. */
class AddressPopupShowListener implements DialogInterface.OnShowListener {

    final FCRA_Activity activity ;
    final AlertDialog   dialog ;
    final RadioButton permanentRadio ;
    final RadioButton mailingRadio ;
    final EditText streetField ;
    final EditText cityField ;
    final EditText zipField ;
    final Spinner  stateSpinner ;

    AddressPopupShowListener ( final FCRA_Activity activity, final AlertDialog dialog, final RadioButton permanentRadio, final RadioButton mailingRadio, final EditText streetField, final EditText cityField, final EditText zipField, final Spinner stateSpinner){ this.activity = activity ;
        this . dialog = dialog ;
        this . permanentRadio= permanentRadio ;
        this . mailingRadio  = mailingRadio;
        this . streetField = streetField ;
        this . cityField =  cityField ;
        this . zipField =  zipField ;
        this . stateSpinner = stateSpinner ;
    } @Override public void onShow(DialogInterface dialogInterface) {
        // getButton only returns the button once show() has built it, which is why this runs here.
        dialog . getButton(AlertDialog.BUTTON_POSITIVE) . setOnClickListener (new AddressSubmitClickListener (this)) ;
    }
}
