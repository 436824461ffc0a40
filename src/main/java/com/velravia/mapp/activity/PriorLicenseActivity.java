/*
 * Shows the prior-license rows passed in by the launching intent, lets the user add rows, edit
 * them or re-pick a row's state through dialogs, and posts the adapter's collected form values to
 * a step-submit endpoint. The adapter's formValues map is shared state: the selected-license
 * dialog writes state picks into it, and submitPriorLicenses copies it into the request. Each
 * request sets statusText first, so onResponse can tell a save from a previous-step request and
 * finish with result code 105 or 106 carrying the raw JSON. Server validation errors appear as
 * TextViews added under layouts looked up in fieldLayouts, and they are tracked so they can be
 * removed before the next submit. A broadcast receiver registered in onStart and unregistered in
 * onStop keeps the chat badge count current.
 */
package com.velravia.mapp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velravia.mapp.R;

import app.adapters.PriorLicenseAdapter;
import app.model2.Owner;
import app.model2.Setting;
import app.model2.Team;
import network.ApiRequest;
import network.DatePickerHelper2;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PriorLicenseActivity extends BaseActivity implements ResponseCallback {
    /**
     * A new receiver is created on each onStart and unregistered in onStop, so it is registered
     * only while the activity is visible.
     */
    private BroadcastReceiver notificationReceiver;
    app.widget.BadgeView chatBadge;
    private LinearLayout badgeContainer;
    /**
     * Backs the adapter. The dialogs append to or replace entries in this same list and then
     * notify the adapter.
     */
    ArrayList<Setting> priorLicenses;
    /**
     * State names for every spinner. Spinner positions index into this list, which is why the
     * dialogs search it to preselect a row's state.
     */
    ArrayList<String> states;
    RecyclerView recyclerPriorLicense;
    FloatingActionButton addButton;
    PriorLicenseAdapter priorLicenseAdapter;
    Button submitButton;
    Button previousButton;
    Toolbar toolbar;
    /**
     * Both flags come from the launching intent and are read by updateButtons on each onStart.
     */
    boolean isFirstStep;
    boolean isLastStep;
    Dialog addDialog;
    Dialog editDialog;
    /**
     * The dialog opened most recently by one of the show methods; onResponse dismisses it after
     * finishing.
     */
    Dialog currentDialog;
    /**
     * Sent as the step name in both save and previous requests, and also shown as the toolbar
     * title.
     */
    String sectionName;

    String arId;
    String asId;

    String submitUrl;
    /**
     * Keyed by server field name; showErrors and showFieldErrors look up layouts here to attach
     * messages.
     */
    public HashMap<String, LinearLayout> fieldLayouts;
    /**
     * Maps each layout to the error view added to it from a server response, so clearErrorViews
     * can detach those views.
     */
    HashMap<LinearLayout, TextView> errorViews;
    HashMap<String, String> fieldErrorMessages;
    /**
     * Holds the views added by showFieldErrors from fieldErrorMessages, kept apart from errorViews
     * so each set can be cleared on its own.
     */
    HashMap<ViewGroup, TextView> fieldErrorViews;
    boolean isRejected;
    /**
     * Set by showErrors once a message is attached; onSubmitClicked reads it to decide whether to
     * clear errorViews.
     */
    boolean hasFieldErrors;

    Dialog selectedDialog;

    /**
     * The fixed keys are put after every adapter value is copied, so they override any form value
     * that uses the same key.
     */
    private void submitPriorLicenses() {
        // Must be set before the request because onResponse branches on it to choose result code
        // 105.
        statusText = "next_question";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> data = priorLicenseAdapter.formValues;
        for (Map.Entry<String, String> entry : data.entrySet())
            params.put(entry.getKey(), entry.getValue());
        Log.v("sizeee", "" + priorLicenseAdapter.formValues.size());
        // "Yes" when formValues has at least one entry and "No" when it is empty; for example, one
        // state pick adds one entry and gives "Yes".
        params.put("pf_14", priorLicenseAdapter.formValues.size() > 0 ? "Yes" : "No");
        params.put("pfStep", sectionName);
        params.put("action", "save");
        params.put("ar_id", arId);
        params.put("as_id", asId);
        // The token is fetched at send time, so every request carries the current stored value.
        params.put("t", fetchAndStoreToken());
        new ApiRequest(submitUrl, params, "POST", this).execute();

    }

    private void registerNotificationReceiver() {
        Log.v("calledUU", "registerReceiver");
        // The receiver ignores the intent's extras and rereads the shared counter, so any
        // broadcast with the filtered action just refreshes the badge.
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU", "3");
                int value = app.chat.NotificationCounter.getCount();
                Log.v("showww", "rrr");
                // A count of zero or below hides the badge; a positive count is shown and
                // animated.
                if (value > 0) {
                    chatBadge.setText(String.valueOf(value));
                    chatBadge.show();
                    chatBadge.animate();
                } else {
                    chatBadge.hide();
                }
            }
        };
        registerReceiver(notificationReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }

    /**
     * Sends only the current step name and the identifiers, with no form values. The
     * "previous_question" status makes a successful response finish with result code 106.
     */
    void goToPreviousStep() {
        showLoadingDialogSized("SHOW");
        statusText = "previous_question";
        String stepName = sectionName;
        HashMap<String, String> params = new HashMap<>();
        params.put("currentStep", stepName);
        params.put("whichStep", "previous");
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("t", fetchAndStoreToken());
        new ApiRequest(submitUrl, params, "POST", this).execute();
    }


    public void onSubmitClicked() {
        // Server error views are removed only after showErrors has run at least once; the submit
        // button's listener has already cleared the launch-time field errors.
        if (hasFieldErrors) {
            clearErrorViews();
        }
        submitPriorLicenses();
    }

    public void clearErrorViews() {
        // Detaches each tracked view from the layout it was added to. The map entries stay in
        // place.
        for (HashMap.Entry<LinearLayout, TextView> entry : errorViews.entrySet()) {
            LinearLayout fieldLayout = entry.getKey();
            TextView errorView = entry.getValue();
            fieldLayout.removeView(errorView);
        }
    }

    public void clearFieldErrorViews() {
        for (HashMap.Entry<ViewGroup, TextView> entry : fieldErrorViews.entrySet()) {
            // The keys are layouts taken from fieldLayouts by showFieldErrors, so the cast holds
            // for the entries that method records.
            LinearLayout fieldLayout = (LinearLayout) entry.getKey();
            TextView errorView = entry.getValue();
            fieldLayout.removeView(errorView);
        }
    }

    @Override
    public void onResponse(ApiRequest request) {
        // Being offline and a request still loading are handled alike: the loader is dismissed,
        // the internet dialog is shown, and nothing is parsed.
        if (request.noInternet || request.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(PriorLicenseActivity.this, " ", "");
            return;
        }
        try {
            // A missing body, bad JSON or missing status key throws into the catch below, which
            // dismisses the loader and shows a generic toast.
            String json = request.getParsedValue("JSON");
            JSONObject jsonObject = new JSONObject(json);
            ResponseParser parser = new ResponseParser(this);
            String status = jsonObject.getString("status");

            // Success hands the raw JSON and statusText back to the caller. A save returns 105 and
            // a previous-step request returns 106.
            if (status.equals("1")) {
                showLoadingDialogSized("DISMISS");
                if (statusText.equals("next_question")) {
                    Intent intent = new Intent();
                    intent.putExtra("P_LIC_Response", json);
                    intent.putExtra("api_type", statusText);
                    setResult(105, intent);
                    // finish() runs first; the open dialog is dismissed afterwards, and only if
                    // one of the show methods has set currentDialog.
                    finish();
                    if (currentDialog == null)
                        return;
                    currentDialog.dismiss();

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("P_LIC_Response", json);
                    intent.putExtra("api_type", statusText);
                    setResult(106, intent);
                    finish();
                    if (currentDialog == null)
                        return;
                    currentDialog.dismiss();

                }

            } else if (status.equals("-2")) {
                showLoadingDialogSized("DISMISS");
                String message = parser.getMessage(jsonObject);
                Toast.makeText(PriorLicenseActivity.this, message, Toast.LENGTH_LONG).show();
                gotoLogin();
            } else if (status.equals("0")) {
                showLoadingDialogSized("DISMISS");
                if (isRejected) {
                    clearFieldErrorViews();
                }
                Team errorTeam = parser.getErrors(jsonObject);
                showErrors(errorTeam);
            } else if (status.equals("21")) {
                showLoadingDialogSized("DISMISS");
                String message = parser.getMessage(jsonObject);
                gotoMaintenance(message);
            } else {
                showLoadingDialogSized("DISMISS");
            }
        } catch (Exception e) {
            Log.v("Exception", "from PriorLicenseActivity  " + e.toString());
            showLoadingDialogSized("DISMISS");
            Toast.makeText(PriorLicenseActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
        }

    }

    public void setActionBarTitle(String title) {
        Log.v("jsonStringg1111", title);
        // Does nothing when no action bar has been set.
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    public void updateButtons() {
        // When both flags are true, the first-step branch wins. The last-step branch changes only
        // the submit label and leaves the previous button in its layout state.
        if (isFirstStep) {
            submitButton.setText(R.string.powerform_next_button);
            previousButton.setEnabled(false);
            previousButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
        } else if (isLastStep) {
            submitButton.setText("DONE");
        } else {
            submitButton.setText(R.string.powerform_next_button);
            previousButton.setEnabled(true);
            previousButton.setBackgroundResource(R.drawable.rounded_border_button);
        }
    }

    /**
     * The content view is reinflated on each open, so fields start empty and listeners bind to
     * fresh views. Submit appends a row built from the values as entered; Back closes the dialog
     * without changes.
     */
    public void showAddDialog() {
        currentDialog = addDialog;
        addDialog.setContentView(R.layout.add_new_prior_license);
        Button btnBack = addDialog.findViewById(R.id.btnBack);
        Button btnSubmit = addDialog.findViewById(R.id.btnSubmit);
        EditText licenseNumber = addDialog.findViewById(R.id.edt_LC_no_Add_new_priorLicense_POPUP);
        EditText expDate = addDialog.findViewById(R.id.edt_LC_Exp_Date_Add_new_priorLicense_POPUP);
        Spinner spinnerState = addDialog.findViewById(R.id.spn_LC_State_Add_new_priorLicense_POPUP);
        spinnerState.setAdapter(new ArrayAdapter(this, R.layout.custom_small_width_spinner_textview_popup_dialog, states));
        expDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper is given the expiry field, and the date the user picks is written
                // into it.
                new DatePickerHelper2(PriorLicenseActivity.this,expDate).showMinDatePicker();
            }
        });

        // With cancel and outside touch disabled, the dialog closes only through Back or Submit.
        addDialog.setCancelable(false);
        addDialog.setCanceledOnTouchOutside(false);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter reads rows in this shape.
                Setting setting = new Setting();
                setting.licenseNumber = licenseNumber.getText().toString();
                setting.state = spinnerState.getSelectedItem().toString();
                setting.expiryDate = expDate.getText().toString();
                setting.systemSuggested = false;
                // New rows are user-entered and already selected, so the adapter treats them as
                // chosen.
                setting.selected = true;
                priorLicenses.add(setting);
                // The whole list is rebound rather than a single inserted position.
                priorLicenseAdapter.notifyDataSetChanged();
                addDialog.dismiss();
            }
        });
        // The guard stops a second show call on a dialog that is already visible.
        if (!addDialog.isShowing())
            addDialog.show();
    }

    /**
     * Prefills the fields from the given row, then on Submit mutates that same Setting object and
     * sets it back at index. The index must be a valid position in priorLicenses, or set throws.
     */
    public void showEditDialog(final Setting setting, final int index) {
        currentDialog = editDialog;
        editDialog.setContentView(R.layout.add_new_prior_license);
        Button btnBack = editDialog.findViewById(R.id.btnBack);
        Button btnSubmit = editDialog.findViewById(R.id.btnSubmit);
        EditText licenseNumber = editDialog.findViewById(R.id.edt_LC_no_Add_new_priorLicense_POPUP);
        EditText expDate = editDialog.findViewById(R.id.edt_LC_Exp_Date_Add_new_priorLicense_POPUP);
        Spinner spinnerState = editDialog.findViewById(R.id.spn_LC_State_Add_new_priorLicense_POPUP);
        spinnerState.setAdapter(new ArrayAdapter(this, R.layout.custom_small_width_spinner_textview_popup_dialog, states));
        licenseNumber.setText(setting.licenseNumber);
        expDate.setText(setting.expiryDate);
        // There is no break, so if a state name appears more than once, the last match is
        // selected. With no match the spinner keeps position 0.
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).equals(setting.state))
                spinnerState.setSelection(i);
        }
        expDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerHelper2(PriorLicenseActivity.this,expDate).showMinDatePicker();
            }
        });
        editDialog.setCancelable(false);
        editDialog.setCanceledOnTouchOutside(false);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.licenseNumber = licenseNumber.getText().toString();
                setting.state = spinnerState.getSelectedItem().toString();
                setting.expiryDate = expDate.getText().toString();
                // An edited row becomes user-entered and selected, even if it was system
                // suggested.
                setting.systemSuggested = false;
                setting.selected = true;
                priorLicenses.set(index, setting);
                priorLicenseAdapter.notifyDataSetChanged();
                editDialog.dismiss();
            }
        });
        if (!editDialog.isShowing())
            editDialog.show();
    }

    /**
     * Each owner's fieldName must be a key in fieldLayouts; its errorMessage is the message text shown
     * under that field.
     */
    public void showErrors(Team errorTeam) {
        for (Owner owner : errorTeam.owners) {
            String fieldName = owner.fieldName;
            // Inflated with a null parent, so the new view uses default layout params when it is
            // added to the field layout.
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.error_textview, null);
            String errorMessage = owner.errorMessage;
            tv.setText(errorMessage);
            LinearLayout fieldLayout = fieldLayouts.get(fieldName);
            fieldLayout.addView(tv);
            // A left padding of 5 dp, converted to pixels using the display density; at density
            // 2.0 it gives 10 px.
            tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0, 0);
            errorViews.put(fieldLayout, tv);
            hasFieldErrors = true;
        }
    }

    /**
     * Adds one error view per entry in fieldErrorMessages under the layout for that field name,
     * and records it for clearFieldErrorViews.
     */
    public void showFieldErrors() {
        for (HashMap.Entry<String, String> entry : fieldErrorMessages.entrySet()) {
            String fieldName = entry.getKey();
            String errorMessage = entry.getValue();
            LinearLayout fieldLayout = fieldLayouts.get(fieldName);
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.error_textview, null);
            tv.setText(errorMessage);
            fieldLayout.addView(tv);
            fieldErrorViews.put(fieldLayout, tv);
        }
    }

    /**
     * The license number and expiry date are shown read-only, so only the state can change. Submit
     * writes the picked state back into the row, and the spinner listener separately records the
     * pick in the adapter's form values.
     */
    public void showSelectedLicenseDialog(final Setting setting, final int index) {
        currentDialog = selectedDialog;
        selectedDialog.setContentView(R.layout.selected_prior_license_popup);
        Button btnBack = selectedDialog.findViewById(R.id.btnBack);
        Button btnSubmit = selectedDialog.findViewById(R.id.btnSubmit);
        TextView priorLicenseNo = selectedDialog.findViewById(R.id.txt_prior_lic_no_value);
        TextView priorLicenseExpDate = selectedDialog.findViewById(R.id.txt_prior_lic_expDate);
        Spinner spinnerState = selectedDialog.findViewById(R.id.spn_LC_State_Add_new_priorLicense_POPUP);
        priorLicenseNo.setText(setting.licenseNumber);
        priorLicenseExpDate.setText(setting.expiryDate);
        spinnerState.setAdapter(new ArrayAdapter(this, R.layout.custom_small_width_spinner_textview_popup_dialog, states));
        // Breaks on the first match, unlike the edit dialog. With no match the spinner keeps
        // position 0.
        for (int i = 0; i < states.size(); i++) {
            if (setting.state.equals(states.get(i))) {
                spinnerState.setSelection(i);
                break;
            }
        }
        selectedDialog.setCancelable(false);
        selectedDialog.setCanceledOnTouchOutside(false);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.state = spinnerState.getSelectedItem().toString();
                // The same Setting object is stored back at index, so the adapter sees the change
                // after the notify call.
                priorLicenses.set(index, setting);
                priorLicenseAdapter.notifyDataSetChanged();
                selectedDialog.dismiss();
            }
        });
        if (!selectedDialog.isShowing())
            selectedDialog.show();

        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (setting.selected) {
                    if (spinnerState.getSelectedItem().toString().equals(getString(R.string.select_dropdown))) {
                        // The key carries the row index captured when the dialog opened, e.g. row
                        // 2 writes "pf_17[2]". The placeholder item is sent as an empty string,
                        // and only rows with selected set are recorded.
                        priorLicenseAdapter.formValues.put("pf_17[" + index + "]", "");
                    } else
                        priorLicenseAdapter.formValues.put("pf_17[" + index + "]", spinnerState.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; it opens the applications dialog instead.
        showDriverApplicationsDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prior_license);
        View view = findViewById(R.id.toolbarLayout);
        toolbar = view.findViewById(R.id.toolbar);
        ImageView chat = view.findViewById(R.id.imageChat);
        badgeContainer = view.findViewById(R.id.lnt);
        chatBadge = new app.widget.BadgeView(getApplicationContext(), badgeContainer);
        setSupportActionBar(toolbar);
        submitButton = findViewById(R.id.btn_submit);
        previousButton = findViewById(R.id.btn_previous);
        Intent intent = getIntent();
        // The launching intent must carry this bundle with both lists; without it, the reads below
        // throw before the screen is set up.
        Bundle bundle = intent.getBundleExtra("prior_licence_array");
        // Unchecked casts: the extras must hold ArrayLists of these element types, or the error
        // surfaces later when elements are used.
        priorLicenses = (ArrayList<Setting>) bundle.getSerializable("prior_licenses");
        states = (ArrayList<String>) bundle.getSerializable("states_dropDown");
        sectionName = intent.getStringExtra("section_name");
        setActionBarTitle(sectionName);

        arId = intent.getStringExtra("ar_id");
        asId = intent.getStringExtra("as_id");
        isRejected = intent.getBooleanExtra("is_rejected", false);

        isFirstStep = intent.getBooleanExtra("isFirstStep", false);
        isLastStep = intent.getBooleanExtra("isLastStep", false);

        // A single endpoint serves both the save and the previous-step requests.
        submitUrl = "https://d3.portal.example/mapp/api/pfsubmit";
        // Created once here and reused, with each show method replacing the content view on every
        // open.
        addDialog = new Dialog(this);
        selectedDialog = new Dialog(this);
        fieldLayouts = new HashMap<>();
        errorViews = new HashMap<>();
        fieldErrorMessages = new HashMap<>();
        fieldErrorViews = new HashMap<>();

        addButton = (FloatingActionButton) findViewById(R.id.fab);
        recyclerPriorLicense = findViewById(R.id.recycler_PriorLicense);
        recyclerPriorLicense.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list instance, so the dialogs' changes to priorLicenses appear
        // after each notify call.
        priorLicenseAdapter = new PriorLicenseAdapter(this, priorLicenses, states);
        recyclerPriorLicense.setAdapter(priorLicenseAdapter);
        // Draws the launch-time field errors once the layouts are in place; they stay until the
        // next submit or a rejected validation response.
        showFieldErrors();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch-time field errors are removed first; onSubmitClicked then clears the
                // server errors if any were shown.
                clearFieldErrorViews();
                onSubmitClicked();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousStep();
            }
        });
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat icon opens chat through initSdk.
                initSdk();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcasts sent while the activity was stopped were missed, so the badge is refreshed
        // from the counter on every resume.
        setBadgeHelpShift(badgeContainer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Buttons are set from the step flags before the user can interact, and the receiver is
        // registered again on each start to pair with the unregister in onStop.
        updateButtons();
        registerNotificationReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Exceptions are swallowed; for example, unregistering a receiver that is not registered
        // throws IllegalArgumentException, which is ignored here.
        try {
            if (notificationReceiver != null)
                unregisterReceiver(notificationReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Reads the shared counter and shows the count or hides the badge. Unlike the receiver, it
     * does not animate.
     */
    void setBadgeHelpShift(View selectedView) {
        int value = app.chat.NotificationCounter.getCount();
        if (value > 0) {

            chatBadge.setText(String.valueOf(app.chat.NotificationCounter.getCount()));
            chatBadge.show();
        } else {
            chatBadge.hide();
        }
    }

}
