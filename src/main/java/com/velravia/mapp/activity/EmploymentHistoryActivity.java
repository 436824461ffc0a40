/*
 * Runs the employment-history step of a multi-step form: gaps and employment entries appear in two
 * tabs, each server action is a POST to one endpoint, and the JSON reply decides what happens
 * next. Each request method first sets the inherited statusText and shows the loading dialog, then
 * onResponse branches on that text to close the screen with a result, reload the data or open the
 * add/edit screen. Edits go through fetchEhData, whose reply refills the shared gaps and
 * employmentHistories lists in place. The two tab fragments must register through
 * setEmploymentFragment and setGapsFragment before a reload reply arrives.
 */
package com.velravia.mapp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velravia.mapp.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.adapters.GapTabsAdapter;
import app.model2.EmploymentGap;
import app.model2.EmploymentHistory;
import app.widget.BadgeView;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;
import app.chat.NotificationCounter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity passes itself as the callback of every ApiRequest it builds, so all replies come
 * back to onResponse.
 */
public class EmploymentHistoryActivity extends BaseActivity implements ResponseCallback{
    ViewPager viewPager;
    /**
     * arId and asId come from the launching intent and are sent with every request; sectionName is
     * also replaced by the header of each reload reply.
     */
    public String arId,asId,sectionName,ehText;
    /**
     * Only read from the intent and forwarded to the add/edit screen.
     */
    String consentDate;
    TextView skipStepText;
    String apiUrl;
    /**
     * These two lists are handed to the adapter at creation and afterwards only cleared and
     * refilled, never reassigned, so any reference the adapter keeps stays current.
     */
    ArrayList<EmploymentGap> gaps;
    ArrayList<EmploymentHistory> employmentHistories;
    Button previousButton, submitButton;
    /**
     * Read from the intent at start and overwritten by each reload reply; updateNavButtons turns
     * them into button states.
     */
    protected boolean isFirstStep;
    protected boolean isLastStep;
    GapTabsAdapter pagerAdapter;
    /**
     * Both stay null until the fragments register through the setters below.
     */
    EmploymentGapsFragment gapsFragment;
    GapsProvidedByDriverFragment employmentFragment;
    FloatingActionButton addFab;
    Toolbar toolbar;
    BadgeView badgeView;
    private LinearLayout badgeContainer;
    /**
     * Registered in onStart and unregistered in onStop.
     */
    private BroadcastReceiver badgeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employment_history);

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        toolbar = (Toolbar) toolbarLayout.findViewById(R.id.toolbar);
        ImageView imageChat=(ImageView) toolbarLayout.findViewById(R.id.imageChat);
        badgeContainer=(LinearLayout)toolbarLayout.findViewById(R.id.lnt);
        badgeView=new BadgeView(getApplicationContext(),badgeContainer);
        setSupportActionBar(toolbar);

        // Every request goes to this one endpoint; the action and pfStep or currentStep params
        // tell the server what to do.
        apiUrl = "https://d3.app.example/mapp/api/pfsubmit";


        //get arraylist from intent
        Intent intent = getIntent();
        // The launcher must supply the eh_array bundle holding serializable "gaps" and "eh" lists;
        // if the bundle is missing, getBundleExtra returns null and the next line throws.
        Bundle bundle = intent.getBundleExtra("eh_array");
        gaps = (ArrayList)bundle.getSerializable("gaps");
        employmentHistories = (ArrayList)bundle.getSerializable("eh");


        sectionName = intent.getStringExtra("section_name");
        arId = intent.getStringExtra("ar_id");
        asId = intent.getStringExtra("as_id");

        // Both default to false, so a launch without them gets an enabled previous button and the
        // "next" label.
        isFirstStep = intent.getBooleanExtra("isFirstStep", false);
        isLastStep = intent.getBooleanExtra("isLastStep", false);
        ehText = intent.getStringExtra("ehText");
        consentDate  = intent.getStringExtra("consent_date");
        Log.v("consentdate",consentDate);



        previousButton = (Button)findViewById(R.id.btn_previous);
        submitButton = (Button)findViewById(R.id.btn_submit);
        skipStepText = (TextView)findViewById(R.id.txt_skip_step_EH);
        addFab = (FloatingActionButton)findViewById(R.id.fabEH);

        viewPager = (ViewPager)findViewById(R.id.viewpagerEmploymentHistory);


        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);

        //set adapter
        pagerAdapter = new GapTabsAdapter(getSupportFragmentManager(), gaps, employmentHistories);

        // The tab strip reads its pages from the pager, so the adapter is set first.
        viewPager.setAdapter(pagerAdapter);

        viewPagerTab.setViewPager(viewPager);


        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add screen with no gap attached.
                openAddInfo("add info fab");
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any source other than "dialog_skip_button" has no effect, so this button and the
                // skip text send the same request.
                submitSkip("next");
            }
        });


        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPreviousQuestion();
            }
        });


        skipStepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSkip("");
            }
        });
        imageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
    }


    //skip step
    private void submitSkip(String source) {

        // statusText "next_question" makes a successful reply close this screen with result code
        // 115 and the raw reply.
        showLoadingDialogSized("SHOW");
        statusText = "next_question";
        HashMap<String, String> params = new HashMap<>();
        params.put("pfStep", sectionName);
        params.put("action", "skip");
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("ehType",sectionName);
        params.put("t", fetchAndStoreToken());
        // tabName follows the fragment on the current page: the GapsProvidedByDriverFragment page
        // gives "eh", any other page gives "gaps".
        if((pagerAdapter.getFragment(viewPager.getCurrentItem())) instanceof GapsProvidedByDriverFragment) {
            params.put("tabName", "eh");
        }
        else{
            params.put("tabName", "gaps");
        }
        // The error dialog's skip always reports "eh"; for example, skipping from that dialog
        // while the gaps page is shown still sends tabName "eh".
        if(source.equals("dialog_skip_button")){
            params.put("tabName", "eh");
        }

        ApiRequest request = new ApiRequest(apiUrl, params, "POST", this);
        request.execute();

    }

    //click previous question button action
    void requestPreviousQuestion() {

        showLoadingDialogSized("SHOW");
        // A successful reply closes the screen with result code 116 and the raw reply.
        statusText = "previous_question";
        // currentStep here, not pfStep, carries the section name.
        String currentStep = sectionName;
        HashMap<String, String> params = new HashMap<>();
        params.put("currentStep", currentStep);
        params.put("whichStep", "previous");
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("t", fetchAndStoreToken());
        ApiRequest request = new ApiRequest(apiUrl, params, "POST", this);
        request.execute();

    }

    //save gap as a period of not being employed
    public void saveGap(EmploymentGap gap) {

        showLoadingDialogSized("SHOW");
        // statusText "eh" makes a successful reply call fetchEhData, so both lists are reloaded
        // after the save.
        statusText = "eh";
        HashMap<String, String> params = new HashMap<>();
        params.put("pfStep", sectionName);
        params.put("action", "save");
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("t", fetchAndStoreToken());
        // The gap is stored as a period of not being employed, keyed by its recordId and spanning
        // its from and to values.
        params.put("type","addInfo");
        params.put("id",gap.recordId);
        params.put("from",gap.from);
        params.put("to",gap.to);
        params.put("isNotEmployed","true");


        ApiRequest request = new ApiRequest(apiUrl, params, "POST", this);
        request.execute();

    }

    //reject employment history for a gap
    public void rejectEh(EmploymentGap gap) {

        showLoadingDialogSized("SHOW");
        // Same "eh" path: success triggers a full reload.
        statusText = "eh";
        HashMap<String, String> params = new HashMap<>();
        params.put("pfStep", sectionName);
        params.put("action", "reject-eh");
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("t", fetchAndStoreToken());
        // The gap's recordId is sent under ehId for this action.
        params.put("ehId",gap.recordId);
        params.put("from",gap.from);
        params.put("to",gap.to);
        ApiRequest request = new ApiRequest(apiUrl, params, "POST", this);
        request.execute();

    }



    //remove eh
    public void removeEh(EmploymentHistory eh){

        showLoadingDialogSized("SHOW");
        // Same "eh" path: success triggers a full reload.
        statusText = "eh";
        HashMap<String, String> params = new HashMap<>();
        params.put("pfStep", sectionName);
        params.put("action", "remove-eh");
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("t", fetchAndStoreToken());
        params.put("ehId",eh.id);

        ApiRequest request = new ApiRequest(apiUrl, params, "POST", this);
        request.execute();
    }

    //get eh response
    @Override
    public void onResponse(ApiRequest request) {

        // Only a finished request with a connection is parsed; otherwise the loading dialog is
        // closed and the connectivity dialog is shown.
        if (!request.noInternet && !request.isLoading) {

            try {

                String response = request.getParsedValue("JSON");

                // A reply that is not JSON, or lacks "status", throws and lands in the catch
                // below.
                JSONObject jsonObj = new JSONObject(response);
                ResponseParser responseParser = new ResponseParser(this);

                String status = jsonObj.getString("status");

                // Status "1" is success; the branch is chosen by the statusText set by whichever
                // method sent the last request.
                if (status.equals("1")) {

                    // The raw reply and statusText go back to the caller through the result
                    // intent; the result code tells the caller which action finished.
                    if (statusText.equals("next_question")) {
                        Intent intent = new Intent();
                        intent.putExtra("EH_Response", response);
                        intent.putExtra("api_type", statusText);
                        setResult(115, intent); //here 115 result code is for activity result
                        showLoadingDialogSized("DISMISS");
                        finish();
                        return;
                    } else if (statusText.equals("previous_question")) {
                        Intent intent = new Intent();
                        intent.putExtra("EH_Response", response);
                        intent.putExtra("api_type", statusText);
                        setResult(116, intent); //here 116 result code is for intent activity
                        showLoadingDialogSized("DISMISS");
                        finish();
                        return;
                    } else if (statusText.equals("skip_step")) {
                        Intent intent = new Intent();
                        intent.putExtra("EH_Response", response);
                        intent.putExtra("api_type", statusText);
                        setResult(117, intent); //here 117 result code is for intent activity
                        showLoadingDialogSized("DISMISS");
                        finish();
                        return;

                    }
                    else if (statusText.equals("eh")) {
                        // The dialog is closed here and reopened at once by fetchEhData.
                        showLoadingDialogSized("DISMISS");
                        fetchEhData();
                        return;
                    }
                    else if (statusText.equals("get_eh")) {
                        Log.v("hereee","1");
                        sectionName= responseParser.getHeader(jsonObj);
                        isFirstStep = responseParser.isFirstStep(jsonObj);
                        isLastStep = responseParser.isLastStep(jsonObj);
                        // Clearing before addAll keeps old entries from staying next to the new
                        // ones.
                        gaps.clear();
                        employmentHistories.clear();
                        gaps.addAll(responseParser.getGapList(jsonObj)); //get latest gap list
                        employmentHistories.addAll(responseParser.getEhList(jsonObj)); //get latest eh list
                        pagerAdapter.refresh();
                        // employmentFragment and gapsFragment must already be set through
                        // setEmploymentFragment and setGapsFragment. If either is still null, the
                        // exception lands in the catch below, which closes the loading dialog and
                        // shows an error.
                        if(employmentHistories.isEmpty()){
                            // An empty list shows the empty layout and hides the title.
                            employmentFragment.emptyLayout.setVisibility(View.VISIBLE);
                            employmentFragment.titleText.setVisibility(View.GONE);
                        }
                        else {
                            employmentFragment.emptyLayout.setVisibility(View.GONE);
                            employmentFragment.titleText.setVisibility(View.VISIBLE);

                        }
                        if(gaps.isEmpty()){
                            gapsFragment.message.setVisibility(View.VISIBLE);
                            gapsFragment.emptyLayout.setVisibility(View.VISIBLE);
                            gapsFragment.title.setVisibility(View.GONE);
                        }
                        else {
                            gapsFragment.emptyLayout.setVisibility(View.GONE);
                            gapsFragment.title.setVisibility(View.VISIBLE);

                        }

                    }
                    else if (statusText.equals("edit_eh")) {
                        // The server's full entry opens the edit screen; that screen's result
                        // comes back through onActivityResult with request code 8.
                        showLoadingDialogSized("DISMISS");
                        openEditEh(responseParser.getEhForEdit(jsonObj),"edit");
                        return;

                    }
                    else {
                        return;
                    }
                }

                else if (status.equals("-2")) {
                    // Status "-2" shows the server message and sends the user to login.
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, responseParser.getMessage(jsonObj), Toast.LENGTH_LONG).show();
                    gotoLogin();
                    return;
                }
                else if (status.equals("0")) {
                    // Status "0" carries an error whose prefix picks the display; the text after
                    // the first colon is shown, e.g. "ehError:Add a job" shows "Add a job". With
                    // no colon, indexOf gives -1, so substring starts at 0 and the whole message
                    // is shown.
                    showLoadingDialogSized("DISMISS");
                    String message = responseParser.getErrorMessage(jsonObj);
                    if (message.startsWith("mainPopup")) {
                        // Moves to the first page before showing the popup.
                        viewPager.setCurrentItem(0);
                        showOkDialog(message.substring((message.indexOf(":") + 1), message.length()), "");
                        return;
                    }
                    else if (message.startsWith("ehError")) {
                        // The dialog offers skip and ok; see showEhErrorDialog.
                        showEhErrorDialog(message.substring((message.indexOf(":") + 1), message.length()), "Employment History");
                        return;
                    }
                    else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                else if (status.equals("21")) {
                    // Status "21" opens the maintenance screen with the server message.
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(responseParser.getMessage(jsonObj));
                    return;

                }
                // Reached by the reload branch and by statuses not matched above.
                showLoadingDialogSized("DISMISS");


            }
            catch (Exception e){
                // Covers JSON errors and null fragments alike: the dialog is closed and a generic
                // toast shown.
                Log.v("Exception", "from EmploymentHistoryActivity  " + e.toString());
                showLoadingDialogSized("DISMISS");
                Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        }
        else {
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this, " ", "");
        }


    }

    /**
     * Asks the server for the full entry first; the "edit_eh" reply branch opens the edit screen
     * with it.
     */
    public void editEh(EmploymentHistory eh) {

        showLoadingDialogSized("SHOW");
        statusText = "edit_eh";
        HashMap<String, String> params = new HashMap<>();
        params.put("pfStep", sectionName);
        params.put("action", "edit-eh-info");
        params.put("type","editEhInfo");
        params.put("id", eh.id);
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("t", fetchAndStoreToken());

        ApiRequest request = new ApiRequest(apiUrl, params, "POST", this);
        request.execute();

    }


    /**
     * Reloads gaps, entries and step flags; the reply is handled by the "get_eh" branch of
     * onResponse.
     */
    public void fetchEhData() {

        showLoadingDialogSized("SHOW");
        statusText = "get_eh";
        HashMap<String, String> params = new HashMap<>();
        params.put("currentStep", sectionName);
        params.put("action", "get-eh-data");
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("t", fetchAndStoreToken());
        params.put("doNotSkip", "doNotSkip");
        ApiRequest request = new ApiRequest(apiUrl, params, "POST", this);
        request.execute();
    }

    @Override
    public void onBackPressed() {
        // Back does not close this screen directly; it shows the inherited dialog instead.
        showDriverApplicationsDialog();
    }


    //get notified when user open and close add or edit employment history
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 8 with result 118 reloads; any other result, such as a cancel, leaves
        // the lists as they are.
        if((requestCode == 8) && (resultCode == 118)){
            fetchEhData();
        }

    }

    /**
     * First step: previous disabled and submit shows the next label. Last but not first: submit
     * shows "DONE" and previous keeps its current state. Neither: previous enabled and next label.
     */
    public void updateNavButtons() {

        if (isFirstStep) {
            // change submit button text
            submitButton.setText(R.string.powerform_next_button);

            previousButton.setEnabled(false);
            previousButton.setBackgroundResource(R.drawable.rounded_border_disable_button);
        }
        else {
            if (isLastStep) {
                submitButton.setText("DONE");
            }
            else {
                submitButton.setText(R.string.powerform_next_button);
                previousButton.setEnabled(true);
                previousButton.setBackgroundResource(R.drawable.rounded_border_button);
            }
        }
    }

    /**
     * Stored so onResponse can switch this fragment's empty layout and title.
     */
    void setEmploymentFragment(GapsProvidedByDriverFragment fragment){
        employmentFragment=fragment;
    }
    /**
     * Stored so onResponse can switch this fragment's message, empty layout and title.
     */
    void setGapsFragment(EmploymentGapsFragment fragment){
        gapsFragment=fragment;
    }

    //eh error popup
    public void showEhErrorDialog(String msg, String title) {
        final Dialog dialog = new Dialog(EmploymentHistoryActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.eh_dialog_layout);

        Button skip = (Button)dialog.findViewById(R.id.btnSkipEHDialog);
        Button ok = (Button)dialog.findViewById(R.id.btnOKEHDialog);
        TextView textViewMsg = (TextView)dialog.findViewById(R.id.txtMsg);
        textViewMsg.setText(msg);

        TextView titleText = (TextView)dialog.findViewById(R.id.title);
        titleText.setText(title);

        // An empty title hides the title view.
        if(title.equals("")) titleText.setVisibility(View.GONE);



        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes the dialog and sends the skip request with tabName "eh".
                submitSkip("dialog_skip_button");
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes the dialog and moves the pager to its second page.
                viewPager.setCurrentItem(1);
            }
        });
        dialog.show();

    }

    //open add employment history screen for a gap
    public void openAddGap(EmploymentGap gap,String whichButton){
        Intent intent=new Intent(this, AddEmploymentHistoryActivityNew.class);
        intent.putExtra("ar_id", arId);
        intent.putExtra("as_id", asId);
        intent.putExtra("questionSectionName",sectionName);
        intent.putExtra("clickButton",whichButton);
        intent.putExtra("consent_date",consentDate);
        Bundle bundle = new Bundle();
        bundle.putSerializable("gaps", gap);
        intent.putExtra("gaps",bundle);
        startActivityForResult(intent, 8);
        overridePendingTransition(R.anim.slide_in_up,R.anim.stay);

    }

    /**
     * Same launch as openAddGap, but with null in place of a gap.
     */
    public void openAddInfo(String whichButton){
        Intent intent=new Intent(this, AddEmploymentHistoryActivityNew.class);
        intent.putExtra("ar_id", arId);
        intent.putExtra("as_id", asId);
        intent.putExtra("questionSectionName",sectionName);
        intent.putExtra("clickButton",whichButton);
        intent.putExtra("consent_date",consentDate);
        Bundle bundle = new Bundle();
        bundle.putSerializable("gaps", null);
        intent.putExtra("gaps",bundle);
        startActivityForResult(intent, 8);
        overridePendingTransition(R.anim.slide_in_up,R.anim.stay);
    }
    //open employment history screen to edit an existing entry
    public void openEditEh(EmploymentHistory eh,String whichButton){
        Intent intent=new Intent(this, AddEmploymentHistoryActivityNew.class);
        intent.putExtra("ar_id", arId);
        intent.putExtra("as_id", asId);
        intent.putExtra("questionSectionName",sectionName);
        intent.putExtra("clickButton",whichButton);
        intent.putExtra("consent_date",consentDate);
        Bundle bundle = new Bundle();
        bundle.putSerializable("eh", eh);
        intent.putExtra("eh",bundle);
        startActivityForResult(intent, 8);
        overridePendingTransition(R.anim.slide_in_up,R.anim.stay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the counter each time the screen comes to the foreground.
        setBadgeHelpShift(badgeContainer);
    }
    /**
     * Each broadcast with this action re-reads the counter: above zero shows the count with an
     * animation, zero or less hides the badge.
     */
    private void registerBadgeReceiver() {
        Log.v("calledUU","registerReceiver");

        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("calledUU","3");

                int count = NotificationCounter.getCount();
                Log.v("showww","rrr");

                if (count > 0) {
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                    badgeView.animate();
                } else {
                    badgeView.hide();
                }
            }
        };
        registerReceiver(badgeReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(sectionName);
        }
        updateNavButtons();
        registerBadgeReceiver();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from unregistering, such as a receiver that was not registered, is
        // swallowed.
        try {
            if (badgeReceiver != null) {
                unregisterReceiver(badgeReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the counter's value on the badge when it is above zero and hides the badge otherwise;
     * the view argument is not read.
     */
    void setBadgeHelpShift(View view){

        int count = NotificationCounter.getCount();
        if (count > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));
            badgeView.show();

        } else {
            badgeView.hide();
        }
    }
}
