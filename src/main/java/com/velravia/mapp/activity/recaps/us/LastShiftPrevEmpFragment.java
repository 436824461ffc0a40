/*
 * A fragment that gathers five answers: a time picked in a custom dialog, a spinner choice, two
 * auto-complete fields and a supervisor text. It reports them, plus two ids, to a SubmitListener.
 * onCreate reads a PreEmpData and the spinner items from the arguments, onCreateView binds views
 * and adapters, and onStart wires listeners, prefilling the form once per created view. Picking a
 * show suggestion fills the dotco field and locks it, and fills the supervisor field, locking it
 * when the supervisor text is non-empty. Typing in the show field again unlocks both and resets
 * the ids to "0". The submit button follows isFormValid, rechecked by text watchers and the
 * spinner listener.
 */
package com.velravia.mapp.activity.recaps.us;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velravia.mapp.R;
import com.velravia.mapp.utility.DelayAutoCompleteTextView;

import app.adapters.AutoSuggestAdapter;
import app.adapters.DivisionSearchAdapter;

import app.model2.Link;
import app.model2.PreEmpData;
import app.model2.ShowItem;
import app.model2.Store;
import model.Studio;
import app.model2.Tab;
import app.model2.TodaysEmpData;

import network.ExpiryDateParser;

import java.util.ArrayList;
import java.util.HashMap;

public class LastShiftPrevEmpFragment extends Fragment {

    Button submitButton, previousButton;
    Spinner rulesSpinner;
    RelativeLayout wrapTimeLayout;
    TextView wrapTimeText, errorWrapTime, errorRulesOperated, errorDivision, errorDotco, errorSupervisor;
    DelayAutoCompleteTextView showAutoComplete, dotcoAutoComplete;
    EditText supervisorEdit;
    PreEmpData preEmpData;
    SubmitListener submitListener;
    String amPm;
    /**
     * Ids of the show and dotco items last chosen from suggestions or prefilled from preEmpData;
     * "0" marks text with no chosen item behind it, and both are passed unchanged to onSubmit.
     */
    String showId = "0",dotcoId="0";
    DivisionSearchAdapter showAdapter;
    AutoSuggestAdapter dotcoAdapter;
    /**
     * Maps server field keys question_7 to question_11 to their error TextViews; filled in
     * onCreateView and read by showErrors.
     */
    HashMap<String, TextView> errorViewsByQuestion;
    /**
     * Reset to false in each onCreateView so prefilling and text watchers happen once per view,
     * not on every onStart.
     */
    boolean formPopulated;

    NavigationListener navigationListener;

    TextView wrapTimeQuestion, rulesQuestion, divisionQuestion, dotcoQuestion, supervisorQuestion, secondaryActionText, titleText;

    ArrayList<Tab> rulesOperated;
    ShowItem selectedShow;
    Store selectedDotco;


    public LastShiftPrevEmpFragment() {

    }


    /**
     * Watchers must be added after populateFromPreEmpData, or the prefill's setText calls would
     * reset showId and dotcoId to "0" right after they were loaded.
     */
    void addTextWatchers() {
        showAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Blank text is ignored, so clearing the show field keeps the current ids and
                // locks. Any non-blank edit means the text no longer matches a chosen suggestion,
                // so both ids fall back to "0". The dotco field is reopened for free entry with
                // its suggestions restored.
                if (!charSequence.toString().trim().isEmpty()) {
                    dotcoAutoComplete.setAdapter(dotcoAdapter);
                    unlockDotcoField();
                    unlockSupervisorField();
                    showId = "0";
                    dotcoId = "0";
                    setSubmitEnabled(isFormValid());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dotcoAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Any dotco edit, including setText from a show or dotco selection, clears
                // dotcoId. Those selection handlers therefore assign dotcoId only after setting
                // the text.
                dotcoId = "0";
                setSubmitEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        wrapTimeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setSubmitEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        supervisorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setSubmitEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * True only when all five fields hold non-blank text and the spinner is not on its
     * placeholder. For example, a filled form with the spinner still showing the select_dropdown
     * string gives false.
     */
    boolean isFormValid() {
        boolean isValid = !wrapTimeText.getText().toString().trim().isEmpty() && !rulesSpinner.getSelectedItem().toString().trim().isEmpty()
                && !showAutoComplete.getText().toString().trim().isEmpty() && !dotcoAutoComplete.getText().toString()
                .trim().isEmpty() && !supervisorEdit.getText().toString().trim().isEmpty();


        // The placeholder is spotted by comparing the selected item's text, trimmed and
        // case-insensitively, with the select_dropdown string resource.
        if (rulesSpinner.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.select_dropdown).trim())) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Called before each submit so errors from an earlier attempt do not stay visible beside the
     * new result.
     */
    void hideErrors() {
        errorWrapTime.setVisibility(View.GONE);
        errorRulesOperated.setVisibility(View.GONE);
        errorDivision.setVisibility(View.GONE);
        errorDotco.setVisibility(View.GONE);
        errorSupervisor.setVisibility(View.GONE);


    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;

    }

    void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }


    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }


    /**
     * setFocusable(false) also clears focusability in touch mode, so the field can no longer be
     * edited by tapping; the grey background marks it as locked.
     */
    public void lockDotcoField() {
        Log.v("chekii", "55555");
        dotcoAutoComplete.setFocusable(false);
        dotcoAutoComplete.setBackgroundResource(R.drawable.disable_edittext_color);
    }

    public void lockSupervisorField() {
        supervisorEdit.setFocusable(false);
        supervisorEdit.setBackgroundResource(R.drawable.disable_edittext_color);
    }

    /**
     * Both focus flags are set because setFocusable(true) alone does not restore touch-mode focus
     * that locking cleared.
     */
    public void unlockDotcoField() {

        dotcoAutoComplete.setFocusable(true);
        dotcoAutoComplete.setFocusableInTouchMode(true);
        dotcoAutoComplete.setBackgroundResource(R.drawable.rounded_white_bg_with_grey_border);
    }

    public void unlockSupervisorField() {

        supervisorEdit.setFocusable(true);
        supervisorEdit.setFocusableInTouchMode(true);
        supervisorEdit.setBackgroundResource(R.drawable.rounded_white_bg_with_grey_border);
    }

    //Error handling
    void showErrors(ArrayList<Link> errorsArray) {
        for (Link error : errorsArray) {
            TextView view = errorViewsByQuestion.get(error.fieldName.trim());
            view.setVisibility(View.VISIBLE);
            view.setText(error.errorMessage);
        }
    }


    /**
     * Opens a modal time dialog seeded from the target's current text and writes "hh:mm AM" or
     * "hh:mm PM" back into targetView on Done.
     */
    void showTimePicker(final TextView targetView, String time) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.layout_custom_time_picker1);
        final SeekBar hoursBar = (SeekBar) dialog.findViewById(R.id.seekHoursCustomTimePicker);
        final SeekBar minuteBar = (SeekBar) dialog.findViewById(R.id.seekMinuteCustomTimePicker);
        final TextView hoursText = (TextView) dialog.findViewById(R.id.txtHoursCustomTimePicker);
        final TextView minutesText = (TextView) dialog.findViewById(R.id.txtMinutesCustomTimePicker);
        final Button doneButton = (Button) dialog.findViewById(R.id.btnDoneCustomTimePicker);
        final TextView amText = (TextView) dialog.findViewById(R.id.txtAM);
        final TextView pmText = (TextView) dialog.findViewById(R.id.txtPM);

        // With no prior time the dialog shows 01:00 with neither AM nor PM highlighted. Done stays
        // disabled until one is tapped, which makes sure amPm is set before Done reads it.
        if (time.isEmpty()) {
            amText.setBackgroundResource(R.drawable.left_edge_white_bg);
            amText.setTextColor(Color.parseColor("#A29D9A"));
            pmText.setBackgroundResource(R.drawable.right_edge_round_white_bg);
            pmText.setTextColor(Color.parseColor("#A29D9A"));
            doneButton.setEnabled(false);
            hoursText.setText("01");
            minutesText.setText("00");
        } else {
            doneButton.setEnabled(true);
            // The existing text is split with ExpiryDateParser. Its getMonth value is used as the
            // hours, getShortYear as the minutes, and getYear as the AM/PM marker.
            ExpiryDateParser parser = new ExpiryDateParser(time);
            hoursText.setText(parser.getMonth());
            minutesText.setText(parser.getShortYear());
            if (parser.getYear().equalsIgnoreCase("AM")) {
                amText.setBackgroundResource(R.drawable.left_edge_round_green_bg);
                amText.setTextColor(Color.parseColor("#FFFFFF"));
                pmText.setBackgroundResource(R.drawable.right_edge_round_white_bg);
                pmText.setTextColor(Color.parseColor("#A29D9A"));
                amPm = "AM";
            } else {
                amText.setBackgroundResource(R.drawable.left_edge_white_bg);
                amText.setTextColor(Color.parseColor("#A29D9A"));
                pmText.setBackgroundResource(R.drawable.right_edge_round_green_bg);
                pmText.setTextColor(Color.parseColor("#FFFFFF"));
                amPm = "PM";
            }

            // Hour seek progress is hour minus one, so "09" gives progress 8. The listener below
            // maps it back by adding one.
            hoursBar.setProgress(Integer.parseInt(parser.getMonth()) - 1);
            // Minutes only come in quarter hours: "00", "15", "30" and "45" map to progress 0 to
            // 3. Any other minute text leaves the bar's progress unchanged.
            switch (parser.getShortYear()) {
                case "00":
                    minuteBar.setProgress(0);
                    break;
                case "15":
                    minuteBar.setProgress(1);
                    break;
                case "30":
                    minuteBar.setProgress(2);
                    break;
                case "45":
                    minuteBar.setProgress(3);
                    break;
            }

        }


        // Back does not close the dialog, but a touch outside it does. In that case targetView
        // keeps its old text.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        hoursBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Pads to two digits. Progress 8 shows "09", progress 11 shows "12".
                if ((i + 1) < 10) {
                    hoursText.setText("0" + String.valueOf(i + 1));
                } else {
                    hoursText.setText(String.valueOf(i + 1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        minuteBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each step is 15 minutes. Progress 2 gives 30, and progress 0 gives 0, shown as
                // "00" by the padding below.
                int minutes = i * 15;

                if (minutes < 10) {
                    minutesText.setText("0" + minutes);
                } else {
                    minutesText.setText(String.valueOf(minutes));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the result from the labels, not the seek bars. Hours "07", minutes "45"
                // and amPm "PM" write "07:45 PM", and the wrap-time watcher then rechecks the
                // form.
                if (amPm.equalsIgnoreCase("AM")) {
                    targetView.setText(hoursText.getText().toString() + ":" + minutesText.getText().toString() + " AM");
                } else {
                    targetView.setText(hoursText.getText().toString() + ":" + minutesText.getText().toString() + " PM");
                }

                dialog.dismiss();
            }
        });

        amText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amText.setBackgroundResource(R.drawable.left_edge_round_green_bg);
                amText.setTextColor(Color.parseColor("#FFFFFF"));
                pmText.setBackgroundResource(R.drawable.right_edge_round_white_bg);
                pmText.setTextColor(Color.parseColor("#A29D9A"));
                amPm = "AM";
                doneButton.setEnabled(true);
            }
        });

        pmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amText.setBackgroundResource(R.drawable.left_edge_white_bg);
                amText.setTextColor(Color.parseColor("#A29D9A"));
                pmText.setBackgroundResource(R.drawable.right_edge_round_green_bg);
                pmText.setTextColor(Color.parseColor("#FFFFFF"));
                amPm = "PM";
                doneButton.setEnabled(true);
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_bg);

        dialog.show();
    }


    /**
     * Prefills texts and ids from preEmpData and sets which fields start locked. onStart calls it
     * before the watchers exist, so none of these setText calls fire them.
     */
    void populateFromPreEmpData() {
        //Set page title
        titleText.setText(preEmpData.header);

        wrapTimeText.setText(preEmpData.answer7);
        // Picks the first spinner item whose title equals answer8. With no match the spinner keeps
        // its default selection.
        for (int i = 0; i < rulesOperated.size(); i++) {
            Tab rule = rulesOperated.get(i);
            if (preEmpData.answer8.equals(rule.title)) {
                rulesSpinner.setSelection(i);
                break;
            }
        }
        // Detaching the adapters while setting text keeps AutoCompleteTextView from filtering on
        // the prefilled values and opening a suggestion list. They are reattached right after.
        showAutoComplete.setAdapter(null);
        dotcoAutoComplete.setAdapter(null);
        showAutoComplete.setText(preEmpData.answer9);
        dotcoAutoComplete.setText(preEmpData.answer10);
        showAutoComplete.setAdapter(showAdapter);
        dotcoAutoComplete.setAdapter(dotcoAdapter);





        // A stored supervisor is shown read-only, and an empty one leaves the field open for
        // typing.
        if(preEmpData.answer11.isEmpty()) {
            unlockSupervisorField();
        } else {
            supervisorEdit.setText(preEmpData.answer11);
            lockSupervisorField();
        }

        //Set Questions' name
        wrapTimeQuestion.setText(preEmpData.question7);
        rulesQuestion.setText(preEmpData.question8);
        divisionQuestion.setText(preEmpData.question9);
        dotcoQuestion.setText(preEmpData.question10);
        supervisorQuestion.setText(preEmpData.question11);

        // Ids are assigned after the texts so they reflect the saved selection. A showId of "0"
        // means no chosen show, so dotco and supervisor stay editable; otherwise the dotco field
        // is locked.
        showId = preEmpData.answer14;
        dotcoId = preEmpData.answer15;
        if(showId.equalsIgnoreCase("0")) {
            unlockDotcoField();
            unlockSupervisorField();
        } else {
            lockDotcoField();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The arguments must be present, as args is used without a check. preEmpData and rulesOperated
     * are kept for populateFromPreEmpData and the spinner adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorViewsByQuestion = new HashMap<>();
        Bundle args = getArguments();
        //noinspection ConstantConditions
        preEmpData = (PreEmpData) args.getSerializable("preEmpData");
        TodaysEmpData todaysEmpData = (TodaysEmpData) args.getSerializable("todaysEmpData");
        String recapId = args.getString("recapId");
        String appBarTitle = args.getString("appBarTitle");
        rulesOperated = (ArrayList<Tab>) args.getSerializable("preEmpRulesOperatedUnderDropDown");
        ArrayList<Tab> rulesOperated2 = (ArrayList<Tab>) args.getSerializable("todaysEmpRulesOperatedUnderDropDown");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view starts unpopulated, so onStart will prefill it and attach watchers again
        // for the fresh widgets.
        View view = inflater.inflate(R.layout.fragment_last_shift_prev_emp, container, false);
        formPopulated = false;

        submitButton = (Button) view.findViewById(R.id.btn_submit);
        previousButton = (Button) view.findViewById(R.id.btn_previous);
        rulesSpinner = (Spinner) view.findViewById(R.id.spnRulePreEmp);
        showAutoComplete = (DelayAutoCompleteTextView) view.findViewById(R.id.actShowPreEmp);
        // Each auto-complete field gets its own progress bar as its loading indicator.
        showAutoComplete.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pb_loading_indicatorShow));
        dotcoAutoComplete = (DelayAutoCompleteTextView) view.findViewById(R.id.actDotcoNamePreEmp);
        dotcoAutoComplete.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pb_loading_indicatorStudio));
        supervisorEdit = (EditText) view.findViewById(R.id.edtSupervisorPreEmp);
        wrapTimeLayout = (RelativeLayout) view.findViewById(R.id.rlWrapTimePreEmp);
        wrapTimeText = (TextView) view.findViewById(R.id.txtWrapTimePreEmp);

        //Error textview
        errorWrapTime = (TextView) view.findViewById(R.id.txtErrorCallWrapTime);
        errorRulesOperated = (TextView) view.findViewById(R.id.txtErrorRulesOperated);
        errorDivision = (TextView) view.findViewById(R.id.txtErrorDivision);
        errorDotco = (TextView) view.findViewById(R.id.txtErrorDotco);
        errorSupervisor = (TextView) view.findViewById(R.id.txtErrorSupervisor);


        //Question textview
        wrapTimeQuestion = (TextView) view.findViewById(R.id.txtWrapQuestionTimePreEmp);
        rulesQuestion = (TextView) view.findViewById(R.id.txtRulesOperatedQuestionPreEmp);
        divisionQuestion = (TextView) view.findViewById(R.id.txtDivisionQuestionPreEmp);
        dotcoQuestion = (TextView) view.findViewById(R.id.txtDotcoQuestionPreEmp);
        supervisorQuestion = (TextView) view.findViewById(R.id.txtSupervisorQuestionQuestionPreEmp);

        secondaryActionText = (TextView) view.findViewById(R.id.txt1);
        titleText = (TextView) view.findViewById(R.id.txtTitlePreviousEmp);

        showAdapter = new DivisionSearchAdapter(getActivity());
        showAutoComplete.setAdapter(showAdapter);

        dotcoAdapter = new AutoSuggestAdapter(getActivity());
        dotcoAutoComplete.setAdapter(dotcoAdapter);

        // The spinner lists the rulesOperated items from the arguments, shown through each item's
        // toString.
        ArrayAdapter<Tab> rulesSpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.custom_simple_spinner_dropdown_item1, rulesOperated);
        rulesSpinner.setAdapter(rulesSpinnerAdapter);


        // Keys must match the fieldName values that showErrors receives, trimmed.
        errorViewsByQuestion.put("question_7", errorWrapTime);
        errorViewsByQuestion.put("question_8", errorRulesOperated);
        errorViewsByQuestion.put("question_9", errorDivision);
        errorViewsByQuestion.put("question_10", errorDotco);
        errorViewsByQuestion.put("question_11", errorSupervisor);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Click listeners are set on every onStart; each call replaces the previous listener, so
        // they do not pile up as watchers would.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors are hidden before the listener runs. The values passed are the trimmed
                // texts plus the current showId and dotcoId, which are "0" when no suggestion
                // backs the text.
                hideErrors();
                submitListener.onSubmit(
                        wrapTimeText.getText().toString().trim(),
                        rulesSpinner.getSelectedItem().toString(),
                        showAutoComplete.getText().toString().trim(),
                        dotcoAutoComplete.getText().toString().trim(),
                        supervisorEdit.getText().toString(),
                        showId,dotcoId
                );
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationListener.onPrevious();
            }
        });

        wrapTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(wrapTimeText, wrapTimeText.getText().toString());
            }
        });
        showAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dotco adapter is detached so the setText below does not pop up dotco
                // suggestions. Typing in the show field again restores it.
                dotcoAutoComplete.setAdapter(null);
                Log.v("chekii", "1");
                lockDotcoField();
                selectedShow = (ShowItem) adapterView.getItemAtPosition(i);
                // This setText fires the dotco watcher, which clears dotcoId. The show watcher
                // also resets both ids on edits, so the ids are assigned last, after all text is
                // set.
                dotcoAutoComplete.setText(selectedShow.dotcoName);
                // The supervisor field is locked only when the chosen show supplies a supervisor,
                // otherwise it is cleared and left editable.
                if (selectedShow.supervisor.isEmpty()) {
                    unlockSupervisorField();
                } else {
                    lockSupervisorField();
                }
                supervisorEdit.setText(selectedShow.supervisor);

                showId = selectedShow.id;
                dotcoId = selectedShow.dotcoId;


            }
        });
        dotcoAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen Store is read as a Studio for its display value, and dotcoId is set
                // after setText because the dotco watcher clears it on every text change.
                selectedDotco = (Store) adapterView.getItemAtPosition(i);
                dotcoAutoComplete.setText(((Studio) selectedDotco).value);
                dotcoId = selectedDotco.id;


            }
        });


        secondaryActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitListener.onSecondaryAction();
            }
        });

        //Populate from PreEmpData Object
        if (!formPopulated) {
            populateFromPreEmpData();
        }

        //Set submit button enabled
        setSubmitEnabled(isFormValid());

        //Add text watchers for validation
        if (!formPopulated) {
            addTextWatchers();
            formPopulated = true;
        }
        // The spinner listener is set on each start. Selecting an item, including the restored
        // selection, rechecks validity because isFormValid rejects the placeholder item.
        rulesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setSubmitEnabled(isFormValid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * The host receives trimmed answers and the selected ids in onSubmit. onSecondaryAction is
     * fired by the extra text link.
     */
    public interface SubmitListener {
        void onSubmit(String wrap, String rulesOperated, String division, String dotcoName, String supervisor,String divId,String dotcoIdl);
        void onSecondaryAction();
    }

    interface NavigationListener {
        void onPrevious();
    }


}
