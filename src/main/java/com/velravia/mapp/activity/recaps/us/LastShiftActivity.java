/*
 * Runs the last-shift step of a recap. The activity shows a yes/no question, then at most one of
 * two fragments (previous employer or today's employer) in a single container. Most user actions,
 * from the buttons here or from the fragments through listener callbacks, send a POST with the
 * recap id and a token, and record in statusText which request was sent. onResponse branches on
 * the JSON status and on statusText. It refreshes the shared fields from the reply, then swaps the
 * fragment, removes it, or moves to another recap activity. Fragments are built from those shared
 * fields, so the fields must be refreshed before a fragment is shown.
 */
package com.velravia.mapp.activity.recaps.us;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.model2.Address;
import app.model2.Download;
import app.model2.PreEmpData;
import app.model2.Profile;
import model.LastShiftQuestion;
import app.model2.Tab;
import app.model2.TodaysEmpData;
import app.model2.Ticket;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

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
 * Implements the fragments' listener interfaces so their submit and navigation events come back
 * here. Each callback below maps onto one request method or onto handleBackNavigation.
 */
public class LastShiftActivity extends BaseActivity implements
        ResponseCallback,   LastShiftPrevEmpFragment.SubmitListener, TodaysEmpFragment.RecapListener, LastShiftPrevEmpFragment.NavigationListener,TodaysEmpFragment.PreviousNavigator{

    /**
     * Endpoints for the six requests. They are assigned in onCreate, so no request method may run
     * before onCreate.
     */
    String saveLastShiftUrl,caRuleQuestionsUrl,previousEmployerBackUrl,todaysEmployerBackUrl,savePreviousEmployerUrl,saveTodaysEmployerUrl;
    Button previousButton;
    /**
     * Choices for the rules-operated-under dropdowns, passed on to the fragments. They are
     * refreshed from each successful employer-related response.
     */
    ArrayList<Tab> preEmpRulesOperatedUnderDropDown,todaysEmpRulesOperatedUnderDropDown;

    /**
     * Current data for each step, taken first from the launching intent and then replaced from
     * server replies. showEmployerFragment copies these into fragment arguments.
     */
    PreEmpData preEmpData;
    TodaysEmpData todaysEmpData;
    LastShiftQuestion lastShift;
    /**
     * Last tapped answer, "Yes" or "No". It starts empty and is sent as answer_4 by
     * saveLastShiftAnswer.
     */
    String answer="";
    Toolbar toolbar;
    /**
     * screenType chooses which fragment, if any, to show. It comes from the intent at first and
     * from the server afterwards.
     */
    String screenType,appBarTitle,recapId;
    /**
     * Set from the intent and never changed here. It shows or hides the previous button and
     * decides where handleBackNavigation goes when no fragment is showing.
     */
    boolean isCA80Flag;
    /**
     * Reassigned on every showEmployerFragment call. The hide and back methods call
     * getSupportFragmentManager() directly instead.
     */
    FragmentManager fragmentManager;
    /**
     * References to the most recently shown or attached fragment of each kind. The status 0 branch
     * uses them to show per-field errors, so they must be non-null when an employer save fails.
     */
    LastShiftPrevEmpFragment previousEmployerFragment;
    TodaysEmpFragment todaysEmployerFragment;
    ArrayList<Address> popupData;


    //Toolbar items
    TextView  titleText;
    LinearLayout  navigateBackLayout, chatAppbarLayout;
    BadgeView helpShiftBadge;

    TextView questionText;


    /**
     * Sends the yes/no answer to question 4. A success reply can open an employer fragment or
     * leave for the recap hours screen.
     */
    public void saveLastShiftAnswer() {
        // Set before the request is sent so onResponse can tell which call this reply belongs to.
        // If another request starts first, its statusText replaces this one.
        statusText = "save_last_shift_yes_no";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> args1 = new HashMap<>();
        args1.put("recap_id",recapId);
        args1.put("question_4","4");
        args1.put("answer_4",answer);
        args1.put("t",fetchAndStoreToken());
        new ApiRequest(saveLastShiftUrl, args1, "POST", this).execute();
    }

    /**
     * Used only when no fragment is showing and isCA80Flag is set. It asks the server for the
     * previous step's data, which onResponse opens in Recap_70_80_Activity.
     */
    public void requestBackPressed() {
        statusText = "back_pressed";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> args1 = new HashMap<>();
        args1.put("recap_id", recapId);
        args1.put("t",fetchAndStoreToken());
        new ApiRequest(caRuleQuestionsUrl, args1, "POST", this).execute();
    }

    /**
     * One handler for every request in this class. The JSON status picks the outcome: 1 success, 0
     * validation error, 10 update available, -2 go to login, 21 maintenance, 2 custom message. Any
     * other status just dismisses the loading dialog. A missing status key, bad JSON or any parser
     * exception ends in the catch block's toast.
     */
    @Override
    public void onResponse(ApiRequest apiRequest) {
        // With no internet, or while the request still reports it is loading, nothing is parsed:
        // the dialog is dismissed and the internet dialog is shown.
        if (!apiRequest.noInternet && !apiRequest.isLoading) {
            try {
                String strResponse = apiRequest.getParsedValue("JSON");
                JSONObject jo = new JSONObject(strResponse);
                ResponseParser rp = new ResponseParser(this);
                String status = jo.getString("status");
                // In the success branches the loading dialog stays up while fragments are swapped.
                // It is dismissed on the shared line after the if chain, unless the branch has
                // already finished this activity.
                if (status.equals("1")) {
                    // Leaving backwards from the question screen. The previous step's data is
                    // bundled for Recap_70_80_Activity, this activity is finished, and a
                    // left-slide transition marks the move back.
                    if (statusText.equals("back_pressed")) {
                        appBarTitle = rp.getHeader(jo);

                        Ticket recap_70_80 = rp.getRecap7080Data(jo);
                        ArrayList<Address> arrRecapPopupData = rp.getRecapAlertList(jo);
                        Intent intent = new Intent(this, Recap_70_80_Activity.class);
                        intent.putExtra("appBarTitle", appBarTitle);
                        intent.putExtra("recapId", recapId);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("recap_70_80", recap_70_80);
                        bundle.putSerializable("arrRecapPopupData", arrRecapPopupData);
                        intent.putExtra("recap_70_80_bundle", bundle);
                        // Lets the target activity tell that it was reached by going back.
                        intent.putExtra("isFromBackPressed", true);
                        startActivity(intent);
                        finish();
                        applySlideInLeftTransition();
                    } else if (statusText.equalsIgnoreCase("save_last_shift_yes_no")) {
                        // Every shared field is refreshed before showEmployerFragment runs,
                        // because the new fragment reads them as its arguments.
                        screenType = rp.getScreenType(jo);
                        appBarTitle = rp.getHeader(jo);
                        titleText.setText(appBarTitle);
                        lastShift = rp.getLastShiftData(jo);
                        preEmpRulesOperatedUnderDropDown = rp.getRulesPrevEmpDropDown(jo);
                        todaysEmpRulesOperatedUnderDropDown = rp.getRulesTodaysEmpDropDown(jo);
                        preEmpData = rp.getPreviousEmployerData(jo);
                        todaysEmpData = rp.getTodaysEmployerData(jo);
                        popupData = rp.getRecapAlertList(jo);
                        Log.v("callng","1");
                        // Any screenType other than these three leaves only the updated title and
                        // no fragment.
                        if (screenType.equals("last_shift_previous_employer")) {
                            showEmployerFragment("previous_employer", "up_down");
                        } else if (screenType.equals("last_shift_todays_employer")) {
                            showEmployerFragment("todays_employer", "up_down");
                        } else if (screenType.equals("recap_hours")) {
                            // Skips both employer steps and hands the recap hours lists to
                            // RecapEntryActivity. This activity then finishes, so it is not kept
                            // on the back stack.
                            ArrayList<Download> arrRecapHours = rp.getRecapHoursList(jo);
                            Intent intent = new Intent(LastShiftActivity.this, RecapEntryActivity.class);
                            intent.putExtra("recapId", recapId);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("arrRecapHours", arrRecapHours);
                            bundle.putSerializable("recapSource", rp.getSourceList(jo));
                            bundle.putSerializable("recapHoursExtraData", rp.getRecapHoursExtraData(jo));
                            bundle.putSerializable("arrRecapPopupData",rp.getRecapAlertList(jo));
                            intent.putExtra("recapData", bundle);
                            intent.putExtra("appBarTitle", rp.getHeader(jo));
                            intent.putExtra("title", rp.getSubHeader(jo));
                            startActivity(intent);
                            applySlideInRightTransition();
                            finish();
                        }

                    } else if (statusText.equalsIgnoreCase("previous_employer_back_pressed")) {
                        appBarTitle = rp.getHeader(jo);
                        titleText.setText(appBarTitle);
                        lastShift = rp.getLastShiftData(jo);
                        hideLastShiftFragment();

                    } else if (statusText.equalsIgnoreCase("todays_employer_back_pressed")) {
                        screenType = rp.getScreenType(jo);
                        appBarTitle = rp.getHeader(jo);
                        titleText.setText(appBarTitle);
                        lastShift = rp.getLastShiftData(jo);
                        preEmpRulesOperatedUnderDropDown = rp.getRulesPrevEmpDropDown(jo);
                        todaysEmpRulesOperatedUnderDropDown = rp.getRulesTodaysEmpDropDown(jo);
                        preEmpData = rp.getPreviousEmployerData(jo);
                        todaysEmpData = rp.getTodaysEmployerData(jo);
                        popupData = rp.getRecapAlertList(jo);
                        if (screenType.equalsIgnoreCase("last_shift_previous_employer")) {
                            showEmployerFragment("previous_employer", "slide");
                        } else {
                            hideLastShiftFragment();
                        }
                    } else if (statusText.equalsIgnoreCase("previous_employer")) {
                        screenType = rp.getScreenType(jo);
                        appBarTitle = rp.getHeader(jo);
                        titleText.setText(appBarTitle);
                        lastShift = rp.getLastShiftData(jo);
                        preEmpRulesOperatedUnderDropDown = rp.getRulesPrevEmpDropDown(jo);
                        todaysEmpRulesOperatedUnderDropDown = rp.getRulesTodaysEmpDropDown(jo);
                        preEmpData = rp.getPreviousEmployerData(jo);
                        todaysEmpData = rp.getTodaysEmployerData(jo);
                        popupData = rp.getRecapAlertList(jo);
                        showEmployerFragment("todays_employer", "slide");
                    } else if (statusText.equalsIgnoreCase("todays_employer")) {
                        ArrayList<Download> arrRecapHours = rp.getRecapHoursList(jo);
                        Intent intent = new Intent(this, RecapEntryActivity.class);
                        intent.putExtra("recapId", recapId);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("arrRecapHours", arrRecapHours);
                        bundle.putSerializable("recapSource", rp.getSourceList(jo));
                        bundle.putSerializable("recapHoursExtraData",rp.getRecapHoursExtraData(jo));
                        bundle.putSerializable("arrRecapPopupData",rp.getRecapAlertList(jo));
                        intent.putExtra("recapData", bundle);
                        intent.putExtra("appBarTitle", rp.getHeader(jo));
                        intent.putExtra("title", rp.getSubHeader(jo));
                        startActivity(intent);
                        applySlideInRightTransition();
                        finish();

                    }
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    // Errors prefixed with "common:" are shown in a dialog, others on the fragment's fields
                    if (statusText.equals("previous_employer")) {
                        String error=rp.getFirstError(jo);
                        // Example: a first error of "common:Try again" contains the prefix. The
                        // substring after the first colon, "Try again", is shown in a dialog.
                        // Errors without the prefix go to the fragment and the method returns
                        // early.
                        if(!error.contains("common:")){
                            previousEmployerFragment.showErrors(rp.getErrorDetails(jo));
                            return;
                        }
                        else {
                            error = error.substring(error.indexOf(":") + 1);
                        }
                        showMessage(error, "dialog");

                    } else if (statusText.equals("todays_employer")) {

                        String error=rp.getFirstError(jo);
                        if(!error.contains("common:")){
                            todaysEmployerFragment.showFieldErrors(rp.getErrorDetails(jo));
                            return;
                        }
                        else {
                            error = error.substring(error.indexOf(":") + 1);
                        }
                        showMessage(error, "dialog");

                    } else {
                        // Errors from the yes/no save and the back requests have no field form, so
                        // the first error always goes to a dialog.
                        showMessage(rp.getFirstError(jo), "dialog");
                    }
                    return;
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    String packageUrl=rp.getUpdateAvailable(jo);
                    showUpdateAvailableDialog(packageUrl);
                    return;
                } else if (status.equals("-2")) {
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this,rp.getMessage(jo),Toast.LENGTH_LONG).show();
                    gotoLogin();
                    return;
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(rp.getMessage(jo));
                    return;
                } else if (status.equalsIgnoreCase("2")) {
                    showLoadingDialogSized("DISMISS");
                    Profile msg=rp.getCustomMessage(jo);
                    showMessageDialog(msg);
                    return;
                }
                // Reached by status 1 and by any status not listed above.
                showLoadingDialogSized("DISMISS");

            } catch (Exception e) {
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "LastShiftActivity " + e.toString());
                Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
        } else {
            // Also reached while apiRequest.isLoading is true, and in that case the internet
            // dialog is shown as well.
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(this," ","");
        }
    }


    /**
     * Called through onSubmit from the previous-employer fragment. The arguments arrive in the
     * same order as that callback's parameters and map to answer keys ans_7 to ans_11, then ans_14
     * and ans_15.
     */
    public void savePreviousEmployer(String ans1,String ansEmployerAgencyName, String ansTypeOfWork,String ansJobTitle,String ansSupervisorName,String ans4Phone, String ans4Email) {
        statusText = "previous_employer";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> args1 = new HashMap<>();
        args1.put("recap_id",recapId);
        args1.put("t", fetchAndStoreToken());
        // Example: " part time " is trimmed and each inner space becomes an underscore, so
        // "part_time" is sent.
        args1.put("ans_7", ans1.trim().replace(" ", "_"));
        // When the dropdown still shows its placeholder text, an empty answer is sent instead of
        // the placeholder label.
        if(ansEmployerAgencyName.equals(getString(R.string.select_dropdown))) {
            args1.put("ans_8","");
        }
        else {
            args1.put("ans_8", ansEmployerAgencyName);
        }
        args1.put("ans_9",ansTypeOfWork);
        args1.put("ans_10",ansJobTitle);
        args1.put("ans_11",ansSupervisorName);
        // The phone goes in ans_14 and the email in ans_15, which is the reverse of their
        // parameter order.
        args1.put("ans_15",ans4Email);
        args1.put("ans_14",ans4Phone);
        new ApiRequest(savePreviousEmployerUrl, args1, "POST", this).execute();
    }

    /**
     * Reply handling removes the fragment, and so returns to the yes/no question.
     */
    public void requestPreviousEmployerBack() {
        statusText = "previous_employer_back_pressed";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> args1 = new HashMap<>();
        args1.put("recap_id", recapId);
        args1.put("t", fetchAndStoreToken());
        new ApiRequest(previousEmployerBackUrl, args1, "POST", this).execute();
    }

    /**
     * The reply decides whether to go back to the previous-employer fragment or straight to the
     * question.
     */
    public void requestTodaysEmployerBack() {
        statusText = "todays_employer_back_pressed";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> args1 = new HashMap<>();
        args1.put("recap_id", recapId);
        args1.put("t", fetchAndStoreToken());
        new ApiRequest(todaysEmployerBackUrl, args1, "POST", this).execute();
    }

    /**
     * Called through submitCallTime from today's-employer fragment. Spaces in the date become
     * underscores, for example "a b" becomes "a_b". A time still on the placeholder is sent as
     * empty, and turn_around_alert_type is always sent empty.
     */
    public void saveTodaysEmployer(String timeTableDate, String timeTableTime) {
        statusText = "todays_employer";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> args1 = new HashMap<>();
        args1.put("recap_id",recapId);
        args1.put("t", fetchAndStoreToken());
        args1.put("ans_12", timeTableDate.replace(" ", "_"));
        if(timeTableTime.equals(getString(R.string.select_dropdown))) {
            args1.put("ans_13","");
        }
        else {
            args1.put("ans_13", timeTableTime);
        }
        args1.put("turn_around_alert_type","");
        new ApiRequest(saveTodaysEmployerUrl, args1, "POST", this).execute();
    }

    /**
     * Asks the user to confirm before leaving for the driver recap list. The hardware back and the
     * toolbar back both come here.
     */
    public void navigateToRecapList(){
        showYesNoNavigationDialog("DRIVER_RECAP_LIST");
    }

    /**
     * Removes whatever fragment is in the container, with the same up and down animation used to
     * show it. Nothing happens when the container is already empty.
     */
    public void hideLastShiftFragment(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout_LastShift);
        if (fragment != null){
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_up_recap,
                    R.anim.slide_down_recap).
                    remove(fragment).commit();
        }
    }


    /**
     * Runs for each fragment attached to this activity, including fragments the framework
     * restores. This keeps the field references and listeners in place even when
     * showEmployerFragment was not the one that created the fragment.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if(fragment instanceof LastShiftPrevEmpFragment){
            LastShiftPrevEmpFragment lastShiftPrevEmpFragment =(LastShiftPrevEmpFragment)fragment;
            previousEmployerFragment = lastShiftPrevEmpFragment;
            lastShiftPrevEmpFragment.setSubmitListener(this);
            lastShiftPrevEmpFragment.setNavigationListener(this);
        }
        else if(fragment instanceof TodaysEmpFragment){
            TodaysEmpFragment todaysEmpFragment=(TodaysEmpFragment)fragment;
            todaysEmployerFragment = todaysEmpFragment;
            todaysEmpFragment.setListener(this);
            todaysEmpFragment.setNavigator(this);
        }
    }

    /**
     * The default back behaviour is replaced, so back never closes this screen without the
     * confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        navigateToRecapList();
    }

    /**
     * The fragment in the container decides which back request is sent. With no fragment, CA80
     * recaps ask the server for the previous step, and other recaps open the recaps list directly.
     */
    public void handleBackNavigation() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout_LastShift);
        if (fragment != null){
            if(fragment instanceof LastShiftPrevEmpFragment) requestPreviousEmployerBack();
            else if(fragment instanceof  TodaysEmpFragment) requestTodaysEmployerBack();
        }
        else if(isCA80Flag)
            requestBackPressed();
        else
            openRecapsList();
    }


    /**
     * The intent must carry recapId, appBarTitle and screenType, and a lastShiftData bundle whose
     * lastShift has a non-null question and answer. All of these are read without null checks, so
     * a missing value throws during creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_last_shift);

        View toolbarLayout = findViewById(R.id.toolbarLayout);

        setSupportActionBar(toolbar = toolbarLayout.findViewById(R.id.toolbar));
        navigateBackLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);
        chatAppbarLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
        titleText = toolbarLayout.findViewById(R.id.toolbar_title);

        questionText = findViewById(R.id.txtQuestion1_last_shift);
        helpShiftBadge = new BadgeView(getApplicationContext(), chatAppbarLayout);

        Intent intent = getIntent();
        recapId = intent.getStringExtra("recapId");
        appBarTitle = intent.getStringExtra("appBarTitle");
        titleText.setText(appBarTitle);
        isCA80Flag =intent.getBooleanExtra("isCA80Flag",false);
        previousButton=findViewById(R.id.btn_previous);
        screenType = intent.getStringExtra("screenType");

        // These unchecked casts rely on the sender storing exactly these types under these keys.
        Bundle lastShiftData = intent.getBundleExtra("lastShiftData");
        preEmpData = (PreEmpData) lastShiftData.getSerializable("preEmpData");
        todaysEmpData = (TodaysEmpData)lastShiftData.getSerializable("todaysEmpData");
        lastShift = (LastShiftQuestion)lastShiftData.getSerializable("lastShift");
        popupData = (ArrayList<Address>)lastShiftData.getSerializable("arrRecapPopupData");
        preEmpRulesOperatedUnderDropDown = (ArrayList<Tab>)lastShiftData.getSerializable("preEmpRulesOperatedUnderDropDown");
        todaysEmpRulesOperatedUnderDropDown = (ArrayList<Tab>)lastShiftData.getSerializable("todaysEmpRulesOperatedUnderDropDown");

        caRuleQuestionsUrl = "https://api.example/api/recap/get-recap-questions-for-c-a-rule";
        saveLastShiftUrl = "https://api.example/api/recap/save-recap-answers-for-last-shift";
        savePreviousEmployerUrl = "https://api.example/api/recap/save-recap-answers-for-prev-employer";
        previousEmployerBackUrl = "https://api.example/api/recap/get-recap-question-answers-for-last-shift";
         todaysEmployerBackUrl = "https://api.example/api/recap/get-prev-step-of-todays-employer";
        saveTodaysEmployerUrl = "https://api.example/api/recap/save-recap-answers-for-todays-employer";


        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToRecapList();
            }
        });
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("clickcccc","1");
                handleBackNavigation();
            }
        });

        //---------------------------------------Code for 1st question---------------------------------
        Button btnYesLastShift = findViewById(R.id.btnYes_last_shift);
        Button btnNoLastShift = findViewById(R.id.btnNo_last_shift);
        // Yes saves first and then restyles both buttons. No restyles first and then saves. Either
        // way the save is asynchronous and the styling does not wait for the reply.
        btnYesLastShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer="Yes";
                saveLastShiftAnswer();
                btnYesLastShift.setBackground(getResources().getDrawable(R.drawable.rounded_green_bg_for_button));
                btnYesLastShift.setTextColor(Color.parseColor("#EFF8E8"));
                btnNoLastShift.setBackground(getResources().getDrawable(R.drawable.rounded_white_bg));
                btnNoLastShift.setTextColor(Color.parseColor("#F7463B"));

            }
        });

        btnNoLastShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 answer="No";
                btnNoLastShift.setBackground(getResources().getDrawable(R.drawable.rounded_red_bg_for_button));
                btnNoLastShift.setTextColor(getResources().getColor(R.color.red_light_text_color));
                btnYesLastShift.setBackground(getResources().getDrawable(R.drawable.rounded_white_bg));
                btnYesLastShift.setTextColor(Color.parseColor("#9BC53D"));
                saveLastShiftAnswer();

            }
        });

        // question holds the question text and answer the previously saved answer, matched after
        // trimming and ignoring case; any other value highlights neither button.
        questionText.setText(lastShift.question);
        // For example, " YES " matches yes after trimming. A blank answer matches neither branch.
        if(lastShift.answer.trim().equalsIgnoreCase("no")){
            btnNoLastShift.setTextColor(getResources().getColor(R.color.red_light_text_color));
            btnNoLastShift.setBackground(getResources().getDrawable(R.drawable.rounded_red_bg_for_button));
        }
        else if(lastShift.answer.trim().equalsIgnoreCase("yes")){
            btnYesLastShift.setBackgroundResource(R.drawable.rounded_green_bg_for_button);
            btnYesLastShift.setTextColor(Color.parseColor("#EFF8E8"));
        }

        // Restores the fragment for the step named in the intent with no animation. The else
        // branches add nothing, so the question alone is shown.
        if(screenType.equals("last_shift_previous_employer")){
           showEmployerFragment("previous_employer","none");
        }
        else if(screenType.equals("last_shift_todays_employer")){
           showEmployerFragment("todays_employer","none");
        }
        if(isCA80Flag){
            previousButton.setVisibility(View.VISIBLE);
        }
        else{
            previousButton.setVisibility(View.GONE);
        }
    }
    /**
     * The count is read on each resume, so the badge catches up after returning from another
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setBadgeHelpShift(chatAppbarLayout);

    }
    /**
     * The badge shows the notification count only when it is above zero and is hidden otherwise.
     */
    void setBadgeHelpShift(View view) {
        int number = NotificationCounter.getCount();
        if(number>0){
            helpShiftBadge.setText(String.valueOf(NotificationCounter.getCount()));
            helpShiftBadge.show();
        }
        else{
            helpShiftBadge.hide();
        }
    }

    /**
     * Each call builds a new fragment from the current shared fields and replaces whatever the
     * container holds, so at most one employer fragment is present. The animation is "slide" for
     * moving between steps, "up_down" for opening from the question, and anything else, such as
     * "none", for no animation. Previous employer slides in from the left, as a backward move, and
     * today's employer from the right.
     */
    void showEmployerFragment(String type,String animation){
        FragmentTransaction fragmentTransaction;
        if(type.equals("previous_employer")) {
            previousEmployerFragment = new LastShiftPrevEmpFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("preEmpData", preEmpData);
            // The previous-employer fragment also receives today's data and dropdown.
            bundle.putSerializable("todaysEmpData", todaysEmpData);
            bundle.putSerializable("preEmpRulesOperatedUnderDropDown",preEmpRulesOperatedUnderDropDown);
            bundle.putSerializable("todaysEmpRulesOperatedUnderDropDown",todaysEmpRulesOperatedUnderDropDown);
            bundle.putString("appBarTitle",appBarTitle);
            bundle.putString("recapId",recapId);
            previousEmployerFragment.setArguments(bundle);
            fragmentManager=getSupportFragmentManager();
            fragmentTransaction=fragmentManager.beginTransaction();
            if(animation.equalsIgnoreCase("slide")){
                fragmentTransaction.setCustomAnimations(R.anim.slide_from_left_recap, R.anim.slide_to_right_recap);
            }
            else if(animation.equalsIgnoreCase("up_down")){
                fragmentTransaction.setCustomAnimations(R.anim.slide_up_recap,R.anim.slide_down_recap);
            }
            fragmentTransaction.replace(R.id.frameLayout_LastShift, previousEmployerFragment);
            fragmentTransaction.commit();
        } else if(type.equalsIgnoreCase("todays_employer")) {
            todaysEmployerFragment = new TodaysEmpFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("todaysEmpData", todaysEmpData);
            bundle.putString("recapId",recapId);
            bundle.putSerializable("todaysEmpRulesOperatedUnderDropDown",todaysEmpRulesOperatedUnderDropDown);
            // Today's fragment gets the alert popup list and the last-shift data, but not the
            // previous-employer data.
            bundle.putSerializable("arrRecapPopupData",popupData);
            bundle.putSerializable("lastShift",lastShift);
            todaysEmployerFragment.setArguments(bundle);
            fragmentManager=getSupportFragmentManager();
            fragmentTransaction=fragmentManager.beginTransaction();
            if(animation.equalsIgnoreCase("slide")){
                fragmentTransaction.setCustomAnimations(R.anim.slide_from_right_recap, R.anim.slide_to_left_recap);
            }
            else if(animation.equalsIgnoreCase("up_down")){
                fragmentTransaction.setCustomAnimations(R.anim.slide_up_recap,R.anim.slide_down_recap);
            }
            fragmentTransaction.replace(R.id.frameLayout_LastShift, todaysEmployerFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * The previous-employer fragment's secondary action works as going back from that step.
     */
    @Override
    public void onSecondaryAction() {
        requestPreviousEmployerBack();
    }

    @Override
    public void onSubmit(String ans1, String ans2, String ans3, String ans4,String ans5, String ans6, String ans7) {
        savePreviousEmployer(ans1, ans2,ans3,ans4,ans5,ans6,ans7);
    }


    @Override
    public void submitCallTime(String ans1, String ans2) {
        saveTodaysEmployer(ans1,ans2);
    }

    /**
     * Today's fragment's previous action uses the same back logic as the activity's previous
     * button.
     */
    @Override
    public void onPrevious() {
        handleBackNavigation();
    }

    /**
     * The info action from today's fragment sends the same back request that today's employer step
     * uses.
     */
    @Override
    public void onInfoClicked() {
        requestTodaysEmployerBack();
    }
}
