/*
 * Shows six days of driving times with their dates and sources, lets the user change each time
 * with a quarter-hour picker, and posts all six times to the server. Each edit to a time row
 * recomputes the total, the hours left out of 60, and whether submit is enabled. Rows whose source
 * code matches a server popup first show that popup before the picker. Two requests share one
 * callback: a save request and a fetch request that hands fresh data to RecapEntryBCActivity. The
 * action field tells onResponse which request's reply it is handling, so each request must set it
 * before it is sent.
 */
package com.velravia.mapp.activity.recaps.bc;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.html.LinkClickHandler;

import app.model2.Address;
import app.model2.Coordinates;
import app.model2.Download;
import app.model2.Notice;
import app.model2.Owner;
import app.model2.Profile;
import app.model2.Team;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

public class RecapEntryDrivingBCActivity extends BaseActivity implements ResponseCallback {

    TextView toolbarTitle;
    /**
     * action is set by saveDrivingHours or fetchRecapHours just before each request, and
     * onResponse branches on it.
     */
    String action,recapId,saveUrl;
    public String fetchUrl;
    TextView dateRow1,dateRow2,dateRow3,dateRow4,dateRow5,dateRow6;
    TextView dayRow1,dayRow2,dayRow3,dayRow4,dayRow5,dayRow6;
    TextView sourceRow1,sourceRow2,sourceRow3,sourceRow4,sourceRow5,sourceRow6;
    TextView timeRow1,timeRow2,timeRow3,timeRow4,timeRow5,timeRow6;
    TextView errorDay1,errorDay2,errorDay3,errorDay4,errorDay5,errorDay6;
    TextView totalHrsValue,availableHrsLabel,availableHrsValue;

    LinearLayout timeRowLayout1,timeRowLayout2,timeRowLayout3,timeRowLayout4,timeRowLayout5,timeRowLayout6;
    Button submitButton,previousButton;
    /**
     * Entry i backs time row i+1; bindRecapRows and the row click handlers both index it 0..5, so
     * it must hold at least six entries.
     */
    ArrayList<Download> recapHours;
    ArrayList<Coordinates> recapSources;
    ArrayList<Address> popupData;
    Notice recapExtra;
    TextView titleView;

    /**
     * Server popups keyed by their alertLogicKey field.
     */
    HashMap<String, Address> popupByKey;
    /**
     * Time rows whose value the picker has changed. Once a row is here, clicking it skips the
     * source popup and opens the picker directly. A row can be added more than once; only contains
     * is ever checked.
     */
    ArrayList<TextView> editedViews;

    /**
     * Shared by all six row click handlers, so a click on any row within 2000 ms of the last
     * accepted row click is ignored, even when the two clicks are on different rows.
     */
    private long lastClickTime = 0;
    /**
     * onStart can run more than once while this activity lives; this flag keeps addHoursWatchers
     * from stacking a second set of listeners on the same views.
     */
    private boolean hoursWatchersAdded = false;

    /**
     * Maps each time row to the source code found for that row's source name. Its values are the
     * keys used to look up a popup in popupByKey.
     */
    HashMap<TextView, String> sourceCodeByView;
    /**
     * Filled by mapErrorViews with the keys "1" to "6", which match the field names the server
     * uses for each day's error.
     */
    HashMap<String, TextView> errorViewsByKey;

    private LinearLayout backButtonLayout,chatButtonLayout;

    Toolbar toolbar;

    /**
     * Watches availableHrsValue and keeps its color and its "ZERO" text in step with the number it
     * shows. It is attached only by addHoursWatchers, so changes made before that are not seen
     * here.
     */
    private TextWatcher hoursWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // "ZERO" is the text this watcher itself writes for zero or less. It is mapped to 0.0
            // first because Double.parseDouble cannot read it.
            String available = s.toString();
            if (available.equalsIgnoreCase("ZERO")) {
                available = "0.0";
            }
            double hoursLeft = Double.parseDouble(available);
            // Below 8 hours left, the label and the value take one color; at 8 or more, they take
            // the other. For example, "07.75" parses to 7.75 and takes the below-8 color, while
            // "08.00" takes the other.
            if (hoursLeft < 8) {
                availableHrsLabel.setTextColor(Color.parseColor("#F7463B"));
                availableHrsValue.setTextColor(Color.parseColor("#F7463B"));
                if (hoursLeft <= 0) {
                    // setText would fire this same watcher again. Without detaching it first,
                    // "ZERO" maps to 0.0, which is at most 0, so it would write "ZERO" again and
                    // recurse without end.
                    availableHrsValue.removeTextChangedListener(hoursWatcher);
                    availableHrsValue.setText("ZERO");
                    availableHrsValue.addTextChangedListener(hoursWatcher);
                }
            } else {
                availableHrsLabel.setTextColor(Color.parseColor("#9BC53D"));
                availableHrsValue.setTextColor(Color.parseColor("#9BC53D"));
            }
        }
    };

    /**
     * Each time row updates the submit button on every change and then recomputes the totals. The
     * shared hoursWatcher is attached to the available-hours value last. Rows filled in by
     * bindRecapRows before this runs do not trigger these listeners.
     */
    private void addHoursWatchers() {
        timeRow1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also reached when the picker's Done button writes a new time into the row.
                recalcTotals();  // <- auto sum into totalHrsValue + availableHrsValue
            }
        });

        timeRow2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalcTotals();
            }
        });

        timeRow3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalcTotals();
            }
        });

        timeRow4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalcTotals();
            }
        });

        timeRow5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalcTotals();
            }
        });

        timeRow6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalcTotals();
            }
        });

        // Attached after the row listeners so that hoursWatcher reacts to the text that
        // recalcTotals writes through updateAvailableHours.
        availableHrsValue.addTextChangedListener(hoursWatcher);
    }

    /**
     * Each key is the field name that a server error names. onResponse looks up the error view for
     * an error by that name, so the views must already be bound when this runs.
     */
    private void mapErrorViews() {
        errorViewsByKey.put("1", errorDay1);
        errorViewsByKey.put("2", errorDay2);
        errorViewsByKey.put("3", errorDay3);
        errorViewsByKey.put("4", errorDay4);
        errorViewsByKey.put("5", errorDay5);
        errorViewsByKey.put("6", errorDay6);
    }

    /**
     * Runs at the start of each submit so that errors from an earlier reply are not left showing.
     */
    private void hideErrorViews() {
        for (TextView view : errorViewsByKey.values()) {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Handles the replies to both requests. Status "1" means success, and what follows depends on
     * action. Every status code shown here dismisses the loading dialog; an unlisted status only
     * dismisses it.
     */
    @Override
    public void onResponse(ApiRequest api) {
        // When the request is flagged as having no connection or as still loading, no JSON is
        // parsed; only the connection dialog is shown.
        if (api.noInternet || api.isLoading) {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this," ", "");
        } else {
            try {
                // Any parse failure, including a missing "status", lands in the catch below, which
                // dismisses the loader and shows a generic toast.
                String response = api.getParsedValue("JSON");
                JSONObject object = new JSONObject(response);
                ResponseParser responseParser = new ResponseParser(this);
                String res = object.getString("status");
                if (res.equals("1")) {
                    String appBarTitle=responseParser.getHeader(object);
                    String screenType=responseParser.getScreenType(object);
                    // The fetch reply is repacked under the same extra and bundle keys that
                    // onCreate reads here: recapId, recapData holding arrRecapHours, recapSource,
                    // recapHoursExtraData and arrRecapPopupData, plus appBarTitle and title. The
                    // previous screen is then started and this one finishes.
                    if(action.equals("back_pressed")) {
                        ArrayList<Download> recapHours = responseParser.getRecapHoursList(object);

                        Intent intent = new Intent(RecapEntryDrivingBCActivity.this, RecapEntryBCActivity.class);
                        intent.putExtra("recapId", recapId);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("arrRecapHours", recapHours);
                        ArrayList<Coordinates> recapSource = responseParser.getSourceList(object);
                        bundle.putSerializable("recapSource", recapSource);
                        Notice notice = responseParser.getRecapHoursExtraData(object);
                        bundle.putSerializable("recapHoursExtraData", notice);
                        ArrayList<Address> popupData = responseParser.getRecapAlertList(object);
                        bundle.putSerializable("arrRecapPopupData", popupData);
                        intent.putExtra("recapData", bundle);
                        intent.putExtra("appBarTitle", appBarTitle);
                        String title=responseParser.getSubHeader(object);
                        intent.putExtra("title",title);
                        startActivity(intent);
                        // Slides in from the left, because this navigation goes back a step.
                        applySlideInLeftTransition();
                        finish();
                    }
                    else {
                        // A successful save leaves this screen only when the server returns the
                        // screen type off_duty_requirement. For any other type, the loader is
                        // dismissed and the user stays here.
                        if (action.equalsIgnoreCase("save_driving_hours")) {
                            if (screenType.equals("off_duty_requirement")) {
                                Intent intent = new Intent(this, RecapOffDutyReqActivity.class);
                                intent.putExtra("recapId", recapId);
                                intent.putExtra("appBarTitle", appBarTitle);
                                intent.putExtra("screenType", screenType);
                                Bundle bundle = new Bundle();
                                ArrayList<Address> popupData = responseParser.getRecapAlertList(object);
                                bundle.putSerializable("arrPopupData", popupData);
                                bundle.putSerializable("offDutyData", responseParser.getRecapPopupData(object));
                                intent.putExtra("recapOffDutyData", bundle);
                                startActivity(intent);
                                applySlideInRightTransition();
                                finish();
                            }
                        }
                    }
                    // Reached after both success branches; if the activity was finished above,
                    // this only closes the loader.
                    showLoadingDialogSized("DISMISS");
                } else {
                    // "-2" sends the user to login after showing the server message as a toast.
                    if (res.equals("-2")) {
                        showLoadingDialogSized("DISMISS");
                        String message=responseParser.getMessage(object);
                        Toast.makeText(RecapEntryDrivingBCActivity.this, message, Toast.LENGTH_LONG).show();
                        gotoLogin();
                    }
                    else if (res.equals("10")) {
                        showLoadingDialogSized("DISMISS");
                        showUpdateAvailableDialog(responseParser.getUpdateAvailable(object));
                    } else if (res.equals("0")) {
                        showLoadingDialogSized("DISMISS");
                        Team team = responseParser.getErrors(object);
                        // Field errors are keyed "1".."6" (see mapErrorViews) and carry the
                        // message in errorMessage. Keys with no matching view are skipped. With no field
                        // errors, the first general error is shown as a dialog.
                        if (team.owners != null && team.owners.size() > 0) {
                            for (Owner owner : team.owners) {
                                TextView errorView = errorViewsByKey.get(owner.fieldName);
                                if (errorView != null) {
                                    errorView.setVisibility(View.VISIBLE);
                                    errorView.setText(owner.errorMessage);
                                }
                            }
                        } else {
                            String error=responseParser.getFirstError(object);
                            showMessage(error,"dialog");
                        }
                    } else if (res.equalsIgnoreCase("2")) {
                        showLoadingDialogSized("DISMISS");
                        Profile message=responseParser.getCustomMessage(object);
                        showMessageDialog(message);
                    }
                    else if (res.equals("21")) {
                        showLoadingDialogSized("DISMISS");
                        String message=responseParser.getMessage(object);
                        gotoMaintenance(message);
                    }
                    else { showLoadingDialogSized("DISMISS"); }
                }
            } catch (Exception e) {
                // The loader must be closed here as well, since the exception can arise after it
                // was shown and before any branch dismissed it.
                showLoadingDialogSized("DISMISS");
                Log.v("Exception","Recap_70_80_Activity "+e.toString());
                Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Posts the six row texts exactly as displayed, for example "07.50", one per day parameter
     * from date_1_hr to date_6_hr, together with recapId and a token.
     */
    public void saveDrivingHours() {
        // Must be set before execute so that onResponse takes the save branch.
        action="save_driving_hours";
        showLoadingDialogSized("SHOW");
        HashMap<String,String>params=new HashMap<>();
        params.put("recap_id", recapId);
        params.put("t",fetchAndStoreToken());
        params.put("date_1_hr",timeRow1.getText().toString());
        params.put("date_2_hr",timeRow2.getText().toString());
        params.put("date_3_hr",timeRow3.getText().toString());
        params.put("date_4_hr",timeRow4.getText().toString());
        params.put("date_5_hr",timeRow5.getText().toString());
        params.put("date_6_hr",timeRow6.getText().toString());

        // The request reports back to onResponse because this activity is passed as the callback.
        ApiRequest api= new ApiRequest(saveUrl,params,"POST",this);
        api.execute();
    }
    /**
     * Requests the recap hours again. Its reply, handled under the "back_pressed" action, opens
     * RecapEntryBCActivity with that data and closes this screen.
     */
    public void fetchRecapHours() {
        action = "back_pressed";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("recap_id", recapId);
        params.put("t", fetchAndStoreToken());
        ApiRequest api = new ApiRequest(fetchUrl, params, "POST", this);
        api.execute();
    }

    /**
     * Both the toolbar back button and the system back key come here, so leaving always goes
     * through a yes/no dialog.
     */
    void goToRecapList(){
        showYesNoNavigationDialog("DRIVER_RECAP_LIST_BC");
    }

    /**
     * Enabled only when all six time rows have text; this is the negation of hasEmptyTimes.
     */
    void updateSubmitEnabled() {
        submitButton.setEnabled(!timeRow1.getText().toString().isEmpty() &&
                !timeRow2.getText().toString().isEmpty() &&
                !timeRow3.getText().toString().isEmpty() &&
                !timeRow4.getText().toString().isEmpty() &&
                !timeRow5.getText().toString().isEmpty() &&
                !timeRow6.getText().toString().isEmpty());
    }

    /**
     * Finds a source by name in value, ignoring case, and returns its code from id. Returns "" when
     * no source matches.
     */
    String lookupSourceCode(String sourceName) {
        // A linear scan in list order, so when two sources share a name, the first one wins.
        for (Coordinates source : recapSources) {
            if (sourceName.equalsIgnoreCase(source.value)) {
                return source.id;
            }
        }
        return "";
    }

    /**
     * Used by the previous button; it moves back a step by fetching fresh data, not by finishing
     * directly.
     */
    void reloadRecap() {
        fetchRecapHours();
    }

    /**
     * Must run before mapErrorViews, bindRecapRows and the listeners set up in onStart, since all
     * of them use these fields.
     */
    void bindViews() {
        dateRow1 = findViewById(R.id.txtDateRow1RecapEntry);
        dateRow2 = findViewById(R.id.txtDateRow2RecapEntry);
        dateRow3 = findViewById(R.id.txtDateRow3RecapEntry);
        dateRow4 = findViewById(R.id.txtDateRow4RecapEntry);
        dateRow5 = findViewById(R.id.txtDateRow5RecapEntry);
        dateRow6 = findViewById(R.id.txtDateRow6RecapEntry);
        dayRow1 = findViewById(R.id.txtDayRow1RecapEntry);
        dayRow2 = findViewById(R.id.txtDayRow2RecapEntry);
        dayRow3 = findViewById(R.id.txtDayRow3RecapEntry);
        dayRow4 = findViewById(R.id.txtDayRow4RecapEntry);
        dayRow5 = findViewById(R.id.txtDayRow5RecapEntry);
        dayRow6 = findViewById(R.id.txtDayRow6RecapEntry);
        sourceRow1 = findViewById(R.id.txtSourceRow1RecapEntry);
        sourceRow2 = findViewById(R.id.txtSourceRow2RecapEntry);
        sourceRow3 = findViewById(R.id.txtSourceRow3RecapEntry);
        sourceRow4 = findViewById(R.id.txtSourceRow4RecapEntry);
        sourceRow5 = findViewById(R.id.txtSourceRow5RecapEntry);
        sourceRow6 = findViewById(R.id.txtSourceRow6RecapEntry);
        timeRow1 = findViewById(R.id.txtTimeRow1RecapEntry);
        timeRow2 = findViewById(R.id.txtTimeRow2RecapEntry);
        timeRow3 = findViewById(R.id.txtTimeRow3RecapEntry);
        timeRow4 = findViewById(R.id.txtTimeRow4RecapEntry);
        timeRow5 = findViewById(R.id.txtTimeRow5RecapEntry);
        timeRow6 = findViewById(R.id.txtTimeRow6RecapEntry);
        errorDay1 = findViewById(R.id.txtErrorDay1);
        errorDay2 = findViewById(R.id.txtErrorDay2);
        errorDay3 = findViewById(R.id.txtErrorDay3);
        errorDay4 = findViewById(R.id.txtErrorDay4);
        errorDay5 = findViewById(R.id.txtErrorDay5);
        errorDay6 = findViewById(R.id.txtErrorDay6);
        // The total label is only looked up and is kept in no field.
        TextView totalHrsLabel = findViewById(R.id.txtTotalHrsRow7RecapEntry);
        totalHrsValue = findViewById(R.id.txtTotalHrsValueRow7RecapEntry);
        availableHrsLabel = findViewById(R.id.txtAvailableHrsRow8RecapEntry);
        availableHrsValue = findViewById(R.id.txtAvailableHrsValueRow8RecapEntry);
        timeRowLayout1 = findViewById(R.id.lnTimeRow1RecapEntry);
        timeRowLayout2 = findViewById(R.id.lnTimeRow2RecapEntry);
        timeRowLayout3 = findViewById(R.id.lnTimeRow3RecapEntry);
        timeRowLayout4 = findViewById(R.id.lnTimeRow4RecapEntry);
        timeRowLayout5 = findViewById(R.id.lnTimeRow5RecapEntry);
        timeRowLayout6 = findViewById(R.id.lnTimeRow6RecapEntry);
        submitButton = findViewById(R.id.btn_submit);
        previousButton = findViewById(R.id.btn_previous);
    }

    /**
     * True as soon as any one of the six rows is empty. onCreate uses it to set the submit
     * button's first state.
     */
    boolean hasEmptyTimes() {
        return timeRow1.getText().toString().isEmpty() ||
                timeRow2.getText().toString().isEmpty() ||
                timeRow3.getText().toString().isEmpty() ||
                timeRow4.getText().toString().isEmpty() ||
                timeRow5.getText().toString().isEmpty() ||
                timeRow6.getText().toString().isEmpty();
    }

    /**
     * Formats with two-digit whole and fraction parts, using US symbols so the decimal point stays
     * "." whatever the device locale. For example, 52.5 becomes "52.50", 5 becomes "05.00", and
     * -3.5 becomes "-03.50" before being replaced by "ZERO".
     */
    void updateAvailableHours(String hours) {
        // The fixed point keeps the text parseable by Double.parseDouble in the submit handler and
        // in hoursWatcher.
        DecimalFormat decim = new DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.US));
        String availableHoursText = decim.format(Double.parseDouble(hours));
        availableHrsValue.setText(availableHoursText);

        // Once hoursWatcher is attached, the setText above already ran it with the same
        // thresholds. This repeats the coloring so it also takes effect before the watcher exists,
        // as when bindRecapRows runs from onCreate.
        double d = Double.parseDouble(hours);
        if (d < 8) {
            availableHrsLabel.setTextColor(Color.parseColor("#F7463B"));
            availableHrsValue.setTextColor(Color.parseColor("#F7463B"));
            if (d <= 0) {
                // The watcher is detached so that writing "ZERO" does not start it looping, as
                // explained in hoursWatcher.
                availableHrsValue.removeTextChangedListener(hoursWatcher);
                availableHrsValue.setText("ZERO");
                availableHrsValue.addTextChangedListener(hoursWatcher);
            }
        } else {
            availableHrsLabel.setTextColor(Color.parseColor("#9BC53D"));
            availableHrsValue.setTextColor(Color.parseColor("#9BC53D"));
        }
    }

    /**
     * Shows the total and derives the hours left as 60 minus that total. For example, rows of
     * 10.00, 10.50, 09.25, 08.75, 07.00 and 06.50 sum to 52.0, shown as "52.00", which leaves 8.0,
     * shown as "08.00" in the 8-or-more color.
     */
    void updateTotalHours(String hours) {
        DecimalFormat decim = new DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.US));
        String formattedTotalHours = decim.format(Double.parseDouble(hours));
        totalHrsValue.setText(formattedTotalHours);

        // The total is read back from the view, so the value used is the one rounded to two
        // decimals for display.
        double totalHoursSelected = Double.parseDouble(totalHrsValue.getText().toString());
        // A total above 60 gives a negative result, which updateAvailableHours shows as "ZERO".
        double hoursLeft = 60 - totalHoursSelected;
        updateAvailableHours(String.valueOf(hoursLeft));
    }

    /**
     * An empty alertTitle hides the title. alertMessage is the HTML body, and alertButton1 and alertButton2 label the two
     * buttons. The second button saves; the first only closes.
     */
    void showPopupDialog (Address popup) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);

        Button btn1=dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2=dialog.findViewById(R.id.btn2CustomDialog);
        HtmlTextView txtMessageDetail=dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        TextView txtTitle=dialog.findViewById(R.id.txtTitleCustomDialog);
        Space space=dialog.findViewById(R.id.spaceCustomDialog);

        // alertTitle must not be null, since isEmpty is called on it directly.
        if (popup.alertTitle.isEmpty()) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(popup.alertTitle.trim());
        }

        txtMessageDetail.setHtml(popup.alertMessage, new LinkClickHandler(this));
        btn1.setText(popup.alertButton1);
        btn2.setText(popup.alertButton2);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Confirming sends the save request; closing with the first button leaves everything as it
        // was.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                saveDrivingHours();
            }
        });

        // Neither the back key nor a touch outside closes it, so the user has to choose one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Shown when a row's source has a matching server popup and the row has not been edited yet.
     * Confirming opens the picker for that row, using the row's current text as the old time; the
     * first button only closes.
     */
    void showOptionDialog (Address popup,TextView timeRow,TextView sourceRow,Download recapHour) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_dialog);

        Button btn1=dialog.findViewById(R.id.btn1CustomDialog);
        Button btn2=dialog.findViewById(R.id.btn2CustomDialog);
        HtmlTextView txtMessageDetail=dialog.findViewById(R.id.txtMsgDetailCustomDialog);
        TextView txtTitle=dialog.findViewById(R.id.txtTitleCustomDialog);
        Space space=dialog.findViewById(R.id.spaceCustomDialog);

        if (popup.alertTitle.isEmpty()) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(popup.alertTitle.trim());
        }

        txtMessageDetail.setHtml(popup.alertMessage, new LinkClickHandler(this));
        btn1.setText(popup.alertButton1);
        btn2.setText(popup.alertButton2);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showTimePicker(timeRow, timeRow.getText().toString(), sourceRow, recapHour);
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Edits one row in the "HH.MM" form, where MM is one of 00, 25, 50 or 75, a quarter hour
     * written as a decimal fraction. For example, "07.50" is read as 7.5 hours by recalcTotals.
     * recapHours is the Download entry behind this row.
     */
    void showTimePicker(TextView timeRow, final String oldTime, TextView sourceRow, Download recapHours) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_custom_time_picker3);

        SeekBar seekBarHours = dialog.findViewById(R.id.seekHoursCustomTimePicker);
        SeekBar seekBarMinutes = dialog.findViewById(R.id.seekMinuteCustomTimePicker);
        TextView txtHours = dialog.findViewById(R.id.txtHoursCustomTimePicker);
        TextView txtMinutes = dialog.findViewById(R.id.txtMinutesCustomTimePicker);
        Button btnDone = dialog.findViewById(R.id.btnDoneCustomTimePicker);

        // For an empty row, the labels start at "00" and the seek bars keep their layout defaults.
        if (oldTime.isEmpty()) {
            txtHours.setText("00");
            txtMinutes.setText("00");
        }
        else {
            // This needs the old time to have exactly two hour digits before the dot. For example,
            // "09.75" gives hours "09", hour progress 9, minutes "75" and minute progress 3.
            String hours = oldTime.substring(0, 2);
            String minutes = oldTime.substring(oldTime.indexOf(".") + 1);

            txtHours.setText(hours);
            // The seek bar listeners are attached further down, so these initial setProgress calls
            // do not rewrite the labels.
            seekBarHours.setProgress((int) Double.parseDouble(hours));
            // At 24 hours the minutes seek bar is disabled, so no quarter hours can be added past
            // 24.00.
            seekBarMinutes.setEnabled((int) Double.parseDouble(hours) != 24);
            txtMinutes.setText(minutes);
            // Minutes other than the four quarter values leave the minutes seek bar where it was,
            // while the label still shows the old text.
            switch (minutes) {
                case "00":
                    seekBarMinutes.setProgress(0);
                    break;
                case "25":
                    seekBarMinutes.setProgress(1);
                    break;
                case "50":
                    seekBarMinutes.setProgress(2);
                    break;
                case "75":
                    seekBarMinutes.setProgress(3);
                    break;
            }
        }

        // Closing the dialog without Done leaves the row, its source and editedViews unchanged.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        // Hours are shown zero-padded to two digits, which keeps the "HH" prefix that the
        // substring(0, 2) parse above depends on.
        seekBarHours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (i < 10) {
                    String strHours = String.valueOf(i);
                    txtHours.setText("0" + strHours);
                } else {
                    txtHours.setText(String.valueOf(i));
                }

                // Choosing 24 forces the minutes to "00" and locks them. This resets the minutes
                // seek bar, and its listener writes "00" as well.
                if (i == 24) {
                    txtMinutes.setText("00");
                    seekBarMinutes.setProgress(0);
                    seekBarMinutes.setEnabled(false);
                } else {
                    seekBarMinutes.setEnabled(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Each step of the minutes seek bar is a quarter hour written as hundredths: progress 0,
        // 1, 2 and 3 give "00", "25", "50" and "75".
        seekBarMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only progress 0 is below 10, so "0" + 0 gives "00".
                int minutes = i * 25;
                if (minutes < 10) {
                    txtMinutes.setText("0" + minutes);
                } else {
                    txtMinutes.setText(String.valueOf(minutes));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Writes the picked time into the row, which fires that row's listeners, so the total, the
        // hours left and the submit button update at once.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txtHrs = txtHours.getText().toString();
                String txtMts = txtMinutes.getText().toString();
                // For example, hours "07" and minutes "50" give "07.50".
                String time = txtHrs + "." + txtMts;

                Log.v("logggggg44444", "2.5");

                timeRow.setText(time);

                Log.v("logggggg44444", "3");

                // A changed value marks the row as edited and clears its source, both on screen
                // and in its Download entry. Picking the same time again changes neither.
                if (!time.equalsIgnoreCase(oldTime)) {
                    Log.v("logggggg44444", "4");
                    // Later clicks on this row then go straight to the picker and skip the source
                    // popup.
                    editedViews.add(timeRow);
                    sourceRow.setText("");
                    recapHours.source = "";
                    Log.v("logggggg44444", "5");
                }
                Log.v("logggggg44444", "6");
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        dialog.show();
    }

    /**
     * Needs at least six Download entries, one per row: day, date, source name and time.
     */
    void bindRecapRows() {
        // Filled before addHoursWatchers runs from onStart, so these setText calls start no
        // recalculation.
        Download firstDate = recapHours.get(0);
        dayRow1.setText(firstDate.day);
        dateRow1.setText(firstDate.date);
        sourceRow1.setText(firstDate.source);
        timeRow1.setText(firstDate.time);
        // The source code is looked up from the source name and saved per row; the row click
        // handlers use it to find a popup.
        sourceCodeByView.put(timeRow1, lookupSourceCode(firstDate.source));

        Download secondDate = recapHours.get(1);
        dayRow2.setText(secondDate.day);
        dateRow2.setText(secondDate.date);
        sourceRow2.setText(secondDate.source);
        timeRow2.setText(secondDate.time);
        sourceCodeByView.put(timeRow2, lookupSourceCode(secondDate.source));

        Download thirdDate = recapHours.get(2);
        dayRow3.setText(thirdDate.day);
        dateRow3.setText(thirdDate.date);
        sourceRow3.setText(thirdDate.source);
        timeRow3.setText(thirdDate.time);
        sourceCodeByView.put(timeRow3, lookupSourceCode(thirdDate.source));

        Download fourthDate = recapHours.get(3);
        dayRow4.setText(fourthDate.day);
        dateRow4.setText(fourthDate.date);
        sourceRow4.setText(fourthDate.source);
        timeRow4.setText(fourthDate.time);
        sourceCodeByView.put(timeRow4, lookupSourceCode(fourthDate.source));

        Download fifthDate = recapHours.get(4);
        dayRow5.setText(fifthDate.day);
        dateRow5.setText(fifthDate.date);
        sourceRow5.setText(fifthDate.source);
        timeRow5.setText(fifthDate.time);
        sourceCodeByView.put(timeRow5, lookupSourceCode(fifthDate.source));

        Download sixthDate = recapHours.get(5);
        dayRow6.setText(sixthDate.day);
        dateRow6.setText(sixthDate.date);
        sourceRow6.setText(sixthDate.source);
        timeRow6.setText(sixthDate.time);
        sourceCodeByView.put(timeRow6, lookupSourceCode(sixthDate.source));

        // updateTotalHours also writes 60 minus the total into the available value. The next line
        // then replaces that with the server's own value, so the server's figure is what shows
        // first.
        updateTotalHours(recapExtra.totalRecapHours);
        updateAvailableHours(recapExtra.availableRecapHours);
    }

    /**
     * Sums only the non-empty rows, so an empty row counts as 0. A row that is not empty must
     * parse as a number.
     */
    void recalcTotals() {
        double total = 0;
        if (!timeRow1.getText().toString().isEmpty())
            total += Double.parseDouble(timeRow1.getText().toString());

        if (!timeRow2.getText().toString().isEmpty())
            total += Double.parseDouble(timeRow2.getText().toString());

        if (!timeRow3.getText().toString().isEmpty())
            total += Double.parseDouble(timeRow3.getText().toString());

        if (!timeRow4.getText().toString().isEmpty())
            total += Double.parseDouble(timeRow4.getText().toString());

        if (!timeRow5.getText().toString().isEmpty())
            total += Double.parseDouble(timeRow5.getText().toString());

        if (!timeRow6.getText().toString().isEmpty())
            total += Double.parseDouble(timeRow6.getText().toString());

        // For example, 10.5 + 7.25 with four empty rows gives 17.75, shown as "17.75", leaving
        // 42.25.
        updateTotalHours(String.valueOf(total));
    }

    /**
     * The system back key opens the same confirmation dialog as the toolbar back button, so it
     * never finishes this screen directly.
     */
    @Override
    public void onBackPressed() {
        goToRecapList();
    }

    /**
     * Reads the recap data passed in under recapData, the same keys that the fetch branch of
     * onResponse writes, then binds the rows. The bundle and its four lists must be present, since
     * none of them is checked for null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recap_entry_driving_bc);

        View toolbarLayout = this.findViewById(R.id.toolbarLayout);
        toolbar = toolbarLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fetchUrl = "https://api.example/api/recap/get-recap-hours-b-c";
        saveUrl ="https://api.example/api/recap/save-driving-recap-hours-b-c";
        backButtonLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);
        chatButtonLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);

        // The extra keys here must match those written by the screen that opens this one and by
        // onResponse.
        Intent intent = getIntent();
        recapId = intent.getStringExtra("recapId");
        Bundle bundle = intent.getBundleExtra("recapData");
        recapHours = (ArrayList<Download>) bundle.getSerializable("arrRecapHours");
        recapSources = (ArrayList<Coordinates>) bundle.getSerializable("recapSource");
        popupData = (ArrayList<Address>) bundle.getSerializable("arrRecapPopupData");
        recapExtra = (Notice) bundle.getSerializable("recapHoursExtraData");
        String appBarTitle=intent.getStringExtra("appBarTitle");
        toolbarTitle.setText(appBarTitle);
        String title=intent.getStringExtra("title");
        titleView = findViewById(R.id.txtTitleRecapEntry);


        // These maps and the list must exist before mapErrorViews, bindRecapRows and any click
        // reach them.
        popupByKey = new HashMap<>();
        editedViews = new ArrayList<>();
        sourceCodeByView = new HashMap<>();
        errorViewsByKey = new HashMap<>();

        chatButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });

        titleView.setText(title);

        // Popups are indexed by alertLogicKey. Keys that are source codes open the option dialog
        // for a row, while "zero_hours" and "less_than_8_hours_greter_than_0_hour" are used by
        // submit. When two popups share a key, the later one wins.
        for (Address popup : popupData) {
            popupByKey.put(popup.alertLogicKey, popup);
        }
        // Only the list is emptied; the map keeps its references to the same popups.
        popupData.clear();

        // The views must be bound before the error map and the row data use them.
        bindViews();
        mapErrorViews();

        bindRecapRows();

        // The first state of the submit button is set here, because the row watchers that normally
        // update it are not attached until onStart.
        submitButton.setEnabled(!hasEmptyTimes());
    }

    /**
     * Click listeners are set again on every start, which only replaces them. The text watchers,
     * which would stack, are added only once through hoursWatchersAdded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToRecapList();
            }
        });

        timeRowLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a click within 2000 ms of the last accepted row click, so that a double
                // tap cannot open two dialogs.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // A row whose source code has no popup under that key gets null here and opens the
                // picker directly.
                Address popup = popupByKey.get(sourceCodeByView.get(timeRow1));

                // An unedited row with a matching popup shows the option dialog first; otherwise
                // the picker opens for row 1 and recapHours entry 0.
                if (popup == null || editedViews.contains(timeRow1))
                    showTimePicker(timeRow1, timeRow1.getText().toString(), sourceRow1, recapHours.get(0));
                else
                    showOptionDialog(popup, timeRow1, sourceRow1, recapHours.get(0));
            }
        });

        timeRowLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                Log.v("checkkkkk", "2  "+sourceCodeByView.get(timeRow2));

                Address popup = popupByKey.get(sourceCodeByView.get(timeRow2));
                if (popup == null || editedViews.contains(timeRow2))
                    showTimePicker(timeRow2, timeRow2.getText().toString(), sourceRow2, recapHours.get(1));
                else
                    showOptionDialog(popup, timeRow2, sourceRow2, recapHours.get(1));
            }
        });

        timeRowLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Address popup = popupByKey.get(sourceCodeByView.get(timeRow3));

                if (popup == null || editedViews.contains(timeRow3))
                    showTimePicker(timeRow3, timeRow3.getText().toString(), sourceRow3, recapHours.get(2));
                else
                    showOptionDialog(popup, timeRow3, sourceRow3, recapHours.get(2));
            }
        });

        timeRowLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Address popup = popupByKey.get(sourceCodeByView.get(timeRow4));
                if (popup == null || editedViews.contains(timeRow4))
                    showTimePicker(timeRow4, timeRow4.getText().toString(), sourceRow4, recapHours.get(3));
                else
                    showOptionDialog(popup, timeRow4, sourceRow4, recapHours.get(3));
            }
        });

        timeRowLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Address popup = popupByKey.get(sourceCodeByView.get(timeRow5));
                if (popup == null || editedViews.contains(timeRow5))
                    showTimePicker(timeRow5, timeRow5.getText().toString(), sourceRow5, recapHours.get(4));
                else
                    showOptionDialog(popup, timeRow5, sourceRow5, recapHours.get(4));
            }
        });

        timeRowLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Address popup = popupByKey.get(sourceCodeByView.get(timeRow6));
                if (popup == null || editedViews.contains(timeRow6))
                    showTimePicker(timeRow6, timeRow6.getText().toString(), sourceRow6, recapHours.get(5));
                else
                    showOptionDialog(popup, timeRow6, sourceRow6, recapHours.get(5));
            }
        });

        // Guards against attaching a second copy of each text watcher when the activity restarts.
        if (!hoursWatchersAdded) {
            addHoursWatchers();
            hoursWatchersAdded = true;
        }

        // Chooses what happens on submit from the available-hours text. At zero, it shows the
        // zero_hours popup; below 8, it shows the below-8 popup; otherwise it saves at once. Both
        // popups save only through their second button.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Address popup;
                Log.v("click1111", "1");
                // Clears the error views from any earlier reply before a new request can fill
                // them.
                hideErrorViews();
                // The "ZERO" check must come before the parse below, since Double.parseDouble
                // cannot read that text.
                if (availableHrsValue.getText().toString().equalsIgnoreCase("ZERO") ||
                        availableHrsValue.getText().toString().equals("0.0")) {
                    popup = popupByKey.get("zero_hours");
                    // When the server sent no such popup, nothing happens and no save is sent.
                    if (popup == null) return;
                } else if (Double.parseDouble(availableHrsValue.getText().toString()) < 8) {
                    popup = popupByKey.get("less_than_8_hours_greter_than_0_hour");
                    if (popup == null) return;
                } else {
                    // With 8 or more hours left, the save is sent without any popup.
                    saveDrivingHours();
                    return;
                }
                showPopupDialog(popup);
            }
        });

        // Going back fetches fresh data; onResponse then opens RecapEntryBCActivity and finishes
        // this screen.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadRecap();
            }
        });
    }
}
