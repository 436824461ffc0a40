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
 * Bottom sheet asking for the phone number the inspection-mode logs are sent to by SMS. Send hands
 * the trimmed number to the listener; the caller sends it and calls reset() once the server
 * accepted.
 */
public class SendSmsSheet extends BottomSheetDialogFragment {

    public interface PhoneListener {
        void onPhoneSubmitted(String phone);
    }

    private final PhoneListener listener;
    private EditText phoneInput;

    public SendSmsSheet(Context context, PhoneListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SheetForm form = new SheetForm(requireContext(), "Send by SMS");
        phoneInput = form.field("Phone Number", null, InputType.TYPE_CLASS_PHONE);
        Button sendButton = form.button("Send");
        SheetForm.enableWhenFilled(sendButton, phoneInput);
        sendButton.setOnClickListener(v -> listener.onPhoneSubmitted(phoneInput.getText().toString().trim()));
        return form.root;
    }

    /** Clears the entered number and closes the sheet. */
    public void reset() {
        if (phoneInput != null) phoneInput.setText("");
        dismissAllowingStateLoss();
    }
}
