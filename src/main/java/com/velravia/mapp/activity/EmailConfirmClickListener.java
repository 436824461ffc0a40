/*
 * Handles SUBMIT in the email dialog. When both email fields hold text, it stores them as pf_181
 * and pf_181_conf, keeps the email as pending and calls validateFirstPopup. Otherwise it shows a
 * message naming the empty field and leaves the dialog open.
 */
package com.velravia.mapp.activity;

import android.view.View;

class EmailConfirmClickListener implements View.OnClickListener {

    final EmailDialogShowListener listener;

    EmailConfirmClickListener(EmailDialogShowListener appAddressDialogShowListener) {
        listener = appAddressDialogShowListener;
    }

    @Override
    public void onClick(View view) {
        // Address keys are removed first, so an email submission replaces any address choice in
        // the form parameters.
        listener.activity.clearAddressParams();
        // Only blankness is checked here; the two entries are not compared with each other.
        if (!listener.emailField.getText().toString().trim().isEmpty() && !listener.confirmField.getText().toString().trim().isEmpty()) {
            listener.activity.formParams.put("pf_181", listener.emailField.getText().toString().trim());
            listener.activity.formParams.put("pf_181_conf", listener.confirmField.getText().toString().trim());
            listener.activity.pendingEmail = listener.emailField.getText().toString().trim();
            listener.activity.validateFirstPopup();

        } else if (listener.emailField.getText().toString().trim().isEmpty() && listener.confirmField.getText().toString().trim().isEmpty()) {
            listener.activity.showOkDialog("Please enter Email", "");

        } else if (!listener.emailField.getText().toString().trim().isEmpty()) {
            listener.activity.showOkDialog("Please enter Email to confirm", "");

        } else if (!listener.confirmField.getText().toString().trim().isEmpty()) {
            listener.activity.showOkDialog("Please enter Email", "");

        }
    }
}
