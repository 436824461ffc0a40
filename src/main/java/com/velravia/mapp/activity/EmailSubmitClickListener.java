/*
 * Checks the email dialog and, on valid input, copies the email and its confirmation into
 * popupValues, parks the email in pendingEmail for onResponse to commit, and starts the server
 * check with validateFirstPopup. Address keys are removed first, even when a prompt is shown.
 */
package com.velravia.mapp.activity;

import android.view.View;

/** Handles the SUBMIT button click inside the email popup. */
class EmailSubmitClickListener implements View.OnClickListener {

    final EmailPopupShowListener popupListener ;

    EmailSubmitClickListener (EmailPopupShowListener popupListener ){ this.popupListener = popupListener ;} @Override public void onClick(View view) {
        popupListener . activity . clearAddressFields ( ) ;
        // The block is entered whenever the trimmed email is non-empty; a blank email gets 'Please
        // enter Email'.
        if (! popupListener . emailField .getText() . toString ( ) .trim().isEmpty ( ) &&
                !( popupListener . emailField .getText() . toString ( ) .trim().isEmpty ( ) && popupListener . confirmEmailField .getText() . toString ( ) .trim().isEmpty ( ))) {
            if ( popupListener . confirmEmailField .getText() . toString ( ) .trim().isEmpty() )
            {
                popupListener . activity .showOkDialog("Please enter Email to confirm","");
                return ;
            }
            if (! popupListener . emailField .getText() . toString ( ) .trim().isEmpty ( ) && ! popupListener . confirmEmailField .getText() . toString ( ) .trim().isEmpty()) {
                // The two entries are not compared here; both are sent and the server's reply
                // decides.
                popupListener . activity .popupValues. put("pf_181", popupListener . emailField .getText() . toString ( ) .trim());
                popupListener . activity .popupValues. put("pf_181_conf", popupListener . confirmEmailField .getText() . toString ( ) .trim());
                popupListener . activity .pendingEmail = popupListener . emailField .getText() . toString ( ) .trim() ;
                popupListener . activity .validateFirstPopup ( ) ;
            }
        } else {
            popupListener . activity .showOkDialog("Please enter Email","");
        }
    }
}
