/*
 * Runs when SUBMIT is pressed in the address dialog: it picks one of three address sources, writes
 * the matching request keys into the activity's popupValues and starts the server check with
 * validateSecondPopup. A checked permanent radio wins over a checked mailing radio, and either one
 * wins over typed fields, which are used only when no radio is checked. The activity dismisses the
 * dialog itself once the server accepts the address.
 */
package com.velravia.mapp.activity;

import android.view.View;

/** Handles the SUBMIT button click inside the address popup. */
class AddressSubmitClickListener implements View.OnClickListener {

    final AddressPopupShowListener popupListener ;

    AddressSubmitClickListener ( AddressPopupShowListener popupListener){this . popupListener = popupListener ;} @Override public void onClick(View view) {
        // Email keys are dropped first, even when the checks below fail, so a validation request
        // from here carries no email.
        popupListener . activity. clearEmailFields ( ) ;
        // Passes if anything at all was chosen or typed; a spinner still reading the placeholder
        // 'State' counts as untouched. With nothing entered, only the general prompt at the end is
        // shown.
        if (popupListener . permanentRadio . isChecked()
                || popupListener . mailingRadio.isChecked()
                || !popupListener . streetField .getText() . toString ( ) . trim ( ) .isEmpty ( )
                || !popupListener . cityField     .getText() . toString ( ) . trim ( ) .isEmpty ( )
                || !popupListener . zipField      .getText() . toString ( ) . trim ( ) .isEmpty ( )
                || !popupListener . stateSpinner  .getSelectedItem() . toString ( ) .trim().equalsIgnoreCase("State" ) ) {

            // Saved addresses are copied from formData (billing for permanent, contact for
            // mailing), not from the text fields, and pf_185 receives that address's country
            // field.
            if ( popupListener . permanentRadio.isChecked ( ) == true )
            {
                popupListener . activity .popupValues. put("pf_187", "permanent");
                popupListener . activity .popupValues. put("pf_182", popupListener . activity .formData.billing.address.street);
                popupListener . activity .popupValues. put("pf_184", popupListener . activity .formData.billing.address.city);
                popupListener . activity .popupValues. put("pf_185", popupListener . activity .formData.billing.address.country);
                popupListener . activity .popupValues. put("pf_186", popupListener . activity .formData.billing.address.postalCode);
                popupListener . activity .addressType = "permanent";
                popupListener . activity .validateSecondPopup ( );
            } else if ( popupListener . mailingRadio.isChecked ( ) ){
                popupListener . activity .popupValues. put("pf_187", "mailing");
                popupListener . activity .popupValues. put("pf_182", popupListener . activity .formData.contact.address.street);
                popupListener . activity .popupValues. put("pf_184", popupListener . activity .formData.contact.address.city);
                popupListener . activity .popupValues. put("pf_185", popupListener . activity .formData.contact.address.country);
                popupListener . activity .popupValues. put("pf_186", popupListener . activity . formData.contact.address.postalCode);
                popupListener . activity .addressType = "mailing";
                popupListener . activity .validateSecondPopup ( );
            } else {
                // Fields are checked in the order street, city, ZIP, state, and only the first
                // missing one is reported. Example: street typed and city blank means the outer
                // test passes, this branch is reached and 'Please enter City' is shown, with no
                // keys written.
                if ( popupListener . streetField .getText() . toString ( ) . trim ( ) .isEmpty()) { popupListener . activity .showOkDialog("Please enter Street","");       return; }
                if ( popupListener . cityField   .getText() . toString ( ) . trim ( ) .isEmpty()) { popupListener . activity . showOkDialog("Please enter City","");       return; }
                if ( popupListener . zipField    .getText() . toString ( ) . trim ( ) .isEmpty()) { popupListener . activity .showOkDialog("Please enter ZIP code","");  return; }
                if ( popupListener . stateSpinner. getSelectedItem() . toString ( ) .equalsIgnoreCase("State" )) { popupListener . activity . showOkDialog("Please select State","");   return; }

                popupListener . activity .popupValues. put("pf_187", "custom");
                popupListener . activity .popupValues. put("pf_182", popupListener . streetField .getText() . toString ( ) . trim ( )  );
                popupListener . activity .popupValues. put("pf_184", popupListener . cityField   .getText() . toString ( ) . trim ( )  );
                popupListener . activity .popupValues. put("pf_186", popupListener . zipField    .getText() . toString ( ) . trim ( )  );
                // For a custom address pf_185 carries the selected state, written as empty text if
                // the trimmed selection still reads 'State'.
                if ( popupListener . stateSpinner .getSelectedItem()
                        . toString ( ) . trim ( ) . equalsIgnoreCase("State" ))
                    popupListener . activity .popupValues. put("pf_185", "");
                else
                    popupListener . activity .popupValues. put("pf_185", popupListener . stateSpinner .getSelectedItem() . toString ( ) .trim());
                // These copies are what onResponse writes into formData.personal.address once the
                // server accepts; popupValues alone does not update the saved form.
                popupListener . activity .addressType = "custom";
                popupListener . activity .street = popupListener . streetField .getText() . toString ( ) . trim ( ) ;
                popupListener . activity .city  = popupListener . cityField   .getText() . toString ( ) . trim ( ) ;
                popupListener . activity .state = popupListener . stateSpinner.getSelectedItem() . toString ( ) .trim();
                popupListener . activity .zip   = popupListener . zipField    .getText() . toString ( ) . trim ( ) ;
                popupListener . activity .validateSecondPopup ( ) ;
            }
        } else {
            popupListener . activity .showOkDialog("Please select/enter address","");
        }
    }
}
