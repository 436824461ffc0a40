package com.velravia.mapp.activity.logs;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet asking for the e-mail address the inspection-mode logs are sent to. Send hands the
 * trimmed address to the listener; the caller sends it and calls reset() once the server accepted.
 */
public class SendMailSheet extends BottomSheetDialogFragment {

    public interface EmailListener {
        void onEmailSubmitted(String email);
    }

    private final EmailListener listener;
    private EditText emailInput;

    public SendMailSheet(Context context, EmailListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SheetForm form = new SheetForm(requireContext(), "Send by E-mail");
        emailInput = form.field("E-mail", null,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button sendButton = form.button("Send");
        SheetForm.enableWhenFilled(sendButton, emailInput);
        sendButton.setOnClickListener(v -> listener.onEmailSubmitted(emailInput.getText().toString().trim()));
        return form.root;
    }

    /** Clears the entered address and closes the sheet. */
    public void reset() {
        if (emailInput != null) emailInput.setText("");
        dismissAllowingStateLoss();
    }
}
