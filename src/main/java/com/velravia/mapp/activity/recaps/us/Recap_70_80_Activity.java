/*
 * Runs a two-step yes/no questionnaire for one recap inside sceneRoot, swaps between two scene
 * layouts, and posts the chosen answers to the server. onCreate reads the recap and its popup list
 * from the intent bundle and opens either the first or the second question, and onStart indexes
 * the popups by logic key. Both scenes write into the shared recapData answers, and
 * buildAnswerCode turns those answers into a three-digit key that picks which popup to show. The
 * popup's second button calls saveRecap, whose reply arrives in onResponse and, when it succeeds,
 * opens LastShiftActivity. Popup lookups find nothing until onStart has filled popupMap.
 */
package com.velravia.mapp.activity.recaps.us;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.transition.Fade;
import androidx.transition.Scene;
import androidx.transition.Slide;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.model2.Address;
import app.model2.Ticket;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

public class Recap_70_80_Activity extends BaseActivity implements ResponseCallback{

    /**
     * Both scenes render into sceneRoot, and entering one replaces the other's views, so only one
     * question layout exists at a time.
     */
    private Scene scene1, scene2;
    ViewGroup sceneRoot;

    /**
     * Both values are filled from a successful save response and forwarded to LastShiftActivity.
     */
    String screenType;
    String recapId, appBarTitle;

    Toolbar toolbar;
    private LinearLayout backLayout, chatLayout;
    TextView toolbarTitle;

    /**
     * Holds the question texts and the answers in use. Each answer is "Yes", "No" or an empty
     * string, and every handler below reads and writes these fields.
     */
    Ticket recapData;
    /**
     * Comes in through the intent bundle, is copied into popupMap in onStart, and is then emptied.
     */
    ArrayList<Address> popupData;
    /**
     * Maps a three-character answer code such as "101" to the popup shown for that combination.
     */
    HashMap<String, Address> popupMap;

    boolean isFromBackPressed;
    /**
     * Set by the second scene's No button so that showFirstQuestion opens the "000" popup as soon
     * as the first scene is back on screen.
     */
    boolean pendingRestore;

    /**
     * Inflated from a transition resource and used only for the forward move into scene2 when it
     * is not a back-press restore.
     */
    TransitionManager sceneTransition;
    /**
     * Both layouts use the same button ids, so each show method looks these up again after
     * entering its scene. Afterwards they always point at the buttons that are on screen.
     */
    Button btnYes, btnNo;

    /**
     * The endpoint that saveRecap posts the answers to.
     */
    String saveUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) // fires when activity is opened.
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_recap_70_80_);

        View NotificationToolbar = findViewById(R.id.toolbarLayout);

        toolbar = NotificationToolbar.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        saveUrl = "https://api.example/api/recap/save-recap-answers-for-c-a-rule";

        backLayout =  NotificationToolbar.findViewById(R.id.lnNavigateBack);
        chatLayout =  NotificationToolbar.findViewById(R.id.lnChatAppbar);
        toolbarTitle =  NotificationToolbar.findViewById(R.id.toolbar_title);

        Intent i = getIntent();
        isFromBackPressed = i.getBooleanExtra("isFromBackPressed", false);
        String title = i.getStringExtra("appBarTitle");
        recapId = i.getStringExtra("recapId");

        // The recap and its popup list are read from one nested bundle under fixed keys that the
        // starting screen must use.
        Bundle mBundle = i.getBundleExtra("recap_70_80_bundle");
        recapData = (Ticket) mBundle.getSerializable("recap_70_80");
        popupData = (ArrayList<Address>) mBundle.getSerializable("arrRecapPopupData");
        popupMap = new HashMap<>();


        sceneRoot = (ViewGroup) findViewById(R.id.scene_root);

        toolbarTitle.setText(title);


        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToRecapList();
            }
        });


        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSdk();
            }
        });

        // Each time a layout-based scene is entered its layout is inflated again, so views and
        // listeners from the previous visit are not reused.
        scene1 = Scene.getSceneForLayout(sceneRoot, R.layout.recap_70_80_1, this);
        scene2 = Scene.getSceneForLayout(sceneRoot, R.layout.recap_70_80_2, this);


        sceneTransition = TransitionInflater.from(this).inflateTransitionManager(R.transition.scene2,sceneRoot);


        // On a return via back press with question one already answered Yes, this jumps straight
        // to the second scene and keeps the earlier answers so they can be restored.
        if(isFromBackPressed && recapData.answer1.trim().equalsIgnoreCase("Yes"))
            showSecondQuestion(isFromBackPressed);
        else
            showFirstQuestion();
    }



    void showFirstQuestion(){

        // The scene has to be entered before the lookups below, because its views are only created
        // on entry.
        TransitionManager.go(scene1, new Fade());

        btnYes = scene1.getSceneRoot().findViewById(R.id.btnYes_70_80);
        btnNo = scene1.getSceneRoot().findViewById(R.id.btnNo_70_80);

        TextView txtQuestion1 = scene1.getSceneRoot().findViewById(R.id.txtQuestion1_70_80);

        txtQuestion1.setText(recapData.question1);

        // Only a stored "no" shows the No button as selected. Yes and empty both show the
        // unselected style.
        String a1 = recapData.answer1.trim();
        if(a1.equalsIgnoreCase("no")){
            btnNo.setTextColor(getResources().getColor(R.color.red_light_text_color));
            btnNo.setBackground(getResources().getDrawable(R.drawable.rounded_red_bg_for_button));

        }
        else
        {
            btnNo.setBackgroundResource(R.drawable.rounded_white_bg);
            btnNo.setTextColor(getResources().getColor(R.color.red_text_color));
        }


        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Choosing Yes starts over with blank answers, so the second scene opens with
                // nothing restored and Next disabled.
                recapData.answer1 = "";
                recapData.answer2 = "";
                recapData.answer3 = "";
                showSecondQuestion(false);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btnNo.setBackground(getResources().getDrawable(R.drawable.rounded_red_bg_for_button));
                btnNo.setTextColor(getResources().getColor(R.color.red_light_text_color));


                // Sets the answers to No, blank, blank, so buildAnswerCode gives "000". A popup
                // appears only if the server sent one with that key.
                recapData.answer2 = "";
                recapData.answer3 = "";
                recapData.answer1 = "No";
                Address _pre = popupMap.get(buildAnswerCode());
                if(_pre != null)
                    showCustomDialog(_pre);
            }
        });

        // When the user came back from the second scene via No, the "000" popup is shown at once
        // without a second tap.
        if(pendingRestore){
            Address _pre = popupMap.get(buildAnswerCode());
            if(_pre != null)
                showCustomDialog(_pre);
        }
        else
            pendingRestore = false;
    }


    void showSecondQuestion(boolean isFromBackPressed){
        // The inflated transition is used only for a forward move. A back-press restore enters
        // scene2 with the default transition.
        if(!isFromBackPressed)
            sceneTransition.transitionTo(scene2);
        else
            TransitionManager.go(scene2);


        btnYes = scene2.getSceneRoot().findViewById(R.id.btnYes_70_80);
        btnNo = scene2.getSceneRoot().findViewById(R.id.btnNo_70_80);

        TextView txtQuestion1 = scene2.getSceneRoot().findViewById(R.id.txtQuestion1_70_80);
        TextView txtQuestion2 = scene2.getSceneRoot().findViewById(R.id.txtQuestion2_70_80);
        TextView txtQuestion3 = scene2.getSceneRoot().findViewById(R.id.txtQuestion3_70_80);

        //RadioButton
        RadioButton rbYesQ2 = scene2.getSceneRoot().findViewById(R.id.rbYes70_80_Q2);
        RadioButton rbNoQ2 = scene2.getSceneRoot().findViewById(R.id.rbNo70_80_Q2);

        RadioButton rbYesQ3 = scene2.getSceneRoot().findViewById(R.id.rbYes70_80_Q3);
        RadioButton rbNoQ3 = scene2.getSceneRoot().findViewById(R.id.rbNo70_80_Q3);


        //RadioGroups
        final RadioGroup rgQ2 = scene2.getSceneRoot().findViewById(R.id.rgQ2);
        final RadioGroup rgQ3 = scene2.getSceneRoot().findViewById((R.id.rgQ3));

        // Next button
        final Button btnNext= scene2.getSceneRoot().findViewById(R.id.btnNextRecap70_80);
        // Next stays disabled until the restored answers below, or a user choice, give a complete
        // set.
        btnNext.setEnabled(false);

        final TableRow trQ2 = scene2.getSceneRoot().findViewById(R.id.trQ2);
        final TableRow trQ3 = scene2.getSceneRoot().findViewById(R.id.trQ3);

        txtQuestion1.setText(recapData.question1);
        txtQuestion2.setText(recapData.question2);
        txtQuestion3.setText(recapData.question3);


        // Being on this scene means question one was answered Yes, which becomes the first digit
        // "1" of the answer code.
        recapData.answer1 = "Yes";

        // The radio buttons are checked before the group listeners are attached, so restoring
        // answers does not run the listener logic that would clear answer3.
        if(!recapData.answer2.isEmpty()) {

              if (recapData.answer2.equalsIgnoreCase("yes")) {
                  rbYesQ2.setChecked(true);
                  btnNext.setEnabled(true);
             }
             else {
                  // A stored No on question two means question three applies, so its row is shown.
                  // Next waits for answer3, which the next block checks.
                  rbNoQ2.setChecked(true);

                  Slide seq = new Slide();
                  seq.setSlideEdge(Gravity.END);
                   TransitionManager.beginDelayedTransition(sceneRoot,seq);
                   trQ3.setVisibility(View.VISIBLE);
             }
         }

        // Any stored answer3 completes the set, so Next is enabled. For example, Yes/No/No
        // restores both radios and gives code "100".
        if(!recapData.answer3.isEmpty()){
              if (recapData.answer3.equalsIgnoreCase("yes")) {
                 rbYesQ3.setChecked(true);

             }
             else {
                 rbNoQ3.setChecked(true);
             }
            btnNext.setEnabled(true);
         }

        // Answers are taken from the text of the checked button, so this logic relies on the
        // layout labelling the buttons Yes and No.
        rgQ2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selectedQ2 = group.findViewById(checkedId);
                String q2 = selectedQ2.getText().toString();

                if(q2.equalsIgnoreCase("no")){
                    recapData.answer2 = "No";

                    Slide seq = new Slide();

                    seq.setSlideEdge(Gravity.END);

                    seq.setDuration(300);
                    seq.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
                    seq.setStartDelay(200);

                    Fade sequence1 =  new Fade();
                    sequence1.setDuration(300);
                    sequence1.setStartDelay(200);

                    // The fade and the slide run together, each lasting 300 ms after a 200 ms
                    // delay, while the question three row appears.
                    TransitionSet transitionSet = new TransitionSet();
                    transitionSet.addTransition(sequence1);
                    transitionSet.addTransition(seq);
                    transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);

                    TransitionManager.beginDelayedTransition(sceneRoot,transitionSet);
                    trQ3.setVisibility(View.VISIBLE);

                    // The Q3 listener is removed before clearCheck so that clearing, which reports
                    // no checked button, does not reach its handler. It is bound again right
                    // after.
                    rgQ3.setOnCheckedChangeListener(null);
                    rgQ3.clearCheck();
                    bindQ3Listener(btnNext,rgQ3);
                    btnNext.setEnabled(false);

                }

                // A Yes on question two completes the set without question three. The row is
                // hidden and answer3 blanked, so the code becomes "110".
                if(q2.equalsIgnoreCase("yes")){

                    recapData.answer2 = "Yes";

                    Slide seq2 = new Slide();
                    seq2.setSlideEdge(Gravity.RIGHT);

                    seq2.setDuration(300);
                    seq2.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
                    seq2.setStartDelay(200);

                    Fade sequence3 =  new Fade();
                    sequence3.setDuration(300);
                    sequence3.setStartDelay(200);

                    TransitionSet transitionSet1 = new TransitionSet();
                    transitionSet1.addTransition(sequence3);
                    transitionSet1.addTransition(seq2);
                    transitionSet1.setOrdering(TransitionSet.ORDERING_TOGETHER);

                    TransitionManager.beginDelayedTransition(sceneRoot,transitionSet1);
                    trQ3.setVisibility(View.GONE);
                    recapData.answer3 = "";
                    btnNext.setEnabled(true);
                }
            }
        });

        // This binds the first Q3 listener. The Q2 "no" branch binds it again after clearing.
        bindQ3Listener(btnNext,rgQ3);



        // Going back resets answers two and three and detaches both group listeners before
        // clearing Q3, so the clear does not change the answers that were just reset.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                recapData.answer2 = "";
                recapData.answer3 = "";
                recapData.answer1 = "No";
                rgQ2.setOnCheckedChangeListener(null);
                rgQ3.setOnCheckedChangeListener(null);
                rgQ3.clearCheck();

                // Read by showFirstQuestion so the "000" popup opens right after the first scene
                // is shown again.
                pendingRestore = true;

                showFirstQuestion();
            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is chosen by the current code, for example "110" for Yes/Yes or "101"
                // for Yes/No/Yes. If no popup has that key, nothing happens.
                Address _pre = popupMap.get(buildAnswerCode());
                if(_pre != null)
                    showCustomDialog(_pre);
            }
        });


    }

    /**
     * Stores question three's answer from the checked label and enables Next for either answer.
     */
    void bindQ3Listener(final Button btnNext, final RadioGroup rgQ3){
        rgQ3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selectedQ3 = group.findViewById(checkedId);
                String q3 = selectedQ3.getText().toString();
                if(q3.equalsIgnoreCase("no")){
                    recapData.answer3 = "No";
                    btnNext.setEnabled(true);
                }
                if(q3.equalsIgnoreCase("yes")){
                    recapData.answer3 = "Yes";
                    btnNext.setEnabled(true);
                }

            }
        });
    }


    /**
     * Hands navigation to the base class dialog with the recap list as the destination key.
     */
    public void goToRecapList(){
        showYesNoNavigationDialog("DRIVER_RECAP_LIST");
    }

   // Encodes the three answers as a key of "1" (yes) and "0" (anything else)
    public String buildAnswerCode(){


        // Each answer is trimmed and compared without case, so " YES " counts as "1". The answers
        // No/empty/empty give "000".
        StringBuilder _sb = new StringBuilder();
        if(recapData.answer1.trim().equalsIgnoreCase("yes")){
            _sb.append("1");
        }
        else
            _sb.append("0");

        if(recapData.answer2.trim().equalsIgnoreCase("yes")){
            _sb.append("1");
        }
        else
            _sb.append("0");

        if(recapData.answer3.trim().equalsIgnoreCase("yes")){
            _sb.append("1");
        }
        else
            _sb.append("0");

        return _sb.toString();
    }

    /**
     * Fills a fixed dialog layout from one popup entry. The first button only closes it, and the
     * second closes it and submits the answers.
     */
    void showCustomDialog(Address popupData){


        final Dialog customDialog = new Dialog(this);
        customDialog.setContentView(R.layout.layout_custom_dialog);

        final Button btn1 = customDialog.findViewById(R.id.btn1CustomDialog);
        final Button btn2 = customDialog.findViewById(R.id.btn2CustomDialog);
        final TextView txtTitle = customDialog.findViewById(R.id.txtTitleCustomDialog);
        final HtmlTextView txtMessage = customDialog.findViewById(R.id.txtMsgDetailCustomDialog);
        final Space spaceDialog = customDialog.findViewById(R.id.spaceCustomDialog);


        // An empty title hides the title view so that the dialog shows just the message.
        if(popupData.alertTitle.isEmpty())
            txtTitle.setVisibility(View.GONE);
        else{
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(popupData.alertTitle.trim());
        }

        // The message is rendered as HTML, and images in it are resolved from app resources.
        txtMessage.setHtml(popupData.alertMessage, new org.sufficientlysecure.htmltextview.HtmlResImageGetter(this));
        btn1.setText(popupData.alertButton1);
        btn2.setText(popupData.alertButton2);


        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        // This is the only path to saveRecap, so the answers are sent only after a popup for the
        // current code has been confirmed.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                customDialog.dismiss();

                saveRecap();


            }
        });

        // With cancel and outside touch turned off, the dialog closes only through one of its two
        // buttons.
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);
        customDialog.show();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The map, keyed by the alert logic (alertLogicKey), is filled here, after onCreate. If two entries share an id, the later
        // one replaces the earlier.
        for(Address _p : popupData){
            popupMap.put(_p.alertLogicKey, _p);
        }
        // Emptying the list means a later onStart adds nothing more, while popupMap keeps the
        // entries it already has.
        popupData.clear();
    }

    private void saveRecap(){

        final String recapUrl = saveUrl;
        showLoadingDialogSized("SHOW");
        // statusText tells onResponse which request this reply belongs to.
        statusText = "save_recap";
        HashMap<String, String> params =  new HashMap<>();

        params.put("t",fetchAndStoreToken());

        // Answers are normalised to "Yes" or "No", so a blank answer is sent as "No". For example,
        // Yes/Yes/"" posts answer_3 = "No".
        if(recapData.answer1.equalsIgnoreCase("yes"))
            params.put("answer_1", "Yes");
        else
            params.put("answer_1", "No");

        if(recapData.answer2.equalsIgnoreCase("yes"))
            params.put("answer_2", "Yes");
        else
            params.put("answer_2", "No");

        if(recapData.answer3.equalsIgnoreCase("yes"))
            params.put("answer_3", "Yes");
        else
            params.put("answer_3", "No");

        params.put("recap_id",recapId);

        // The request runs with this activity as its callback, so the result comes back through
        // onResponse.
        new ApiRequest(recapUrl, params, "POST", this).execute();

    }

    @Override
    public void onResponse(ApiRequest response) {
        // With no connection, or a response that is still loading, the spinner is closed and the
        // internet dialog is shown instead of parsing.
        if(response.noInternet || response.isLoading){
            showLoadingDialogSized("DISMISS");
            InternetDialog.show(Recap_70_80_Activity.this, " ", "");
        }
        else {

            try {
                String responseSring = response.getParsedValue("JSON");
                JSONObject object = new JSONObject(responseSring);
                String status, message, data;

                ResponseParser rp =  new ResponseParser(this);

                // The status string chooses the branch below. Each branch closes the loading
                // dialog before showing anything else.
                status = object.getString("status");

                // A status of "1" opens the next screen only for a save_recap request. For any
                // other request it just closes the loading dialog.
                if (status.equals("1")) {
                    if(statusText.equals("save_recap")){
                        screenType = rp.getScreenType(object);
                        appBarTitle = rp.getHeader(object);

                        // Everything the next screen needs is parsed from this same response and
                        // passed on as extras and as a nested bundle.
                        Intent lastShiftIntent = new Intent(Recap_70_80_Activity.this, LastShiftActivity.class);
                        lastShiftIntent.putExtra("recapId", recapId);
                        lastShiftIntent.putExtra("appBarTitle", appBarTitle);
                        lastShiftIntent.putExtra("screenType", screenType);
                        lastShiftIntent.putExtra("isCA80Flag", rp.isCa80Flag(object));

                        Bundle lastShiftBundle = new Bundle();
                        lastShiftBundle.putSerializable("preEmpData",rp.getPreviousEmployerData(object));
                        lastShiftBundle.putSerializable("todaysEmpData",rp.getTodaysEmployerData(object));
                        lastShiftBundle.putSerializable("lastShift",rp.getLastShiftData(object));
                        lastShiftBundle.putSerializable("preEmpRulesOperatedUnderDropDown",rp.getRulesPrevEmpDropDown(object));
                        lastShiftBundle.putSerializable("todaysEmpRulesOperatedUnderDropDown",rp.getRulesTodaysEmpDropDown(object));
                        lastShiftBundle.putSerializable("arrRecapPopupData", rp.getRecapAlertList(object));

                        lastShiftIntent.putExtra("lastShiftData", lastShiftBundle);

                        startActivity(lastShiftIntent);
                        // Once the next screen has been started, this one slides out and closes.
                        applySlideInRightTransition();
                        finish();
                    }
                    showLoadingDialogSized("DISMISS");

                }
                else if (status.equals("-2")){
                    showLoadingDialogSized("DISMISS");
                    data = rp.getData(object);
                    Toast.makeText(this, data,Toast.LENGTH_LONG).show();
                    gotoLogin();
                }
                else  if (status.equals("10")){
                    showLoadingDialogSized("DISMISS");
                    message = rp.getUpdateAvailable(object);
                    showUpdateAvailableDialog(message);
                }
                else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showMessage(rp.getFirstError(object), "dialog");
                }
                else if (status.equalsIgnoreCase("2")){
                    showLoadingDialogSized("DISMISS");
                    showMessageDialog(rp.getCustomMessage(object));
                }
                else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    data = rp.getData(object);
                    gotoMaintenance(data);
                    return;

                }
                else{

                    showLoadingDialogSized("DISMISS");
                }

            } catch (Exception e) {
                // Any parse failure or missing field lands here. The spinner is closed and the
                // error is only logged, so the user stays on this screen.
                showLoadingDialogSized("DISMISS");
                Log.v("Exception", "Recap_70_80_Activity " + e.toString());
            }
        }
    }

}
