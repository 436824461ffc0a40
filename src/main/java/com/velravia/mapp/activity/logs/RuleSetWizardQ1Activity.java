/*
 * Shows a yes/no question passed in by the previous screen and posts the answer as "1" or "0" to
 * the hundred-miles endpoint, together with the call time. onResponse reads the reply's status.
 * When that status is "1" and the request was a save, it opens either another instance of this
 * question screen or the rule set menu, depending on the returned screen type. Handling of the
 * login, update, error and maintenance status codes matches RuleSetWizardActivity. Back, from
 * either the system button or the toolbar, plays a slide-left transition and finishes.
 */
package com.velravia.mapp.activity.logs;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import app.hos.parse.HosResponseParser;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class RuleSetWizardQ1Activity extends BaseActivity implements ResponseCallback {

    Button yesButton;
    Button noButton;
    TextView questionTextView;
    String callDateTime;
    /**
     * Set to "save" in submitTravelAnswer before the request goes out, so it is already set
     * whenever onResponse runs for this screen's requests.
     */
    String pendingAction;
    String hundredMilesUrl;
    /**
     * header and question both come from the launching intent and are displayed as given; the
     * question text is never built locally.
     */
    String header;
    String question;
    LinearLayout navigateBackLayout;
    LinearLayout chatAppbarLayout;

    /**
     * Unlike the vehicle type submissions, this request carries only the token, the call time and
     * the answer; shift type, calendar date and module name are not sent.
     */
    private void submitTravelAnswer(String answer) {
        pendingAction = "save";
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("call_datetime", callDateTime);
        params.put("traveling_100_miles", answer);
        new ApiRequest(hundredMilesUrl, params, "POST", this).execute();
    }

    @Override
    public void onResponse(ApiRequest response) {
        if (!response.noInternet && !response.isLoading) {
            try {
                String result = response.getParsedValue("JSON");
                JSONObject jsonObject = new JSONObject(result);
                HosResponseParser hosResponseParser = new HosResponseParser(this);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    String screenType = hosResponseParser.getScreenType(jsonObject);
                    showLoadingDialogSized("DISMISS");
                    if (pendingAction.equals("save")) {
                        Bundle bundle;
                        switch (screenType) {
                            // A further question reuses this activity class with fresh extras but
                            // without the shift fields. The current instance is not finished, so
                            // back returns to it.
                            case "rule_set_wizard_100_miles":
                                Intent intent = new Intent(this, RuleSetWizardQ1Activity.class);
                                bundle = new Bundle();
                                bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(jsonObject));
                                bundle.putString("screenType", hosResponseParser.getScreenType(jsonObject));
                                bundle.putString("header", hosResponseParser.getHeader(jsonObject));
                                bundle.putString("question", hosResponseParser.parseRwizQuestion(jsonObject));
                                intent.putExtras(bundle);
                                startActivity(intent);
                                applySlideInRightTransition();
                                break;
                            // Also reopens this activity class, with the returned screen type, and
                            // finishes the current instance so the new question replaces it.
                            case "ruleset_wiz_crossing_state_lines":
                                Intent stateIntent = new Intent(this, RuleSetWizardQ1Activity.class);
                                bundle = new Bundle();
                                bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(jsonObject));
                                bundle.putString("screenType", screenType);
                                bundle.putString("header", hosResponseParser.getHeader(jsonObject));
                                bundle.putString("question", hosResponseParser.parseRwizQuestion(jsonObject));
                                stateIntent.putExtras(bundle);
                                startActivity(stateIntent);
                                applySlideInRightTransition();
                                finish();
                                break;
                            // The rule set menu replaces this screen.
                            case "select_rule_set":
                                Intent selectRuleSetIntent = new Intent(this, RuleSetMenuActivity.class);
                                bundle = new Bundle();
                                bundle.putString("screenType", screenType);
                                bundle.putString("callDateTime", hosResponseParser.parseCallDatetime(jsonObject));
                                // The rule set lists go in as Serializable extras, so the parser's
                                // results must implement Serializable for these calls to compile.
                                bundle.putSerializable("ruleSet", hosResponseParser.parseAllRulesets(jsonObject));
                                bundle.putSerializable("suggestedRuleSet", hosResponseParser.parseSuggestedRulesets(jsonObject));
                                // Unlike the question screens, the menu also gets the shift fields
                                // and the enableBack flag, all taken from the reply rather than
                                // from this screen's extras.
                                bundle.putString("selectedRuleSet", hosResponseParser.parseSelectedRuleset(jsonObject));
                                bundle.putString("shiftType", hosResponseParser.parseShiftType(jsonObject));
                                bundle.putString("calendarDate", hosResponseParser.parseCalendarDate(jsonObject));
                                bundle.putString("moduleName", hosResponseParser.parseModuleName(jsonObject));
                                bundle.putString("enableBack", hosResponseParser.parseEnableBack(jsonObject));
                                selectRuleSetIntent.putExtras(bundle);
                                startActivity(selectRuleSetIntent);
                                applySlideInRightTransition();
                                finish();
                                break;
                        }
                    } else if (pendingAction.equals("previous")) {
                        // no-op
                    }
                } else if (status.equals("-2")) {
                    // Each non-success branch closes the loading dialog first, because
                    // submitTravelAnswer opened it and nothing else closes it.
                    showLoadingDialogSized("DISMISS");
                    Toast.makeText(this, hosResponseParser.getErrorMessage(jsonObject), Toast.LENGTH_LONG).show();
                    gotoLogin();
                } else if (status.equals("10")) {
                    showLoadingDialogSized("DISMISS");
                    showUpdateAvailableDialog(hosResponseParser.getUpdateAvailable(jsonObject));
                } else if (status.equals("0")) {
                    showLoadingDialogSized("DISMISS");
                    showToast2(hosResponseParser.getFirstError(jsonObject));
                } else if (status.equals("21")) {
                    showLoadingDialogSized("DISMISS");
                    gotoMaintenance(hosResponseParser.getErrorMessage(jsonObject));
                } else {
                    showLoadingDialogSized("DISMISS");
                }
            } catch (Exception e) {
                // A malformed reply, or one without a status key, only closes the loading dialog.
                showLoadingDialogSized("DISMISS");
            }
        } else {
            showLoadingDialogSized("DISMISS");
            // The connection dialog is opened with blank title and message arguments.
            InternetDialog.show(this, " ", "");
        }
    }

    @Override
    public void onBackPressed() {
        // System back gets the same slide-left exit as the toolbar back control, so both ways out
        // look the same.
        super.onBackPressed();
        applySlideInLeftTransition();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_set_wizard_q1);
        View toolbarView = findViewById(R.id.toolbarLayout);
        Toolbar toolbar = toolbarView.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbarView.findViewById(R.id.toolbar_title);
        toolbarTitle.setAllCaps(false);

        hundredMilesUrl = "https://api.example/hos/shift-s-o-s/traveling-100-miles";

        navigateBackLayout = toolbarView.findViewById(R.id.lnNavigateBack);
        yesButton = findViewById(R.id.btnYes);
        noButton = findViewById(R.id.btnNo);
        questionTextView = findViewById(R.id.txtQuestion);

        // The launching screen must supply extras, because getString is called on the result
        // without a null check.
        Bundle bundle = getIntent().getExtras();
        callDateTime = bundle.getString("callDateTime");
        String screenType = bundle.getString("screenType");
        header = bundle.getString("header");
        question = bundle.getString("question");

        toolbarTitle.setText(header);
        questionTextView.setText(question);

        navigateBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes, No and back all check and update the same lastTime. A tap on any one of
                // them therefore blocks the others for 2000 ms, which also stops a double tap from
                // posting the answer twice.
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                RuleSetWizardQ1Activity.super.onBackPressed();
                applySlideInLeftTransition();
                finish();
            }
        });

        // Yes posts "1" and No posts "0" as the traveling_100_miles value.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                submitTravelAnswer("1");
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                submitTravelAnswer("0");
            }
        });

        chatAppbarLayout = toolbarView.findViewById(R.id.lnChatAppbar);
        chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSdk();
            }
        });
    }
}
