/*
 * Lets a driver pick defects from a DVIR list or declare none, add a note, post the result to the
 * server, and then open whichever screen the reply names. The intent extras supply the shift
 * identifiers, the defect list and the note length limit, and onCreate wires them into the list
 * adapter, the note field and the buttons. onResult (the IntCallback hook) and the note watcher
 * both rerun hasSelection and updateButtons, so Done and No-defect track every check or edit.
 * submitDefect sets action and sends the request. onResponse reads the status and, on success,
 * passes shift data parsed from the reply to the next activity.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.adapters.VehicleClaimAdapter2;
import defects.DefectItem;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import app.chat.NotificationCounter;
import app.hos.parse.HosResponseParser;
import app.hos.parse.IntCallback;
import app.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DefectOptionsActivity extends BaseActivity implements ResponseCallback, IntCallback {
    private RecyclerView defectList;

    @Override
    public void onBackPressed() {
        // System back asks for confirmation through showYesNoNavigationDialog with "HOS_DASHBOARD"
        // instead of leaving at once.
        showYesNoNavigationDialog("HOS_DASHBOARD");
    }
    LinearLayout navigateBack;
    LinearLayout chatAppbar;
    Button doneButton, noDefectButton;
    String submitUrl, action;
    /**
     * Shift identifiers are copied from the intent extras in onCreate and posted back unchanged in
     * submitDefect.
     */
    String callDateTime, calendarDate, shiftType, moduleName, licNo, previousShiftCallDateTime, vehicleCallDatetime;
    ArrayList<DefectItem> defects;
    VehicleClaimAdapter2 adapter;
    EditText remarksField;
    /**
     * Note text from the extras. It must be non-null, because onCreate calls isEmpty on it twice.
     */
    String defectNotes;
    TextView licNoText,counterText;
    /**
     * True while the note field holds at least one character, spaces included. hasSelection reads
     * it.
     */
    boolean hasNotes;
    /**
     * Note length limit as a decimal string. Integer.parseInt reads it in onCreate and after each
     * edit, so a missing or non-numeric extra throws.
     */
    String defectCharLimit;
    BadgeView badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_options_activity);
        defectList = findViewById(R.id.rvVehicleList);
        final View toolbarLayout = findViewById(R.id.toolbarLayout);
        final Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        final TextView toolbar_title = toolbarLayout.findViewById(R.id.toolbar_title);
        navigateBack = toolbarLayout.findViewById(R.id.lnNavigateBack);
        toolbar_title.setText("DVIR");
        toolbar_title.setAllCaps(false);
        doneButton = findViewById(R.id.btnDone);
        noDefectButton = findViewById(R.id.btnNoDefectFound);
        licNoText = findViewById(R.id.txtLicNo);
        chatAppbar = toolbarLayout.findViewById(R.id.lnChatAppbar);
        badge = new BadgeView(getApplicationContext(), chatAppbar);
        chatAppbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

        submitUrl = "https://api.logbook.example/hos/end-of-shift/save-dvir";
        Bundle extras = getIntent().getExtras();
        callDateTime = extras.getString("callDateTime");
        shiftType = extras.getString("shiftType");
        calendarDate = extras.getString("calendarDate");
        moduleName = extras.getString("moduleName");
        previousShiftCallDateTime = extras.getString("previousShiftCallDateTime");
        licNo = extras.getString("licNo");
        // Unchecked cast: the extra must be an ArrayList of DefectItem. The pre-check scan further
        // down iterates it, so it must be present.
        defects = (ArrayList<DefectItem>) extras.getSerializable("DVIRDefects");
        defectNotes = extras.getString("defectNotes");
        defectCharLimit = extras.getString("defectCharLimit");
        vehicleCallDatetime = extras.getString("vehicleCallDatetime");
        remarksField = findViewById(R.id.edtRemarks);
        defectList = findViewById(R.id.rvVehicleList);
        counterText = findViewById(R.id.txtCounter);

        navigateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastTime is shared by the toolbar arrow, Done and No-defect, so an accepted tap
                // on any of them blocks all three for 500 ms. A Done tap at t=1000 ms makes a
                // No-defect tap at t=1400 ms return early.
                if (SystemClock.elapsedRealtime() - lastTime < 500)
                    return;
                lastTime = SystemClock.elapsedRealtime();
                // Calls the base back handling directly, so the confirmation dialog in this
                // class's onBackPressed is not shown for the toolbar arrow.
                DefectOptionsActivity.super.onBackPressed();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500)
                    return;
                lastTime = SystemClock.elapsedRealtime();
                // Builds a comma list by stripping the brackets and spaces from the ids' text
                // form. A list that prints as [3, 7] is posted as 3,7.
                String IDs = adapter.getCheckedIds().toString().replace("[", "").replace("]", "").replace(" ", "");
                submitDefect(IDs);
            }
        });

        noDefectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 500)
                    return;
                lastTime = SystemClock.elapsedRealtime();
                // Posts the fixed id string "13" in place of checked ids, along with whatever note
                // is in the field.
                submitDefect("13");
            }
        });

        defectList.setLayoutManager(new LinearLayoutManager(this));
        // This activity, which also implements IntCallback, is passed in with the defect list.
        adapter = new VehicleClaimAdapter2(defects, this);
        defectList.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider2));
        defectList.addItemDecoration(divider);
        // hasNotes is still false at this point, so only checked ids count here. The note-based
        // re-check comes further down.
        doneButton.setEnabled(hasSelection());
        licNoText.setText(licNo);
        remarksField.setText(defectNotes);
        // Shows the characters left. With a limit of "250" and a 40-character prefilled note, the
        // counter reads 210.
        counterText.setText(String.valueOf(Integer.parseInt(defectCharLimit) - remarksField.getText().length()));
        // The length filter stops typed input at the same limit the counter counts down from.
        remarksField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(defectCharLimit))});
        if(!defectNotes.isEmpty()){
            hasNotes = true;
        }

        remarksField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole text after every edit. For example, limit 250 and 249
                // characters shows 1.
                int charsLeft= Integer.parseInt(defectCharLimit) - s.length();
                String chars = String.valueOf(charsLeft);
                counterText.setText(chars);
                // Any character, even a space, counts as a note for Done. updateButtons then
                // decides No-defect from the trimmed text.
                hasNotes = s.length()>0;
                doneButton.setEnabled(hasSelection());
                updateButtons();

            }
        });

        // enable "done" as soon as any defect arrives pre-checked
        new Thread() {
            @Override
            public void run() {
                // Stops at the first pre-selected item, so at most one UI update is posted. The
                // view changes go through runOnUiThread because this loop runs off the main
                // thread.
                for (DefectItem item : defects) {
                    if (item.selected) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doneButton.setEnabled(true);
                                updateButtons();
                            }
                        });
                        break;
                    }
                }
            }
        }.start();

        // With a prefilled note hasNotes is now true, so this enables Done even when nothing is
        // checked.
        if(!defectNotes.isEmpty()){
            doneButton.setEnabled(hasSelection());
        }
        // Sets No-defect's enabled state and opacity from the initial checks and note text.
        updateButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(chatAppbar);
    }

    /**
     * Recomputes both buttons from the adapter's current checked ids and the note flag.
     */
    @Override
    public void onResult(int checkedCount) {
        doneButton.setEnabled(hasSelection());
        updateButtons();
    }

    /**
     * Builds the save request. t carries the token from fetchAndStoreToken, the shift fields echo
     * the extras, selected_defect holds the comma list or fixed id, and dvir_note holds the
     * current note. action is set first because onResponse routes only when it equals saveDVIR.
     */
    private void submitDefect(String defectID) {
        action = "saveDVIR";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("calendar_date", calendarDate);
        params.put("shift_type", shiftType);
        params.put("module_name", moduleName);
        params.put("license_no", licNo);
        params.put("prev_shift_call_datetime", previousShiftCallDateTime);
        params.put("selected_defect", defectID);
        params.put("dvir_note", remarksField.getText().toString());
        // vehicle_call_datetime is sent only when that extra was supplied.
        if (vehicleCallDatetime != null) {
            params.put("vehicle_call_datetime", vehicleCallDatetime);
        }
        // Runs asynchronously. The reply arrives in onResponse, and every branch there dismisses
        // the loader shown above.
        new ApiRequest(submitUrl, params, "POST", this).execute();
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        {
            // A reply is parsed only when connectivity was present and loading has ended.
            // Otherwise the loader is dismissed and the internet dialog is shown.
            if (apiRequest.noInternet == false && apiRequest.isLoading == false) {
                try {
                    String json = apiRequest.getParsedValue("JSON");
                    JSONObject response = new JSONObject(json);
                    HosResponseParser responseParser = new HosResponseParser(this);
                    String status = response.getString("status");
                    // On status "1" the loader is dismissed and the screen type picks the next
                    // activity. That activity's shift fields come from the reply, not from this
                    // screen's extras.
                    if (status.equals("1")) {
                        String screenType = responseParser.getScreenType(response);
                        showLoadingDialogSized("DISMISS");
                        if (action.equals("saveDVIR")) {
                            // The certification screen gets the signature data.
                            // vehicleCallDatetime is the only value forwarded from this screen's
                            // own extras.
                            if (screenType.equals("dvir_certification")) {
                                Intent intent = new Intent(this, SignatureActivity_Logs.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("callDateTime", responseParser.parseCallDatetime(response));
                                bundle.putString("shiftType", responseParser.parseShiftType(response));
                                bundle.putString("calendarDate", responseParser.parseCalendarDate(response));
                                bundle.putString("moduleName", responseParser.parseModuleName(response));
                                bundle.putString("appBarTitle", responseParser.getHeader(response));
                                bundle.putString("screenType", screenType);
                                bundle.putString("licNo", responseParser.parseLicenseNo(response));
                                bundle.putString("previousShiftCallDateTime", responseParser.parsePrevShiftCallDatetime(response));
                                bundle.putSerializable("signatureData", responseParser.getRecapDeclarationData(response));
                                bundle.putString("vehicleCallDatetime", vehicleCallDatetime);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (screenType.equals("vehicle_claim")) {
                                Intent intent = new Intent(this, DVIRVehicleClaimActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("callDateTime", responseParser.parseCallDatetime(response));
                                bundle.putString("shiftType", responseParser.parseShiftType(response));
                                bundle.putString("calendarDate", responseParser.parseCalendarDate(response));
                                bundle.putString("moduleName", responseParser.parseModuleName(response));
                                bundle.putString("header", responseParser.getHeader(response));
                                bundle.putString("subHeader", responseParser.getSubHeader(response));
                                bundle.putString("previousShiftCallDateTime", responseParser.parsePrevShiftCallDatetime(response));
                                bundle.putSerializable("vehicleClaimList", responseParser.parseVehicleDetails(response));
                                bundle.putSerializable("alertPopup", responseParser.getRecapAlert(response));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (screenType.equals("vehicle_selection")) {
                                Intent intent = new Intent(this, DVIRVehicleSelectionViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("callDateTime", responseParser.parseCallDatetime(response));
                                bundle.putString("shiftType", responseParser.parseShiftType(response));
                                bundle.putString("calendarDate", responseParser.parseCalendarDate(response));
                                bundle.putString("moduleName", responseParser.parseModuleName(response));
                                bundle.putBoolean("enableFinish", responseParser.parseEnableFinish(response));
                                bundle.putString("previousShiftCallDateTime", responseParser.parsePrevShiftCallDatetime(response));
                                bundle.putSerializable("vehicleSelectionData", responseParser.parseDvirData(response));
                                bundle.putString("isGotoBack", responseParser.parseEnableBack(response));
                                intent.putExtras(bundle);
                                startActivity(intent);

                            }
                        }
                    } else if (status.equals("-2")) {
                        showLoadingDialogSized("DISMISS");
                        Toast.makeText(this, responseParser.getMessage(response), Toast.LENGTH_LONG).show();
                        gotoLogin();
                    } else if (status.equals("10")) {
                        showLoadingDialogSized("DISMISS");
                        showUpdateAvailableDialog(responseParser.getUpdateAvailable(response));
                    } else if (status.equals("0")) {
                        showLoadingDialogSized("DISMISS");
                        showToast2(responseParser.getFirstError(response));
                    } else if (status.equals("21")) {
                        showLoadingDialogSized("DISMISS");
                        gotoMaintenance(responseParser.getMessage(response));
                    } else {
                        //unknown status
                        showLoadingDialogSized("DISMISS");
                    }
                } catch (Exception e) {
                    // Any failure, including a missing "status" key, dismisses the loader and
                    // shows a short message.
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, "Unable to save. Please try again.", Toast.LENGTH_LONG).show();
                    //json parsing errors are handled here.
                }
            } else {
                //failed to connect to the internet
                showLoadingDialogSized("DISMISS");
                InternetDialog.show(this, " ", "");
            }
        }
    }

    /**
     * True when any defect is checked or the note holds at least one character. It decides whether
     * Done is enabled.
     */
    boolean hasSelection() {
        return adapter.getCheckedIds().size() > 0 || hasNotes;
    }

    void updateButtons() {
        // No-defect is usable only when nothing is checked and the note is empty after trimming.
        // Otherwise it is disabled and drawn at half opacity. A note of only spaces therefore
        // leaves it enabled while hasNotes also enables Done.
        if (adapter.getCheckedIds().size() <= 0 && remarksField.getText().toString().trim().isEmpty()) {
            noDefectButton.setEnabled(true);
            noDefectButton.setAlpha(1);
        } else {
            noDefectButton.setEnabled(false);
            noDefectButton.setAlpha(.5f);
        }
    }

    /**
     * Shows the NotificationCounter count on the chat badge when above zero and hides the badge
     * otherwise. onResume calls this, so the count refreshes whenever the screen comes back to the
     * front.
     */
    void setBadgeHelpShift(View target) {
        if (NotificationCounter.getCount() > 0) {
            badge.setText(String.valueOf(NotificationCounter.getCount()));
            badge.show();
        } else {
            badge.hide();
        }
    }
}
