/*
 * Shows a bottom sheet form for editing a carrier request's production name and carrier details,
 * prefilled from the request it is given. All five fields must hold non-blank text before Done is
 * enabled, and text watchers re-check this on every edit. Done builds a fresh CarrierRequest from
 * the fields, hands it to the listener with the production name as first loaded, and dismisses the
 * sheet. The sheet is held fully expanded. A sheet re-created by the fragment manager rebuilds its
 * request and listener from its arguments and its hosting activity.
 */
package com.velravia.mapp.activity.logs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velravia.mapp.R;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

import app.adapters.LocationSuggestionAdapter;
import app.model.CarrierInfo;
import app.model.CarrierRequest;

public class CarrierInfoSheet extends BottomSheetDialogFragment {


    /**
     * Time of the last accepted Done tap, taken from SystemClock.elapsedRealtime; the starting
     * zero lets the first tap through.
     */
    private long lastClickTime = 0;
    Context context;

    EditText edtAddress, edtName, edtProductionName, edtZip;
    DelayAutoCompleteTextView actCityState;
    Button btnDone;

    LocationSuggestionAdapter locationSuggestionAdapter;

    /**
     * Production name as loaded in onCreateView, not as edited; the listener receives it alongside
     * the newly built request.
     */
    String productionName;
    CarrierRequest carrierRequest;
    CarrierInfoSubmitListener listener;

    public CarrierInfoSheet() {
    }

    /**
     * Stores the request both in a field and in the arguments bundle, so a re-created instance,
     * which only runs the no-argument constructor, can read it back in onCreate; CarrierRequest
     * must therefore be Serializable.
     */
    public CarrierInfoSheet(Context context, CarrierRequest carrierRequest, CarrierInfoSubmitListener listener) {
        this.context = context;
        this.carrierRequest = carrierRequest;
        this.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("carrierRequest", carrierRequest);
        setArguments(args);
    }

    /**
     * Receives the request built from the form plus the production name captured when the sheet
     * was filled.
     */
    interface CarrierInfoSubmitListener {
        void submit(CarrierRequest carrierRequest, String productionName);
    }

    /**
     * Each watcher re-runs the full isFormValid check on every change, so the Done button reflects
     * all five fields at once, not just the one being edited.
     */
    private void attachTextWatchers() {
        edtProductionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                btnDone.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnDone.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnDone.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        actCityState.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnDone.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtZip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnDone.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //This prevents the drag to dismiss behavior from reducing height of sheet
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.activity_carrier_info);

        // The bottom sheet container is looked up only once the dialog is shown, so expanding it
        // is done in the show listener.
        dialog.setOnShowListener(dialog1 -> {
            FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog1).findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Any drag that starts is answered at once with a return to expanded, so the
                    // sheet cannot be dragged down to a collapsed or hidden state.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            });

        });
        return dialog;
    }

    /**
     * True only when all five fields are non-empty after trimming; a zip of three spaces trims to
     * empty and keeps the form invalid.
     */
    boolean isFormValid() {
        boolean isFormValid = false;
        if (!edtProductionName.getText().toString().trim().isEmpty() &&
                !edtName.getText().toString().trim().isEmpty() && !edtAddress.getText().toString().trim().isEmpty() &&
                !actCityState.getText().toString().trim().isEmpty() && !edtZip.getText().toString().trim().isEmpty()) {
            isFormValid = true;
        }

        return isFormValid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet the fragment manager re-creates after a rotation or a restore has only its
        // arguments; the screen that shows it is its listener.
        if (carrierRequest == null) {
            // The no-argument constructor leaves carrierRequest null, which is how a restored
            // sheet is told apart from one built with the three-argument constructor.
            context = getActivity();
            carrierRequest = (CarrierRequest) getArguments().getSerializable("carrierRequest");
            // The hosting activity must implement CarrierInfoSubmitListener, or this cast throws
            // ClassCastException.
            listener = (CarrierInfoSubmitListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velravia.mapp.R.layout.activity_carrier_info, container, false);

        View toolbarLayout = view.findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        LinearLayout lnNavigateBack = toolbarLayout.findViewById(R.id.lnNavigateBack);
        LinearLayout lnChatAppbar = toolbarLayout.findViewById(R.id.lnChatAppbar);
        // The chat action of the shared toolbar layout is hidden but still keeps its space in the
        // toolbar.
        lnChatAppbar.setVisibility(View.INVISIBLE);
        toolbarTitle.setText("Carrier Info");
        toolbarTitle.setAllCaps(false);

        edtAddress = view.findViewById(com.velravia.mapp.R.id.edtAddress);
        edtName = view.findViewById(com.velravia.mapp.R.id.edtName);
        edtProductionName = view.findViewById(com.velravia.mapp.R.id.edtProductionName);
        edtZip = view.findViewById(R.id.edtZip);
        btnDone = view.findViewById(R.id.btnDone);
        actCityState = view.findViewById(com.velravia.mapp.R.id.actCityState);
        // Gives the city/state auto-complete field the progress bar from this same layout as its
        // loading indicator.
        actCityState.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pb_loading_city_state));

        lnNavigateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores a tap within 2000 ms of the last accepted one; with lastClickTime at
                // 10000, a tap at 11500 is dropped, while one at 12100 goes through and becomes
                // the new reference.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();

                // Name, address, city/state and zip are passed as typed, untrimmed; only the
                // production name below is trimmed.
                CarrierInfo carrierInfo = new CarrierInfo(edtName.getText().toString(), edtAddress.getText().toString(),
                        actCityState.getText().toString(), edtZip.getText().toString(), "");

                CarrierRequest carrierRequest = new CarrierRequest(edtProductionName.getText().toString().trim(),
                        "0", carrierInfo);
                // The second argument is the name captured at load, so it differs from the
                // request's production name whenever the user edited that field.
                listener.submit(carrierRequest, productionName);
                dismiss();
            }
        });

        // Prefilling requires the request to carry a CarrierInfo whose city and zip are non-null,
        // since both are trimmed before use.
        CarrierInfo carrierInfo = carrierRequest.getCarrierInfo();

        edtProductionName.setText(carrierRequest.getProductionName());
        productionName = carrierRequest.getProductionName();
        edtName.setText(carrierInfo.getName());
        edtAddress.setText(carrierInfo.getAddress());

        // City and zip are written only when they hold non-blank text, so blank stored values
        // leave these fields empty.
        if (!carrierInfo.getCity().trim().isEmpty()) {
            actCityState.setText(carrierInfo.getCity());
        }

        if (!carrierInfo.getZip().trim().isEmpty()) {
            edtZip.setText(carrierInfo.getZip());
        }
        // Watchers are attached after the prefill so the setText calls above do not trigger them;
        // the next line then sets the initial button state once.
        attachTextWatchers();
        btnDone.setEnabled(isFormValid());

        Dialog dialog = getDialog();
        // Lets the soft keyboard resize the dialog window rather than cover the form fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Suggestions use the context given to the constructor (a re-created sheet's activity), not
        // the fragment's own.
        locationSuggestionAdapter = new LocationSuggestionAdapter(context);
        actCityState.setAdapter(locationSuggestionAdapter);

        return view;
    }
}
