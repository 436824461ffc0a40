/*
 * Checks the address dialog's choice when SUBMIT is tapped and writes it into the activity's form
 * parameters. A saved permanent or mailing address is copied from the activity's data, while a
 * typed address is checked field by field, with each missing field showing its own message. Every
 * accepted choice records its type and ends in validateSecondPopup, whose server reply closes the
 * dialog; a rejected one leaves the dialog open.
 */
package com.velravia.mapp.activity;

import android.view.View;

class AddressSaveClickListener implements View.OnClickListener {

    final AddressDialogShowListener listener;

    AddressSaveClickListener(AddressDialogShowListener addressDialogShowListener) {
        listener = addressDialogShowListener;
    }

    @Override
    public void onClick(View view) {
        // Email keys are removed first, so a submitted address replaces any email choice in the
        // form parameters; the email dialog does the reverse.
        listener.activity.clearEmailParams();
        // The general prompt appears only when no radio button is checked, every field is blank
        // and the spinner shows its "State" entry; otherwise a checked radio button wins over any
        // typed text.
        if (!listener.permanentButton.isChecked() && !listener.mailingButton.isChecked()
                && listener.streetField.getText().toString().trim().isEmpty()
                && listener.cityField.getText().toString().trim().isEmpty()
                && listener.zipField.getText().toString().trim().isEmpty()
                && listener.stateSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("State")) {
            listener.activity.showOkDialog("Please select/enter address", "");
        } else if (listener.permanentButton.isChecked()) {
            // pf_182, pf_184, pf_185 and pf_186 take the billing address's street, city, country
            // and postal code, in that order.
            listener.activity.formParams.put("pf_187", "permanent");
            listener.activity.formParams.put("pf_182", listener.activity.fcraData.billing.address.street);
            listener.activity.formParams.put("pf_184",listener.activity.fcraData.billing.address.city);
            listener.activity.formParams.put("pf_185",listener.activity.fcraData.billing.address.country);
            listener.activity.formParams.put("pf_186",listener.activity.fcraData.billing.address.postalCode);
            listener.activity.addressType = "permanent";
            listener.activity.validateSecondPopup();
        } else if (listener.mailingButton.isChecked()) {
            listener.activity.formParams.put("pf_187", "mailing");
            listener.activity.formParams.put("pf_182", listener.activity.fcraData.contact.address.street);
            listener.activity.formParams.put("pf_184",listener.activity.fcraData.contact.address.city);
            listener.activity.formParams.put("pf_185",listener.activity.fcraData.contact.address.country);
            listener.activity.formParams.put("pf_186",listener.activity.fcraData.contact.address.postalCode);
            listener.activity.addressType = "mailing";
            listener.activity.validateSecondPopup();
        } else if (listener.streetField.getText().toString().trim().isEmpty()) {
            listener.activity.showOkDialog("Please enter Street", "");

        } else if (listener.cityField.getText().toString().trim().isEmpty()) {
            listener.activity.showOkDialog("Please enter City", "");

        } else if (listener.zipField.getText().toString().trim().isEmpty()) {
            listener.activity.showOkDialog("Please enter ZIP code", "");

        } else if (listener.stateSpinner.getSelectedItem().toString().equalsIgnoreCase("State")) {
            listener.activity.showOkDialog("Please select State", "");

        } else {
            listener.activity.formParams.put("pf_187", "custom");
            listener.activity.formParams.put("pf_182", listener.streetField.getText().toString().trim());
            listener.activity.formParams.put("pf_184", listener.cityField.getText().toString().trim());
            listener.activity.formParams.put("pf_186", listener.zipField.getText().toString().trim());
            if(listener.stateSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("State")) {
                listener.activity.formParams.put("pf_185", "");
            } else {
                listener.activity.formParams.put("pf_185", listener.stateSpinner.getSelectedItem().toString().trim());
            }
            // The trimmed typed values are also kept on the activity, because onResponse copies
            // them into its saved data only after the server accepts the address.
            listener.activity.addressType = "custom";
            listener.activity.street = listener.streetField.getText().toString().trim();
            listener.activity.city = listener.cityField.getText().toString().trim();
            listener.activity.state = listener.stateSpinner.getSelectedItem().toString().trim();
            listener.activity.zip = listener.zipField.getText().toString().trim();
            listener.activity.validateSecondPopup();

        }
    }
}
