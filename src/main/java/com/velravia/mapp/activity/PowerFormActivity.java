/*
 * Drives a multi-step driver application. Each server reply, first from the jsonResponse extra and
 * later from pfSubmit or from a step screen's result, goes through route. route reads the reply's
 * screen_type and either builds the questions form here or starts the matching step screen for a
 * result. The questions form keeps the parsed questions and one input per question;
 * refreshVisibility hides rows whose depends_on rules fail, and submit posts only the visible
 * answers together with ar_id, as_id and the current section. Every status 1 reply goes back into
 * route, so the loop runs until a completed, unknown or failed step leaves it at the driver
 * applications list.
 */
package com.velravia.mapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.model2.Article;
import app.model2.FormField;
import app.model2.Property;
import model.LegalFormConsent;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

/**
 * Runs one driver application (power form): each pfSubmit reply names the next step in
 * screen_type. Steps with their own screen are started for a result and hand back the next reply
 * (FCRA, legal consent, confirmation screens, employment history, licences, medical and ELDT
 * cards); the "questions" step is drawn here from the reply's questions and posted as pf_<id>
 * answers. "completed" shows the reply's message, whose OK opens the driver applications list;
 * any other screen type, or backing out of a step, ends at that list.
 */
public class PowerFormActivity extends BaseActivity implements ResponseCallback {

    static final String SUBMIT_URL = "https://portal.example/mapp/api/pfsubmit";
    /**
     * Request code used for every step screen; results carrying any other code are ignored.
     */
    static final int STEP_REQUEST = 201;

    /**
     * Application and section ids come from the launch extras and are sent with every submit.
     * sectionName is refreshed from each reply's header and posted as currentStep.
     */
    String arId = "", asId = "", sectionName = "";
    LinearLayout questionList;
    /**
     * Maps each question to its input in question order. The input's parent row is what gets
     * hidden, and submit reads only rows still visible.
     */
    LinkedHashMap<Article, View> inputs = new LinkedHashMap<>();
    /**
     * Questions of the current questions step, replaced on each questions reply.
     */
    ArrayList<Article> questions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arId = textExtra("ar_id");
        asId = textExtra("as_id");
        try {
            // A missing jsonResponse extra becomes "" and fails to parse, just like bad JSON, and
            // either case ends the flow at the applications list.
            route(new JSONObject(textExtra("jsonResponse")));
        } catch (Exception e) {
            closeApplication();
        }
    }

    private String textExtra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    /**
     * Opens the applications list and finishes this activity. Every dead end of the flow comes
     * through here.
     */
    private void closeApplication() {
        startActivity(new Intent(this, DriverApplicationsActivity.class));
        finish();
    }

    /** Opens the step a status "1" reply names. */
    void route(JSONObject json) {
        ResponseParser parser = new ResponseParser(this);
        String screenType = parser.getScreenType(json);
        // A reply without screen_type falls to the default case and closes the flow.
        if (screenType == null) screenType = "";
        sectionName = parser.getHeader(json);
        Class<?> target;
        Bundle b = new Bundle();
        // Each case picks a step screen and packs the reply parts it needs. The questions and
        // completed cases return before the shared extras below because they start no screen.
        switch (screenType) {
            case "questions":
                showQuestions(parser, json);
                return;
            case "fcra":
                target = FCRA_ActivityNew.class;
                b.putBundle("fcra_obj_bundle", bundleOf("fcra_obj", parser.getFcraHtmlData(json),
                        "states_dropDown", parser.getCustomStatesDropDown(json)));
                break;
            case "legal_form_consent":
                target = LegalFormConsentActivity.class;
                b.putBundle("legalFormConsent_obj_bundle", bundleOf("legalFormConsent_obj",
                        consentField(parser.getLegalFormConsentData(json)), null, null));
                break;
            // These four screen types share one generic screen, which learns which one it is
            // showing from screenType.
            case "Powerform Confirm":
            case "legal_form_consent_confirm":
            case "step1_confirm":
            case "legal_start":
                target = CommonScreenForSomeEasyScreenTypes_Activity.class;
                b.putString("screenType", screenType);
                break;
            case "employment_history":
                target = EmploymentHistoryActivity.class;
                b.putBundle("eh_array", bundleOf("gaps", parser.getGapList(json), "eh", parser.getEhList(json)));
                b.putString("ehText", parser.getEhText(json));
                b.putString("consent_date", parser.getConsentDate(json));
                break;
            case "eh_confirmation":
                target = EHConfirmationActivity.class;
                b.putBundle("eh", bundleOf("eh", parser.getEhListBasic(json), null, null));
                break;
            case "license_uploader":
                target = LicUploaderActivity.class;
                b.putBoolean("isLicensesAlreadyUploaded", parser.isLicensesAlreadyUploaded(json));
                break;
            case "prior_licenses":
                target = PriorLicenseActivity.class;
                b.putBundle("prior_licence_array", bundleOf("prior_licenses", parser.getPriorLicenses(json),
                        "states_dropDown", parser.getCustomStatesDropDown(json)));
                break;
            case "current_licenses":
                target = CurrentLicenseActivity.class;
                b.putBundle("licence_array", bundleOf("current_licenses", parser.getCurrentLicenses(json),
                        "states_dropDown", parser.getCustomStatesDropDown(json)));
                b.putBoolean("isShowELDTCQuestions", parser.isShowEldtcQuestions(json));
                break;
            case "medical_card":
                target = MedicalCardUploaderActivity.class;
                b.putBoolean("isMedicalCardAlreadyUploaded", parser.isMedicalCardAlreadyUploaded(json));
                break;
            case "eldtc_card":
                target = DriverELTCUploaderActivity.class;
                b.putBoolean("isDriverELTCAlreadyUploaded", parser.isDriverEltcAlreadyUploaded(json));
                break;
            case "completed":
                showOkDialogToDriverApps(parser.getMessage(json), "");
                return;
            default:
                closeApplication();
                return;
        }
        // Extras every started step receives: section names, application ids, first and last
        // flags, rejection state and whether to hide skip. Starting the step for a result brings
        // its reply back to onActivityResult.
        b.putString("section_name", sectionName);
        b.putString("section_name_display", parser.getHeaderDisplay(json));
        b.putString("ar_id", arId);
        b.putString("as_id", asId);
        b.putBoolean("isFirstStep", parser.isFirstStep(json));
        b.putBoolean("isLastStep", parser.isLastStep(json));
        b.putBoolean("is_rejected", parser.isRejected(json));
        b.putString("rejection_comment", parser.getRejectionComment(json));
        b.putBoolean("hide_skip_button", parser.isHideSkipButton(json));
        startActivityForResult(new Intent(this, target).putExtras(b), STEP_REQUEST);
    }

    /** The step reads the parsed consent as a FormField: its HTML, checkbox label, qid, value and rules. */
    private static FormField consentField(LegalFormConsent consent) {
        // Slots are filled by position, not by meaning: type carries the consent HTML, id the
        // checkbox label, name the qid, unit the blank-error message, required whether to show the
        // checkbox, and enabled whether blank is allowed. The consent step has to read them in
        // this same layout.
        FormField field = new FormField();
        field.type = consent.sourceCode;
        field.id = consent.checkboxLabel;
        field.name = consent.checkboxQid;
        field.value = consent.checkboxValue;
        field.unit = consent.blankErrorMessage;
        field.required = consent.showCheckbox;
        field.enabled = consent.allowBlank;
        return field;
    }

    /**
     * Packs one or two values as Serializable under their keys; a null key2 leaves the second
     * value out. A value that is not Serializable fails the cast. The exception then reaches
     * route's caller: onCreate closes the flow, onActivityResult tries the next extra, and
     * onResponse shows the generic toast.
     */
    private static Bundle bundleOf(String key1, Object value1, String key2, Object value2) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key1, (Serializable) value1);
        if (key2 != null) bundle.putSerializable(key2, (Serializable) value2);
        return bundle;
    }

    /** A step hands back the server's reply under a step-specific key, next to api_type. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not looked at. A step that returns a reply string is routed whether or not
        // it finished normally, and a step returning no data ends the flow.
        if (requestCode != STEP_REQUEST) return;
        if (data != null && data.getExtras() != null) {
            // The reply key differs per step, so every String extra except api_type is tried as
            // JSON. The first one that parses is routed, and strings that fail to parse are
            // skipped. If a step returned several JSON strings, whichever the key set yields first
            // wins.
            for (String key : data.getExtras().keySet()) {
                Object value = data.getExtras().get(key);
                if (key.equals("api_type") || !(value instanceof String)) continue;
                try {
                    route(new JSONObject((String) value));
                    return;
                } catch (Exception ignored) {
                }
            }
        }
        // Reached when there is no data or no extra parses as JSON.
        closeApplication();
    }

    private void showQuestions(ResponseParser parser, JSONObject json) {
        questions = parser.getDriverQuestions(json);
        // Clears inputs from an earlier questions step so its answers are neither matched nor
        // posted.
        inputs.clear();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        questionList = new LinearLayout(this);
        questionList.setOrientation(LinearLayout.VERTICAL);
        questionList.setPadding(pad, pad, pad, pad);
        TextView header = new TextView(this);
        header.setText(parser.getHeaderDisplay(json));
        header.setTextSize(18);
        questionList.addView(header);
        for (Article question : questions) {
            questionList.addView(buildInput(question));
        }
        Button previous = new Button(this);
        previous.setText("Previous");
        // The first step has no Previous button. Previous posts whichStep=previous without any
        // answers.
        previous.setVisibility(parser.isFirstStep(json) ? View.GONE : View.VISIBLE);
        previous.setOnClickListener(v -> submit("previous"));
        Button next = new Button(this);
        // On the last step the button reads Submit but still posts whichStep=next.
        next.setText(parser.isLastStep(json) ? "Submit" : "Next");
        next.setOnClickListener(v -> submit("next"));
        questionList.addView(previous);
        questionList.addView(next);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(questionList);
        setContentView(scroll);
        // Initial values were set before any listener was attached, so visibility is computed once
        // here to hide rows whose conditions fail from the start.
        refreshVisibility();
    }

    private View buildInput(Article question) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        // Only the first prepopulated entry counts: its answer (null becomes "") and its readonly
        // flag. A checkbox field type becomes a CheckBox; otherwise questions with possible values
        // get a Spinner and the rest an EditText. Every change to any input reruns
        // refreshVisibility.
        String answer = question.prepopulatedValues.isEmpty() || question.prepopulatedValues.get(0).answer == null ? "" : question.prepopulatedValues.get(0).answer;
        boolean readonly = !question.prepopulatedValues.isEmpty() && question.prepopulatedValues.get(0).readonly;
        String type = question.fieldType == null ? "" : question.fieldType;
        View input;
        if (type.equals("checkbox")) {
            CheckBox box = new CheckBox(this);
            box.setText(question.question);
            // Checked when the saved answer is "1" or equals the first possible value, which is
            // the value a checked box posts.
            box.setChecked(answer.equals("1") || (!question.possibleValues.isEmpty() && answer.equals(question.possibleValues.get(0))));
            box.setOnCheckedChangeListener((b, checked) -> refreshVisibility());
            input = box;
        } else {
            TextView label = new TextView(this);
            label.setText(question.question);
            row.addView(label);
            if (!question.possibleValues.isEmpty()) {
                Spinner spinner = new Spinner(this);
                spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, question.possibleValues));
                // An answer that is not in the list leaves the spinner on its first item, and that
                // item is what gets posted.
                int index = question.possibleValues.indexOf(answer);
                if (index >= 0) spinner.setSelection(index);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        refreshVisibility();
                    }

                    public void onNothingSelected(AdapterView<?> parent) { }
                });
                input = spinner;
            } else {
                EditText edit = new EditText(this);
                edit.setText(answer);
                edit.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    public void onTextChanged(CharSequence s, int start, int before, int count) { refreshVisibility(); }
                    public void afterTextChanged(Editable s) { }
                });
                input = edit;
            }
        }
        // Read-only answers stay visible and are still posted; they just can't be edited.
        input.setEnabled(!readonly);
        row.addView(input);
        inputs.put(question, input);
        return row;
    }

    private String answerOf(Article question) {
        View input = inputs.get(question);
        if (input instanceof CheckBox) {
            boolean checked = ((CheckBox) input).isChecked();
            // Example: a checkbox with no possible values posts "1" or "0". With values
            // ["Yes","No"] it posts "Yes" when checked and "" when not. Text answers are trimmed,
            // and a question with no input gives "".
            return question.possibleValues.isEmpty() ? (checked ? "1" : "0") : (checked ? question.possibleValues.get(0) : "");
        }
        if (input instanceof Spinner) {
            Object selected = ((Spinner) input).getSelectedItem();
            return selected == null ? "" : selected.toString();
        }
        return input == null ? "" : ((EditText) input).getText().toString().trim();
    }

    /** Shows a question only while its depends_on conditions hold ("and": all of them, otherwise any). */
    void refreshVisibility() {
        // Answers are gathered for every question first, hidden ones included, so a condition can
        // depend on a hidden question's current value.
        HashMap<String, String> answers = new HashMap<>();
        for (Article question : questions) answers.put(question.id, answerOf(question));
        for (Article question : questions) {
            ArrayList<Property> conditions = question.dependsOn.conditions;
            // Starts true when there are no conditions or the operator is "and" (each condition
            // must hold), and false for any other operator (one must hold). Example with "or",
            // conditions q1 == "Yes" and q2 != "No", and answers q1 "No", q2 "Yes": false OR
            // false, then OR true, so the row shows.
            boolean shown = conditions.isEmpty() || "and".equals(question.dependsOn.operator);
            for (Property condition : conditions) {
                String value = answers.get(condition.questionId);
                // Any condition operator other than "!=" is treated as equality. A questionId with
                // no recorded answer yields null as the compared value.
                boolean holds = "!=".equals(condition.operator) ? !condition.value.equals(value) : condition.value.equals(value);
                shown = "and".equals(question.dependsOn.operator) ? shown && holds : shown || holds;
            }
            View input = inputs.get(question);
            // The whole row, label and input together, is hidden, not just the input.
            if (input != null) ((View) input.getParent()).setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    void submit(String whichStep) {
        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        params.put("ar_id", arId);
        params.put("as_id", asId);
        params.put("currentStep", sectionName);
        params.put("whichStep", whichStep);
        // Only a next step carries answers, and only for questions whose row is visible, each
        // posted as pf_ plus the question id.
        if (whichStep.equals("next")) {
            for (Article question : questions) {
                View input = inputs.get(question);
                if (input != null && ((View) input.getParent()).getVisibility() == View.VISIBLE) {
                    params.put("pf_" + question.id, answerOf(question));
                }
            }
        }
        new ApiRequest(SUBMIT_URL, params, "POST", this).execute();
    }

    @Override
    public void onResponse(ApiRequest request) {
        showLoadingDialogSized("DISMISS");
        // With no connection, or a request still loading, only the connection dialog is shown.
        if (request.noInternet || request.isLoading) {
            InternetDialog.show(this, " ", "");
            return;
        }
        try {
            JSONObject json = new JSONObject(request.getParsedValue("JSON"));
            ResponseParser parser = new ResponseParser(this);
            // Status 1 carries the next step and goes back into route. 0 is a validation error, -2
            // a lost session, 10 a required update and 21 maintenance; other statuses do nothing.
            switch (json.getString("status")) {
                case "1":
                    route(json);
                    break;
                case "0":
                    String error = parser.getFirstError(json);
                    // Only the text after the first colon is shown, so "pf_12: Required" becomes "
                    // Required". Without a colon, indexOf gives -1, the substring starts at 0, and
                    // the whole message shows.
                    showToast2(error.substring(error.indexOf(":") + 1));
                    break;
                case "-2":
                    Toast.makeText(this, parser.getMessage(json), Toast.LENGTH_LONG).show();
                    gotoLogin();
                    break;
                case "10":
                    showUpdateAvailableDialog(parser.getUpdateAvailable(json));
                    break;
                case "21":
                    gotoMaintenance(parser.getMessage(json));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the applications list is opened, so backing out here
        // leaves the form flow.
        closeApplication();
    }
}
