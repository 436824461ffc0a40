/*
 * Lets the user pick one production for a shift step, either a row from a list passed in the
 * launching intent or a single manually entered production held as a CarrierRequest, and then
 * posts that choice to the server. The list row and the manual entry exclude each other: choosing
 * one clears the other, and the Done button is enabled only while one of them is chosen. Three
 * requests (add, previous step, skip) all report to onResponse. Before each request the shared
 * statusText field is set, so onResponse can tell which request answered and which screen to open
 * next from the server's screenType.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.adapters.ProductionAdapter2;
import app.hos.parse.HosResponseParser;
import app.hos.parse.IntCallback;

import app.widget.BadgeView;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import app.model.CarrierRequest;
import app.model.ProductionItem;

import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the adapter's row-tap callback (IntCallback), the callback for every ApiRequest it
 * starts (ResponseCallback), and the receiver of entries from the manual-production bottom sheet.
 */
public class ProductionActivity extends BaseActivity implements IntCallback, ResponseCallback, CarrierInfoSheet.CarrierInfoSubmitListener {

    private RecyclerView rvProduction;

    private ArrayList<ProductionItem> productionList;
    /**
     * defaultProduction is matched against list item ids to preselect a row, and "0" means there
     * is no suggestion; lastAddedProduction is only copied into oldProduction.
     */
    private String defaultProduction, lastAddedProduction;
    LinearLayout lnNavigateBack,lnManualProduction,lnChatAppbar;

    ProductionAdapter2 productionAdapter;

    String addProductionUrl;
    Button btnDone;
    /**
     * Sent as old_production on every add request; onCreate overwrites this empty default with the
     * lastAddedProduction extra.
     */
    String oldProduction="";

    /**
     * Request context taken from the intent extras and echoed back on every request. The
     * manage_production response refreshes callDateTime, shiftType, calendarDate and moduleName
     * before this screen finishes.
     */
    String currentScreen,previousStepUrl,skipProductionUrl,callDateTime,shiftType,moduleName,calendarDate,enableBack;
    /**
     * "0" enables the manual-production section; any other value hides it, and the value is also
     * sent back as add_process_type.
     */
    String addProcessType="0";
    TextView txtManualProdTitle,txtManualProdName,txtTitle;

    CarrierRequest manualProduction;
    TableRow trManualProdEdit,trAddManualProduction;
    ImageView imgSelectManual;
    /**
     * isManualSelected makes the manual entry count as the current choice in hasSelection and is
     * cleared when a list row is tapped; isSkipProduction only decides whether the skip control is
     * shown.
     */
    boolean isManualSelected,isSkipProduction;

    RelativeLayout rlSkip;
    BadgeView chatBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_production);

        // Every value the screen needs comes from these extras; productionList and
        // manual_production are Serializable model objects passed from the previous screen.
        Bundle bb = getIntent().getExtras();
        productionList  = (ArrayList<ProductionItem>) bb.getSerializable("productionList");
        defaultProduction = bb.getString("defaultProduction");
        lastAddedProduction = bb.getString("lastAddedProduction");
        // Keeps the production the server last recorded so addProduction can report it as
        // old_production even after the user picks another.
        oldProduction = lastAddedProduction;

        currentScreen = bb.getString("screenType");
        callDateTime = bb.getString("callDateTime");
        enableBack = bb.getString("enableBack");
        shiftType = bb.getString("shiftType");
        calendarDate = bb.getString("calendarDate");
        moduleName = bb.getString("moduleName");
        addProcessType = bb.getString("add_process_type");
        manualProduction= (CarrierRequest) bb.getSerializable("manual_production");
        isSkipProduction= bb.getBoolean("isSkipProduction");

        rvProduction = findViewById(R.id.rvProduction);

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        TextView tv_toolbar_title = toolbarLayout.findViewById(R.id.toolbar_title);
        lnNavigateBack=toolbarLayout.findViewById(R.id.lnNavigateBack);

        tv_toolbar_title.setText("Add Production");
        tv_toolbar_title.setAllCaps(false);

        btnDone = findViewById(R.id.btnDone);
        TextView tvProdTitle = findViewById(R.id.txtProdTitle);

        trAddManualProduction = findViewById(R.id.tr1);
        lnManualProduction=findViewById(R.id.ln2);
        txtManualProdTitle = findViewById(R.id.txtManualProdTitle);
        txtManualProdName = findViewById(R.id.txtManualProdName);
        txtTitle = findViewById(R.id.txtTitle);

        trManualProdEdit=findViewById(R.id.trManualProdEdit);
        imgSelectManual=findViewById(R.id.imgSelectManual);

        rlSkip=findViewById(R.id.rlSkip);

        lnChatAppbar = (LinearLayout) toolbarLayout.findViewById(R.id.lnChatAppbar);
        // The badge is anchored to the chat icon in the app bar; onResume refreshes its count.
        chatBadge = new BadgeView(getApplicationContext(), lnChatAppbar);
        lnChatAppbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });

         // Fixed endpoints, each used by one request method: addProduction, getPreviousStep and
         // skipProduction.
         addProductionUrl = "https://app.example/hos/shift-s-o-s/add-production";
         previousStepUrl = "https://app.example/hos/shift-s-o-s/get-previous-step";
         skipProductionUrl = "https://app.example/hos/shift-s-o-s/skip-production";

        lnNavigateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps within 2000 ms of the last accepted one. lastTime is shared with
                // the Done and skip handlers, so a tap on any of the three blocks the others too,
                // which keeps a second request from being queued while the first is pending.
                if (SystemClock.elapsedRealtime() - lastTime < 2000){
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();

                // "1" asks the server for the previous screen; "2" calls the framework's back
                // handling directly, skipping this class's onBackPressed override and its
                // confirmation dialog; any other value does nothing here.
                if (enableBack.equals("1")){ //get previous step
                    getPreviousStep();
                } else if (enableBack.equals("2")){
                    ProductionActivity.super.onBackPressed();
                }
            }
        });

        // With "0" the arrow is INVISIBLE rather than GONE, so the toolbar layout keeps its
        // spacing.
        if (enableBack.equals("0")){
            lnNavigateBack.setVisibility(View.INVISIBLE);
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        rvProduction.setLayoutManager(mLayoutManager);
        // The adapter owns the list selection; this activity only reads it through getSelectedItem
        // and resets it through setSelectedPosition, and row taps come back through onResult.
        productionAdapter = new ProductionAdapter2(this, productionList, this);
        rvProduction.setAdapter(productionAdapter);
        DividerItemDecoration decoration = new androidx.recyclerview.widget.DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        Drawable verticalDivider = ContextCompat.getDrawable(this, R.drawable.custom_divider2);
        decoration.setDrawable(verticalDivider);
        rvProduction.addItemDecoration(decoration);

        // Same 2000 ms guard as the back arrow, so double taps on Done send add-production only
        // once.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 2000){
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                addProduction();
            }
        });

        // Decides the initial state of the manual section. In add mode "0" the rules are: empty
        // list with no manual name shows nothing; empty list with a manual name selects the manual
        // entry; non-empty list with a suggestion hides the manual section and preselects the
        // suggestion; non-empty list without a suggestion ("0") selects the manual entry only if
        // it has a name.
        if (addProcessType.equals("0")) {

            if (productionList.isEmpty()) {
                txtTitle.setVisibility(View.GONE);
                Log.v("debg"," 11111 ");

                // An empty carrier name marks "no manual production yet"; the add-manual row stays
                // visible so the user can create one.
                if (manualProduction.getCarrier().getName().isEmpty()) {//show list only
                    Log.v("debg"," 2222 ");

                    txtManualProdTitle.setVisibility(View.GONE);
                    lnManualProduction.setVisibility(View.GONE);
                } else { //manual production

                    Log.v("debg"," 3333 ");

                    showManualProduction(manualProduction);
                    btnDone.setEnabled(true); //show done button
                }

            } else {//list not empty
                Log.v("debg"," 4444 ");

                // For example, defaultProduction "P12" hides the manual section and tries to
                // select the row whose id is "p12" ignoring case; if no row matches, nothing is
                // selected and Done stays disabled.
                if (!(defaultProduction.equals("0"))) { //untick manual
                    txtManualProdTitle.setVisibility(View.GONE);
                    lnManualProduction.setVisibility(View.GONE);
                    selectProductionByName(productionList,defaultProduction); //select by default/suggested prod name
                } else {
                    if (!manualProduction.getCarrier().getName().isEmpty()){//manual production
                        showManualProduction(manualProduction);
                        btnDone.setEnabled(true);
                    }

                }
            }

        } else {
            // In any mode other than "0" only list rows can be chosen, so the add row, the manual
            // title and the manual entry are all hidden.
            trAddManualProduction.setVisibility(View.GONE);
            txtManualProdTitle.setVisibility(View.GONE);
            lnManualProduction.setVisibility(View.GONE);
        }

        // Editing and adding both open the same bottom sheet seeded with the current
        // manualProduction; the result comes back through submit.
        trManualProdEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarrierInfoSheet c = new CarrierInfoSheet(ProductionActivity.this,manualProduction,ProductionActivity.this);
                c.show(getSupportFragmentManager(), "ModalBottomSheet");

            }
        });

        // Tapping the stored manual entry selects it: it sets the flag, clears any list row so
        // only one choice is active, and highlights the name in orange (the same colour
        // showManualProduction uses).
        lnManualProduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgSelectManual.setVisibility(View.VISIBLE);
                isManualSelected=true;
                clearSelection();

                btnDone.setEnabled(true); //show done button

                txtManualProdName.setTextColor(Color.parseColor("#EE8146"));
            }
        });

        trAddManualProduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarrierInfoSheet c = new CarrierInfoSheet(ProductionActivity.this,manualProduction,ProductionActivity.this);
                c.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        // Recomputed after all the branches above, so the final enabled state follows the actual
        // selection: a preselected row or a shown manual entry enables Done.
        btnDone.setEnabled(hasSelection());

        if (isSkipProduction){
            rlSkip.setVisibility(View.VISIBLE);
            rlSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The skip guard uses a shorter 500 ms window but the same shared lastTime.
                    if (SystemClock.elapsedRealtime() - lastTime < 500){
                        return;
                    }
                    lastTime = SystemClock.elapsedRealtime();

                    skipProduction();
                }
            });
        } else {
            rlSkip.setVisibility(View.GONE);
        }

    }

    /**
     * Hardware or gesture back never just leaves: it asks for confirmation before going to the
     * dashboard.
     */
    @Override
    public void onBackPressed() {
        showYesNoNavigationDialog("HOS_DASHBOARD");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume so a count that changed while another screen was on top, for
        // example the chat opened from the app bar, shows up here.
        setBadgeHelpShift(lnChatAppbar);
    }

    /**
     * The View argument is not used; the badge was already bound to lnChatAppbar in onCreate.
     */
    void setBadgeHelpShift(View v){

        // A count of zero or less hides the badge, and any positive count is shown as its decimal
        // text.
        int count = NotificationCounter.getCount();
        if (count>0){
            chatBadge.setText(String.valueOf(NotificationCounter.getCount()));
            chatBadge.show();
        } else {
            chatBadge.hide();
        }
    }

    /**
     * Called by CarrierInfoSheet after the user saves the manual form; prodName is ignored because
     * the name is read from r inside showManualProduction.
     */
    @Override
    public void submit(CarrierRequest r, String prodName) {
        showManualProduction(r);
    }

    /**
     * Runs after the adapter reports a row tap; the position is not used. The manual entry is
     * deselected and its name turns back to grey, and Done follows hasSelection, which now depends
     * only on the adapter.
     */
    @Override
    public void onResult(int position) {
        btnDone.setEnabled(hasSelection()); //show done button
        imgSelectManual.setVisibility(View.INVISIBLE);
        isManualSelected = false;// reset manual flag
        txtManualProdName.setTextColor(Color.parseColor("#626262"));
    }

    /**
     * NO_POSITION (-1) makes getSelectedItem return no row, and the full refresh redraws every row
     * without its selected state.
     */
    void clearSelection() {
        productionAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
        productionAdapter.notifyDataSetChanged();
    }

    /**
     * True when a list row is selected or the manual entry is chosen; the onCreate branches, the
     * manual entry's tap handler and onResult keep these two states mutually exclusive.
     */
    boolean hasSelection() {
        return productionAdapter.getSelectedItem() != null ||
                isManualSelected;
    }

    /**
     * Despite its parameter name, this compares the target with each item's id, not its name,
     * after lowercasing and trimming both. For example " ABC " matches id "abc". The first match
     * wins. The return value is ignored by onCreate, and the adapter is not told to redraw here
     * because it is called before the first layout.
     */
    boolean selectProductionByName(ArrayList<ProductionItem> list, String targetName) {
        boolean matchFound = false;
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getId().toLowerCase().trim();

            if (name.equals(targetName.toLowerCase().trim())) {
                productionAdapter.setSelectedPosition(i);        // RecyclerView position
                matchFound = true;
                break;
            }
        }

        return matchFound;
    }

    /**
     * Displays r and makes it the current choice: it stores r so addProduction and the edit sheet
     * use the newest entry, marks the manual flag, and clears any list row.
     */
    void showManualProduction(CarrierRequest r) {
        txtManualProdTitle.setVisibility(View.VISIBLE);
        lnManualProduction.setVisibility(View.VISIBLE);

        txtManualProdName.setText(r.getProductionName());

        manualProduction=r;

        imgSelectManual.setVisibility(View.VISIBLE);
        isManualSelected=true;

        clearSelection();

        // INVISIBLE keeps the row's space in the layout while preventing a second manual
        // production from being added.
        trAddManualProduction.setVisibility(View.INVISIBLE);
        btnDone.setEnabled(true); //show done button

        txtManualProdName.setTextColor(Color.parseColor("#EE8146"));
    }

    /**
     * Handles the answer to all three requests. Status "1" routes by statusText and the server's
     * screenType; "-2" shows the message and returns to login; "10" offers an app update; "0"
     * shows the first error; "21" opens the maintenance screen. Every path dismisses the loading
     * dialog, including unknown statuses and any exception while parsing the JSON, which is
     * otherwise dropped without a message.
     */
    @Override
    public void onResponse(ApiRequest r) {

        // A callback flagged as having no internet, or still flagged as loading, is treated as a
        // connection failure and shows the internet dialog.
        if (!r.noInternet && !r.isLoading){

            try {
                String result = r.getParsedValue("JSON");
                JSONObject jo = new JSONObject(result);

                HosResponseParser p = new HosResponseParser(this);

                // getString throws when "status" is missing, which lands in the catch below and
                // only dismisses the loader.
                String status = jo.getString("status");

                if (status.equals("1")) {

                    // Add and skip share one routing table because both finish this step and the
                    // server names the next screen. A screenType matching none of the branches
                    // leaves the user here with the loader dismissed.
                    if (statusText.equals("addProd") || statusText.equals("skip")) {

                        showLoadingDialogSized("DISMISS");

                        String screenType = p.parseScreenType(jo);
                        if (screenType.equals("add_vehicle")) {
                            Intent i = new Intent(this, VehicleTypeActivity.class);
                            Bundle b = new Bundle();
                            b.putString("licNo", p.parseLicenseNo(jo));
                            b.putString("selectedVehicleType", p.parseSelectedVehicleType(jo));
                            b.putString("screenType", screenType);
                            b.putString("callDateTime", p.parseCallDatetime(jo));
                            b.putString("productionName", p.parseProductionName(jo));
                            b.putString("shiftType", p.parseShiftType(jo));
                            b.putString("calendarDate", p.parseCalendarDate(jo));
                            b.putString("moduleName", p.parseModuleName(jo));
                            b.putString("enableBack", p.parseEnableBack(jo));
                            b.putString("addProcessType", p.parseAddProcessType(jo));
                            i.putExtras(b);
                            // Each branch launches the next screen, then plays the slide-in
                            // transition, then calls finish. This order matters: the transition
                            // must follow startActivity to animate it, and finishing removes this
                            // step from the back stack.
                            startActivity(i);

                            applySlideInRightTransition();

                            finish();

                        } else if (screenType.equals("carrier_info")) {
                            Intent i = new Intent(this, CarrierInfoActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("manual_production", p.parseManualProduction(jo));
                            b.putString("productionName", p.parseProductionName(jo));
                            b.putString("callDateTime", p.parseCallDatetime(jo));
                            b.putString("screenType", screenType);
                            b.putString("shiftType", p.parseShiftType(jo));
                            b.putString("calendarDate", p.parseCalendarDate(jo));
                            b.putString("moduleName", p.parseModuleName(jo));
                            i.putExtras(b);
                            startActivity(i);

                            applySlideInRightTransition();

                            finish();

                        } else if (screenType.equals("log_view_landing")) {
                            // This branch finishes without a slide transition.
                            Intent i = new Intent(this, CurrentShiftLogViewActivity.class);
                            Bundle b = new Bundle();
                            b.putString("displayDate", p.parseDisplayDate(jo));
                            b.putString("callDateTime", p.parseCallDatetime(jo));
                            b.putString("screenTitle", p.parseScreenTitle(jo));
                            b.putString("shiftType", p.parseShiftType(jo));
                            b.putString("calendarDate", p.parseCalendarDate(jo));
                            b.putString("moduleName", p.parseModuleName(jo));
                            b.putString("callDateTime", p.parseCallDatetime(jo));
                            b.putSerializable("logViewServices", p.parseShiftButtons(jo));
                            b.putString("validationDate", p.parseCurrentDate(jo));
                            b.putSerializable("customDialogPopUps", p.parseRecapPopups(jo));
                            b.putBoolean("isVisibleEndShift", p.parseDisplayEndShiftEnabled(jo));
                            b.putBoolean("isEnableEndShift", p.parseEndShiftEnabled(jo));
                            b.putBoolean("isEnableCertify", p.parseCertifyEnabled(jo));
                            b.putBoolean("highlightPTI", p.parseMissingPtiFormAndManner(jo));
                            b.putString("logCertifyStatus", p.parseCertifyLogStatus(jo));
                            i.putExtras(b);
                            startActivity(i);

                            finish();

                        } else if (screenType.equals("add_trailer")) {
                            // Unlike the other branches this one does not finish, so back from the
                            // trailer screen returns here.
                            Intent i = new Intent(this, AddTrailerActivity.class);
                            Bundle b = new Bundle();
                            b.putString("callDateTime", p.parseCallDatetime(jo));
                            b.putString("screenType", screenType);
                            b.putString("productionName", p.parseProductionName(jo));
                            b.putString("trailer_license", p.parseTrailerLicense(jo));
                            b.putString("shiftType", p.parseShiftType(jo));
                            b.putString("calendarDate", p.parseCalendarDate(jo));
                            b.putString("moduleName", p.parseModuleName(jo));
                            b.putString("addProcessType", p.parseAddProcessType(jo));
                            b.putString("enableBack", p.parseEnableBack(jo));
                            i.putExtras(b);
                            startActivity(i);

                            applySlideInRightTransition();

                        } else if (screenType.equals("manage_production")) {

                            // The fields are updated before the intent is built, although this
                            // activity finishes right after; only productionList is actually used,
                            // passed as arrProduction.
                            productionList= p.parseProductionList(jo);
                            callDateTime = p.parseCallDatetime(jo);
                            shiftType = p.parseShiftType(jo);
                            calendarDate = p.parseCalendarDate(jo);
                            moduleName = p.parseModuleName(jo);

                            Intent i = new Intent(this, ProductionListActivity.class);
                            Bundle b = new Bundle();
                            b.putString("callDateTime", p.parseCallDatetime(jo));
                            b.putString("production_name", p.parseProductionName(jo));
                            b.putString("shiftType", p.parseShiftType(jo));
                            b.putString("calendarDate", p.parseCalendarDate(jo));
                            b.putString("moduleName", p.parseModuleName(jo));
                            b.putSerializable("arrProduction",productionList);
                            i.putExtras(b);
                            startActivity(i);

                            applySlideInLeftTransition();

                            finish();

                        }

                    } else if (statusText.equals("previous")) {

                        // previous is set only by getPreviousStep. The call-time screen is opened
                        // without finishing, while the previous-shift screen finishes this one.
                        showLoadingDialogSized("DISMISS");

                        String screenType = p.parseScreenType(jo);
                        if (screenType.equals("set_call_time")) {
                            Intent i = new Intent(this, StartingDetailsActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("validation", p.parseCallTimeValidation(jo));
                            b.putString("callDateTime", p.parseCallDatetime(jo));
                            b.putString("production_name", p.parseProductionName(jo));
                            b.putString("location", p.parseLocation(jo));
                            b.putString("hiddenCallDateTime", p.parseHdnCallDatetime(jo));
                            b.putString("shiftType", p.parseShiftType(jo));
                            b.putString("calendarDate", p.parseCalendarDate(jo));
                            b.putString("moduleName", p.parseModuleName(jo));
                            b.putSerializable("outsideCityObj", p.parseStartingOutsideCity(jo));
                            i.putExtras(b);
                            startActivity(i);

                            applySlideInLeftTransition();

                        } else if (screenType.equals("prev_shift_set_call_time")) {
                            Intent i = new Intent(this, PreviousShiftDetailsActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("validation2", p.parseWrapTimeValidation(jo));
                            b.putString("callDateTime", p.parseCallDatetime(jo));
                            b.putString("production_name", p.parseProductionName(jo));
                            b.putString("location", p.parseLocation(jo));
                            b.putString("hiddenCallDateTime", p.parseHdnCallDatetime(jo));
                            b.putString("endLocation", p.parseEndLocation(jo));
                            b.putString("wrapDateTime", p.parseWrapDatetime(jo));
                            b.putString("shiftDate", p.parseShiftDate(jo));
                            b.putString("shiftType", p.parseShiftType(jo));
                            b.putString("calendarDate", p.parseCalendarDate(jo));
                            b.putString("moduleName", p.parseModuleName(jo));

                            b.putSerializable("outsideCityObj", p.parseStartingOutsideCity(jo));
                            b.putSerializable("outsideCityObjEndLoc", p.parseEndingOutsideCity(jo));
                            b.putString("screenType", screenType);
                            i.putExtras(b);
                            startActivity(i);

                            applySlideInLeftTransition();

                            finish();

                        }

                    }

                } else if (status.equals("-2")) {

                    // Session rejected: the server's message is shown before gotoLogin leaves this
                    // screen.
                    showLoadingDialogSized("DISMISS");

                    Toast.makeText(this, p.parseMessage(jo), Toast.LENGTH_LONG).show();
                    gotoLogin();

                } else if (status.equals("10")) {

                    // Update required: parseUpdateAvailable supplies the content for the update
                    // dialog.
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(p.parseUpdateAvailable(jo));

                } else if (status.equals("0")) {

                    // Validation failure: only the first error from the response is shown, and the
                    // screen stays as it was so the user can change the choice.
                    showLoadingDialogSized("DISMISS");
                    showToast2(p.parseFirstError(jo));

                } else if (status.equals("21")) {

                    showLoadingDialogSized("DISMISS");

                    //server under maintenance
                    String message = p.parseMessage(jo);
                    gotoMaintenance(message);
                } else {
                    // Any other status, and any parsing exception below, only dismisses the loader
                    // with no message.
                    showLoadingDialogSized("DISMISS");
                }

            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
            }

        } else{
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this," ","");
        }
    }

    /**
     * Builds the add request from the current choice. A selected list row sends its trimmed id and
     * name. With no row selected, production_id is "0" and the manual entry's name and carrier
     * fields are sent, so this branch expects manualProduction to be set, which the Done button's
     * enable rule ensures through hasSelection.
     */
    private void addProduction(){
        // Set before the request starts so onResponse routes the reply through the add/skip
        // branch.
        statusText = "addProd";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());

        if (productionAdapter.getSelectedItem() != null) {
            params.put("production_id", productionAdapter.getSelectedItem().getId().trim());
            params.put("production_name", productionAdapter.getSelectedItem().getName().trim());

            // Both branches of this check send oldProduction unchanged, so old_production is
            // always the value received at launch, or "" when it was empty.
            if (oldProduction.isEmpty()){
                params.put("old_production","");
            } else {
                params.put("old_production",oldProduction);
            }

        } else {
            // "0" tells the server that no list production was chosen and that the manual fields
            // below describe the production.
            params.put("production_id", "0"); // no selection
            if (oldProduction.isEmpty()){
                params.put("old_production","");
            } else {
                params.put("old_production",oldProduction);
            }
            params.put("production_name", manualProduction.getProductionName());
            params.put("carrier_name", manualProduction.getCarrier().getName());
            params.put("carrier_address", manualProduction.getCarrier().getAddress());
            params.put("city_state", manualProduction.getCarrier().getCityState());
            params.put("zip", manualProduction.getCarrier().getZip());
        }

        // These context fields are sent on every add request, whichever branch filled the
        // production fields.
        params.put("call_datetime",callDateTime);
        params.put("shift_type",shiftType);
        params.put("calendar_date",calendarDate);
        params.put("module_name",moduleName);
        params.put("add_process_type",addProcessType);

        // ApiRequest runs with this activity as its callback, so the result arrives in onResponse.
        new ApiRequest(addProductionUrl, params, "POST", this).execute();
    }

    /**
     * Asks the server which screen came before this one; current_screen carries the screenType
     * extra this activity was opened with.
     */
    private void getPreviousStep(){
        statusText = "previous";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime",callDateTime);
        params.put("current_screen",currentScreen);
        params.put("shift_type",shiftType);
        params.put("calendar_date",calendarDate);
        params.put("module_name",moduleName);

        new ApiRequest(previousStepUrl, params, "POST", this).execute();
    }

    /**
     * Skips choosing a production; the reply follows the same routing as add, but no production
     * fields are sent.
     */
    private void skipProduction(){
        statusText = "skip";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime",callDateTime);
        params.put("shift_type",shiftType);
        params.put("calendar_date",calendarDate);
        params.put("module_name",moduleName);

        new ApiRequest(skipProductionUrl, params, "POST", this).execute();
    }


}
